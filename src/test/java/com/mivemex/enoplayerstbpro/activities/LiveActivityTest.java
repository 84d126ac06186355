/*
 * Tests the Live TV screen: browsing categories, the short EPG of the highlighted channel, and
 * preview and full-screen playback. They also cover zapping by keys and digits, the PIN of an
 * adult channel, favourites, recently viewed, search and time shift. The helper live goes from
 * Home to LiveActivity through the stored category, All at first. later advances Robolectric's
 * virtual clock so that delayed tasks run. Each playback check reads the URI of the current media
 * item from the fragment's player and compares it with the test server's base plus a stream path.
 * The other test classes reuse these helpers.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.key;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.models.EPGChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Path of the live streams for user demo and password demo; the stream id and .ts are appended
     * to it.
     */
    static final String LIVE = "/live/demo/demo/";

    /** Lets the app's delayed tickers (EPG, digits) run, as time passes. */
    static void later(long ms) {
        // idleFor moves the main looper's clock forward and runs every task that falls due, so
        // delays inside the app pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Home, Live TV + OK: the channel list of the stored category (All at first). */
    static LiveActivity live() {
        HomeActivity home = home();
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return next(home);
    }

    static AdapterView<?> list(Activity activity) {
        return activity.findViewById(R.id.channel_list);
    }

    static void click(AdapterView<?> list, int pos) {
        // getChildAt counts only laid-out rows, so the adapter position is offset by the first
        // visible one; a row that is not on screen gives a null view.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    /** The URL the preview / full-screen player was given, or null when it plays nothing. */
    static String playing(LiveActivity live) {
        // The fragment's player is null until something has been played.
        return live.exoplayerFragment.player == null ? null
                : live.exoplayerFragment.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static void awaitRequest(String path) {
        waitFor(() -> server().requests().contains(path));
    }

    /** MENU and the package dialog's entry: 0 favourite, 1 search, 2 catch-up. */
    static void menu(LiveActivity live, int entry) {
        key(live, KeyEvent.KEYCODE_MENU);
        // The package dialog opened by MENU lists the actions; clicking one runs it on the
        // highlighted channel.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.package_list), entry);
    }

    static void chooseCategory(LiveActivity live, int pos) {
        live.findViewById(R.id.tv_categories_view).performClick();
        // Lets the category grid dialog be shown before its row is clicked.
        later(100);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.category_grid), pos);
    }

    static String names(LiveActivity live) {
        StringBuilder out = new StringBuilder();
        // Each name is followed by ';', trailing one included, for example "Cartoon Club;Junior
        // Science;".
        for (EPGChannel channel : live.channels) out.append(channel.getName()).append(';');
        return out.toString();
    }

    @Test
    public void browseCategoriesAndShortEpgOfHighlightedChannel() {
        LiveActivity live = live();
        assertEquals("All", text(live, R.id.tv_categories_view));
        // All holds the eight channels of the three real categories.
        assertEquals(8, list(live).getAdapter().getCount());
        live.findViewById(R.id.btn_category_fwd).performClick();
        assertEquals("News", text(live, R.id.tv_categories_view));
        assertEquals("World News 24;City Headlines;Parliament Live;", names(live));
        // On the list, RIGHT moves to the next category like the forward button, and LEFT moves
        // back.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sports", text(live, R.id.tv_categories_view));
        assertEquals(3, list(live).getAdapter().getCount());
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        live.findViewById(R.id.btn_category_back).performClick();
        assertEquals("All", text(live, R.id.tv_categories_view));
        // Grid rows: 0 Recently Viewed, 1 All, 2 News, 3 Sports, 4 Kids, 5 Favorites.
        chooseCategory(live, 4);
        assertEquals("Kids", text(live, R.id.tv_categories_view));
        assertEquals("Cartoon Club;Junior Science;", names(live));

        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN highlights Junior Science, whose short EPG, limited to four programmes, is fetched
        // with stream id 302 and shown once the ticker has run.
        waitFor(() -> { later(500); return !text(live, R.id.fourthTitle).isEmpty(); });
        assertEquals("Junior Science", text(live, R.id.txt_channel_name));
        assertTrue(server().requests().contains("/player_api.php?action=get_short_epg&stream_id=302&limit=4&username=demo&password=demo"));
        assertFalse(text(live, R.id.txt_firstTime).isEmpty());

        // Full screen before any channel played: channel down plays the first one
        live.findViewById(R.id.ly_surface).performClick();
        // With nothing playing yet, CHANNEL_DOWN in full screen plays the list's first channel,
        // Cartoon Club, 301.
        key(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(server().base() + LIVE + "301.ts", playing(live));
    }

    @Test
    public void categoryNameEndingInItsSeparatorShowsBlank() {
        HomeActivity home = home();
        // A name ending in "!@#%" is shown blank on Home and in Live TV, while its channels still
        // load.
        home.categoryModels.get(2).setName("News!@#%");
        home.categoryAdapter.notifyDataSetChanged();
        later(100);
        assertEquals("", ((TextView) home.recycler_category.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.categry_list_txt)).getText().toString());
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LiveActivity live = next(home);
        // The category dialog reads the app-wide filtered list, so the name is changed there as
        // well.
        IboPlayerAPP.live_categories_filter.get(2).setName("News!@#%");
        chooseCategory(live, 2);
        assertEquals("", text(live, R.id.tv_categories_view));
        assertEquals("World News 24;City Headlines;Parliament Live;", names(live));
    }

    @Test
    public void playZapDigitsAndLockedChannel() {
        LiveActivity live = live();
        AdapterView<?> list = list(live);
        click(list, 0);
        assertEquals(server().base() + LIVE + "101.ts", playing(live));
        awaitRequest(LIVE + "101.ts");
        assertFalse(live.is_full);
        // A click on the row already playing goes to full screen.
        click(list, 0);
        assertTrue(live.is_full);
        // In full screen UP plays the next channel and DOWN the previous one.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(server().base() + LIVE + "102.ts", playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(server().base() + LIVE + "101.ts", playing(live));

        // the highest number, the last channel, which a second click puts in full screen
        key(live, KeyEvent.KEYCODE_8);
        assertEquals("8", text(live, R.id.txt_num));
        // The typed number waits for the digit timer, 2000 ms here, and then plays channel 8, the
        // last of All, stream 302.
        later(2000);
        assertEquals(server().base() + LIVE + "302.ts", playing(live));
        awaitRequest(LIVE + "302.ts");
        // OK in full screen goes back to the list view.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(live.is_full);
        click(list, 7);
        assertTrue(live.is_full);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);

        // the panel marks Parliament Live adult
        click(list, 2);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        // A wrong PIN keeps the channel that was playing.
        assertEquals(live.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(server().base() + LIVE + "302.ts", playing(live));
        click(list, 2);
        pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText(" 0000 ");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals(server().base() + LIVE + "103.ts", playing(live));
    }

    @Test
    public void favouritesAndRecentlyViewed() {
        LiveActivity live = live();
        // Entry 0 marks the highlighted first channel as favourite; YELLOW does the same on the
        // row below, and a long click on row 2 adds the third.
        menu(live, 0);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        AdapterView<?> list = list(live);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        // Two YELLOW presses on the same row add and then remove it, so that row is not among the
        // Favorites.
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        // Row 6 of All is Cartoon Club; playing it puts it in Recently Viewed.
        click(list, 6);

        chooseCategory(live, 5);
        assertEquals("Favorites", text(live, R.id.tv_categories_view));
        assertEquals("World News 24;City Headlines;Parliament Live;", names(live));
        chooseCategory(live, 0);
        assertEquals("Recently Viewed", text(live, R.id.tv_categories_view));
        assertEquals("Cartoon Club;", names(live));
        assertTrue(live.channels.get(0).isIs_recent());
    }

    @Test
    public void searchFindsChannelOfCategoryAndPlaysIt() {
        LiveActivity live = live();
        // Two forward presses from All reach Sports, and search only looks inside the current
        // category.
        live.findViewById(R.id.btn_category_fwd).performClick();
        live.findViewById(R.id.btn_category_fwd).performClick();
        menu(live, 1);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_txt)).setText("SPORT");
        AdapterView<?> results = search.findViewById(R.id.search_list);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Outdoor Sports", ((EPGChannel) results.getAdapter().getItem(1)).getName());
        click(results, 1);
        assertFalse(search.isShowing());
        assertEquals(server().base() + LIVE + "203.ts", playing(live));
        // Playing a result also moves the list position to that channel's row in its category.
        assertEquals(2, live.channel_pos);
        ((EditText) search.findViewById(R.id.search_txt)).setText("news");
        // The results still follow the text after the dialog has closed, and "news" matches
        // nothing inside Sports.
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void timeShiftInFullScreenStepsThroughArchiveAndBackToLive() {
        LiveActivity live = live();
        String hour = new SimpleDateFormat("yyyy-MM-dd:HH").format(new Date());
        String previousHour = new SimpleDateFormat("yyyy-MM-dd:HH").format(new Date(System.currentTimeMillis() - 3600000));
        String timeshift = server().base() + "/timeshift/demo/demo/60/";
        // Two clicks on row 1 put 102 in full screen; that channel has no archive, so LEFT only
        // shows a toast.
        click(list(live), 1);
        click(list(live), 1);
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live.getString(R.string.no_time_shift), ShadowToast.getTextOfLatestToast());
        assertFalse(live.is_catch);

        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(server().base() + LIVE + "101.ts", playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT on 101 starts time shift with the programme of the current hour.
        assertTrue(live.is_catch);
        waitFor(() -> (timeshift + hour + "-00/101.ts").equals(playing(live)));
        awaitRequest("/timeshift/demo/demo/60/" + hour + "-00/101.ts");
        // LEFT steps back two minutes, and past the programme's start into the previous one
        long position = live.exoplayerFragment.getCurrentPosition();
        // Each LEFT steps back 120000 ms, two minutes, but only when the position is at least that
        // far in.
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        if (position >= 120000)
            assertEquals(position - 120000, live.exoplayerFragment.getCurrentPosition());
        // At most 40 more LEFT presses, stopping as soon as the URL changes to the programme of
        // the previous hour.
        for (int i = 0; i < 40 && (timeshift + hour + "-00/101.ts").equals(playing(live)); i++)
            key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(timeshift + previousHour + "-00/101.ts", playing(live));
        // RIGHT from the previous programme goes back to the current one and starts at
        // Constants.EPG_TIME.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(timeshift + hour + "-00/101.ts", playing(live));
        assertEquals(Constants.EPG_TIME, live.exoplayerFragment.getCurrentPosition());

        key(live, KeyEvent.KEYCODE_BACK);
        // BACK asks first; the retry button confirms, going back to live in full screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_con_retry_btn).performClick();
        assertFalse(live.is_catch);
        assertTrue(live.is_full);
        assertEquals(server().base() + LIVE + "101.ts", playing(live));
    }
}
