/*
 * Drives the dual-camera main-speaker switch display in the live room. Once the graffiti layer has
 * inflated (checked in onLiveInited, or later through mListener), it inflates the view stub,
 * passes both containers and the skin type to CameraSwitchMainBll, and starts following video size
 * changes. Topic messages carrying switchToMainScreen.open become status 11 or 12; each status
 * goes to RoomBinaryMsgListenerMgr and then to the bll. The bll's callbacks show or hide the
 * teacher header area through the play controller taken from onCreate data. The IRC message
 * callbacks are empty, and onDestroy removes both listeners before the bll is torn down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimplePlayController;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 双摄主讲显示控制类
 * * com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainBll
 */
public class CameraSwitchMainDriver extends LiveBaseBll implements TopicAction, MessageAction {
    /**
     * Created in the constructor and handed to the bll teardown in onDestroy; this class never
     * sets it to null.
     */
    private CameraSwitchMainBll mBll;
    /**
     * Null until initCameraSwitchMainView runs, and updateVideoSize does nothing while it is null.
     */
    private FrameLayout flContainer;
    /**
     * Kept in a field so that onDestroy can unregister this same instance.
     */
    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            updateVideoSize(liveVideoPoint);
        }
    };
    /**
     * Stays null if onCreate data has no "mSimpleyPlayController" entry of this type, and then the
     * status callbacks have no effect.
     */
    private LiveBusinessSimplePlayController mController;

    public CameraSwitchMainDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mBll = new CameraSwitchMainBll(context);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        //获取其他的控制类
        Object obj = data.get("mSimpleyPlayController");
        if(obj != null && obj instanceof LiveBusinessSimplePlayController){
            mController = (LiveBusinessSimplePlayController) obj;
        }
    }

    /**
     * 初始化 和 主讲对切相关的view
     */
    private void initCameraSwitchMainView() {
        // After the first inflate the stub is replaced in the hierarchy, so a later call gets null
        // here and skips inflating.
        ViewStub viewStub = mContentView.findViewById(R.id.live_business_vb_camera_switch_main);
        if (viewStub != null) {
            viewStub.inflate();
        }

        // These lookups come after the inflate because the container id exists only in the
        // inflated layout.
        flContainer = mContentView.findViewById(R.id.fl_camera_switch_main_container);
        ViewGroup rtcRoot = mContentView.findViewById(R.id.rl_livebusiness_simple_rtc_root_container);

        mBll.initialize(flContainer, rtcRoot, skinType());
        mBll.setCallBack(new CameraSwitchMainBll.CallBack() {
            @Override
            public void onStateChange(int status) {
                // Status 11 passes true to the teacher header update and 12 passes false; any
                // other status is ignored.
                switch (status) {
                    case 11:
                        if(mController != null){
                            mController.updateTeacherHeaderArea(true);
                        }
                        break;
                    case 12:
                        if(mController != null){
                            mController.updateTeacherHeaderArea(false);
                        }
                        break;
                }
            }

            @Override
            public void addMainCameraPlaceHolder() {
                if(mBll != null){
                    mBll.addLiveMainCameraPlaceHolder();
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if(mBll != null){
                    mBll.removeLiveMainCameraPlaceHolder();
                }
            }
        });

        // Registered only after flContainer is assigned, so size callbacks have a container to
        // reposition.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);
    }

    @Override
    public void onLiveInited(LiveGetInfo data) {
        super.onLiveInited(data);
        // If the graffiti layer is already inflated the view is built now; otherwise mListener
        // builds it when onGraffitiFinishInflate fires.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            initCameraSwitchMainView();
        } else {
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }
    }

    /**
     * 调整视频view的位置尺寸
     * @param liveVideoPoint
     */
    private void updateVideoSize(LiveVideoPoint liveVideoPoint) {
        //视频view的位置尺寸变化了
        View view = flContainer;
        if (view != null) {
            // The cast requires the container's parent to supply margin-based layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Left and top come from x2/y2, width from pptWidth and height from videoHeight; for
            // example x2=100, y2=50, pptWidth=960, videoHeight=540 places the container at
            // (100,50) with a size of 960×540.
            int left = liveVideoPoint.x2;
            int width = liveVideoPoint.pptWidth;
            int top = liveVideoPoint.y2;
            int height = liveVideoPoint.videoHeight;

            // Returning when nothing changed avoids an extra layout pass.
            if(layoutParams.leftMargin == left && layoutParams.topMargin == top && layoutParams.width == width &&
                    layoutParams.height == height){
                return;
            }

            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.width = width;
            layoutParams.height = height;
            flContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject oldJson, boolean isInit) {
        // Mode stays -1 when oldJson or switchToMainScreen is missing, and the default branch
        // below then returns. If the object exists but has no "open" key, optInt yields 0, which
        // maps to status 12.
        int mode = -1;
        if (oldJson != null) {
            JSONObject newData = oldJson.optJSONObject("switchToMainScreen");
            if (newData != null) {
                //switchToMainScreen：0=默认主屏 1=切换主屏
                mode = newData.optInt("open");
            }
        }
        int status;
        // Example: {"switchToMainScreen":{"open":1}} gives status 11, then
        // executeSwitchMainCameraState(true), then switchScreenStatus(11); open=2 returns with no
        // effect.
        switch (mode) {
            case 0:
                status = 12;
                break;
            case 1:
                status = 11;
                break;
            default:
                return;
        }

        RoomBinaryMsgListenerMgr.getInstance().executeSwitchMainCameraState(status == 11);
        if(mBll != null){
            mBll.switchScreenStatus(status);
        }

    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
        if(mBll != null){
            // The training flag is recomputed from the live bll's current mode on every change.
            mBll.switchMode(isInTraningMode());
        }
    }

    /**
     * 是否处于 in-training 模式
     *
     * @return
     */
    @Override
    protected boolean isInTraningMode() {
        // A null live bll counts as an empty mode, so the result is false.
        String mode = mLiveBll != null ? mLiveBll.getMode() : "";
        return "in-training".equals(mode);
    }

    private int skinType() {
        // Falls back to skin type 2 while room info is not yet available.
        return mGetInfo != null ? mGetInfo.getSkinType() : 2;
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean needReconnect) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onPrivateMessage(boolean fromSelf, String source, String login, String hostname, String target, String message) {

    }

    @Override
    public void onMessage(String target, String source, String login, String hostname, String text) {

    }

    @Override
    public void onJoin(String target, String source, String login, String hostname) {

    }

    @Override
    public void onQuit(String source, String login, String hostname, String reason) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onDestroy() {
        // Both listeners are removed before the bll is destroyed; removing mListener also covers
        // the case where the graffiti layer never inflated and the listener is still registered.
        LiveVideoPoint.getInstance().removeVideoSizeChange(activity, videoSizeChange);
        //销毁画图板的监听器
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);

        super.onDestroy();
        if(mBll != null){
            mBll.onDestroy();
        }
    }

    /**
     * This field initializer runs during construction, before the constructor body, so mListener
     * is already set when onLiveInited registers it.
     */
    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            initCameraSwitchMainView();
        }
    };
}
