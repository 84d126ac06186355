/*
 * A Realm row for one series. It holds the series id, category, the name, cover and plot shown to
 * the user, a position number, and the favourite and recent flags. The same fields serve both the
 * Gson and the setter paths, so code reading a row must not assume which source filled it.
 */
package com.mivemex.enoplayerstbpro.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series. Filled from an Xtream series record by Gson or from M3U entries through the setters;
 * in M3U mode it is matched by category_name.
 */
public class SeriesModel extends RealmObject {
    private String series_id;
    private String category_id;
    /**
     * category_name has a setter but no getter in this class.
     */
    private String category_name;
    private boolean is_favorite;
    /**
     * is_recent has no getter or setter here, so only Gson can set it.
     */
    private boolean is_recent;
    private String name;
    /**
     * Gson reads the JSON key cover into this field, so cover art is held under the same name that
     * MovieModel uses for its icon.
     */
    @SerializedName("cover")
    private String stream_icon;
    /**
     * plot has no setter, so only Gson fills it.
     */
    private String plot;
    /**
     * num is stored as text. If it is compared as a string, "10" sorts before "9".
     */
    private String num;

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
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

    public String getPlot() {
        return plot;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
