package com.mivemex.enoplayerstbpro.models;

import java.util.List;

/**
 * A season of a series. Parsed by Gson from an Xtream seasons[] entry, made from an episodes key
 * that has no such entry, or grouped from stored M3U episodes.
 */
public class SeasonModel {
    private String name;
    private String season_number;
    private String category_name;
    private int total;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    /**
     * A season known only by its number.
     */
    public SeasonModel(String key) {
        this.season_number = key;
        this.name = "Season " + key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
