// Stand-in for MediaSource: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Media to play, by its address. */
public interface MediaSource {
    Uri getUri();
}
