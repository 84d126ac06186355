/*
 * Plays one movie or one series episode in an ExoPlayer fragment and draws its own control bar for
 * remote keys. onCreate reads the intent, fills the episode list or finds the movie, and attaches
 * the fragment. Playback starts in onResume through playVideo and stops in onPause, which saves
 * the position and releases the player. A single Handler drives both the once-a-second time
 * refresh and the five-second auto-hide. dispatchKeyEvent decides whether a key goes to the
 * episode list, the control bar or a shortcut, and onControlKey moves focusStatus between the seek
 * bar and the buttons.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.EpisodeListAdapter;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.FocusStatus;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.dialog.MovieInfoDlg;
import com.mivemex.enoplayerstbpro.dialog.PositionDlg;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.EpisodeInfoModel;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.models.PositionModel;
import com.mivemex.enoplayerstbpro.player.exo.ExtendExoplayerFragment;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The built-in player for a movie or a series episode. The position is saved on pause, keyed by
 * the stream URL, and offered back through PositionDlg the next time the same URL plays.
 */
public class VideoPlayActivity extends AppCompatActivity {

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * One fragment serves every item played. Its player field is null whenever the player has been
     * released, and every method below checks it first.
     */
    ExtendExoplayerFragment exoplayerFragment = new ExtendExoplayerFragment();
    /**
     * Shared by mUpdateTimeTask and mHideTask. onPause clears every callback on it at once.
     */
    Handler handler = new Handler();

    LinearLayout control_lay;
    TextView txt_name, txt_current_time, txt_total_time;
    SeekBar seekBar;
    ImageView im_play, im_info, im_episodes;
    ListView episode_list;
    EpisodeListAdapter episodeListAdapter;
    // Which part of the control bar the DPAD keys act on.
    FocusStatus focusStatus = FocusStatus.play;

    boolean is_episode;
    MovieModel movieModel;
    String description;
    List<EpisodeModel> episodeModels;
    /**
     * Index into episodeModels. It starts from the intent and changes only when an item in the
     * episode list is clicked.
     */
    int episode_pos;
    /**
     * Set on each playVideo call and used as the key for saved positions, so two items with the
     * same URL share one saved position.
     */
    String content_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        AppInfoModel appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // SplashActivity opens the login screen only when an app info is stored, and this call
        // relies on that.
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        control_lay = findViewById(R.id.control_lay);
        txt_name = findViewById(R.id.txt_name);
        txt_current_time = findViewById(R.id.txt_current_time);
        txt_total_time = findViewById(R.id.txt_total_time);
        seekBar = findViewById(R.id.seekBar);
        im_play = findViewById(R.id.im_play);
        im_info = findViewById(R.id.im_info);
        im_episodes = findViewById(R.id.im_episodes);
        episode_list = findViewById(R.id.episode_list);

        is_episode = getIntent().getBooleanExtra("is_episode", false);
        if (is_episode) {
            episode_pos = getIntent().getIntExtra("episode_pos", 0);
            // SeasonActivity saves the season's episodes only in Xtream mode; in M3U mode they are
            // looked up again by series and season name.
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                episodeModels = GetRealmModels.getEpisodesBySeason(this, getIntent().getStringExtra("series_name"), getIntent().getStringExtra("season_name"));
            } else {
                episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            }
            episodeListAdapter = new EpisodeListAdapter(this, episodeModels);
            episode_list.setAdapter(episodeListAdapter);
            episode_list.setOnItemClickListener((parent, view, position, id) -> {
                // The position is saved while episode_pos and content_url still point at the old
                // episode, so it is stored under the old URL.
                savePosition();
                episode_pos = position;
                episode_list.setVisibility(View.GONE);
                playVideo();
            });
        } else {
            // If several movies share the stream_id, the last match wins.
            for (MovieModel model : GetRealmModels.getMovieModels(this, Constants.all_id))
                if (model.getStream_id().equals(getIntent().getStringExtra("stream_id"))) movieModel = model;
            description = getIntent().getStringExtra("description");
            im_episodes.setVisibility(View.GONE);
        }

        // Nothing plays here; onResume starts playback.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_fragment, exoplayerFragment).commit();
    }

    /**
     * Plays the current movie or episode, and offers its saved position when there is one.
     */
    private void playVideo() {
        if (is_episode) {
            content_url = Utils.getSeriesUrl(this, episodeModels.get(episode_pos));
            txt_name.setText(episodeModels.get(episode_pos).getTitle());
            episodeListAdapter.selectItem(episode_pos);
        } else {
            content_url = Utils.getMovieUrl(this, movieModel);
            txt_name.setText(movieModel.getName());
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        // The empty override makes ExoPlayer infer the type from the URL path. For example, a URL
        // ending in .m3u8 is inferred as HLS and gets the HLS MIME type, while a plain file URL
        // gets a null MIME type and ExoPlayer detects the format itself.
        int contentType = Util.inferContentType(Uri.parse(content_url), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(txt_name.getText().toString()).build())
                .setMimeType(mimeType);
        mediaItems.add(builder.build());
        // Releases any previous player first, for example when an episode is picked from the list
        // during playback.
        exoplayerFragment.releaseMediaPlayer();
        exoplayerFragment.setContext(this);
        exoplayerFragment.playVideo(mediaItems);
        showControls();

        // At most one entry exists per URL after savePosition, so stopping at the first match
        // loses nothing.
        for (PositionModel positionModel : sharedPreferenceHelper.getSharedPreferencePositionModel()) {
            if (content_url.equals(positionModel.getUrl())) {
                long position = positionModel.getPosition();
                new PositionDlg(this, position, new PositionDlg.PositionDlgListener() {
                    @Override
                    public void OnYesClick(Dialog dialog) {
                        // The saved value is in milliseconds. Choosing No leaves playback running
                        // from the start.
                        exoplayerFragment.setSeekToPosition(position);
                    }

                    @Override
                    public void OnNoClick(Dialog dialog) {
                    }
                }).show();
                break;
            }
        }
    }

    /**
     * Replaces the saved position of the current URL. A stream played to its end keeps none.
     */
    private void savePosition() {
        // After onPause has released the player there is nothing to read, so nothing is saved.
        if (exoplayerFragment.player == null) return;
        long position = exoplayerFragment.getCurrentPosition();
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        // Every entry for this URL is removed first, so the list never holds two positions for one
        // stream.
        Iterator<PositionModel> iterator = positionModels.iterator();
        while (iterator.hasNext()) {
            if (content_url.equals(iterator.next().getUrl())) iterator.remove();
        }
        // A position of 0, or a stream played to its end, leaves the URL with no entry, so the
        // next play starts without the dialog.
        if (position > 0 && exoplayerFragment.player.getPlaybackState() != Player.STATE_ENDED) {
            PositionModel positionModel = new PositionModel();
            positionModel.setUrl(content_url);
            positionModel.setPosition(position);
            positionModels.add(positionModel);
        }
        // The list is written back even when the only change was a removal.
        sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
    }

    private void showControls() {
        // The play icon shows only when an existing player is paused. With no player, the pause
        // icon shows.
        if (exoplayerFragment.player != null && !exoplayerFragment.player.getPlayWhenReady()) {
            im_play.setImageResource(android.R.drawable.ic_media_play);
        } else {
            im_play.setImageResource(android.R.drawable.ic_media_pause);
        }
        // Only the widget whose status equals focusStatus gets the focus colour; the others are
        // cleared to transparent.
        setFocusBackground(seekBar, FocusStatus.seekBar);
        setFocusBackground(im_play, FocusStatus.play);
        setFocusBackground(im_info, FocusStatus.features);
        setFocusBackground(im_episodes, FocusStatus.episodes);
        control_lay.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single refresh loop running, however often showControls
        // is called.
        handler.removeCallbacks(mUpdateTimeTask);
        handler.post(mUpdateTimeTask);
        handler.removeCallbacks(mHideTask);
        // Each call restarts the five-second countdown, so every key press that shows the controls
        // keeps them on screen longer.
        handler.postDelayed(mHideTask, 5000);
    }

    private void hideControls() {
        control_lay.setVisibility(View.GONE);
        // Stops the refresh loop while the bar is hidden.
        handler.removeCallbacks(mUpdateTimeTask);
        handler.removeCallbacks(mHideTask);
    }

    private void setFocusBackground(View view, FocusStatus status) {
        view.setBackgroundResource(focusStatus == status ? R.color.colorPrimaryFocus : R.color.trans_parent);
    }

    private Runnable mHideTask = this::hideControls;

    /**
     * Refreshes the bar and the times once a second while the controls show.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (exoplayerFragment.player != null) {
                long totalDuration = exoplayerFragment.getTotalDuration();
                long currentDuration = exoplayerFragment.getCurrentPosition();
                txt_total_time.setText(Utils.milliSecondsToTimer(totalDuration));
                txt_current_time.setText(Utils.milliSecondsToTimer(currentDuration));
                seekBar.setProgress(Utils.getProgressPercentage(currentDuration, totalDuration));
            }
            // The task reposts itself every second whether or not a player exists, until
            // showControls, hideControls or onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private void togglePlay() {
        if (exoplayerFragment.player != null)
            exoplayerFragment.player.setPlayWhenReady(!exoplayerFragment.player.getPlayWhenReady());
        showControls();
    }

    private void seekBy(long offset) {
        if (exoplayerFragment.player != null)
            exoplayerFragment.setSeekToPosition(Math.max(0, exoplayerFragment.getCurrentPosition() + offset));
        showControls();
    }

    private void showInfoDlg() {
        if (is_episode) {
            EpisodeModel episodeModel = episodeModels.get(episode_pos);
            // M3U episodes carry an empty info.
            EpisodeInfoModel info = episodeModel.getEpisodeInfoModel();
            new MovieInfoDlg(this, episodeModel.getTitle(),
                    info.getPlot() == null ? getString(R.string.no_information) : info.getPlot(),
                    info.getMovie_image()).show();
        } else {
            new MovieInfoDlg(this, movieModel.getName(), description, movieModel.getStream_icon()).show();
        }
    }

    private void showEpisodeList() {
        // Movies have no episode list, so MENU does nothing for them.
        if (!is_episode) return;
        hideControls();
        episode_list.setVisibility(View.VISIBLE);
        episode_list.requestFocus();
        // Selects the episode now playing so the list opens on it.
        episode_list.setSelection(episode_pos);
    }

    /**
     * UP moves to the seek bar and DOWN back to the buttons. LEFT and RIGHT seek by 10 seconds on
     * the seek bar and move between the buttons otherwise; OK acts on the focused part.
     */
    private void onControlKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                focusStatus = FocusStatus.seekBar;
                showControls();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN while a button has focus leaves focus unchanged.
                if (focusStatus == FocusStatus.seekBar) focusStatus = FocusStatus.play;
                showControls();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
                if (focusStatus == FocusStatus.seekBar) {
                    seekBy(step * 10000L);
                } else {
                    // The episodes button is the last reachable button only for series, since
                    // onCreate hides it for movies.
                    int last = is_episode ? FocusStatus.episodes.ordinal() : FocusStatus.features.ordinal();
                    int next = focusStatus.ordinal() + step;
                    // Movement follows the declared order of FocusStatus, from play up to last.
                    // For a movie, RIGHT on features gives features.ordinal() + 1, which is above
                    // last, so focus stays where it is; LEFT on play never reaches the seek bar.
                    if (next >= FocusStatus.play.ordinal() && next <= last) focusStatus = FocusStatus.values()[next];
                    showControls();
                }
                break;
            default:
                // Only CENTER and ENTER reach this point, because dispatchKeyEvent passes just the
                // four DPAD directions and those two keys. OK on the seek bar toggles play, the
                // same as OK on the play button.
                switch (focusStatus) {
                    case seekBar:
                    case play:
                        togglePlay();
                        break;
                    case features:
                        showInfoDlg();
                        break;
                    case episodes:
                        showEpisodeList();
                        break;
                }
                break;
        }
    }

    /**
     * While the episode list shows, keys go to it and BACK or MENU closes it. Otherwise the first
     * DPAD key only shows the controls; INFO shows the info dialog and MENU the episode list.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, so a key-up cannot trigger a second action.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        if (episode_list.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                episode_list.setVisibility(View.GONE);
                return true;
            }
            // Any other key goes to the ListView for its own scrolling and item clicks.
            return super.dispatchKeyEvent(event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first BACK hides the bar. A BACK with the bar already hidden falls through
                // to the default handling.
                if (control_lay.getVisibility() == View.VISIBLE) {
                    hideControls();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_INFO:
                showInfoDlg();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showEpisodeList();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (control_lay.getVisibility() == View.VISIBLE) {
                    onControlKey(keyCode);
                } else {
                    // While the bar is hidden, the first DPAD or OK press only shows it and does
                    // not act on the focused control.
                    showControls();
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause releases the player, so every resume starts the item again.
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must run before the release, because savePosition reads the position from the live
        // player and returns early once the player is null.
        savePosition();
        // Clears both the refresh and the hide tasks, so neither touches the views after pause.
        handler.removeCallbacksAndMessages(null);
        exoplayerFragment.releaseMediaPlayer();
    }
}
