// Stand-in for LoadControl: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2;

/** Controls buffering. */
public interface LoadControl {
}
