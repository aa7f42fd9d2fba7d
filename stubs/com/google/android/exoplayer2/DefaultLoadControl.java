// Stand-in for DefaultLoadControl: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2;

/** The default buffering policy. */
public class DefaultLoadControl implements LoadControl {
}
