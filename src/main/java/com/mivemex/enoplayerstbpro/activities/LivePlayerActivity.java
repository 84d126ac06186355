/*
 * Plays one catch-up recording of a live channel full screen with ExoPlayer. onCreate reads the
 * saved catch-up event and the stream id from the intent, builds the stream URL and calls
 * playVideo. playVideo wraps the URL in a single MediaItem and hands it to playChannel, which vets
 * the items through the two createMediaItems overloads and builds a new player. The player's
 * listeners feed back into the activity: a playback error releases the player and shows def_lay,
 * and ending playback releases it too. The player, trackSelector and lastSeenTrackGroupArray are
 * shared between the playback methods and releaseMediaPlayer.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.Constants;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.EPGEvent;
import com.mivemex.enoplayerstbpro.player.exo.DemoUtil;
import com.mivemex.enoplayerstbpro.player.exo.DownloadTracker;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LivePlayerActivity extends AppCompatActivity implements StyledPlayerControlView.VisibilityListener {

    String description = "";
    String image_url = "";
    private DefaultTrackSelector.Parameters trackSelectorParameters;

    StyledPlayerView playerView;
    AspectRatioFrameLayout video_surface_frame;
    private DefaultTrackSelector trackSelector;
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private List<MediaItem> mediaItems;
    public SimpleExoPlayer player;

    private DataSource.Factory dataSourceFactory;
    /**
     * Shared by every instance of this activity. With the ACCEPT_ORIGINAL_SERVER policy, only
     * cookies whose domain matches the server that sent them are stored.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Holds the last track group array already checked for unsupported tracks. It is reset to null
     * for each new player, so that player's first tracks are always checked.
     */
    private TrackGroupArray lastSeenTrackGroupArray;

    private String content_url = "";

    String title;
    String[] resolutions;

    int current_resolution = 1;
    int duration = 0;
    int player_width, player_height;
    int selected_item = 0;
    String stream_id = "";
    List<MediaItem> initMediaItems = new ArrayList<>();

    LinearLayout def_lay;
    EPGEvent current_event;
    SharedPreferenceHelper sharedPreferenceHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        ButterKnife.bind(this);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The catch-up event is read from shared preferences, not from the intent, so whatever
        // screen starts this activity must store it first.
        current_event = sharedPreferenceHelper.getSharedPreferenceCatchUpModel();
        stream_id = getIntent().getStringExtra("stream_id");
        image_url = getIntent().getStringExtra("image_url");
        resolutions = new String[]{"Fill", "Default", "16:9", "16:10", "4:3", "3:2"};
        video_surface_frame = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);

        playerView.setControllerVisibilityListener(this);
        def_lay = findViewById(R.id.def_lay);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        playerView.setUseController(true);
        // Embedded subtitle styles are ignored so the yellow text on a transparent background
        // below always applies. Text rendering is turned off anyway unless restored track
        // parameters turn it on.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        final CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                Color.YELLOW, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setStyle(captionStyle);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        dataSourceFactory = DemoUtil.getDataSourceFactory(/* context= */ this);
        // Installs the shared manager as the process-wide default only when another handler is in
        // place, so repeated launches don't replace it again.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // After recreation, the parameters saved by onSaveInstanceState are reused. On a fresh
        // start the text renderer is disabled, so subtitles start switched off.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this)
                    .setRendererDisabled(C.TRACK_TYPE_TEXT, true)
                    .build();
        }

        // The duration argument is in whole minutes and is truncated by integer division. For an
        // event from 20:00 to 21:30 the difference is 5,400,000 ms, which gives 5,400,000 / 1000 /
        // 60 = 90. A 90.5-minute event would also give 90.
        content_url = IboPlayerAPP.instance.getApiClient().buildCatchupStreamURL(
                sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),
                stream_id + "",
                Constants.catchupFormat.format(current_event.getStartTime()),
                (current_event.getEndTime().getTime() - current_event.getStartTime().getTime()) / 1000 / 60);
        title = current_event.getTitle();
        playVideo(content_url);
    }

    /**
     * Builds one MediaItem from the URL and passes it on. Hiding the error layout and releasing
     * the old player first means a replay starts from a clean screen.
     */
    private void playVideo(String url) {
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);


        releaseMediaPlayer();
        toggleFullscreen(true);
        initMediaItems = new ArrayList<>();


        // The content type is inferred from the URL path. For a path ending in .m3u8 it is HLS,
        // and the HLS MIME type is set on the item. For a type that isn't adaptive the MIME type
        // is null, so the media source factory detects the format itself.
        int streamType = Util.inferContentType(Uri.parse(url), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(streamType);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(Uri.parse(url)).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build()).setMimeType(mimeType);
        initMediaItems.add(mediaItemBuilder.build());
        playChannel(initMediaItems);
    }


    /**
     * Vets the items, creates a new player, attaches its listeners and view, then loads and
     * prepares the items. Playback starts as soon as the player is ready.
     */
    private void playChannel(List<MediaItem> initMediaItems) {

        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);



        toggleFullscreen(true);
        releaseMediaPlayer();
        // releaseMediaPlayer has just set player to null, so this branch runs on every call and a
        // new player is built each time.
        if (player == null) {
            mediaItems = createMediaItems(initMediaItems);
            // An empty list means createMediaItems rejected an item or is waiting on a storage
            // permission. No player is created then, and player stays null.
            if (mediaItems.isEmpty()) {
                return;
            }
            boolean preferExtensionDecoders = true;
            RenderersFactory renderersFactory =
                    DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
            MediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            trackSelector = new DefaultTrackSelector( /* context= */this);
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;

            player =
                    new SimpleExoPlayer.Builder( /* context= */ this, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .build();

            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));

            // The last reported video size is kept in player_width and player_height. Nothing else
            // here reads it.
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    player_width = width;
                    player_height = height;
                }
            });
            // Passing true makes the player request audio focus itself. It pauses or ducks when
            // another app takes focus.
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        // resetPosition true starts the first item from its default position, not from any
        // position kept by the player.
        player.setMediaItems(mediaItems, /* resetPosition= */ true);
        player.prepare();
    }

    /**
     * Swaps each item for its downloaded copy when the download tracker has a request for the
     * item's URI. The copy keeps the item's title and its DRM license headers. Items with no
     * download pass through unchanged, in the same order.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> initMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : initMediaItems) {
            // checkNotNull throws if an item has no playback properties. Items built from a URI,
            // as in playVideo, always have them.
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys)
                        .setDrmKeySetId(downloadRequest.keySetId)
                        .setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                item = builder.build();
            }
            mediaItems.add(item);
        }
        return mediaItems;
    }
    /**
     * Checks the items in order and stops at the first that can't be played. Cleartext HTTP that
     * the app's network policy blocks, and DRM on an API level below 18 or with an unsupported
     * scheme, each show a toast, finish the activity and return an empty list.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> initMediaItems) {

        List<MediaItem> mediaItems = createMediaItems(initMediaItems, DemoUtil.getDownloadTracker(this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // When the item reads local storage without permission, a permission request is
            // started and an empty list is returned. Unlike the other failures, the activity stays
            // open.
            if (Util.maybeRequestReadExternalStoragePermission(this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                if (Util.SDK_INT < 18) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
            Uri adTagUri = mediaItem.playbackProperties.adsConfiguration != null ? mediaItem.playbackProperties.adsConfiguration.adTagUri : null;
        }
        return mediaItems;
    }
    /**
     * Returns null when the item has no DRM configuration, so the downloaded copy then gets no
     * license headers.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }
    /**
     * Only renderer failures caused by decoder initialization get a specific message. These are: a
     * failed decoder query, a missing secure decoder, no decoder for the MIME type, or a decoder
     * that failed to instantiate (named by codec). Every other error shows the generic text.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof DecoderInitializationException) {
                    DecoderInitializationException decoderInitializationException = (DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // The integer in the pair is always 0. Only the string changes from case to case.
            return Pair.create(0, errorString);
        }
    }
    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and writes the attributes back. Without
     * setAttributes the window would not pick up the change.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // ANDing with the complement clears just this flag and leaves the other window flags
            // as they were.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }


    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // When the recording ends, the player is released and onResume is called directly. No
            // new playback is started here.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                onResume();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Any playback error releases the player and shows def_lay in place of the video.
            // playVideo and playChannel hide def_lay again.
            releaseMediaPlayer();

            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            // Reference comparison keeps the unsupported-track toasts to one per new set of
            // tracks, not one for each selection change.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * When the user leaves with the home key or the like, the player is released and the activity
     * finishes. Coming back therefore goes through onCreate again.
     */
    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        finish();
        super.onUserLeaveHint();
    }

    /**
     * Stores the parameters as built or restored in onCreate. They are not read back from the
     * track selector.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }
    /**
     * Returns early when there is no player, so the error, ending, leave-hint and destroy paths
     * can each call this without checking first. trackSelector is dropped together with the player
     * it belongs to.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        trackSelector = null;
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The player view gets key events first, so remote and media keys control playback and the
     * controller. Only keys it doesn't handle reach the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        return playerView.dispatchKeyEvent(ev) || super.dispatchKeyEvent(ev);

    }
}
