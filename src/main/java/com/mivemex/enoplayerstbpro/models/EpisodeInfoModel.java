/*
 * This class has no setters, so its three string fields can only be filled by reflective parsing
 * such as Gson.
 */
package com.mivemex.enoplayerstbpro.models;

/**
 * The "info" object of an Xtream episode.
 */
public class EpisodeInfoModel {
    private String duration;
    private String plot;
    private String movie_image;

    public String getDuration() {
        return duration;
    }

    public String getPlot() {
        return plot;
    }

    public String getMovie_image() {
        return movie_image;
    }
}
