/*
 * Shows a teacher reminder overlay in the live room's "ppt" region in three forms: a text bubble
 * with the teacher's avatar, a voice bubble that plays an audio clip, and a playback text line.
 * There is also a standalone Lottie animation started by showRemind. Each show method detaches and
 * re-attaches the view through the room provider, then schedules hide and remove runnables on
 * LiveMainHandler. The runnables are kept in shared fields so a newer message can cancel an older
 * message's timers. While a voice clip plays, the live player volume is lowered to 30 and later
 * restored to 100. The feedback button reports through Callback and closes the bubble.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;

public class RemindPager extends BaseLivePluginView {

    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_remind/";

    private LottieAnimationView lottieAnimationView;
    private RelativeLayout rlRemindMsgHead;
    private ImageView ivLeftTeacherHead;
    private RelativeLayout mRlContainBackground;
    private RelativeLayout mRlContain;
    private TextView mTv_remind_playback;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private TextView tvMsgContent;
    private LinearLayout llVoiceMain;
    private ImageView ivVoice;
    private TextView tvVoiceTime;
    private RelativeLayout rlRemindMsg;
    private TextView tvFeedback;
    private boolean isHalfBodyState;
    private AudioPlayerManager mAudioPlayerManager;
    /**
     * Set to true by the player's onPlaying callback and back to false on completion or error. The
     * show methods check it so they can release a clip that is still playing.
     */
    private boolean isVoicePlaying;
    /**
     * Created lazily and shared by the text bubble's 5000 ms timeout and the voice completion's
     * 3000 ms timeout. Because one instance is reused, removeCallbacks on it cancels whichever
     * timeout is pending.
     */
    private Runnable mRunnalbeHideRemind;
    /**
     * Posted 2000 ms after a hide animation starts to detach the view. Every show method cancels
     * it so an earlier hide cannot remove a newly shown message.
     */
    private Runnable mRunnalbleRemoveRemind;
    /**
     * True while a bubble is attached, and reset by removeRemind. closeRemind reads it to skip
     * teardown when nothing is showing.
     */
    private boolean showReminder;
    private Runnable mRunnalbeHideBackRemind;
    /**
     * Replaced on each voice message so the runnable captures that message's URL. The previous
     * runnable is cancelled before the new one is posted.
     */
    private Runnable mRunnablePlayVoice;
    private Callback callback;
    private String interactId;
    private String panelId;
    /**
     * Delay in milliseconds after a voice clip finishes before the bubble hides.
     */
    private static final long PLAY_OVER_HIDE_DELAY_TIME = 3000;
    /**
     * Delay in milliseconds before a text or playback message hides itself.
     */
    private static final long REMIND_MSG_HIDE_DELAY_TIME = 5000;
    /**
     * Message kind recorded by the feedback click log: "1" text, "2" voice, "3" playback. It is
     * set on the calling thread before the UI work is posted.
     */
    private String chatType;
    private ILiveRoomProvider mILiveRoomProvider;

    /**
     * The context comes from the provider's weak reference at construction. The driver is used
     * later to look up the view level and as the owner in addView.
     */
    public RemindPager(final BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider ILiveRoomProvider) {
        super(ILiveRoomProvider.getWeakRefContext().get());
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = ILiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_remind_layout;
    }

    @Override
    public void initViews() {

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.ll_live_business_remind_lottie);
        rlRemindMsgHead = (RelativeLayout) findViewById(R.id.rl_remind_msg_head);
        ivLeftTeacherHead = (ImageView) findViewById(R.id.iv_left_teacher_head);
        mRlContainBackground = (RelativeLayout) findViewById(R.id.rl_remind_contain_bg);
        mRlContain = (RelativeLayout) findViewById(R.id.rl_remind_contain);
        mTv_remind_playback = (TextView) findViewById(R.id.tv_remind_playback);
        tvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        llVoiceMain = (LinearLayout) findViewById(R.id.ll_voice_main);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        tvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
        rlRemindMsg = (RelativeLayout) findViewById(R.id.rl_remind_msg);

        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        // Sends feedback for the current interactId/panelId pair and then closes the bubble. The
        // UI teardown is posted to the main handler.
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.sendToTeacher(interactId, panelId);
                }
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the pending auto-hide before hiding right away, so the hide
                        // animation does not run twice.
                        if (mRunnalbeHideRemind != null) {
                            RemindPager.this.removeCallbacks(mRunnalbeHideRemind);
                        }
                        hideRemindMsg();
                        if (mAudioPlayerManager != null) {
                            mAudioPlayerManager.stop();
                        }
                        // Disabled so the same message cannot be reported twice. It is enabled
                        // again by a new text bubble or by a voice clip finishing.
                        setFeedbackEnable(false);
                    }
                });
                RemindLog.chatClick(mILiveRoomProvider.getDLLogger(), chatType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        lottieAnimationView.useHardwareAcceleration(true);
    }

    public void setHalfBodyState(boolean isHalfBodyState) {
        this.isHalfBodyState = isHalfBodyState;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    /**
     * Plays the full-screen Lottie reminder. Removing the view before adding it keeps the pager
     * from being attached twice. The negative margins push the animation 16dp past the right edge
     * and 50dp below the bottom edge. showAnim's end listener detaches the view again.
     */
    public void showRemind() {
        mILiveRoomProvider.removeView(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.rightMargin = -XesDensityUtils.dp2px(16);
        layoutParams.bottomMargin = -XesDensityUtils.dp2px(50);
        lottieAnimationView.requestLayout();
        LiveViewRegion pop = new LiveViewRegion("ppt");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, pop);
        showAnim();
    }

    private void removeRemind() {
        showReminder = false;
        if (null != mILiveRoomProvider) {
            mILiveRoomProvider.removeView(this);
        }
    }

    /**
     * 显示文本消息
     *
     * @param avatar
     * @param content
     */
    public void showRemindMsg(final String avatar, final CharSequence content) {
        // The UI work is posted, so this may run off the main thread. Only chatType is written
        // synchronously.
        chatType = "1";
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mILiveRoomProvider.removeView(RemindPager.this);
                // A text message can be answered at once, unlike a voice message, which waits for
                // playback to end.
                setFeedbackEnable(true);
                // Anchors the bubble to the bottom with an 18dp margin, the same layout the voice
                // path uses.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = XesDensityUtils.dp2px(18);
                layoutParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(layoutParams);
                mTv_remind_playback.setVisibility(View.INVISIBLE);
                LiveViewRegion pop = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, pop);
                ImageLoader.with(ContextManager.getContext()).asCircle().load(avatar).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
                showReminder = true;
                // Stops a voice clip left over from an earlier voice message before the text
                // replaces it.
                if (isVoicePlaying) {
                    mAudioPlayerManager.release();
                    isVoicePlaying = false;
                }
                if (llVoiceMain.getVisibility() == View.VISIBLE) {
                    llVoiceMain.setVisibility(View.GONE);
                }
                // Collapses the background to zero width so showRemindMsgAnim can grow it from the
                // left.
                mRlContainBackground.setScaleX(0);
                tvMsgContent.setVisibility(View.VISIBLE);
                tvMsgContent.setText(content);
                showRemindMsgAnim();
                if (mRunnalbeHideRemind == null) {
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                // Cancels every pending timer from earlier messages: text hide, playback hide,
                // delayed voice start and removal. Only then is the fresh 5000 ms hide posted, so
                // the newest message always gets its full display time.
                LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                if (mRunnalbeHideBackRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbeHideBackRemind);
                }
                if (mRunnablePlayVoice != null) {
                    LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
                }
                if (mRunnalbleRemoveRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                LiveMainHandler.postDelayed(mRunnalbeHideRemind, REMIND_MSG_HIDE_DELAY_TIME);
            }
        });
    }

    /**
     * Shows a voice bubble with its duration and starts playback 1000 ms later. Hiding is
     * scheduled by the player callbacks rather than a fixed timeout.
     */
    public void showRemindVoice(final String avatar, final String voiceUrl, final int time) {
        chatType = "2";
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Feedback stays disabled until onCompletion enables it after the clip ends.
                setFeedbackEnable(false);
                mILiveRoomProvider.removeView(RemindPager.this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = XesDensityUtils.dp2px(18);
                layoutParams.gravity = Gravity.BOTTOM;
                rlRemindMsg.setLayoutParams(layoutParams);
                mTv_remind_playback.setVisibility(View.INVISIBLE);
                LiveViewRegion pop = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, pop);
                showReminder = true;
                ImageLoader.with(ContextManager.getContext()).asCircle().load(avatar).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
                if (tvMsgContent.getVisibility() == View.VISIBLE) {
                    tvMsgContent.setVisibility(View.GONE);
                }
                mRlContainBackground.setScaleX(0);
                llVoiceMain.setVisibility(View.VISIBLE);
                // Shows seconds with a trailing double quote; for example, time 12 displays as
                // 12".
                tvVoiceTime.setText(time + "\"");
                showRemindMsgAnim();
                // Cancels a pending text hide, removal, and earlier voice start, so an older
                // message cannot cut this one short.
                if (mRunnalbeHideRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
                }
                if (mRunnalbleRemoveRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                if (mRunnablePlayVoice != null) {
                    LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
                }
                mRunnablePlayVoice = new Runnable() {
                    @Override
                    public void run() {
                        playVoice(voiceUrl);
                    }
                };
                // The 1000 ms delay matches when showRemindMsgAnim makes the content visible, so
                // audio starts as the bubble finishes opening.
                LiveMainHandler.postDelayed(mRunnablePlayVoice, 1000);
            }
        });
    }

    /**
     * Shows a plain text line for playback. It does not change the layout, load an avatar, or run
     * the bubble animation. After 5000 ms the line is hidden and the view detached directly, with
     * no shrink animation.
     */
    public void showPlaybackRemindMsg(final String avatar, final CharSequence content) {
        chatType = "3";
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mILiveRoomProvider.removeView(RemindPager.this);
                // Playback reminders cannot be answered, so feedback is turned off.
                setFeedbackEnable(false);
                LiveViewRegion pop = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("remind");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, RemindPager.this, viewLevel, pop);
                showReminder = true;
                if (isVoicePlaying) {
                    mAudioPlayerManager.release();
                    isVoicePlaying = false;
                }
                if (llVoiceMain.getVisibility() == View.VISIBLE) {
                    llVoiceMain.setVisibility(View.GONE);
                }
                mTv_remind_playback.setVisibility(View.VISIBLE);
                mTv_remind_playback.setText(content);
                if (mRunnalbeHideBackRemind == null) {
                    mRunnalbeHideBackRemind = new Runnable() {
                        @Override
                        public void run() {
                            hidePlaybackRemindMsg();
                        }
                    };
                }
                // Removing before posting restarts the 5000 ms timeout when playback messages
                // arrive back to back.
                LiveMainHandler.removeCallbacks(mRunnalbeHideBackRemind);
                if (mRunnalbleRemoveRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                LiveMainHandler.postDelayed(mRunnalbeHideBackRemind, REMIND_MSG_HIDE_DELAY_TIME);
            }
        });
    }

    /**
     * Starts the speaker frame animation, lowers the live volume and plays the clip. The callbacks
     * then restore the icon, re-enable feedback and schedule hiding.
     */
    private void playVoice(String voiceUrl) {
        // The background must be set to the animation-list drawable before it can be read back and
        // started as an AnimationDrawable.
        ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivVoice.getBackground();
        if (null != animationDrawable) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }

        // The manager is fetched with the application context on each call and stored so other
        // methods can stop or release it.
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        if (isVoicePlaying) {
            mAudioPlayerManager.release();
        }
        isVoicePlaying = false;
        // Lowers the live stream to 30 so the teacher's voice is audible over it.
        openVolume(false);
        mAudioPlayerManager.start(voiceUrl, new PlayerCallback() {
            @Override
            public void onPlaying(Object dataSourceOfThis, AudioPlayerManager audioPlayerManager) {
                isVoicePlaying = true;
            }

            @Override
            public void onCompletion(Object dataSourceOfThis, AudioPlayerManager audioPlayerManager) {
                // Resets the icon to its static frame, then allows feedback and hides the bubble
                // 3000 ms later. Any pending removal is cancelled first so the bubble is not
                // detached before that hide runs.
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                setFeedbackEnable(true);
                if (mRunnalbeHideRemind == null) {
                    mRunnalbeHideRemind = new Runnable() {
                        @Override
                        public void run() {
                            hideRemindMsg();
                        }
                    };
                }
                LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);

                if (mRunnalbleRemoveRemind != null) {
                    LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
                }
                LiveMainHandler.postDelayed(mRunnalbeHideRemind, PLAY_OVER_HIDE_DELAY_TIME);
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onError(String msg, Object dataSourceOfThis, AudioPlayerManager audioPlayerManager) {
                // On a playback error the bubble hides at once, with no delay, and the volume is
                // restored.
                ivVoice.setBackgroundResource(R.drawable.live_business_remind_voice_3);
                hideRemindMsg();
                isVoicePlaying = false;
                openVolume(true);
            }

            @Override
            public void onStop(Object dataSourceOfThis, AudioPlayerManager audioPlayerManager) {
                // A stopped clip, for example from the feedback button, only brings the live
                // volume back to 100.
                openVolume(true);
            }
        });
    }

    /**
     * 显示动画
     */
    private void showRemindMsgAnim() {
        // The head scales from 0 to 1 on both axes, then the background widens from 0 to 1. Each
        // step lasts 500 ms, so the sequence runs about 1000 ms before the content appears.
        mRlContain.setVisibility(View.INVISIBLE);
        ObjectAnimator OSAO = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleX", new float[]{0.0f, 1.0f});
        ObjectAnimator OSAO1 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleY", new float[]{0.0f, 1.0f});
        // Pivoting at the left edge and the current bottom makes the background grow rightward out
        // of the avatar. If the view has not been laid out yet, its height is 0.
        mRlContainBackground.setPivotX(0.0f);
        mRlContainBackground.setPivotY(mRlContainBackground.getHeight());
        ObjectAnimator OSAO2 = ObjectAnimator.ofFloat(mRlContainBackground, "scaleX", new float[]{0.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        // The two head animators run together, and the background animator starts after them.
        animatorSet.play(OSAO).with(OSAO1).before(OSAO2);
        animatorSet.setDuration(500);
        animatorSet.start();
        // 1000 ms equals the two 500 ms animation steps, so the text or voice content appears only
        // once the bubble is fully open.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlContain.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Reverses the open animation: the background collapses first, then the head shrinks. The
     * content is hidden immediately. The view is detached 2000 ms later, after the roughly 1000 ms
     * animation has finished.
     */
    private void hideRemindMsg() {
        ObjectAnimator OSAO = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleX", new float[]{1.0f, 0.0f});
        ObjectAnimator OSAO1 = ObjectAnimator.ofFloat(rlRemindMsgHead, "scaleY", new float[]{1.0f, 0.0f});
        ObjectAnimator OSAO2 = ObjectAnimator.ofFloat(mRlContainBackground, "scaleX", new float[]{1.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        // after(OSAO2) makes the head animators wait for the background collapse.
        animatorSet.play(OSAO).with(OSAO1).after(OSAO2);
        animatorSet.setDuration(500);
        animatorSet.start();
        mRlContain.setVisibility(View.INVISIBLE);
        if (mRunnalbleRemoveRemind == null) {
            mRunnalbleRemoveRemind = new Runnable() {
                @Override
                public void run() {
                    removeRemind();
                }
            };
        }
        // Restarts the removal timer so repeated hides detach the view only once, 2000 ms after
        // the last hide.
        LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
        LiveMainHandler.postDelayed(mRunnalbleRemoveRemind, 2000);
    }

    /**
     * Playback messages have no bubble, so they are hidden and detached right away without
     * animation.
     */
    private void hidePlaybackRemindMsg() {
        mTv_remind_playback.setVisibility(View.INVISIBLE);
        removeRemind();
    }

    /**
     * Loads the animation JSON and its images from assets. Each image asset is resolved by file
     * name and id through LottieEffectInfo at its declared size. The view is detached when the
     * animation ends.
     */
    private void showAnim() {
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("live_business_remind/images", "live_business_remind/data.json");
        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        final ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String dirName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, dirName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Clears listeners from earlier calls so repeated showRemind calls do not stack several
        // end handlers on the same view.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeRemind();
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * true restores the live player to 100, and false lowers it to 30. The bridge call is keyed by
     * this class.
     */
    private void openVolume(boolean isNormal) {
        PlayerActionBridge.setVolume(getClass(), isNormal ? 100.0f : 30.0f);
    }

    /**
     * Nulling the field makes later checks treat the player as gone. playVoice fetches it again
     * before the next clip.
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * Tears down only while a message is showing, so repeated calls are harmless.
     */
    public void closeRemind() {
        if (showReminder) {
            onDestroy();
            showReminder = false;
        }
    }

    /**
     * Switches the feedback button between its clickable style and a greyed, non-clickable style.
     * The enabled flag is what actually blocks clicks.
     */
    private void setFeedbackEnable(boolean isEnable) {
        if (isEnable) {
            tvFeedback.setEnabled(true);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.white));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_ffe02727));
        } else {
            tvFeedback.setEnabled(false);
            tvFeedback.setTextColor(mContext.getResources().getColor(R.color.COLOR_66999999));
            tvFeedback.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_11dp_1a999999));
        }
    }

    /**
     * Releases the player, cancels all four stored timers, restores the live volume to 100 and
     * detaches the view. Because removeRemind runs last, showReminder ends up false.
     */
    public void onDestroy() {
        relasePlayer();
        if (null != mRunnalbeHideRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbeHideRemind);
        }
        if (null != mRunnalbeHideBackRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbeHideBackRemind);
        }
        if (null != mRunnalbleRemoveRemind) {
            LiveMainHandler.removeCallbacks(mRunnalbleRemoveRemind);
        }
        if (null != mRunnablePlayVoice) {
            LiveMainHandler.removeCallbacks(mRunnablePlayVoice);
        }
        openVolume(true);
        removeRemind();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner to forward a student's response to the teacher for the given
     * interaction and panel.
     */
    public interface Callback {
        void sendToTeacher(String interactId, String panelId);
    }
}
