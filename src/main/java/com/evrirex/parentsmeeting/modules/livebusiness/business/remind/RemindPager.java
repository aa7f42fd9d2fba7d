/*
 * Attaches one inflated view to the room's container and detaches it again. showRemindMsg and
 * showRemindVoice go through showBubble, and showRemind plays the animation; each of these first
 * calls removeRemind and then addRemind, so only one reminder shows at a time. removeRemind
 * cancels the pending hideRemind, releases the voice player and detaches the view. The hideRemind
 * runnable, the animation's end, the feedback click and onDestroy all end in removeRemind.
 * showReminder records whether the view is attached, and closeRemind checks it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The reminders of the older rooms over the courseware: the teacher's text or voice message in a
 * bubble beside the teacher's head (the student can answer it with the feedback button), and the
 * "answer the question" reminder animation. A text bubble goes after five seconds, a voice bubble
 * three seconds after its voice ends.
 */
public class RemindPager extends LiveBasePager {
    /**
     * Milliseconds a text bubble stays before hideRemind runs.
     */
    private static final long REMIND_MSG_HIDE_DELAY_TIME = 5000;
    /**
     * Milliseconds the bubble stays after the voice ends, or after the voice fails to start.
     */
    private static final long PLAY_OVER_HIDE_DELAY_TIME = 3000;

    /** Tells the teacher that the student answered the message. */
    public interface Callback {
        void sendToTeacher(String interactId);
    }

    /**
     * The container that mView is added to and removed from; the pager never attaches itself
     * anywhere else.
     */
    private final LiveViewAction liveViewAction;
    private LottieAnimationView lottieAnimationView;
    private ImageView ivLeftTeacherHead;
    private TextView tvMsgContent;
    private View llVoiceMain;
    private TextView tvVoiceTime;
    private View rlRemindMsg;
    private TextView tvFeedback;
    private Callback callback;
    /**
     * Sent with the feedback click as whatever value was last set, which may be null.
     */
    private String interactId;
    /**
     * Chooses the bottom margin in addRemind: 0 when true, 18 when false.
     */
    private boolean halfBodyState;
    /**
     * True from addRemind until removeRemind, so closeRemind only destroys the pager while a
     * reminder is on screen.
     */
    private boolean showReminder;
    /**
     * At most one player at a time; releasePlayer frees it before a new voice starts and on every
     * removal.
     */
    private MediaPlayer player;
    /**
     * A single shared instance, so removeCallbacks in removeRemind can cancel a hide scheduled by
     * either delay.
     */
    private final Runnable hideRemind = new Runnable() {
        @Override
        public void run() {
            removeRemind();
        }
    };

    public RemindPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, getInfo, true);
        this.liveViewAction = liveViewAction;
    }

    @Override
    public View initView() {
        // Inflated with no parent so that addRemind can attach it with its own layout params.
        mView = View.inflate(mContext, R.layout.live_business_remind_layout, null);
        lottieAnimationView = mView.findViewById(R.id.ll_live_business_remind_lottie);
        ivLeftTeacherHead = mView.findViewById(R.id.iv_left_teacher_head);
        tvMsgContent = mView.findViewById(R.id.tv_msg_content);
        llVoiceMain = mView.findViewById(R.id.ll_voice_main);
        tvVoiceTime = mView.findViewById(R.id.tv_voice_time);
        rlRemindMsg = mView.findViewById(R.id.rl_remind_msg);
        // The layout's head and bubble start collapsed, for the new rooms' pager that grows them; here they show whole.
        View head = mView.findViewById(R.id.rl_remind_msg_head);
        head.setScaleX(1);
        head.setScaleY(1);
        mView.findViewById(R.id.rl_remind_contain_bg).setScaleX(1);
        tvFeedback = mView.findViewById(R.id.tv_feedback);
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.sendToTeacher(interactId);
                }
                // One answer a message: the button is off until the next one.
                tvFeedback.setEnabled(false);
                removeRemind();
            }
        });
        return mView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHalfBodyState(boolean halfBodyState) {
        this.halfBodyState = halfBodyState;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /** The teacher's text message in the bubble. */
    public void showRemindMsg(final String avatar, final CharSequence content) {
        post(new Runnable() {
            @Override
            public void run() {
                showBubble(avatar);
                llVoiceMain.setVisibility(View.GONE);
                tvMsgContent.setVisibility(View.VISIBLE);
                tvMsgContent.setText(content);
                tvFeedback.setEnabled(true);
                // The five-second timer starts here; a newer message cancels it, because
                // showBubble runs removeRemind first.
                postDelayed(hideRemind, REMIND_MSG_HIDE_DELAY_TIME);
            }
        });
    }

    /** The teacher's voice message: its length in the bubble while it plays. */
    public void showRemindVoice(final String avatar, final String voiceUrl, final int time) {
        post(new Runnable() {
            @Override
            public void run() {
                showBubble(avatar);
                tvMsgContent.setVisibility(View.GONE);
                llVoiceMain.setVisibility(View.VISIBLE);
                // For example, a time of 12 shows as 12" beside the voice icon.
                tvVoiceTime.setText(time + "\"");
                // The answer is open once the voice has been heard.
                tvFeedback.setEnabled(false);
                playVoice(voiceUrl);
            }
        });
    }

    /** The reminder to answer the question: its animation, then it goes. */
    public void showRemind() {
        // Runs first so the view is never added twice and any earlier bubble's timer and voice are
        // dropped.
        removeRemind();
        rlRemindMsg.setVisibility(View.GONE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        addRemind();
        // The animation JSON is read from assets again on every call.
        LottieEffectInfo effectInfo = new LottieEffectInfo("live_business_remind/images", "live_business_remind/data.json");
        lottieAnimationView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lottieAnimationView.addAnimatorListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                removeRemind();
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Does nothing when no reminder is attached, which leaves the pager usable.
     */
    public void closeRemind() {
        if (showReminder) {
            onDestroy();
        }
    }

    /**
     * The teacher's avatar loads as a circle, with the default teacher drawable shown as a
     * placeholder.
     */
    private void showBubble(String avatar) {
        removeRemind();
        lottieAnimationView.setVisibility(View.GONE);
        rlRemindMsg.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext).asCircle().load(avatar).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
        addRemind();
    }

    /**
     * The view is laid out wrap-content at the parent's bottom; the 18 margin is in pixels, as the
     * layout params take it.
     */
    private void addRemind() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = halfBodyState ? 0 : 18;
        liveViewAction.addView(mView, params);
        showReminder = true;
    }

    /**
     * Can be called when the view is already detached, because of the parent check; it also stops
     * any voice that is still playing.
     */
    private void removeRemind() {
        removeCallbacks(hideRemind);
        releasePlayer();
        if (mView.getParent() != null) {
            liveViewAction.removeView(mView);
        }
        showReminder = false;
    }

    /**
     * prepareAsync keeps the fetch from blocking the caller, and playback starts only in
     * onPrepared.
     */
    private void playVoice(String voiceUrl) {
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(voiceUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The answer opens only after the whole voice has played, and the bubble then
                    // hides after three seconds.
                    tvFeedback.setEnabled(true);
                    postDelayed(hideRemind, PLAY_OVER_HIDE_DELAY_TIME);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            postDelayed(hideRemind, PLAY_OVER_HIDE_DELAY_TIME);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the view and frees the player before the base pager's own cleanup runs.
        removeRemind();
        super.onDestroy();
    }
}
