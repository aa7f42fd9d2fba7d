// Stand-in for Timeline: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2;

/** The structure of the media being played (a single item here). */
public class Timeline {
    public static final Timeline EMPTY = new Timeline();

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
