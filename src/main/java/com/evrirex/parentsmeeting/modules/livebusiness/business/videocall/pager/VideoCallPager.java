/*
 * Builds and drives the video-call panel of a live lesson. initView inflates one of two layouts,
 * using the primary-school variant when mGetInfo says so, wires the views, and waits until the
 * bottom content area has been laid out before building the fold and expand height animators.
 * Callers push state in through updateUI, showVideoMask, setSpeaker and updateHandNum. updateUI
 * stores speakingState so that the animators and the video-tap handler can read it later. The
 * toggle arrow folds or expands the content area, and tapping one's own video while speaking opens
 * a VideoSwitchPopupWindow whose clicks go to the listener given to setPopClickListener. on()
 * resets the panel for a new call, and off() dismisses that popup before the base class shuts the
 * panel down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class VideoCallPager extends BaseVideoCallPager implements View.OnClickListener {

    /**
     * Key in ShareDataManager that records whether the one-time close-video hint may still be
     * shown; it reads as true while unset.
     */
    private static final String SHARE_VIDEO_CALL_CLOSE_TIP = "video_call_CLOSE_TIP";

    private TextView tvHandNum;
    private TextView tvRaiseHand;
    private RelativeLayout rlVideoContainerP;
    private TextView tvSpeakerName;
    private TextView tvClassName; // 说话老师的班级
    private TextView tvSpeakingTip;
    private TextView tvVideoTip;
    private ImageView ivToggle;
    private RelativeLayout rlBottomContent;
    private TextView tvSelfStatus;
    /**
     * True while the content area is at full height. Only onClick flips it, right after starting
     * an animator, and updateUI reads it to decide whether tvSelfStatus is visible.
     */
    private boolean isExpand = true;
    /**
     * Both animators stay null until initAnimation runs after the first layout, and onClick drops
     * toggle taps while they are null.
     */
    private ValueAnimator valueAnimatorExpand;
    private ValueAnimator valueAnimatorFold;
    private LinearLayout llTitleContain;
    private LinearLayout llcardView;

    /**
     * Size of rlBottomContent measured after the first layout; the height is the target the expand
     * animator grows to.
     */
    private int contentViewWidth;
    private int contentViewHeight;
    private LinearLayout llVideoMask;
    private TextView tvOnCallUserState;
    private Function<Void, Void> mBackPressCallback;
    /**
     * Set when either animator starts and cleared on end or cancel; onClick ignores toggle taps
     * while it is true, so the two animators never fight over the same layout params.
     */
    private boolean isAnimRunning;

    /**
     * Last value passed to updateUI: 0 means nobody is speaking, 1 means this student is speaking,
     * and any other value means someone else is speaking.
     */
    private int speakingState;
    private int raiseHandState;

    private VideoSwitchPopupWindow mPopupWindow;

    public VideoCallPager(Context context, IVideoCallLog videoCallLog, LiveViewAction liveViewAction, boolean isPlayBack, LiveGetInfo getInfo) {
        super(context, videoCallLog, liveViewAction, isPlayBack, getInfo);
    }

    @Override
    public View initView() {
        // llTitleContain is looked up only in the primary layout, so every later use of it sits
        // behind the same isBigLivePrimarySchool check.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            mView = liveViewAction.inflateView(R.layout.live_business_video_call_primary);
            llTitleContain = mView.findViewById(R.id.ll_live_business_videocall_title);
        } else {
            mView = liveViewAction.inflateView(R.layout.live_business_video_call);
        }
        llcardView = mView.findViewById(R.id.ll_live_business_video_call_card);
        tvHandNum = mView.findViewById(R.id.tv_live_business_videocall_hand_num);
        tvRaiseHand = mView.findViewById(R.id.tv_live_business_videocall_start);
        rlVideoContainerP = mView.findViewById(R.id.rl_live_business_videocall_video_1);
        flVideoContainer = mView.findViewById(R.id.rl_live_business_videocall_video_2);
        tvSpeakerName = mView.findViewById(R.id.tv_live_business_videocall_name);
        tvClassName = mView.findViewById(R.id.tv_live_business_videocall_info);
        tvSpeakingTip = mView.findViewById(R.id.tv_live_business_videocall_speaking);
        tvVideoTip = mView.findViewById(R.id.tv_live_business_videocall_videotip);
        ivToggle = mView.findViewById(R.id.iv_live_business_videocall_toggle);
        rlBottomContent = mView.findViewById(R.id.rl_live_business_videocall_content);
        tvSelfStatus = mView.findViewById(R.id.tv_live_business_videocall_self_status);
        llVideoMask = mView.findViewById(R.id.ll_live_business_videocall_video_mask);
        tvOnCallUserState = mView.findViewById(R.id.tv_live_business_videocall_state);
        // Width and height read as zero before layout, so measuring and building the animators are
        // posted until the view has been laid out.
        rlBottomContent.post(new Runnable() {
            @Override
            public void run() {
                contentViewWidth = rlBottomContent.getWidth();
                contentViewHeight = rlBottomContent.getHeight();
                mLogtf.d("contentViewHeight = " + contentViewHeight);
                initAnimation();
            }
        });
        XesViewUtils.clipViewCornerByDp(llcardView, 4);

        mPopupWindow = new VideoSwitchPopupWindow(mContext);

        flVideoContainer.setOnClickListener(this);
        // The placeholder container gets the pixel size from initVideoViewSize, 158 x 118 dp.
        rlVideoContainerP.getLayoutParams().width = videoViewWidth;
        rlVideoContainerP.getLayoutParams().height = videoViewHeight;
        ivToggle.setOnClickListener(this);
        return mView;
    }

    @Override
    protected void initVideoViewSize() {
        videoViewWidth = XesDensityUtils.dp2px(158);
        videoViewHeight = XesDensityUtils.dp2px(118);
    }

    private void initAnimation() {
        // Grows rlBottomContent from 0 to its measured height over 200 ms with acceleration,
        // writing each frame's value into the layout params and requesting a new layout.
        valueAnimatorExpand = ValueAnimator.ofInt(0, contentViewHeight);
        valueAnimatorExpand.setDuration(200);
        valueAnimatorExpand.setInterpolator(new AccelerateInterpolator());
        valueAnimatorExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int evaluate = (int) valueAnimator.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = evaluate;
                rlBottomContent.requestLayout();
            }
        });

        valueAnimatorExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                // While anyone is speaking, the mask covers the video during the height change.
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
                // Video views come back with VISIBLE once expanding ends. The fold animator hides
                // them with INVISIBLE, which keeps their layout space.
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        flVideoContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // The mask shown at start is removed 500 ms after expanding ends.
                if (speakingState != 0) {
                    llVideoMask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llVideoMask.setVisibility(View.GONE);
                        }
                    }, 500L);
                }
            }
        });

        // Mirror of the expand animator, shrinking from the measured height down to 0.
        valueAnimatorFold = ValueAnimator.ofInt(contentViewHeight, 0);
        valueAnimatorFold.setDuration(200);
        valueAnimatorFold.setInterpolator(new AccelerateInterpolator());
        valueAnimatorFold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int evaluate = (int) valueAnimator.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = evaluate;
                rlBottomContent.requestLayout();
            }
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

    /**
     * 标准视频布局
     */
    @Override
    protected RelativeLayout.LayoutParams getLayoutParams() {
        // The video view fills its parent. In half-body mode the side margins are 0; otherwise the
        // margins come from LiveVideoPoint, so screenHeight 1080 with y4 900 gives a bottomMargin
        // of 180.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isHalfBodyState) {
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        }
        return layoutParams;
    }

    @Override
    public boolean onUserBackPressed() {
        // The callback runs first, but the result still comes from the base class.
        if (mBackPressCallback != null) {
            mBackPressCallback.apply(null);
        }
        return super.onUserBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every exit from onClick, including the early returns, reports the tap to
        // SensorsDataAutoTrackHelper exactly once.
        if (view.getId() == R.id.iv_live_business_videocall_toggle) {
            // A tap made mid-animation or before the animators exist is dropped without touching
            // isExpand, so the arrow icon and the flag keep matching the real height.
            if (isExpand) {
                if (valueAnimatorFold == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                valueAnimatorFold.start();
                videoCallLog.log("UI 收起视频连麦");
                VideoCallLog.snoOpenup(liveAndBackDebug, mInteractionId, isPlayBack, false);

                if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                    llTitleContain.setBackground(null);
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top);
                }

                // When folded, the collapsed bar shows the student's own status text, which
                // updateUI fills in.
                tvSelfStatus.setVisibility(View.VISIBLE);
                isExpand = false;
            } else {
                if (valueAnimatorExpand == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                valueAnimatorExpand.start();
                videoCallLog.log("UI 展开视频连麦");
                VideoCallLog.snoOpenup(liveAndBackDebug, mInteractionId, isPlayBack, true);
                if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                    llTitleContain.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_33FFC743));
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom);
                }
                tvSelfStatus.setVisibility(View.GONE);
                isExpand = true;
            }
        } else if (view.getId() == R.id.rl_live_business_videocall_video_2) {// 自己发言时弹出视频开关
            // The popup opens only while speakingState is 1, anchored to the card view.
            if (mPopupWindow == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (speakingState != 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mPopupWindow.togglePop(llcardView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener onClickListener) {
        tvRaiseHand.setOnClickListener(onClickListener);
    }

    public void setOnBackPressListener(Function<Void, Void> function) {
        this.mBackPressCallback = function;
    }

    @Override
    public void updateHandNum(int number) {
        if (tvHandNum != null) {
            // For example, 3 shows "[共3人排队]".
            tvHandNum.setText("[共" + number + "人排队]");
        }
    }

    @Override
    public void setHandNumVisible(boolean visible) {
        if (tvHandNum != null) {
            // INVISIBLE rather than GONE keeps the row's layout space.
            tvHandNum.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void on() {
        // Resets for a new call: the queue count goes to 0, the raise button and state text are
        // hidden, the speaker is cleared, the mask is shown, and old video views are removed.
        super.on();
        updateHandNum(0);
        tvRaiseHand.setVisibility(View.GONE);
        tvOnCallUserState.setVisibility(View.GONE);
        setSpeaker("", "");
        showVideoMask(true, 1);
        flVideoContainer.removeAllViews();
    }

    @Override
    public void showVideoMask(final boolean showVideoMask, final int stateCode) {
        if (tvOnCallUserState == null) {
            return;
        }
        // View.post runs the update on the UI thread. Nothing runs if tvOnCallUserState is still
        // null, as before initView.
        tvOnCallUserState.post(new Runnable() {
            @Override
            public void run() {
                if (llVideoMask == null) {
                    return;
                }
                llVideoMask.setVisibility(showVideoMask ? View.VISIBLE : View.GONE);
                // Codes 1 and 2 clear the state text and 3 shows the leave message; any other code
                // changes only the mask.
                switch (stateCode) {
                    case 1:
                    case 2:
                        tvOnCallUserState.setVisibility(View.INVISIBLE);
                        tvOnCallUserState.setText("");
                        break;
                    case 3:
                        tvOnCallUserState.setVisibility(View.VISIBLE);
                        tvOnCallUserState.setText(R.string.video_call_student_leave);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void setSpeaker(String name, String className) {
        tvSpeakerName.setText(name);
        tvClassName.setText(className);
    }

    @Override
    public void updateUI(int speakingState, int raiseHandState, boolean isJoinedRTC) {
        mLogtf.d("speakingState=" + speakingState + ", raiseHandState=" + raiseHandState + ", joinedRTC=" + isJoinedRTC);
        this.speakingState = speakingState;
        this.raiseHandState = raiseHandState;
        // The speaking tip is hidden first and shown again only in the self-speaking branch.
        tvSpeakingTip.setVisibility(View.GONE);
        if (speakingState == 0) { // 无人发言
            tvVideoTip.setText("快快抢麦吧");
            if (isJoinedRTC) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            // The popup is closed whenever this student is not the speaker, and the raise button
            // shows only after joining RTC.
            dismissPop();
        } else if (speakingState == 1) { // 我在发言
            tvRaiseHand.setVisibility(View.GONE);
            tvSpeakingTip.setVisibility(View.VISIBLE);
            showCloseVideoTip();
        } else { // 其他人在发言
            if (isJoinedRTC) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            dismissPop();
        }
        // A new pill-shaped drawable with a 60 px radius is built on every call.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(60f);
        // 按钮的状态为抢麦的时候，按钮的颜色改变
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.COLOR_FFEB002A));
            tvRaiseHand.setTextColor(0xffffffff);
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
                gradientDrawable.setColor(0xFFEB002A);
                tvRaiseHand.setBackground(gradientDrawable);
                tvRaiseHand.setTextColor(0xffffffff);
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                gradientDrawable.setColor(0x3399A0AA);
                tvRaiseHand.setBackground(gradientDrawable);
                tvRaiseHand.setTextColor(0xff5b6169);
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        }
        // Speaking outranks a raised hand, so speakingState 1 with raiseHandState 1 still shows
        // "正在发言...".
        if (speakingState == 1) {
            tvSelfStatus.setText("正在发言...");
        } else if (raiseHandState == 1) {
            tvSelfStatus.setText("抢麦中...");
        } else {
            tvSelfStatus.setText("");
        }
        // Matches onClick: the status text is visible only while folded.
        if (isExpand) {
            tvSelfStatus.setVisibility(View.GONE);
        } else {
            tvSelfStatus.setVisibility(View.VISIBLE);
        }
    }


    private void showCloseVideoTip() {
        if (mPopupWindow == null) {
            return;
        }
        // The flag is cleared before the hint is shown, so the hint is attempted at most once
        // while the stored flag stays false.
        boolean isShowTip = ShareDataManager.getInstance().getBoolean(SHARE_VIDEO_CALL_CLOSE_TIP,
                true, 1);
        if (!isShowTip) {
            return;
        }
        ShareDataManager.getInstance().put(SHARE_VIDEO_CALL_CLOSE_TIP, false,
                1);
        mPopupWindow.showDelayDismiss(llcardView);
    }

    @Override
    public void off() {
        // The popup is dismissed before the base class shuts down.
        dismissPop();
        super.off();
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener mClickListener) {
        // mPopupWindow is created in initView, so a listener set before that is ignored.
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.setClickListener(mClickListener);
    }
}
