/*
 * Downloads the programme guide XML for the saved server account on the worker thread of an
 * IntentService, parses it into EPGModel rows and replaces the whole EPGModel table in a Realm
 * database with them. onHandleIntent opens the Realm, marks the shared static status as
 * downloading and starts a broadcast of that status that repeats every second, then runs
 * backgroundTask, which fetches the XML with OkHttp and hands the body to parseEpgXml. parseEpgXml
 * builds the list, adds placeholder entries for gaps within a channel, writes everything in one
 * transaction and records today's date in preferences. onDestroy sets the status back to
 * downloaded, broadcasts it once and stops the repeating broadcast.
 */
package com.mivemex.enoplayerstbpro.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.EPGModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpgDownloadService extends IntentService {
    public static final String BROADCAST_EPG_DOWNLOADED = "com.mivemex.enoplayerstbpro.epg_downloaded";
    public static final String BROADCAST_EPG_DOWNLOADING = "com.mivemex.enoplayerstbpro.epg_downloading";
    /**
     * Public and static, so it can be read from anywhere in the process. It is set to downloading
     * when work starts and back to downloaded in onDestroy, and each broadcast uses its current
     * value as the intent action.
     */
    public static String currentDownload_status = BROADCAST_EPG_DOWNLOADED;
    /**
     * Set in the constructor to the service itself and passed to SharedPreferenceHelper in
     * onHandleIntent.
     */
    private EpgDownloadService mContext;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Opened for each intent in onHandleIntent and used by parseEpgXml. It is closed at the end of
     * onHandleIntent, so parseEpgXml must only run inside that window.
     */
    private Realm realm;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * the runnable runs there rather than on the worker thread of onHandleIntent.
     */
    private Handler broadCastHandler = new Handler();
    // Re-broadcasts the current download status every second until the service is destroyed
    Runnable broadCastRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("res_broadCastRunnable", "broadCastRunnable");
            Log.e("fetch1231_", "Success");
            Intent intent = new Intent();
            intent.setAction(currentDownload_status);
            sendBroadcast(intent);
            // Posts itself again, so broadcasts keep coming once a second until onDestroy removes
            // the callback.
            broadCastHandler.postDelayed(broadCastRunnable, 1000);
        }
    };

    public EpgDownloadService() {
        super("EpgDownloadService");
        mContext = this;
    }

    @Override
    public void onDestroy() {
        Log.e("responseEPG_onDestroy", "onDestroy");
        // The status is set before broadcasting, so the final broadcast reports completion even
        // when the download or parse failed, because backgroundTask and parseEpgXml catch their
        // own exceptions.
        currentDownload_status = BROADCAST_EPG_DOWNLOADED;
        Intent intent = new Intent();
        intent.setAction(currentDownload_status);
        sendBroadcast(intent);

        // Stops the self-reposting runnable. Without this it would keep broadcasting after the
        // service has ended.
        broadCastHandler.removeCallbacks(broadCastRunnable);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        // The same configuration is built for every intent and made the default.
        // deleteRealmIfMigrationNeeded means a schema change wipes the stored data instead of
        // migrating it.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().name("IboTV.realm")
                .schemaVersion(1L).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getInstance(realmConfiguration);
        String url = sharedPreferenceHelper.getSharedPreferenceServerUrl() + Constants.XSTREAM_EPG_CONST_PART;
        Log.e("fetch1231_Epg_url", url);
        // The status changes to downloading before the first broadcast is scheduled, so the first
        // broadcast already reports progress.
        currentDownload_status = BROADCAST_EPG_DOWNLOADING;
        Log.e("responseEPG_Runnable", "sendBroadCastFromEPGService");
        sendBroadCastFromEPGService();
        // Constants.POST selects a POST with the credentials as form fields. Any other value sends
        // a plain GET.
        backgroundTask(url, Constants.POST);
        // Runs only after the synchronous download, parse and Realm transaction have all returned.
        realm.close();
    }

    private void backgroundTask(String url_str, int requestMethod) {
        try {
            // A null URL, or one without "http" in it, is skipped with no request, and the stored
            // guide stays as it was.
            if (url_str != null && url_str.contains("http")) {
                Request.Builder builder = new Request.Builder();
                builder.url(url_str);
                if (requestMethod == Constants.POST) {
                    builder.post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", sharedPreferenceHelper.getSharedPreferenceUsername())
                            .addFormDataPart("password", sharedPreferenceHelper.getSharedPreferencePassword()).build());
                } else {
                    builder.get();
                }

                Request request = builder.build();
                // Each call builds its own client. The three-minute limits apply separately to
                // connect, read and write.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(3L, TimeUnit.MINUTES)
                        .readTimeout(3L, TimeUnit.MINUTES)
                        .writeTimeout(3L, TimeUnit.MINUTES)
                        .build();
                // execute() blocks this worker thread until a response arrives. A timeout or
                // network failure throws, and the catch below only logs it.
                Response response = okHttpClient.newCall(request).execute();
                // networkResponse() is null when OkHttp served the response without using the
                // network, so such responses are not parsed.
                if (response.networkResponse() != null && response.body() != null) {
                    int statusCode = response.networkResponse().code();
                    Log.e("responseEPG_status", String.valueOf(statusCode));
                    if (statusCode == 200 || statusCode == 401) {
                        // The whole body is read into one string in memory before parsing. An
                        // empty body is skipped and the stored data is kept.
                        String res = response.body().string();
                        if (!res.equalsIgnoreCase("")) {
                            Log.e("responseEPG_res", res);
                            parseEpgXml(res);
                        }
                    }
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("responseEPG_eeeee", String.valueOf(e));
        }
    }

    /**
     * Walks the pull-parser events once. A programme start tag creates a model from its
     * attributes, the latest text node is assigned at the end tag of title or desc, and the model
     * is appended at the programme end tag. A parser or IO error stops the method before the
     * transaction, so the previous guide stays stored.
     */
    private void parseEpgXml(String res) {
        try {
            Log.e("fetch_epg", String.valueOf(res));
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(res));
            int eventType = parser.getEventType();
            EPGModel epg = null;
            // Holds the most recent text event. title and desc read it at their own end tags.
            String text = "";
            // Counts real programmes 0, 1, 2 and so on. Placeholder rows from NoItemEvent are not
            // given a uid here.
            long uid = 0;
            List<EPGModel> epgModels = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text and document events. Only the START_TAG and END_TAG
                // branches call equalsIgnoreCase on it.
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("programme")) {
                            epg = new EPGModel();
                            epg.setUid(uid);
                            epg.setConnection_id(SharedPreferenceHelper.USER_ID);
                            // Utils.getTimeInLocalMilli returns -1 for a missing or unparsable
                            // start or stop value.
                            epg.setStart_time(Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "start")));
                            epg.setEnd_time(Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "stop")));
                            // Channel ids are stored in lower case. A programme with no channel
                            // attribute throws here, and the exception reaches backgroundTask's
                            // catch, so nothing is written.
                            epg.setEpg_channel_id(parser.getAttributeValue(null, "channel").toLowerCase());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase("programme")) {
                            if (epg != null) {
                                // Fill a gap between consecutive programmes of the same channel with a placeholder
                                if (epgModels.size() > 0) {
                                    // Example: the previous entry for channel x ends at 1000 and
                                    // this one starts at 1500, so a placeholder covering 1000 to
                                    // 1500 is added first. Only the entry just before is compared,
                                    // so gaps are filled only when programmes of one channel are
                                    // adjacent in the feed.
                                    EPGModel ePGModel = epgModels.get((epgModels.size() - 1));
                                    if (ePGModel.getEpg_channel_id().equals(epg.getEpg_channel_id()) && ePGModel.getEnd_time() < epg.getStart_time())
                                        epgModels.add(NoItemEvent(ePGModel.getEpg_channel_id(), ePGModel.getEnd_time(), epg.getStart_time()));
                                }
                                uid++;
                                epgModels.add(epg);
                            }

                        } else if (tagName.equalsIgnoreCase("title")) {
                            if (epg != null)
                                epg.setProgramme_title(text);

                        } else if (tagName.equalsIgnoreCase("desc")) {
                            if (epg != null)
                                epg.setProgramme_desc(text);
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The query is built before the transaction. Inside it, every stored EPGModel is
            // deleted regardless of connection id, and then the new list is inserted, all in one
            // transaction.
            RealmResults<EPGModel> allEpg = realm.where(EPGModel.class).findAll();
            realm.executeTransaction(realm -> {
                allEpg.deleteAllFromRealm();
                realm.insertOrUpdate(epgModels);
            });
            // Reached only after a successful write. The date is formatted as year-month-day in
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());
            sharedPreferenceHelper.setSharedPreferenceLastEpgDate(currentDate);
        } catch (XmlPullParserException e) {
            Log.e("epg1234_eee111", String.valueOf(e));
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("epg1234_eee2222", String.valueOf(e));
            e.printStackTrace();
        }
    }

    /**
     * Builds a filler entry that spans the gap between two programmes, with a fixed title and no
     * description.
     */
    private EPGModel NoItemEvent(String epg_channel_id, long startMilliseconds, long endMilliseconds) {
        EPGModel epg = new EPGModel();
        epg.setConnection_id(SharedPreferenceHelper.USER_ID);
        epg.setStart_time(startMilliseconds);
        epg.setEnd_time(endMilliseconds);
        epg.setProgramme_title("No Programme Found.");
        epg.setEpg_channel_id(epg_channel_id);
        return epg;
    }

    /**
     * The first broadcast waits one second. After that, the runnable schedules itself.
     */
    private void sendBroadCastFromEPGService() {
        broadCastHandler.postDelayed(broadCastRunnable, 1000);
    }


}
