// Stand-in for TrackSelectionArray: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.trackselection;

/** The selected tracks. */
public class TrackSelectionArray {
    public final int length = 0;
}
