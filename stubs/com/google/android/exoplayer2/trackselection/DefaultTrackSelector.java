// Stand-in for DefaultTrackSelector: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.trackselection;

/** The default track choice (the platform player picks the tracks). */
public class DefaultTrackSelector extends TrackSelector {
}
