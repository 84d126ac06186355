/*
 * Holds the device's account data as Gson reads it: playlists, a demo playlist, a notification,
 * and expiry and trial values, plus theme and slider lists. setupBackgroundActivity picks a theme
 * by index through getThemeLists and has Glide load its image into an activity's window. The
 * nested classes are plain field holders.
 */
package com.mivemex.enoplayerstbpro.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's app info from the backend (stored in SharedPreferences as Gson JSON), with the
 * themes and adverts added from the app settings.
 */
public class AppInfoModel {
    /**
     * Under Gson's default naming each field is filled from the JSON key of the same name, so
     * renaming a field stops it reading stored JSON.
     */
    private String device_key;
    private boolean success;
    private List<UrlModels> result;
    private DemoModel demo;
    private Notification notification;
    private List<ThemeList> themeLists;
    private List<SliderEntity> slider;
    private String expired_date;
    private int is_trial;

    /**
     * Loads the image of the theme at themePos into the window background. With no such theme the
     * background is left as it is. Safe to call off the main thread.
     */
    public void setupBackgroundActivity(Activity activity, int themePos) {
        // getThemeLists never returns null, so an unset or empty list just fails this check; with
        // 3 themes, positions 0 to 2 load, while 3 or -1 return at once.
        if (themePos < 0 || themePos >= getThemeLists().size()) {
            return;
        }
        // The URL is read on the calling thread before the post, so the UI-thread task uses the
        // theme chosen at call time.
        String url = getThemeLists().get(themePos).getUrl();
        // Glide's into must run on the main thread, hence the post; Glide.with(activity) ties the
        // load to the activity, so it is cleared if the activity is destroyed first.
        activity.runOnUiThread(() -> Glide.with(activity).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Replaces the window background with the loaded image; if the load fails, nothing
                // is called here and the old background stays.
                activity.getWindow().setBackgroundDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        }));
    }

    public String getDevice_key() {
        return device_key;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<UrlModels> getResult() {
        return result;
    }

    public void setResult(List<UrlModels> result) {
        this.result = result;
    }

    public DemoModel getDemoModel() {
        return demo;
    }

    public Notification getNotification() {
        return notification;
    }

    public List<ThemeList> getThemeLists() {
        // Creates and stores an empty list on first use, so callers may add to the returned list
        // and the additions stay in this object.
        if (themeLists == null) {
            themeLists = new ArrayList<>();
        }
        return themeLists;
    }

    public void setThemeLists(List<ThemeList> themeLists) {
        this.themeLists = themeLists;
    }

    public void setSlider(List<SliderEntity> slider) {
        this.slider = slider;
    }

    public String getExpiredDate() {
        return expired_date;
    }

    public int getIs_trial() {
        return is_trial;
    }

    /**
     * A playlist activated for this device; playlist_type "xc" is an Xtream Codes account.
     */
    public static class UrlModels {
        /**
         * All fields are strings and stay null when the JSON lacks the key.
         */
        private String playlist_name;
        private String playlist_type;
        private String url;
        private String username;
        private String password;

        public String getPlaylist_name() {
            return playlist_name;
        }

        public void setPlaylist_name(String playlist_name) {
            this.playlist_name = playlist_name;
        }

        public String getPlaylist_type() {
            return playlist_type;
        }

        public void setPlaylist_type(String playlist_type) {
            this.playlist_type = playlist_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class DemoModel {
        /**
         * There are no setters, so these fields come from the JSON alone, and a missing key leaves
         * a field null.
         */
        private String url;
        private String playlist_name;

        public String getUrl() {
            return url;
        }

        public String getPlaylist_name() {
            return playlist_name;
        }
    }

    public static class Notification {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * setupBackgroundActivity picks a theme by its list position and loads url; name is not read
     * there.
     */
    public static class ThemeList {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class SliderEntity {
        private String header;
        private String body;
        private String imageurl;

        public void setHeader(String header) {
            this.header = header;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }
    }
}
