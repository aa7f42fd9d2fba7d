/*
 * Runs one on-screen classroom vote at a time: showChoices builds one bar per option inside a
 * fresh wrapper view placed in the room's "ppt" region, a tap posts the chosen option over HTTP,
 * and the bars are then filled with vote percentages from either the statistics request or JSON
 * pushed into updateBarProgess. The live entry point takes a VoteArray and the playback entry
 * point takes a VoteMetaEntity, and each sets isPlayBack, which then steers the request fields,
 * the option keys and the closing path. The methods share round state (barItemViews,
 * currentOptionsKey, isDisplayStatics, isClosed, statisticsJsonArray, orginalData), so showChoices
 * must run before submitVote or closeChoices. reset clears that state, removes the view and fires
 * the reset listener once per instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6.MotivateBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver.LiveVoteIrcDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVoteBll implements View.OnClickListener {
    /**
     * Key that submitVote looks up in the init-module JSON through ParserInitModuleUtils to get
     * the action string for posting a vote.
     */
    public static String VOTE_SEND_KEY = "commitVote";
    /**
     * Key that getStatistics looks up the same way to get the action string for the vote
     * statistics request.
     */
    public static String GET_VOTE_RESULT_KEY = "getVoteStatistics";

    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private String mInitModuleJsonStr;
    private BaseLivePluginDriver votePluginDriver;
    RelativeLayout rootGroup;
    LinearLayout mContentGroup;
    private LayoutInflater inflater;
    private UserInfoProxy mUserInfoProxy;
    protected EnterConfigProxy mEnterConfigProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EmptyRelePlugView emptyRelePlugView;
    /**
     * HTTP helper taken from the room provider; both the submit and the statistics requests go
     * through its sendJsonPost.
     */
    private final LiveHttpAction mHttpBusiness;
    private DLLoggerToDebug mLogtf;

    /**
     * True once a submission succeeds, or when closeChoices replays pushed data for a student who
     * made no choice; while it is true, submitVote returns at once and updateBarProgess draws
     * bars.
     */
    private boolean isDisplayStatics = false;
    protected DLLogger dlLogger;
    /**
     * Interaction id of the current round, set by both showChoices overloads and used in logs,
     * requests, the result bridge and the closing message.
     */
    private String mInterativeId;

    /**
     * Bar views of the current round keyed by option key: "1", "2", ... on the live path and the
     * option text on the playback path; rebuilt by showChoices and emptied by reset.
     */
    private Map<String, ProgressBarView> barItemViews = new HashMap<>();
    Handler handler;
    Toast toast_thumb_up;
    /**
     * Index of the tapped option in the playback option list, or -1 when none;
     * setVoteRequestEntity reads it to fill the request option.
     */
    int correctChoice = -1;
    /**
     * Gold and energy from the last submit response, shown later on the chosen bar by
     * showResultView.
     */
    private int gold;
    private int energy;
    /**
     * Whether the server reported this answer as a repeat; when true, updateBarProgess does not
     * schedule the reward animation.
     */
    private boolean isRepeat;
    /** 当前选择的选项，用于发送给服务器 */
    String currentOptionsKey = null;
    VoteArray voteEntity;
    private VoteMetaEntity voteMetaEntity;
    private boolean isPlayBack;
    /**
     * Last JSON handed to updateBarProgess, kept even while bars are hidden so that closeChoices
     * can replay it when no option was chosen.
     */
    private JSONObject orginalData;
    /**
     * The "statistics" array of the last statistics response; it is set to null before each
     * request and in reset, so null means no result for this round yet.
     */
    private JSONArray statisticsJsonArray;
    /** 重置回调是否已经执行过 */
    private boolean mIsReleaseCallback;
    /** 是否直播禁言 */
    private boolean mDisableChat;
    /**
     * Number of failed statistics requests already retried in the recorded-live path;
     * getStatistics retries while it is below 3, and reset sets it back to 0.
     */
    private int recordLiveErrorCount;
    /**
     * When true, closeChoices in the recorded-live in-class path resets right away instead of
     * fetching statistics.
     */
    private boolean mIsPause;
    /**
     * Cached chat name from getChatName, so the user-info lookups run only until a non-empty name
     * is found.
     */
    private String userName;
    private RoomData mRoomData;
    /**
     * Makes sure the recorded-live reward animation is scheduled at most once per round; a repeat
     * answer sets it early so that the animation is skipped.
     */
    private boolean mRecordedLiveAnimShow;
    LottieAnimationView lottieAnimationView;
    /** 模式,1v6三端，半身直播 */
    private int mode;
    /**
     * Values for the mode field; THREE_1V6_MODE selects the rounded-corner backgrounds in
     * displayStatistics and updateBarProgess.
     */
    public static int THREE_1V6_MODE = 1;
    public static int HALF_MODE = 2;
    public static final int VIEW_CLOSE = 4;

    /**
     * Convenience constructor for callers that are not recorded live and need no reset listener.
     */
    public LiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, BaseLivePluginDriver pluginDriver, boolean isPlayBack, int mode) {
        this(liveRoomProvider, initModuleJsonStr, pluginDriver, isPlayBack, mode, false, null);
    }

    /**
     * Takes every proxy from the provider's data storage once and inflates the root layout a
     * single time; that layout is reused in every round by detaching it from its old parent.
     */
    public LiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr,
                       BaseLivePluginDriver pluginDriver, boolean isPlayBack, int mode,
                       boolean isRecordedLive, LiveVoteResetListener liveVoteResetListener) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.mode = mode;
        this.isPlayBack = isPlayBack;
        dlLogger = liveRoomProvider.getDLLogger();
        mLogtf = new DLLoggerToDebug(dlLogger, isPlayBack ? "LiveVoteBack" : "LiveVote");
        this.votePluginDriver = pluginDriver;
        this.mInitModuleJsonStr = initModuleJsonStr;
        mHttpBusiness = liveRoomProvider.getHttpManager();
        // The context comes from a weak reference, so it is read once here and kept in a field for
        // the rest of the object's life.
        mContext = liveRoomProvider.getWeakRefContext().get();
        mUserInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = liveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = liveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        liveRoomProvider.getAnchorPointViewRect("ppt");
        inflater = LayoutInflater.from(mContext);
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_0000));
        mContentGroup = rootGroup.findViewById(R.id.live_vote_content);

        // Bound to the main looper so that HTTP failure callbacks can re-enable the bars and show
        // a toast on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.isRecordedLive = isRecordedLive;
        mLiveVoteResetListener = liveVoteResetListener;
    }

    private boolean isRecordedLive;
    private LiveVoteResetListener mLiveVoteResetListener;

    private LiveVoteView initView(Context context) {
        return new LiveVoteView(context);
    }

    /**
     * Only forwards the click to the analytics auto-tracker; the vote taps are handled by the
     * RxView subscriptions.
     */
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Parses the init-module JSON on each call and reads "root_view_padding"; a missing key gives
     * 0 through optInt, and unparsable JSON also returns 0.
     */
    public int getViewPadding() {
        JSONObject datajson = null;
        int padding = 0;
        try {
            datajson = new JSONObject(mInitModuleJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datajson != null) {
            padding = datajson.optInt("root_view_padding");
        }
        return padding;
    }


    /**
     * 显示1v6，半身直播选项框
     */
    public void showChoices(final VoteArray voteEntity) {
        // Nothing is shown when there is no option, so a vote without options never adds a view.
        if (voteEntity == null || voteEntity.getOptions() == null || voteEntity.getOptions().isEmpty()) {
            return;
        }
        this.voteEntity = voteEntity;
        mInterativeId = voteEntity.getInteractId();
        // The same instance can serve both paths, so the live entry point sets the playback flag
        // back to false.
        isPlayBack = false;
        isDisplayStatics = false;

        // Clears the guards of the previous round so that closeChoices and submitVote work again.
        isClosed = false;
        currentOptionsKey = null;
        // A view can have only one parent, so the reused root is detached from the last wrapper
        // before it is added to the new one; otherwise addView would throw.
        if (rootGroup.getParent() != null) {
            ((ViewGroup) rootGroup.getParent()).removeView(rootGroup);
        }
        // 动态添加遮罩层
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A new wrapper is made for each round, and reset removes exactly this instance from the
        // room.
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        RelativeLayout liveBussinessemptyView = emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        liveBussinessemptyView.addView(rootGroup, params);
        // 添加该遮罩定位于ppt区域下
        mLiveRoomProvider.addView(votePluginDriver, emptyRelePlugView, "livevote_view", new LiveViewRegion("ppt"));
        rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(16));
        mContentGroup.removeAllViews();
        barItemViews.clear();
        // Spacing between bars so that all of them fit the ppt region; see getBarMargin.
        int margin = getBarMargin(voteEntity.getOptions().size());
        // Ten density-independent units turned into pixels and used as the top margin of each bar.
        int bottomMargin = (int) (10 * XesScreenUtils.getScreenDensity());
        for (int i = 0; i < voteEntity.getOptions().size(); i++) {
            ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                progressBarParams.leftMargin = margin;
            }
            progressBarParams.topMargin = (bottomMargin);
            progressBarParams.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, progressBarParams);
            // Bar keys run "1" to n, and the option map is looked up with the same key, so the
            // VoteArray options must hold every key from "1" to the option count.
            final String key = "" + (i + 1);
            barItemViews.put(key, progressBarView);
            Map<String, String> entityOption = voteEntity.getOptions().get(key);
            progressBarView.getOptionView().setText(entityOption.get("option"));
            progressBarView.getOptionView().setSelected(false);
            // throttleFirst drops further taps within one second; an accepted tap records the key,
            // makes every bar unclickable and submits, and resetClickStatus makes them clickable
            // again on failure or at the login prompt.
            RxView.clicks(progressBarView.getOptionView()).throttleFirst(1000, TimeUnit.MILLISECONDS).
                    map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            return key;
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String key) {
                    currentOptionsKey = key;
                    for (String tempKey : barItemViews.keySet()) {
                        barItemViews.get(tempKey).getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });
        }
        VoteLog.show(dlLogger, mInterativeId, "Y");
    }


    /**
     * Playback entry point: it sets the playback flag first so that the statistics request sent
     * right away uses the id from voteMetaEntity, and the cached result then lets submitVote close
     * at once.
     */
    public void showChoices(final VoteMetaEntity voteMetaEntity) {
        this.voteMetaEntity = voteMetaEntity;
        isPlayBack = true;
        isClosed = false;
        isDisplayStatics = false;
        currentOptionsKey = null;
        getStatistics(false, false);
        if (rootGroup.getParent() != null) {
            ((ViewGroup) rootGroup.getParent()).removeView(rootGroup);
        }
        // 动态添加遮罩层
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        RelativeLayout liveBussinessemptyView = emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        liveBussinessemptyView.addView(rootGroup, params);
        // 添加该遮罩定位于ppt区域下
        mLiveRoomProvider.addView(votePluginDriver, emptyRelePlugView, "livevote_view", new LiveViewRegion("ppt"));
        rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(16));
        mContentGroup.removeAllViews();
        barItemViews.clear();
        List<VoteMetaEntity.OptionsBean> options = voteMetaEntity.getOptions();
        int margin = getBarMargin(options.size());
        for (int i = 0; i < options.size(); i++) {
            final VoteMetaEntity.OptionsBean bean = options.get(i);
            ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                progressBarParams.leftMargin = margin;
            }
            progressBarParams.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, progressBarParams);
            // In playback the option text is the map key, so two options with the same text would
            // share one entry and the later bar would replace the earlier one.
            final String key = bean.getOption();
            barItemViews.put(key, progressBarView);
            ProgressBarView itemView = progressBarView;
            itemView.getOptionView().setText(bean.getOption());
            itemView.getOptionView().setSelected(false);
            final int finalI = i;
            RxView.clicks(itemView.getOptionView()).throttleFirst(1000, TimeUnit.MILLISECONDS).
                    map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            return key;
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String key) {
                    currentOptionsKey = key;
                    // Stores the list index as well, because the playback request takes its option
                    // from the list by index, not by map key.
                    correctChoice = finalI;
                    for (String tempKey : barItemViews.keySet()) {
                        barItemViews.get(tempKey).getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });
        }
        mInterativeId = voteMetaEntity.getInteractionId();
        VoteLog.show(dlLogger, mInterativeId, "Y");
    }

    /**
     * Makes every bar tappable again after a submission was refused or failed.
     */
    private void resetClickStatus() {
        for (String tempKey : barItemViews.keySet()) {
            barItemViews.get(tempKey).getOptionView().setClickable(true);
        }
    }

    /**
     * 判断是否三分屏模式
     */
    private boolean isTripleGroupClass() {
        return mode == LiveVoteBll.THREE_1V6_MODE;
    }

    /**
     * Draws the cached statistics onto the bars with a darker background; it does nothing before a
     * result arrives, and entries with no matching bar are skipped.
     */
    public void displayStatistics() {
        if (statisticsJsonArray == null) {
            return;
        }
        if (isTripleGroupClass()) {
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_4d000000);
        } else {
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_4D000000));
        }
        for (int i = 0; i < statisticsJsonArray.length(); i++) {
            try {
                JSONObject jsonObject = statisticsJsonArray.getJSONObject(i);
                String option = jsonObject.optString("option");
                ProgressBarView view;
                // 录播按选项序号匹配视图
                if (!isPlayBack && isRecordedLive && isInClassMode()) {
                    view = barItemViews.get("" + (i + 1));
                } else {
                    view = barItemViews.get(option);
                }
                if (view != null) {
                    setNumAndPercent(jsonObject, view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the JSON for closeChoices and draws it only after a submission; the JSON maps each bar
     * key to an object holding "percent".
     */
    public void updateBarProgess(final JSONObject json) {
        orginalData = json;
        if (isDisplayStatics) {
            if (json == null) {
                return;
            }
            if (isTripleGroupClass()) {
                rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_66000000);
            } else {
                rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_66000000));
            }
            for (String key : barItemViews.keySet()) {
                if (json.has(key)) {
                    JSONObject optionJsonObject = json.optJSONObject(key);
                    ProgressBarView progressBarView = barItemViews.get(key);
                    // The condition is checked before setNumAndPercent updates the bar: for
                    // example, a chosen bar at 0 that gets percent 40 on a non-repeat answer
                    // schedules the reward view 1500 ms later.
                    if (key.equals(currentOptionsKey)) {
                        int currentPercent = progressBarView.getProgress();
                        int percent = optionJsonObject.optInt("percent");
                        if (currentPercent == 0 && percent > 0 && !isRepeat) {
                            LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showResultView(gold, energy);
                                }
                            }, 1500);
                        }
                    }
                    if (optionJsonObject != null && progressBarView != null) {
                        setNumAndPercent(optionJsonObject, progressBarView);
                    }
                }
            }
        }
    }

    /**
     * Shows the count label every time and moves the number and the bar only when the value
     * changed; for example, percent 25 on a bar at 10 animates both to 25, while percent 0 hides
     * the bar but leaves the label visible.
     */
    private void setNumAndPercent(JSONObject optionJsonObject, ProgressBarView progressBarView) {
        int percent = optionJsonObject.optInt("percent");
        progressBarView.setVoteNumVisibility(View.VISIBLE);
        if (percent > 0 && progressBarView.getVoteNum() != percent) {
            progressBarView.setNumSmoothChange(percent);
        }
        if (percent > 0) {
            progressBarView.setProgressVisibility(View.VISIBLE);
            if (progressBarView.getProgress() != percent) {
                progressBarView.setProgressSmooth(percent);
            }
        } else {
            progressBarView.setProgressVisibility(View.GONE);
        }
    }

    public boolean isDisplayStatics() {
        return isDisplayStatics;
    }

    /**
     * Shows the reward badge on the chosen bar: gold 5 with energy 0 shows only the gold part and
     * plays the appear animation, and zero for both hides the whole badge. The receive log is
     * written even when no bar matches.
     */
    private void showResultView(final int gold, final int energy) {
        if (TextUtils.isEmpty(currentOptionsKey)) {
            return;
        }
        ProgressBarView tv = barItemViews.get(currentOptionsKey);
        if (tv != null) {
            if (gold > 0 || energy > 0) {
                if (gold > 0) {
                    tv.setGoldVisibility(View.VISIBLE);
                    tv.setGold(gold);
                } else {
                    tv.setGoldVisibility(View.GONE);
                }
                if (energy > 0) {
                    tv.setEnergyVisibility(View.VISIBLE);
                    tv.setAnergy(energy);
                } else {
                    tv.setEnergyVisibility(View.GONE);
                }
                tv.startAppearAnima();
            } else {
                tv.setEnergyGoldVisibility(View.GONE);
            }
        }
        VoteLog.receive(dlLogger, mInterativeId);
    }

    /**
     * Only energy is passed on to the PK bridge, with the fixed value 5 as its first argument.
     */
    private void updateAchivement(int gold, int energy) {
        if (energy > 0) {
            PkBridge.onEnergyAdd(LiveVoteBll.class, 5, energy);
        }
    }

    /**
     * 是否大直播小学
     */
    private boolean isBigLivePrimarySchool() {
        // Skin type 1 selects the primary-school asset path in showThumbUp and the other toast
        // style in showToast.
        return mEnterConfigProxy.getSkinType() == 1;
    }

    /**
     * Builds the thumb-up toast and its Lottie view on the first call only, with JSON and images
     * loaded from the assets folder that the skin type selects; later calls show the same toast
     * again and replay the animation.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.
                    from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = layout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new Toast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(layout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            String path;
            if (isBigLivePrimarySchool()) {
                path = "voice_barrage/primary/";
            } else {
                path = "livebusinessvote/";
            }
            final String imagesPath = path + "images";
            final String dataJsonPath = path + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, dataJsonPath);
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), path);
            lottieAnimationView.useHardwareAcceleration(true);
            // Lottie asks this delegate for each image by its asset name, and the bitmap is loaded
            // from the same assets folder at the asset's size.
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String oldFileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, oldFileName,
                            asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            // 操作lottieAnimationView控件需主线程操作
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * 请求投票统计数据
     *
     * @param needCloseDelay true表示请求完统计数据之后延迟关闭投票框
     */
    public void getStatistics(final boolean isDisplay, final boolean needCloseDelay) {
        // Requests the vote counts for the current round. isDisplay closes the choices when the
        // result arrives, and needCloseDelay lets the recorded-live path reset after showing the
        // counts or after giving up.
        if (mPlanInfoProxy == null) {
            return;
        }
        // Dropped first so that a result from an earlier request is not shown while this one is
        // pending.
        statisticsJsonArray = null;
        VoteCommitEntity entity = new VoteCommitEntity();
        // The plan id must be numeric, because parseInt throws on any other string.
        entity.setPlanId(Integer.parseInt(mPlanInfoProxy.getId()));
        // Playback reads the id from voteMetaEntity, so that entity must already be set when
        // isPlayBack is true.
        entity.setInteractionId(isPlayBack ? voteMetaEntity.getInteractionId() : mInterativeId);
        entity.setBizId(mPlanInfoProxy.getBizId());
        // The request is marked as live (0) only for recorded live in class outside playback;
        // every other case sends 1.
        if (isRecordedLive && isInClassMode()) {
            entity.setIsPlayback(isPlayBack ? 1 : 0);
        } else {
            entity.setIsPlayback(1);
        }
        String action = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, GET_VOTE_RESULT_KEY);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseJson = (JSONObject) responseEntity.getJsonObject();
                statisticsJsonArray = responseJson.optJSONArray("statistics");
                if (isDisplay) {
                    closeChoices();
                }
                // Only the recorded-live in-class path draws the counts straight away, on the main
                // thread; the other paths leave them to closeChoices or to a later
                // displayStatistics call.
                if (!isPlayBack && isRecordedLive && isInClassMode()) {
                    LiveMainHandler.createMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            displayStatistics();
                        }
                    });
                    if (!mRecordedLiveAnimShow) {
                        mRecordedLiveAnimShow = true;
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        }, 1500);
                    }
                    // The counts stay on screen for 3500 ms before the round is torn down.
                    if (needCloseDelay) {
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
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
                if (!isPlayBack && isRecordedLive && isInClassMode()) {
                    // Counting example: the first failure raises the counter from 0 to 1 and
                    // retries, and a failure with the counter at 3 stops, so there are at most
                    // three retries. Retries pass isDisplay as false.
                    if (recordLiveErrorCount >= 3) {
                        if (needCloseDelay) {
                            reset();
                        }
                    } else {
                        recordLiveErrorCount++;
                        getStatistics(false, needCloseDelay);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // In the recorded-live path an error response ends the round at once when a
                // closing reset was requested.
                if (!isPlayBack && isRecordedLive && isInClassMode() && needCloseDelay) {
                    reset();
                }
            }
        };
        mHttpBusiness.sendJsonPost(action, entity, callBack);
    }

    /**
     * Returns the "content" text of the chosen live option, or null when no option is chosen or
     * its key is unknown.
     */
    private String getVoteContent() {
        if (voteEntity.getOptions() != null && !TextUtils.isEmpty(currentOptionsKey)) {
            Map<String, String> entityOption = voteEntity.getOptions().get(currentOptionsKey);
            if (entityOption != null) {
                return entityOption.get("content");
            }
        }
        return null;
    }

    /**
     * 发送完成提交答案的消息
     */
    private void sendVoteDescToMessage() {
        // No chat message is sent while chat is disabled.
        if (mDisableChat) {
            return;
        }
        String content = getVoteContent();
        if (!TextUtils.isEmpty(content)) {
            // The message goes only to the first IRC room, and only when an IRC controller exists;
            // the local chat entry is added whenever the content is non-empty.
            IircControllerProvider ircController = mLiveRoomProvider.getIrcControllerProvider();
            if (ircController != null) {
                List<String> mIrcRooms = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                if (mIrcRooms != null && mIrcRooms.size() > 0) {
                    ircController.sendMessage(mIrcRooms.get(0), buildJSONObject(content).toString());
                }
            }
            MessageActionBridge.showMsgInChat(getClass(), "我", content, 0);
        }
    }

    /**
     * Chat payload of message type "130" with the sender's display name, avatar path and the
     * option content.
     */
    private JSONObject buildJSONObject(String content) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "130");
            message.put("name", getChatName());
            message.put("path", "" + mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
            message.put("msg", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 获取聊天显示名字，优先级实名>英文昵称>昵称
     */
    private String getChatName() {
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        String chatName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        String enName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
        String nickname = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        if (TextUtils.isEmpty(chatName)) {
            if (!TextUtils.isEmpty(enName)) {
                chatName = enName;
            } else if (!TextUtils.isEmpty(nickname)) {
                chatName = nickname;
            } else {
                chatName = "";
            }
        }
        userName = chatName;
        return chatName;
    }

    /**
     * Ignored once results are shown. A visitor who gets the login prompt has the bars re-enabled
     * and nothing is sent; the live path posts the chat message before the HTTP call, so it goes
     * out whatever the result.
     */
    public void submitVote() {
        if (isDisplayStatics) {
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            resetClickStatus();
            return;
        }
        isRepeat = false;
        VoteCommitEntity entity = new VoteCommitEntity();
        setVoteRequestEntity(entity);
        String action = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, VOTE_SEND_KEY);
        if (!isPlayBack) {
            sendVoteDescToMessage();
        }
        mHttpBusiness.sendJsonPost(action, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Set first so that later taps and submits are ignored and updateBarProgess starts
                // drawing.
                isDisplayStatics = true;
                JSONObject json = (JSONObject) responseEntity.getJsonObject();
                String previousOption = json.optString("option");
                gold = json.optInt("gold");
                int releaseGold = json.optInt("releaseGold", -1);
                int answerResult = json.optInt("answerStat");
                isRepeat = json.optBoolean("isRepeat");
                energy = json.optInt("energy");
                // Highlights the option the server reports, which for a repeat answer can differ
                // from the option just tapped.
                setDefaultChoice(previousOption);
                MessageActionBridge.questionShow(getClass(), 0);
                // Playback shows a toast by answerStat (1 correct, 2 wrong, other values give no
                // result text), then closes right away when statistics are cached, or requests
                // them with isDisplay set so that the close follows their arrival.
                if (isPlayBack) {
                    if (isRepeat) {
                        if (answerResult == 1) {
                            showToast("你已答过本题，本次作答正确");
                        } else if (answerResult == 2) {
                            showToast("你已答过本题，本次作答错误");
                        } else {
                            showToast("你已作答过本题");
                        }
                    } else {
                        if (answerResult == 1) {
                            showToast("本次作答正确");
                        } else if (answerResult == 2) {
                            showToast("本次作答错误");
                        }
                        VoteLog.submit(dlLogger, mInterativeId, true);
                    }
                    showContiOrResult(answerResult, json);
                    if (statisticsJsonArray != null) {
                        closeChoices();
                    } else {
                        getStatistics(true, false);
                    }
                    sendResultDataMsg(json, false);
                } else {
                    // On the live path a repeat gives no reward and marks the animation as shown;
                    // a first answer sends energy to PK and posts the gold amount as an event.
                    if (isRepeat) {
                        mRecordedLiveAnimShow = true;
                        showToast("你已作答过本题");
                    } else {
                        updateAchivement(gold, energy);
                        showContiOrResult(answerResult, json);
                        PluginEventBus.onEvent("get_gold_coin",
                                new PluginEventData(LiveVoteIrcDriver.class, "").putInt("goldCoin", gold));
                        VoteLog.submit(dlLogger, mInterativeId, true);
                    }
                    // Recorded live in class fetches the counts 500 ms after a successful submit.
                    if (isRecordedLive && isInClassMode()) {
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getStatistics(false, false);
                            }
                        }, 500);
                    }
                    sendResultDataMsg(json, true);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(dlLogger, mInterativeId, false);
                String content = "提交失败,请重试 ";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast(content);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                VoteLog.submit(dlLogger, mInterativeId, false);
                String content = "提交失败,请重试 ";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast(content);
                    }
                });
            }
        });
    }

    /**
     * 发送结果弹窗数据
     */
    protected void sendResultDataMsg(final JSONObject json, final boolean showGold) {
        // Playback waits 800 ms and then skips sending if the hosting Activity is finishing or
        // destroyed; the live path sends at once.
        if (isPlayBack) {
            // 回放延迟800毫秒发送
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
                        return;
                    }
                    sendData(json, showGold);
                }
            }, 800L);
        } else {
            sendData(json, showGold);
        }
    }

    /**
     * Passes the raw response JSON to the result bridge with type 5 and the current interaction
     * id.
     */
    private void sendData(JSONObject json, boolean showGold) {
        ResultViewBridge.onResultData(getClass(), 5, json.toString(), false, false, showGold, mInterativeId, false);
    }

    /**
     * Starts at 24dp and halves until all bars plus the gaps fit the ppt width. Example at density
     * 2: margin 48, bars 120 each, 4 options, width 600 gives 48*3+480=624, too wide, so 24 gives
     * 552 and 24 is returned. Integer halving ends at 0.
     */
    private int getBarMargin(int optionNum) {
        int minMargin = XesDensityUtils.dp2px(24);
        int barWidth = XesDensityUtils.dp2px(60);
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        int rectWidth = rect.right - rect.left;
        int totalBarWidth = barWidth * optionNum;
        int margin = minMargin;
        for (int maxMarginNum = optionNum - 1; (margin * maxMarginNum + totalBarWidth) > rectWidth && margin > 0; ) {
            margin = margin / 2;
        }
        return margin;
    }

    /**
     * Turns the option text from the server back into a key: on the live path by searching the
     * option map, on the playback path the text itself is the key. Every bar is then restyled as
     * selected or unselected by comparing its label text.
     */
    private void setDefaultChoice(String previousOption) {
        if (!isPlayBack) {
            Map<String, Map<String, String>> optionsMap = voteEntity.getOptions();
            for (String key : optionsMap.keySet()) {
                Map<String, String> optionMap = optionsMap.get(key);
                String _option = optionMap.get("option");
                if (_option.equals(previousOption)) {
                    currentOptionsKey = key;
                    break;
                }
            }
        } else {
            currentOptionsKey = previousOption;
        }
        for (ProgressBarView tv : barItemViews.values()) {
            if (tv.getOptionView().getText().toString().equals(previousOption)) {
                tv.getOptionView().setSelected(true);
                tv.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_FEFBE5));
                tv.setMonkeyIconVisibility(View.VISIBLE);
                tv.setProgressDrawable(mContext.getResources().getDrawable(
                        R.drawable.shape_live_business_progress_bg_selected));
            } else {
                tv.getOptionView().setSelected(false);
                tv.setMonkeyIconVisibility(View.GONE);
                tv.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_D16B28));
                tv.setProgressDrawable(mContext.getResources().getDrawable(
                        R.drawable.shape_live_business_progress_bg_unselected));
            }
        }
    }

    /**
     * A NumberFormatException from the class id lookup is caught and the request gets class id 0.
     */
    private int getSafeClassId() {
        int newClassId = 0;
        try {
            newClassId = mCourseInfoProxy.getClassId();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return newClassId;
    }

    /**
     * Fills the commit request: playback takes the option by correctChoice index and is flagged 1,
     * while live takes it from the option map by currentOptionsKey, adds the student's IRC nick
     * and is flagged 0.
     */
    private void setVoteRequestEntity(VoteCommitEntity entity) {
        entity.setPlanId(Integer.parseInt(mPlanInfoProxy.getId()));
        int newClassId;
        if (isPlayBack) {
            if (voteMetaEntity.getOptions() != null && correctChoice >= 0) {
                entity.setOption(voteMetaEntity.getOptions().get(correctChoice).getOption());
            }
            entity.setInteractionId(voteMetaEntity.getInteractionId());
            entity.setBizId(mPlanInfoProxy.getBizId());
            newClassId = getSafeClassId();
            entity.setClassId(newClassId);
            entity.setIsPlayback(1);
        } else {
            if (voteEntity.getOptions() != null && !TextUtils.isEmpty(currentOptionsKey)) {
                Map<String, String> entityOption = voteEntity.getOptions().get(currentOptionsKey);
                entity.setOption(entityOption.get("option"));
            }
            entity.setInteractionId(voteEntity.getInteractId());
            entity.setStuIRCId(getStuIRCId());
            entity.setBizId(mPlanInfoProxy.getBizId());
            newClassId = getSafeClassId();
            entity.setClassId(newClassId);
            entity.setIsPlayback(0);
        }
    }

    protected String getStuIRCId() {
        return mEnterConfigProxy.getIrcNick();
    }

    /**
     * Tearing down uses the same reset as the end of a round, so the listener may fire here if it
     * has not fired yet.
     */
    public void onDestroy() {
        reset();
    }

    /**
     * Makes closeChoices run only once per round; reset and both showChoices overloads set it back
     * to false.
     */
    private boolean isClosed = false;

    /**
     * Playback with counts shows them for 3500 ms, then sends the closing message if nothing was
     * chosen and resets. Recorded live in class resets at once when paused, or fetches counts
     * after a random delay below 500 ms and lets that request reset. Plain live replays pushed
     * data for 2000 ms when nothing was chosen, otherwise it resets.
     */
    public void closeChoices() {
        if (isClosed == true) {
            return;
        }
        isClosed = true;
        if (isPlayBack) {
            if (statisticsJsonArray != null) {
                displayStatistics();
                LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(currentOptionsKey)) {
                            sendIrcPubMsg();
                        }
                        reset();
                    }
                }, 3500);
            } else {
                if (TextUtils.isEmpty(currentOptionsKey)) {
                    sendIrcPubMsg();
                }
                reset();
            }
        } else {
            if (isRecordedLive && isInClassMode()) {
                if (mIsPause) {
                    reset();
                } else {
                    LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStatistics(false, true);
                        }
                    }, (long) (Math.random() * 500));
                }
                return;
            }
            if (TextUtils.isEmpty(currentOptionsKey)) {
                if (orginalData != null) {
                    isDisplayStatics = true;
                    updateBarProgess(orginalData);
                    LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, 2000);
                } else {
                    reset();
                }
            } else {
                reset();
            }
        }
        // Skipped by the early return of the recorded-live path; in every other case the end of
        // the interaction is reported for any voteEntity present.
        if (voteEntity != null) {
            MotivateBridge.onInterEnd(getClass(), voteEntity.getInteractId());
        }

    }

    /**
     * Publishes the interaction id to the result bridge, and only when there is an id.
     */
    private void sendIrcPubMsg() {
        if (TextUtils.isEmpty(mInterativeId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("interactId", mInterativeId);
            ResultViewBridge.onIrcPub(getClass(), 5, jsonObject.toString(), 2, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the state of the round and removes the wrapper view. Playback keeps
     * currentOptionsKey. The reset listener fires at most once for the life of this object and is
     * then dropped.
     */
    private void reset() {
        isDisplayStatics = false;
        correctChoice = -1;
        if (!isPlayBack) {
            currentOptionsKey = null;
        }
        statisticsJsonArray = null;
        orginalData = null;
        recordLiveErrorCount = 0;
        mRecordedLiveAnimShow = false;
        isClosed = false;
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
        }
        barItemViews.clear();
        if (mInterativeId != null) {
            VoteLog.closeShow(dlLogger, mInterativeId);
        }
        if (!mIsReleaseCallback && mLiveVoteResetListener != null) {
            mIsReleaseCallback = true;
            mLiveVoteResetListener.onReset();
            mLiveVoteResetListener = null;
        }
    }

    /**
     * The skin type chooses the toast style, with the same text in both cases.
     */
    private void showToast(String text) {
        if (isBigLivePrimarySchool()) {
            // 小学大直播的toast样式单独设置
            BigLiveToast.showToast(text, true);
        } else {
            BigLiveToast.showToast(text, false);
        }
    }

    /**
     * Read by sendVoteDescToMessage before it sends the chat message.
     */
    public void updateDisableChatStatus(boolean isDisableChat) {
        this.mDisableChat = isDisableChat;
    }

    /**
     * Returns false when the provider, its data storage or its room data is missing; otherwise the
     * room mode decides.
     */
    private boolean isInClassMode() {
        if (mLiveRoomProvider == null
                || mLiveRoomProvider.getDataStorage() == null
                || mLiveRoomProvider.getDataStorage().getRoomData() == null) {
            return false;
        }
        return LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private void showContiOrResult(final int answerResult, final JSONObject jsonObject) {

    }


    /**
     * Listener type for vote state changes.
     */
    public interface OnVoteResultListener {
        void voteStateChange(int voteState);
    }

}
