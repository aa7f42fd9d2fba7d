package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * Playback fragment for the new recorded classes (patterns 22, 23, 24) and the accompany
 * three-screen recorded class (44), which BigLiveBackVideoActivity loads by name. The playback's
 * businesses come from the module list as in the big playback; the page and the businesses tell
 * these patterns apart themselves (the recorded bottom bar, the marks, the record achievements).
 */
public class LiveBusinessNewRecordBackFragment extends LiveBusinessBackFragment {
}
