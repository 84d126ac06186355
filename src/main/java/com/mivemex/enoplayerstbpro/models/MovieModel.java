/*
 * A Realm row for one movie. It holds the movie's id, name and icon, how to play it, and the
 * user's favourite and recent flags. Playback needs either the full url or stream_id plus
 * extension, which ApiClient.buildMovieStreamURL combines into an address.
 */
package com.mivemex.enoplayerstbpro.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A VOD item. Filled from an Xtream vod stream record by Gson or from an M3U entry through the
 * setters. recent_mil orders the Recently Viewed list.
 */
public class MovieModel extends RealmObject {
    private String stream_id;
    private String category_id;
    /**
     * Because the flag lives in the Realm row, it persists with the movie.
     */
    private boolean is_favorite;
    /**
     * is_recent, recent_mil and category_id have setters but no getters in this class.
     */
    private boolean is_recent;
    private long recent_mil;
    private String name;
    private String stream_icon;
    /**
     * Gson reads the JSON key container_extension into this field. For example, "mkv" here and
     * stream_id 42 give a movie path ending in 42.mkv.
     */
    @SerializedName("container_extension")
    private String extension;
    /**
     * Gson maps no renamed key to url, so it is filled only by a url key in the JSON or by setUrl.
     */
    private String url;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
