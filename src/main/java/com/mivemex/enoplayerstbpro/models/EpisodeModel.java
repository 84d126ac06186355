package com.mivemex.enoplayerstbpro.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * An episode. Parsed by Gson from an Xtream episode object (its "info" object is set apart as
 * episodeInfoModel) or, in M3U mode, stored in Realm with its series and season names. pro is the
 * watched progress shown on the episode list.
 */
public class EpisodeModel extends RealmObject {
    private String series_name;
    private String season_name;
    private String category_name;
    private String title;
    @SerializedName("id")
    private String stream_id;
    private String container_extension;
    private String url;
    private int pro;
    private EpisodeInfoModel episodeInfoModel;

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPro() {
        return pro;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }
}
