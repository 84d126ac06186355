/*
 * Tests LoginActivity for a device that has not been activated and for an activated one with
 * stored playlists. The helpers launch, home and activatedLogin start the screen against the test
 * server. activatedLogin is given three playlists here: the demo Xtream account, an M3U list and
 * the demo account with a wrong password. The tests check the device and activation info and the
 * web pages opened for this MAC. They also check that loading a playlist fills the category stores
 * and the Realm models and opens Home, that choosing the playlist again from Home sends no new API
 * requests, and that a failed login shows a toast.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.choose;
import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static com.mivemex.enoplayerstbpro.AppTestSupport.launch;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.playlist;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.mivemex.enoplayerstbpro.AppTestSupport;
import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startShowsDeviceAndActivationLayoutWithDemoPlaylist() {
        LoginActivity login = launch();
        AppInfoModel appInfo = new SharedPreferenceHelper(login).getSharedPreferenceAppInfo();
        // An unsuccessful app info means the device is not activated, so the activation layout
        // shows and the playlist grid does not.
        assertFalse(appInfo.getSuccess());
        assertEquals("01:23:45:67:89:ab", text(login, R.id.txt_device));
        assertEquals(appInfo.getDevice_key(), text(login, R.id.txt_key));
        assertEquals(View.VISIBLE, login.findViewById(R.id.cn_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.playlist_grid).getVisibility());
        // the web page that the first line names
        assertEquals(View.VISIBLE, login.findViewById(R.id.layNecessary).getVisibility());

        // The login button shows the grid with its one demo playlist, along with the notification
        // title and text from the app info.
        login.findViewById(R.id.btn_login).performClick();
        GridView grid = login.findViewById(R.id.playlist_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(appInfo.getNotification().getTitle(), text(login, R.id.notiTitle));
        assertEquals(appInfo.getNotification().getContent(), text(login, R.id.notiContent));
    }

    @Test
    public void playlistPageOpensBackendPageForThisMac() {
        LoginActivity login = launch();
        login.findViewById(R.id.txt_url).performClick();
        WebViewActivity web = next(login);
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The playlist page is the server base plus /playlist/ and the MAC in lower case.
        assertEquals(server().base() + "/playlist/01:23:45:67:89:ab", shadowOf(webView).getLastLoadedUrl());

        login.findViewById(R.id.btn_playlist).performClick();
        // The playlist button starts a WebViewActivity too.
        assertTrue(shadowOf(login).getNextStartedActivity().getComponent().getClassName().endsWith("WebViewActivity"));
    }

    @Test
    public void demoPlaylistFillsTheStoresAndOpensHome() {
        HomeActivity home = home();
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        for (List<CategoryModel> categories : Arrays.asList(helper.getSharedLiveCategoryModels(),
                helper.getSharedVodCategoryModels(), helper.getSharedSeriesCategoryModels())) {
            // At least five entries: Recently Viewed first, All second, Favorites last, and at
            // least two real categories between them.
            assertTrue(categories.size() >= 5);
            assertEquals(Constants.recent_id, categories.get(0).getId());
            assertEquals(Constants.all_id, categories.get(1).getId());
            assertEquals(Constants.fav_id, categories.get(categories.size() - 1).getId());
        }
        assertEquals("1", helper.getSharedLiveCategoryModels().get(2).getId());
        assertFalse(GetRealmModels.getLiveChannels(home, "1").isEmpty());
        assertFalse(GetRealmModels.getMovieModels(home, Constants.all_id).isEmpty());
        assertFalse(GetRealmModels.getSeriesModels(home, helper.getSharedSeriesCategoryModels().get(1)).isEmpty());
        assertEquals(server().base(), helper.getSharedPreferenceServerUrl());
        assertEquals("demo", helper.getSharedPreferenceUsername());
        assertTrue(helper.getSharedPreferenceExpireDate() > System.currentTimeMillis() / 1000);
        // SEVER_OFFSET is in milliseconds; dividing by 60000 checks that the server clock is less
        // than a minute off.
        assertEquals(0, IboPlayerAPP.SEVER_OFFSET / 60000);
        // Loading the playlist also starts the EPG download service.
        assertTrue(shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName().endsWith("EpgDownloadService"));
    }

    private static LoginActivity activatedLogin() {
        return AppTestSupport.activatedLogin(playlist("xc", server().base(), "demo", "demo"),
                playlist("m3u", server().base() + "/m3u/demo/demo", "", ""), playlist("xc", server().base(), "demo", "wrong"));
    }

    @Test
    public void activatedPlaylistsLoadAndChangePlaylistReturnsWithoutReload() {
        // Row 0 is the demo Xtream playlist, so the M3U flag stays off.
        HomeActivity home = choose(activatedLogin(), 0);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        assertFalse(helper.getSharedPreferenceISM3U());
        assertEquals("1", helper.getSharedLiveCategoryModels().get(2).getId());

        // a later start loads the last playlist by itself
        home = next(activatedLogin());
        // Three RIGHT presses from Live TV reach the entry that goes back to LoginActivity.
        for (int i = 0; i < 3; i++)
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LoginActivity login = next(home);
        // Requests made after this point are checked; choosing the same playlist may only fetch
        // images, so nothing is reloaded.
        int requests = server().requests().size();
        choose(login, 0);
        assertTrue(server().requests().subList(requests, server().requests().size()).stream().allMatch(r -> r.startsWith("/images/")));
    }

    @Test
    public void activatedDeviceWithoutPlaylistsShowsTheWebPageLink() {
        // the playlist used last has been removed on the web page
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceLastPlaylistPosition(0);
        LoginActivity login = AppTestSupport.activatedLogin();
        assertEquals(0, ((GridView) login.findViewById(R.id.playlist_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layNecessary).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
    }

    @Test
    public void wrongPasswordShowsErrorAndNecessaryInfo() {
        LoginActivity login = activatedLogin();
        GridView grid = login.findViewById(R.id.playlist_grid);
        // Row 2 is the demo account with the wrong password, so login fails with a toast and the
        // progress view is hidden again.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.add_correct_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layNecessary).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
    }
}
