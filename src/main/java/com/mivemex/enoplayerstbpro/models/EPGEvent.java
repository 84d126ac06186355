/*
 * Keeps one guide entry as the raw strings the server sent and turns its two text times into Dates
 * only when asked. Both time getters go through one helper that uses the shared
 * Constants.stampFormat, so start and end are always read with the same pattern and time zone.
 */
package com.mivemex.enoplayerstbpro.models;

import com.mivemex.enoplayerstbpro.apps.Constants;

import java.text.ParseException;
import java.util.Date;

/**
 * One entry of an Xtream epg_listings answer, title and description already decoded. t_time and
 * t_time_to are "yyyy-MM-dd HH:mm:ss" server times; getStartTime and getEndTime parse them on each
 * call and return null when they do not parse.
 */
public class EPGEvent {
    private String id;
    private String epg_id;
    private String title;
    private String t_time;
    private String t_time_to;
    /**
     * dec holds the description text and is stored and returned exactly as set.
     */
    private String dec;
    private String channel_id;
    /**
     * The two timestamp fields stay as strings and are never parsed here, unlike t_time and
     * t_time_to.
     */
    private String start_timestamp;
    private String stop_timestamp;

    public Date getStartTime() {
        return parse(t_time);
    }

    public Date getEndTime() {
        return parse(t_time_to);
    }

    private static Date parse(String time) {
        try {
            // The pattern and time zone held by Constants.stampFormat alone decide which instant
            // the text maps to.
            return Constants.stampFormat.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getT_time() {
        return t_time;
    }

    public void setT_time(String t_time) {
        this.t_time = t_time;
    }

    public String getT_time_to() {
        return t_time_to;
    }

    public void setT_time_to(String t_time_to) {
        this.t_time_to = t_time_to;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }
}
