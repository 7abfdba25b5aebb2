/*
 * Holds a list of IdName entries read from a genres key.
 */
package com.calvorio.movies7.core.model;

import java.util.List;

public class Genre {
    private List<IdName> genres;

    public List<IdName> getGenres() {
        return genres;
    }
}
