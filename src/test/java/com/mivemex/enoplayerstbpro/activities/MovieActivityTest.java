/*
 * Drives the movie screens under Robolectric, starting from Home. The helpers walk Home's menu
 * with D-pad keys into a movie category grid, open a movie's info screen, press Play and build the
 * player activity from the intent Play fired, then read the URI it plays. Each test starts from a
 * fresh Home and chains these helpers, so every step runs on the activity the step before opened.
 * The tests cover grid search and favourites, the info fields and Recently Viewed order, saved
 * positions per movie, and the choice between a store page and a direct launch of an external
 * player.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.nextIntent;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.dialog.PositionDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    /** Home: LEFT until the menu centre shows the item. */
    static void menu(HomeActivity home, int name) {
        while (!text(home, R.id.txt_center).equals(home.getString(name))) key(home, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    /** Home: Movies, then the category `down` rows below the stored one (All at first). */
    static MovieActivity movies(HomeActivity home, int down) {
        // Starting from Movies, each DOWN moves one category; with `down` 1 the tests land on
        // Action, whose title reads "Action (3)".
        menu(home, R.string.movies);
        for (int i = 0; i < down; i++) key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // OK opens the highlighted category, and the MovieActivity returned is the one this press
        // started.
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return next(home);
    }

    /**
     * Clicks the grid cell at `position`, which must be a laid-out child; the position also serves
     * as the item id.
     */
    static MovieInfoActivity info(MovieActivity movies, int position) {
        GridView grid = movies.findViewById(R.id.movie_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        MovieInfoActivity info = next(movies);
        // The info screen fills the cast field only once the movie's details have arrived, so a
        // non-empty cast marks it loaded; without this wait the fields asserted later could still
        // be empty.
        waitFor(() -> text(info, R.id.txt_cast).length() > 0);
        return info;
    }

    /** Presses Play and runs the player it opens; the controller lets the test leave it. */
    static ActivityController<VideoPlayActivity> play(MovieInfoActivity info) {
        info.findViewById(R.id.btn_play).performClick();
        // setup takes the player through create, start and resume, so playback begins at once;
        // callers either keep it with get() or pause, stop and destroy it through the controller
        // to leave it.
        return Robolectric.buildActivity(VideoPlayActivity.class, nextIntent(info)).setup();
    }

    static String playing(VideoPlayActivity player) {
        // The URI of the media item ExoPlayer is on, compared in the tests with URLs such as base
        // + "/movie/demo/demo/1001.mp4".
        return player.exoplayerFragment.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Clicks a dialog button; AlertDialog hands the click on through the main looper. */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Without this idle the dialog's choice is not yet applied when the caller asserts its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings > External player on Home, choosing the given entry. */
    static void choosePlayer(HomeActivity home, int which) {
        menu(home, R.string.settings);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on Settings opens a dialog whose list entry at index 1 opens the player choice.
        ListView settings = ShadowDialog.getLatestDialog().findViewById(R.id.setting_list);
        settings.performItemClick(null, 1, 1);
        // The latest dialog is now the player list; `which` picks its entry by index, and the
        // positive button saves it.
        AlertDialog players = (AlertDialog) ShadowDialog.getLatestDialog();
        players.getListView().performItemClick(null, which, which);
        press(players, Dialog.BUTTON_POSITIVE);
    }

    @Test
    public void gridSearchesByNameAndLongPressMakesFavourite() {
        HomeActivity home = home();
        MovieActivity movies = movies(home, 1);
        GridView grid = movies.findViewById(R.id.movie_grid);
        // All three Action movies are laid out as grid children, so getChildAt can reach each one.
        assertEquals("Action (3)", text(movies, R.id.txt_category));
        assertEquals(3, grid.getChildCount());
        assertEquals("Harbour Run", ((TextView) grid.getChildAt(0).findViewById(R.id.movie_name)).getText().toString());

        ((TextView) movies.findViewById(R.id.txt_search)).setText("CONVOY");
        // The search box filters the adapter as soon as its text changes; "CONVOY" in capitals
        // still matches one title, so matching ignores case.
        assertEquals(1, grid.getAdapter().getCount());
        // Calls the long-click listener as a long press would; the favourite icon shows only after
        // the main looper runs the queued update.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.image_fav).getVisibility());

        // Of two movies named alike, the one tapped opens.
        movies.movieModels.get(2).setName("HARBOUR RUN");
        ((TextView) movies.findViewById(R.id.txt_search)).setText("harbour");
        // After the rename both titles match "harbour"; position 1 of the filtered list opens
        // stream 1003, so the click resolves by row, not by the first movie of that name.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("1003", info(movies, 1).movieModel.getStream_id());

        // Home still shows Movies with Action stored, so two DOWNs reach Favorites, which holds
        // only the movie long-pressed above.
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_DOWN);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        MovieActivity favourites = next(home);
        assertEquals(Constants.Favorites + " (1)", text(favourites, R.id.txt_category));
        assertEquals("Night Convoy", ((TextView) ((GridView) favourites.findViewById(R.id.movie_grid)).getChildAt(0).findViewById(R.id.movie_name)).getText().toString());
    }

    @Test
    public void infoShowsVodInfoAndPlayOpensBuiltInPlayer() throws InterruptedException {
        HomeActivity home = home();
        MovieActivity movies = movies(home, 1);
        // The fields below come from the first Action movie's VOD info, with its length shown as
        // hours:minutes:seconds.
        MovieInfoActivity info = info(movies, 0);
        assertEquals("Harbour Run", text(info, R.id.txt_name));
        assertEquals("A courier races across a port city to deliver a package nobody should open.", text(info, R.id.txt_description));
        assertEquals("Ana Ruiz, Tom Hale", text(info, R.id.txt_cast));
        assertEquals("Lena Park", text(info, R.id.txt_director));
        assertEquals("01:48:00", text(info, R.id.txt_length));
        assertEquals("12+", text(info, R.id.txt_age));
        assertEquals("2019-05-10", text(info, R.id.txt_release));
        // Only the prefix is fixed, leaving room for however many digits the rating is shown with.
        assertTrue(text(info, R.id.txt_rating).startsWith("7.4"));

        info.findViewById(R.id.btn_trailer).performClick();
        // The trailer goes out as an intent rather than to the built-in player, so the test reads
        // the queued started activity.
        assertEquals("vnd.youtube:aqz-KE-bpKQ", shadowOf(info).getNextStartedActivity().getDataString());

        VideoPlayActivity player = play(info).get();
        // Pressing Play puts the movie at the head of Recently Viewed, stored under
        // Constants.recent_id.
        assertEquals("Harbour Run", GetRealmModels.getMovieModels(info, Constants.recent_id).get(0).getName());
        // The stream URL is the server base, "/movie/", the account's user and password, then the
        // stream id and extension.
        assertEquals(server().base() + "/movie/demo/demo/1001.mp4", playing(player));
        assertEquals("Harbour Run", text(player, R.id.txt_name));

        // The second of Recently Viewed (played a second earlier) plays, though Play puts it first.
        Thread.sleep(1000);
        // Plays the second Action movie a second later, making it the newer entry of Recently
        // Viewed.
        play(info(movies, 1));
        while (home.category_pos != 0) key(home, KeyEvent.KEYCODE_DPAD_UP);
        // With category_pos at 0, OK opens Recently Viewed, newest first, so its position 1 is the
        // movie played first, stream 1001.
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(server().base() + "/movie/demo/demo/1001.mp4", playing(play(info(next(home), 1)).get()));
    }

    @Test
    public void leavingSavesPositionPerMovieAndPlayingAgainOffersIt() {
        MovieActivity movies = movies(home(), 1);
        MovieInfoActivity info = info(movies, 0);
        ActivityController<VideoPlayActivity> first = play(info);
        // In the player these keys leave playback 10 seconds in, the 10000 ms checked next.
        key(first.get(), KeyEvent.KEYCODE_DPAD_UP);
        key(first.get(), KeyEvent.KEYCODE_DPAD_UP);
        key(first.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(10000, first.get().exoplayerFragment.getCurrentPosition());
        // Leaving the player through pause, stop and destroy stores its position for this movie.
        first.pause().stop().destroy();

        // Another movie has no saved position: no offer.
        MovieInfoActivity other = info(movies, 1);
        // Keeps the latest dialog so that an unchanged reference shows no offer appeared for the
        // other movie.
        Dialog before = ShadowDialog.getLatestDialog();
        play(other).pause().stop().destroy();
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // Playing the first movie again shows a PositionDlg with the saved 10000 ms written as
        // 0:10; OK seeks there.
        VideoPlayActivity again = play(info).get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PositionDlg && offer.isShowing());
        assertEquals("0:10", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        assertEquals(10000, again.exoplayerFragment.getCurrentPosition());
    }

    @Test
    public void externalPlayerGetsUrlOrStorePage() {
        HomeActivity home = home();
        // Entry 2 of the player list is chosen; while its package is not installed, Play asks
        // first, and the positive button opens that player's store page.
        choosePlayer(home, 2);
        MovieInfoActivity info = info(movies(home, 1), 0);
        info.findViewById(R.id.btn_play).performClick();
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US", shadowOf(info).getNextStartedActivity().getDataString());

        // Once the package manager knows the package, Play skips the dialog and starts that player
        // with the stream URL as data.
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(info.getPackageManager()).installPackage(vlc);
        info.findViewById(R.id.btn_play).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc", intent.getComponent().getPackageName());
        assertEquals(server().base() + "/movie/demo/demo/1001.mp4", intent.getDataString());

        // Entry 1 goes the same way for the other player package.
        choosePlayer(home, 1);
        info.findViewById(R.id.btn_play).performClick();
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", shadowOf(info).getNextStartedActivity().getDataString());
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(info.getPackageManager()).installPackage(mx);
        info.findViewById(R.id.btn_play).performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", intent.getComponent().getPackageName());
        assertEquals(server().base() + "/movie/demo/demo/1001.mp4", intent.getDataString());
        // Each Play started exactly one activity, so nothing is left in the queue.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
