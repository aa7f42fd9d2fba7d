/*
 * Attaches the chat-up-stage pager in a live room, once the live graffiti layout has finished
 * inflating. onLiveInited stores the class id. It then builds the pager at once or registers
 * mListener with the RoomBinaryMsgListenerMgr singleton to wait for the inflate callback. The
 * listener forwards room action lists and page-state changes to the pager. onDestroy destroys the
 * pager and removes the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page.ChatUpStagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

public class ChatUpStageDriver extends LiveBaseBll {
    public static final int BUSINESS_TYPE_CHAT_UP_STAGE = 2;
    private ChatUpStagePager mPaper;
    private FrameLayout flDisplay;
    private String classId;

    public ChatUpStageDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // classId stays null if the live info or its student info is missing.
        if (getInfo != null) {
            if (getInfo.getStudentLiveInfo() != null) {
                classId = getInfo.getStudentLiveInfo().getClassId();
            }
        }
        // Uses the live graffiti flag, unlike the playback driver's back flag.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            initChatMsgPage();
        } else {
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }
    }

    /**
     * 实例化视图
     */
    private void initChatMsgPage() {
        // The stub is found only on the first call, since inflate removes it from the hierarchy.
        // Later calls reinitialize a new pager on the saved flDisplay.
        mPaper = new ChatUpStagePager(mContext, contextLiveAndBackDebug);
        ViewStub vbUpStage = (ViewStub) mContentView.findViewById(R.id.live_business_vb_up_stage);
        if (vbUpStage != null) {
            flDisplay = (FrameLayout) vbUpStage.inflate();
            mPaper.initialize(mContentView, flDisplay, classId);
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        } else if (flDisplay != null) {
            mPaper.initialize(mContentView, flDisplay, classId);
        }
    }

    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            initChatMsgPage();
        }

        @Override
        public void onRoomBinaryMessage(List<WXWBAction> actionList) {
            super.onRoomBinaryMessage(actionList);
            // Null or empty action lists are dropped, and so is any message that arrives before
            // the pager exists.
            if (mPaper != null && actionList != null && !actionList.isEmpty()) {
                mPaper.onRoomMessage(actionList);
            }
        }

        @Override
        public void onPageStateChange(String remoteKey, int type) {
            super.onPageStateChange(remoteKey, type);
            // Page-state changes that arrive before the pager is built are ignored.
            if (mPaper == null) {
                return;
            }
            mPaper.onPageStateChange(remoteKey, type);
        }
    };

    @Override
    public void onDestroy() {
        // Destroys the pager first, then unregisters from the singleton so that no further
        // callbacks reach this driver.
        if (mPaper != null) {
            mPaper.onDestroy();
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        super.onDestroy();
    }

}
