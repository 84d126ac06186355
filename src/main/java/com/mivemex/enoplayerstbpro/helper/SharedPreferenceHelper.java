/*
 * Persists the app's settings and cached playlist data in one private Android SharedPreferences
 * file, with a typed setter and getter for each key. Plain values are stored directly, while model
 * objects and lists are turned into JSON with Gson and parsed back through TypeToken types. Many
 * keys get the static USER_ID appended, and setSharedPreferenceM3U derives that value from the M3U
 * URL, so each playlist source keeps its own categories, hidden categories, list positions,
 * playback positions and refresh dates. Those getters use whatever USER_ID holds at the moment of
 * the call. Getters catch exceptions and fall back to defaults, and several clamp stored indexes
 * against lists held elsewhere in the app.
 */
package com.mivemex.enoplayerstbpro.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGEvent;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.PositionModel;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance opens the same named preference file, so instances built from different contexts
 * see the same values, and the static USER_ID suffix is shared by all of them.
 */
public class SharedPreferenceHelper {

    /**
     * Handle to the file named by PREF_FILE, opened once in the constructor; every accessor reads
     * or writes through it.
     */
    private SharedPreferences settings;
    /**
     * Lookups match the exact stored key string, so renaming this file name or any key below makes
     * values saved under the old string unreachable.
     */
    private static final String PREF_FILE = "PREF";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String THEME_POSITION = "theme_position";
    private static final String TIME_FORMAT = "time_format";
    private static final String SERVER_URL = "server_url";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String IS_M3U = "is_m3u";
    private static final String M3U_URL = "m3u_url";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String CHANNEL_POS = "live_channel_pos";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String AUTO_START = "auto_start";
    private static final String PIN_CODE = "pin_code";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String POSITION_MODEL = "position_model";
    private static final String CATCH_UP_MODEL = "catch_up_model";
    private static final String APP_INFO = "app_info";
    /**
     * A single Gson instance serves every JSON conversion of models and lists in this class.
     */
    Gson gson;
    /**
     * Suffix for per-source keys; within this class only setSharedPreferenceM3U assigns it. While
     * it is null, Java string concatenation builds keys such as vod_categorynull, so data written
     * before the assignment sits under a different key than data read after it.
     */
    public static String USER_ID;

    /**
     * The context is used only to open the preference file and is not kept.
     */
    public SharedPreferenceHelper(Context mContext) {
        settings = mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        gson = new Gson();
    }
    /**
     * No USER_ID suffix is added here, so for per-source entries the caller must pass the full
     * stored key.
     */
    public void deleteSharedPreference(String key) {
        settings.edit().remove(key).apply();
    }
    /**
     * Stores the serialized event under one global key, not per source, and replaces any earlier
     * event.
     */
    public void setSharedPreferenceCatchUpModel(EPGEvent model) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(CATCH_UP_MODEL, gson.toJson(model));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Returns null when nothing is stored, and also when Gson throws while parsing the stored
     * text, because the catch turns any exception into null.
     */
    public EPGEvent getSharedPreferenceCatchUpModel() {
        String json = "";
        try {
            json = settings.getString(CATCH_UP_MODEL, "");
            if (json == null || json.isEmpty())
                return null;
            // The anonymous TypeToken subclass gives Gson the target type; for this non-generic
            // class it resolves to EPGEvent itself.
            Type type = new TypeToken<EPGEvent>() {
            }.getType();
            EPGEvent event = gson.fromJson(json, type);
            return event;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The app info is global rather than per source; getSharedPreferenceThemePosition reads it
     * back to bound the theme index.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel model) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(APP_INFO, gson.toJson(model));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Returns null when no app info is saved or the JSON fails to parse, and callers that
     * dereference the result must handle that null.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {
        String json = "";
        try {
            json = settings.getString(APP_INFO, "");
            if (json == null || json.isEmpty())
                return null;
            Type type = new TypeToken<AppInfoModel>() {
            }.getType();
            AppInfoModel appInfo = gson.fromJson(json, type);
            return appInfo;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Saved under a global key, independent of USER_ID.
     */
    public void setSharedPreferenceMacAddress(String mac_address) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(MAC_ADDRESS, mac_address);
        prefsEditor.apply();
    }

    /**
     * Gives the empty string when no address has been saved.
     */
    public String getSharedPreferenceMacAddress() {
        String mac_address = "";
        try {
            mac_address = settings.getString(MAC_ADDRESS, "");
        } catch (Exception e) {
            return mac_address;
        }
        return mac_address;
    }
    /**
     * Global setting shared across all playlist sources.
     */
    public void setSharedPreferenceLanguagePosition(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(LANGUAGE_POSITION, position);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when no language index has been saved.
     */
    public int getSharedPreferenceLanguagePosition() {
        int position = 0;
        try {
            position = settings.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception e) {
            return position;
        }
        return position;
    }
    public void setSharedPreferenceThemePosition(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(THEME_POSITION, position);
        prefsEditor.apply();
    }

    /**
     * Returns the saved theme index only while it still indexes the theme list in the stored app
     * info. For example, with three themes a saved 4 exceeds the last index 2, so the result is 0.
     * If no app info is stored, the null result is dereferenced, the exception is caught, and the
     * result is again 0.
     */
    public int getSharedPreferenceThemePosition() {
        int position = 0;
        try {
            position = settings.getInt(THEME_POSITION, 0);
            if (position > getSharedPreferenceAppInfo().getThemeLists().size() - 1)
                return 0;
        } catch (Exception e) {
            return 0;
        }
        return position;
    }
    /**
     * The format is stored as a plain int code; this class gives it no meaning.
     */
    public void setSharedPreferenceTimeFormat(int time_format) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(TIME_FORMAT, time_format);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when nothing has been saved.
     */
    public int getSharedPreferenceTimeFormat() {
        int time_format = 0;
        try {
            time_format = settings.getInt(TIME_FORMAT, 0);
        } catch (Exception e) {
            return time_format;
        }
        return time_format;
    }
    /**
     * Global key: switching the M3U source does not change the saved server URL.
     */
    public void setSharedPreferenceServerUrl(String server_url) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(SERVER_URL, server_url);
        prefsEditor.apply();
    }

    /**
     * The null check and the catch together make every path return a non-null string.
     */
    public String getSharedPreferenceServerUrl() {
        String server_url = "";
        try {
            server_url = settings.getString(SERVER_URL, "");
            if (server_url == null)
                server_url = "";
        } catch (Exception ignored) {
            return "";
        }
        return server_url;
    }
    /**
     * The value is stored as a raw long, with no conversion or checking here.
     */
    public void setSharedPreferenceExpireDate(long expire_date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putLong(EXPIRE_DATE, expire_date);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when no expiry has been saved, and callers see the same value for an unset date
     * and a stored zero.
     */
    public long getSharedPreferenceExpireDate() {
        long expire_date = 0;
        try {
            expire_date = settings.getLong(EXPIRE_DATE, 0);
        } catch (Exception e) {
            return expire_date;
        }
        return expire_date;
    }
    /**
     * Global key, so it is not separated per playlist source.
     */
    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(USERNAME, username);
        prefsEditor.apply();
    }

    /**
     * Each path returns a non-null string, with the empty string for missing values.
     */
    public String getSharedPreferenceUsername() {
        String username = "";
        try {
            username = settings.getString(USERNAME, "");
            if (username == null)
                username = "";
        } catch (Exception e) {
            return "";
        }
        return username;
    }
    /**
     * The text is stored as given, with no encoding applied here.
     */
    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(PASSWORD, password);
        prefsEditor.apply();
    }

    /**
     * As with the username, every path yields a non-null string.
     */
    public String getSharedPreferencePassword() {
        String password = "";
        try {
            password = settings.getString(PASSWORD, "");
            if (password == null)
                password = "";
        } catch (Exception e) {
            return "";
        }
        return password;
    }
    /**
     * Flag kept globally; it does not set USER_ID.
     */
    public void setSharedPreferenceISM3U(boolean isM3U) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean(IS_M3U, isM3U);
        prefsEditor.apply();
    }

    /**
     * Returns false when the flag was never saved.
     */
    public boolean getSharedPreferenceISM3U() {
        boolean isM3U = false;
        try {
            isM3U = settings.getBoolean(IS_M3U, false);
        } catch (Exception e) {
            return isM3U;
        }
        return isM3U;
    }
    /**
     * Before saving, the static USER_ID is set from the URL through Utils.getM3uDomain, so every
     * later per-source key in this process uses this URL's suffix. Reading the URL back with
     * getSharedPreferenceM3U does not set USER_ID, so after a restart the suffix stays unset until
     * this setter runs again.
     */
    public void setSharedPreferenceM3U(String m3u) {
        USER_ID = Utils.getM3uDomain(m3u);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(M3U_URL, m3u);
        prefsEditor.apply();
    }

    /**
     * Returns the saved URL or the empty string, and the catch also yields the empty string.
     */
    public String getSharedPreferenceM3U() {
        String m3u = "";
        try {
            m3u = settings.getString(M3U_URL, "");
            if (m3u == null)
                m3u = "";
        } catch (Exception e) {
            return "";
        }
        return m3u;
    }
    /**
     * Reads the VOD category list stored under the current USER_ID suffix, returning a new empty
     * list when nothing is stored or parsing throws.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {
        String json = "";
        try {
            json = settings.getString(VOD_CATEGORY+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            // The TypeToken keeps the element type, so Gson builds CategoryModel objects instead
            // of generic maps.
            Type type = new TypeToken<List<CategoryModel>>() {
            }.getType();
            List<CategoryModel> categoryModels = gson.fromJson(json, type);
            return categoryModels;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * The whole list is replaced under the current suffix; it is not merged with what was stored
     * before.
     */
    public void setSharedVodCategory(List<CategoryModel> arrayList) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(VOD_CATEGORY+USER_ID, gson.toJson(arrayList));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * Live categories follow the same per-source, replace-whole-list pattern as the VOD list.
     */
    public void setSharedLiveCategory(List<CategoryModel> categoryModels) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(LIVE_CATEGORY+USER_ID, gson.toJson(categoryModels));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * A list saved under another USER_ID is not visible here; only the current suffix is read.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() {
        String json = "";
        try {
            json = settings.getString(LIVE_CATEGORY+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<CategoryModel>>() {
            }.getType();
            List<CategoryModel> arrayList = gson.fromJson(json, type);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Series categories are stored per source in the same way.
     */
    public void setSharedSeriesCategory(List<CategoryModel> categoryModels) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(SERIES_CATEGORY+USER_ID, gson.toJson(categoryModels));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * Falls back to a new empty list on a missing key or a parse failure.
     */
    public List<CategoryModel> getSharedSeriesCategoryModels() {
        String json = "";
        try {
            json = settings.getString(SERIES_CATEGORY+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<CategoryModel>>() {
            }.getType();
            List<CategoryModel> arrayList = gson.fromJson(json, type);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * The date string is stored as given under the current suffix; its format is up to the caller.
     */
    public void setSharedPreferenceLastPlaylistDate(String date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(LAST_PLAYLIST_DATE+USER_ID, date);
        prefsEditor.apply();
    }

    /**
     * Returns the empty string when no date has been saved for the current source.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        String date = "";
        try {
            date = settings.getString(LAST_PLAYLIST_DATE+USER_ID, "");
            if (date == null || date.isEmpty())
                return "";
        } catch (Exception e) {
            return date;
        }
        return date;
    }
    /**
     * This key constant is written in camel case, unlike the others, and its stored entries depend
     * on that exact spelling.
     */
    public void setSharedPreferenceLastM3uDate(String date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(LAST_M3U_DATE+USER_ID, date);
        prefsEditor.apply();
    }

    /**
     * Same fallback as the playlist date: the empty string when unset.
     */
    public String getSharedPreferenceLastM3uDate() {
        String date = "";
        try {
            date = settings.getString(LAST_M3U_DATE+USER_ID, "");
            if (date == null || date.isEmpty())
                return "";
        } catch (Exception e) {
            return date;
        }
        return date;
    }
    /**
     * Saved globally, not per source, even though it refers to a playlist.
     */
    public void setSharedPreferenceLastPlaylistPosition(int last_position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(LAST_PLAYLIST_POSITION, last_position);
        prefsEditor.apply();
    }

    /**
     * A default of -1 marks that nothing was saved, which is distinct from every index of 0 or
     * above.
     */
    public int getSharedPreferenceLastPlaylistPosition() {
        int last_position = -1;
        try {
            last_position = settings.getInt(LAST_PLAYLIST_POSITION, -1);
        } catch (Exception e) {
            return last_position;
        }
        return last_position;
    }
    /**
     * The hidden VOD category identifiers are stored as a JSON string array for the current
     * source, replacing the previous set.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> arrayList) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(INVISIBLE_VOD_CATEGORIES+USER_ID, gson.toJson(arrayList));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * The live counterpart of the hidden-category list, also per source.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> arrayList) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(INVISIBLE_LIVE_CATEGORIES+USER_ID, gson.toJson(arrayList));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * The series counterpart of the hidden-category list, also per source.
     */
    public void setSharedPreferenceInvisibleSeriesCategory(List<String> arrayList) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(INVISIBLE_SERIES_CATEGORIES+USER_ID, gson.toJson(arrayList));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * Returns a new empty list when nothing is hidden yet or the stored JSON cannot be parsed.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        String json = "";
        try {
            json = settings.getString(INVISIBLE_VOD_CATEGORIES+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> arrayList = gson.fromJson(json, type);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Uses the same parsing and fallback as the VOD variant, but with the live key.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        String json = "";
        try {
            json = settings.getString(INVISIBLE_LIVE_CATEGORIES+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> arrayList = gson.fromJson(json, type);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Uses the same parsing and fallback as the VOD variant, but with the series key.
     */
    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        String json = "";
        try {
            json = settings.getString(INVISIBLE_SERIES_CATEGORIES+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> arrayList = gson.fromJson(json, type);
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Stores the raw index with no bound check; the getter checks the bound when reading.
     */
    public void setSharedPreferenceLiveCategoryPos(int live_category_pos) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(LIVE_CATEGORY_POS+USER_ID, live_category_pos);
        prefsEditor.apply();
    }

    /**
     * The default is 1 when nothing is saved. A stored index past the end of
     * IboPlayerAPP.live_categories_filter becomes 0: with 4 filters, 5 turns into 0 and 3 is kept.
     * An empty filter list gives a bound of -1, so any non-negative value becomes 0, and an
     * exception while reading the size returns 1.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        int live_category_pos = 1;
        try {
            live_category_pos = settings.getInt(LIVE_CATEGORY_POS+USER_ID, 1);
            if (live_category_pos > IboPlayerAPP.live_categories_filter.size() - 1)
                live_category_pos = 0;
        } catch (Exception e) {
            return 1;
        }
        return live_category_pos;
    }
    /**
     * The channel index is saved per source without any check.
     */
    public void setSharedPreferenceLiveChannelPos(int channel_pos) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(CHANNEL_POS+USER_ID, channel_pos);
        prefsEditor.apply();
    }

    /**
     * Unlike the category positions, it is not clamped to any list size, so callers must bound it
     * themselves.
     */
    public int getSharedPreferenceLiveChannelPos() {
        int channel_pos = 0;
        try {
            channel_pos = settings.getInt(CHANNEL_POS+USER_ID, 0);
        } catch (Exception e) {
            return channel_pos;
        }
        return channel_pos;
    }
    /**
     * Stores the VOD category index for the current source.
     */
    public void setSharedPreferenceVodCategoryPos(int vod_category_pos) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(VOD_CATEGORY_POS+USER_ID, vod_category_pos);
        prefsEditor.apply();
    }

    /**
     * Clamps against IboPlayerAPP.vod_categories_filter the same way as the live getter: 1 when
     * unset or on an exception, 0 when past the last index.
     */
    public int getSharedPreferenceVodCategoryPos() {
        int vod_category_pos = 1;
        try {
            vod_category_pos = settings.getInt(VOD_CATEGORY_POS+USER_ID, 1);
            if (vod_category_pos > IboPlayerAPP.vod_categories_filter.size() - 1)
                vod_category_pos = 0;
        } catch (Exception e) {
            return 1;
        }
        return vod_category_pos;
    }
    /**
     * Stores the series category index for the current source.
     */
    public void setSharedPreferenceSeriesCategoryPos(int series_category_pos) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(SERIES_CATEGORY_POS+USER_ID, series_category_pos);
        prefsEditor.apply();
    }

    /**
     * Clamps against IboPlayerAPP.series_categories_filter, using the same default and fallback
     * rules as the other category positions.
     */
    public int getSharedPreferenceSeriesCategoryPos() {
        int series_category_pos = 1;
        try {
            series_category_pos = settings.getInt(SERIES_CATEGORY_POS+USER_ID, 1);
            if (series_category_pos > IboPlayerAPP.series_categories_filter.size() - 1)
                series_category_pos = 0;
        } catch (Exception e) {
            return 1;
        }
        return series_category_pos;
    }
    /**
     * Global boolean, stored as given.
     */
    public void setSharedPreferenceAutoStart(boolean auto_start) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean(AUTO_START, auto_start);
        prefsEditor.apply();
    }

    /**
     * Returns false until something has been saved.
     */
    public boolean getSharedPreferenceAutoStart() {
        boolean auto_start = false;
        try {
            auto_start = settings.getBoolean(AUTO_START, false);
        } catch (Exception e) {
            return auto_start;
        }
        return auto_start;
    }
    /**
     * The PIN is stored as given, with no length or digit check here.
     */
    public void setSharedPreferencePinCode(String pin_code) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(PIN_CODE, pin_code);
        prefsEditor.apply();
    }

    /**
     * Returns "0000" when no PIN has been saved; a stored empty string is returned as it is.
     */
    public String getSharedPreferencePinCode() {
        String pin_code = "0000";
        try {
            pin_code = settings.getString(PIN_CODE, "0000");
        } catch (Exception e) {
            return pin_code;
        }
        return pin_code;
    }
    /**
     * The player choice is kept as a plain int code.
     */
    public void setSharedPreferenceExternalPlayer(int external_player) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(EXTERNAL_PLAYER, external_player);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when nothing has been saved.
     */
    public int getSharedPreferenceExternalPlayer() {
        int external_player = 0;
        try {
            external_player = settings.getInt(EXTERNAL_PLAYER, 0);
        } catch (Exception e) {
            return external_player;
        }
        return external_player;
    }
    /**
     * The episode list goes under a global key, so it is shared across sources, and each call
     * replaces the previous list.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(CURRENT_MOVIES, gson.toJson(episodes));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * Returns a new empty list on a missing key or a parse failure.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        String json = "";
        try {
            json = settings.getString(CURRENT_MOVIES, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<EpisodeModel>>() {
            }.getType();
            List<EpisodeModel> episodes = gson.fromJson(json, type);
            return episodes;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Playback positions are stored per source, and the whole list is replaced on each call.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(POSITION_MODEL+USER_ID, gson.toJson(positionModels));
        prefsEditor.apply();
        prefsEditor.commit();
    }
    /**
     * Reads the positions for the current USER_ID, and returns a new empty list when none are
     * stored or the JSON fails to parse.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        String json = "";
        try {
            json = settings.getString(POSITION_MODEL+USER_ID, "");
            if (json == null || json.isEmpty())
                return new ArrayList<>();
            Type type = new TypeToken<List<PositionModel>>() {
            }.getType();
            List<PositionModel> positionModels = gson.fromJson(json, type);
            return positionModels;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Stores the EPG refresh date string for the current source.
     */
    public void setSharedPreferenceLastEpgDate(String date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(LAST_EPG_DATE+USER_ID, date);
        prefsEditor.apply();
    }

    /**
     * Returns the stored string, or the empty default when the key is absent or the read throws.
     */
    public String getSharedPreferenceLastEpgDate() {
        String date = "";
        try {
            date = settings.getString(LAST_EPG_DATE+USER_ID, "");

        } catch (Exception e) {
            return date;
        }
        return date;
    }
}
