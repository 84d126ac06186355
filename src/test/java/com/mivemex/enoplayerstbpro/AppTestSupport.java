package com.mivemex.enoplayerstbpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivemex.enoplayerstbpro.activities.HomeActivity;
import com.mivemex.enoplayerstbpro.activities.LoginActivity;
import com.mivemex.enoplayerstbpro.activities.SplashActivity;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import panel.PanelServer;

/**
 * Starts the panel stand-in once per JVM on the port that R.string.backend_url names, and drives
 * the app the way a user would: from the launcher, through the activities it starts.
 */
public class AppTestSupport {
    public static final String MAC_ID = "0123456789abcdef";
    public static PanelServer server;

    /** Waits while another test run on this machine holds the port. */
    public static synchronized PanelServer server() {
        for (int i = 0; server == null; i++) try {
            PanelServer panel = new PanelServer(8787);
            panel.start();
            server = panel;
        } catch (Exception e) {
            if (i == 600)
                throw new RuntimeException(e);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
        }
        return server;
    }

    /** Idles the main looper until the condition holds, while background threads work for real. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a key, down and up, and runs what it posts. */
    public static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent nextIntent(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Waits for the activity that `from` starts next, and creates and shows it. */
    public static <T extends Activity> T next(Activity from) {
        return start(nextIntent(from));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher activity, started on a device with a fixed Android id. */
    public static Activity splash() {
        server();
        // A device creates the manifest's providers at start; Robolectric creates them on first use.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, MAC_ID);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The launcher, up to the login screen it opens. */
    public static LoginActivity launch() {
        return next(splash());
    }

    /** The launcher, the demo playlist chosen on the login screen, up to Home. */
    public static HomeActivity home() {
        LoginActivity login = launch();
        login.findViewById(R.id.btn_login).performClick();
        return choose(login, 0);
    }

    public static AppInfoModel.UrlModels playlist(String type, String url, String username, String password) {
        AppInfoModel.UrlModels playlist = new AppInfoModel.UrlModels();
        playlist.setPlaylist_name(type);
        playlist.setPlaylist_type(type);
        playlist.setUrl(url);
        playlist.setUsername(username);
        playlist.setPassword(password);
        return playlist;
    }

    /**
     * The launcher up to the login screen, with the app info stored as an activated device would
     * have it (the backend stand-in always refuses the activation).
     */
    public static LoginActivity activatedLogin(AppInfoModel.UrlModels... playlists) {
        Intent intent = nextIntent(splash());
        SharedPreferenceHelper helper = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        AppInfoModel appInfoModel = helper.getSharedPreferenceAppInfo();
        appInfoModel.setSuccess(true);
        appInfoModel.setResult(java.util.Arrays.asList(playlists));
        helper.setSharedPreferenceAppInfo(appInfoModel);
        return start(intent);
    }

    /** Chooses a playlist on the login screen and returns the activity that opens. */
    public static <T extends Activity> T choose(LoginActivity login, int position) {
        GridView grid = login.findViewById(R.id.playlist_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(login);
    }
}
