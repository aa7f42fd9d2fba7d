/*
 * Playback driver for the immediate photo-wall question of category 199. It reuses the parent's
 * dispatch, state and stop logic, but parses its own payload and supplies a PhotoWallImmediacyBll
 * through createBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import org.json.JSONObject;

/**
 * 回放照片墙即时题驱动
 *
 */
public class PhotoWallImmediacyBackDriver extends PhotoWallBackDriver {

    public PhotoWallImmediacyBackDriver(Activity context, LiveBackBll mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{199};
    }

    /**
     * Unlike the parent, this reads the id only from interactionId, with no fallback, and records
     * no begin time, so it never arms the parent's seek-back check.
     */
    @Override
    public void showQuestion(VideoQuestionEntity oldquestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        if (questionEntity == null) {
            return;
        }
        mVideoQuestionEntity = questionEntity;
        try {
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject objProperties = jsonObject.getJSONObject("properties");
            int loadType = objProperties.optInt("loadType");
            if (loadType != 0) {
                return;
            }
            String interactId = objProperties.optString("interactionId");
            if (PhotoWallOldUtils.checkUserSubmit(liveGetInfo, interactId, TAG, true)) {
                return;
            }
            mQuestionStopTime = jsonObject.optInt("endTime");
            int time = objProperties.optInt("time");
            int gold = objProperties.optInt("gold");
            // The courseware and package ids go out as -1 with empty page ids, because this method
            // does not read those fields from the payload.
            dispatchNoticeTopic(interactId, true, time, gold, -1, -1, "", false);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Called from the parent's createPhotoWallBll, which then wires the instance and registers it
     * under PhotoWallBll.class.
     */
    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(activity, true);
    }
}
