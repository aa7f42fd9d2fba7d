package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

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

    /**
     * The businesses may be built before the page's first layout, and the honour bar takes the
     * width of the video's right column once, as it is built: the video is laid out on the
     * landscape screen and its points computed here already, as the page's layout does.
     */
    @Override
    protected void createLivePointCalculator() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Rect screen = new Rect();
            LiveVideoPoint.getDisplaySize(activity, screen);
            videoView.setVideoLayout(mVideoMode, 0, screen.width(), screen.height(), (float) 16 / 9);
            LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint, videoView.getLayoutParams());
        }
    }
}
