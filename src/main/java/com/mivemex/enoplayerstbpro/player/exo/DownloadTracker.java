package com.mivemex.enoplayerstbpro.player.exo;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * Offline copies of streams. The app downloads nothing, so every item plays from the network.
 */
public class DownloadTracker {

    /**
     * Returns the request of a finished download of uri, or null when it was never downloaded.
     */
    public DownloadRequest getDownloadRequest(Uri uri) {
        return null;
    }
}
