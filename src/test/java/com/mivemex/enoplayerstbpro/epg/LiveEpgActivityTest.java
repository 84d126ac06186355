/*
 * Exercises the live EPG guide. openGuide steps Home's menu to the guide and a live category,
 * while rows and expectedRows turn the on-screen grid and the stored programmes into the same
 * "channel | title | title" strings, so one assertEquals compares them. The first test holds the
 * EPG download service Home started and runs it, checking that the guide shows a progress view and
 * then fills from the stored guide. The second selects, previews, full-screens and zaps channels,
 * then finds the played ones under Recently Viewed. The third feeds hand-made events straight to
 * EpgTVAdapter and measures the cells it lays out.
 */
package com.mivemex.enoplayerstbpro.epg;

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
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.activities.HomeActivity;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.LiveChannelWithEpgModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.service.EpgDownloadService;
import com.mivemex.enoplayerstbpro.service.EpgDownloadServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEpgActivityTest {
    /**
     * Half an hour in milliseconds, 1,800,000; the guide window is five of these.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;

    /** Home's EPG guide, with the live category `down` steps below the chosen one, opened with OK. */
    private static LiveEpgActivity openGuide(HomeActivity home, int down) {
        // At most six RIGHT presses, so the assertion below fails rather than looping if EPG Guide
        // is never reached.
        for (int i = 0; i < 6 && !text(home, R.id.txt_center).equals("EPG Guide"); i++) {
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("EPG Guide", text(home, R.id.txt_center));
        // The sign of `down` picks DOWN or UP, so -2 moves two categories up.
        for (int i = 0; i < Math.abs(down); i++) {
            key(home, down > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return next(home);
    }

    private static ViewGroup grid(LiveEpgActivity epg) {
        // The first child of epg_view holds one view per channel row.
        return (ViewGroup) ((ViewGroup) epg.findViewById(R.id.epg_view)).getChildAt(0);
    }

    /** The channel name and programme titles of each row the grid shows. */
    private static List<String> rows(LiveEpgActivity epg) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid(epg).getChildCount(); i++) {
            View row = grid(epg).getChildAt(i);
            // Each row starts with its channel name and appends the text of each programme cell,
            // e.g. "World News 24 | No information" before any guide data.
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.text_channel_name)).getText());
            ViewGroup cells = row.findViewById(R.id.horizontal_relative_view);
            for (int j = 0; j < cells.getChildCount(); j++) {
                line.append(" | ").append(((TextView) cells.getChildAt(j).findViewById(R.id.text)).getText());
            }
            rows.add(line.toString());
        }
        return rows;
    }

    /** The same rows from the stored guide, over the 2.5 hours from the half hour before now. */
    private static List<String> expectedRows(Activity activity) {
        // Integer division floors now to a half hour: at 10:47, start is 10:30 and the window ends
        // at 13:00.
        long start = System.currentTimeMillis() / HALF_HOUR * HALF_HOUR;
        List<String> rows = new ArrayList<>();
        // Category id "1" holds the News channels that the guide shows with `down` 1.
        for (EPGChannel channel : GetRealmModels.getLiveChannels(activity, "1")) {
            StringBuilder line = new StringBuilder(channel.getName());
            for (EpgEventModel event : GetRealmModels.getEpgEvents(activity, channel)) {
                // An event counts if it overlaps the window at all, so one begun before start or
                // running past the end still appears.
                if (event.getEnd_time() > start && event.getStart_time() < start + 5 * HALF_HOUR) {
                    line.append(" | ").append(event.getProgramme_title());
                }
            }
            rows.add(line.toString());
        }
        return rows;
    }

    private static String focusedTitle(Activity activity) {
        // Reads the text view inside the guide cell that holds focus.
        return ((TextView) activity.getWindow().getDecorView().findFocus().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void guideSaysDownloadIsRunningAndFillsWhenItEnds() {
        HomeActivity home = home();
        // Takes the service intent Home started before the guide opens, so the download runs only
        // when the test chooses.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        LiveEpgActivity epg = openGuide(home, 1);
        assertEquals("News", text(epg, R.id.epg_group_name1));
        // With no guide stored yet, every channel shows a single No information cell.
        assertEquals(Arrays.asList("World News 24 | No information", "City Headlines | No information", "Parliament Live | No information"), rows(epg));

        IntentServiceController<EpgDownloadService> download = EpgDownloadServiceTest.download(service);
        // One second of main-looper time lets the guide see the running download and swap its
        // content for the progress view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("EPG is downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, epg.findViewById(R.id.progress_main).getVisibility());
        assertEquals(View.GONE, epg.findViewById(R.id.rl_upper).getVisibility());

        // Destroying the service controller ends the download; the idle then delivers the result,
        // and the rows match the stored guide.
        download.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, epg.findViewById(R.id.progress_main).getVisibility());
        assertEquals(View.VISIBLE, epg.findViewById(R.id.rl_upper).getVisibility());
        assertEquals(expectedRows(epg), rows(epg));
        assertFalse(rows(epg).get(0).contains("No information"));
    }

    @Test
    public void selectPlayFullScreenZapBackAndRecentlyViewed() {
        HomeActivity home = home();
        // Runs the download to its end first, so the guide opens with programmes.
        EpgDownloadServiceTest.download(shadowOf(home.getApplication()).getNextStartedService()).destroy();
        LiveEpgActivity epg = openGuide(home, 1);
        List<LiveChannelWithEpgModel> channels = epg.channelList;
        long now = System.currentTimeMillis();
        List<EpgEventModel> events = channels.get(0).getEpg_list();
        // The first event ending after now is the one airing; the loop below assumes the list
        // reaches past now.
        int onNow = 0;
        while (events.get(onNow).getEnd_time() <= now) onNow++;
        // The programme on now of the first channel is selected; right selects the next one
        assertEquals(events.get(onNow).getProgramme_title(), focusedTitle(epg));
        // RIGHT moves focus to the next programme of the row, and the detail panel follows it,
        // with the time written as start and end in the EPG format.
        key(epg, KeyEvent.KEYCODE_DPAD_RIGHT);
        EpgEventModel next = events.get(onNow + 1);
        assertEquals(next.getProgramme_title(), focusedTitle(epg));
        assertEquals(next.getProgramme_title(), text(epg, R.id.epg_current_programme_name));
        assertEquals(next.getProgramme_desc(), text(epg, R.id.live_current_epg_description));
        String time = Constants.getEPGTimeFormat().format(next.getStart_time()) + " - " + Constants.getEPGTimeFormat().format(next.getEnd_time());
        assertEquals(time, text(epg, R.id.epg_current_programme_time));

        // Selecting a programme of the second channel; a click plays it in the preview, a second one goes full screen
        ((ViewGroup) grid(epg).getChildAt(1).findViewById(R.id.horizontal_relative_view)).getChildAt(1).requestFocus();
        // Focusing the second cell of the second row updates the details to that programme of City
        // Headlines.
        String title = focusedTitle(epg);
        assertEquals(title, text(epg, R.id.epg_current_programme_name));
        assertTrue(channels.get(1).getEpg_list().stream().anyMatch(e -> e.getProgramme_title().equals(title)));
        // The first OK previews the channel, seen as a request for stream 102 on the server; the
        // second OK goes full screen.
        key(epg, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> server().requests().contains("/live/demo/demo/102.ts"));
        assertFalse(epg.is_full);
        key(epg, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(epg.is_full);

        // Up and down zap through the category in full screen
        key(epg, KeyEvent.KEYCODE_DPAD_UP);
        // In full screen UP moves to the next channel in list order, Parliament Live, and DOWN
        // goes back to City Headlines.
        assertEquals("Parliament Live", epg.currentPlayingChannel.getLiveTVModel().getName());
        waitFor(() -> server().requests().contains("/live/demo/demo/103.ts"));
        key(epg, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("City Headlines", epg.currentPlayingChannel.getLiveTVModel().getName());

        // The first BACK only leaves full screen; the second finishes the guide.
        key(epg, KeyEvent.KEYCODE_BACK);
        assertFalse(epg.is_full);
        assertFalse(epg.isFinishing());
        key(epg, KeyEvent.KEYCODE_BACK);
        assertTrue(epg.isFinishing());

        // Two UPs from News on Home reach Recently Viewed, which holds the two channels played
        // here but not World News 24.
        LiveEpgActivity recent = openGuide(home, -2);
        assertEquals("Recently Viewed", text(recent, R.id.epg_group_name1));
        List<String> names = new ArrayList<>();
        for (LiveChannelWithEpgModel channel : recent.channelList) names.add(channel.getLiveTVModel().getName());
        // Sorted, since the test fixes which channels appear but not their order.
        names.sort(null);
        assertEquals(Arrays.asList("City Headlines", "Parliament Live"), names);
    }

    @Test
    public void gapsBetweenProgrammesBecomeNoInformationCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start is a fixed epoch time and hour is 3,600,000 ms; the window runs 2.5 hours from
        // start.
        long start = 1704132000000L, hour = 3600000L;
        LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
        row.setLiveTVModel(new EPGChannel());
        row.setEpg_list(Arrays.asList(event("A", start + hour / 2, start + 3 * hour / 2), event("A again", start + hour / 2, start + hour),
                event("B", start + 2 * hour, start + 9 * hour / 4)));
        LinearLayout cells = new LinearLayout(activity);
        // The adapter gets the same window; addProgramsToEPG then fills `cells` with one view per
        // programme or gap.
        EpgTVAdapter adapter = new EpgTVAdapter(activity, new ArrayList<>(), start, start + 5 * hour / 2, null, 0, null);
        adapter.addProgramsToEPG(cells, activity, row, start, start + 5 * hour / 2, 0);
        // Width of one hour of guide; each cell is its length in hours times this, truncated to
        // int.
        int perHour = EpgTVAdapter.getChannelWidth(activity);
        // Before the first, between two and after the last programme are gaps; a start time shows once
        String[] titles = {"No information", "A", "No information", "B", "No information"};
        // Traced: gap 0–0.5 h, A 0.5–1.5 h ("A again" starts at the same 0.5 h and is dropped),
        // gap 1.5–2 h, B 2–2.25 h, then a gap to the end of the window at 2.5 h.
        float[] hours = {0.5f, 1f, 0.5f, 0.25f, 0.25f};
        assertEquals(titles.length, cells.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) cells.getChildAt(i).findViewById(R.id.text)).getText().toString());
            assertEquals((int) (hours[i] * perHour), cells.getChildAt(i).getLayoutParams().width);
        }
    }

    /**
     * Builds an event with only its title and its start and end times set.
     */
    private static EpgEventModel event(String title, long start, long end) {
        EpgEventModel event = new EpgEventModel();
        event.setProgramme_title(title);
        event.setStart_time(start);
        event.setEnd_time(end);
        return event;
    }
}
