/*
 * Runs once per process, before any activity. It stores itself in the static instance, initialises
 * Realm, applies the stored language and time format, records the screen width and creates the API
 * client for backend_url. Screens reach that single client through instance.getApiClient(), and
 * the category filter lists are static, so every screen sees the same ones.
 */
package com.mivemex.enoplayerstbpro.apps;

import android.app.Application;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.remote.ApiClient;
import com.mivemex.enoplayerstbpro.utils.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: initialises Realm, applies the stored language and time format, and holds the
 * shared API client and the category filters that the screens read.
 */
public class IboPlayerAPP extends Application {
    /**
     * Null until onCreate runs.
     */
    public static IboPlayerAPP instance;
    /**
     * Milliseconds added to EPG start times before display, as ProgramsCatchUpAdapter does. At 0,
     * times show unshifted.
     */
    public static long SEVER_OFFSET = 0;
    public static int SCREEN_WIDTH;
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    private ApiClient apiClient;

    public static IboPlayerAPP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        Utils.setLanguage(this, sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        Utils.setTimeFormat(sharedPreferenceHelper.getSharedPreferenceTimeFormat());
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        // LoadingApp.loadXtream later calls setUrl on this same client, which points every later
        // request from any screen at the account's server.
        apiClient = new ApiClient(getString(R.string.backend_url));
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
