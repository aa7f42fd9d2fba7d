/*
 * Builds and drives a tutoring-teacher live video panel inside the given FrameLayout. init fills a
 * LiveEnterEntity from the room data and builds the child views when pull-stream is 1 or from is
 * 1; the stream address then arrives through onSuccess, which plays it, unmutes it and keeps the
 * screen on. When the video view reports that playback has opened, the panel becomes visible and a
 * Handler sends a user-online report at once and then every 60 seconds until the stream stops or
 * fails. Status codes 0 and 7 from the player hide the panel with an exit animation, and
 * onScrollLeft/onScrollRight slide the video in and out over an open icon.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 教学辅导视频
 */
public class CoachTeacherController implements EnterModuleManager.OnEnterListener {
    /**
     * Message code for the online-report loop; each send is preceded by removeMessages, so at most
     * one report is pending at a time.
     */
    private final int HANDLER_WHIT = 100;
    private ImageView ivCoachBg;
    private Context context;
    private FrameLayout parentView;
    private CoachTeacherVideoView coachTeacherVideoView;
    private BigLiveEnterHttp bigLiveEnterHttp;
    private LiveEnterEntity liveEnterEntity;
    private Handler onlineHandler;
    /**
     * Told View.GONE whenever the stream ends with status 0 or 7, even if the panel is already
     * hidden.
     */
    ICoachStreamEndListener iCoachStreamEndListener;

    public CoachTeacherController(Context context, FrameLayout parentView) {
        // Field initializers run before the constructor body, so callback is already set when the
        // Handler is built here.
        onlineHandler = new Handler(callback);
        this.context = context;
        this.parentView = parentView;
        // Hidden until init decides there is a stream to show.
        parentView.setVisibility(View.GONE);
        bigLiveEnterHttp = new BigLiveEnterHttp(context);
    }

    /**
     * liveEnterEntity is replaced before any check, so an early return leaves an entity with
     * default values; no views are built in that case, coachTeacherVideoView stays null, and
     * onSuccess then does nothing.
     */
    public void init(ClassGroupRoomEntity mClassGroupRoomEntity, int from) {
        liveEnterEntity = new LiveEnterEntity();
        ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo = mClassGroupRoomEntity.getAfterCourseLiveInfo();
        if (afterCourseLiveInfo == null) {
            return;
        }
        int planId = afterCourseLiveInfo.getPlanId();
        long stuCourseId = afterCourseLiveInfo.getStuCourseId();
        // Both ids must be positive, e.g. planId 0 returns here and the panel stays GONE from the
        // constructor.
        if (planId <= 0 || stuCourseId <= 0) {
            return;
        }
        ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = mClassGroupRoomEntity.getClassInfoEntity();
        if (classInfoEntity != null) {
            liveEnterEntity.setClassId(classInfoEntity.getClassId());
        }
        liveEnterEntity.setPlanId(planId);
        liveEnterEntity.setStuCouId(stuCourseId);
        // bizId is fixed at 3 and later sent as the first argument of each online report.
        liveEnterEntity.setBizId(3);
        liveEnterEntity.setFrom(from);
        liveEnterEntity.setPullType(afterCourseLiveInfo.getPullType());
        liveEnterEntity.setPullStream(afterCourseLiveInfo.getPullStream());
        // onSuccess repeats this same test before playing, so the two conditions must stay in
        // step.
        if (afterCourseLiveInfo.getPullStream() == 1 || from == 1) {
            createCoachTeacherView();
        } else {
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * 按当前皮肤设置视频区域的尺寸、边距和背景
     */
    private void setParentViewParam() {
        // Casts to RelativeLayout.LayoutParams, so parentView must sit inside a RelativeLayout or
        // this throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        // Three layouts: the default skin uses one wide frame and background, activity type 1 of
        // other skins uses a square frame clipped to a circle with no background, and every other
        // case uses another wide frame with a different background.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_146);
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_95);
            ivCoachBg.setBackgroundResource(R.drawable.personals_coach_teacher_video_bg);
        } else {
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_243);
                layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_243);
                layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_83);
                // The circle variant sets no ivCoachBg background.
                videoClipViewCircle(parentView);
            } else {
                layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
                layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_144);
                layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_104);
                ivCoachBg.setBackgroundResource(R.drawable.personals_coach_teacher_video_bg_yuan);
            }
        }
    }

    /**
     * 设置圆形
     */
    private void videoClipViewCircle(final View view) {
        // Outline clipping exists only from API 21; older devices keep the square frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // Uses the height for both sides, so the oval is a circle only because the
                    // branch that calls this sets equal width and height.
                    int roundN = view.getHeight();
                    outline.setOval(0, 0, roundN, roundN);
                }
            };
            view.setOutlineProvider(viewOutlineProvider);
        }
    }

    /**
     * 创建辅导老师视频视图，创建时先不可见
     */
    public void createCoachTeacherView() {
        // INVISIBLE keeps the panel out of sight while the player connects; startOnline switches
        // it to VISIBLE once playback opens.
        parentView.setVisibility(View.INVISIBLE);
        // Added first, so it lies beneath the background and the video in z-order and can be seen
        // and tapped only after they are set GONE by the slide-out.
        ImageView openIcon = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(56));
        openIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        openIcon.setImageResource(R.drawable.personals_ic_black_board_video_open);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        parentView.addView(openIcon, layoutParams);

        ivCoachBg = new ImageView(context);
        ivCoachBg.setScaleType(ImageView.ScaleType.FIT_XY);
        parentView.addView(ivCoachBg, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coachTeacherVideoView = new CoachTeacherVideoView(context);
        parentView.addView(coachTeacherVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openIcon.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                onScrollLeft();
            }
        });
        // The listener only records the click for analytics; having one makes the background
        // clickable so it takes taps in its own area.
        ivCoachBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Must run after ivCoachBg is created, because it sets that view's background.
        setParentViewParam();

        coachTeacherVideoView.setIUserOnlineInterface(new IUserOnlineInterface() {
            @Override
            public void startOnline() {//开始定时上报在线状态
                // The first point where the panel becomes VISIBLE.
                parentView.setVisibility(View.VISIBLE);
                if (onlineHandler == null) {
                    return;
                }
                onlineHandler.removeMessages(HANDLER_WHIT);
                // Delay 0 sends the first report immediately; the callback then schedules the next
                // ones.
                onlineHandler.sendEmptyMessageDelayed(HANDLER_WHIT, 0);
            }

            @Override
            public void endOnline() {
                // Stops further reports but leaves the panel's visibility unchanged.
                onlineHandler.removeMessages(HANDLER_WHIT);
            }

            @Override
            public void onStatus(int what, int extra) {
                // Extra 0 tears down the views and player before hiding; extra 7 only hides and
                // keeps them. -1000 is the code the video view sends when the network is
                // unavailable, and only that is logged here.
                if (extra == 0) {
                    onDestroy();
                    goneCoachVideoView();
                } else if (extra == 7) {
                    goneCoachVideoView();
                }
                if (what == -1000) {
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getClassId()) : "");
                    map.put("plan_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPlanId()) : "");
                    XrsBury.showBury4id("show_05_125_036", map);
                }
            }
        });
    }

    @Override
    public void onSuccess(String counselorTeacherVideo, boolean hasCouchStream) {
        // Skipped when init built no views; hasCouchStream false also leaves the panel INVISIBLE.
        if (hasCouchStream && coachTeacherVideoView != null) {
            int pullStream = liveEnterEntity.getPullStream();
            int from = liveEnterEntity.getFrom();
            if (pullStream == 1 || from == 1) {
                liveEnterEntity.setMainTeacherVideo(counselorTeacherVideo);
                coachTeacherVideoView.playStream(counselorTeacherVideo);
                // Plays with sound on.
                setMute(false);
                // Keeps the screen on while the stream plays; release clears the flag again.
                if (context != null && context instanceof Activity) {
                    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                Map<String, String> map = new HashMap<>();
                map.put("class_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getClassId()) : "");
                map.put("plan_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPlanId()) : "");
                map.put("live_type", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPullType()) : "");
                XrsBury.showBury4id("show_05_125_035", map);
            }
        }
    }

    @Override
    public void onFailed(boolean hasCouchStream) {
        // Stops the player and clears the screen-on flag, then hides the panel at once without the
        // exit animation.
        release();
        parentView.setVisibility(View.GONE);
    }

    /**
     * 向左滑入辅导视频
     */
    public void onScrollLeft() {
        // Only slides in when a stream exists, the panel is showing and the video is currently
        // hidden after a slide-out.
        if (!EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
            return;
        }
        if (parentView == null || parentView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (coachTeacherVideoView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Moves from one full own width to the right (1) back to 0 over 600 ms; toGone false
        // leaves visibility as set below.
        TranslateAnimation videoAnim = getVideoAnim(1, 0, false);
        ivCoachBg.startAnimation(videoAnim);
        coachTeacherVideoView.startAnimation(videoAnim);
        ivCoachBg.setVisibility(View.VISIBLE);
        coachTeacherVideoView.setVisibility(View.VISIBLE);
    }


    /**
     * 向右滑出辅导视频
     */
    public void onScrollRight() {
        if (!EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
            return;
        }
        if (parentView == null || parentView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (coachTeacherVideoView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Moves from 0 to one own width right; the animation's end listener then sets both views
        // GONE, which uncovers the open icon.
        TranslateAnimation videoAnim = getVideoAnim(0, 1, true);
        ivCoachBg.startAnimation(videoAnim);
        coachTeacherVideoView.startAnimation(videoAnim);
    }

    /**
     * 释放资源
     */
    private void release() {
        // Shared by onFailed and onDestroy: stops the player and drops the screen-on flag.
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.release();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public void setMute(boolean isMute) {
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.setMute(isMute);
        }
    }

    /**
     * Stops reports, removes every child view including the icon and background, and releases the
     * player; afterwards coachTeacherVideoView is null, so onSuccess and setMute do nothing.
     */
    public void onDestroy() {
        if (onlineHandler != null) {
            onlineHandler.removeMessages(HANDLER_WHIT);
        }
        if (parentView != null) {
            parentView.removeAllViews();
        }
        release();
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.onDestroy();
        }
        coachTeacherVideoView = null;
    }

    private void goneCoachVideoView() {
        if (iCoachStreamEndListener != null) {
            iCoachStreamEndListener.onCoachView(View.GONE);
        }
        // The listener above is told regardless; the exit animation runs only when the panel is
        // VISIBLE, since a hidden panel has nothing to animate.
        if (parentView == null || parentView.getVisibility() == View.GONE || parentView.getVisibility() == View.INVISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_class_room_coach_teacher_exit);
        parentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (parentView != null) {
                    // Set GONE only after the animation, so the panel keeps its place in the
                    // layout while it plays.
                    parentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    public void setICoachStreamEndListener(ICoachStreamEndListener iCoachStreamEndListener) {
        this.iCoachStreamEndListener = iCoachStreamEndListener;
    }

    /**
     * Drives the online-report loop: each message sends one report with the entity's ids and
     * reposts itself 60 000 ms later.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning without reposting ends the loop.
            if (liveEnterEntity == null) {
                return true;
            }
            bigLiveEnterHttp.playBackSendUserOnline(liveEnterEntity.getBizId(),
                    (liveEnterEntity.getClassId() + ""),
                    (liveEnterEntity.getPlanId() + ""), 60,
                    (liveEnterEntity.getStuCouId() + ""), null, true, 5);
            onlineHandler.sendEmptyMessageDelayed(HANDLER_WHIT, 60 * 1000);
            return true;
        }
    };

    /**
     * Distances are fractions of each view's own width; the same animation object is started on
     * both the background and the video so they move together.
     */
    private TranslateAnimation getVideoAnim(float fromXDelta, float toXDelta, final boolean toGone) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //滑出动画结束后隐藏视图
                if (toGone) {
                    if (ivCoachBg != null) {
                        ivCoachBg.setVisibility(View.GONE);
                    }
                    if (coachTeacherVideoView != null) {
                        coachTeacherVideoView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }


}
