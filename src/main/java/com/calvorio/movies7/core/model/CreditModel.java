package com.calvorio.movies7.core.model;

import java.util.List;

/**
 * Cast and crew of one movie.
 */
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
        // Joins at most the first five names with ", ". A null or empty list gives "".
        String subcasts = "";
        if (cast != null) {
            for (int i = 0; i < cast.size(); i++) {
                if (i < 5) {
                    subcasts += cast.get(i).getName() + ", ";
                }
            }
        }
        // Drops the trailing ", ". For example "A, B, " becomes "A, B".
        if (subcasts.length() > 1) {
            subcasts = subcasts.substring(0, subcasts.length() - 2);
        }
        return subcasts;
    }

    /**
     * Same rule as getCastNames, applied to the first five crew entries.
     */
    public String getCrewNames() {
        String directors = "";
        if (crew != null) {
            for (int i = 0; i < crew.size(); i++) {
                if (i < 5) {
                    directors += crew.get(i).getName() + ", ";
                }
            }
        }
        if (directors.length() > 1) {
            directors = directors.substring(0, directors.length() - 2);
        }
        return directors;
    }
}
