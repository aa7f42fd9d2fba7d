/*
 * Shows a full-screen answer-result toast after a question and then closes it. createGoldToastView
 * reads gold, energy, release-gold and streak values from the result JSON and picks a rightness
 * index and a tip line. It then sets up and plays a Lottie animation, adds the view at the
 * gold-energy toast level and plays a result sound. One second later it starts the gold and energy
 * fly effects, or, when an amount is zero or hidden, pushes the values straight to
 * AchievementStateManager. A 3300 ms CountDownTimer then removes the view, posts a
 * QuestionResultEvent to close the result pager and may call the close listener; hasResultView
 * gates that removal work.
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
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.GoldRewardPrimaryLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoldEnergyToastView extends GoldEnergyBaseToastView implements GoldEnergyToast {
    /**
     * lottie根目录
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_toast_reward";
    /**
     * Created on first use and reused, so every registerThreeSecondCountDown call starts the same
     * timer with its full 3300 ms; destroy cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    private AnimationBusiness animationBusiness;

    /**
     * 答题结果展示弹窗
     */
    private View goldEnergyToastView;
    /**
     * 答案对错文案
     */
    private String[] tipEnglish = new String[]{
            "Try Next Time", "Great Job", "Good Job"};
    /**
     * Each tip array is indexed by the rightness index from getRightIndex (0 wrong, 1 right, 2
     * partly right), matching the sounds in playVoice, so entries must keep that order.
     */
    private String[] tipSingleQuestion = new String[]{
            "很遗憾，答错了", "恭喜你答对啦", "部分答对了"};
    private String[] tipMoreQuestion = new String[]{
            "很遗憾，答错了", "恭喜你全答对啦", "部分答对了"};
    private String[] tipNoRightQuestion = new String[]{
            "继续努力", "棒极了", "还不错"};
    /**
     * Holds the index of the current result so checkShowGold and checkShowTip, called from
     * startResultAnim, can read it; it is set before startResultAnim runs.
     */
    private int mRightIndex;
    private LiveSoundPool.SoundPlayTask soundPlayTask;
    /**
     * 标题
     */
    private String mTitle = null;
    /**
     * 是否飞金币
     */
    boolean mFlyGold = true;
    /**
     * Forwarded unchanged in the close event built by notifyResultPagerClose.
     */
    public int mH5type;
    /**
     * When true, removeCurrentResultShowNowInternal calls the close listener even for group-class
     * and recorded lessons; it is also copied into the close event.
     */
    private boolean isForce;
    private TextView tvLiveBusinessToastSuperspeak;
    /**
     * 是否展示结果弹窗
     */
    private boolean hasResultView;
    /**
     * 关闭弹窗回调
     */
    public CloseViewPagerListener mOnCloseListener;
    private LiveViewAction mLiveViewAction;
    /**
     * Passed to the energy state update, and the value 186 additionally positions and shows the
     * superspeak label over the animation.
     */
    private int pluginId;

    /**
     * Only stores dependencies; the view itself is inflated lazily by createGoldToastView through
     * initView.
     */
    public GoldEnergyToastView(Context mContext, LiveViewAction liveviewaction, LiveGetInfo liveGetInfo, boolean mIsPlayBack,
                               int pluginId) {
        super(mIsPlayBack);
        this.mContext = mContext;
        this.mLiveViewAction = liveviewaction;
        this.mGetInfo = liveGetInfo;
        this.pluginId = pluginId;
    }

    /**
     * Inflates the toast layout, looks up the Lottie view and both overlay labels, and lets the
     * base class bind its gold and energy views from the same layout.
     */
    public View initView() {
        goldEnergyToastView = View.inflate(mContext,R.layout.live_business_gold_coin_toast_view, null);
        toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl =  goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
        tvLiveBusinessToastSuperspeak = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_superspeak);
        initGoldAndEnergy(goldEnergyToastView);
        return goldEnergyToastView;
    }

    public void setTitle(String title){
        mTitle = title;
    }

    public void setmH5type(int mH5type){
        this.mH5type = mH5type;
    }

    /**
     * Returns false and shows nothing when the rightness index falls outside 0..2, though the
     * gold, energy and streak fields parsed above that check have already been updated.
     */
    @Override
    public boolean createGoldToastView(JSONObject testResultJson,boolean isFlyGold, boolean isEnglish,boolean isForce) {
        this.mFlyGold = isFlyGold;
        this.isForce = isForce;
        if(goldEnergyToastView ==null){
            goldEnergyToastView = initView();
        }
        // optInt yields 0 for missing gold and energy, but releaseGold defaults to -1 so a missing
        // key differs from an explicit 0, which checkShowGold and checkShowTip test for.
        goldNum = testResultJson.optInt("gold");
        releaseGold = testResultJson.optInt("releaseGold", -1);
        energyNum = testResultJson.optInt("energy");
        JSONObject userGoldControl = testResultJson.optJSONObject("userGoldControl");
        // Without a userGoldControl object, showTip keeps whatever value it had before.
        if(userGoldControl!=null){
            showTip = userGoldControl.optInt("showTip");
        }
        //是否隐藏金币能量
        if(hideGoldEnergyLayout || notShowGoldAndEnergy()) {
            hideGoldAndEnergy();
        }else {
            getGoldAndEnergy(testResultJson);
        }
        // One AchievementEntity is kept across results and filled in place before it reaches
        // AchievementStateManager.
        if (entity == null) {
            entity = new AchievementEntity();
        }

        try{
            JSONObject contiRight = testResultJson.optJSONObject("contiRight");
            // Streak fields are only overwritten when contiRight is present; otherwise the entity
            // keeps the earlier streak values.
            if(contiRight!=null){
                int effectLevel = contiRight.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = contiRight.optInt("num");
                entity.setContiRights(num);
                int rightLabel = contiRight.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        }catch (Exception e){

        }

        entity.setGold(goldNum);
        int rightIndex = getRightIndex(testResultJson);
        mRightIndex = rightIndex;
        // Rejects indices the tip arrays cannot hold; for example isRight 3 with no positive score
        // returns false here.
        if(rightIndex>2||rightIndex<0){
            return false;
        }
        int panelType = testResultJson.optInt("panelType");
        JSONArray pageResults = testResultJson.optJSONArray("pageResults");
        String tip = null;
        // Tip precedence is an explicit title, then English, then panelType 3, then panelType 2,
        // then the number of pageResults; for example panelType 0 with two pageResults and index 1
        // gives "恭喜你全答对啦".
        if(mTitle!=null){
            tip = mTitle;
        }else if(isEnglish){
            tip = tipEnglish[rightIndex];
        }else if(panelType==3){
            tip = tipNoRightQuestion[rightIndex];
        }else if(panelType==2){
            tip = tipSingleQuestion[rightIndex];
        }else{
            if(pageResults!=null){
                if(pageResults.length()>1){
                    tip = tipMoreQuestion[rightIndex];
                }else if(pageResults.length()==1){
                    tip = tipSingleQuestion[rightIndex];
                }else {
                    tip = tipNoRightQuestion[rightIndex];
                }
            }else {
                tip = tipNoRightQuestion[rightIndex];
            }
        }

        startResultAnim(rightIndex,goldNum,energyNum,tip,testResultJson);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyToastView, layoutParams);
        // Marks the toast as shown, which lets the removal and delayed-close methods act on it.
        hasResultView = true;
        playVoice(rightIndex);
        // After 1000 ms on the main thread, a positive gold amount runs the fly effect (which
        // itself falls back to a direct update when hidden), while zero gold skips straight to the
        // state update; energy is handled the same way.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(goldNum>0) {
                    flyGoldLottieInfo();
                    if(!notShowGoldAndEnergy()) {
                        playFlyGoldVoice();
                    }
                }else {
                    goldFlyAndUpdate();
                }
                if(energyNum>0) {
                    flyEnergyLottieInfo();
                }else {
                    energyFlyAndUpdate();
                }
            }
        },1000);

        // Schedules the automatic close about 3.3 seconds after the toast is added.
        registerThreeSecondCountDown();
        return true;
    }

    /**
     * 设置toast view背景颜色
     */
    public void setBackgroundColor(final int color) {
        goldEnergyToastView.setBackgroundColor(color);
    }

    @Override
    protected void flyGoldLottieInfo() {
        // When gold and energy are hidden, the fly animation is skipped and the values are pushed
        // to the achievement state directly.
        if(notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
        }else {
            super.flyGoldLottieInfo();
        }
    }

    @Override
    protected void flyEnergyLottieInfo() {
        if(notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
        }else {
            super.flyEnergyLottieInfo();
        }
    }

    /**
     * True only when isLiveTeacher holds and LiveVideoConfig.is1v6 accepts the lesson pattern;
     * mGetInfo must be non-null here.
     */
    private boolean notShowGoldAndEnergy(){
        return isLiveTeacher() && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * A positive score overrides isRight: 70 or more gives 1, 40 to 69 gives 2, 1 to 39 gives 0.
     * For example, score 55 gives 2, while score 0 with isRight 1 gives 1; a missing isRight
     * counts as 0.
     */
    private int getRightIndex(JSONObject testResultJson){
        int isRight = testResultJson.optInt("isRight",0);
        int score = testResultJson.optInt("score");
        if(score>0){
            if(score>=70){
                return 1;
            }else if(score>=40){
                return 2;
            }else {
                return 0;
            }
        }
        return isRight;
    }

    /**
     * Early-return chain: gold is shown for the buffFlag case, without gold control, for wrong
     * answers or positive gold; otherwise liveType 2 hides it when showTip is 1, and other lessons
     * hide it only when releaseGold is 0. For example, gold control on, right answer, gold 0,
     * liveType 1 and releaseGold 0 gives false; with releaseGold missing (-1) it gives true.
     */
    @Override
    protected boolean checkShowGold(JSONObject testResultJson) {
        if( testResultJson != null && testResultJson.optBoolean("buffFlag")&& mGetInfo.isMoudleAllowed(119) ){
            return true;
        }
        if(!GoldCtrl.hasGoldCtrl(mGetInfo)){
            return true;
        }
        if(mRightIndex==0){
            return true;
        }
        if(goldNum>0){
            return true;
        }
        if(mGetInfo.getLiveType()==2) {
            if(showTip==1){
                return false;
            }
            return true;
        }
        if(releaseGold==0){
            return false;
        }
        return true;
    }

    /**
     * For liveType 2 the tip shows only with gold control, a non-wrong answer and showTip 1.
     * Elsewhere the buffFlag case forces it on, and otherwise it shows only when energy is shown
     * and gold is not.
     */
    protected boolean checkShowTip(JSONObject testResultJson) {
        if(mGetInfo.getLiveType()==2) {
            if(!GoldCtrl.hasGoldCtrl(mGetInfo)){
                return false;
            }
            if(mRightIndex==0){
                return false;
            }
            if(showTip!=1){
                return false;
            }
            return true;
        }
        if(mGetInfo.isMoudleAllowed(119)&&GoldCtrl.hasGoldCtrl(mGetInfo)
                &&mRightIndex!=0&&releaseGold==0&&(testResultJson != null && testResultJson.optBoolean("buffFlag"))){
            return true;
        }
        if(!checkShowEnergy(testResultJson)||checkShowGold(testResultJson)){
            return false;
        }
        return true;
    }

    /**
     * 通知答题卡关闭
     */
    private void notifyResultPagerClose() {
        // The event carries isForce, the base class noticeCode and mH5type so the subscriber can
        // decide how to close the result pager.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        questionResultEvent.setForce(isForce);
        questionResultEvent.setNoticeType(noticeCode);
        questionResultEvent.setmH5type(mH5type);
        EventBus.getDefault().post(questionResultEvent);
        Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
    }

    /**
     * The sound pool is created lazily and kept in the base field; playback failures are logged
     * rather than thrown, so the toast still appears without sound.
     */
    private void playVoice(int rightIndex) {
        if(liveSoundPool==null){
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int voiceRes = 0;
        if(rightIndex == 0){
            voiceRes = R.raw.livebusiness_gold_energy_error;
        }else if(rightIndex == 1){
            voiceRes = R.raw.livebusiness_gold_energy_right;
        }else {
            voiceRes = R.raw.livebusiness_gold_energy_half_right;
        }
        soundPlayTask = new LiveSoundPool.SoundPlayTask(voiceRes, 1.0f, false);
        try {
            LiveSoundPool.play(ContextManager.getContext(),liveSoundPool,soundPlayTask);
        }catch (Exception e){
            Loger.e("播放音频失败：",e.getMessage());
        }
    }

    private void stopVoice(){
        if(soundPlayTask!=null&&liveSoundPool!=null){
            liveSoundPool.stop(soundPlayTask);
        }
    }


    /**
     * Builds the effect info with the show-energy and show-gold flags, then feeds its JSON and an
     * image delegate to the Lottie view; any exception during setup is printed and the animation
     * is simply not played.
     */
    private void startResultAnim(final int resultType, int goldNum, int energyNum, String title, JSONObject resultJson){
        if(toastRewardLottieView==null){
            return;
        }
        final GoldRewardPrimaryLottieEffectInfo lottieEffectInfo = new GoldRewardPrimaryLottieEffectInfo(mContext, mGetInfo,LOTTIE_RES_ASSETS_ROOT_DIR + "/images",LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        lottieEffectInfo.setGoldRewardInfo(resultType,goldNum,energyNum,title,checkShowEnergy(resultJson),checkShowGold(resultJson),resultJson);
        // Lottie asks this delegate for each image asset, and lottieEffectInfo loads it by file
        // name, id and size against the toast view.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        try {
            toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext),null);
            toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);

            // The gold-control tip label is placed under the image_36 layer only for a non-wrong
            // result when checkShowTip agrees.
            if(resultType!=0&&checkShowTip(resultJson)){
                LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                    @Override
                    public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams();
                        float topHeight = 250f;

                        // Scales the layer's bottom edge so 500 animation units map to 250 dp,
                        // then adds a 17.5 dp gap; a bottom at 400 units gives dp(200) plus
                        // dp(17.5).
                        int margin_top = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * XesDensityUtils.dp2px(topHeight) / 500f + XesDensityUtils.dp2px(17.5f));
                        // setLayoutParams requests a new layout, so it is only called when the
                        // computed margin actually differs.
                        if(params.topMargin!=margin_top){
                            params.topMargin = margin_top;
                            tvLiveBusinessToastGoldctrl.setLayoutParams(params);
                        }
                        tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Same scaling as the tip label but against image_0 and with no extra gap, used only
            // when pluginId is 186.
            if(pluginId==186) {
                LottieUtil.getBitMapLoc(toastRewardLottieView, "image_0", 1, new LottieUtil.OnGetInfo() {
                    @Override
                    public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastSuperspeak.getLayoutParams();
                        float topHeight = 250f;

                        int margin_top = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * XesDensityUtils.dp2px(topHeight) / 500f);
                        if(params.topMargin!=margin_top){
                            params.topMargin = margin_top;
                            tvLiveBusinessToastSuperspeak.setLayoutParams(params);
                        }
                        tvLiveBusinessToastSuperspeak.setVisibility(View.VISIBLE);
                    }
                });
            }
            toastRewardLottieView.playAnimation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only while a result view is shown does this stop the sound, detach the view and post the
     * close event; the flag is cleared either way, so repeated calls do the removal work only once
     * per shown toast.
     */
    public void removeGoldEnergyToastViewNow() {
        if (isHasResultView()) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            stopVoice();
            if (mLiveViewAction != null&&goldEnergyToastView!=null) {
                mLiveViewAction.removeView(goldEnergyToastView);
            }
            notifyResultPagerClose();
        }
        hasResultView = false;
    }

    @Override
    protected void goldFlyAndUpdate() {
        Loger.i("RolePlayerPagerThree", "结果页金币数量为:" + entity.toString());
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    @Override
    protected void energyFlyAndUpdate() {
        // Pushes the energy amount to the achievement state, keyed by pluginId.
        AchievementStateManager.updateEnergyAchieveState(mContext, pluginId, energyNum);
    }

    @Override
    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public void setShowGoldEnergy(boolean showGoldEnergy) {
        this.isShowEnergy = showGoldEnergy;
    }

    /**
     * 如果是1v2,班级直播或录播且非强制关闭，答题结果不随倒计时关闭
     */
    public void removeCurrentResultShowNowInternal() {
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            if ((is1v2GroupClass() || isRecordedLive()) && !isForce) {
                return;
            }
            mOnCloseListener.closeActionView();
        }
    }

    /**
     * onFinish triggers the full removal path, so a countdown still running when the toast is
     * already gone only re-clears the flag and may call the listener.
     */
    public void registerThreeSecondCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3300, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {//倒计时结束
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 设置是否PK题
     */
    public void isPkTeam(boolean isPkQuestion){
        this.isPkQuestion = isPkQuestion;
    }

    /**
     * 是否展示结果弹窗
     */
    public boolean isHasResultView(){
        return hasResultView;
    }
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Lazily creates a Handler bound to the main looper, used for the delayed fly effects and for
     * moving timer start-up onto the main thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    Handler mainHandler;

    public void removeCurrentResultShowDelayForSafe() {
        if (isHasResultView()) {
            removeCurrentResultShowDelay();
        }
    }

    /**
     * Starts the close countdown on the main thread, posting there when called from another
     * thread; it returns true whether or not a toast was shown.
     */
    public boolean removeCurrentResultShowDelay() {
        if (isHasResultView()) {
            if (isMainThread()) {
                registerThreeSecondCountDown();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        registerThreeSecondCountDown();
                    }
                });
            }
        }
        return true;
    }

    /**
     * Filled by createGoldToastView and read by goldFlyAndUpdate.
     */
    AchievementEntity entity;

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * Removes the toast and posts the close event, then cancels the timer, stops the fly sound,
     * clears listeners and drops pending main-handler posts so no delayed fly effect runs
     * afterwards.
     */
    @Override
    public void destroy() {
        //销毁答题结果页
        removeGoldEnergyToastViewNow();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopFlyGoldVoice();
        removeAllListener();
        if(mainHandler!=null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否班级直播
     */
    private boolean is1v2GroupClass() {
        // False when mGetInfo is null.
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * 是否录播
     */
    private boolean isRecordedLive() {
        // False when mGetInfo is null.
        boolean recordedLive = mGetInfo != null && mGetInfo.isRecordedLive();
        return recordedLive;
    }
}
