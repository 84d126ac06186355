package com.mivemex.enoplayerstbpro.player.exo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivemex.enoplayerstbpro.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.List;

/**
 * Player surface without controls for the live and EPG screens. The host drives it: playVideo
 * starts a list of items and releaseMediaPlayer stops it. player is null while nothing plays.
 */
public class ExtendExoplayerFragment extends Fragment {
    public SimpleExoPlayer player;
    private StyledPlayerView playerView;
    private Context context;
    /**
     * Seek asked for before the stream was ready, applied once it is; C.TIME_UNSET when none.
     */
    private long pendingSeekPosition = C.TIME_UNSET;

    public ExtendExoplayerFragment() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView = view.findViewById(R.id.video_view);
        // The host may have started playback before the view existed.
        playerView.setPlayer(player);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerView.setPlayer(null);
        playerView = null;
    }

    /**
     * Plays the items from their start, building the player on first use.
     */
    public void playVideo(List<MediaItem> mediaItems) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY && pendingSeekPosition != C.TIME_UNSET) {
                        player.seekTo(pendingSeekPosition);
                        pendingSeekPosition = C.TIME_UNSET;
                    }
                }
            });
            if (playerView != null) playerView.setPlayer(player);
        }
        player.setMediaItems(mediaItems, true);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Seeks now when there is a player (ExoPlayer keeps a seek made while it prepares), otherwise
     * as soon as the next stream is ready. The last call wins.
     */
    public void setSeekToPosition(long position) {
        if (player != null) {
            pendingSeekPosition = C.TIME_UNSET;
            player.seekTo(position);
        } else {
            pendingSeekPosition = position;
        }
    }

    /**
     * In milliseconds; 0 when idle, C.TIME_UNSET while the duration is not known yet.
     */
    public long getTotalDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void releaseMediaPlayer() {
        pendingSeekPosition = C.TIME_UNSET;
        if (player == null) return;
        if (playerView != null) playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
