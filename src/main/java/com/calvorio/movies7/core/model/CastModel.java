/*
 * Holds one cast credit of a movie and exposes it through the BaseEntity contract: a display name
 * that combines the person and the role, an artwork URL built from the profile path, and the id.
 */
package com.calvorio.movies7.core.model;

import android.text.TextUtils;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.entity.BaseEntity;

public class CastModel extends BaseEntity {
    private String character;
    private String credit_id;
    private int cast_id;
    private String name;
    private String profile_path;
    private int order;
    private long id;

    /**
     * getter of the person name
     * @return the person name
     */
    public String getName() { return name; }

    @Override
    public String getDisplayName() {
        // Adds the role in parentheses only when character is non-empty, e.g. name "A" with
        // character "B" gives "A (B)", while a null or empty character gives just "A".
        return name + (!TextUtils.isEmpty(character) ? " (" + character + ")" : "");
    }

    @Override
    public String getArtworkUrl() {
        return AppPreferences.getInstance().getProfileUrl(profile_path);
    }

    @Override
    public long getId() {
        return id;
    }
}
