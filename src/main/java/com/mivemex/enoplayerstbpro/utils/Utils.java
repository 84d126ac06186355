/*
 * Static helpers used across the app: window setup, device id and device-type checks, language and
 * clock-format switching, turning a playlist URL into saved server details, category filtering,
 * choosing stream URLs, time and progress conversions, and finding installed external players.
 * Several methods change global state instead of returning a value. setTimeFormat replaces the
 * date formats held in Constants, setServerTimeOffset sets IboPlayerAPP.SEVER_OFFSET (which Offset
 * then applies), the three filter methods rebuild category lists on IboPlayerAPP, and
 * setPlayListUrl saves the server URL and credentials through SharedPreferenceHelper. Guide
 * timestamps are turned into milliseconds by getTimeInLocalMilli, which EpgDownloadService calls
 * for each programme's start and stop.
 */
package com.mivemex.enoplayerstbpro.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.models.EPGEvent;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.google.common.base.Splitter;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class Utils {
    private final static String PACKAGE_NAME_VLC = "org.videolan.vlc";
    private final static String PACKAGE_NAME_AD = "com.mxtech.videoplayer.ad";
    private final static String PACKAGE_NAME_PRO = "com.mxtech.videoplayer.pro";
    private final static String PLAYBACK_ACTIVITY_VLC = "org.videolan.vlc.gui.video.VideoPlayerActivity";
    private final static String PLAYBACK_ACTIVITY_AD = "com.mxtech.videoplayer.ad.ActivityScreen";
    private final static String PLAYBACK_ACTIVITY_PRO = "com.mxtech.videoplayer.ActivityScreen";
    /**
     * Has a single entry, and getVlcPackageInfo checks only the first element.
     */
    private final static VLCPackageInfo[] VLC_PACKAGES = new VLCPackageInfo[]{
            new VLCPackageInfo(PACKAGE_NAME_VLC, PLAYBACK_ACTIVITY_VLC),
    };

    /**
     * Order matters: getMXPackageInfo returns the first enabled match, so the first entry wins
     * when both packages are installed.
     */
    public final static MXPackageInfo[] MX_PACKAGES = new MXPackageInfo[]{
            new MXPackageInfo(PACKAGE_NAME_PRO, PLAYBACK_ACTIVITY_PRO),
            new MXPackageInfo(PACKAGE_NAME_AD, PLAYBACK_ACTIVITY_AD),
    };

    public static void FullScreenCall(Activity activity) {
        // Hides the status bar and keeps the screen on while this window is showing.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = activity.getWindow().getDecorView();
        // With immersive sticky, the navigation bar shows briefly after a swipe and then hides
        // again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
    }

    public static int dp2px(Context context, int dp) {
        // Example: on a display whose density factor is 2.0, 10 dp gives 20 px. Any fraction is
        // cut off by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Formats the first 12 characters of the Android ID as colon-separated pairs
    public static String getDeviceId(Context context) {
        // substring(0, 12) throws if the Android ID has fewer than 12 characters. Example: an ID
        // beginning abcdef123456 gives ab:cd:ef:12:34:56.
        final String id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID)
                .substring(0, 12);
        Iterable<String> pairs = Splitter.fixedLength(2).split(id);
        StringBuilder builder = new StringBuilder();
        for (String pair : pairs) {
            builder.append(pair);
            builder.append(":");
        }
        // The loop puts a colon after every pair, including the last one, so the final colon is
        // removed here.
        return removeTrailingColon(builder.toString());
    }

    /**
     * Removes at most one trailing colon. Null and empty strings come back unchanged.
     */
    public static String removeTrailingColon(String str) {
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ':') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public static void setLanguage(Context context, int languagePosition) {
        Locale locale;
        switch (languagePosition) {
            case 0:
            // Position 0 and any position not listed both fall back to English.
            default:
                locale = new Locale("en");
                break;
            case 1:
                locale = new Locale("de");
                break;
            case 2:
                locale = new Locale("zh");
                break;
            case 3:
                locale = new Locale("ar");
                break;
            case 4:
                locale = new Locale("fr");
                break;
            case 5:
                locale = new Locale("el");
                break;
            case 6:
                locale = new Locale("it");
                break;
            case 7:
                locale = new Locale("tr");
                break;
            case 8:
                locale = new Locale("bg");
                break;
            case 9:
                locale = new Locale("hi");
                break;
            case 10:
                locale = new Locale("nl");
                break;
            case 11:
                locale = new Locale("sl");
                break;
            case 12:
                locale = new Locale("es");
                break;
        }
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        context.createConfigurationContext(config);
        config.setLocale(locale);
        // updateConfiguration applies the locale to this context's resources, so strings loaded
        // after this call use the new language.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void setTimeFormat(int timeformat) {
        // Any nonzero value chooses 12-hour patterns (hh), and zero chooses 24-hour patterns (HH).
        // All seven Constants formats are replaced together and use the default locale.
        if (timeformat != 0) {
            Constants.home_time = new SimpleDateFormat("hh:mm");
            Constants.live_sdf = new SimpleDateFormat("MM-dd hh:mm");
            Constants.programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  hh:mm");
            Constants.programTimeFormat = new SimpleDateFormat("hh:mm");
            Constants.clockFormat = new SimpleDateFormat("hh:mm");
            Constants.live_dateFormat = new SimpleDateFormat("hh.mm  EEE MM/dd");
            Constants.guide_timeFormat = new SimpleDateFormat("d MMM hh:mm");
        } else {
            Constants.home_time = new SimpleDateFormat("HH:mm");
            Constants.live_sdf = new SimpleDateFormat("MM-dd HH:mm");
            Constants.programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  HH:mm");
            Constants.programTimeFormat = new SimpleDateFormat("HH:mm");
            Constants.clockFormat = new SimpleDateFormat("HH:mm");
            Constants.live_dateFormat = new SimpleDateFormat("HH.mm  EEE MM/dd");
            Constants.guide_timeFormat = new SimpleDateFormat("d MMM HH:mm");
        }
    }

    public static void setServerTimeOffset(long server_time, String client_time) {
        try {
            Date date = Constants.stampFormat.parse(client_time);
            // server_time is in seconds and is scaled to milliseconds before subtracting. Example:
            // a server time of 1000 s and a parsed client time of 999500 ms give an offset of 500
            // ms. If parsing fails, the old offset is kept.
            IboPlayerAPP.SEVER_OFFSET = server_time * 1000 - date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String getM3uDomain(String line) {
        try {
            line = line.replaceAll(":", "")
                    .replaceAll("/", "")
                    .replaceAll("\\.", "")
                    .replaceAll("\\?", "")
                    .replaceAll("=", "")
                    .replaceAll("\\&", "");
            return line;
        } catch (Exception e) {
            return line;
        }
    }

    public static void setPlayListUrl(String url, Context context) {
        try {
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
            URL url1 = new URL(url);
            // The base URL is protocol plus authority, so the path and query are dropped. The same
            // value goes to the API client and into preferences.
            IboPlayerAPP.instance.getApiClient().setUrl(url1.getProtocol() + "://" + url1.getAuthority());
            sharedPreferenceHelper.setSharedPreferenceServerUrl(url1.getProtocol() + "://" + url1.getAuthority());
            // Splitting on "/" gives an empty first element because the path starts with a slash.
            // Example: /live/u/p/1.ts gives "", "live", "u", "p", "1.ts", so the credentials sit
            // at indexes 2 and 3, while /u/p/1.ts puts them at 1 and 2. A short path throws, and
            // the exception is only printed.
            String[] paths = url1.getFile().split("/");
            if (url1.getPath().startsWith("/live/")) {
                sharedPreferenceHelper.setSharedPreferenceUsername(paths[2]);
                sharedPreferenceHelper.setSharedPreferencePassword(paths[3]);
            } else {
                sharedPreferenceHelper.setSharedPreferenceUsername(paths[1]);
                sharedPreferenceHelper.setSharedPreferencePassword(paths[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getDefaultAssetsPath(Context context) {
        // Returns the external storage root when it is mounted or not removable. Otherwise it
        // returns the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            return getExternalDir(context);
        }
        return context.getFilesDir();
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalDir(Context context) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath());
        return mediaStorageDir;

    }

    public static boolean checkIsTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Any single check is enough to count as a TV-like device, including a large or
        // extra-large screen from isTablet.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) || isHdmiSwitchSet() || isAmazon() || isFireTV() || Utils.isTablet(context);
    }

    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static boolean isFireTV() {
        return android.os.Build.MODEL.contains("AFT");
    }

    /**
     * Reads one integer from an HDMI switch state file under /sys, trying the second path only
     * when the first does not exist. A value above zero counts as set, and any read or parse error
     * gives false.
     */
    public static boolean isHdmiSwitchSet() {
        Scanner s;
        File f = new File("/sys/devices/virtual/switch/hdmi/state");
        if (!f.exists()) f = new File("/sys/class/switch/hdmi/state");
        boolean ishdmiset = false;
        try {
            s = new Scanner(f);
            int i = s.nextInt();
            s.close();
            if (i > 0) ishdmiset = true;
        } catch (Exception e) {
        }
        return ishdmiset;
    }

    private static boolean isAmazon() {
        // Matches the manufacturer string without regard to case.
        return android.os.Build.MANUFACTURER.toLowerCase().contains("amazon");
    }

    /**
     * Rebuilds IboPlayerAPP.vod_categories_filter from the saved categories, then removes each
     * category whose id equals an entry of remove, ignoring case. With a null or empty remove
     * list, the full list is kept.
     */
    public static void getVodFilter(List<String> remove) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(IboPlayerAPP.getInstance());
        IboPlayerAPP.vod_categories_filter = new ArrayList<>();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
        IboPlayerAPP.vod_categories_filter.addAll(categoryModels);
        if (remove == null || remove.size() == 0)
            return;
        // Loops over the source list rather than the filter list, so removing from the filter does
        // not shift the indexes being walked.
        for (int i = 0; i < categoryModels.size(); i++) {
            CategoryModel model = categoryModels.get(i);
            for (String id : remove) {
                if (id.equalsIgnoreCase(model.getId())) {
                    IboPlayerAPP.vod_categories_filter.remove(model);
                }
            }
        }
    }

    /**
     * Same steps as getVodFilter, using the saved live categories and
     * IboPlayerAPP.live_categories_filter.
     */
    public static void getLiveFilter(List<String> remove) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(IboPlayerAPP.getInstance());
        IboPlayerAPP.live_categories_filter = new ArrayList<>();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        IboPlayerAPP.live_categories_filter.addAll(categoryModels);
        if (remove == null || remove.size() == 0)
            return;
        for (int i = 0; i < categoryModels.size(); i++) {
            CategoryModel model = categoryModels.get(i);
            for (String id : remove) {
                if (id.equalsIgnoreCase(model.getId())) {
                    IboPlayerAPP.live_categories_filter.remove(model);
                }
            }
        }
    }

    /**
     * Same steps as getVodFilter, using the saved series categories and
     * IboPlayerAPP.series_categories_filter.
     */
    public static void getSeriesFilter(List<String> remove) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(IboPlayerAPP.getInstance());
        IboPlayerAPP.series_categories_filter = new ArrayList<>();
        List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        IboPlayerAPP.series_categories_filter.addAll(categoryModels);
        if (remove == null || remove.size() == 0)
            return;
        for (int i = 0; i < categoryModels.size(); i++) {
            CategoryModel model = categoryModels.get(i);
            for (String id : remove) {
                if (id.equalsIgnoreCase(model.getId())) {
                    IboPlayerAPP.series_categories_filter.remove(model);
                }
            }
        }
    }

    /**
     * In M3U mode the channel's own URL is returned. Otherwise the API client builds one from the
     * saved credentials and the stream id, with a "ts" extension.
     */
    public static String getLiveChannelUrl(Context context, EPGChannel channel) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            return channel.getUrl();
        } else {
            return IboPlayerAPP.instance.getApiClient().buildLiveStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), channel.getStream_id(), "ts");
        }
    }

    /**
     * Same choice as getLiveChannelUrl, using the movie's stream id and its own extension.
     */
    public static String getMovieUrl(Context context, MovieModel movie) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            return movie.getUrl();
        } else {
            return IboPlayerAPP.instance.getApiClient().buildMovieStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), movie.getStream_id(), movie.getExtension());
        }
    }

    /**
     * Same choice as getLiveChannelUrl, using the episode's stream id and container extension.
     */
    public static String getSeriesUrl(Context context, EpisodeModel episode) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            return episode.getUrl();
        } else {
            return IboPlayerAPP.instance.getApiClient().buildSeriesStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), episode.getStream_id(), episode.getContainer_extension());
        }
    }

    /**
     * Parses the timestamp with Constants.stampFormat, shifts it by the server offset and formats
     * it with either the 12-hour or the clock format. On a parse failure it returns an empty
     * string.
     */
    public static String Offset(boolean clock12, String time1) {
        String time = "";
        try {
            Date date = Constants.stampFormat.parse(time1);
            date.setTime(date.getTime() + IboPlayerAPP.SEVER_OFFSET);
            if (clock12) {
                time = Constants.clock12Format.format(date);
            } else {
                time = Constants.clockFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns the index of the first event whose interval strictly contains the time, or -1 if
     * none does. Both ends are exclusive, so a time exactly at an event's start or end does not
     * match that event.
     */
    public static int findCatchEvent(List<EPGEvent> epg, long miliseconds) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTimeInMillis(miliseconds);
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        int lastCather = -1;
        for (int i = 0; i < epg.size(); i++) {
            EPGEvent epgevent = epg.get((i));
            startTime.setTime(epgevent.getStartTime());
            endTime.setTime(epgevent.getEndTime());
            if (myCal.compareTo(startTime) > 0 && myCal.compareTo(endTime) < 0) {
                lastCather = i;
                break;
            }
        }
        return lastCather;
    }

    /**
     * Example: 3,725,000 ms is 1 h 2 min 5 s and gives 1:2:05. Minutes are not zero-padded, and
     * hours appear only when nonzero, so 65,000 ms gives 1:05. Negative input gives 00:00.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        if (milliseconds < 0) return "00:00";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Both durations are cut to whole seconds first. Example: 30,500 of 120,000 ms becomes 30 of
     * 120 s, which gives 25. If the total is under one second, the double division gives NaN or
     * infinity, and intValue turns these into 0 or Integer.MAX_VALUE.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    /**
     * The reverse of getProgressPercentage, on the same whole-second scale. Example: progress 25
     * of 120,000 ms gives 30 s, so the method returns 30,000.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        int currentDuration;
        totalDuration = (int) (totalDuration / 1000);
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }


    /**
     * Returns the entry only when its package is installed and enabled. It returns null when the
     * package is absent or disabled, or when the array is empty.
     */
    public static VLCPackageInfo getVlcPackageInfo(Context context) {
        if (VLC_PACKAGES.length > 0) {
            VLCPackageInfo info = VLC_PACKAGES[0];
            try {
                return context.getPackageManager().getApplicationInfo(info.packageName, 0).enabled ? info : null;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first installed and enabled package in MX_PACKAGES order, or null.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        for (final MXPackageInfo info : MX_PACKAGES)
            try {
                if (context.getPackageManager().getApplicationInfo(info.packageName, 0).enabled)
                    return info;
            } catch (PackageManager.NameNotFoundException e) {
                // try next package
            }
        return null;
    }

    /**
     * Pairs a package name with an activity class name in that package. The fields are public and
     * final.
     */
    public static class MXPackageInfo {
        public final String packageName;
        public final String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Same pairing as MXPackageInfo, but the fields are package-private.
     */
    public static class VLCPackageInfo {
        final String packageName;
        final String activityName;

        VLCPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Expects fourteen digits from year down to second, then a space and a numeric zone offset
     * such as +0100. The US locale is fixed.
     */
    private static SimpleDateFormat timeZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);

    /**
     * Returns epoch milliseconds for the instant in the string, using the string's own zone
     * offset. Null or unparsable input gives -1.
     */
    public static long getTimeInLocalMilli(String time) {
        if (time != null) {
            try {
                Date formatedDate = timeZoneFormat.parse(time);
                return formatedDate.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

}
