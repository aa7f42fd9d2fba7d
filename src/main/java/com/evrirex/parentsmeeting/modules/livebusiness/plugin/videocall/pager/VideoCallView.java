/*
 * Builds the landscape video-call panel for a live lesson: a card with the speaking student's
 * video, name and class, a grab-microphone button with a queue count, and a bottom section that
 * folds and unfolds. The constructor picks the primary or standard layout and binds views. Once
 * the bottom section has been laid out, its measured height feeds two height animators that the
 * toggle arrow runs. updateUI stores the speaking state, which the animators, the video tap and
 * the one-time tip popup all read. on resets the panel, off dismisses the popup before the base
 * class runs, and showVideoMask posts its changes to the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

public class VideoCallView extends BaseVideoCallView implements View.OnClickListener {
    /**
     * Preference key for the one-time switch-video tip; the stored value is read as true until the
     * tip has been shown, then it is written as false.
     */
    private static final String SHARE_VIDEO_CALL_CLOSE_TIP = "video_call_CLOSE_TIP";
    private TextView tvHandNum;//拿麦人数
    private TextView tvRaiseHand;//抢麦/取消抢麦按钮

    private RelativeLayout rlVideoContainerP;

    private TextView tvSpeakerName;//发言学生姓名
    private TextView tvClassName;//发言学生班级信息
    private TextView tvSpeakingTip;//发言中标记
    private TextView tvVideoTip;//语音提示

    private RelativeLayout rlBottomContent;//底部内容
    private ImageView ivToggle;//切换展开/折叠状态
    private TextView tvSelfStatus;//状态标记

    private LinearLayout llVideoMask;//视频遮罩
    private LinearLayout llcardView;
    private TextView tvOnCallUserState;

    /**
     * Measured size of the bottom section, known only after layout; the height is the end point of
     * both animators.
     */
    private int contentViewWidth;
    private int contentViewHeight;
    /**
     * Starts true, so the first toggle tap folds; onClick flips it after starting an animation,
     * and updateUI reads it to show or hide the status label.
     */
    private boolean isExpand = true;//是否展开状态
    private ValueAnimator valueAnimatorExpand;//动画-展开
    private ValueAnimator valueAnimatorFold;//动画-折叠
    private LinearLayout llTitleContain;

    /**
     * Last value passed to updateUI: 0 nobody speaking, 1 this user speaking, 2 someone else
     * speaking; any nonzero value makes the animators show the mask, and only 1 lets a video tap
     * open the popup.
     */
    private int speakingState;//发言状态
    private int raiseHandState;//拿麦状态
    /**
     * Set true when an animation starts and false when it ends or is cancelled, so onClick ignores
     * toggle taps while a fold or expand is running.
     */
    private boolean isAnimRunning;
    private VideoSwitchPopupWindow mPopupWindow;
    private final VideoCallLog mVideoCallLog;

    public VideoCallView(Context context, boolean isPrimary, boolean isPlayback, VideoCallLog videoCallLog) {
        // The primary flag picks one of two layouts; every id looked up in initView is read from
        // whichever layout was inflated.
        super(context, isPrimary
                        ? R.layout.live_business_video_call_primary
                        : R.layout.live_business_video_call,
                isPrimary, isPlayback);
        mVideoCallLog = videoCallLog;
        initView();
    }

    @Override
    protected void initVideoViewSize() {
        // Fixed landscape thumbnail of 158 by 118 dp, converted to pixels; the vertical subclass
        // replaces this with a size based on the screen.
        videoViewWidth = XesDensityUtils.dp2px(158);
        videoViewHeight = XesDensityUtils.dp2px(118);
    }

    private void initView() {
        if (mIsPrimary) {
            llTitleContain = findViewById(R.id.ll_live_business_videocall_title);
        }
        llcardView = findViewById(R.id.ll_live_business_video_call_card);
        tvHandNum = findViewById(R.id.tv_live_business_videocall_hand_num);
        tvRaiseHand = findViewById(R.id.tv_live_business_videocall_start);
        rlVideoContainerP = findViewById(R.id.rl_live_business_videocall_video_1);

        flVideoContainer = findViewById(R.id.rl_live_business_videocall_video_2);
        tvSpeakerName = findViewById(R.id.tv_live_business_videocall_name);
        tvClassName = findViewById(R.id.tv_live_business_videocall_info);
        tvSpeakingTip = findViewById(R.id.tv_live_business_videocall_speaking);
        tvVideoTip = findViewById(R.id.tv_live_business_videocall_videotip);
        ivToggle = findViewById(R.id.iv_live_business_videocall_toggle);
        rlBottomContent = findViewById(R.id.rl_live_business_videocall_content);
        tvSelfStatus = findViewById(R.id.tv_live_business_videocall_self_status);
        llVideoMask = findViewById(R.id.ll_live_business_videocall_video_mask);
        tvOnCallUserState = findViewById(R.id.tv_live_business_videocall_state);
        // Width and height are still zero before the first layout pass, so reading them is
        // deferred; until this runnable runs both animators are null and onClick ignores toggle
        // taps.
        rlBottomContent.post(() -> {
            contentViewWidth = rlBottomContent.getWidth();
            contentViewHeight = rlBottomContent.getHeight();
            initAnimation();
        });//布局完成后记录底部view尺寸并初始化动画
        ViewCornerUtil.clipViewCornerByDp(llcardView, 4);
        mPopupWindow = new VideoSwitchPopupWindow(mContext);
        flVideoContainer.setOnClickListener(this);
        // Uses videoViewWidth and videoViewHeight, so both must already be set when initView runs.
        rlVideoContainerP.getLayoutParams().width = videoViewWidth;
        rlVideoContainerP.getLayoutParams().height = videoViewHeight;
        ivToggle.setOnClickListener(this);
    }

    private void initAnimation() {
        // 展开动画
        valueAnimatorExpand = ValueAnimator.ofInt(0, contentViewHeight);
        valueAnimatorExpand.setDuration(200);
        valueAnimatorExpand.setInterpolator(new AccelerateInterpolator());
        valueAnimatorExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = value;
                rlBottomContent.requestLayout();
            }
        });
        valueAnimatorExpand.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                // While someone is speaking, the mask covers the video during the size change.
                if (speakingState != 0) {
                    llVideoMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                // Video views are made visible again after expanding; the fold animator only sets
                // them INVISIBLE, so they keep their space.
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        flVideoContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                if (speakingState != 0) {
                    // After expanding, the mask stays up for another 500 ms before it is hidden.
                    llVideoMask.postDelayed(() -> llVideoMask.setVisibility(View.GONE), 500);
                }

            }
        });

        // 折叠动画
        valueAnimatorFold = ValueAnimator.ofInt(contentViewHeight, 0);
        valueAnimatorFold.setDuration(200);
        valueAnimatorFold.setInterpolator(new AccelerateInterpolator());
        valueAnimatorFold.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            rlBottomContent.getLayoutParams().height = value;
            rlBottomContent.requestLayout();
        });
        valueAnimatorFold.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                if (speakingState != 0) {
                    llVideoMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        flVideoContainer.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each exit path reports the click to the Sensors analytics helper before returning, so
        // every tap is tracked exactly once.
        if (v.getId() == R.id.iv_live_business_videocall_toggle) {
            if (isExpand) {
                // Null means the layout callback has not run yet, so there is nothing to animate.
                if (valueAnimatorFold == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 执行折叠动画
                valueAnimatorFold.start();
                // The logged flag is the new expanded state: false when folding here, true when
                // expanding below.
                mVideoCallLog.snoOpenup(mInteractionId, mIsPlayback, false);
                if (mIsPrimary) {
                    // 背景透明
                    llTitleContain.setBackground(null);
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top);
                }
                // The status label is shown only while the panel is folded.
                tvSelfStatus.setVisibility(View.VISIBLE);
                isExpand = false;
            } else {
                if (valueAnimatorExpand == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 执行展开动画
                valueAnimatorExpand.start();
                mVideoCallLog.snoOpenup(mInteractionId, mIsPlayback, true);
                if (mIsPrimary && mContext != null) {
                    if (llTitleContain != null) {
                        // 恢复标题背景色
                        llTitleContain.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_33FFC743));
                    }
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom);
                }
                tvSelfStatus.setVisibility(View.GONE);
                isExpand = true;
            }
        } else if (v.getId() == R.id.rl_live_business_videocall_video_2) {
            // The switch popup opens only while this user is speaking (state 1).
            if (mPopupWindow == null || speakingState != 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mPopupWindow.togglePop(llcardView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener listener) {
        tvRaiseHand.setOnClickListener(listener);
    }

    @Override
    public void updateHandNum(int num) {
        if (tvHandNum != null) {
            // Example: num 3 shows "[共3人排队]".
            tvHandNum.setText("[共" + num + "人排队]");
        }
    }

    @Override
    public void setHandNumVisible(boolean visible) {
        if (tvHandNum != null) {
            if (visible) {
                tvHandNum.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                tvHandNum.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void on() {
        // Resets to an empty session: queue count 0, button and disconnect label hidden, speaker
        // cleared, mask shown in the connected state, and any old video views removed.
        super.on();
        updateHandNum(0);
        tvRaiseHand.setVisibility(View.GONE);
        tvOnCallUserState.setVisibility(View.GONE);
        setSpeaker("", "");
        showVideoMask(true, 1);
        flVideoContainer.removeAllViews();
    }

    @Override
    public void showVideoMask(final boolean show, final int state) {
        // The state label is used to post the work, so the changes run on the main thread
        // whichever thread calls this.
        if (tvOnCallUserState == null) {
            return;
        }
        tvOnCallUserState.post(() -> {
            if (llVideoMask == null) {
                return;
            }
            llVideoMask.setVisibility(show ? View.VISIBLE : View.GONE);
            // States 1 and 2 clear the disconnect text, 3 shows the student-left text, and any
            // other value changes only the mask visibility.
            switch (state) {
                case 1://连接成功
                case 2://连接中
                    tvOnCallUserState.setVisibility(View.INVISIBLE);
                    tvOnCallUserState.setText("");
                    break;
                case 3://连接断开
                    tvOnCallUserState.setVisibility(View.VISIBLE);
                    tvOnCallUserState.setText(R.string.video_call_student_leave);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void setSpeaker(String name, String className) {
        tvSpeakerName.setText(name);
        tvClassName.setText(className);
    }

    @Override
    public void updateUI(int speakingState, int raiseHandState, boolean joinedRTC) {
        this.speakingState = speakingState;
        this.raiseHandState = speakingState;
        // The speaking tip is hidden first and shown again only for state 1.
        tvSpeakingTip.setVisibility(View.GONE);
        //speakingstate 0:正常状态无学生发言 1:自己发言 2:正常状态无自己发言
        if (speakingState == 0) {
            tvVideoTip.setText("快快抢麦吧");
            // The raise-hand button appears only once the RTC channel has been joined; in states 0
            // and 2 the popup is also dismissed.
            if (joinedRTC) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            dismissPop();
        } else if (speakingState == 1) {
            tvRaiseHand.setVisibility(View.GONE);
            tvSpeakingTip.setVisibility(View.VISIBLE);
            showCloseVideoTip();
        } else {
            if (joinedRTC) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            dismissPop();
        }
        //raiseHandState 0:未抢麦状态 1:抢麦中
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A new rounded rectangle is built on each call; the 60 px radius gives the button
        // pill-shaped ends.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(60f);
        if (mIsPrimary) {
            // The primary layout uses one red color resource for both raise-hand states; the
            // standard layout switches between red and grey, with darker text on grey.
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.COLOR_FFEB002A));
            tvRaiseHand.setTextColor(Color.WHITE);
            tvRaiseHand.setBackground(gradientDrawable);
            if (raiseHandState == 0) {
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        } else {
            if (raiseHandState == 0) {
                gradientDrawable.setColor(0xffeb002a);
                tvRaiseHand.setBackground(gradientDrawable);
                tvRaiseHand.setTextColor(Color.WHITE);
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                gradientDrawable.setColor(0x3399a0aa);
                tvRaiseHand.setBackground(gradientDrawable);
                tvRaiseHand.setTextColor(0xff5b6169);
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        }

        // Example: speakingState 2 with raiseHandState 1 gives "抢麦中..."; speakingState 1 gives
        // "正在发言..." whatever the hand state.
        if (speakingState == 1) {
            tvSelfStatus.setText("正在发言...");
        } else {
            if (raiseHandState == 1) {
                tvSelfStatus.setText("抢麦中...");
            } else {
                tvSelfStatus.setText("");
            }
        }
        // Visibility follows isExpand, so a refresh while folded keeps the label shown.
        if (isExpand) {
            tvSelfStatus.setVisibility(View.GONE);
        } else {
            tvSelfStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自己发言时的切换视频提示弹窗，只展示一次
     */
    private void showCloseVideoTip() {
        if (mPopupWindow == null) {
            return;
        }
        // Read with a default of true, so a missing key counts as not yet shown; false is written
        // before the popup shows, so later calls return early.
        boolean hasShownTip = ShareDataManager.getInstance().getBoolean(SHARE_VIDEO_CALL_CLOSE_TIP, true, 1);
        if (!hasShownTip) {
            return;
        }
        ShareDataManager.getInstance().put(SHARE_VIDEO_CALL_CLOSE_TIP, false, 1);
        mPopupWindow.showDelayDismiss(llcardView);
    }

    @Override
    public void off() {
        // The popup is dismissed before the base class shuts the panel down.
        dismissPop();
        super.off();
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener clickListener) {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.setClickListener(clickListener);
    }
}
