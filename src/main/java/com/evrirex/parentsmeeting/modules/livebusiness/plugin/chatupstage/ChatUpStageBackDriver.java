/*
 * Plays back chat-on-stage messages. The constructor reads the context and class id from the room
 * provider, places a ChatUpStageView in the "ppt" region, and hands it to a ChatUpStageBll
 * initialised with that class id. It then registers a graffiti listener whose back-channel
 * callbacks, for course switches and binary action lists, are forwarded to the bll. IRC messages
 * are ignored, and onDestroy tears down the bll and removes the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.bll.ChatUpStageBll;

import java.util.List;

/**
 * 聊天互动驱动类
 */
public class ChatUpStageBackDriver extends BaseLivePluginDriver {

    private Context mContext;
    private ChatUpStageBll mBll;
    private int classId;

    public ChatUpStageBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        // The context comes from a weak reference, so get() can return null if the context is
        // already gone; the view is built from whatever is returned.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();

        initChatMsgPage();

        // The listener field is initialised before the constructor body runs, so it is non-null
        // here, and mBll has already been set by initChatMsgPage.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    /**
     * 初始化消息界面
     */
    private void initChatMsgPage() {
        ChatUpStageView upStageView = new ChatUpStageView(mContext);
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        getLiveRoomProvider().addView(this,
                upStageView,
                "chat_up_stage",
                viewRegion);

        mBll = new ChatUpStageBll(upStageView, getDLLogger());
        mBll.initialize(classId);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {
        if (mBll != null) {
            mBll.onDestroy();
        }
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
    }


    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            if (mBll == null) {
                return;
            }
            mBll.switchCourseWare(courseWareBean);
        }

        @Override
        public void onBackBinaryMessage(List<WXWBAction> wxwbActions) {
            super.onBackBinaryMessage(wxwbActions);
            // Null or empty action lists are dropped, so the bll only receives batches that hold
            // actions.
            if (mBll != null && wxwbActions != null && !wxwbActions.isEmpty()) {
                mBll.onRoomBackMessage(wxwbActions);
            }
        }
    };

}
