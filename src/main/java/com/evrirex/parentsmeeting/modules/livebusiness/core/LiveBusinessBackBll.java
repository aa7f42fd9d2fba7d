/*
 * Playback business logic that reuses LiveBackBll unchanged for question scanning and mode
 * changes. It adds one broadcast: a list of courseware points is handed to each registered back
 * module that implements CanvasCourseWarePointAction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import java.util.List;

public class LiveBusinessBackBll extends LiveBackBll {
    public LiveBusinessBackBll(Activity context, VideoLivePlayBackEntity mVideoEntity) {
        super(context, mVideoEntity);
    }

    @Override
    public void scanQuestion(long ptsInMillSec) {
        super.scanQuestion(ptsInMillSec);
    }

    @Override
    public void onModeChange(String oldMode, String modechange, String isPresent) {
        super.onModeChange(oldMode, modechange, isPresent);
    }

    /**
     * Walks the inherited liveBackBaseBlls list only when XesEmptyUtils.isNotEmpty passes. Modules
     * that do not implement CanvasCourseWarePointAction are skipped, and the same list instance is
     * passed to each match.
     */
    public void notifyCanvasCourseWarePoints(List<VideoQuestionEntity> canvasCourseWare) {
        if (XesEmptyUtils.isNotEmpty(liveBackBaseBlls)) {
            for (LiveBackBaseBll liveBackBaseBll : liveBackBaseBlls) {
                if (liveBackBaseBll instanceof CanvasCourseWarePointAction) {
                    ((CanvasCourseWarePointAction) liveBackBaseBll).onCourseWarePoint(canvasCourseWare);
                }
            }
        }
    }
}
