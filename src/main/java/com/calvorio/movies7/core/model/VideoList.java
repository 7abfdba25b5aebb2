/*
 * Holds a movie's videos and can narrow them down to the ones hosted on YouTube.
 */
package com.calvorio.movies7.core.model;

import java.util.ArrayList;
import java.util.List;

public class VideoList {
    private long id;
    private List<VideoModel> results;

    public List<VideoModel> getYouTubeVideos() {
        List<VideoModel> youtubeVideos = new ArrayList<>();
        for (VideoModel video : results) {
            // Matches the site exactly and case-sensitively against "YouTube", and builds a new
            // list on every call.
            if (video.getSite().contentEquals("YouTube")) {
                youtubeVideos.add(video);
            }
        }
        return youtubeVideos;
    }

    public List<VideoModel> getResults() { return this.results; }
}
