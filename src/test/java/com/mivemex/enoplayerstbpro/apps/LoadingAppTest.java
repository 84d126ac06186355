/*
 * Checks what logging in stores. For an M3U playlist: categories, movies and live channels parsed
 * from its entries, plus the server, username and password read from their URLs. For an account
 * with no expiry: an expire date of 0, shown as Unlimited.
 */
package com.mivemex.enoplayerstbpro.apps;

import static com.mivemex.enoplayerstbpro.AppTestSupport.activatedLogin;
import static com.mivemex.enoplayerstbpro.AppTestSupport.choose;
import static com.mivemex.enoplayerstbpro.AppTestSupport.playlist;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.activities.HomeActivity;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingAppTest {

    @Test
    public void m3uEntriesAreToldApartByPath() {
        HomeActivity home = choose(activatedLogin(playlist("m3u", server().base() + "/m3u/demo/demo", "", "")), 0);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        List<CategoryModel> vod = helper.getSharedVodCategoryModels();
        // Movie entries land in VOD categories by their /movie/ path, so Action is among them and
        // its movies keep that path.
        assertEquals("Action", vod.get(2).getName());
        List<MovieModel> movies = GetRealmModels.getMovieModels(home, "Action");
        assertTrue(movies.get(0).getUrl().contains("/movie/demo/demo/"));
        // The extension is the URL text after its last dot, for example "mp4" for ".../1001.mp4".
        assertEquals(movies.get(0).getUrl().substring(movies.get(0).getUrl().lastIndexOf('.') + 1), movies.get(0).getExtension());

        List<EPGChannel> channels = GetRealmModels.getLiveChannels(home, Constants.all_id);
        assertEquals("1", channels.get(0).getNum());
        assertEquals("worldnews.demo", channels.get(0).getId());
        // The server and password are read back from the entry URLs, since this playlist login
        // gave none.
        assertEquals(server().base(), helper.getSharedPreferenceServerUrl());
        assertEquals("demo", helper.getSharedPreferencePassword());
        // a host named live, with the plain user/password path
        Utils.setPlayListUrl("http://live.example.com/alice/secret/7.ts", home);
        // The username and password are the first and second path segments of the URL.
        assertEquals("alice", helper.getSharedPreferenceUsername());
        assertEquals("secret", helper.getSharedPreferencePassword());
    }

    @Test
    public void xtreamAccountWithoutExpiryIsUnlimited() {
        HomeActivity home = choose(activatedLogin(playlist("xc", server().base(), "forever", "forever")), 0);
        // An expire date of zero stands for no limit, and the home screen renders it as Unlimited.
        assertEquals(0, new SharedPreferenceHelper(home).getSharedPreferenceExpireDate());
        assertEquals("Unlimited", ((TextView) home.findViewById(R.id.txt_expire)).getText().toString());
    }
}
