/*
 * Playback plugin that feeds the question logic from three sources: whiteboard binary actions and
 * course-switch events from the graffiti listener manager, "110" room messages, and player time
 * callbacks. The constructor registers with the listener manager and the playback provider, and
 * onDestroy unregisters both before destroying the logic object and clearing the reference. Start
 * messages show a question and other ones end it, as decided by CheckPlayBackTimeUtils.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

/**
 * Description :答疑 显示 回放
 */
public class ShowQuestionBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack {
    /**
     * Removed again in onDestroy; both callbacks check the logic reference because onDestroy sets
     * it to null.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBackBinaryMessage(List<WXWBAction> actionList) {
            super.onBackBinaryMessage(actionList);
            if (mShowQuestionBackBll != null && XesEmptyUtils.isNotEmpty(actionList)) {
                mShowQuestionBackBll.acceptWBAction(actionList);
            }
        }

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            if (mShowQuestionBackBll != null) {
                mShowQuestionBackBll.acceptCourseWareBean(courseWareBean);
                // Hides a leftover picture on a course switch unless a playback question is still
                // active.
                mShowQuestionBackBll.repairEnd();
            }
        }

    };
    /**
     * Volatile because listener and player callbacks read it and onDestroy clears it; onMessage
     * recreates it when it is null.
     */
    private volatile ShowQuestionBackBll mShowQuestionBackBll;

    public ShowQuestionBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle data) {
        super(mLiveRoomProvider, data);
        mShowQuestionBackBll = new ShowQuestionBackBll(this, mLiveRoomProvider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // A seek outside the range ends any active question, just as an end message does.
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onQuestionEnd();
        }
    }

    @Override
    public void onSeiCurrent(long currentSei) {
        // no-op
    }

    @Override
    public void onDestroy() {
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        getLiveRoomProvider().getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onDestroy();
            mShowQuestionBackBll = null;
        }
    }

    @Override
    public void onMessage(String id, String message) {
        if ("110".equals(id)) {
            boolean isStart = CheckPlayBackTimeUtils.isPlayBackMessageStart(getLiveRoomProvider(), message);
            // Recreated here if onDestroy already cleared it, so a late message still has a
            // target.
            if (mShowQuestionBackBll == null) {
                mShowQuestionBackBll = new ShowQuestionBackBll(this, mLiveRoomProvider);
            }
            if (isStart) {
                mShowQuestionBackBll.showQuestion(message);
            } else {
                mShowQuestionBackBll.onQuestionEnd();
            }
        }
    }

    @Override
    public void onPlaying(long currentPosition, long totalDuration) {
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onPlayerPositionChanged(currentPosition);
        }
    }
}
