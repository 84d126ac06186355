/*
 * A live channel that Realm stores as a RealmObject and that Gson or the setters fill; next to the
 * stream data it carries favourite, recent and lock flags, and every value, numbers included, is
 * kept as a string or a boolean.
 */
package com.mivemex.enoplayerstbpro.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A live channel. Filled from an Xtream live stream record by Gson or from an M3U entry through
 * the setters; id is the XMLTV channel id.
 */
public class EPGChannel extends RealmObject {
    /**
     * EPGView matches guide rows by calling equals on this value, so a row's channel needs a
     * non-null stream_id.
     */
    private String stream_id;
    private String category_id;
    private boolean is_favorite;
    private boolean is_recent;
    private boolean is_locked;
    /**
     * Gson reads this from the epg_channel_id key; under Gson's default naming every other field
     * uses a JSON key equal to its own name.
     */
    @SerializedName("epg_channel_id")
    private String id;
    private String name;
    /**
     * Kept as text, so comparing two values compares strings: "10" sorts before "9".
     */
    private String num;
    private String stream_icon;
    private String tv_archive;
    private String url;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public boolean is_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(String tv_archive) {
        this.tv_archive = tv_archive;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
