package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.launch;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDeviceAndActivationLayoutWithDemoPlaylist() {
        LoginActivity login = launch();
        View root = login.getWindow().getDecorView();
        AppInfoModel appInfo = new SharedPreferenceHelper(login).getSharedPreferenceAppInfo();
        assertFalse(appInfo.getSuccess());
        assertEquals("01:23:45:67:89:ab", text(root, R.id.txt_device));
        assertEquals(appInfo.getDevice_key(), text(root, R.id.txt_key));
        assertEquals(6, appInfo.getDevice_key().length());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cn_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.playlist_grid).getVisibility());

        root.findViewById(R.id.btn_login).performClick();
        GridView grid = root.findViewById(R.id.playlist_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(appInfo.getNotification().getTitle(), text(root, R.id.notiTitle));
        assertEquals(appInfo.getNotification().getContent(), text(root, R.id.notiContent));
    }

    @Test
    public void playlistPageOpensBackendPageForThisMac() {
        LoginActivity login = launch();
        login.findViewById(R.id.txt_url).performClick();
        WebViewActivity web = next(login);
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server().base() + "/playlist/01:23:45:67:89:ab", shadowOf(webView).getLastLoadedUrl());

        login.findViewById(R.id.btn_playlist).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getComponent().getClassName().endsWith("WebViewActivity"));
    }
}
