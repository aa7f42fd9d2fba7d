/*
 * Attaches the chat-up-stage pager during playback, once the playback graffiti layout has finished
 * inflating. onCreate reads the class id. It then either builds the pager at once or registers
 * mListener with the RoomBinaryMsgListenerMgr singleton to wait for the inflate callback. The same
 * listener forwards playback page-state changes and action lists to the pager after it exists.
 * onDestroy destroys the pager and removes the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page.ChatUpStagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.List;

public class ChatUpStageBackDriver extends LiveBackBaseBll {
    private Context mContext;
    private ChatUpStagePager mPaper;
    private FrameLayout flDisplay;
    private String classId;

    public ChatUpStageBackDriver(Activity context, LiveBackBll mLiveBll) {
        super(context, mLiveBll);
        mContext = context;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLiveBackEntity,
                         LiveGetInfo liveGetInfo, HashMap<String, Object> map) {
        super.onCreate(videoLiveBackEntity, liveGetInfo, map);
        // classId stays null when the info or the student info is missing, and it is passed on to
        // initialize as null.
        if (liveGetInfo != null) {
            if (liveGetInfo.getStudentLiveInfo() != null) {
                classId = liveGetInfo.getStudentLiveInfo().getClassId();
            }
        }
        // Checks the playback graffiti flag, not the live one, because this driver runs in
        // playback.
        if (RoomBinaryMsgListenerMgr.getInstance().isBackGraffitiHasFinishInflate()) {
            initChatMsgPage();
        } else {
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }
    }

    /**
     * 实例化视图
     */
    private void initChatMsgPage() {
        // A new pager is built on every call. ViewStub.inflate replaces the stub in its parent, so
        // only the first call finds it. Later calls reuse flDisplay. If both are null, the pager
        // is created but never initialized.
        mPaper = new ChatUpStagePager(mContext, contextLiveAndBackDebug);
        ViewStub vbUpStage = (ViewStub) activity.findViewById(R.id.live_business_vb_up_stage);
        ViewGroup contentView = activity.findViewById(R.id.rl_live_video_frag);
        if (vbUpStage != null) {
            flDisplay = (FrameLayout) vbUpStage.inflate();
            mPaper.initialize(contentView, flDisplay, classId);
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        } else if (flDisplay != null) {
            mPaper.initialize(contentView, flDisplay, classId);
        }
    }

    /**
     * Callbacks can arrive before initChatMsgPage runs, so each forward checks mPaper for null.
     */
    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onBackGraffitiFinishInflate() {
            super.onBackGraffitiFinishInflate();
            initChatMsgPage();
        }

        @Override
        public void onBackPageStateChange(String remoteKey, int type) {
            super.onBackPageStateChange(remoteKey, type);
            if (mPaper != null) {
                mPaper.onPageStateChange(remoteKey, type);
            }
        }

        @Override
        public void onBackMessage(List<WXWBAction> actionLists) {
            super.onBackMessage(actionLists);
            if (mPaper != null) {
                mPaper.onRoomMessage(actionLists);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The pager is destroyed before the listener is removed and before the base class tears
        // down.
        if (mPaper != null) {
            mPaper.onDestroy();
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        super.onDestroy();
    }
}
