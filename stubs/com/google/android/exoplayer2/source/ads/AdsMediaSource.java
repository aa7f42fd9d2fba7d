// Stand-in for AdsMediaSource: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/** Ad insertion (not used); holds the media source factory type. */
public final class AdsMediaSource {
    private AdsMediaSource() {
    }

    /** Makes media sources for addresses. */
    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);
    }
}
