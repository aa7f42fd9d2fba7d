/*
 * Shows a star-level result toast after a question is answered. createGoldToastView reads the
 * result JSON into gold, energy, a star level of 0 to 3 and a tip string, builds a Lottie
 * animation from assets, and adds the view to the live view layer. One second later it flies gold
 * and energy, and a 3.3 s countdown then removes the toast. Removal stops the sound, detaches the
 * view, posts a close QuestionResultEvent and calls the close listener, with hasResultView
 * ensuring the event goes out once per shown toast. When a live teacher runs a 1v6 pattern, gold
 * and energy are hidden and the fly steps update achievement state directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.lottiev2.GoldEnergyStarLevelLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoldEnergyToastStarLevelView extends GoldEnergyBaseToastView implements GoldEnergyToast {
    /**
     * Asset root shared by the Lottie image folder and its data.json in
     * getGoldRewardLottieEffectInfo.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_gold_energy_star_level";
    private AnimationBusiness animationBusiness;
    /**
     * Reused across toasts; the continuous-right fields are only overwritten when the result
     * carries contiRight, so older values otherwise persist.
     */
    AchievementEntity entity;
    private LiveViewAction mLiveViewAction;
    private View goldEnergyToastView;

    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundPlayTask;

    /**
     * Each tip array is indexed by star level minus one: index 0 for one star or less, index 2 for
     * three stars.
     */
    private String[] tipEnglish = {"Try Next Time", "Good Job", "Great Job"};
    private String[] tipSingleQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你答对啦"};
    private String[] tipMoreQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你全答对啦"};
    private String[] tipNoRightQuestion = {"继续努力", "还不错", "棒极了"};
    private CountDownTimer countDownTimer;
    /**
     * Set when the view is added and cleared by removeGoldEnergyToastViewNow; every removal and
     * delay path checks it first.
     */
    private boolean hasResultView;//是否有结果页展示

    boolean isPkQuestion = true;
    boolean isShowGoldEnergy = true;
    private int pluginId;
    /**
     * Created lazily on the main looper by getMainHandler; destroy clears its pending fly and
     * voice runnables.
     */
    Handler mainHandler;
    boolean mFlyGold = true;
    boolean isForce = false;
    public CloseViewPagerListener mOnCloseListener;

    public GoldEnergyToastStarLevelView(Context mContext, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, boolean isPlayBack, int pluginId) {
        super(isPlayBack);
        this.mContext = mContext;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = liveGetInfo;
        this.liveSoundPool = LiveSoundPool.createSoundPool();
        this.pluginId = pluginId;
    }

    public View initView() {
        goldEnergyToastView = View.inflate(mContext, R.layout.live_business_start_level_gold_coin_toast_view, null);
        toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
        initGoldAndEnergy(goldEnergyToastView);
        return goldEnergyToastView;
    }

    @Override
    public boolean createGoldToastView(JSONObject testResultJson, boolean flyGold, boolean isEnglish, boolean isForce) {
        // Stored before anything else because later removal reads isForce to fill the close event.
        this.mFlyGold = flyGold;
        this.isForce = isForce;
        if (goldEnergyToastView == null) {
            goldEnergyToastView = initView();
        }
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // Hidden gold and energy still leave goldNum and energyNum set below, so the fly steps can
        // still update achievement state.
        if (notShowGoldAndEnergy()) {
            hideGoldAndEnergy();
        } else {
            getGoldAndEnergy(testResultJson);
        }
        int key = 0;
        String tip = "";
        // A forced close without a result shows zero gold and a zero-star animation with an empty
        // tip; every other path reads the JSON directly, so callers pass a non-null result there.
        if (isForce && testResultJson == null) {
            goldNum = 0;
            energyNum = 0;
            entity.setGold(goldNum);
            key = 0;
            tip = "";
        } else {
            goldNum = testResultJson.optInt("gold");
            // Defaults to -1 when absent, so a missing field never matches the releaseGold == 0
            // checks that hide gold.
            releaseGold = testResultJson.optInt("releaseGold", -1);
            energyNum = testResultJson.optInt("energy");
            JSONObject userGoldControl = testResultJson.optJSONObject("userGoldControl");
            if (userGoldControl != null) {
                showTip = userGoldControl.optInt("showTip");//是否显示暂无金币
            }
            try {
                JSONObject contiRight = testResultJson.optJSONObject("contiRight");
                if (contiRight != null) {
                    int effectLevel = contiRight.optInt("effectLevel");
                    entity.setEffectLevel(effectLevel);
                    int num = contiRight.optInt("num");
                    entity.setContiRights(num);
                    int rightLabel = contiRight.optInt("rightLabel");
                    entity.setRightLabel(rightLabel);
                }
            } catch (Exception e) {
            }
            entity.setGold(goldNum);
            key = getStarLevel(testResultJson);
            // getStarLevel can return an out-of-range value when scoreLevel is outside 1..3 and
            // score is negative, e.g. scoreLevel 5 with score -1 keeps 5; the toast is then
            // refused before anything is added.
            if (key > 3 || key < 0) {
                return false;
            }
            int panelType = testResultJson.optInt("panelType");
            JSONArray pageResults = testResultJson.optJSONArray("pageResults");
            // Zero stars clamps to index 0, e.g. key 0 gives index 0 and key 3 gives index 2.
            int tipIndex = Math.max(key - 1, 0);
            // Tip choice order: English first, then panelType 3, then panelType 2, then the number
            // of pageResults (more than one uses the all-correct wording, exactly one the single
            // wording), and otherwise the generic encouragement.
            if (isEnglish) {
                tip = tipEnglish[tipIndex];
            } else if (panelType == 3) {
                tip = tipNoRightQuestion[tipIndex];
            } else if (panelType == 2) {
                tip = tipSingleQuestion[tipIndex];
            } else if (pageResults != null && pageResults.length() > 1) {
                tip = tipMoreQuestion[tipIndex];
            } else if (pageResults != null && pageResults.length() == 1) {
                tip = tipSingleQuestion[tipIndex];
            } else {
                tip = tipNoRightQuestion[tipIndex];
            }
        }
        // Runs after goldNum, energyNum, releaseGold and showTip are set, because checkShowTip and
        // checkShowGold inside it read those fields.
        startResultAnim(key, goldNum, energyNum, tip, testResultJson);
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyToastView, params);
        hasResultView = true;
        // Flying starts one second after the toast appears; the gold voice plays only when gold
        // and energy are visibly shown.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goldNum > 0) {
                    flyGoldLottieInfo();
                    if (!notShowGoldAndEnergy()) {
                        playFlyGoldVoice();
                    }
                }
                if (energyNum > 0) {
                    flyEnergyLottieInfo();
                }
            }
        }, 1000);
        // Starts the 3.3 s auto-dismiss; the same timer may be restarted later by
        // removeCurrentResultShowDelay.
        registerThirdSecondCountDown();
        return true;
    }

    private int getStarLevel(JSONObject testResultJson) {
        // A scoreLevel of 1, 2 or 3 wins; otherwise the score decides: below 50 gives 1, 50 to 79
        // gives 2, 80 or more gives 3, e.g. score 65 gives 2.
        int key = testResultJson.optInt("scoreLevel");
        if (key > 0 && key < 4) {
            return key;
        }
        int score = testResultJson.optInt("score");
        if (score >= 0 && score < 50) {
            key = 1;
        } else if (score >= 50 && score < 80) {
            key = 2;
        } else if (score >= 80) {
            key = 3;
        }
        return key;
    }

    /**
     * 校验是否展示金币
     *
     * @param testResultJson
     * @return
     */
    @Override
    protected boolean checkShowGold(JSONObject testResultJson) {
        // When module 119 is allowed, gold is always shown. Otherwise, with gold control, live
        // type 2 hides gold when showTip is 1 and other live types hide it when releaseGold is 0.
        if (mGetInfo.isMoudleAllowed(119)) {
            return true;
        }
        boolean showGold = true;
        if (GoldCtrl.hasGoldCtrl(mGetInfo)) {
            if (mGetInfo.getLiveType() != 2) {
                if (releaseGold == 0) {
                    showGold = false;
                }
            } else {
                if (showTip == 1) {
                    showGold = false;
                }
            }
        }
        return showGold;
    }

    protected boolean checkShowTip(JSONObject testResultJson) {
        boolean showGoldctrl = false;
        int liveType = mGetInfo.getLiveType();
        // For live type 2 the notice follows showTip alone, under gold control.
        if (liveType == 2) {
            if (GoldCtrl.hasGoldCtrl(mGetInfo)) {
                showGoldctrl = showTip == 1;//1是显示暂无金币
            }
        } else {
            // For other live types the notice is forced when module 119 is allowed, gold control
            // is on, no gold was released and the result carries buffFlag true; otherwise it shows
            // only when energy is shown but gold is not.
            if (mGetInfo.isMoudleAllowed(119) && GoldCtrl.hasGoldCtrl(mGetInfo) && releaseGold == 0 && testResultJson != null && testResultJson.optBoolean("buffFlag")) {
                return true;
            }
            boolean showEnergy = checkShowEnergy(testResultJson);
            if (showEnergy && !checkShowGold(testResultJson)) {
                showGoldctrl = true;
            }
        }
        return showGoldctrl;
    }

    private void notifyResultPagerClose() {
        QuestionResultEvent event = new QuestionResultEvent();
        event.setCloseResultPager(true);
        event.setForce(isForce);
        // noticeCode is not set in this class; it comes from the base view.
        event.setNoticeType(noticeCode);
        EventBus.getDefault().post(event);
        Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
    }

    private void playVoice(int key) {
        // Recreated here because the pool may be absent when playVoice runs.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        // Keys 2 and 3 pick their own sound; any other key, including 0, uses the one-star sound.
        int raw = R.raw.livebusiness_starlevel_one_result_show;
        if (key == 2) {
            raw = R.raw.livebusiness_starlevel_two_result_show;
        } else if (key == 3) {
            raw = R.raw.livebusiness_starlevel_three_result_show;
        }
        soundPlayTask = new LiveSoundPool.SoundPlayTask(raw, 1.0f, false);
        // Playback failures are only logged so a sound error cannot break the toast.
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    private void stopVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }

    /**
     * 显示获得金币
     */
    private void startResultAnim(final int key, int goldNum, int energyNum, String description, JSONObject testResultJson) {
        if (toastRewardLottieView != null) {
            // Built before the delegate so the anonymous delegate can capture it and resolve image
            // assets from the same info.
            final LottieEffectInfo lottieEffectInfo = getGoldRewardLottieEffectInfo(key, goldNum, energyNum, description, testResultJson);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            };
            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);

                // The notice text is placed under a layer of the animation once LottieUtil reports
                // its bitmap location.
                if (checkShowTip(testResultJson)) {
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams();
                            // The layer's bottom edge is scaled by view height over 500 and then
                            // offset by 17.5 dp, e.g. y 300 and height 40 in a 1000 px view give
                            // 680 px plus 17.5 dp.
                            int topMargin = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * toastRewardLottieView.getHeight() / 500.0f + XesDensityUtils.dp2px(17.5f));
                            // Setting layout params only on change avoids a needless relayout.
                            if (layoutParams.topMargin != topMargin) {
                                layoutParams.topMargin = topMargin;
                                tvLiveBusinessToastGoldctrl.setLayoutParams(layoutParams);
                            }
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        }
                    });
                }

                toastRewardLottieView.playAnimation();
                // The result sound starts 550 ms after the animation begins, with the key captured
                // as final.
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVoice(key);
                    }
                }, 550);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 生成Lottie动画信息
     *
     * @param gold
     * @param energy
     * @return
     */
    private LottieEffectInfo getGoldRewardLottieEffectInfo(int key, int gold, int energy, String touchLable, JSONObject testResultJson) {
        GoldEnergyStarLevelLottieEffectInfo info =
                new GoldEnergyStarLevelLottieEffectInfo(mContext, mGetInfo, LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        // Energy and gold visibility are decided here from the same result JSON, so the animation
        // and the notice logic agree.
        info.setGoldRewardInfo(mContext, gold, energy, touchLable, checkShowEnergy(testResultJson), checkShowGold(testResultJson), key, testResultJson);
        return info;
    }

    public void removeGoldEnergyToastViewNow() {
        // The stop, detach and close-event steps run only while a result is shown; the flag is
        // cleared anyway, so a repeated call posts no second event.
        if (isHasResultView()) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            stopVoice();
            if (mLiveViewAction != null && goldEnergyToastView != null) {
                mLiveViewAction.removeView(goldEnergyToastView);
            }
            notifyResultPagerClose();
        }
        hasResultView = false;
    }


    /**
     * 飞金豆
     */
    @Override
    protected void flyGoldLottieInfo() {
        // With display hidden, the animation is skipped and only the achievement state is updated.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
        } else {
            super.flyGoldLottieInfo();
        }
    }

    @Override
    protected void flyEnergyLottieInfo() {
        // Mirrors flyGoldLottieInfo for energy.
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
        } else {
            super.flyEnergyLottieInfo();
        }
    }

    private boolean notShowGoldAndEnergy() {
        // True only for a live teacher in a 1v6 pattern.
        return isLiveTeacher() && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    @Override
    protected void goldFlyAndUpdate() {
        // Pushes the shared entity, whose gold and continuous-right fields were filled in
        // createGoldToastView.
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    @Override
    protected void energyFlyAndUpdate() {
        // Passes the pluginId from construction and the energy parsed from the latest result.
        AchievementStateManager.updateEnergyAchieveState(mContext, pluginId, energyNum);
    }

    @Override
    public void setOnCloseListener(CloseViewPagerListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public void setShowGoldEnergy(boolean showGoldEnergy) {
        isShowGoldEnergy = showGoldEnergy;
    }

    public void removeCurrentResultShowNowInternal() {
        // Detaches the view and posts the close event before the listener closes the surrounding
        // view.
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            mOnCloseListener.closeActionView();
        }
    }

    public void registerThirdSecondCountDown() {
        // The timer is built once and reused; onFinish fires after about 3.3 s and removes the
        // toast, and the per-second tick does no work.
        if (countDownTimer == null) {
            CountDownTimer countDownTimerTmp = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
            countDownTimer = countDownTimerTmp;
        }
        // Callers make sure this runs on the main thread; removeCurrentResultShowDelay posts it
        // there when needed.
        countDownTimer.start();
    }

    public void isPkTeam(boolean pkQuestion) {
        isPkQuestion = pkQuestion;
    }

    public boolean isHasResultView() {
        return hasResultView;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void removeCurrentResultShowDelayForSafe() {
        if (isHasResultView()) {
            removeCurrentResultShowDelay();
        }
    }

    public boolean removeCurrentResultShowDelay() {
        if (isHasResultView()) {
            // Off the main thread the countdown is posted to the main looper rather than built and
            // started on the calling thread. The method returns true whether or not a result was
            // shown.
            if (isMainThread()) {
                registerThirdSecondCountDown();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        registerThirdSecondCountDown();
                    }
                });
            }
        }
        return true;
    }

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    @Override
    public void destroy() {
        // Removal comes first so a shown toast still posts its close event. The timer is then
        // cancelled and nulled so a later countdown builds a fresh one.
        removeGoldEnergyToastViewNow();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopFlyGoldVoice();
        removeAllListener();
        if (mainHandler != null) {
            // Drops the pending one-second fly and 550 ms voice runnables so they cannot run after
            // teardown.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
