/*
 * Shows the control panel for a study-room live session: a top bar with the plan name and an
 * online count, a bottom bar with an elapsed-time clock, and toggle buttons for switching camera,
 * turning the camera on or off, and turning the microphone on or off. The constructor stores
 * DataStorage and then calls init(). init() reads the plan name and start time from it and uses
 * views that initViews looks up, so those views must already be bound when super(...) returns. A
 * click flips its icon's selected state and reports through ClickButtonCallback, while
 * selectOpenCameraButton and selectOpenVoiceButton set the same state without a callback. A
 * runnable that reposts itself on mHandler refreshes the clock every second while mShow is true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

public class LiveSRMediaControlView extends BaseMediaControlView {
    private FrameLayout flSwitchCamera;
    private FrameLayout flVideo;
    private FrameLayout flVoice;
    private LottieAnimationView lavSwitchCamera;
    private ImageView ivAllView;
    private ImageView ivSwFlow;
    private ImageView ivShare;
    private ImageView ivSwitchCamera;
    private ImageView ivVideo;
    private ImageView ivVoice;

    private TextView tvFileName, tvPlayTime;
    private String name;
    //用于切换流相关按钮,默认不展示
    private View vRightButtonContainer;

    /**
     * Plan start stamp; it is subtracted from the server's current time to get the elapsed time
     * shown in tvPlayTime.
     */
    private long mStartTime;
    private DataStorage mDataStorage;
    /**
     * True only between an unblocked show() and an unblocked hide(); the ticking runnable updates
     * the clock only while it is set.
     */
    private boolean mShow;

    private ClickButtonCallback mCallback;

    /**
     * onClickSwitchCamera receives the new front-camera value, while the other two methods receive
     * the selected state the icon had before the click.
     */
    public interface ClickButtonCallback {
        void onClickSwitchCamera(boolean open);

        void onClickOpenCamera(boolean open);

        void onClickOpenVoice(boolean open);
    }

    public LiveSRMediaControlView(Context context, BaseLivePluginDriver lp, DataStorage mDataStorage) {
        super(context, lp);
        // Assigned before init(), which reads the plan and room data from it.
        this.mDataStorage = mDataStorage;
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = findViewById(R.id.live_business_iv_share);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        vRightButtonContainer.setVisibility(GONE);
        mIvMore = (ImageView) findViewById(R.id.live_business_more);
        mIvHelp = (ImageView) findViewById(R.id.live_business_iv_help);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);

        flSwitchCamera = findViewById(R.id.live_business_video_many_people_switch_camera);
        flVideo = findViewById(R.id.live_business_video_many_people_video);
        flVoice = findViewById(R.id.live_business_video_many_people_voice);
        ivSwitchCamera = findViewById(R.id.iv_switch_camera);
        lavSwitchCamera = findViewById(R.id.lav_switch_camera);
        ivVideo = findViewById(R.id.iv_video);
        ivVoice = findViewById(R.id.iv_voice);
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
        setShowFlow(true);
    }

    private void init() {
        name = mDataStorage.getPlanInfo().getName();
        // Gives an initial title such as "Math [共0人在线]" until a real count is pushed in.
        setStudentCount(0);
        initPlayTime();
        // Leaves every button disabled, so something outside this class must call enableAllButtons
        // or the single enable methods before clicks do anything.
        initButtonsState();
    }

    @Override
    protected void initListener() {
        super.initListener();
        flSwitchCamera.setOnClickListener(v -> {
            // The Boolean tag, seeded true in initButtonsState, stores the camera facing; it is
            // inverted here and the new value is what the callback gets.
            boolean frontCamera = (boolean) ivSwitchCamera.getTag();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的摄像头切换按钮");
            showSwitchCameraAnimation();
            ivSwitchCamera.setTag(!frontCamera);
            if (mCallback != null) {
                mCallback.onClickSwitchCamera(!frontCamera);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        flVideo.setOnClickListener(v -> {
            // Reads the state before toggling, so a selected icon becomes unselected and
            // onClickOpenCamera(true) is called.
            boolean open = ivVideo.isSelected();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的摄像头开关按钮，点击后状态为：" + !open);
            ivVideo.setSelected(!open);
            if (mCallback != null) {
                mCallback.onClickOpenCamera(open);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        flVoice.setOnClickListener(v -> {
            boolean open = ivVoice.isSelected();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的麦克风开关按钮，点击后状态为：" + !open);
            ivVoice.setSelected(!open);
            if (mCallback != null) {
                mCallback.onClickOpenVoice(open);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The message-type view may be missing from the layout, so the listener is attached only
        // when it was found.
        if (tvSelectMsgType != null){
            tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null){
                        mClickListener.selectMsgTypeOnClick();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_sr;
    }

    public void setStudentCount(int count) {
        // For name "Math" and count 12 the title reads "Math [共12人在线]".
        tvFileName.setText(String.format("%s [共%d人在线]", name, count));
    }

    /**
     * Reposts itself before doing anything else, so it ticks every second whether or not the panel
     * is visible; mShow only decides whether the text changes.
     */
    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }

        }
    };

    public void setButtonClickCallback(ClickButtonCallback cb) {
        mCallback = cb;
    }

    public void setShareVisible(boolean open) {
        if (ivShare != null) {
            ivShare.setVisibility(open ? VISIBLE : GONE);
        }

    }

    public void setAllViewVisible(boolean open) {
        if (ivAllView != null) {
            ivAllView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public void setSwFlowVisible(boolean open) {
        if (ivSwFlow !=null){
            ivSwFlow.setVisibility(open?VISIBLE:GONE);
        }
    }

    /**
     * Delegates to the base class flow toggle that initViews sets to true.
     */
    public void setSelectFlowVisible(boolean open) {
        setShowFlow(open);
    }

    /**
     * The selector drawables draw according to the selected state, so all three icons start
     * selected, with the switch-camera tag true to match. The Lottie view stays hidden behind the
     * static icon.
     */
    private void initButtonsState() {
        ivSwitchCamera.setImageResource(R.drawable.icon_live_business_multi_video_switch_camera_selector2);
        ivVideo.setImageResource(R.drawable.icon_live_business_multi_video_video_selector2);
        ivVoice.setImageResource(R.drawable.icon_live_business_multi_video_voice_selector2);

        lavSwitchCamera.setVisibility(View.INVISIBLE);
        ivSwitchCamera.setVisibility(View.VISIBLE);
        enableAllButtons(false);
        ivSwitchCamera.setSelected(true);
        ivSwitchCamera.setTag(true);
        ivVideo.setSelected(true);
        ivVoice.setSelected(true);
    }

    /**
     * Swaps the static switch-camera icon for the Lottie animation. Earlier listeners are removed
     * first, so quick repeated clicks do not stack end handlers.
     */
    private void showSwitchCameraAnimation() {
        lavSwitchCamera.setVisibility(View.VISIBLE);
        ivSwitchCamera.setVisibility(View.INVISIBLE);
        lavSwitchCamera.removeAllAnimatorListeners();
        lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaches itself and resets the animation, then puts the static icon back.
                lavSwitchCamera.removeAnimatorListener(this);
                lavSwitchCamera.cancelAnimation();
                lavSwitchCamera.setVisibility(View.INVISIBLE);
                ivSwitchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavSwitchCamera.playAnimation();
    }

    public void hideAllButtons(boolean hide) {
        // INVISIBLE rather than GONE keeps each button's space in the layout, so the bar does not
        // reflow.
        flSwitchCamera.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        flVideo.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        flVoice.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Each button is enabled or disabled on both its frame and its icon, so the click target and
     * the disabled drawable state stay in step.
     */
    public void enableAllButtons(boolean enable) {
        enableSwitchCameraButtons(enable);
        enableOpenCameraButtons(enable);
        enableOpenVoiceButtons(enable);
    }

    public void enableSwitchCameraButtons(boolean enable) {
        flSwitchCamera.setEnabled(enable);
        ivSwitchCamera.setEnabled(enable);
    }

    public void enableOpenCameraButtons(boolean enable) {
        flVideo.setEnabled(enable);
        ivVideo.setEnabled(enable);
    }

    public void enableOpenVoiceButtons(boolean enable) {
        flVoice.setEnabled(enable);
        ivVoice.setEnabled(enable);
    }

    public void selectOpenCameraButton(boolean open) {
        // Command path: it only sets the icon and does not call ClickButtonCallback, unlike a user
        // click.
        StudyRoomDebugLog.logStatic("指令触发开关工具栏摄像头 open = " + open);
        ivVideo.setSelected(open);
    }

    public void selectOpenVoiceButton(boolean open) {
        StudyRoomDebugLog.logStatic("指令触发开关工具栏麦克风 open = " + open);
        ivVoice.setSelected(open);
    }

    private void initPlayTime() {
        // Elapsed = server now − start. If it is positive, the clock shows it and the first tick
        // comes after 1000 ms. Otherwise the text shows 00:00:00 and the first tick is delayed by
        // −1000 × elapsed; for example, 30 before the start gives a delay of 30000 ms.
        long time = mDataStorage.getRoomData().getServeNowTime();
        long endTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        //初始化时间显示
        long remainTime = time - mStartTime;
        String later = stringForTime(0);
        if (remainTime > 0) {
            later = stringForTime(time - mStartTime);
        }
        tvPlayTime.setText(later);
        if (remainTime > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            mHandler.postDelayed(tickedRefreshRunnable, -1000 * remainTime);
        }

    }

    /**
     * 更新显示时间
     */
    private void updateShowPlayTime() {
        // Only a positive elapsed value overwrites the text, so before the start the clock stays
        // at the 00:00:00 set in initPlayTime.
        if (tvPlayTime != null && mDataStorage != null && mDataStorage.getRoomData() != null) {
            long remainTime = mDataStorage.getRoomData().getServeNowTime() - mStartTime;
            if (remainTime > 0) {
                tvPlayTime.setText(stringForTime(remainTime));
            }
        }
    }

    /**
     * Treats the value as seconds. For 3725: hours = 1, minutes = 125 / 60 = 2, seconds = 5,
     * giving "01:02:05". Hours are not wrapped at 24.
     */
    private String stringForTime(long timeMs) {

        long hours = timeMs / 3600;
        long minutes = timeMs % 3600 / 60;
        long seconds = timeMs % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * While true, show() and hide() leave both the panel and mShow unchanged.
     */
    boolean interceptBtmMediaCtrHide;

    /**
     * 拦截底部播放悬浮框隐藏
     */
    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }

        // Runs even when showing is intercepted, so the clock text is refreshed on every show()
        // call.
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
            // Cleared only when the panel is actually hidden, which stops the clock updates.
            mShow = false;
        }
    }

}
