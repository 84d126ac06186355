/*
 * Shows the catch-up guide for one stream. It takes stream_id and image_url from the launching
 * intent and fetches the stream's full listing on an IO thread. The events are grouped into
 * per-day CatchupModel entries for the date list. Picking a day swaps the program list. The
 * program adapter's second callback refreshes the header through setDescription, and its first
 * saves the chosen event in shared preferences and opens LivePlayerActivity for the same stream.
 * getEpg only reads fields off the main thread; the adapters and header views are changed in the
 * main-thread subscriber and the adapter callbacks.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.DateAdapter;
import com.mivemex.enoplayerstbpro.adapter.ProgramsCatchUpAdapter;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CatchupModel;
import com.mivemex.enoplayerstbpro.models.EPGEvent;
import com.mivemex.enoplayerstbpro.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatchUpActivity extends AppCompatActivity {
    private String TAG = this.getClass().getSimpleName();
    private Disposable epgSubscription;
    private ProgramsCatchUpAdapter liveTvProgramsAdapter;
    private DateAdapter dateAdapter;
    /**
     * Turns a program's offset-shifted start into the day key used by getCatchupModels. The same
     * text becomes the CatchupModel name, so two programs share a group exactly when their
     * formatted strings match.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    private TextView duration, title, content;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * Both come from intent extras and are passed on unchanged to LivePlayerActivity; stream_id is
     * also the key for the guide request.
     */
    String stream_id = "";
    String image_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(CatchUpActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        Utils.FullScreenCall(CatchUpActivity.this);

        stream_id = getIntent().getStringExtra("stream_id");
        image_url = getIntent().getStringExtra("image_url");
        RecyclerView dateRecyclerView = findViewById(R.id.dateRecyclerView);
        RecyclerView epgRecyclerView = findViewById(R.id.epg_recyclerview);
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        epgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ImageView current_channel_image = findViewById(R.id.current_channel_image);
        // If Glide throws while starting the URL load, the catch loads the bundled TV icon
        // directly. The placeholder and error drawables cover slow or failed URL loads.
        try {
            Glide.with(this)
                    .load(image_url)
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(current_channel_image);
        } catch (Exception e) {
            Glide.with(this)
                    .load(R.drawable.ic_smart_tv_svg)
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(current_channel_image);
        }

        duration = findViewById(R.id.textView4);
        title = findViewById(R.id.textView7);
        content = findViewById(R.id.textView8);
        // The first callback handles a click: it stores the chosen event as the catch-up model
        // before starting the player, and the intent itself carries only stream_id and image_url.
        // Both callbacks return null to satisfy the callback return type.
        liveTvProgramsAdapter = new ProgramsCatchUpAdapter(new ArrayList<>(), (position, epgEvent) -> {
            sharedPreferenceHelper.setSharedPreferenceCatchUpModel(epgEvent);
            Intent intent = new Intent(CatchUpActivity.this, LivePlayerActivity.class);
            intent.putExtra("stream_id", stream_id);
            intent.putExtra("image_url", image_url);
            startActivity(intent);
            return null;
        }, (position, epgEvent) -> {
            setDescription(epgEvent);
            return null;
        });
        dateAdapter = new DateAdapter(new ArrayList<>(), (catchupModel, unit) -> {
            // The swap is posted to the looper of the thread that built the Handler, which is the
            // main thread here. It therefore runs after the date adapter's callback returns rather
            // than inside it.
            new Handler().post(() -> {
                liveTvProgramsAdapter.setEpgModels(catchupModel.getEpgEvents());
            });
            return null;
        });
        dateRecyclerView.setAdapter(dateAdapter);
        epgRecyclerView.setAdapter(liveTvProgramsAdapter);

        // getEpg turns every failure into an empty list, so the subscriber gets either events or
        // nothing. With no past events no day group is built, and both lists keep their empty
        // starting data.
        epgSubscription = Observable.fromCallable(this::getEpg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(epgEvents ->
                {
                    List<CatchupModel> catchupModels = getCatchupModels(epgEvents);
                    if (catchupModels.size() > 0) {
                        liveTvProgramsAdapter.setEpgModels(catchupModels.get(0).getEpgEvents());
                        dateAdapter.setList(catchupModels);
                        // getCatchupModels sorted epgEvents in place, so index 0 is the earliest
                        // program, which is also the first entry of the first day group.
                        setDescription(epgEvents.get(0));
                    }
                });
    }


    @Override
    public void onStop() {
        super.onStop();
        // The guide is requested once, from onCreate, so a load in progress is dropped only when
        // the screen is finishing; a screen that only stops gets its lists when it returns.
        if (isFinishing() && epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes whatever onStop left running, for example when the activity is destroyed
        // without finishing.
        if (epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();
    }


    /**
     * This blocking call runs off the main thread. It requests every guide entry for stream_id
     * with the stored username and password, strips non-ASCII characters, and parses the
     * epg_listings array. A response containing null_error_response, a JSONException or any other
     * exception yields an empty list. One entry missing a key drops the whole list, because
     * getString throws out of the loop.
     */
    private List<EPGEvent> getEpg() {
        try {
            String response = IboPlayerAPP.instance.getApiClient().getAllEPGOfStream(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), "" + stream_id);
            Log.e(this.getClass().getSimpleName(), response);
            response = response.replaceAll("[^\\x00-\\x7F]", "");
            if (!response.contains("null_error_response")) {
                try {
                    JSONArray epg_listings = new JSONObject(response).getJSONArray("epg_listings");
                    List<EPGEvent> _List = new ArrayList<>();
                    for (int i = 0; i < epg_listings.length(); i++) {
                        JSONObject epg_listings_json = epg_listings.getJSONObject(i);
                        EPGEvent epgEvents = new EPGEvent();
                        epgEvents.setId(epg_listings_json.getString("id"));
                        epgEvents.setEpg_id(epg_listings_json.getString("epg_id"));
                        // Title and description arrive as Base64; the decoded bytes become a
                        // String in the platform default charset. The earlier non-ASCII stripping
                        // leaves Base64 text intact, since that alphabet is ASCII.
                        epgEvents.setTitle(new String(Base64.decode(epg_listings_json.getString("title"), Base64.DEFAULT)));
                        epgEvents.setT_time(epg_listings_json.getString("start"));
                        epgEvents.setT_time_to(epg_listings_json.getString("end"));
                        epgEvents.setDec(new String(Base64.decode(epg_listings_json.getString("description"), Base64.DEFAULT)));
                        epgEvents.setChannel_id(epg_listings_json.getString("channel_id"));
                        epgEvents.setStart_timestamp(epg_listings_json.getString("start_timestamp"));
                        epgEvents.setStop_timestamp(epg_listings_json.getString("stop_timestamp"));
                        _List.add(epgEvents);
                    }
                    return _List;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            } else
                return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sorts list by start time then groups programs by day and set in catchup model
     * and it will return multiple catchups of each day in a list
     */
    private List<CatchupModel> getCatchupModels(List<EPGEvent> list) {
        // This sorts the caller's list in place, so the onCreate subscriber sees the same order
        // afterwards. Start timestamps are compared as strings, so the order is text order.
        Collections.sort(list, (epgEvent, t1) -> epgEvent.getStart_timestamp().compareTo(t1.getStart_timestamp()));


        List<CatchupModel> catchupModels = new ArrayList<>();
        String last = null;
        List<EPGEvent> epg = new ArrayList<>();
        Date today = new Date();
        for (EPGEvent epgEvent : list) {
            Date temp = new Date();
            // The shift is in milliseconds, because setTime takes milliseconds. Example: programs
            // late on day A and early on day B format to different keys, so the day-B program
            // closes day A's group and opens a new one.
            temp.setTime(epgEvent.getStartTime().getTime() + (IboPlayerAPP.SEVER_OFFSET));

            String current = simpleDateFormat.format(temp);
            // Only the first iteration takes this branch; it seeds the day key.
            if (last == null) {
                last = current;
                epg = new ArrayList<>();
                Log.e("FragmentCatchupDetail", "initialize");
            }

            // A new day stores the finished day's group; the last group is stored after the loop.
            if (!current.equals(last)) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(last);
                catchupModel.setEpgEvents(epg);
                Log.e("FragmentCatchupDetail", last + " " + epg.size());
                catchupModels.add(catchupModel);

                epg = new ArrayList<>();
                last = current;
            }

            // Now is the device clock, compared with the offset-shifted start. The future check
            // follows the day-change step. A first future program on a new day therefore still
            // stores the previous day and leaves epg empty, and that empty group is skipped after
            // the loop. Example: events at A 22:00, B 01:00 and B 05:00 with now at B 03:00 give
            // groups A [22:00] and B [01:00].
            if (today.before(temp)) {
                // Stop at the first program that starts after now
                break;
            } else {
                epg.add(epgEvent);
            }
        }
        // The group in progress (today's programmes up to now) ends with the loop, not with a day
        // change, so it is stored here.
        if (!epg.isEmpty()) {
            CatchupModel catchupModel = new CatchupModel();
            catchupModel.setName(last);
            catchupModel.setEpgEvents(epg);
            catchupModels.add(catchupModel);
        }
        return catchupModels;
    }

    // Set header and program description
    private void setDescription(EPGEvent epgEvent) {
        Log.e(TAG, "initialize header by changing program");
        // The local format below shadows the day-key field. The header shows month, day and start
        // time, then only the end time, following the pattern MMM d, HH:mm - HH:mm.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, HH:mm");

        if (epgEvent != null) {
            Log.e(TAG, epgEvent.getStart_timestamp());

            Date from = new Date();
            // Both ends get the same server offset as the day grouping, so the header agrees with
            // the date list.
            from.setTime(epgEvent.getStartTime().getTime() + (IboPlayerAPP.SEVER_OFFSET));

            Date to = new Date();
            to.setTime(epgEvent.getEndTime().getTime() + (IboPlayerAPP.SEVER_OFFSET));

            duration.setText(new StringBuilder().append(simpleDateFormat.format(from)).append(" - ").append(timeFormat.format(to)).toString());
            title.setText(epgEvent.getTitle());
            content.setText(epgEvent.getDec());
        } else {
            // A null event shows a dash, the no_information string and an empty body, replacing
            // the previous program's text.
            duration.setText("-");
            title.setText(getString(R.string.no_information));
            content.setText("");
        }
    }
}
