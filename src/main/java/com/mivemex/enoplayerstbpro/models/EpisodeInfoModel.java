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

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }
}
