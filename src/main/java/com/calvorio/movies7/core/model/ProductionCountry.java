/*
 * Holds a production country's ISO 3166-1 code and name, with no accessors.
 */
package com.calvorio.movies7.core.model;

public class ProductionCountry {
    private String iso_3166_1;
    private String name;
}
