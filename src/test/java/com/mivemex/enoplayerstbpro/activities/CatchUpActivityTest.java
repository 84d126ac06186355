/*
 * Tests the catch-up screen reached from Live TV, which lists archived days and their programmes
 * and then plays the chosen one. The test opens Live TV and waits for the short EPG. It then picks
 * the catch-up entry of the MENU dialog, checks how many days there are and how many rows each day
 * has, and clicks a programme of today. It builds the player from the intent that click started
 * and checks the timeshift stream is requested, and requested again after the player is recreated.
 */
package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.nextIntent;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.text;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.later;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.live;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CatchUpActivityTest {
    /**
     * Same pattern as the date row's label, so the last row's text can be compared with today
     * formatted the same way.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("d MMM, yyyy");

    /**
     * Scrolls first because findViewHolderForAdapterPosition gives null for a row that is not laid
     * out; later(0) runs the posted layout before the lookup, and the second later(0) runs
     * whatever the click posts.
     */
    static void clickRow(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        later(0);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        later(0);
    }

    @Test
    public void catchUpListsPastProgrammesByDayAndPlaysTheChosenOne() {
        LiveActivity live = live();
        // Each check of the condition advances the main looper 500 ms, so the EPG ticker gets time
        // to fill the fourth title before the test goes on.
        waitFor(() -> { later(500); return !text(live, R.id.fourthTitle).isEmpty(); });
        menu(live, 2);
        CatchUpActivity catchUp = next(live);
        RecyclerView dates = catchUp.findViewById(R.id.dateRecyclerView);
        RecyclerView programmes = catchUp.findViewById(R.id.epg_recyclerview);
        waitFor(() -> dates.getAdapter().getItemCount() > 0);
        // three archived days and today, up to the programme airing now
        assertEquals(4, dates.getAdapter().getItemCount());
        // The first day is shown first and has 24 rows, one programme per hour.
        assertEquals(24, programmes.getAdapter().getItemCount());
        clickRow(dates, 3);
        int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
        // Today stops at the programme airing now: at 14:xx the hour is 14, which gives rows 00:00
        // through 14:00, so 15.
        assertEquals(hour + 1, programmes.getAdapter().getItemCount());
        assertEquals(DAY.format(new Date()), ((android.widget.TextView) dates.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_date)).getText().toString());

        clickRow(programmes, 0);
        // Robolectric does not launch started activities by itself, so the player is built from
        // the intent the programme click started.
        ActivityController<LivePlayerActivity> player = Robolectric.buildActivity(LivePlayerActivity.class, nextIntent(catchUp)).setup();
        // Row 0 of today is the programme at midnight, so the path has today's date, hour 00 and
        // minute 00, and stream 101.
        String path = "/timeshift/demo/demo/60/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ":00-00/101.ts";
        waitFor(() -> server().requests().contains(path));
        // recreated from its saved state, it plays again
        player.recreate();
        // The same path must now appear twice in the request log, once from the first start and
        // once from the recreated player.
        waitFor(() -> Collections.frequency(server().requests(), path) == 2);
    }
}
