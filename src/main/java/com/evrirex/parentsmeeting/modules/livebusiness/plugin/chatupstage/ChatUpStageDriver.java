/*
 * Live counterpart of the back driver. It reads the class id and context from the provider, adds a
 * ChatUpStageView to the "ppt" region, wires the view to a ChatUpStageBll, and registers a
 * graffiti listener. Unlike the back driver, it reacts to the live callbacks onSwitchCourseSuccess
 * and onBinaryMessage, forwarding them to switchCourseWare and onRoomMessage. onMessage does
 * nothing, and onDestroy releases the bll and removes the listener.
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
 * 聊天上台驱动类
 */
public class ChatUpStageDriver extends BaseLivePluginDriver {

    public static final int BUSINESS_TYPE_CHAT_UP_STAGE = 2;

    private Context mContext;
    private ChatUpStageBll mBll;
    private int classId;

    public ChatUpStageDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // The class id is read before initChatMsgPage because initialize needs it.
        classId = provider.getDataStorage().getCourseInfo().getClassId();
        mContext = provider.getWeakRefContext().get();
        initChatMsgPage();
    }

    /**
     * 初始化聊天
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

        // Registration comes after mBll is built, so every callback that passes the null check
        // reaches an initialised bll.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        if (mBll != null) {
            mBll.onDestroy();
        }

        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
    }

    @Override
    public void onMessage(String eventId, String data) {

    }


    /**
     * Only the two live callbacks are overridden; the super calls keep whatever the base listener
     * does for them.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            if (mBll == null) {
                return;
            }
            mBll.switchCourseWare(courseWareBean);
        }

        @Override
        public void onBinaryMessage(List<WXWBAction> actions) {
            super.onBinaryMessage(actions);
            // Null or empty batches are skipped before they reach onRoomMessage.
            if (mBll != null && actions != null && !actions.isEmpty()) {
                mBll.onRoomMessage(actions);
            }
        }
    };

}
