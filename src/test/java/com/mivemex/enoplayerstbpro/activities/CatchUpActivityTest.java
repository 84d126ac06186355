package com.mivemex.enoplayerstbpro.activities;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.next;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.start;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.later;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.live;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.menu;
import static com.mivemex.enoplayerstbpro.activities.LiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CatchupModel;
import com.mivemex.enoplayerstbpro.models.EPGEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatchUpActivityTest {
    static final SimpleDateFormat DAY = new SimpleDateFormat("d MMM, yyyy");
    static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static void clickRow(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        later(0);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        later(0);
    }

    static EPGEvent event(String title, long start, long end) {
        EPGEvent event = new EPGEvent();
        event.setTitle(title);
        event.setT_time(STAMP.format(new Date(start)));
        event.setT_time_to(STAMP.format(new Date(end)));
        event.setStart_timestamp("" + start / 1000);
        return event;
    }

    @Test
    public void catchUpListsPastProgrammesByDayAndPlaysTheChosenOne() {
        LiveActivity live = live();
        waitFor(() -> { later(500); return !text(live, R.id.fourthTitle).isEmpty(); });
        menu(live, 2);
        CatchUpActivity catchUp = next(live);
        RecyclerView dates = catchUp.findViewById(R.id.dateRecyclerView);
        RecyclerView programmes = catchUp.findViewById(R.id.epg_recyclerview);
        waitFor(() -> dates.getAdapter().getItemCount() > 0);
        // three archived days and today, up to the programme airing now
        assertEquals(4, dates.getAdapter().getItemCount());
        assertEquals(24, programmes.getAdapter().getItemCount());
        clickRow(dates, 3);
        int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
        assertEquals(hour + 1, programmes.getAdapter().getItemCount());
        assertEquals(DAY.format(new Date()), ((android.widget.TextView) dates.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_date)).getText().toString());

        clickRow(programmes, 0);
        assertTrue(next(catchUp) instanceof LivePlayerActivity);
        String path = "/timeshift/demo/demo/60/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ":00-00/101.ts";
        waitFor(() -> server().requests().contains(path));
    }

    @Test
    public void dayGroupingSortsCutsAtNowAndKeepsToday() throws Exception {
        CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class).get();
        Method grouping = CatchUpActivity.class.getDeclaredMethod("getCatchupModels", List.class);
        grouping.setAccessible(true);
        long now = System.currentTimeMillis(), day = 86400000L;
        List<EPGEvent> events = new ArrayList<>(Arrays.asList(
                event("future", now + 60000, now + 120000),
                event("today", now - 60000, now + 60000),
                event("yesterday", now - day, now - day + 60000),
                event("two days ago", now - 2 * day, now - 2 * day + 60000)));
        @SuppressWarnings("unchecked")
        List<CatchupModel> days = (List<CatchupModel>) grouping.invoke(catchUp, events);
        assertEquals(3, days.size());
        assertEquals(DAY.format(new Date(now - 2 * day)), days.get(0).getName());
        assertEquals("yesterday", days.get(1).getEpgEvents().get(0).getTitle());
        assertEquals(DAY.format(new Date(now)), days.get(2).getName());
        assertEquals(1, days.get(2).getEpgEvents().size());
        assertEquals("today", days.get(2).getEpgEvents().get(0).getTitle());
        assertTrue(((List<?>) grouping.invoke(catchUp, new ArrayList<EPGEvent>())).isEmpty());
    }

    @Test
    public void timeshiftUrlTakesStartAndWholeMinutesOfStoredProgramme() {
        home();
        SharedPreferenceHelper helper = new SharedPreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication());
        EPGEvent event = new EPGEvent();
        event.setT_time("2026-01-02 20:00:00");
        event.setT_time_to("2026-01-02 21:30:40");
        helper.setSharedPreferenceCatchUpModel(event);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LivePlayerActivity.class);
        intent.putExtra("stream_id", "7");
        start(intent);
        waitFor(() -> server().requests().contains("/timeshift/demo/demo/90/2026-01-02:20-00/7.ts"));
    }
}
