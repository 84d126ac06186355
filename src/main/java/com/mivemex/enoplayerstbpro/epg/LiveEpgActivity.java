/*
 * Shows a live TV screen that pairs a player fragment with an EPG grid for the live category saved
 * in preferences. onCreate binds the views and loads that category's channels and their EPG
 * events. It also registers a receiver for EPG download broadcasts and starts a one-second poll of
 * EpgDownloadService; both reload the list once a download is no longer in progress. Clicks and
 * selections in EPGView update the info bar and play channels through ExtendExoplayerFragment.
 * is_full switches the layout between split view and a full-screen player, and changes what D-pad
 * up/down and back do; channel_pos, channelList and currentPlayingChannel are shared by the
 * listener, the key handling and playback.
 */
package com.mivemex.enoplayerstbpro.epg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.LiveChannelWithEpgModel;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.player.exo.ExtendExoplayerFragment;
import com.mivemex.enoplayerstbpro.service.EpgDownloadService;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveEpgActivity extends AppCompatActivity {
    ConstraintLayout container;
    private ProgressBar progress_main;
    private ImageView btn_back;
    private TextView text_header_group_name, epg_text_no_information, epg_current_programme_time, epg_current_programme_name, live_current_epg_description;
    private RelativeLayout rl_epg_detail, rl_upper;
    private FrameLayout fl_bottom;
    private ProgressBar epg_progressBar;
    private EPGView epg_view;

    /**
     * Runs only the EPG status poll; onPause and onStop clear everything posted to it, and only
     * onCreate posts it again.
     */
    private Handler broadCastHandler = new Handler();

    /**
     * Keyed by group name; when non-empty, setChannelList takes the channel list from here instead
     * of querying the database.
     */
    public HashMap<String,List<LiveChannelWithEpgModel>> map;
    List<LiveChannelWithEpgModel> channelList;
    /**
     * Stays null until the first non-empty channel list is loaded, which then defaults it to the
     * first channel.
     */
    public LiveChannelWithEpgModel currentPlayingChannel = null;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    private String currentlySelectedGroupName ="";
    /**
     * Index into liveCategories, read from shared preferences in bindData.
     */
    private int category_pos=0;
    /**
     * Index into channelList; key navigation moves it, and playChannel passes it to
     * setRecentChannels, so it must be set before playChannel is called.
     */
    private int channel_pos=0;
    /**
     * URL of the last channel passed to playChannel; onDoubleClick compares against it to detect
     * the channel already playing.
     */
    private String content_url ="";
    private String category_id;
    private List<CategoryModel> liveCategories;
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    /**
     * 6000 ms before task runs after the last showBannerFooterScreenDelay call.
     */
    public int DELAY_SHOW_FOOTER = 1000 * 6;
    Runnable task ;
    Handler handler = new Handler();
    /**
     * Mirrors the last value passed to setFullScreen.
     */
    boolean is_full =false;
    private SimpleDateFormat simpleDateFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_epg_acitivity);
        simpleDateFormat = Constants.getEPGTimeFormat();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Applies the background for the theme index saved in preferences.
        appInfoModel.setupBackgroundActivity(this,sharedPreferenceHelper.getSharedPreferenceThemePosition());
        bindViews();
        bindData();
        controlHandlers();
        sendBroadCastFromEPGService();
    }

    private void bindViews() {
        container  = findViewById(R.id.fullContainer);
        btn_back = findViewById(R.id.image_logo);
        text_header_group_name = findViewById(R.id.epg_group_name1);
        epg_text_no_information = findViewById(R.id.epg_text_no_information);
        rl_epg_detail = findViewById(R.id.rl_epg_detail);
        epg_current_programme_time = findViewById(R.id.epg_current_programme_time);
        epg_current_programme_name = findViewById(R.id.epg_current_programme_name);
        live_current_epg_description = findViewById(R.id.live_current_epg_description);
        epg_view = findViewById(R.id.epg_view);
        epg_progressBar = findViewById(R.id.epg_progressBar);
        progress_main = findViewById(R.id.progress_main);
        rl_upper = findViewById(R.id.rl_upper);
        fl_bottom = findViewById(R.id.fl_bottom);

        // On non-TV devices, tapping the player area in split view enters full screen; in full
        // screen it restarts the footer timer instead.
        rl_upper.setOnClickListener(view -> {
            if (!Utils.checkIsTelevision(this)){
                if (is_full) {
                    showBannerFooterScreenDelay(currentPlayingChannel);
                }else {
                    setFullScreen(true);
                }
            }

        });
        btn_back.setOnClickListener(view -> {
            exoPlayerFragment.releaseMediaPlayer();
            finish();
        });
        epg_view.setOnActionListener(epgListener);
        // Puts the shared player fragment into the player_view container, replacing anything
        // already there.
        loadFragment(exoPlayerFragment);
        task = () -> {

        };
        // The screen always starts in split view.
        setFullScreen(false);
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.player_view, fragment);
        transaction.commit();
    }
    /**
     * Removing the pending task before reposting means repeated calls restart the 6-second
     * countdown rather than queue several runs.
     */
    public void showBannerFooterScreenDelay(LiveChannelWithEpgModel liveChannelWithEpgModel) {
        try {
            if (task != null) {
                handler.removeCallbacks(task);
            }
            handler.postDelayed(task, DELAY_SHOW_FOOTER);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Moves three guidelines to switch layouts: full screen sets them to 0, 1 and 0, split view to
     * 0.1, 0.4 and 0.65. Split view also adds 10 px of side padding to the player area.
     */
    private void setFullScreen( boolean is_full) {
        this.is_full = is_full;
        ConstraintSet set = new ConstraintSet();
        set.clone(container);

        if (is_full) {
            set.setGuidelinePercent(R.id.guideline, 0.0f);
            set.setGuidelinePercent(R.id.guideline1, 1.0f);
            set.setGuidelinePercent(R.id.guideline2, 0.0f);
        }else{
            set.setGuidelinePercent(R.id.guideline, 0.1f);
            set.setGuidelinePercent(R.id.guideline1, 0.4f);
            set.setGuidelinePercent(R.id.guideline2, 0.65f);
        }

        set.applyTo(container);
        if (is_full) {
            rl_upper.setPadding(0,0,0,0);
        }else{
            rl_upper.setPadding(10,0,10,0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.FullScreenCall(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release happens in onStop above API 23 and in onPause at 23 or below, so each stop cycle
        // releases the player once.
        if (Util.SDK_INT > 23) {
            exoPlayerFragment.releaseMediaPlayer();
        }

        handler.removeCallbacks(task);
        broadCastHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            exoPlayerFragment.releaseMediaPlayer();
        }

        handler.removeCallbacks(task);
        broadCastHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in controlHandlers, which runs once from onCreate.
        unregisterReceiver(playerReceiver);
    }
    /**
     * Reveals the player and bottom panel only if a channel was already playing; assumes the saved
     * category_pos is a valid index into live_categories_filter.
     */
    private void bindData() {
        if (currentPlayingChannel != null) {
            progress_main.setVisibility(View.GONE);
            rl_upper.setVisibility(View.VISIBLE);
            fl_bottom.setVisibility(View.VISIBLE);
        }
        liveCategories = IboPlayerAPP.live_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        category_id = liveCategories.get(category_pos).getId();
        currentlySelectedGroupName = liveCategories.get(category_pos).getName();
        setChannelList(currentlySelectedGroupName, category_id);
    }
    /**
     * Takes one of two paths. With a non-empty map, it only swaps the grid's list and reselects
     * the playing channel. Otherwise it queries the channels, attaches their EPG events, picks the
     * first channel if none is playing and resets channel_pos to 0; an empty result shows the
     * no-information text.
     */
    private void setChannelList( String currentlySelectedGroupName, String id) {
        if (currentlySelectedGroupName != null) {
            text_header_group_name.setText(currentlySelectedGroupName);
            if (map != null &&map.size() > 0) {
                channelList = map.get(currentlySelectedGroupName);
                epg_view.setEpgList(channelList);
                epg_view.selectCurrentSelected(currentPlayingChannel);
            } else {
                epg_progressBar.setVisibility(View.VISIBLE);
                epg_view.setVisibility(View.GONE);
                epg_text_no_information.setVisibility(View.GONE);
                // The progress bar shown above stays until this query and setEpgEvents finish.
                channelList = GetRealmModels.getLiveChannelByCategory(this, id);
                if (channelList.size() > 0) {
                    setEpgEvents();
                    epg_progressBar.setVisibility(View.GONE);
                    epg_view.setVisibility(View.VISIBLE);
                    epg_view.setEpgList(channelList);
                    if (currentPlayingChannel == null) {
                        currentPlayingChannel = channelList.get(0);
                    }
                    channel_pos =0;
                    epg_view.selectCurrentSelected(currentPlayingChannel);
                } else {
                    epg_text_no_information.setVisibility(View.VISIBLE);
                    epg_view.setVisibility(View.GONE);
                }
            }

        }
    }
    /**
     * Issues one EPG query per channel, for example 40 queries for 40 channels, and stores each
     * result on its channel model in place.
     */
    private void setEpgEvents() {
        for (int i = 0; i < channelList.size(); i++) {
            List<EpgEventModel> epgEvents = GetRealmModels.getEpgEvents(this, channelList.get(i).getLiveTVModel());
            channelList.get(i).setEpg_list(epgEvents);
        }
    }
    /**
     * onClick acts only on a non-null event. onSelected only refreshes the info bar, and
     * onLongClick just records the position.
     */
    private EPGView.performActionOnEvent epgListener = new EPGView.performActionOnEvent() {
        @Override
        public void onClick(int position,EpgEventModel eventModel) {
            if (eventModel != null) {
                channel_pos = position;
                currentPlayingChannel = channelList.get(position);
                playChannel(currentPlayingChannel);
                setLiveTVInfoBar(eventModel);
            }
        }

        @Override
        public void onDoubleClick(int position, EpgEventModel eventModel) {
            currentPlayingChannel = channelList.get(position);
            channel_pos = position;
            // Double click on the channel already playing switches to full screen
            if (content_url.equalsIgnoreCase(Utils.getLiveChannelUrl(LiveEpgActivity.this,currentPlayingChannel.getLiveTVModel()))) {
                setFullScreen(true);
            }
            else {
                playChannel(currentPlayingChannel);
                if (eventModel != null) {
                    setLiveTVInfoBar(eventModel);
                }
            }
        }

        @Override
        public void onSelected(int position, EpgEventModel eventModel) {
            channel_pos = position;
            if (eventModel != null) {
                setLiveTVInfoBar(eventModel);
            }
        }

        @Override
        public void onLongClick(int position) {
            channel_pos = position;
        }
    };
    public void setRecentChannels (int position) {
        // Records the stream id of the channel at the given index into channelList.
        GetRealmModels.setRecentChannel(this, channelList.get(position).getLiveTVModel().getStream_id());
    }
    private void setLiveTVInfoBar(EpgEventModel eventModel) {
        if (eventModel != null) {
            epg_current_programme_name.setText(eventModel.getProgramme_title());
            live_current_epg_description.setText(eventModel.getProgramme_desc());
            // Both ends use the EPG time format from Constants, giving text of the form "start -
            // end".
            epg_current_programme_time.setText(String.format("%s - %s", simpleDateFormat.format(eventModel.getStart_time()), simpleDateFormat.format(eventModel.getEnd_time())));
        }
    }
    private void controlHandlers() {
        IntentFilter intentFilter = new IntentFilter();
        // These two action strings are also the values polled from
        // EpgDownloadService.currentDownload_status.
        intentFilter.addAction("com.mivemex.enoplayerstbpro.epg_downloading");
        intentFilter.addAction("com.mivemex.enoplayerstbpro.epg_downloaded");
        registerReceiver(playerReceiver, intentFilter);
    }

    private void sendBroadCastFromEPGService() {
        broadCastHandler.postDelayed(broadCastRunnable,1000);
    }

    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        int i = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are ignored.
            if (!(intent == null || intent.getAction() == null)) {
                if (intent.getAction().equals("com.mivemex.enoplayerstbpro.epg_downloading")) {
                    progress_main.setVisibility(View.VISIBLE);
                    rl_upper.setVisibility(View.GONE);
                    fl_bottom.setVisibility(View.GONE);
                    Toast.makeText(LiveEpgActivity.this, "EPG is downloading...", Toast.LENGTH_SHORT).show();
                } else if (intent.getAction().equals("com.mivemex.enoplayerstbpro.epg_downloaded")) {
                    progress_main.setVisibility(View.GONE);
                    rl_upper.setVisibility(View.VISIBLE);
                    fl_bottom.setVisibility(View.VISIBLE);
                    // A finished download reloads the category so the newly stored EPG events
                    // reach the grid.
                    bindData();
                }
            }
        }
    };

    // Polls the EPG download status every second until the download is finished
    Runnable broadCastRunnable = new Runnable() {
        @Override
        public void run() {
            // Any status other than the downloading action, including the finished one, ends
            // polling and reloads the data. While downloading, the toast repeats every second.
            if (EpgDownloadService.currentDownload_status.equals("com.mivemex.enoplayerstbpro.epg_downloading")) {
                progress_main.setVisibility(View.VISIBLE);
                rl_upper.setVisibility(View.GONE);
                fl_bottom.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "EPG is downloading...", Toast.LENGTH_SHORT).show();
                broadCastHandler.postDelayed(this, 1000);
            } else {
                bindData();
                broadCastHandler.removeCallbacks(this);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up and other actions go straight to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (Utils.checkIsTelevision(this)){
                        if (!is_full){

                        }else {

                        }
                    }
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (is_full) {
                        // Channel changes stop at the ends without wrapping: with 5 channels, up
                        // at index 4 and down at index 0 leave the position unchanged. The event
                        // still goes on to default dispatch.
                        if (channel_pos < channelList.size()-1){
                            channel_pos++;
                            currentPlayingChannel = channelList.get(channel_pos);
                            playChannel(currentPlayingChannel);
                            showBannerFooterScreenDelay(currentPlayingChannel);
                        }
                    }
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        if (channel_pos > 0){
                            channel_pos--;
                            currentPlayingChannel = channelList.get(channel_pos);
                            playChannel(currentPlayingChannel);
                            showBannerFooterScreenDelay(currentPlayingChannel);
                        }
                    }
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (epg_view != null) {
                        // Left/right go straight to the EPG grid, and its result decides whether
                        // the event counts as handled.
                        return  epg_view.onKeyDown(event.getKeyCode(), event);
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                case KeyEvent.KEYCODE_BACK:
                    // In full screen, back only returns to split view and consumes the event. In
                    // split view it releases the player, finishes and then falls through to
                    // default dispatch.
                    if (is_full) {
                        setFullScreen(false);
                        return true;
                    } else {
                        exoPlayerFragment.releaseMediaPlayer();
                        finish();
                    }
                    // falls through
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }
    private void playChannel(LiveChannelWithEpgModel epgModel) {
        try {
            // content_url is updated before playback starts, so a double-click matches this
            // channel even if playback fails.
            content_url = Utils.getLiveChannelUrl(this, epgModel.getLiveTVModel());
            exoPlayerFragment.releaseMediaPlayer();
            List<MediaItem> mediaItemList = new ArrayList<>();
            // The content type is inferred from the URI alone, and its adaptive MIME type is set
            // on the item; for non-adaptive streams ExoPlayer returns null here, leaving the type
            // unset.
            String adaptiveMimeTypeForContentType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
            MediaItem.Builder builder = new MediaItem.Builder();

            builder.setUri(Uri.parse(content_url))
                    .setMediaMetadata(
                            new MediaMetadata.Builder()
                                    .setTitle("title")
                                    .build()
                    )
                    .setMimeType(adaptiveMimeTypeForContentType);

            mediaItemList.add(builder.build());
            exoPlayerFragment.setContext(this);
            exoPlayerFragment.playVideo(mediaItemList);
            // Any exception before this point ends the method without recording the channel as
            // recent.
            setRecentChannels(channel_pos);
        } catch (Exception e) {
        }
    }
}
