// Stand-in for TrackSelector: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.trackselection;

/** Chooses tracks. */
public abstract class TrackSelector {
}
