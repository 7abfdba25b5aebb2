/*
 * Pairs a numeric id with its name; toString returns only the name, so a joined list such as
 * genres reads as plain names.
 */
package com.calvorio.movies7.core.model;

/**
 * An id with its name, such as a genre or a collection. toString gives the name, so a list of them
 * joins into their names.
 */
public class IdName {
    private int id;
    private String name;

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
