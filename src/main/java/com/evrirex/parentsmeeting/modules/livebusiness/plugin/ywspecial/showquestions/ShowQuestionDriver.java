/*
 * Live-class plugin that routes whiteboard binary actions and "slide_bigtest" room messages into
 * one ShowQuestionBll. It registers its graffiti listener when constructed and removes it in
 * onDestroy, which also destroys the logic object and clears the reference. A successful course
 * switch passes the course-ware data on and then always hides the picture, whereas the playback
 * driver hides it only when no question is active.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

/**
 * Description :13.答疑
 */
public class ShowQuestionDriver extends BaseLivePluginDriver {
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBinaryMessage(List<WXWBAction> actionList) {
            super.onBinaryMessage(actionList);
            if (mShowQuestionBll != null && XesEmptyUtils.isNotEmpty(actionList)) {
                mShowQuestionBll.acceptWBAction(actionList);
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            if (mShowQuestionBll != null) {
                mShowQuestionBll.acceptCourseWareBean(courseWareBean);
                // Hides any picture on every course switch; a new one appears only from a later
                // action or topic.
                mShowQuestionBll.dismissQuestion();
            }
        }


    };
    private volatile ShowQuestionBll mShowQuestionBll;

    public ShowQuestionDriver(ILiveRoomProvider mLiveRoomProvider, Bundle data) {
        super(mLiveRoomProvider, data);
        mShowQuestionBll = new ShowQuestionBll(this, mLiveRoomProvider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);

    }

    @Override
    public void onDestroy() {
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mShowQuestionBll != null) {
            mShowQuestionBll.onDestroy();
            mShowQuestionBll = null;
        }
    }

    @Override
    public void onMessage(String id, String message) {
        if ("slide_bigtest".equalsIgnoreCase(id)) {
            // Matching ignores case; the message body is the topic JSON that QuestionBean parses.
            mShowQuestionBll.onIrcMessage(message);
        }
    }

}
