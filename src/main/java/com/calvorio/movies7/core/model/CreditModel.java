/*
 * Holds a movie's cast and crew lists and turns the first five names of each list into one
 * comma-separated string.
 */
package com.calvorio.movies7.core.model;

import java.util.List;

public class CreditModel {
    private List<CastModel> cast;
    private List<CrewModel> crew;

    /**
     * casting getter
     * @return a list of casts
     */
    public List<CastModel> getCast() { return cast; }

    /**
     * getter of the first five cast members names
     * @return the concatenated names
     */
    public String getCastNames() {
        String castNames = "";
        if (cast != null) {
            for (int i = 0; i < cast.size(); i++) {
                // Only the first five entries are appended, although the loop still runs over the
                // whole list.
                if (i < 5) {
                    castNames += cast.get(i).getName() + ", ";
                }
            }
        }
        // Strips the trailing ", " left after the last name, so "A, B, " becomes "A, B"; a null or
        // empty list leaves the empty string as it is.
        if (castNames.length() > 1) {
            castNames = castNames.substring(0, castNames.length() - 2);
        }
        return castNames;
    }

    public String getCrewNames() {
        String crewNames = "";
        if (crew != null) {
            for (int i = 0; i < crew.size(); i++) {
                if (i < 5) {
                    crewNames += crew.get(i).getName() + ", ";
                }
            }
        }
        // Same trimming as for the cast names, so at most five crew names come back without a
        // trailing separator.
        if (crewNames.length() > 1) {
            crewNames = crewNames.substring(0, crewNames.length() - 2);
        }
        return crewNames;
    }
}
