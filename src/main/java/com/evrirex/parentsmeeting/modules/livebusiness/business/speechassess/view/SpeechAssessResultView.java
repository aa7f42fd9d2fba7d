/*
 * Shows a speech-assessment score panel over the live view and later closes it.
 * createResultAndShow inflates the panel on first use, fills the three scores, picks title and
 * background images by score band, shows gold and sometimes energy, attaches the panel and, in
 * primary classes, plays a sound. Every close runs through removeCurrentResultShowNow, either at
 * once or after a roughly three-second countdown. That method flies the gold and energy or updates
 * achievement state, detaches the panel and posts a QuestionResultEvent. The delayed-close methods
 * use the countdown label, so createResultAndShow must have run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 语音答题结果
 */
public class SpeechAssessResultView implements View.OnClickListener {
    private Context mContext;
    private View currentResultView;
    /**
     * True from attaching the panel until its removal; gates the reward and event work in
     * removeCurrentResultShowNow so it runs once per shown panel.
     */
    private boolean hasResultView;
    /**
     * Wait in milliseconds before the single retry in removeCurrentResultShowDelayForSafe.
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    Handler mainHandler;
    private LiveViewAction mLiveViewAction;
    private ImageView iv_close;
    TextView tv_score;
    TextView tv_fluent;
    TextView tv_accuracy;
    private TextView tv_live_business_shape_result_view_gold;
    private TextView tv_live_business_shape_result_view_energy;
    private ImageView iv_title;
    private ImageView iv_title_bg;
    private CountDownTimer countDownTimer;
    private TextView tv_live_business_result_view_timeout;
    /**
     * Title images indexed by the score band from createResultAndShow: 1 below 61, 2 for 61 to 75,
     * 3 for 76 to 90, 4 for 91 to 100; index 0 is picked only for scores above 100. The next three
     * arrays keep the same order for the primary and Chinese variants.
     */
    private int[] titiles = new int[]{R.drawable.live_business_speech_assess_result_keep_trying, R
            .drawable.live_business_speech_assess_result_try_harder, R.drawable.live_business_speech_assess_result_nice_work,
            R.drawable.live_business_speech_assess_result_good_job, R.drawable.live_business_speech_assess_result_fantastic};
    private int[] titiles_primary = new int[]{R.drawable.live_business_speech_assess_result_keep_trying_primary, R
            .drawable.live_business_speech_assess_result_try_harder_primary, R.drawable.live_business_speech_assess_result_nice_work_primary,
            R.drawable.live_business_speech_assess_result_good_job_primary, R.drawable.live_business_speech_assess_result_fantastic_primary};
    private int[] titiles_cn = new int[]{R.drawable.live_business_speech_assess_result_keep_trying_cn, R
            .drawable.live_business_speech_assess_result_try_harder_cn, R.drawable.live_business_speech_assess_result_nice_work_cn,
            R.drawable.live_business_speech_assess_result_good_job_cn, R.drawable.live_business_speech_assess_result_fantastic_cn};
    private int[] titiles_cn_primary = new int[]{R.drawable.live_business_speech_assess_result_keep_trying_cn_primary, R
            .drawable.live_business_speech_assess_result_try_harder_cn_primary, R.drawable.live_business_speech_assess_result_nice_work_cn_primary,
            R.drawable.live_business_speech_assess_result_good_job_cn_primary, R.drawable.live_business_speech_assess_result_fantastic_cn_primary};

    /**
     * Title backgrounds: index 0 for band 0 or 1, index 2 for band 2, index 1 for bands 3 and 4.
     */
    private int[] titile_bg = new int[]{R.drawable.live_business_result_view_trynexttime_bg, R.drawable
            .live_business_result_view_greatjob_bg
            , R.drawable.live_business_result_view_greattry_bg};
    public OnCloseListener mOnCloseListener;
    /**
     * Set only through setShowAnimation; read by removeCurrentResultShowDelayForSafe to decide
     * whether to retry a close when no panel is attached.
     */
    private boolean isShowAnimation = false;
    private int itemSpan = 0;
    /**
     * Taken from createResultAndShow, but removal forces it true when gold is positive in a team
     * PK or 3v3 class.
     */
    boolean mFlyGold = true;
    /**
     * Stops removeCurrentResultShowDelay from starting a second countdown; cleared when a new
     * result is shown.
     */
    boolean countDowning = false;
    AnimationBusiness animationBusiness;
    AchievementEntity entity;
    /**
     * Gold and energy of the shown result, read again at removal time to drive the fly animations.
     */
    private int goldNum;
    /**
     * One of the conditions of isTeamPkType; stays true until isPkTeam changes it.
     */
    boolean isPkQuestion = true;
    private LiveGetInfo mGetInfo;
    /**
     * With 1000 ms ticks, 3300 ms makes the first tick label read 3 seconds by integer division.
     */
    private static final int COUNTDOWN_TIME = 3300;
    //播放声音
    private LiveSoundPool liveSoundPool;
    /**
     * Last task started by playVoice; stopVoice needs it to stop that sound.
     */
    private LiveSoundPool.SoundPlayTask soundPlayTask;
    private int energyNum;

    public SpeechAssessResultView(Context context, LiveViewAction mLiveViewAction,
                                  LiveGetInfo mGetInfo, OnCloseListener mOnCloseListener) {
        this.mContext = context;
        this.mLiveViewAction = mLiveViewAction;
        this.mGetInfo = mGetInfo;
        this.mOnCloseListener = mOnCloseListener;
    }

    /**
     * Call before createResultAndShow so that the energy display and the removal path see the
     * flag.
     */
    public void isPkTeam(boolean isPkQuestion) {
        this.isPkQuestion = isPkQuestion;
    }

    /**
     * Inflates one of three layouts (primary group class, primary, or default) and caches every
     * widget the other methods write to; the close button reports to this class's onClick.
     */
    private View initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        if (isPrimary()) {
            if (is1v2GroupClass()) {
                currentResultView = mLayoutInflater.inflate(R.layout.live_business_speech_assess_result_view_primary_1v2, null);
            } else {
                currentResultView = mLayoutInflater.inflate(R.layout.live_business_speech_assess_result_view_primary, null);
            }
        } else {
            currentResultView = mLayoutInflater.inflate(R.layout.live_business_speech_assess_result_view, null);
        }
        iv_title = (ImageView) currentResultView.findViewById(R.id.iv_live_business_result_view_title_2);
        iv_title_bg = (ImageView) currentResultView.findViewById(R.id.iv_live_business_result_view_title);
        tv_live_business_shape_result_view_gold = currentResultView.findViewById(R.id
                .tv_live_business_shape_result_view_gold);
        tv_live_business_shape_result_view_energy = currentResultView.findViewById(R.id
                .tv_live_business_shape_result_view_energy);
        iv_close = currentResultView.findViewById(R.id.live_business_big_question_result_close);
        iv_close.setOnClickListener(this);
        tv_score = currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_score);
        tv_fluent = currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_fluent);
        tv_accuracy = currentResultView.findViewById(R.id.live_business_tv_speech_assess_result_accuracy);
        tv_live_business_result_view_timeout = currentResultView.findViewById(R.id
                .tv_live_business_result_view_timeout);
        return currentResultView;
    }

    public boolean isMainThread() {
        boolean is = Looper.getMainLooper() == Looper.myLooper();
        return is;
    }

    /**
     * Creates the main-looper Handler on first use; it moves the delayed close onto the UI thread.
     */
    private Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Missing JSON keys read as 0 through optInt; always returns true.
     */
    public boolean createResultAndShow(JSONObject jsonObject, boolean flyGold, boolean
            isEnglish) {
        mFlyGold = flyGold;
        if (null == currentResultView) {
            initView();
        }
        int score = jsonObject.optInt("score");
        tv_score.setText(score + "分");
        tv_fluent.setText(jsonObject.optInt("fluencyScore") + "分");
        tv_accuracy.setText(jsonObject.optInt("accurateScore") + "分");
        // Closes any panel still shown from an earlier result before goldNum and energyNum are
        // overwritten below, so that panel's own rewards fly and its event is posted; it also
        // cancels a running countdown.
        removeCurrentResultShowNow();

        if (entity == null) {
            entity = new AchievementEntity();
        }
        // Example: score 80 fails the first two tests and passes score < 91, giving band 3, which
        // selects the good_job title and background index 1.
        int score_num = 0;
        if (score < 61) {
            score_num = 1;
        } else if (score < 76) {
            score_num = 2;
        } else if (score < 91) {
            score_num = 3;
        } else if (score < 101) {
            score_num = 4;
        }
        setTitleImg(isEnglish, score_num, iv_title);
        if (null != iv_title_bg) {
            if (score_num < 2) {
                iv_title_bg.setImageResource(titile_bg[0]);
            } else if (2 == score_num) {
                iv_title_bg.setImageResource(titile_bg[2]);
            } else {
                iv_title_bg.setImageResource(titile_bg[1]);
            }
        }
        goldNum = jsonObject.optInt("gold");
        energyNum = jsonObject.optInt("energy");
        entity.setGold(goldNum);
        tv_live_business_shape_result_view_gold.setText("+" + goldNum);
        tv_live_business_shape_result_view_gold.setAlpha(1f);
        // The energy label is made visible only in a team PK or 3v3 class; otherwise its
        // visibility stays as the layout set it.
        if (isTeamPkType() || is3v3GroupClass()) {
            tv_live_business_shape_result_view_energy.setVisibility(View.VISIBLE);
            tv_live_business_shape_result_view_energy.setText("+" + energyNum);
        }
        // Kept hidden until removeCurrentResultShowDelay shows it.
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(currentResultView, layoutParams);
        hasResultView = true;
        // Lets a delayed close start for this panel even if an earlier countdown was pending.
        countDowning = false;
        // Primary classes only: a positive score plays the success sound, and 0 or below plays the
        // fail sound.
        if (isPrimary()) {
            if (score > 0) {
                playVoice(1);
            } else {
                playVoice(0);
            }
        }
        return true;
    }


    /**
     * Picks one of the four title arrays by language and primary level, then indexes it by band.
     */
    private void setTitleImg(boolean isEnglish, int score_num, ImageView iv_title) {
        if (isEnglish) {
            if (isPrimary()) {
                iv_title.setImageResource(titiles_primary[score_num]);
            } else {
                iv_title.setImageResource(titiles[score_num]);
            }
        } else {
            if (isPrimary()) {
                iv_title.setImageResource(titiles_cn_primary[score_num]);
            } else {
                iv_title.setImageResource(titiles_cn[score_num]);
            }
        }
    }

    /**
     * When no panel is shown, this only cancels the countdown and clears the flag; it returns true
     * in every case.
     */
    public boolean removeCurrentResultShowNow() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (hasResultView) {
            // In team PK or 3v3 classes, positive gold always flies, overriding the flyGold
            // argument.
            if (goldNum > 0 && (isTeamPkType() || is3v3GroupClass())) {
                mFlyGold = true;
                if (null == entity) {
                    entity = new AchievementEntity();
                }
                entity.setGold(goldNum);
            }
            // Positive gold with flying enabled goes to goldFlyAndUpdate, starting from the gold
            // label; otherwise the entity goes straight to
            // AchievementStateManager.updateAchieveState.
            if (goldNum > 0 && mFlyGold) {
                if (null == animationBusiness) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tv_live_business_shape_result_view_gold);
            } else {
                AchievementStateManager.updateAchieveState(mContext, entity);
            }
            // Energy flies only when it is positive and the class is team PK or 3v3, starting from
            // the energy label.
            if (isTeamPkType() || is3v3GroupClass()) {
                if (energyNum > 0) {
                    if (null == animationBusiness) {
                        animationBusiness = new AnimationBusiness(mContext);
                    }
                    animationBusiness.energyFlyAndUpdate(mContext, energyNum, mLiveViewAction,
                            tv_live_business_shape_result_view_energy, 65);
                }
            }
            if (null != mLiveViewAction && null != currentResultView) {
                mLiveViewAction.removeView(currentResultView);
            }
            // Posts a QuestionResultEvent with closeResultPager set on EventBus's default bus each
            // time a shown panel is removed.
            notifyResultPagerClose();
        }
        hasResultView = false;
        return true;
    }

    private void notifyResultPagerClose() {
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        EventBus.getDefault().post(questionResultEvent);
    }

    /**
     * 判断结果View关闭没
     *
     * @return
     */
    public boolean hasResultView() {
        return hasResultView;
    }

    /**
     * Full close path used by the close button and by the end of the countdown: removes the panel,
     * tells the OnCloseListener, then stops the result sound.
     */
    public void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (null != mOnCloseListener) {
            mOnCloseListener.onCloseListener();
        }
        stopVoice();
    }

    /**
     * 关闭，延时3秒
     */
    public boolean removeCurrentResultShowDelay() {
        // A repeat call while a countdown is pending returns at once without restarting it.
        if (countDowning) {
            return true;
        }
        countDowning = true;
        // The label update and timer start run on the main thread; from any other thread they are
        // posted to the main-looper handler.
        if (this.isMainThread()) {
            tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
            //移除结果页
            registThreeCountDown();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                    //移除结果页
                    registThreeCountDown();
                }
            });
        }
        return true;
    }

    /**
     * 更安全的结果关闭
     */
    public void removeCurrentResultShowDelayForSafe() {
        // If no panel is attached but the animation flag is set, one retry runs after
        // DELAY_TIME_ANIMATION and calls removeCurrentResultShowDelay without checking
        // hasResultView again; with neither condition, nothing happens.
        if (hasResultView()) {
            removeCurrentResultShowDelay();
        } else {
            if (isShowAnimation()) {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowDelay();
                    }
                }, DELAY_TIME_ANIMATION);
            }
        }
    }

    /**
     * 播放语音
     *
     * @param num 答对：1
     *            答错：0
     */
    private void playVoice(int num) {
        // Built once and reused for every later result.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int mask;
        if (num == 0) {
            mask = R.raw.livebusiness_resultpager_fail;
        } else {
            mask = R.raw.livebusiness_resultpager_success;
        }
        // Volume 1.0 with no looping; the task is kept so that stopVoice can stop it.
        soundPlayTask = new LiveSoundPool.SoundPlayTask(mask, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
    }

    private void pauseVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.pause(soundPlayTask);
        }
    }

    private void stopVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }

    /**
     * 注册倒计时
     */
    public void registThreeCountDown() {
        // The timer is built once and reused; each start() runs it again from 3300 ms.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNTDOWN_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 3300 ms left gives 3 and 2300 gives 2; a remainder under 1000 ms
                    // gives 0, which is skipped so the label never reads 0s.
                    int leftTime = (int) (millisUntilFinished / 1000);
                    if (leftTime > 0) {
                        tv_live_business_result_view_timeout.setText(leftTime + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    // The end of the countdown takes the full close path, so the OnCloseListener
                    // is called.
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Only removes the panel and cancels the countdown; it does not call the OnCloseListener or
     * stop the sound.
     */
    public void onDestroy() {
        removeCurrentResultShowNow();
    }

    public interface OnCloseListener {
        public void onCloseListener();
    }

    @Override
    public void onClick(View view) {
        // A click on any other view is only reported to the analytics tracker.
        if (view.getId() == iv_close.getId()) {
            removeCurrentResultShowNowInternal();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * False when no live info was given.
     */
    private boolean isPrimary() {
        boolean isPrimary = false;
        if (null != mGetInfo) {
            isPrimary = mGetInfo.isBigLivePrimarySchool();
        }
        return isPrimary;
    }

    /**
     * 是否3v3小组课
     *
     * @return
     */
    private boolean is3v3GroupClass() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }

    /**
     * Returns LiveGetInfo.isGroupClass(), or false without live info; initView uses it to choose
     * the primary group-class layout.
     */
    private boolean is1v2GroupClass() {
        return null != mGetInfo ? mGetInfo.isGroupClass() : false;
    }

    /**
     * Requires the energy label in the inflated layout, a primary class, isAllowTeamPk equal to
     * "1" and isPkQuestion; before initView the label is null, so the result is false.
     */
    private boolean isTeamPkType() {
        return tv_live_business_shape_result_view_energy != null && mGetInfo.isBigLivePrimarySchool() &&
                "1".equals(mGetInfo.getIsAllowTeamPk()) && isPkQuestion;
    }

    private void addSeekBarAnimation() {
        if (isTeamPkType() && energyNum > 0) {
            AppCompatSeekBar energySeekBar = mLiveViewAction.findViewById(R.id.energy_progress_seek_bar);
            if (energySeekBar != null) {
                energyFlyAnimation(mContext, mLiveViewAction, tv_live_business_shape_result_view_energy, energySeekBar);
            }
        }
    }

    /**
     * Moves a temporary energy icon from startView's screen position to endView's over 1000 ms by
     * animating x and y together, then hides the icon and removes it from rootView when the
     * animation ends; returns at once if rootView is null.
     */
    public void energyFlyAnimation(Context mContext, final LiveViewAction rootView, View startView, View endView) {
        if (rootView == null) {
            return;
        }
        int[] startPosition = new int[2];
        startView.getLocationOnScreen(startPosition);
        int startX = startPosition[0];
        int startY = startPosition[1];

        int[] endPosition = new int[2];
        endView.getLocationOnScreen(endPosition);
        int endX = endPosition[0];
        int endY = endPosition[1];
        final ImageView view = new ImageView(mContext);
        view.setImageResource(R.drawable.live_business_icon_energy_primary);
        rootView.addView(view);
        ObjectAnimator fromX = ObjectAnimator.ofFloat(view, "x", startX, endX);
        ObjectAnimator fromY = ObjectAnimator.ofFloat(view, "y", startY, endY);
        AnimatorSet anim = new AnimatorSet();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                rootView.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.playTogether(fromX, fromY);
        anim.setDuration(1000);
        anim.start();
    }

    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        isShowAnimation = showAnimation;
    }

}
