/*
 * Static helpers for network checks, for adding media to user lists without duplicates, and for
 * toggling a swipe-refresh layout. Duplicates are detected by media id through indexOfMedia. Both
 * add methods append to the list's own media collection, take the first added media's image as the
 * cover when the list has none, and then pass the media and the list to MediaListManager.
 */
package com.calvorio.movies7.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;

import java.util.List;

public class ListUtils {
    /**
     * checks if the network is available or not
     * @param context the app context
     * @return a boolean value to determine if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available, and returns false when there is
        // no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void addMediaToList(MediaList mediaList, Media media, CoordinatorLayout coordinatorLayout) {
        // Looks for the media by id, not by object identity.
        int index = indexOfMedia(mediaList.getMedias(), media);
        if (index >= 0) {
            UiUtils.makeColoredSnackbar(
                    coordinatorLayout, R.string.movie_already_in_list, Snackbar.LENGTH_LONG).show();
        } else {
            mediaList.getMedias().add(media);
            UiUtils.makeColoredSnackbar(
                    coordinatorLayout, R.string.add_to_list, Snackbar.LENGTH_LONG).show();
            // Uses the media's image as the list's cover only while the list has none.
            if (mediaList.getImageUrl().isEmpty()) {
                mediaList.setImageUrl(media.getImageUrl());
            }
            MediaListManager.getInstance().linkMediaToList(media, mediaList);
        }
    }

    public static void addToMyRatings(Media media) {
        MediaListManager listManager = MediaListManager.getInstance();
        MediaList mediaList = listManager.getMyRatingsList();
        int index = indexOfMedia(mediaList.getMedias(), media);
        // Only media that is not yet in the ratings list gets appended.
        if (index < 0) {
            mediaList.getMedias().add(media);
            if (mediaList.getImageUrl().isEmpty()) {
                mediaList.setImageUrl(media.getImageUrl());
            }
        } else {
            // When the media is already rated, linkMediaToList receives null instead of the list.
            mediaList = null;
        }
        listManager.linkMediaToList(media, mediaList);
    }

    public static int indexOfMedia(List<Media> mediaList, Media searchMedia) {
        for (int i = 0; i < mediaList.size(); i++) {
            Media media = mediaList.get(i);
            // Compares the ids as primitive long values; returns the index of the first match, or
            // -1 when nothing matches or the list is empty.
            if (media.getMediaId().longValue() == searchMedia.getMediaId().longValue()) {
                return i;
            }
        }
        return -1;
    }

    public static void setSwipeRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean enabled) {
        // Does nothing for a null layout; the same flag both enables the gesture and shows or
        // hides the spinner.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
            swipeRefreshLayout.setRefreshing(enabled);
        }
    }
}
