/*
 * Holds app-wide constants: media type codes, section names, sentinel category ids, display labels
 * and shared SimpleDateFormat patterns. Members are static and read directly, and a few ids and
 * formats are non-final, so they can be reassigned at run time.
 */
package com.mivemex.enoplayerstbpro.apps;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;
    public static String xxx_category_id="-1000";
    public static final String LIVE = "live";
    public static final String MOVIE = "movie";
    public static String xxx_vod_category_id="-1000";
    public static final String SERIES = "series";
    /**
     * Sentinel category ids: GetRealmModels sends recent_id, all_id and fav_id to the recently
     * viewed, all-items and favorites queries, and treats any other id as a real category id.
     */
    public static final String recent_id="1000";
    public static final String all_id="2000";
    public static final String fav_id="3000";
    public static final String All="All";
    public static final String Favorites="Favorites";
    public static final String Recently_Viewed="Recently Viewed";
    public static final int NO_MEDIA_TYPE=-1;
    /**
     * Formats declared without a value here stay null until something assigns them.
     */
    public static SimpleDateFormat clockFormat;
    public static SimpleDateFormat clock12Format= new SimpleDateFormat("hh:mm");
    public static SimpleDateFormat programTimeFormat;
    public static SimpleDateFormat home_time;
    public static SimpleDateFormat guide_timeFormat;
    public static SimpleDateFormat programTimeFormatLong;
    public static SimpleDateFormat live_sdf;
    public static SimpleDateFormat stampFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat epgFormat=new SimpleDateFormat("yyyyMMddHHmmss Z");
    public static SimpleDateFormat catchupFormat=new SimpleDateFormat("yyyy-MM-dd:HH-mm");
    public static SimpleDateFormat live_dateFormat;
    public static SimpleDateFormat expiredFormat=new SimpleDateFormat("yyyy/MM/dd");
    public static final String TV_GUIDE ="tv_guide" ;
    public static long EPG_TIME=120000;

    public static final int POST=1111;

    public static final String XSTREAM_EPG_CONST_PART="/xmltv.php?";

    /**
     * Returns a new instance on each call, pinned to Locale.US so the digits do not follow the
     * device locale.
     */
    public static SimpleDateFormat getEPGTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }
    public static final String SETTING="setting";
    public static final String CHANGE_PLAYLIST="change_playlist";
}
