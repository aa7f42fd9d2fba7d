/*
 * Shows the student's link-mic button and queue hint over the live video, switching between an
 * apply state and a queued state that can be cancelled. A click reads the shared UserRTCStatus
 * linkMic flag: 1 sends a cancel (raiseCancelHand(2)), and otherwise a microphone permission check
 * leads to an apply (raiseCancelHand(1)). The public methods raiseHandOnSuccess,
 * cancelHandOnSuccess, updateQueue and linkSuccess then redraw the button and set that flag. After
 * a successful cancel, a Handler countdown in time blocks new applications for about five seconds.
 * The pager adds itself to the live layout on construction and re-places its views when the video
 * size changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 连麦麦克风浮层
 */
public class VideoLinkMicPager extends LiveBasePager {
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mLiveGetInfo;

    private TutorAccompanyBll tutorAccompanyBll;
    //连麦麦克风
    private TextView mTvLinkMic;
    //连麦内容
    private LinearLayout mLlLinkContent;
    //连麦麦克风
    private LinearLayout mLlLinkMic;
    //连麦提示
    private TextView mTvLinkHint;
    //连麦排队
    private TextView mTvQueueHint;

    /**
     * -1 until updateQueue first stores a position.
     */
    private int currentPosition = -1;

    private UserRTCStatus userRTCStatus;

    private final LiveAndBackDebug liveAndBackDebug;

    public VideoLinkMicPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                             TutorAccompanyBll tutorAccompanyBll) {
        super(context);
        mLiveViewAction = liveViewAction;
        mLiveGetInfo = getInfo;
        this.tutorAccompanyBll = tutorAccompanyBll;
        // The student id is parsed to long, falling back to 0 when it is not numeric. The status
        // object is shared through RTCControler and read on every click.
        userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseLong(getInfo.getStuId(), 0L));
        initData();
        // Assigned after initData. It is only read in click handlers, and the log helpers accept
        // null anyway.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.page_tutor_video_link_mic, null);
        mTvLinkHint = rootView.findViewById(R.id.tv_livebusiness_link_hint);
        mLlLinkContent = rootView.findViewById(R.id.ll_livebusiness_link_content);
        mTvLinkMic = rootView.findViewById(R.id.tv_livebusiness_link_mic);
        mLlLinkMic = rootView.findViewById(R.id.ll_livebusiness_link_mic);
        mTvQueueHint = rootView.findViewById(R.id.tv_livebusiness_queue_hint);

        mLlLinkMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive time means the post-cancel cooldown is running. The toast shows the
                // seconds left.
                if (time > 0) {
                    BigLiveToast.showToast("取消后" + time + "s内不可再次连麦");
                    StudentTutorialLog.sno102_5(liveAndBackDebug);
                } else {
                    // linkMic 1 is set by cancelHand when queued, so this click cancels; 0 from
                    // raiseHand leads to an apply.
                    if (userRTCStatus.getLinkMic() == 1) {
                        StudentTutorialLog.sno102_2(liveAndBackDebug);
                        tutorAccompanyBll.raiseCancelHand(2);
                    } else {
                        StudentTutorialLog.sno102_1(liveAndBackDebug);
                        checkPermission();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return rootView;
    }

    /**
     * 取消连麦成功后，恢复为可申请状态，并开始5秒内不可再次连麦的倒计时
     */
    public void cancelHandOnSuccess() {
        // The button returns to the apply state before the cooldown starts, so clicks in the next
        // seconds reach the time check.
        raiseHand();
        time = 5;
        // Starts the countdown at once. The first message drops time from 5 to 4 and schedules the
        // next one a second later.
        timeHandler.sendEmptyMessage(1);
    }

    /**
     * 申请连麦成功后，显示排队位置
     */
    public void raiseHandOnSuccess(int currentPosition, int totalPosition) {
        cancelHand(currentPosition, totalPosition);
    }

    /**
     * Seconds left in the cooldown. 0 means clicks go through.
     */
    int time = 0;

    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 5, messages arrive at roughly 0 s, 1 s, 2 s, 3 s and 4 s, leaving 4,
            // 3, 2, 1 and 0. The message at 5 s sees 0 and schedules nothing more.
            if (time > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
                time--;
            }
        }
    };

    @Override
    public void initData() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Full-size overlay on the message level. The child views are then placed by margins in
        // measureView.
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_MES, mView, layoutParams);
        // Posted so it runs after layout, when the hint's measured size used in measureView is
        // available.
        mView.post(new Runnable() {
            @Override
            public void run() {
                measureView();
                showPopupWindow();
            }
        });
        // Each later video size change calls measureView again, so the button follows the video
        // area.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            measureView();
        }
    };

    public void removeVideoLinkMicPager(String msg) {
        // Drops pending countdown messages so the handler stops rescheduling after removal.
        timeHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(msg)) {
            BigLiveToast.showToast(msg);
        }
        // The toast is shown at once, but removing the view is posted to mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveViewAction.removeView(mView);
            }
        });
    }

    /**
     * 视频布局变化
     */
    private void measureView() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvLinkHint.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mLlLinkContent.getLayoutParams();
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int marginSpace = XesDensityUtils.dp2px(4f);
        // Places the hint left of the video's right edge by its own width plus 4 dp. Its top sits
        // its own height plus 4 dp above y3 + y2.
        layoutParams.rightMargin = liveVideoPoint.getRightMargin() - mTvLinkHint.getMeasuredWidth() - marginSpace;
        layoutParams.topMargin = liveVideoPoint.y3 + liveVideoPoint.y2 - mTvLinkHint.getMeasuredHeight() - marginSpace;
        mTvLinkHint.setLayoutParams(layoutParams);

        // Keeps the button block 4 dp inside the video's right margin and 4 dp above y2 from the
        // bottom.
        layoutParams2.rightMargin = liveVideoPoint.getRightMargin() + marginSpace;
        layoutParams2.bottomMargin = liveVideoPoint.y2 + marginSpace;
        mLlLinkContent.setLayoutParams(layoutParams2);
    }

    /**
     * 每个直播间显示一次
     */
    private void showPopupWindow() {
        // Holds the id of the last live room where the hint popup was shown, read with mode 1.
        String liveId = mShareDataManager.getString("first_video_link_mic", "", 1);
        // Only one id is kept, so moving back and forth between two rooms shows the hint again
        // each time.
        if (!mLiveGetInfo.getId().equals(liveId)) {
            mShareDataManager.put("first_video_link_mic", mLiveGetInfo.getId(), 1);
            VideoLinkHintPopupWindow videoLinkHintPopupWindow = new VideoLinkHintPopupWindow(mContext);
            // Posted so mLlLinkContent has a laid-out position and width before the popup is
            // placed.
            mLlLinkContent.post(new Runnable() {
                @Override
                public void run() {
                    //初始化位置
                    int[] location = new int[2];
                    mLlLinkContent.getLocationInWindow(location);
                    // Centres the popup over the button. For a button at x 500, 80 wide, and a
                    // popup 200 wide: 500 - (100 - 40) = 440.
                    int x = location[0] - (videoLinkHintPopupWindow.getContentView().getMeasuredWidth() / 2 - mLlLinkContent.getWidth() / 2);
                    int y = location[1] - videoLinkHintPopupWindow.getContentView().getMeasuredHeight();
                    videoLinkHintPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            // Dismissed after 3 seconds whether or not the user touched it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLinkHintPopupWindow.dismiss();
                }
            }, 3000);
        }
    }

    private void checkPermission() {
        // This toast only warns. The permission flow below runs either way.
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            BigLiveToast.showToast("需开启麦克风权限才可发起连麦");
        }
        /** 权限检测 */
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allPermissionsHave) {
                // Rechecks the microphone permission itself instead of using allPermissionsHave,
                // so the apply request goes out only once the mic is granted.
                if (XesPermission.checkPermissionHave(mContext, 202)) {
                    tutorAccompanyBll.raiseCancelHand(1);
                }
            }
        });
    }

    /**
     * 显示可申请连麦状态
     */
    public void raiseHand() {
        mLlLinkContent.setVisibility(View.VISIBLE);
        mTvQueueHint.setVisibility(View.GONE);
        mTvLinkMic.setText("连麦提问");
        // linkMic 0 makes the next click take the apply path.
        userRTCStatus.setLinkMic(0);
    }

    /**
     * 显示排队中、可取消连麦状态
     */
    public void cancelHand(int currentPosition, int totalPosition) {
        mTvQueueHint.setVisibility(View.VISIBLE);
        // updateQueue also stores the position that getCurrentPosition returns.
        updateQueue(currentPosition, totalPosition);
        mTvLinkMic.setText("取消连麦");
        // linkMic 1 makes the next click send the cancel request.
        userRTCStatus.setLinkMic(1);
    }

    /**
     * 更新排队位置
     */
    public void updateQueue(int currentPosition, int totalPosition) {
        this.currentPosition = currentPosition;
        // Positions 3 and 10 give the text 当前第3/10位.
        String updateQueue = "当前第" + currentPosition + "/" + totalPosition + "位";
        mTvQueueHint.setText(updateQueue);
    }

    public void linkSuccess() {
        BigLiveToast.showToast("连麦成功,开始提问吧");
        // Hides the whole button block but leaves linkMic unchanged.
        mLlLinkContent.setVisibility(View.GONE);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 显示或隐藏连麦提示
     */
    public void teacherHint(boolean isVisible) {
        // INVISIBLE keeps the hint's space, so surrounding views do not shift when it is hidden.
        mTvLinkHint.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
