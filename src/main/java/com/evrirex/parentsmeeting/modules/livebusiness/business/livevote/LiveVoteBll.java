/*
 * Runs an in-lesson vote panel: it lays out one ProgressBarView per option in a reused layout,
 * posts the tapped option over HTTP, then fills each bar with a percentage and shows gold and
 * energy on the chosen bar before the panel is removed. showChoices(VoteArray) starts a live
 * showing and showChoices(VoteMetaEntity) starts a playback showing; both rebuild barItemViews and
 * must run before submitVote, getStatistics or closeChoices, which read the stored entity and
 * those views. Per-showing state (selected key, statistics, pushed data, closed flag, retry count)
 * is shared by every method and cleared together by reset(). In recorded live mode the bars are
 * filled from polled statistics rather than from data pushed through updateBarProgess.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the View.OnClickListener only to report clicks to analytics; option taps are handled by
 * RxView subscriptions created in showChoices.
 */
public class LiveVoteBll extends BusinessBaseBll implements View.OnClickListener {
    public static final int VIEW_CLOSE = 4;
    /**
     * Picks the log tag in the constructor, but each showChoices overwrites it: false for a live
     * showing and true for a playback showing.
     */
    private boolean isPlayBack;
    private LayoutInflater inflater;

    Handler handler;
    String mOption;
    /**
     * Index into voteMetaEntity's option list, set only by a playback tap; -1 means nothing
     * chosen, and setVoteRequestEntity then sends no option.
     */
    int currentchoice = -1;
    /**
     * Key of the chosen bar in barItemViews. Live keys are "1" to n by position; playback keys are
     * the option text itself, so the same field means different things per mode.
     */
    String currentOptionsKey = null;
    /**
     * Live showing's data, kept after reset so getVoteContent and closeChoices can still read it.
     */
    VoteArray voteEntity;
    /**
     * Inflated once in the constructor and added to or removed from the view manager on each
     * showing, so its padding and background carry over between showings.
     */
    RelativeLayout rootGroup;
    LinearLayout mContentGroup; // 选项容器
    /**
     * 已经获取到结果
     */
    private boolean isDisplayStatics = false;
    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * 选项key -> 进度条视图
     */
    private Map<String, ProgressBarView> barItemViews = new HashMap<>();
    private LiveHttpAction mHttpBusiness;
    private LogToFile mLogtf;
    private String mInterativeId;
    /**
     * Option statistics from the last getStatistics response; null means no answer yet, and every
     * new fetch sets it back to null first.
     */
    private JSONArray statisticsJsonArray;
    /**
     * Latest data passed to updateBarProgess, stored even while bars are hidden so closeChoices
     * can replay it for a student who never voted.
     */
    private JSONObject orginalData;
    /**
     * Makes closeChoices act only once per showing; reset clears it.
     */
    private boolean isClosed;
    private VoteMetaEntity voteMetaEntity;
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    private AnimationBusiness animationBusiness;
    /** 是否暂停的 */
    private boolean mIsPause;
    /** 是否重复做题 */
    private boolean isRepeat;
    /** 金币 */
    private int gold;
    /** 能量值 */
    private int energy;
    /** 录播结果动画是否已显示 */
    private boolean mRecordedLiveAnimShow;
    /** 数据获取失败计数 */
    private int recordLiveErrorCount;

    public LiveVoteBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo,
                       LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug, boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.isPlayBack = isPlayBack;
        // Playback gets its own log tag so the two modes write to separate logs.
        String tag = "LiveVote";
        if (isPlayBack) {
            tag = "LiveVoteBack";
        }
        mLogtf = new LogToFile(context, tag);
        mLiveAndBackDebug = liveAndBackDebug;
        mHttpBusiness = liveHttpManager;
        inflater = LayoutInflater.from(context);
        // Inflated without a parent; its layout params come from the addView calls in showChoices.
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        // Starts fully transparent; the statistics methods darken it once results are shown.
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_00000000));
        mContentGroup = rootGroup.findViewById(R.id.live_vote_content);
        handler = LiveMainHandler.getMainHandler();
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** 右边距 */
    private int getRigtMargin() {
        // Half-body in-class lessons use no side margin, so the panel spans the full width there.
        int margin = BusinessLiveUtil.getRightMargin(mGetInfo);
        //课中直播，半身直播
        if (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            margin = 0;
        }
        return margin;
    }

    /** 左边距 */
    private int getLeftMargin() {
        int margin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        //课中直播，半身直播
        if (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            margin = 0;
        }
        return margin;
    }

    /**
     * 是否半身直播
     */
    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 是否 三分屏
     */
    private boolean isTripleGroupClass() {
        return mGetInfo != null && mGetInfo.isTripleGroupClass();
    }

    /**
     * 是否全屏模式
     */
    private boolean isFullScreenMode() {
        return mGetInfo != null && mGetInfo.isFullScreenMode();
    }

    /**
     * 弹出做题页面
     */
    public void showChoices(final VoteArray voteEntity) {
        if (voteEntity != null && (voteEntity.getOptions().isEmpty() == false)) {
            this.voteEntity = voteEntity;
            mInterativeId = voteEntity.getInteractId();
            // A live showing always runs in live mode, whatever the constructor was given.
            isPlayBack = false;
            isDisplayStatics = false;
            isClosed = false;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
            layoutParams.rightMargin = getRigtMargin();
            layoutParams.leftMargin = getLeftMargin();
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            // The panel fills the area left by the shared top, bottom and side margins for this
            // lesson type.
            mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootGroup, layoutParams);
            //底部按钮距离
            int dp = LivePluginUtil.getPropertyByModeId(mGetInfo, 5, "root_view_padding");
            rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(dp));
            // Clears views and key mapping from any earlier showing before the bars are rebuilt.
            mContentGroup.removeAllViews();
            barItemViews.clear();
            int margin = getBarMargin(voteEntity.getOptions().size());
            int marginTop = (int) (10 * XesScreenUtils.getScreenDensity());
            for (int i = 0; i < voteEntity.getOptions().size(); i++) {
                ProgressBarView progressBarView = new ProgressBarView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Only bars after the first get a left gap, so n bars have n-1 gaps, which is the
                // same count getBarMargin assumes.
                if (i != 0) {
                    params.leftMargin = margin;
                }
                params.topMargin = marginTop;
                params.gravity = Gravity.BOTTOM;
                mContentGroup.addView(progressBarView, params);
                progressBarView.getOptionView().setText(voteEntity.getOptions().get(String
                        .valueOf(i + 1)).get("option"));
                progressBarView.getOptionView().setSelected(false);//重置
                // Live keys are the 1-based position as a string, which matches the options map
                // keys and the position lookup in displayStatistics.
                final String key = i + 1 + "";
                barItemViews.put(key, progressBarView);
                // 1000毫秒单击事件降频处理
                RxView.clicks(progressBarView.getOptionView())
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .map(new Function<Object, String>() {
                            @Override
                            public String apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                return key;
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String key) {
                                currentOptionsKey = key;
                                for (String k : barItemViews.keySet()) {
                                    ProgressBarView itemView = barItemViews.get(k);
                                    itemView.getOptionView().setClickable(false);
                                }
                                submitVote();
                            }
                        });
            }
            VoteLog.show(mContext, mInterativeId, "Y");
        }
    }

    /**
     * 弹出做题页面
     */
    public void showChoices(final VoteMetaEntity voteMetaEntity) {
        this.voteMetaEntity = voteMetaEntity;
        isPlayBack = true;
        isClosed = false;
        isDisplayStatics = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        layoutParams.rightMargin = getRigtMargin();
        layoutParams.leftMargin = getLeftMargin();
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootGroup, layoutParams);
        mContentGroup.removeAllViews();
        barItemViews.clear();
        List<VoteMetaEntity.OptionsBean> optionList = voteMetaEntity.getOptions();
        int margin = getBarMargin(optionList.size());
        for (int i = 0; i < optionList.size(); i++) {
            final VoteMetaEntity.OptionsBean optionsBean = optionList.get(i);
            ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                params.leftMargin = margin;
            }
            params.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, params);
            // Keying by option text lets the "option" values in statistics and in the submit
            // response find the bar directly.
            final String key = optionsBean.getOption();
            progressBarView.getOptionView().setText(optionsBean.getOption());
            progressBarView.getOptionView().setSelected(false);//重置
            // The loop index is copied into a final local so the click consumer can store it as
            // currentchoice, which setVoteRequestEntity uses to pick the option.
            final int finalI = i;
            barItemViews.put(key, progressBarView);
            // 1000毫秒单击事件降频处理
            RxView.clicks(progressBarView.getOptionView())
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                        @Override
                        public String apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            return key;
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String key) {
                            currentOptionsKey = key;
                            currentchoice = finalI;
                            for (String k : barItemViews.keySet()) {
                                ProgressBarView itemView = barItemViews.get(k);
                                itemView.getOptionView().setClickable(false);
                            }
                            submitVote();
                        }
                    });
        }
        LiveEventBus.getDefault(mContext).register(this);
        // The interaction id comes from the meta entity here; getStatistics reads voteMetaEntity
        // again in playback rather than this field.
        mInterativeId = voteMetaEntity.getInteractionId();
        VoteLog.show(mContext, mInterativeId, "Y");
    }

    /** 重置按钮点击状态 */
    private void resetClickStatus() {
        for (String k : barItemViews.keySet()) {
            ProgressBarView itemView = barItemViews.get(k);
            itemView.getOptionView().setClickable(true);
        }
    }

    /**
     * 展示百分比进度条
     */
    public void displayStatistics() {
        if (statisticsJsonArray == null) {
            return;
        }
        if (isTripleGroupClass() && !isFullScreenMode()) {
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_4d000000);
        } else {
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_4D000000));
        }

        mLogtf.d("displayStatistics data=" + statisticsJsonArray.toString());
        for (int i = 0; i < statisticsJsonArray.length(); i++) {
            try {
                JSONObject optionJsonObject = statisticsJsonArray.getJSONObject(i);
                String optionKey = optionJsonObject.optString("option");
                ProgressBarView progressBarView;
                // Playback and normal live match each entry by its "option" field. Recorded live
                // matches by position instead, so the third entry fills the bar under key "3"
                // whatever its option text.
                if (isPlayBack || !mGetInfo.isRecordedLive()) {
                    progressBarView = barItemViews.get(optionKey);
                } else {
                    // 录播模式下按下标（从1开始）取对应的选项视图
                    progressBarView = barItemViews.get("" + (i + 1));
                }
                // An entry with no matching bar is skipped instead of failing the loop.
                if (progressBarView != null) {
                    setNumAndPercent(optionJsonObject, progressBarView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置进度显示
     */
    public void updateBarProgess(JSONObject data) {
        orginalData = data;
        if (!isDisplayStatics) {
            return;
        }
        if (data == null) {
            return;
        }
        if (isTripleGroupClass() && !isFullScreenMode()) {
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_66000000);
        } else {
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_66000000));
        }
        Set<String> set = barItemViews.keySet();
        for (String key : set) {
            if (data.has(key)) {
                JSONObject oData = data.optJSONObject(key);
                final ProgressBarView progressBarView = barItemViews.get(key);
                // The reward view is tied to the first non-zero percent for the chosen bar. For
                // example, if the bar reads 0 and the update says 35 on a first answer,
                // showResultView runs 1500 ms later. Later updates post again only while
                // getProgress() still returns 0.
                if (key.equals(currentOptionsKey)) {
                    int oldVoteNum = progressBarView.getProgress();
                    final int newVoteNum = oData.optInt("percent");
                    if (oldVoteNum == 0 && newVoteNum > 0 && !isRepeat) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        };
                        LiveMainHandler.getMainHandler().postDelayed(runnable, 1500);
                    }
                }
                if (oData != null && progressBarView != null) {
                    setNumAndPercent(oData, progressBarView);
                }
            }
        }
    }

    /**
     * Uses "percent" for both the number and the bar length. The number view is always shown, but
     * the count animates only to a new positive value. A percent of 0 hides the bar and leaves the
     * number as it was.
     */
    private void setNumAndPercent(JSONObject optionJsonObject, ProgressBarView progressBarView) {
        final int newVoteNum = optionJsonObject.optInt("percent");
        progressBarView.setVoteNumVisibility(View.VISIBLE);
        if (newVoteNum > 0 && progressBarView.getVoteNum() != newVoteNum) {
            progressBarView.setNumSmoothChange(newVoteNum);
        }
        if (newVoteNum > 0) {
            progressBarView.setProgressVisibility(View.VISIBLE);
            if (progressBarView.getProgress() != newVoteNum) {
                progressBarView.setProgressSmooth(newVoteNum);
            }
        } else {
            progressBarView.setProgressVisibility(View.GONE);
        }
    }

    /**
     * Is true once a vote has succeeded or closeChoices is replaying pushed results; reset sets it
     * back to false.
     */
    public boolean isDisplayStatics() {
        return isDisplayStatics;
    }

    /**
     * 显示金币,能量，音效，温暖提示语
     */
    private void showResultView(int gold, int energy) {
        if (TextUtils.isEmpty(currentOptionsKey)) {
            return;
        }
        ProgressBarView progressBarView = barItemViews.get(currentOptionsKey);
        if (progressBarView != null) {
            if (gold <= 0 && energy <= 0) {
                progressBarView.setEnergyGoldVisibility(View.GONE);
            } else {
                if (gold > 0) {
                    progressBarView.setGoldVisibility(View.VISIBLE);
                    progressBarView.setGold(gold);
                } else {
                    progressBarView.setGoldVisibility(View.GONE);
                }
                if (energy > 0) {
                    progressBarView.setEnergyVisibility(View.VISIBLE);
                    progressBarView.setAnergy(energy);
                } else {
                    progressBarView.setEnergyVisibility(View.GONE);
                }
                progressBarView.startAppearAnima();
            }
        }
        VoteLog.receive(mContext, mInterativeId);
    }

    /**
     * 更新金币和能量
     */
    private void updateAchivement(int gold, int energy) {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        if (gold > 0) {
            IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (iAchievementAction != null) {
                UpdateRequest request = new UpdateRequest();
                request.setUpdateType(2);
                request.setGoldNum(gold);
                iAchievementAction.update(request);
            }
        }
        if (energy > 0) {
            IMotivateAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction
                    .class);
            if (iAchievementAction != null) {
                iAchievementAction.updateEnergy(5, energy);
            }
        }
    }

    /**
     * Forwards the correct-answer streak fields (count, effect level, label) to the achievement
     * provider, but only when the response has a "contiRight" object and answerResult is not 0.
     */
    private void showContiOrResult(final int answerResult, JSONObject resultData) {
        JSONObject contiRight = resultData.optJSONObject("contiRight");
        if (contiRight != null && answerResult != 0) {
            int contiRights = contiRight.optInt("contiRights");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (iAchievementAction != null) {
                UpdateRequest request = new UpdateRequest();
                request.setUpdateType(2);
                request.setEffectLevel(effectLevel);
                request.setRightLabel(rightLabel);
                request.setContiRights(contiRights);
                iAchievementAction.update(request);
            }
        }
    }

    public void setBaseLiveMediaControllerBottom(BaseLiveMediaControllerBottom baseLiveMediaControllerBottom) {
        this.baseLiveMediaControllerBottom = baseLiveMediaControllerBottom;
    }

    XesToast toast_thumb_up;
    LottieAnimationView lottieAnimationView;

    /**
     * The first call builds the toast and the Lottie animation and keeps them; later calls only
     * show the toast and replay it. Primary-school big-live lessons use the
     * "voice_barrage/primary/" assets, and all other lessons use "livebusinessvote/". Each folder
     * holds data.json and an images subfolder.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout line_speak_teacher = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout
                            .live_business_vote_thumb_up,
                    null);
            lottieAnimationView = (LottieAnimationView) line_speak_teacher.findViewById(R.id
                    .live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(line_speak_teacher);
            //居中
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            String baseAssetFolder = mGetInfo.isBigLivePrimarySchool() ? "voice_barrage/primary/" : "livebusinessvote/";
            String mImagePath = baseAssetFolder + "images";
            final String mJsonFileName = baseAssetFolder + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(mImagePath, mJsonFileName);
            String jsonFileStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonFileStr, baseAssetFolder);
            lottieAnimationView.useHardwareAcceleration(true);
            // Lottie asks this delegate for each image in the animation; the bitmap is loaded from
            // the same asset folder at the size the asset declares.
            ImageAssetDelegate assetDelegate = new com.airbnb.lottie.ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView,
                            fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * 获取统计结果
     */
    public void getStatistics(final boolean isDisplay, final boolean needCloseDelay) {
        //重置
        statisticsJsonArray = null;
        VoteCommitEntity voteRequestEntity = new VoteCommitEntity();
        voteRequestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        // In playback the interaction id comes from voteMetaEntity rather than mInterativeId.
        voteRequestEntity.setInteractionId(isPlayBack ? voteMetaEntity.getInteractionId() : mInterativeId);
        voteRequestEntity.setBizId(mGetInfo.getBizId());
        // Recorded live sends 0 for a live showing and 1 for playback; every other lesson type
        // always sends 1.
        if (mGetInfo.isRecordedLive()) {
            // 录播下需要区分
            voteRequestEntity.setIsPlayback(isPlayBack ? 1 : 0);
        } else {
            voteRequestEntity.setIsPlayback(1);
        }
        String liveKey = mGetInfo.getProperties(5, BusinessHttpConfig.GET_VOTE_RESULT_KEY);
        mLogtf.d("getStatistics url=" + liveKey + ",data=" + JsonUtil.toJson(voteRequestEntity) +
                ",isDisplay=" + isDisplay);
        mHttpBusiness.sendJsonPost(liveKey, voteRequestEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // If "statistics" is missing the field stays null, so displayStatistics and
                // closeChoices treat it as no result.
                statisticsJsonArray = jsonObject.optJSONArray("statistics");
                if (isDisplay) {
                    closeChoices(false);
                }
                // Only recorded live in live mode refreshes the bars here. The reward view runs at
                // most once per showing, because mRecordedLiveAnimShow stays true until reset and
                // a repeat answer sets it beforehand. With needCloseDelay the panel is removed
                // 3500 ms after the response.
                if (!isPlayBack && mGetInfo.isRecordedLive()) {
                    LiveMainHandler.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 录播模式下依靠统计数据结果来刷新界面
                            displayStatistics();
                        }
                    });
                    if (!mRecordedLiveAnimShow) {
                        mRecordedLiveAnimShow = true;
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        }, 1500);
                    }
                    if (needCloseDelay) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        }, 3500);
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("getStatistics onPmFailure msg=" + msg);
                // 录播模式下失败重试，需要关闭时失败超过3次就自动关闭
                if (!isPlayBack && mGetInfo.isRecordedLive()) {
                    // Counting starts at 0 and each failed retry adds one, so a close-pending
                    // fetch is sent four times before giving up: three retries, then the fourth
                    // failure resets. The count ends the retries in both cases, and only a
                    // close-pending fetch then resets.
                    if (recordLiveErrorCount >= 3) {
                        if (needCloseDelay) {
                            reset();
                        }
                    } else {
                        recordLiveErrorCount++;
                        // A retry never closes the choices again (isDisplay is false) but keeps
                        // needCloseDelay, so the last failure can still remove the panel.
                        getStatistics(false, needCloseDelay);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("getStatistics onPmError msg=" + responseEntity.getErrorMsg());
                // A server error is not retried; recorded live only resets when a close is
                // pending.
                if (!isPlayBack && mGetInfo.isRecordedLive()) {
                    if (needCloseDelay) {
                        reset();
                    }
                }
            }
        });
    }

    /**
     * 获取当前选项选择的内容
     */
    private String getVoteContent() {
        String voteContent = null;
        if (voteEntity.getOptions() != null) {
            if (!TextUtils.isEmpty(currentOptionsKey)) {
                Map<String, String> item = voteEntity.getOptions().get(currentOptionsKey);
                if (item != null) {
                    voteContent = item.get("content");
                }
            }
        }
        return voteContent;
    }

    /**
     * 发送投票内容到聊天区域
     */
    private void sendVoteDescToMessage() {
        String voteContent = getVoteContent();
        if (!TextUtils.isEmpty(voteContent)) {
            LiveMessageSend liveMessageSend = ProxUtil.getProvide(mContext, LiveMessageSend.class);
            if (liveMessageSend != null) {
                LiveMessageEntity entity = new LiveMessageEntity("我", 0, voteContent);
                entity.setNeedSendIrcFlag(true);
                liveMessageSend.addMessage(entity);
            }
        }
    }

    /**
     * Sends the chosen option. Any call after a successful vote returns at once because of
     * isDisplayStatics. A visitor who gets the login prompt has the bars turned back on and
     * nothing is sent.
     */
    public void submitVote() {
        if (isDisplayStatics) {
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            resetClickStatus();
            return;
        }
        // Cleared before the request so updateBarProgess does not keep the last showing's repeat
        // flag while this vote is pending.
        isRepeat = false;
        VoteCommitEntity voteRequestEntity = new VoteCommitEntity();
        setVoteRequestEntity(voteRequestEntity);
        String liveKey = mGetInfo.getProperties(5, BusinessHttpConfig.VOTE_SEND_KEY);
        mLogtf.d("submitVote url=" + liveKey + ",data=" + JsonUtil.toJson(voteRequestEntity));
        // In live mode the chat message goes out before the HTTP result arrives, so it is posted
        // even if the submission then fails.
        if (!isPlayBack) {
            sendVoteDescToMessage();
        }
        mHttpBusiness.sendJsonPost(liveKey, voteRequestEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //辨别哪个选项选中
                isDisplayStatics = true;
                JSONObject resultData = (JSONObject) responseEntity.getJsonObject();
                String option = resultData.optString("option");
                gold = resultData.optInt("gold");
                resultData.optInt("releaseGold", -1);
                int answerStat = resultData.optInt("answerStat");
                isRepeat = resultData.optBoolean("isRepeat");
                energy = resultData.optInt("energy");
                // Highlights the option the server reports, which may differ from the one just
                // tapped when the answer is a repeat.
                setDefaultChoice(option);
                // Playback reports the outcome in a toast: answerStat 1 is correct and 2 is wrong.
                // Only a first answer posts the gold event and logs a submit. The choices then
                // close with statistics, either from statistics already held or after fetching
                // them with isDisplay set.
                if (isPlayBack) {
                    if (isRepeat) {
                        // 重复做题
                        if (answerStat == 1) {
                            showToast("你已答过本题，本次作答正确");
                        } else if (answerStat == 2) {
                            showToast("你已答过本题，本次作答错误");
                        } else {
                            showToast("你已作答过本题");
                        }
                    } else {
                        if (answerStat == 1) {
                            showToast("本次作答正确");
                        } else if (answerStat == 2) {
                            showToast("本次作答错误");
                        }
                        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                        VoteLog.submit(mContext, mInterativeId, true);
                    }
                    showContiOrResult(answerStat, resultData);
                    if (statisticsJsonArray != null) {
                        closeChoices(false);
                    } else {
                        getStatistics(true, false);
                    }
                } else {
                    // A live repeat answer sets mRecordedLiveAnimShow, so a later statistics fetch
                    // will not show rewards again, and it grants nothing. A first answer updates
                    // achievements and the streak, then posts the gold event.
                    if (isRepeat) {
                        mRecordedLiveAnimShow = true;
                        showToast("你已作答过本题");
                    } else {
                        updateAchivement(gold, energy);
                        showContiOrResult(answerStat, resultData);
                        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                        VoteLog.submit(mContext, mInterativeId, true);
                    }
                    // Recorded live has no pushed results, so it fetches statistics at once
                    // without closing the panel.
                    if (mGetInfo.isRecordedLive()) {
                        getStatistics(false, false);
                    }
                    // The result event is posted for every successful live submission, repeat or
                    // not, marked for delayed display with plugin id 5.
                    ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                    resultDataNotifyEvent.setResultData(resultData);
                    resultDataNotifyEvent.setDelayShowResult(true);
                    resultDataNotifyEvent.setInteractId(mInterativeId);
                    resultDataNotifyEvent.setFlyEnergy(false);
                    resultDataNotifyEvent.setForce(false);
                    resultDataNotifyEvent.setPluginId(5);
                    EventBus.getDefault().post(resultDataNotifyEvent);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(mContext, mInterativeId, false);
                // The failure handling is posted to the shared main handler, so the bars are
                // turned back on and the toast is shown on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 提交失败后重置按钮点击状态，以便重新提交
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                VoteLog.submit(mContext, mInterativeId, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 提交失败后重置按钮点击状态，以便重新提交
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }
        });
    }

    /**
     * 根据目前选项个数来动态调整布局
     */
    private int getBarMargin(int optionsCount) {
        int margin = XesDensityUtils.dp2px(24);
        int width = XesDensityUtils.dp2px(60);
        int circleWidth = LiveVideoPoint.getInstance().pptWidth;
        int totalWidth = width * optionsCount + margin * (optionsCount - 1);
        while (totalWidth > circleWidth && margin > 0) {
            margin = margin / 2;
            totalWidth = width * optionsCount + margin * (optionsCount - 1);
        }
        mLogtf.d("reLayoutContent margin=" + margin + ",totalWidth=" + totalWidth + ",width=" + circleWidth);
        return margin;
    }

    /**
     * 把做题的结果显示在选项上面
     */
    private void setDefaultChoice(String optionValue) {

        if (!isPlayBack) {
            Iterator<String> keyIt = voteEntity.getOptions().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                if (voteEntity.getOptions().get(key).get("option").equals(optionValue)) {
                    currentOptionsKey = key;
                    break;
                }
            }
        } else {
            currentOptionsKey = optionValue;
        }
        // 选中效果改变
        for (ProgressBarView progressBarView : barItemViews.values()) {
            if (progressBarView.getOptionView().getText().toString().equals(optionValue)) {
                progressBarView.getOptionView().setSelected(true);
                progressBarView.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_FEFBE5));
                // 提交投票之后，显示猴头
                progressBarView.setMonkeyIconVisibility(View.VISIBLE);
                progressBarView.setProgressDrawable(mContext.getResources().getDrawable(R.drawable
                        .shape_live_business_progress_bg_selected));
            } else {
                progressBarView.getOptionView().setSelected(false);
                // 提交投票之后，未选择项隐藏猴头
                progressBarView.setMonkeyIconVisibility(View.GONE);
                progressBarView.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_D16B28));
                progressBarView.setProgressDrawable(mContext.getResources().getDrawable(R.drawable
                        .shape_live_business_progress_bg_unselected));
            }
        }
    }

    /**
     * Returns 0 when the class id is not a valid integer.
     */
    private int getSafeClassId() {
        int classId = 0;
        try {
            classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return classId;
    }

    /**
     * Playback takes the option from voteMetaEntity by the tapped index and sends no IRC nick.
     * Live mode looks up the "option" field by the current key and adds the student's IRC nick.
     * The isPlayback flag is 1 for playback and 0 for live.
     */
    private void setVoteRequestEntity(VoteCommitEntity voteRequestEntity) {
        voteRequestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        if (isPlayBack) {
            if (voteMetaEntity.getOptions() != null && currentchoice >= 0) {
                voteRequestEntity.setOption((voteMetaEntity.getOptions().get(currentchoice)).getOption());
            }
            voteRequestEntity.setInteractionId(voteMetaEntity.getInteractionId());
            voteRequestEntity.setBizId(mGetInfo.getBizId());
            voteRequestEntity.setClassId(getSafeClassId());
            voteRequestEntity.setIsPlayback(1);
        } else {
            if (voteEntity.getOptions() != null) {
                if (!TextUtils.isEmpty(currentOptionsKey)) {
                    Map<String, String> item = voteEntity.getOptions().get(currentOptionsKey);
                    voteRequestEntity.setOption(item.get("option"));
                }
            }
            voteRequestEntity.setInteractionId(voteEntity.getInteractId());
            voteRequestEntity.setStuIRCId(mGetInfo.getIrcNick());
            voteRequestEntity.setBizId(mGetInfo.getBizId());
            voteRequestEntity.setClassId(getSafeClassId());
            voteRequestEntity.setIsPlayback(0);
        }
    }

    /**
     * 显示结果
     */
    public interface OnVoteResultListener {
        void voteStateChange(int newstate);
    }


    /**
     * Tears down through reset, which also unregisters from LiveEventBus if the last showing was
     * playback.
     */
    public void onDestroy() {
        reset();
    }

    /**
     * 关闭
     *
     * @param resultOrStatitics true：直接关闭，false：显示统计结果后关闭
     */
    public void closeChoices(boolean resultOrStatitics) {
        mLogtf.d("closeChoices isPlayBack=" + isPlayBack + ",statisticsJsonArray=" + statisticsJsonArray +
                ",isClosed=" + isClosed + ",currentOptionsKey=" + currentOptionsKey +
                ",orginalData=" + orginalData);
        if (isClosed) {
            return;
        }
        // The flag is set before any branch, so a second call during the delayed close paths is
        // ignored until reset.
        isClosed = true;
        // Playback: a true argument closes at once. With false, any statistics held are shown for
        // 3500 ms before the reset; without them it resets at once.
        if (isPlayBack) {
            if (resultOrStatitics) {
                reset();
            } else {
                if (statisticsJsonArray != null) {
                    displayStatistics();
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, 3500);
                } else {
                    reset();
                }
            }
        } else {
            // Recorded live: a paused activity is simply reset. Otherwise statistics are fetched
            // after a random delay of up to 500 ms, and that fetch removes the panel later. This
            // branch returns before the OnTheSpotEvent is posted.
            if (mGetInfo.isRecordedLive()) {
                // 伪直播
                if (mIsPause) {
                    reset();
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // 为避免所有客户端同时并发，做个随机时间
                            getStatistics(false, true);
                        }
                    };
                    LiveMainHandler.getMainHandler().postDelayed(runnable, (long) (Math.random() * 500));
                }
                return;
            }
            // Normal live: a student who picked an option is reset at once. One who did not is
            // shown the last pushed results for 2000 ms; setting isDisplayStatics first lets
            // updateBarProgess draw them and also blocks a late submission.
            if (!TextUtils.isEmpty(currentOptionsKey)) {
                reset();
            } else {
                //显示结果
                if (orginalData != null) {
                    isDisplayStatics = true;
                    updateBarProgess(orginalData);
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, 2000);
                } else {
                    reset();
                }
            }
        }
        // The event carries the stored live interaction id when a live showing has happened, and
        // is posted with no id otherwise.
        OnTheSpotEvent onTheSpotEvent = new OnTheSpotEvent();
        if (voteEntity != null) {
            onTheSpotEvent.setInteractionId(voteEntity.getInteractId());
        }
        EventBus.getDefault().post(onTheSpotEvent);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The pause state is read only by closeChoices in recorded live mode.
        mIsPause = false;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mIsPause = true;
    }

    /**
     * 重置恢复成可做题状态
     */
    private void reset() {
        isDisplayStatics = false;
        currentchoice = -1;
        currentOptionsKey = null;
        statisticsJsonArray = null;
        orginalData = null;
        recordLiveErrorCount = 0;
        mRecordedLiveAnimShow = false;
        isClosed = false;
        if (mViewManager != null) {
            mViewManager.removeView(rootGroup);
        }
        barItemViews.clear();
        // Unregisters only in playback, matching the registration made by the playback
        // showChoices.
        if (isPlayBack) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        if (mInterativeId != null) {
            VoteLog.closeShow(mContext, mInterativeId);
        }
    }

    /** 显示吐司，大班小班做了区分 */
    private void showToast(String msg) {
        // Primary-school big-live lessons pass true to BigLiveToast; all other lessons pass false.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    /**
     * The body is empty, so a MediaCtrEvent delivered to this subscriber changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent state) {

    }


}
