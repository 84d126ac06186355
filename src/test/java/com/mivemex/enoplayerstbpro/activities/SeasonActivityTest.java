/*
 * Covers series browsing. Helpers pick a series category from Home, open a title in the grid by
 * its shown name, and on the season screen choose a season and then an episode to start the
 * player. The first test runs an account through search, favourites, a season screen left and
 * resumed while loading, and the player's own episode list. The second logs in with an M3U
 * playlist and checks that seasons come from its stored episodes grouped by season name and that
 * the same stream plays.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.activatedLogin;
import static com.mivemex.enoplayerstbpro.AppTestSupport.choose;
import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.nextIntent;
import static com.mivemex.enoplayerstbpro.AppTestSupport.playlist;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static com.mivemex.enoplayerstbpro.activities.MovieActivityTest.menu;
import static com.mivemex.enoplayerstbpro.activities.MovieActivityTest.playing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.models.SeasonModel;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeasonActivityTest {

    /** Home: Series, then the category `down` rows below the stored one (All at first). */
    static SeriesActivity series(HomeActivity home, int down) {
        menu(home, R.string.series);
        for (int i = 0; i < down; i++) key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return next(home);
    }

    /**
     * Reads the title of a laid-out grid child; a position past the shown children gives null.
     */
    static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.movie_name)).getText().toString();
    }

    static SeasonActivity open(SeriesActivity series, String name) {
        GridView grid = series.findViewById(R.id.movie_grid);
        // Idling lets the grid lay out its children before they are scanned; the scan has no
        // bound, so `name` must be among them.
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        while (!name(grid, position).equals(name)) position++;
        grid.performItemClick(grid.getChildAt(position), position, position);
        SeasonActivity seasons = next(series);
        // Seasons load after the screen opens; a non-null adapter on the season list means they
        // have arrived.
        waitFor(() -> seasons.season_list.getAdapter() != null);
        return seasons;
    }

    static String season(HListView list, int position) {
        return ((SeasonModel) list.getAdapter().getItem(position)).getName();
    }

    /** Chooses the season with DPAD RIGHT, then an episode, and runs the player it opens. */
    static VideoPlayActivity playEpisode(SeasonActivity seasons, int episode) {
        // RIGHT moves to the next season, so the episode index counts within that season; in both
        // tests it reaches the season with streams 50021 and 50022.
        seasons.season_list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        seasons.episode_list.performItemClick(null, episode, episode);
        return next(seasons);
    }

    @Test
    public void seriesGridSeasonsEpisodesAndPlayer() {
        HomeActivity home = home();
        SeriesActivity series = series(home, 1);
        GridView grid = series.findViewById(R.id.movie_grid);
        assertEquals("Drama (2)", text(series, R.id.txt_category));
        ((TextView) series.findViewById(R.id.txt_search)).setText("nine");
        assertEquals(1, grid.getAdapter().getCount());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.image_fav).getVisibility());

        ((TextView) series.findViewById(R.id.txt_search)).setText("");
        // Left while its seasons load, the screen shows them when it comes back.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Builds the season screen from the intent the click fired and stops it before its seasons
        // can arrive; restart and resume bring it back, and the wait shows the list still fills.
        ActivityController<SeasonActivity> left = Robolectric.buildActivity(SeasonActivity.class, nextIntent(series)).create().start().stop();
        left.restart().resume();
        waitFor(() -> left.get().season_list.getAdapter() != null);

        SeasonActivity seasons = open(series, "The Lighthouse Keepers");
        assertEquals(2, seasons.season_list.getAdapter().getCount());
        // Before any key, the screen shows the first season's three episodes.
        assertEquals(3, seasons.episode_list.getAdapter().getCount());

        VideoPlayActivity player = playEpisode(seasons, 0);
        assertEquals(server().base() + "/series/demo/demo/50021.mkv", playing(player));
        // MENU opens the player's episode list, which holds the two episodes of the season chosen
        // with RIGHT, not the three shown before it.
        key(player, KeyEvent.KEYCODE_MENU);
        ListView episodes = player.findViewById(R.id.episode_list);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertEquals(2, episodes.getAdapter().getCount());
        // Choosing an entry there switches playback to stream 50022 and hides the list.
        episodes.performItemClick(null, 1, 1);
        assertEquals(server().base() + "/series/demo/demo/50022.mkv", playing(player));
        assertEquals(View.GONE, episodes.getVisibility());

        // Home stays on Series with Drama stored, so two rows further down is Favorites, holding
        // the series long-pressed above.
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        SeriesActivity favourites = next(home);
        assertEquals(Constants.Favorites + " (1)", text(favourites, R.id.txt_category));
        assertEquals("Courtroom Nine", name(favourites.findViewById(R.id.movie_grid), 0));
    }

    @Test
    public void m3uSeasonsComeFromStoredEpisodesGroupedBySeasonName() {
        // Logs in with an M3U playlist URL and empty user and password, then picks the first
        // listed playlist.
        HomeActivity home = choose(activatedLogin(playlist("m3u", server().base() + "/m3u/demo/demo", "", "")), 0);

        // With `down` 0 the stored category opens, which here still holds this series.
        SeasonActivity seasons = open(series(home, 0), "The Lighthouse Keepers");
        assertEquals(2, seasons.season_list.getAdapter().getCount());
        assertEquals("Season 1", season(seasons.season_list, 0));
        assertEquals("Season 2", season(seasons.season_list, 1));
        assertEquals(3, seasons.episode_list.getAdapter().getCount());

        // Episode 1 of the season RIGHT picks is the same 50022 stream that the first test plays.
        VideoPlayActivity player = playEpisode(seasons, 1);
        assertEquals(server().base() + "/series/demo/demo/50022.mkv", playing(player));
        assertEquals(2, ((ListView) player.findViewById(R.id.episode_list)).getAdapter().getCount());
    }
}
