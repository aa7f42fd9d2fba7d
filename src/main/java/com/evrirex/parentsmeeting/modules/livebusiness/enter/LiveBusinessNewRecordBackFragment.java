package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * Playback fragment for the new recorded classes (patterns 22, 23, 24) and the accompany
 * three-screen recorded class (44), which BigLiveBackVideoActivity loads by name. The playback's
 * businesses come from the module list as in the big playback; until the course is finished the
 * toolbar shows the recorded bottom bar (the new-record bar with its mark and screenshot buttons).
 */
public class LiveBusinessNewRecordBackFragment extends LiveBusinessBackFragment {

    @Override
    protected boolean isShowNormalBottomCtr() {
        return mVideoEntity.isFinishCourse();
    }
}
