package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * Playback fragment for the many-people video class (pattern 53), which BigLiveBackVideoActivity
 * loads by name. The playback's businesses come from the module list as in the big playback; the
 * courseware lays the video out for this pattern itself.
 */
public class LiveBusinessVideoManyPeopleBackFragment extends LiveBusinessBackFragment {
}
