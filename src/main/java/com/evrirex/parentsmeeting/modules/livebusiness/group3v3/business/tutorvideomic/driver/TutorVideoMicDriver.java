/*
 * Hands tutor video mic notices and topic messages to a TutorVideoMicBll. The bll is created the
 * first time onNotice or onTopic runs, using the live info already set on this driver. Mode
 * changes and destroy are passed on only after the bll exists, so they are dropped before the
 * first message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class TutorVideoMicDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Null until the first notice or topic; both entry points create it with the same arguments.
     */
    private TutorVideoMicAction mTutorVideoMicBll;

    public TutorVideoMicDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (mTutorVideoMicBll == null) {
            mTutorVideoMicBll = new TutorVideoMicBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getLiveHttpAction());
        }
        mTutorVideoMicBll.onNotice(sourceNick, target, data, type);
    }

    @Override
    public void onModeChange(String mode, String teacherMode, boolean checkAuth) {
        super.onModeChange(mode, teacherMode, checkAuth);
        // A mode change that arrives before any notice or topic is not forwarded.
        if(mTutorVideoMicBll!=null){
            mTutorVideoMicBll.onModeChange(mode, teacherMode, checkAuth);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // The notice type codes this driver declares through getNoticeFilter; each call builds a
        // new array.
        return new int[]{167,
                127,
                136,
                146,
                135,
                129,
                131,
                148};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no notice or topic ever arrived, there is no bll to destroy.
        if(mTutorVideoMicBll!=null){
            mTutorVideoMicBll.onDestroy();
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject messageContent, boolean isOL) {

        if (mTutorVideoMicBll == null) {
            mTutorVideoMicBll = new TutorVideoMicBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getLiveHttpAction());
        }
        mTutorVideoMicBll.onTopic(topic, messageContent, isOL);
    }
}
