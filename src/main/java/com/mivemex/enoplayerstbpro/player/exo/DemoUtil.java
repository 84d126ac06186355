package com.mivemex.enoplayerstbpro.player.exo;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Factories shared by the players. Streams are fetched straight from the network, with no cache.
 */
public final class DemoUtil {
    private static DownloadTracker downloadTracker;

    private DemoUtil() {
    }

    /**
     * Plain HTTP(S) plus local file, asset and content URIs.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        return new DefaultDataSourceFactory(context, new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
    }

    /**
     * Extension decoders, when the build has any, come before the platform ones if preferred.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) {
            downloadTracker = new DownloadTracker();
        }
        return downloadTracker;
    }
}
