// Stand-in for ExoPlayerFactory: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Makes players. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer(((DefaultRenderersFactory) renderersFactory).context);
    }

    public static SimpleExoPlayer newSimpleInstance(android.content.Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
