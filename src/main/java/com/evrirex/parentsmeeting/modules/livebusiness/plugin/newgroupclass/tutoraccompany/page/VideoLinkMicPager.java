/*
 * Full-screen plugin view holding the link-mic button, a queue position hint and a teacher hint. A
 * click either requests a link (after a microphone permission check) or cancels one, depending on
 * the user's linkMic flag. The business object reports results back through the public methods,
 * which switch the button between idle and queued states, update the queue text, or remove the
 * page. The constructor adds the page to the room, then posts the layout pass and the one-time
 * hint popup. After a successful cancel, a handler countdown blocks new clicks for a few seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class VideoLinkMicPager extends BaseLivePluginView {

    /**
     * 三v三模拟连麦
     */
    private ILiveRoomProvider liveRoomProvider;
    private TutorAccompanyBll tutorAccompanyBll;
    private ILiveLogger liveAndBackDebug;
    /**
     * Shared with the business object; linkMic 1 means the user is queued and 0 means idle.
     */
    private GroupClassUserRtcStatus userRTCStatus;
    private TextView mTvLinkHint;
    private LinearLayout mLlLinkContent;
    private TextView mTvLinkMic;
    private LinearLayout mLlLinkMic;
    private TextView mTvQueueHint;
    private final ShareDataManager mShareDataManager;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Stays -1 until the first updateQueue call.
     */
    private int currentPosition = -1;

    public VideoLinkMicPager(Context context, ILiveLogger liveAndBackDebug, ILiveRoomProvider liveRoomProvider, TutorAccompanyBll tutorAccompanyBll, BaseLivePluginDriver pluginDriver) {
        super(context);
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveRoomProvider = liveRoomProvider;
        this.tutorAccompanyBll = tutorAccompanyBll;
        this.pluginDriver = pluginDriver;
        // A non-numeric user id falls back to 0 for the status lookup.
        this.userRTCStatus = tutorAccompanyBll.getUserRtcStatus(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
        mShareDataManager = ShareDataManager.getInstance();
        initView();
    }

    public void initView() {
        mTvLinkHint = findViewById(R.id.tv_livebusiness_link_hint);
        mLlLinkContent = findViewById(R.id.ll_livebusiness_link_content);
        mTvLinkMic = findViewById(R.id.tv_livebusiness_link_mic);
        mLlLinkMic = findViewById(R.id.ll_livebusiness_link_mic);
        mTvQueueHint = findViewById(R.id.tv_livebusiness_queue_hint);
        mLlLinkMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive time means the cooldown is running, so the click only shows the
                // remaining seconds and logs.
                if (time > 0) {
                    BigLiveToast.showToast("取消后" + time + "s内不可再次连麦");
                    StudentTutorialLog.sno102_5(liveAndBackDebug);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // When queued, the click sends code 2 to cancel; otherwise it goes through the
                // permission check, which sends code 1.
                if (userRTCStatus.getLinkMic() == 1) {
                    StudentTutorialLog.sno102_2(liveAndBackDebug);
                    tutorAccompanyBll.raiseCancelHand(2);
                } else {
                    StudentTutorialLog.sno102_1(liveAndBackDebug);
                    checkPermission();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered under the "all" region so the match-parent page covers the whole live area.
        liveRoomProvider.addView(pluginDriver, this, "video_link_mic", new LiveViewRegion("all"));
        // Posted so the first layout has happened and the measured sizes and anchor rects used by
        // measureView are available.
        post(new Runnable() {
            @Override
            public void run() {
                measureView();
                showPopupWindow();
            }
        });
    }

    /**
     * After a cancel succeeds, the UI goes back to the idle state and the cooldown starts. The
     * first message is handled at once (5 to 4), then one tick follows each second. So time
     * reaches 0 about four seconds later.
     */
    public void cancelHandOnSuccess() {
        raiseHand();
        time = 5;
        timeHandler.sendEmptyMessage(1);
    }

    /**
     * A successful request switches to the queued state, which sets linkMic to 1 so the next click
     * cancels.
     */
    public void raiseHandOnSuccess(int position, int positionCount) {
        cancelHand(position, positionCount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_tutor_video_link_mic;
    }

    public void removeVideoLinkMicPager(String reason) {
        // Stops the countdown chain so the handler does not keep posting after the page is gone.
        timeHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(reason)) {
            BigLiveToast.showToast(reason);
        }
        liveRoomProvider.removeView(this);
    }

    /**
     * Seconds left in the cooldown; it changes only inside timeHandler.
     */
    int time = 0;
    //倒计时
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick reschedules itself only while time is positive, so the chain ends by
            // itself at 0.
            if (time > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
                time--;
            }
        }
    };

    /**
     * Positions the panels from room anchors: w is the width to the right of the ppt area and h is
     * the height below it. For example, all.right 1920 and ppt.right 1440 give w 480, so the
     * content panel's right margin is 480 plus 4dp and it sits just left of that column. The
     * teacher hint is placed above the chat message area by the same margin.
     */
    private void measureView() {
        ConstraintLayout.LayoutParams mTvLinkHintLayoutParams = (ConstraintLayout.LayoutParams) mTvLinkHint.getLayoutParams();
        ConstraintLayout.LayoutParams mLlLinkContentLayoutParams = (ConstraintLayout.LayoutParams) mLlLinkContent.getLayoutParams();
        Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        Rect allRect = liveRoomProvider.getAnchorPointViewRect("all");
        int w = allRect.right - pptRect.right;
        Rect chatMessageRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int h = allRect.bottom - pptRect.bottom;
        int margin = XesDensityUtils.dp2px(4.0F);
        mTvLinkHintLayoutParams.rightMargin = w - mTvLinkHint.getMeasuredWidth() - margin;
        mTvLinkHintLayoutParams.topMargin = chatMessageRect.top - mTvLinkHint.getMeasuredHeight() - margin;
        mTvLinkHint.setLayoutParams(mTvLinkHintLayoutParams);
        mLlLinkContentLayoutParams.rightMargin = w + margin;
        mLlLinkContentLayoutParams.bottomMargin = h + margin;
        mLlLinkContent.setLayoutParams(mLlLinkContentLayoutParams);
    }

    private void showPopupWindow() {
        // The last plan id that showed the hint is stored, so the popup appears once per plan. The
        // id is saved before showing, so a failed show is not retried.
        String oldPlanId = mShareDataManager.getString("first_video_link_mic", "", 1);
        String newPlanId = liveRoomProvider.getDataStorage().getPlanInfo().getId();
        if (!newPlanId.equals(oldPlanId)) {
            mShareDataManager.put("first_video_link_mic", newPlanId, 1);
            // 本场首次进入时显示连麦提示
            final VideoLinkHintPopupWindow videoLinkHintPopupWindow = new VideoLinkHintPopupWindow(mContext);
            // Posted on the content panel so its window location and width are final. xOff centres
            // the popup over it: a button at x 1000, 100 wide, with a popup 300 wide gives 1000 -
            // (150 - 50) = 900. yOff puts the popup's bottom at the button's top.
            mLlLinkContent.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mLlLinkContent.getLocationInWindow(location);
                    int xOff = location[0] - (videoLinkHintPopupWindow.getContentView().getMeasuredWidth() / 2 - mLlLinkContent.getWidth() / 2);
                    int yOff = location[1] - videoLinkHintPopupWindow.getContentView().getMeasuredHeight();
                    // The context must be an Activity, because its decor view anchors the popup.
                    videoLinkHintPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
                }
            });
            // Dismisses the popup 3000 ms later whether or not the user has already closed it.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLinkHintPopupWindow.dismiss();
                }
            }, 3000);
        }
    }

    /**
     * The toast only warns; the permission flow runs in both cases. The callback checks the real
     * permission again rather than trusting its flag, so the request is sent only when access is
     * actually granted.
     */
    private void checkPermission() {
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            BigLiveToast.showToast("需开启麦克风权限才可发起连麦");
        }
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean permission) {
                //有权限就立即发起连麦
                if (XesPermission.checkPermissionHave(mContext, 202)) {
                    tutorAccompanyBll.raiseCancelHand(1);
                }
            }
        });
    }

    /**
     * Idle state: the content panel is shown, the queue text is hidden and the button offers a
     * request.
     */
    public void raiseHand() {
        mLlLinkContent.setVisibility(VISIBLE);
        mTvQueueHint.setVisibility(GONE);
        mTvLinkMic.setText("连麦提问");
        userRTCStatus.setLinkMic(0);
    }

    /**
     * Queued state: the queue text is shown and the button offers a cancel.
     */
    public void cancelHand(int position, int positionCount) {
        mTvQueueHint.setVisibility(VISIBLE);
        updateQueue(position, positionCount);
        mTvLinkMic.setText("取消连麦");
        userRTCStatus.setLinkMic(1);
    }

    public void updateQueue(int position, int positionCount) {
        currentPosition = position;
        // For position 3 of 10 this reads "当前第3/10位".
        String sb = "当前第" + position + "/" + positionCount + "位";
        mTvQueueHint.setText(sb);
    }

    /**
     * Hides the whole panel once linked; linkMic is left unchanged.
     */
    public void linkSuccess() {
        BigLiveToast.showToast("连麦成功,开始提问吧");
        mLlLinkContent.setVisibility(GONE);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void teacherHint(boolean show) {
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        mTvLinkHint.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
