package com.calvorio.movies7.core.model;

/**
 * A crew credit; only the name is exposed.
 */
public class CrewModel {
    private String credit_id;
    private String department;
    private int id;
    private String job;
    private String name;
    private String profile_path;

    /**
     * getter of the crew member name
     * @return the crew member name
     */
    public String getName() {
        return name;
    }

}
