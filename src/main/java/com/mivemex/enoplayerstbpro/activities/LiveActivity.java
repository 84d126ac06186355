/*
 * Shows the live channels of one category as a list beside an embedded ExoPlayer fragment, with a
 * programme-guide panel, a full-screen mode and a time-shift mode. Categories come from
 * IboPlayerAPP.live_categories_filter and channels from GetRealmModels. Moving the list selection
 * schedules a guide fetch 500 ms later on an RxJava io thread, while clicking a row, typing a
 * number or picking a search result builds the stream URL and hands one MediaItem to the fragment.
 * The fields channel_pos (row selected) and preview_pos (row playing), with the flags is_full and
 * is_catch, are shared by the key, click and list handlers and decide what each key does. One
 * Handler runs the delayed tasks for the guide fetch, the info-panel hide, typed numbers and
 * catch-up progress, and onPause, onStop and onDestroy cancel them all, release the player and
 * dispose the guide request.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.ChannelListAdapter;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.dialog.ConnectionDlg;
import com.mivemex.enoplayerstbpro.dialog.LiveCategoryDlg;
import com.mivemex.enoplayerstbpro.dialog.PackageDlg;
import com.mivemex.enoplayerstbpro.dialog.PinDlg;
import com.mivemex.enoplayerstbpro.dialog.SearchDlg;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.models.EPGEvent;
import com.mivemex.enoplayerstbpro.player.exo.ExtendExoplayerFragment;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button registered with setOnClickListener(this) is dispatched by view id in onClick, and
 * remote keys arrive in dispatchKeyEvent; both routes call the same channel, category and
 * time-shift helpers.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each BindView field is filled by ButterKnife.bind in onCreate, so these views are only
     * usable after setContentView and bind have run.
     */
    @BindView(R.id.ly_surface)
    RelativeLayout ly_surface;
    @BindView(R.id.info)
    View info;
    @BindView(R.id.im_epg)
    ImageView im_epg;
    @BindView(R.id.btn_search)
    Button btn_search;
    @BindView(R.id.btn_guide)
    Button btn_guide;
    @BindView(R.id.btn_fav)
    Button btn_fav;
    @BindView(R.id.btn_category_back)
    AppCompatImageView btn_category_back;
    @BindView(R.id.btn_category_fwd)
    AppCompatImageView btn_category_fwd;
    @BindView(R.id.txt_current_time)
    TextView txt_current_time;
    @BindView(R.id.txt_current_program)
    TextView txt_current_program;
    @BindView(R.id.txt_next_program_time)
    TextView txt_next_program_time;
    @BindView(R.id.txt_next_program)
    TextView txt_next_program;
    @BindView(R.id.progressBar)
    SeekBar progressBar;
    @BindView(R.id.channel_logo)
    ImageView channel_logo;
    @BindView(R.id.im_prev)
    ImageView im_prev;
    @BindView(R.id.im_next)
    ImageView im_next;
    @BindView(R.id.im_rew)
    ImageView im_rew;
    @BindView(R.id.im_fwd)
    ImageView im_fwd;
    @BindView(R.id.im_play)
    ImageView im_play;
    @BindView(R.id.im_pause)
    ImageView im_pause;
    @BindView(R.id.txt_channel_name)
    TextView txt_channel_name;
    /**
     * The four time and title pairs, read first to fourth, show up to four guide entries of the
     * selected channel and are filled in that order by printEpgData.
     */
    @BindView(R.id.fourthTime)
    TextView fourthTime;
    @BindView(R.id.fourthTitle)
    TextView fourthTitle;
    @BindView(R.id.thirdTime)
    TextView thirdTime;
    @BindView(R.id.thirdTitle)
    TextView thirdTitle;
    @BindView(R.id.secondTime)
    TextView secondTime;
    @BindView(R.id.secondTitle)
    TextView secondTitle;
    @BindView(R.id.txt_firstTime)
    TextView firstTime;
    @BindView(R.id.txt_firstTitle)
    TextView firstTitle;
    /**
     * Shows the channel number being typed on the remote; it is made visible on the first digit
     * and hidden again once the jump is resolved.
     */
    @BindView(R.id.txt_num)
    TextView txt_num;
    @BindView(R.id.fullContainer)
    ConstraintLayout main_lay;
    @BindView(R.id.channel_list)
    ListView channel_list;
    @BindView(R.id.tv_categories_view)
    TextView tv_categories_view;
    @BindView(R.id.tvNavEPG)
    TextView tvNavEPG;

    AppInfoModel appInfoModel;
    /**
     * Created once with the activity and reused: each playVideo call releases the previous stream
     * and then plays the new MediaItem on this same instance.
     */
    ExtendExoplayerFragment exoplayerFragment=new ExtendExoplayerFragment();
    SharedPreferenceHelper sharedPreferenceHelper;
    ChannelListAdapter adapter;

    /**
     * Filtered category list; category_pos indexes it and is written back to preferences whenever
     * it changes.
     */
    private List<CategoryModel> categoryModels;
    /**
     * Channels of the current category, replaced on each category change; channel_pos, preview_pos
     * and the typed-number search all index into this list.
     */
    List<EPGChannel> channels=new ArrayList<>();
    /**
     * Up to four guide entries of the selected channel, reset to an empty list when the selection
     * changes and replaced on the main thread when the fetch completes.
     */
    private List<EPGEvent> epgModelList=new ArrayList<>();
    /**
     * Whole guide of the channel, filled by getEpg when time-shift starts and searched by
     * catchUpRewind and catchUpForward to find the neighbouring programme.
     */
    private List<EPGEvent> fullEpgModels=new ArrayList<>();
    /**
     * Labels for the options dialog, loaded from R.array.package_list; entry 0 is rewritten with
     * the add or remove favourite label before each showing and after each toggle.
     */
    List<String> pkg_data;
    /**
     * Holds the most recent guide request so that onPause, onStop and onDestroy can dispose it
     * before its result reaches the views.
     */
    private Disposable epgSubscription;

    /**
     * Row that has focus or was last chosen; the favourite toggle, the logo, the channel name and
     * the catch-up screen all read the channel at this row.
     */
    int channel_pos=0;
    int category_pos;
    int epg_pos;
    /**
     * Row currently playing, or -1 before anything has played; nextChannel and previousChannel
     * step from here rather than from channel_pos.
     */
    int preview_pos=-1;
    String category_name;

    EPGChannel sel_model;
    /**
     * Stream id used for guide requests, catch-up URLs and the recent-channel record; it is
     * updated whenever a row is selected, played or jumped to.
     */
    String mStream_id;
    /**
     * Stream id of the last PlayChannel call; it stays empty until the first channel plays, and
     * the row click handler compares against it so that clicking the playing channel enters full
     * screen instead of restarting it.
     */
    String cStream_id="";
    /**
     * Digits typed so far on the remote; move_pos holds their parsed value, and both are reset
     * after a jump or when the value exceeds the channel count.
     */
    String key="";
    int move_pos=0;

    Handler handler = new Handler();
    Runnable mTicker;
    Runnable mEpgTicker;
    /**
     * Countdowns for the three self-rescheduling tickers: epg_time for the guide delay, maxTime
     * for the info-panel hide and moveTime for the typed-number jump; each run decrements its
     * counter and reposts itself until the counter is spent.
     */
    int epg_time;
    int maxTime;
    int moveTime;
    Runnable moveTicker;
    /**
     * is_full switches the layout to full-screen video and is_catch marks time-shift playback;
     * together they decide what the arrow, back, menu and favourite keys do.
     */
    boolean is_full = false;
    boolean is_catch = false;
    /**
     * True until the first onResume, which lets onResume skip restarting playback on the initial
     * launch.
     */
    boolean is_create = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(LiveActivity.this,
                sharedPreferenceHelper.getSharedPreferenceThemePosition());
        Utils.FullScreenCall(this);
        Utils.setTimeFormat(sharedPreferenceHelper.getSharedPreferenceTimeFormat());
        pkg_data =new ArrayList<>();
        // Copied into an ArrayList so that entry 0 can later be overwritten with the current
        // favourite label.
        pkg_data.addAll(Arrays.asList(getResources().getStringArray(R.array.package_list)));

        im_epg.setOnClickListener(this);
        im_prev.setOnClickListener(this);
        im_rew.setOnClickListener(this);
        im_fwd.setOnClickListener(this);
        im_next.setOnClickListener(this);
        im_play.setOnClickListener(this);
        im_pause.setOnClickListener(this);
        ly_surface.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_guide.setOnClickListener(this);

        // The saved category position indexes the shared filtered list, which is read only after
        // Utils.getLiveFilter has been given the hidden-category preference.
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = IboPlayerAPP.live_categories_filter;
        channels = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId());
        // An empty category ends the screen with an error toast.
        if (channels.size() == 0) {
            Toasty.error(this, getString(R.string.no_channels),Toast.LENGTH_SHORT).show();
            finish();
        }

        category_name=categoryModels.get(category_pos).getName();
        // A name that contains the marker !@#% is shown as the piece after the first marker, e.g.
        // "A!@#%Sports" is shown as "Sports".
        if(category_name.contains("!@#%")) category_name=category_name.split("!@#%", -1)[1];
        tv_categories_view.setText(category_name);

        tv_categories_view.setOnClickListener(v -> showCategoryDlg());

        btn_category_back.setOnClickListener(this);
        btn_category_fwd.setOnClickListener(this);

        adapter = new ChannelListAdapter(this, channels);
        // A row click first checks whether that row's stream is already playing; if it is, the
        // click only switches to full screen and nothing is restarted.
        channel_list.setOnItemClickListener((parent, view, position, id) -> {
            // On tablets, row clicks are ignored while full screen is shown, so the hidden list
            // cannot change the channel.
            if(is_full && getResources().getBoolean(R.bool.isTablet)) return;

            if(!is_create && preview_pos>=0 && preview_pos<channels.size()){
                // Before the first PlayChannel, cStream_id is empty, so no row matches and the
                // click falls through to normal playback.
                if(cStream_id.equalsIgnoreCase(channels.get(position).getStream_id())){
                    is_full=true;
                    setFull();
                    return;
                }
            }

            // Locked channels ask for the PIN unless the current category id equals
            // Constants.xxx_category_id; both the typed and the stored code are trimmed, so
            // surrounding spaces do not fail the check.
            if(channels.get(position).is_locked() && !Constants.xxx_category_id.equals(categoryModels.get(category_pos).getId())) {
                new PinDlg(this, (dlg, input) -> {
                    String code=sharedPreferenceHelper.getSharedPreferencePinCode();
                    if (input.trim().equals(code.trim())) {
                        dlg.dismiss();
                        playSelectedChannel(position);
                    } else {
                        dlg.dismiss();
                        Toasty.error(this, R.string.pin_incorrect,Toast.LENGTH_LONG).show();
                    }
                }).show();
            }
            else {
                playSelectedChannel(position);
            }
        });
        // Moving the focus only updates channel_pos and mStream_id and restarts the delayed guide
        // fetch; it does not change what plays.
        channel_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (is_full && getResources().getBoolean(R.bool.isTablet)) return;
                channel_pos = position;
                mStream_id = channels.get(channel_pos).getStream_id();
                // Cleared so that any panel refreshed before the fetch completes shows the
                // no-information state rather than the previous channel's programme.
                epgModelList = new ArrayList<>();
                // Removing the pending ticker before EpgTimer means fast scrolling only fetches
                // the guide for the row where the focus rests for 500 ms.
                handler.removeCallbacks(mEpgTicker);
                EpgTimer();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A long press toggles the favourite for that row without playing it, and the event is
        // consumed so no click follows.
        channel_list.setOnItemLongClickListener((parent, view, position, id) -> {
            channel_pos=position;
            ControlFav();
            return true;
        });
        // Attaches the player fragment to R.id.player_fragment; every later playVideo call drives
        // this same instance.
        loadFragment(exoplayerFragment);
        // Loads the logo of row 0, since channel_pos is still 0 here; any exception during the
        // load falls back to the built-in TV icon.
        try {
            Glide.with(this)
                    .load(channels.get(channel_pos).getStream_icon())
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(channel_logo);
        } catch (Exception e) {
            Glide.with(this)
                    .load(R.drawable.ic_smart_tv_svg)
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(channel_logo);
        }
        /*
        hide buttons on androidTV
         */
        if (Utils.checkIsTelevision(this)) {
            btn_fav.setVisibility(View.GONE);
            btn_guide.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            tvNavEPG.setVisibility(View.VISIBLE);
        }
        // The adapter is set after all listeners are in place, and the list takes focus so the
        // remote starts on the channel rows.
        channel_list.setAdapter(adapter);
        channel_list.requestFocus();
    }

    /**
     * Opens the category picker. Choosing an entry persists its position, loads that category's
     * channels into the same adapter and focuses the first row without starting playback; if the
     * new category is empty, channel_pos keeps its old value.
     */
    private void showCategoryDlg() {
        new LiveCategoryDlg(this, categoryModels, (dlg, pos) -> {
            dlg.dismiss();
            category_pos=pos;
            sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
            channels = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId());
            category_name=categoryModels.get(category_pos).getName();
            if(category_name.contains("!@#%")) category_name=category_name.split("!@#%", -1)[1];
            tv_categories_view.setText(category_name);
            // A pending guide fetch would belong to a channel of the old category, so it is
            // cancelled.
            handler.removeCallbacks(mEpgTicker);
            adapter.setData(channels);
            if(channels.size()>0){
                channel_pos=0;
                channel_list.requestFocus();
                channel_list.setSelection(channel_pos);
            }
        }).show();
    }

    private void showRenderDlg() {
    }

    /**
     * replace swaps whatever fragment is in R.id.player_fragment; commit schedules the transaction
     * rather than running it at once.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.player_fragment, fragment);
        transaction.commit();
    }

    /**
     * Applies is_full to the layout, so callers set the flag first. Full screen moves three
     * guidelines, shows the info panel for five seconds and hides the action buttons; leaving it
     * restores the split layout and puts the focus back on the playing row preview_pos.
     */
    private void setFull(){
        ConstraintSet set = new ConstraintSet();

        // Cloning the current constraints and applying them back changes only the three guideline
        // percentages; all other constraints stay as laid out.
        set.clone(main_lay);
        if (is_full){
            set.setGuidelinePercent(R.id.guideline5, 0.0f);
            set.setGuidelinePercent(R.id.guideline6, 1.0f);
            set.setGuidelinePercent(R.id.guideline7, 0.0f);
        }
        else {
            set.setGuidelinePercent(R.id.guideline5, 0.4f);
            set.setGuidelinePercent(R.id.guideline6, 0.55f);
            set.setGuidelinePercent(R.id.guideline7, 0.1f);
        }
        set.applyTo(main_lay);

        if(is_full){
            info.setVisibility(View.VISIBLE);
            setEpgInfo();
            handler.removeCallbacks(mTicker);
            listTimer();
            btn_search.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            btn_guide.setVisibility(View.GONE);
            tvNavEPG.setVisibility(View.GONE);
        }
        else {
            // The buttons come back only outside time-shift; on a television only the guide hint
            // is shown, matching onCreate.
            if(!is_catch && !Utils.checkIsTelevision(this)) {
                btn_fav.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.VISIBLE);
                btn_guide.setVisibility(View.VISIBLE);
                tvNavEPG.setVisibility(View.GONE);
            }
            if(!is_catch && Utils.checkIsTelevision(this)) {
                tvNavEPG.setVisibility(View.VISIBLE);
            }
            info.setVisibility(View.GONE);
            channel_list.requestFocus();
            channel_list.setSelection(preview_pos);
        }
    }

    /**
     * Fills the info panel from the first two guide entries: entry 0 gives the times, title and
     * progress, and entry 1 gives the next title. With no entries it shows no information and a
     * window from 30 minutes ago to 30 minutes ahead at 50%, so now sits in the middle; at 14:00
     * the panel reads 13:30 and 14:30.
     */
    private void setEpgInfo() {
        String next_program=getString(R.string.no_information);
        if (epgModelList != null && epgModelList.size() > 0) {
            EPGEvent nowEvent=epgModelList.get(0);
            if(epgModelList.size()>1) next_program=epgModelList.get(1).getTitle();
            if (nowEvent != null) {
                txt_current_time.setText(getEpgStartTime(nowEvent));
                txt_next_program_time.setText(getEpgEndTime(nowEvent));
                txt_current_program.setText(nowEvent.getTitle());
            }
            txt_next_program.setText(next_program);
            if (progressBar != null) progressBar.setProgress(getEpgPro(nowEvent));
        } else {
            txt_current_time.setText(Constants.clockFormat.format(new Date(System.currentTimeMillis() - 1000 * 60 * 30)));
            txt_next_program_time.setText(Constants.clockFormat.format(new Date(System.currentTimeMillis() + 1000 * 60 * 30)));
            txt_current_program.setText(getString(R.string.no_information));
            txt_next_program.setText(getString(R.string.no_information));
            progressBar.setProgress(50);
        }
        // The logo follows channel_pos, the selected row, and falls back to the TV icon on any
        // exception.
        try {
            Glide.with(this)
                    .load(channels.get(channel_pos).getStream_icon())
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(channel_logo);
        } catch (Exception e) {
            Glide.with(this)
                    .load(R.drawable.ic_smart_tv_svg)
                    .placeholder(R.drawable.ic_smart_tv_svg)
                    .error(R.drawable.ic_smart_tv_svg)
                    .into(channel_logo);
        }
    }

    /**
     * Returns the percentage of the event that has elapsed, after shifting both bounds by
     * IboPlayerAPP.SEVER_OFFSET. For a 10:00 to 11:00 event at 10:15, 100 * 15 min / 60 min gives
     * 25. A parse failure, a null event or equal bounds (integer division by zero) end in the
     * catch and return 0, and times outside the event give values below 0 or above 100.
     */
    private int getEpgPro(EPGEvent event) {
        try {
            Date date = Constants.stampFormat.parse(event.getT_time());
            date.setTime(date.getTime() + IboPlayerAPP.SEVER_OFFSET);
            long start = date.getTime();
            date = Constants.stampFormat.parse(event.getT_time_to());
            date.setTime(date.getTime() + IboPlayerAPP.SEVER_OFFSET);
            long end = date.getTime();
            long pro = 100 * (System.currentTimeMillis() - start) / (end - start);
            return (int) pro;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats the event start with the server offset applied, returning an empty string when the
     * start cannot be parsed.
     */
    private String getEpgStartTime(EPGEvent event) {
        try {
            Date date = Constants.stampFormat.parse(event.getT_time());
            date.setTime(date.getTime() + IboPlayerAPP.SEVER_OFFSET);
            return Constants.clockFormat.format(date.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as getEpgStartTime, but for the event end time.
     */
    private String getEpgEndTime(EPGEvent event) {
        try {
            Date date = Constants.stampFormat.parse(event.getT_time_to());
            date.setTime(date.getTime() + IboPlayerAPP.SEVER_OFFSET);
            return Constants.clockFormat.format(date.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Plays the row the user chose: marks it as both selected and playing, leaves time-shift,
     * highlights it in the adapter and, on devices other than a television, restarts the delayed
     * guide fetch.
     */
    private void playSelectedChannel(int position){
        is_catch=false;
        channel_pos=position;
        epg_pos=channel_pos;
        preview_pos=position;
        adapter.selectItem(position);
        mStream_id = channels.get(preview_pos).getStream_id();
        if (!Utils.checkIsTelevision(this)) {
            epgModelList = new ArrayList<>();
            handler.removeCallbacks(mEpgTicker);
            EpgTimer();
        }
        PlayChannel(false);
    }

    /**
     * Records the recent channel, remembers the stream now playing in cStream_id, builds the live
     * URL for preview_pos and starts it; show_info also shows the info panel for five seconds.
     */
    private void PlayChannel(boolean show_info){
        GetRealmModels.setRecentChannel(this, mStream_id);
        cStream_id=channels.get(preview_pos).getStream_id();
        contentUri = Utils.getLiveChannelUrl(this, channels.get(preview_pos));
        playVideo(false, show_info);
    }

    /**
     * Plays contentUri as a single MediaItem. The MIME type comes from ExoPlayer's guess of the
     * content type from the URI, e.g. a path ending in .m3u8 gives the HLS type, and stays null
     * for progressive streams. The previous stream is released before the new one starts. An
     * exception while building or starting is swallowed, so playback does not begin, but the info
     * panel is still shown when show_info is set.
     */
    private void playVideo(boolean is_start_time, boolean show_info) {
        try {
            List<MediaItem> mediaItems = new ArrayList<>();
            int contentType = Util.inferContentType(Uri.parse(contentUri), "");
            String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(Uri.parse(contentUri))
                    .setMediaMetadata(
                            new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(mimeType);
            mediaItems.add(builder.build());
            releaseMediaPlayer();
            exoplayerFragment.setContext(this);
            exoplayerFragment.playVideo(mediaItems);
            // in catch-up mode, seek to the stored start position and track progress
            if (is_start_time) {
                exoplayerFragment.setSeekToPosition(epg_start_time);
                handler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
            }
        } catch (Exception ignored) {
        }
        // if check is show_info, then make visibility of info true
        if(show_info) {
            info.setVisibility(View.VISIBLE);
            handler.removeCallbacks(mTicker);
            listTimer();
        }
    }

    private void releaseMediaPlayer() {
        exoplayerFragment.releaseMediaPlayer();
    }

    /**
     * Polls the player once a second and shows elapsed time, total time and the percentage. It
     * stops rescheduling itself once the percentage passes 98; on an exception the bar is set to 0
     * and polling continues.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try{
                long totalDuration = exoplayerFragment.getTotalDuration();
                long currentDuration = exoplayerFragment.getCurrentPosition();
                txt_next_program_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                txt_current_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                int progress = (int) (Utils.getProgressPercentage(currentDuration, totalDuration));
                progressBar.setProgress(progress);
                if(progress>98) {
                    handler.removeCallbacks(mUpdateTimeTask);
                    return;
                }
            }catch (Exception e){
                progressBar.setProgress(0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The first poll runs after 100 ms; every caller removes a pending copy first, so only one
     * polling chain runs at a time.
     */
    public void updateProgressBar() {
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /*
     * loads the EPG of the selected channel after a short delay
     */
    private void EpgTimer(){
        // With epg_time at 1, the first run only decrements it and posts itself 500 ms later; the
        // second run, at 0, starts the fetch. Callers remove the old ticker before calling, so a
        // new selection within those 500 ms cancels the earlier fetch.
        epg_time=1;
        mEpgTicker = () -> {
            handler.removeCallbacks(mEpgTicker);
            if(epg_time<1){
                // getFourEpg runs on the io thread and builds its own list. The subscriber hands it
                // to epgModelList on the main thread.
                epgSubscription = Observable.fromCallable(() -> getFourEpg())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            epgModelList = result;
                            printEpgData();
                        });
            }
            else {
                runNextEpgTicker();
            }
        };
        mEpgTicker.run();
    }

    /**
     * Refreshes the channel name at channel_pos, the info panel and the four guide rows from
     * epgModelList; rows are filled in order, so with two entries only the first and second rows
     * have text.
     */
    private void printEpgData() {
        if(channels.size()==0) return;
        txt_channel_name.setText(channels.get(channel_pos).getName());
        setEpgInfo();
        // Rows without a listing are cleared, so none keeps the previous channel's programme.
        firstTime.setText("");
        firstTitle.setText("");
        secondTime.setText("");
        secondTitle.setText("");
        thirdTime.setText("");
        thirdTitle.setText("");
        fourthTime.setText("");
        fourthTitle.setText("");
        if (epgModelList.size() > 0) {
            firstTime.setText(Utils.Offset(true, epgModelList.get(0).getT_time()) + " ~ " + Utils.Offset(true, epgModelList.get(0).getT_time_to()));
            firstTitle.setText(epgModelList.get(0).getTitle());
            if (epgModelList.size() > 1) {
                secondTime.setText(Utils.Offset(true, epgModelList.get(1).getT_time()) + " ~ " + Utils.Offset(true, epgModelList.get(1).getT_time_to()));
                secondTitle.setText(epgModelList.get(1).getTitle());
                if (epgModelList.size() > 2) {
                    thirdTime.setText(Utils.Offset(true, epgModelList.get(2).getT_time()) + " ~ " + Utils.Offset(true, epgModelList.get(2).getT_time_to()));
                    thirdTitle.setText(epgModelList.get(2).getTitle());
                    if (epgModelList.size() > 3) {
                        fourthTime.setText(Utils.Offset(true, epgModelList.get(3).getT_time()) + " ~ " + Utils.Offset(true, epgModelList.get(3).getT_time_to()));
                        fourthTitle.setText(epgModelList.get(3).getTitle());
                    }
                }
            }
        }
    }

    /**
     * postAtTime with uptimeMillis plus 500 waits the same as postDelayed(500); the decrement is
     * what makes the next run start the fetch.
     */
    private void runNextEpgTicker(){
        epg_time--;
        long now = SystemClock.uptimeMillis();
        long next = now + 500;
        handler.postAtTime(mEpgTicker, next);
    }
    /*
     * hides the info panel after 5 seconds
     */
    private void listTimer(){
        // Counts from 5 down to 0 at one run per second, so the panel hides on the sixth run, five
        // seconds after the call; callers remove mTicker first, so each call restarts the full
        // interval.
        maxTime = 5;
        mTicker = () -> {
            if(maxTime<1){
                info.setVisibility(View.GONE);
                return;
            }
            runNextTicker();
        };
        mTicker.run();
    }

    private void runNextTicker(){
        maxTime--;
        long now = SystemClock.uptimeMillis();
        long next = now + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Blocking network call that must run off the main thread, as EpgTimer does; it reads
     * mStream_id at the moment it runs and touches no view.
     */
    private List<EPGEvent> getFourEpg() {
        try {
            // Requests four listings for mStream_id. On "null_error_response" or any failure, an
            // empty list is returned.
            String epg = IboPlayerAPP.instance.getApiClient().getShortEPG(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id, 4);
            Log.e(getClass().getSimpleName(), epg);
            // Every character outside 7-bit ASCII, such as an accented letter, is dropped before
            // parsing; the base64 fields are plain ASCII and pass through unchanged.
            String response = epg.replaceAll("[^\\x00-\\x7F]", "");
            if (response.contains("null_error_response")) {
                return new ArrayList<>();
            } else {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Getting JSON Array node
                    JSONArray epg_listings = jsonObject.getJSONArray("epg_listings");
                    // looping through All epg
                    List<EPGEvent> epgModelList = new ArrayList<>();
                    // The list is rebuilt on every call. Any missing key throws JSONException and
                    // yields an empty list.
                    for (int i = 0; i < epg_listings.length(); i++) {
                        JSONObject c = epg_listings.getJSONObject(i);
                        String id = c.getString("id");
                        String epg_id = c.getString("epg_id");
                        // important - decode from base64
                        String title = new String(Base64.decode(c.getString("title"), Base64.DEFAULT));
                        String start = c.getString("start");
                        String end = c.getString("end");
                        // important - decode from base64
                        String description = new String(Base64.decode(c.getString("description"), Base64.DEFAULT));
                        String channel_id = c.getString("channel_id");
                        String start_timestamp = c.getString("start_timestamp");
                        String stop_timestamp = c.getString("stop_timestamp");

                        // start and end are stored as text, which getEpgPro and the time helpers
                        // later parse with Constants.stampFormat; the two timestamps are stored as
                        // received.
                        EPGEvent model = new EPGEvent();
                        model.setId(id);
                        model.setEpg_id(epg_id);
                        model.setTitle(title);
                        model.setT_time(start);
                        model.setT_time_to(end);
                        model.setDec(description);
                        model.setChannel_id(channel_id);
                        model.setStart_timestamp(start_timestamp);
                        model.setStop_timestamp(stop_timestamp);
                        // adding epg to epg list
                        epgModelList.add(model);
                    }
                    return epgModelList;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same request and parsing as getFourEpg, but for the channel's whole guide, which it also
     * stores in fullEpgModels so that time-shift rewind and forward can search it. It runs on the
     * io thread when time-shift starts; a failure before parsing returns an empty list and leaves
     * fullEpgModels as it was.
     */
    private List<EPGEvent> getEpg() {
        try {
            String epg = IboPlayerAPP.instance.getApiClient().getAllEPGOfStream(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id+"");
            Log.e("full_epg", epg);
            String response = epg.replaceAll("[^\\x00-\\x7F]", "");
            if (response.contains("null_error_response")) {
                return new ArrayList<>();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Getting JSON Array node
                    JSONArray epg_listings = jsonObject.getJSONArray("epg_listings");
                    // looping through All epg
                    fullEpgModels = new ArrayList<>();
                    for (int i = 0; i < epg_listings.length(); i++) {
                        JSONObject c = epg_listings.getJSONObject(i);
                        String id = c.getString("id");
                        String epg_id = c.getString("epg_id");
                        // important - decode from base64
                        String title = new String(Base64.decode(c.getString("title"), Base64.DEFAULT));
                        String start = c.getString("start");
                        String end = c.getString("end");
                        // important - decode from base64
                        String description = new String(Base64.decode(c.getString("description"), Base64.DEFAULT));
                        String channel_id = c.getString("channel_id");
                        String start_timestamp = c.getString("start_timestamp");
                        String stop_timestamp = c.getString("stop_timestamp");

                        EPGEvent model = new EPGEvent();
                        model.setId(id);
                        model.setEpg_id(epg_id);
                        model.setTitle(title);
                        model.setT_time(start);
                        model.setT_time_to(end);
                        model.setDec(description);
                        model.setChannel_id(channel_id);
                        model.setStart_timestamp(start_timestamp);
                        model.setStop_timestamp(stop_timestamp);
                        // adding epg to epg list
                        fullEpgModels.add(model);
                    }
                    return fullEpgModels;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * epg_start_time is the seek position in ms used when a catch-up stream starts; duration is
     * the step in seconds for one rewind or forward press and is reset to 0 after each;
     * current_event is the programme playing in time-shift; contentUri is the URL the next
     * playVideo call plays, and onResume reuses it.
     */
    long epg_start_time=0;
    int duration = 0;
    private EPGEvent current_event;
    String contentUri;

    /**
     * Handles remote keys on ACTION_DOWN only; cases that return true consume the key, and all
     * others are also passed to the default dispatch, so the focused view still receives them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_0:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    // A zero is appended only after another digit, so a leading 0 is ignored: 1
                    // then 0 gives 10, while 0 alone shows the number box but adds nothing.
                    if(!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);
                        if (move_pos > channels.size()) {
                            txt_num.setText("");
                            key = "";
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            handler.removeCallbacks(moveTicker);
                            txt_num.setText(key);
                            moveTimer();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    // Digits build up in key and are parsed as the channel number. When the value
                    // exceeds the channel count, input resets. Because of that reset,
                    // key never grows long enough to overflow int. Example with 25 channels:
                    // typing 3 then 0 gives 30 > 25, so the entry is cleared.
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        txt_num.setText("");
                        key = "";
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if (txt_num.getVisibility() == View.GONE)
                        txt_num.setVisibility(View.VISIBLE);
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > channels.size()) {
                        key = "";
                        txt_num.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_num.setText(key);
                        moveTimer();
                    }
                    break;
                // Up and down change the playing channel only in full screen outside time-shift;
                // otherwise nextChannel and previousChannel return at once.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    nextChannel();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    previousChannel();
                    break;
                // Page keys move the focus by 20 rows and wrap at either end without playing; on
                // tablets they are ignored in full screen.
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!(is_full && getResources().getBoolean(R.bool.isTablet))) jumpChannel(20);
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (!(is_full && getResources().getBoolean(R.bool.isTablet))) jumpChannel(-20);
                    break;
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if(!is_catch) ControlFav();
                    break;
                // In full screen, left enters time-shift when the selected channel's archive flag
                // is "1" and rewinds when time-shift is already on; outside full screen it moves
                // to the previous category.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (is_full) {
                        if(!is_catch) {
                            if(channels.get(channel_pos).getTv_archive().equalsIgnoreCase("1")) {
                                // is_catch is set before the request starts, so the menu and
                                // favourite keys switch behaviour at once.
                                is_catch=true;
                                epgSubscription = Observable.fromCallable(() -> getEpg())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(epgModels -> {
                                            // The server offset is removed from the device clock
                                            // before looking for the programme airing now; this
                                            // local epg_pos shadows the field of the same name,
                                            // which is left unchanged.
                                            int epg_pos = Utils.findCatchEvent(epgModels, System.currentTimeMillis() - IboPlayerAPP.SEVER_OFFSET);
                                            // start time shift from the programme airing now
                                            if (epg_pos != -1) {
                                                current_event = epgModels.get(epg_pos);
                                                // The catch-up URL starts at the programme start,
                                                // converted back by the server offset, and runs for
                                                // the programme's length in minutes, e.g. 20:00 to
                                                // 21:00 gives 60.
                                                contentUri = IboPlayerAPP.instance.getApiClient()
                                                        .buildCatchupStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id+"",
                                                                Constants.catchupFormat.format(new Date(current_event.getStartTime().getTime()-IboPlayerAPP.SEVER_OFFSET)),
                                                                ((current_event.getEndTime().getTime() - current_event.getStartTime().getTime())/1000/60));
                                                // The seek position is the time elapsed since the
                                                // programme began, less Constants.EPG_TIME; for a
                                                // programme that began 25 minutes ago, playback
                                                // starts 25 minutes minus EPG_TIME into the stream.
                                                epg_start_time= System.currentTimeMillis()-IboPlayerAPP.SEVER_OFFSET- current_event.getStartTime().getTime()-Constants.EPG_TIME;
                                                Log.e("url", contentUri+"epg_start_time==="+epg_start_time);
                                                playVideo(true, true);
                                            }
                                        })
                                ;
                            }
                            else {
                                Toast.makeText(this, getString(R.string.no_time_shift), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            // Inside time-shift each press rewinds one 120-second step, shows the
                            // panel for five seconds and restarts the progress polling.
                            catchUpRewind();
                            info.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(mTicker);
                            listTimer();
                            handler.removeCallbacks(mUpdateTimeTask);
                            updateProgressBar();
                        }
                    }
                    else previousCategory();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right acts in full screen only when time-shift is on; in full screen without
                    // time-shift nothing happens here.
                    if (is_full && is_catch) {
                        catchUpForward();
                        info.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(mTicker);
                        listTimer();
                        handler.removeCallbacks(mUpdateTimeTask);
                        updateProgressBar();
                    }
                    else if(!is_full) nextCategory();
                    break;
                // Outside time-shift these keys open the options dialog; inside it they only
                // redraw the info panel and show it for five seconds.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_PROG_RED:
                    if (!is_catch) showPackageDlg();
                    else{
                        setEpgInfo();
                        info.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(mTicker);
                        listTimer();
                    }
                    break;
                // Centre leaves full screen and is consumed, so the focused row does not also
                // receive it; outside full screen it falls through.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        is_full = false;
                        setFull();
                        return true;
                    }
                    break;
                // Back in full-screen time-shift asks before returning to the live stream, and in
                // full screen without time-shift it restores the list; both cases are consumed,
                // while outside full screen Back gets the default handling.
                case KeyEvent.KEYCODE_BACK:
                    if (is_full) {
                        if(is_catch){
                            String ok=getString(R.string.ok);
                            String no=getString(R.string.no);
                            new ConnectionDlg(this, new ConnectionDlg.DialogConnectionListener() {
                                @Override
                                public void OnYesClick(Dialog dialog) {
                                    dialog.dismiss();
                                    is_catch=false;
                                    handler.removeCallbacks(mUpdateTimeTask);
                                    // Returns to the live URL of the playing row preview_pos and
                                    // shows the info panel for five seconds.
                                    contentUri = Utils.getLiveChannelUrl(LiveActivity.this, channels.get(preview_pos));
                                    playVideo(false, true);
                                    handler.removeCallbacks(mTicker);
                                    listTimer();
                                }

                                @Override
                                public void OnNoClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, "Do you want to quit the Time Shift mode?", ok, no).show();
                        }
                        else {
                            is_full = false;
                            setFull();
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens CatchUpActivity for the channel at channel_pos and passes its stream id and logo URL;
     * it refuses with a toast when no guide entries are loaded for the selection.
     */
    private void goCatchUpActivity(){
        if (epgModelList.size() == 0)
            Toasty.info(this, getString(R.string.no_time_shift), Toast.LENGTH_SHORT).show();
        else {
            Intent mIntent = new Intent(this, CatchUpActivity.class);
            mIntent.putExtra("stream_id", channels.get(channel_pos).getStream_id());
            mIntent.putExtra("image_url", channels.get(channel_pos).getStream_icon());
            startActivity(mIntent);
        }
    }

    /**
     * Steps back 120 seconds; duration is added to and then reset to 0, so each call is one step.
     * If less than 120 s has played, e.g. at 90 s, it loads the programme that ends before
     * current_event and starts it EPG_TIME before its end; otherwise, e.g. at 300 s, it seeks to
     * 180 s. If no earlier programme is found, nothing changes.
     */
    private void catchUpRewind(){
        if(exoplayerFragment==null) return;
        long startedTime = exoplayerFragment.getCurrentPosition();
        duration+=120;
        if (startedTime < duration*1000) {
            if(current_event!=null) {
                // Looks for the programme covering the moment EPG_TIME before the current start,
                // with the server offset removed as on entering time-shift.
                int catchPos = Utils.findCatchEvent(fullEpgModels, current_event.getStartTime().getTime()-IboPlayerAPP.SEVER_OFFSET-Constants.EPG_TIME);
                // rewinding past the start switches to the previous programme
                if (catchPos != -1) {
                    current_event = fullEpgModels.get(catchPos);
                    contentUri = IboPlayerAPP.instance.getApiClient()
                            .buildCatchupStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id+"",
                                    Constants.catchupFormat.format(new Date(current_event.getStartTime().getTime()-IboPlayerAPP.SEVER_OFFSET)),
                                    ((current_event.getEndTime().getTime() - current_event.getStartTime().getTime())/1000/60));
                    epg_start_time= current_event.getEndTime().getTime() - current_event.getStartTime().getTime() -Constants.EPG_TIME;
                    Log.e("url", contentUri+"epg_start_time==="+epg_start_time);
                    playVideo(true, true);
                }
            }
        }
        else {
            exoplayerFragment.setSeekToPosition(startedTime-duration*1000L);
        }
        duration=0;
    }

    /**
     * Steps forward 120 seconds. When that would pass the end, e.g. at 3550 s of a 3600 s stream,
     * it loads the programme covering EPG_TIME after current_event ends and starts it EPG_TIME in;
     * otherwise, e.g. at 1000 s, it seeks to 1120 s.
     */
    private void catchUpForward(){
        if(exoplayerFragment==null) return;
        long startedTime = exoplayerFragment.getCurrentPosition();
        long totalDuration = exoplayerFragment.getTotalDuration();
        duration+=120;
        if (totalDuration < startedTime + duration*1000) {
            if(current_event!=null) {
                // The search uses fullEpgModels, so the neighbouring programme can only be found
                // once getEpg has filled it on entering time-shift.
                int catchPos = Utils.findCatchEvent(fullEpgModels, current_event.getEndTime().getTime()-IboPlayerAPP.SEVER_OFFSET+ Constants.EPG_TIME);
                // forwarding past the end switches to the next programme
                if (catchPos != -1) {
                    current_event = fullEpgModels.get(catchPos);
                    contentUri = IboPlayerAPP.instance.getApiClient()
                            .buildCatchupStreamURL(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id+"",
                                    Constants.catchupFormat.format(new Date(current_event.getStartTime().getTime()-IboPlayerAPP.SEVER_OFFSET)),
                                    ((current_event.getEndTime().getTime() - current_event.getStartTime().getTime())/1000/60));
                    epg_start_time=Constants.EPG_TIME;
                    Log.e("url", contentUri+"epg_start_time==="+epg_start_time);
                    playVideo(true, true);
                }
                // Without a next programme, playback moves to 10 ms before the end.
                else exoplayerFragment.setSeekToPosition(totalDuration-10L);
            }
        }
        else {
            exoplayerFragment.setSeekToPosition(startedTime+duration*1000L);
        }
        duration=0;
    }

    /**
     * Acts only in full screen outside time-shift: moves the playing row forward by one, stopping
     * at the last row, and plays it with the info panel. The guide list is cleared before
     * setEpgInfo, so the panel shows no information until the delayed fetch refills it.
     */
    private void nextChannel() {
        if(!is_full || is_catch) return;
        if(preview_pos < channels.size()-1) preview_pos++;
        channel_pos=preview_pos;
        channel_list.requestFocus();
        channel_list.setSelection(preview_pos);
        adapter.selectItem(preview_pos);
        mStream_id = channels.get(preview_pos).getStream_id();
        PlayChannel(true);
        handler.removeCallbacks(mEpgTicker);
        epgModelList = new ArrayList<>();
        EpgTimer();
        setEpgInfo();
        info.setVisibility(View.VISIBLE);
        handler.removeCallbacks(mTicker);
        listTimer();
    }

    /**
     * Mirror of nextChannel that moves toward row 0 and stays there.
     */
    private void previousChannel() {
        if(!is_full || is_catch) return;
        if(preview_pos>0) preview_pos--;
        else preview_pos=0;
        channel_pos=preview_pos;
        channel_list.requestFocus();
        channel_list.setSelection(preview_pos);
        adapter.selectItem(preview_pos);
        mStream_id = channels.get(preview_pos).getStream_id();
        PlayChannel(true);
        handler.removeCallbacks(mEpgTicker);
        epgModelList = new ArrayList<>();
        EpgTimer();
        setEpgInfo();
        info.setVisibility(View.VISIBLE);
        handler.removeCallbacks(mTicker);
        listTimer();
    }

    /**
     * Moves to the previous category, stopping at the first, persists the position and loads its
     * channels with the first row focused; the current stream keeps playing, and the category is
     * reloaded even when it is already the first.
     */
    private void previousCategory(){
        if(category_pos>0) category_pos--;
        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
        channels = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId());
        category_name=categoryModels.get(category_pos).getName();
        if(category_name.contains("!@#%")) category_name=category_name.split("!@#%", -1)[1];
        tv_categories_view.setText(category_name);
        handler.removeCallbacks(mEpgTicker);
        adapter.setData(channels);
        if(channels.size()>0){
            channel_pos=0;
            channel_list.requestFocus();
            channel_list.setSelection(channel_pos);
        }
    }

    /**
     * Mirror of previousCategory that moves toward the last category.
     */
    private void nextCategory(){
        if(category_pos < categoryModels.size()-1) category_pos++;
        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
        channels = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId());
        category_name=categoryModels.get(category_pos).getName();
        if(category_name.contains("!@#%")) category_name=category_name.split("!@#%", -1)[1];
        tv_categories_view.setText(category_name);
        handler.removeCallbacks(mEpgTicker);
        adapter.setData(channels);
        if(channels.size()>0) {
            channel_pos=0;
            channel_list.requestFocus();
            channel_list.setSelection(channel_pos);
        }
    }

    /**
     * Moves the focus by direction rows and wraps: a forward move that would reach the last row
     * goes to row 0, and a backward move that would reach row 0 goes to the last row. With 50
     * rows, +20 from row 25 gives 45 but from row 35 gives 0; -20 from row 30 gives 10 but from
     * row 20 gives 49. It only reloads the guide and does not play.
     */
    private void jumpChannel(int direction){
        if(direction>0){
            if(channel_pos+direction<channels.size()-1) channel_pos+=direction;
            else channel_pos=0;
        }
        else{
            if(channel_pos+direction>0) channel_pos+=direction;
            else channel_pos= channels.size()-1;
        }
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);
        mStream_id = channels.get(channel_pos).getStream_id();
        handler.removeCallbacks(mEpgTicker);
        EpgTimer();
    }

    /*
     * switches to the channel whose number was typed, after a short delay
     */
    private void moveTimer(){
        // moveTime starts at 2: the first run only counts down and reposts one second later, and
        // the second run finds the channel whose number equals move_pos. Each digit removes the
        // pending ticker and calls this again, so the jump happens one second after the last
        // digit.
        moveTime = 2;
        moveTicker = () -> {
            if(moveTime==1){
                sel_model = null;
                for (int i = 0; i < channels.size(); i++) {
                    // Rows are matched by their channel number, not their position in the list,
                    // and the first match wins.
                    int num = Integer.parseInt(channels.get(i).getNum());
                    if (num == move_pos) {
                        sel_model = channels.get(i);
                        channel_pos = i;
                        break;
                    }
                }
                // An unknown number clears the entry, hides the box and shows a toast without
                // changing channels.
                if(sel_model == null) {
                    key="";
                    txt_num.setText("");
                    txt_num.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.no_channels, Toast.LENGTH_SHORT).show();
                    return;
                }
                key="";
                txt_num.setText("");
                txt_num.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();
                preview_pos=channel_pos;
                channel_list.setSelection(channel_pos);
                channel_list.requestFocus();
                epgModelList = new ArrayList<>();
                handler.removeCallbacks(mEpgTicker);
                EpgTimer();
                handler.removeCallbacks(mTicker);
                // In full screen the new channel plays with the info panel shown for five seconds;
                // otherwise it plays in the preview.
                if(is_full) {
                    PlayChannel(true);
                    handler.removeCallbacks(mTicker);
                    listTimer();
                }
                else PlayChannel(false);
                return;
            }
            moveNextTicker();
        };
        moveTicker.run();
    }

    private void moveNextTicker(){
        moveTime--;
        long now = SystemClock.uptimeMillis();
        long next = now + 1000;
        handler.postAtTime(moveTicker, next);
    }

    /**
     * After the first launch, returning to the screen replays contentUri from the start without a
     * seek position, because the pause and stop callbacks released the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!is_create){
            releaseMediaPlayer();
            playVideo(false, false);
            channel_list.requestFocus();
        }
        else is_create=false;
        Utils.FullScreenCall(this);
    }

    /**
     * Releases the player, cancels every pending Handler task, including the guide, hide, number
     * and progress tickers, and disposes a running guide request so its result cannot reach the
     * views.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        if (epgSubscription != null && !epgSubscription.isDisposed()) epgSubscription.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        if (epgSubscription != null && !epgSubscription.isDisposed()) epgSubscription.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        if (epgSubscription != null && !epgSubscription.isDisposed()) epgSubscription.dispose();
    }

    /**
     * Toggles the stored favourite flag of the channel at channel_pos and writes the opposite
     * action's label into entry 0 of pkg_data, so the next menu offers the reverse;
     * notifyDataSetChanged redraws the rows.
     */
    private void ControlFav() {
        if (channels.get(channel_pos).is_favorite()) {
            pkg_data.set(0,getString(R.string.add_to_favorite));
            GetRealmModels.setFavChannel(this, channels.get(channel_pos).getStream_id(), false);
        } else {
            pkg_data.set(0,getString(R.string.remove_favorites));
            GetRealmModels.setFavChannel(this, channels.get(channel_pos).getStream_id(), true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Option 0 toggles the favourite, 1 opens search over this category and 2 opens the catch-up
     * screen; the first label is set from the current favourite flag before the dialog shows.
     */
    private void showPackageDlg(){
        if(channels.get(channel_pos).is_favorite()) pkg_data.set(0, getString(R.string.remove_favorites));
        else pkg_data.set(0, getString(R.string.add_to_favorite));
        new PackageDlg(this, pkg_data, (dlg, pos) -> {
            dlg.dismiss();
            switch(pos){
                case 0:
                    ControlFav();
                    break;
                case 1:
                    showSearchDlg(channels);
                    break;
                case 2:
                    goCatchUpActivity();
                    break;
            }
        }).show();
    }

    /**
     * Plays the first row whose name equals the picked channel's name, ignoring case; if none
     * matches, channel_pos keeps its previous value and that row plays instead.
     */
    private void showSearchDlg(List<EPGChannel> list){
        new SearchDlg(this, list, (dlg, p) -> {
            dlg.dismiss();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equalsIgnoreCase(p.getName())) {
                    channel_pos = i;
                    break;
                }
            }
            channel_list.setSelection(channel_pos);
            adapter.selectItem(channel_pos);
            preview_pos=channel_pos;
            PlayChannel(false);
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                showSearchDlg(channels);
                break;
            case R.id.btn_category_back:
                previousCategory();
                break;
            case R.id.btn_category_fwd:
                nextCategory();
                break;
            case R.id.btn_fav:
                ControlFav();
                break;
            case R.id.im_prev:
                previousChannel();
                break;
            case R.id.im_next:
                nextChannel();
                break;
            // The visible icon matches the current state: im_play is shown while playing and
            // pressing it pauses, and im_pause is shown while paused and pressing it resumes.
            case R.id.im_play:
                im_play.setVisibility(View.GONE);
                im_pause.setVisibility(View.VISIBLE);
                if(exoplayerFragment != null && exoplayerFragment.player != null)
                    exoplayerFragment.player.setPlayWhenReady(false);
                break;
            case R.id.im_pause:
                im_pause.setVisibility(View.GONE);
                im_play.setVisibility(View.VISIBLE);
                if(exoplayerFragment!=null && exoplayerFragment.player != null)
                    exoplayerFragment.player.setPlayWhenReady(true);
                break;
            case R.id.im_rew:
                if(is_catch) catchUpRewind();
                break;
            case R.id.im_fwd:
                if(is_catch) catchUpForward();
                break;
            // A tap on the video enters full screen; in full screen, the first tap with the panel
            // hidden only shows the panel, and a tap while it is visible leaves full screen.
            case R.id.ly_surface:
                if(!is_full) is_full=true;
                else {
                    if(info.getVisibility() == View.GONE) {
                        info.setVisibility(View.VISIBLE);
                        return;
                    }
                    is_full=false;
                }
                setFull();
                break;
            case R.id.btn_guide:
            case R.id.im_epg:
                goCatchUpActivity();
                break;
        }
    }
}
