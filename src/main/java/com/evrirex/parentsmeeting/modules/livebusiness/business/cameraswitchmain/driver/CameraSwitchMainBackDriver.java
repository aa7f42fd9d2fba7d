/*
 * Playback module that moves the teacher camera to the main screen during marked stretches of a
 * recorded class. onCreate takes the video view from the shared parameters. It sets up the views
 * at once if the graffiti layout has finished inflating, and otherwise waits for the manager's
 * inflate callback. The latest question's data supplies a begin and end time, and each playback
 * position picks the main or little screen inside or outside that range. Mode changes toggle
 * training, and video size changes resize the container and the placeholder image. onDestroy
 * unregisters both listeners and cancels queued switches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainPaper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 摄像头切为主屏回放Driver
 */
public class CameraSwitchMainBackDriver extends LiveBackBaseBll {

    private CameraSwitchMainBll mBll;
    private FrameLayout flBackContainer;

    private View videoView;
    // RTC切屏幕到主屏管理，rtc记录子元素位置一次性初始化即可
    private VideoViewLayoutLocation videoViewLocation;
    private ImageView ivPlaceHolder;


    public CameraSwitchMainBackDriver(Activity activity, LiveBackBll liveBll) {
        super(activity, liveBll);
        mBll = new CameraSwitchMainBll(activity);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, mGetInfo, businessShareParamMap);
        // The shared "videoView" entry must be a LiveVideoView.
        videoView = (LiveVideoView) businessShareParamMap.get("videoView");
        if (RoomBinaryMsgListenerMgr.getInstance().isBackGraffitiHasFinishInflate()) {
            initCameraSwitchMainView();
        } else {
            // The listener calls initCameraSwitchMainView once the graffiti layout finishes
            // inflating.
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }
    }

    private void initCameraSwitchMainView() {
        // 加载布局
        ViewStub videoBusinessStub = (ViewStub) activity.findViewById(R.id.live_business_vb_camera_switch_main);
        // After inflating, a ViewStub is replaced in the hierarchy, so a later lookup returns null
        // and the layout is not inflated twice.
        if (videoBusinessStub != null) {
            videoBusinessStub.inflate();
        }

        ivPlaceHolder = (ImageView) activity.findViewById(R.id.iv_camera_switch_main);
        flBackContainer = (FrameLayout) activity.findViewById(R.id.fl_camera_switch_main_container);

        videoViewLocation = VideoViewLayoutLocation.getInstanceByView((LiveVideoView) videoView);
        mBll.initialize(flBackContainer, videoView, skinType());
        mBll.setCallBack(new CameraSwitchMainBll.CallBack() {
            @Override
            public void onStateChange(int state) {
                // Tells the manager whether the camera now holds the main screen.
                RoomBinaryMsgListenerMgr.getInstance().executeBackSwitchMainCameraState(state == CameraSwitchMainPaper.STATE_MAIN_SCREEN);

                switch (state) {
                    case CameraSwitchMainPaper.STATE_MAIN_SCREEN:
                        break;
                    case CameraSwitchMainPaper.STATE_LITTLE_SCREEN:
                        // After the camera view returns to its original parent, its recorded
                        // layout position is refreshed.
                        if (videoViewLocation != null) {
                            videoViewLocation.refreshLocation();
                        }
                        break;
                }
            }

            @Override
            public void addMainCameraPlaceHolder() {
                // Uses this module's own ImageView from the inflated layout and toggles its
                // visibility, instead of the paper's tagged placeholder.
                if (ivPlaceHolder != null) {
                    ivPlaceHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if (ivPlaceHolder != null) {
                    ivPlaceHolder.setVisibility(View.GONE);
                }
            }
        });

        initSkin();

        // From here on, every video size change repositions the container and placeholder.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);
    }

    private void initSkin() {
        if (ivPlaceHolder == null) {
            return;
        }
        int resId = R.drawable.switch_camera_main;
        int type = skinType();
        // Skin type 2 picks the white drawable, and any other value keeps the default.
        if (type == 2) {
            resId = R.drawable.switch_camera_main_white;// 白色
        }
        ivPlaceHolder.setImageResource(resId);
    }


    // 视频画面尺寸变化
    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint videoPoint) {
            updateContainer(videoPoint);
        }
    };

    private void updateContainer(LiveVideoPoint videoPoint) {
        if (flBackContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flBackContainer.getLayoutParams();
            int x2 = videoPoint.x2;
            int pptWidth = videoPoint.pptWidth;
            int y2 = videoPoint.y2;
            int videoHeight = videoPoint.videoHeight;
            // Layout params are written only when a value changes, which avoids layout passes on
            // repeated identical sizes. Example: x2=100, y2=0, pptWidth=960, videoHeight=540
            // places the container at (100, 0) with size 960x540.
            if (!(layoutParams.leftMargin == x2 && layoutParams.topMargin == y2
                    && layoutParams.width == pptWidth && layoutParams.height == videoHeight)) {
                layoutParams.leftMargin = x2;
                layoutParams.topMargin = y2;
                layoutParams.width = pptWidth;
                layoutParams.height = videoHeight;
                flBackContainer.setLayoutParams(layoutParams);
            }
        }

        if (ivPlaceHolder != null) {
            int headWidth = videoPoint.headWidth;
            int headHeight = videoPoint.headHeight;
            ViewGroup.LayoutParams layoutParams = ivPlaceHolder.getLayoutParams();
            // The placeholder takes the head area size from the video point.
            if (!(headWidth == layoutParams.width && headHeight == layoutParams.height)) {
                layoutParams.width = headWidth;
                layoutParams.height = headHeight;
                ivPlaceHolder.setLayoutParams(layoutParams);
            }
        }
    }


    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onBackGraffitiFinishInflate() {
            // The bll's switch state only changes after this runs, because
            // initCameraSwitchMainView is what gives the paper its camera view.
            super.onBackGraffitiFinishInflate();
            initCameraSwitchMainView();
        }
    };


    // 开始时间
    private int mBeginTime;
    // 结束时间
    private int mEndTime;

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, videoQuestionEntity, showQuestion);
        try {
            // The question's original data string is parsed as JSON. optInt yields 0 for a missing
            // key.
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject data = new JSONObject(orgDataStr);
            mBeginTime = data.optInt("beginTime");
            mEndTime = data.optInt("endTime");
        } catch (Exception e) {
            // On a parse failure both bounds become 0, and no position lies in [0, 0).
            mEndTime = mBeginTime = 0;
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // The range is half-open. Example: beginTime 120 and endTime 300 give the main screen for
        // positions 120 through 299 and the little screen from 300.
        int targetState = CameraSwitchMainPaper.STATE_LITTLE_SCREEN;
        // 在课堂互动区间内
        if (position >= mBeginTime && position < mEndTime) {
            targetState = CameraSwitchMainPaper.STATE_MAIN_SCREEN;
        }

        if (mBll != null) {
            // Called on every position update. The bll folds queued posts, and the paper ignores a
            // request for the state it is already in.
            mBll.switchScreenStatus(targetState);
        }
    }

    protected boolean isInTraningMode() {
        // A null info object yields "", which means not training.
        String mode = (liveGetInfo != null) ? liveGetInfo.getMode() : "";
        return ("in-training".equals(mode));
    }

    private int skinType() {
        // Falls back to 2, the white skin, when there is no live info.
        return (liveGetInfo != null)?liveGetInfo.getSkinType():2;
    }

    @Override
    public void onModeChange(String oldMode, String mode, String extra) {
        super.onModeChange(oldMode, mode, extra);
        if (mBll != null) {
            // The current mode is re-read from liveGetInfo instead of using the mode argument.
            mBll.switchMode(isInTraningMode());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the bll cancels its queued switches, so no late callback triggers a
        // new initialization or resize.
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        LiveVideoPoint.getInstance().removeVideoSizeChange(activity, videoSizeChange);

        if (mBll != null) {
            mBll.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int[] getCategorys() {
        // This module handles only category 156.
        return new int[]{156};
    }

    private void test() {
        // Alternates between main and little screen every five seconds on a background thread, six
        // requests in all. Each request goes through switchScreenStatus, which posts it through
        // LiveMainHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
            }
        }.start();
    }
}
