/*
 * Tests the guide download that the home screen starts on load. download runs the service as the
 * system would, and events reads the stored rows back by channel id. The first test follows the
 * status field through stopSelf and destroy, and checks the account's guide from the test panel.
 * The second points the server URL at a local server serving a hand-made XMLTV document. It checks
 * time offsets, case-insensitive ids, gap rows and the replacement of the earlier guide.
 */
package com.mivemex.enoplayerstbpro.service;

import static com.mivemex.enoplayerstbpro.AppTestSupport.home;
import static com.mivemex.enoplayerstbpro.AppTestSupport.server;
import static com.mivemex.enoplayerstbpro.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivemex.enoplayerstbpro.activities.HomeActivity;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpgDownloadServiceTest {

    /** Runs the started service as the system would, up to its stopSelf; the caller destroys it. */
    public static IntentServiceController<EpgDownloadService> download(Intent intent) {
        // Flags 0 and start id 1 are what the system would pass for a first start.
        IntentServiceController<EpgDownloadService> controller = Robolectric.buildIntentService(EpgDownloadService.class, intent).create();
        controller.startCommand(0, 1);
        // The download finishes asynchronously, so this polls until the service stops itself.
        // destroy is left to the caller, so the status can be checked on both sides of it.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    private static List<EpgEventModel> events(HomeActivity home, String epgChannelId) {
        // getEpgEvents is given a channel that carries only the id to look up.
        EPGChannel channel = new EPGChannel();
        channel.setId(epgChannelId);
        return GetRealmModels.getEpgEvents(home, channel);
    }

    @Test
    public void loadStartsDownloadThatStoresTheAccountsGuide() {
        HomeActivity home = home();
        Intent intent = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(EpgDownloadService.class.getName(), intent.getComponent().getClassName());
        IntentServiceController<EpgDownloadService> controller = download(intent);
        // The status is still DOWNLOADING after stopSelf; only destroy moves it to DOWNLOADED.
        assertEquals(EpgDownloadService.BROADCAST_EPG_DOWNLOADING, EpgDownloadService.currentDownload_status);
        controller.destroy();
        assertEquals(EpgDownloadService.BROADCAST_EPG_DOWNLOADED, EpgDownloadService.currentDownload_status);

        // The panel answers xmltv.php only to the posted username and password of the account
        assertTrue(server().requests().contains("/xmltv.php?"));
        List<EpgEventModel> events = events(home, "worldnews.demo");
        long now = System.currentTimeMillis();
        // This holds because the panel's schedule runs from three days ago to the end of tomorrow,
        // so some slot covers now.
        assertTrue(events.stream().anyMatch(e -> e.getStart_time() <= now && now < e.getEnd_time()));
        assertTrue(events.stream().allMatch(e -> e.getEpg_channel_id().equals("worldnews.demo")));
        assertEquals("Morning Briefing", events.get(0).getProgramme_title());
        assertEquals("The headlines of the day with live reports.", events.get(0).getProgramme_desc());
    }

    @Test
    public void xmltvTimesChannelIdsAndGapsBetweenProgrammes() throws Exception {
        HomeActivity home = home();
        Intent intent = shadowOf(home.getApplication()).getNextStartedService();
        // A first download fills the store, so the run below can be seen replacing it.
        download(intent).destroy();
        assertFalse(events(home, "worldnews.demo").isEmpty());
        String xml = "<tv><programme start=\"20240101200000 +0200\" stop=\"20240101210000 +0200\" channel=\"Mixed.Case\">"
                + "<title>First</title><desc>One</desc></programme>"
                + "<programme start=\"20240101213000 +0200\" stop=\"20240101220000 +0200\" channel=\"Mixed.Case\"><title>Second</title></programme>"
                + "<programme start=\"20240101220000 +0200\" stop=\"20240101230000 +0200\" channel=\"Mixed.Case\"><title>Third</title></programme>"
                + "<programme start=\"bad\" stop=\"20240101230000 +0000\" channel=\"other\"><title>Odd</title></programme></tv>";
        // Port 0 lets the system pick a free port, which is read back to build the server URL.
        HttpServer panel = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        panel.createContext("/", ex -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        panel.start();
        try {
            // This server answers any path with the XML, so whatever URL the service builds from
            // the server URL reaches it.
            new SharedPreferenceHelper(home).setSharedPreferenceServerUrl("http://127.0.0.1:" + panel.getAddress().getPort());
            download(intent).destroy();
        } finally {
            panel.stop(0);
        }

        // Ids are matched without case; times keep their offset; a gap within a channel becomes a row
        List<EpgEventModel> events = events(home, "MIXED.case");
        // Four rows: First, a filler for the 21:00 to 21:30 gap, Second, and Third. Third starts
        // right as Second stops, so no filler comes before it.
        assertEquals(4, events.size());
        long first = 1704132000000L; // 2024-01-01 18:00 UTC
        long hour = 3600000L;
        assertEquals(first, events.get(0).getStart_time());
        assertEquals("One", events.get(0).getProgramme_desc());
        assertEquals("No Programme Found.", events.get(1).getProgramme_title());
        // The filler spans the gap exactly, from First's stop at first + 1 h to Second's start at
        // first + 1.5 h.
        assertEquals(first + hour, events.get(1).getStart_time());
        assertEquals(first + hour + hour / 2, events.get(1).getEnd_time());
        assertEquals("Second", events.get(2).getProgramme_title());
        assertEquals("Third", events.get(3).getProgramme_title());
        // An unreadable time is stored as -1, and the guide stored before is replaced
        assertEquals(-1, events(home, "other").get(0).getStart_time());
        assertTrue(events(home, "worldnews.demo").isEmpty());
    }
}
