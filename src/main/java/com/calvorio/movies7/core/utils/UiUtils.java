/*
 * Static view helpers for styled snackbars, image loading with Picasso and toggling a
 * swipe-refresh layout.
 */
package com.calvorio.movies7.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.calvorio.movies7.core.R;

public class UiUtils {

    public static Snackbar makeColoredSnackbar(View view, int message, int length) {
        // Sets white action text and a colorPrimarySecondary background, and returns the snackbar
        // without showing it, so callers must call show.
        Snackbar snackbar = Snackbar.make(view, message, length).setActionTextColor(Color.WHITE);
        ViewGroup group = (ViewGroup) snackbar.getView();
        group.setBackgroundColor(ContextCompat.getColor(group.getContext(), R.color.colorPrimarySecondary));
        return snackbar;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // An empty URL leaves the image view untouched; if a load fails, the camera drawable is
        // shown.
        if (!url.isEmpty()) {
            Picasso.with(context).load(url).error(R.drawable.ic_camera).into(imageView);
        }
    }

    public static void setSwipeRefreshing(SwipeRefreshLayout layout, boolean enabled) {
        // Expects a non-null layout; the flag drives both whether the layout is enabled and
        // whether the refresh spinner shows.
        layout.setEnabled(enabled);
        layout.setRefreshing(enabled);
    }
}
