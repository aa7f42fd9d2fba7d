/*
 * Runs one timed race-to-answer round from start to result. startAnswer resets the round, plays a
 * preparation animation and starts a countdown. Partway through that animation an answer button
 * appears. A tap posts the answer request and, on success, messages the teacher through the
 * sub-plugin. When the preparation or button animation ends, a looping loading animation and sound
 * run until startShowResultPage is called with the answer list, or the countdown completes and
 * calls it as an error. The result window animation then draws a success or error title and, from
 * 30% progress, fills either a ranking list or an error text; mIsClick, mIsTimeOut, mAnswerUsers
 * and mInteractId carry state between these stages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerView extends BaseLivePluginView {

    private static final String RANK_NOT = "0";
    /**
     * These two codes are reported as the result index only when the student never tapped: 4 when
     * the answer list is null or empty, 5 when others answered.
     */
    private static final String RANK_NOT_PEOPLE_ANSWER = "4";  // 无人抢答
    private static final String RANK_NOT_ANSWER = "5";         // 未抢答
    /**
     * One of these two values is sent with the tracking event fired when the answer button first
     * appears, chosen by isOnStage().
     */
    private static final int ON_STATE_NOT = 0;                 // 未上麦
    private static final int ON_STAGE = 1;                     // 已上麦

    /**
     * Used to close the result view and to send the peer message after a successful answer
     * request.
     */
    private final QuickAnswerSubPlugin mSubPlugin;
    private final LiveHttpManager mHttpManager;
    private final DLLogger mDLLogger;
    private final String mAnswerUrl;
    private final String mLiveId;
    private final String mStuId;
    /**
     * Null until the first startAnswer call, which maps a null id to an empty string; every log
     * and tracking call of the round uses it.
     */
    private String mInteractId;
    /**
     * Parsed with Integer.valueOf when the answer request body is built.
     */
    private String mTeacherId;
    /**
     * The effect info currently driving the result window; initResultLottieView replaces it on
     * every result, and both result effect infos pass it to getTargetBitmap.
     */
    private RankLottieEffectInfo mEffectInfo;

    private View mQuickAnswerContainerRl;
    private View mResultCl;
    private View mErrorRl;
    private ImageView mCloseIv;
    private RecyclerView mResultRV;
    private TextView mErrorTv;
    private LottieAnimationView mPreparedLav;
    private LottieAnimationView mQuickAnswerButtonLav;
    private LottieAnimationView mLoadingLav;
    private LottieAnimationView mResultWindowLav;
    private int awardEnergy;    // 抢答奖励能量,随抢答请求上报
    /**
     * Set on the first tap so later taps are ignored. startAnswer clears it, and so do a failed or
     * erroring request, so the student can tap again. startShowResultPage uses it to choose
     * between a rank-based result and the not-answered result.
     */
    private boolean mIsClick;
    /**
     * Set only when the countdown completes; showResultPage then shows the timeout error text
     * instead of the nobody-answered text.
     */
    private boolean mIsTimeOut;

    private LiveSoundPool mLiveSoundPool;
    /**
     * Holds the last prepared, button-shown, loading or ranking sound; stopLoadingVoice stops
     * whatever task this field holds at that moment.
     */
    private LiveSoundPool.SoundPlayTask mSoundPlayTask;
    /**
     * The click sound has its own field so that starting it does not overwrite the looping loading
     * task kept in mSoundPlayTask.
     */
    private LiveSoundPool.SoundPlayTask mClickSoundPlayTask;
    private Disposable mCountdownDis; // 定时器
    /**
     * The last list given to startShowResultPage; the countdown's timeout call and showResultPage
     * read it from here.
     */
    private List<IRCAnswerUserEntity> mAnswerUsers;

    /**
     * Asset image file names. The effect infos compare requested names against entries by index to
     * swap in a drawn title, return no bitmap, or trigger the overlay layout.
     */
    protected static final String[] IMAGES = {
            "img_0.png",
            "img_1.png",
            "img_2.png",
            "img_3.png",
            "img_4.png",
            "img_5.png",
            "img_6.png",
            "img_7.png",
            "img_8.png",
            "img_9.png",
            "img_10.png",
            "img_11.png",
            "img_12.png",
            "img_13.png",
            "img_14.png",
            "img_15.png",
            "img_16.png",
            "img_17.png",
            "img_18.png",
            "img_19.png",
            "img_20.png",
            "img_21.png",
            "img_22.png",
            "img_23.png"
    };

    /**
     * Reads the live, student and teacher ids from data storage once; later rounds reuse these
     * values.
     */
    public QuickAnswerView(Context context,
                           QuickAnswerSubPlugin subPlugin,
                           ILiveRoomProvider liveRoomProvider,
                           String answerUrl) {
        super(context);
        mSubPlugin = subPlugin;
        mHttpManager = liveRoomProvider.getHttpManager();
        mDLLogger = liveRoomProvider.getDLLogger();
        mAnswerUrl = answerUrl;
        mLiveId = liveRoomProvider.getDataStorage().getPlanInfo().getId();
        mStuId = liveRoomProvider.getDataStorage().getUserInfo().getId();
        mTeacherId = liveRoomProvider.getDataStorage().getTeacherInfo().getId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_many_people_quick_answer_pager_new;
    }

    @Override
    public void initViews() {
        // The Lottie listeners and click listeners are registered here once, so later rounds reuse
        // them.
        super.initViews();
        mQuickAnswerContainerRl = findViewById(R.id.rl_quick_answer_container);
        mResultCl = findViewById(R.id.cl_quick_answer_result);
        mErrorRl = findViewById(R.id.rl_error);
        mCloseIv = findViewById(R.id.iv_close);
        mResultRV = findViewById(R.id.rc_quick_answer_result);
        mErrorTv = findViewById(R.id.tv_error);
        mPreparedLav = findViewById(R.id.lav_prepared);
        mPreparedLav.useHardwareAcceleration();
        mQuickAnswerButtonLav = findViewById(R.id.lav_quick_answer);
        mQuickAnswerButtonLav.useHardwareAcceleration();
        // Plays the button animation at double speed; the end of that animation moves the view to
        // the loading page.
        mQuickAnswerButtonLav.setSpeed(2f);
        mLoadingLav = findViewById(R.id.lav_loading);
        mLoadingLav.useHardwareAcceleration();
        mResultWindowLav = findViewById(R.id.lav_result_window);
        mResultWindowLav.useHardwareAcceleration();
        initLottieView();
        initListener();
    }

    /**
     * Only logs the close event; it changes no view state.
     */
    public void receiveClosePage() {
        LightLiveSnoLog.snoCloseQuickAnswerResult(mDLLogger, mInteractId);
    }

    public void onDestroy() {
        // Disposing the countdown first keeps its completion callback from calling
        // startShowResultPage after teardown.
        stopCountdownTimer();
        getLiveSoundPool().release();
    }

    private void initLottieView() {
        // Update listener on the preparation animation: it reveals the button during a narrow
        // progress band, and at full progress it falls through to the loading page when nobody
        // tapped.
        mPreparedLav.addAnimatorUpdateListener(animation -> {
            float animatedValue = animation.getAnimatedFraction();
            // 动画进度在 40%~45% 之间时展示抢答按钮
            if (animatedValue >= 0.4f && animatedValue <= 0.45f) {
                int quickAnswerButtonLavVisibility = mQuickAnswerButtonLav.getVisibility();
                if (mPreparedLav.getVisibility() == View.VISIBLE
                        && quickAnswerButtonLavVisibility != View.VISIBLE) {
                    playShowButtonVoice();
                    mQuickAnswerButtonLav.setVisibility(View.VISIBLE);
                    int onState = (isOnStage() ? ON_STAGE : ON_STATE_NOT);
                    BuryUtil.show(R.string.show_15_16_016, mLiveId, onState, mInteractId);
                    LightLiveSnoLog.snoShowQuickAnswer(mDLLogger, mInteractId, isOnStage());
                }
            }
            // Reached when the preparation animation finishes without a tap ending it first; both
            // animation views are hidden before loading starts.
            if (animatedValue >= 1f) {
                mPreparedLav.setVisibility(View.GONE);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });
        // After a tap, the button animation plays; its end replaces the preparation view with the
        // loading page.
        mQuickAnswerButtonLav.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                mPreparedLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });
        initLoadingLottieView();
    }

    /**
     * The loading animation draws its title through this delegate instead of using a packaged
     * image for that frame.
     */
    private void initLoadingLottieView() {
        RankLottieEffectInfo effectInfo = newLoadingEffectInfo();
        mLoadingLav.setImageAssetDelegate(asset -> {
            String fileName = asset.getFileName();
            String bitmapId = asset.getId();
            int width = asset.getWidth();
            int height = asset.getHeight();
            return effectInfo.fetchBitmapFromAssets(mResultWindowLav,
                    fileName, bitmapId, width, height, mContext);
        });
    }

    /**
     * Replaces the animation JSON and image delegate of the result window on each call, so success
     * and error results can share the same view.
     */
    private void initResultLottieView(RankLottieEffectInfo effectInfo) {
        mEffectInfo = effectInfo;
        mResultWindowLav.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        mResultWindowLav.setImageAssetDelegate(asset -> {
            String fileName = asset.getFileName();
            String bitmapId = asset.getId();
            int width = asset.getWidth();
            int height = asset.getHeight();
            return mEffectInfo.fetchBitmapFromAssets(mResultWindowLav,
                    fileName, bitmapId, width, height, mContext);
        });
        // Clearing earlier update listeners keeps one listener per result; otherwise every
        // previous round's listener would also call showResultPage.
        mResultWindowLav.removeAllUpdateListeners();
        mResultWindowLav.addAnimatorUpdateListener(animation -> {
            float animatedValue = animation.getAnimatedFraction();
            // Every frame past 30% calls showResultPage. In the ranking case its visibility guard
            // limits the work to the first such frame.
            if (animatedValue >= 0.3f) {
                showResultPage();
            }
        });
    }

    private void initSuccessLottieView() {
        RankLottieEffectInfo effectInfo = newSuccessEffectInfo();
        initResultLottieView(effectInfo);
    }


    private void initErrorLottieView(String title) {
        RankLottieEffectInfo effectInfo = newErrorEffectInfo(title);
        initResultLottieView(effectInfo);
    }

    protected void playPreparedVoice() {
        int voiceResId = R.raw.live_business_quick_answer_ready;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playLoadingVoice() {
        int voiceResId = R.raw.live_business_quick_answer_loading;
        // The only looping sound here; it keeps playing until stopLoadingVoice stops the task held
        // in mSoundPlayTask.
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, true);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void stopLoadingVoice() {
        // Does nothing if no sound has ever been played, since the pool is created lazily.
        if (mLiveSoundPool != null) {
            mLiveSoundPool.stop(mSoundPlayTask);
        }
    }

    protected void playShowButtonVoice() {
        int voiceResId = R.raw.live_business_quick_answer_show_button;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playClickAnswerBtnVoice() {
        int voiceResId = R.raw.live_business_quick_answer_button;
        mClickSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mClickSoundPlayTask);
    }

    protected void playShowOnRankingVoice() {
        int voiceResId = R.raw.live_business_quick_answer_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playShowNotOnRankingVoice() {
        int voiceResId = R.raw.live_business_quick_answer_not_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(voiceResId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * Creates the pool on first use; every play method and onDestroy go through here.
     */
    protected LiveSoundPool getLiveSoundPool() {
        if (mLiveSoundPool == null) {
            mLiveSoundPool = LiveSoundPool.createSoundPool();
        }
        return mLiveSoundPool;
    }

    public void showLoadingPage() {
        LightLiveSnoLog.snoShowLoadingQuickAnswer(mDLLogger, mInteractId);
        // If the result window is already animating, the loading page is not shown, so a late end
        // callback from the preparation or button animation does not cover a result.
        if (!mResultWindowLav.isAnimating()) {
            mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
            mResultCl.setVisibility(View.GONE);
            mErrorRl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.GONE);
            // Pausing the preparation animation here keeps its update listener from reaching full
            // progress and calling this method a second time.
            mPreparedLav.pauseAnimation();
            mResultWindowLav.setVisibility(View.GONE);
            mLoadingLav.setVisibility(View.VISIBLE);
            mLoadingLav.playAnimation();
            playLoadingVoice();
        }
    }

    /**
     * For the frame named IMAGES[4], the loading effect draws a localized title; every other frame
     * is loaded from assets.
     */
    private RankLottieEffectInfo newLoadingEffectInfo() {
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_loading/images",
                "livebusiness_livevideo_many_people/quick_answer_loading/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String bitmapId, int width, int height) {
                if (TextUtils.equals(fileName, IMAGES[4])) {
                    String title = getString(R.string.video_many_people_quick_answer_result_loading_title);
                    return createTitleBitmap(width, height, title);
                } else {
                    return getBitMapFromAssets(fileName, mContext);
                }
            }
        };
    }

    /**
     * Success variant of the result window. Requesting any frame first runs getTargetBitmap for
     * its layout side effect. Null is returned for IMAGES 1, 2, 14 and 15, which leaves those
     * layers without a bitmap. IMAGES[11] becomes the success title.
     */
    private RankLottieEffectInfo newSuccessEffectInfo() {
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String bitmapId, int width, int height) {
                getTargetBitmap(mEffectInfo, lottieView, fileName, bitmapId, width, height);
                if (TextUtils.equals(fileName, IMAGES[1]) ||
                        TextUtils.equals(fileName, IMAGES[2]) ||
                        TextUtils.equals(fileName, IMAGES[14]) ||
                        TextUtils.equals(fileName, IMAGES[15])) {
                    return null;
                } else if (TextUtils.equals(fileName, IMAGES[11])) {
                    String title = getString(R.string.video_many_people_quick_answer_result_success_title);
                    return createTitleBitmap(width, height, title);
                } else {
                    return getBitMapFromAssets(fileName, mContext);
                }
            }
        };
    }

    /**
     * Error variant of the same result animation. It returns null for IMAGES 12 and 13 instead of
     * 14 and 15, and draws the given title in place of IMAGES[11].
     */
    private RankLottieEffectInfo newErrorEffectInfo(String title) {
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String bitmapId, int width, int height) {
                getTargetBitmap(mEffectInfo, lottieView, fileName, bitmapId, width, height);
                if (TextUtils.equals(fileName, IMAGES[1]) ||
                        TextUtils.equals(fileName, IMAGES[2]) ||
                        TextUtils.equals(fileName, IMAGES[12]) ||
                        TextUtils.equals(fileName, IMAGES[13])) {
                    return null;
                } else if (TextUtils.equals(fileName, IMAGES[11])) {
                    return createTitleBitmap(width, height, title);
                } else {
                    return getBitMapFromAssets(fileName, mContext);
                }
            }
        };
    }

    /**
     * When the frame named IMAGES[22] is requested, sizes and places the result panel, error panel
     * and close button relative to the Lottie view. For a 1000×800 view at y=100, the result panel
     * is 600×576 with top margin 180, and the error panel is 600×600 with top margin 220. The
     * close button gets top margin 228 and right margin x+190.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo effectInfo, LottieAnimationView lottieView, String fileName, String bitmapId, int width, int height) {
        if (TextUtils.equals(fileName, IMAGES[22])) {
            int lavHeight = lottieView.getMeasuredHeight();
            int lavWidth = lottieView.getMeasuredWidth();
            float lavY = lottieView.getY();
            ViewGroup.MarginLayoutParams resultParams = (ViewGroup.MarginLayoutParams) mResultCl.getLayoutParams();
            resultParams.width = (int) (lavWidth * 0.6d);
            resultParams.height = (int) (lavHeight * 0.72d);
            resultParams.topMargin = (int) (lavY + lavHeight * 0.1f);
            mResultCl.setLayoutParams(resultParams);

            ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) mErrorRl.getLayoutParams();
            errorParams.width = resultParams.width;
            errorParams.height = (int) (lavHeight * 0.75d);
            errorParams.topMargin = (int) (lavY + lavHeight * 0.15d);
            mErrorRl.setLayoutParams(errorParams);

            ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) mCloseIv.getLayoutParams();
            closeParams.topMargin = (int) (lavY + lavHeight * 0.16);
            closeParams.rightMargin = (int) (lottieView.getX() + lavWidth * 0.19);
            mCloseIv.setLayoutParams(closeParams);
        }
        return effectInfo.getBitMapFromAssets(fileName, mContext);
    }

    /**
     * 初始化事件监听
     */
    public void initListener() {
        // Closing from the result page stops the countdown before the sub-plugin removes the view.
        mCloseIv.setOnClickListener(v -> {
            closeResultPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mQuickAnswerButtonLav.setOnClickListener(v -> {
            onClickAnswerBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The preparation view also accepts taps, so a student can answer before the button
        // appears.
        mPreparedLav.setOnClickListener(v -> {
            onClickAnswerBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 点击抢答按钮
     */
    private void onClickAnswerBtn() {
        // Guard against repeated taps; it is only reopened by startAnswer or a failed request.
        if (!mIsClick) {
            mIsClick = true;
            BuryUtil.click(R.string.click_15_16_017, mLiveId, mInteractId);
            LightLiveSnoLog.snoClickQuickAnswer(mDLLogger, mInteractId);
            playClickAnswerBtnVoice();
            // The request is sent at once; it does not wait for the button animation, whose end
            // only switches to the loading page.
            mQuickAnswerButtonLav.playAnimation();
            requestQuickAnswer();
        }
    }

    /**
     * 是否是上麦状态
     */
    private boolean isOnStage() {
        return LiveStateManager.get().getLiveState().isOnstageState();
    }

    /**
     * 展示结果窗口
     */
    public void startShowResultPage(List<IRCAnswerUserEntity> answerUserEntityList, boolean isError) {
        // 终止抢答动画和加载动画
        mPreparedLav.animate().cancel();
        mPreparedLav.setVisibility(View.GONE);
        mLoadingLav.animate().cancel();
        mLoadingLav.setVisibility(View.GONE);
        // Once the result window is animating or visible, later calls only hide the preparation
        // and loading views. This way a timeout arriving after a real result changes nothing.
        if (isStartResultPageAnim()) {
            return;
        }
        // 初始化抢答结果数据
        if (mAnswerUsers != null) {
            // The previous list is cleared before the new reference is stored.
            mAnswerUsers.clear();
        }
        mAnswerUsers = answerUserEntityList;
        // 初始化loading页状态
        mLoadingLav.pauseAnimation();
        mLoadingLav.setVisibility(View.GONE);
        stopLoadingVoice();
        // 设置结果页标题
        int rank = isOnRanking(answerUserEntityList);
        String index = "";
        // The error path reports no result tracking and leaves the countdown alone, since it is
        // either the countdown's own completion or an external error.
        if (isError) {
            // 超时或出错
            initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_error_title));
        } else {
            stopCountdownTimer();
            if (mIsClick) {
                // Converts to a 1-based rank for reporting: for example, rank 0 gives index "1"
                // and the success window, and rank -1 gives "0" with the not-ranked title.
                int position = rank + 1;
                if (answerUserEntityList == null || answerUserEntityList.isEmpty()) {
                    // 无人抢答
                    index = "0";
                    initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                } else {
                    // Only the first three positions get the success window; later positions get
                    // the error window with the not-ranked title, but keep their numeric index.
                    if (rank >= 0 && rank <= 2) {
                        initSuccessLottieView();
                        index = String.valueOf(position);
                    } else if (rank == -1) {
                        // 未在榜上
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                        index = "0";
                    } else {
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                        index = String.valueOf(position);
                    }
                }
            } else {
                initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                // 无人抢答
                if (answerUserEntityList == null || answerUserEntityList.isEmpty()) {
                    index = RANK_NOT_PEOPLE_ANSWER;
                } else {
                    // 未抢答
                    index = RANK_NOT_ANSWER;
                }
            }
            BuryUtil.show(R.string.show_15_16_018, mLiveId, index, mInteractId);
            LightLiveSnoLog.snoShowQuickAnswerResult(mDLLogger, mInteractId, index);
        }
        // Starting the result animation is what fills the page, through the update listener set in
        // initResultLottieView at 30% progress.
        mResultWindowLav.setVisibility(View.VISIBLE);
        mResultWindowLav.playAnimation();
    }

    /**
     * 开始抢答
     */
    public void startAnswer(String interactId, int myCoins) {
        // 保存奖励能量
        awardEnergy = myCoins;
        LightLiveSnoLog.snoReceiveQuickAnswer(mDLLogger, interactId);
        mIsClick = false;
        mIsTimeOut = false;
        // A null id becomes an empty string, so logs and the request never carry null for this
        // round.
        mInteractId = interactId == null ? "" : interactId;
        mQuickAnswerContainerRl.setVisibility(View.GONE);
        mQuickAnswerButtonLav.setVisibility(View.GONE);
        mLoadingLav.setVisibility(View.GONE);
        mPreparedLav.setVisibility(View.VISIBLE);
        mPreparedLav.playAnimation();
        // startCountDownTimer disposes any earlier countdown, so only one timer runs per round.
        startCountDownTimer();
        playPreparedVoice();
    }

    /**
     * 关闭抢答结果页
     */
    public void closeResultPage() {
        stopCountdownTimer();
        mSubPlugin.closeQuickAnswerResultView();
    }

    /**
     * 开启定时器,结束时按超时展示结果页
     */
    private void startCountDownTimer() {
        stopCountdownTimer();
        // Emits twelve ticks one second apart, starting immediately, and completes right after the
        // last tick, about 11 seconds after start. Only the completion matters: it marks a timeout
        // and shows the result as an error.
        mCountdownDis = Observable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // 倒计时结束
                    mIsTimeOut = true;
                    // Passes the stored list, which is null until startShowResultPage has stored
                    // one.
                    startShowResultPage(mAnswerUsers, true);
                })
                .subscribe();
    }

    /**
     * 关闭定时器
     */
    private void stopCountdownTimer() {
        if (mCountdownDis != null) {
            // Disposing an already disposed Disposable has no effect, so repeated calls do nothing
            // more.
            mCountdownDis.dispose();
        }
    }

    /**
     * 抢答结果动画是否开始
     */
    private boolean isStartResultPageAnim() {
        // Visibility counts as well as the running animation, because the window stays visible
        // after the animation has finished.
        return mResultWindowLav.isAnimating() || mResultWindowLav.getVisibility() == View.VISIBLE;
    }

    /**
     * 抢答结果信息页是否已展示
     */
    private boolean isShowResultPage() {
        return mResultCl.getVisibility() == View.VISIBLE;
    }

    /**
     * 展示抢答结果信息页
     */
    private void showResultPage() {
        // Uses the result panel's visibility as its done flag. The empty-list branch never makes
        // that panel visible, so it repeats on later frames.
        if (!isShowResultPage()) {
            List<IRCAnswerUserEntity> answerUserEntityList = mAnswerUsers;
            // 设置数据
            setResultInfo(answerUserEntityList);
            mCloseIv.setVisibility(View.VISIBLE);
            // An empty or null list shows the error page. The text depends on whether the
            // countdown expired or nobody answered.
            if (answerUserEntityList == null || answerUserEntityList.isEmpty()) {
                // 无人抢答
                int resId = mIsTimeOut ? R.string.video_many_people_quick_answer_result_error_text : R.string.video_many_people_quick_answer_result_empty_text;
                showErrorPage(resId);
            } else {
                mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
                mResultCl.setVisibility(View.VISIBLE);
                mErrorRl.setVisibility(View.GONE);
                int rank = isOnRanking(answerUserEntityList);
                // The on-ranking sound plays only for a student who tapped and placed in the first
                // three (positions 0 to 2); everyone else hears the not-ranked sound.
                if (mIsClick && rank >= 0 && rank <= 2) {
                    playShowOnRankingVoice();
                } else {
                    playShowNotOnRankingVoice();
                }
            }
        }
    }

    /**
     * 展示抢答结果
     */
    private void setResultInfo(List<IRCAnswerUserEntity> answerUserEntityList) {
        // A new layout manager and adapter are created for each result, so the list always
        // reflects the list passed in.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mResultRV.setLayoutManager(layoutManager);
        QuickRespondResultAdapter adapter = new QuickRespondResultAdapter(mContext, answerUserEntityList);
        mResultRV.setAdapter(adapter);
    }

    /**
     * 判断我是否进入抢答榜单
     */
    private int isOnRanking(List<IRCAnswerUserEntity> answerUserEntityList) {
        // Finds this student's position by comparing user ids, skipping null entries. For ids [a,
        // me, b] it returns 1. It returns -1 for a null or empty list, for no match, or when
        // either id is empty.
        if (answerUserEntityList == null || answerUserEntityList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < answerUserEntityList.size(); i++) {
            IRCAnswerUserEntity answerUserEntity = answerUserEntityList.get(i);
            if (answerUserEntity == null) {
                continue;
            }
            String id = answerUserEntity.getUserId();
            // 是否在榜上
            if (!TextUtils.isEmpty(mStuId) && !TextUtils.isEmpty(id) && id.equals(mStuId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the error panel and its text without hiding the result panel; callers set the
     * remaining visibility.
     */
    public void showErrorPage(int resId) {
        mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
        mErrorRl.setVisibility(View.VISIBLE);
        mErrorTv.setText(resId);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * 请求立即回答
     */
    private void requestQuickAnswer() {
        String url = mAnswerUrl;
        // Falls back to the default race-answer path on the configured host when no URL was
        // supplied.
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.HOST_LECTUREPIE + "/student/raceanswer";
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The teacher, live and student ids go out as JSON integers; the interaction id stays
            // a string.
            jsonObject.putOpt("teacherId", Integer.valueOf(mTeacherId));
            jsonObject.putOpt("awardEnergy", awardEnergy);
            jsonObject.putOpt("liveId", Integer.valueOf(mLiveId));
            jsonObject.putOpt("interactionId", mInteractId);
            jsonObject.putOpt("stuId", Integer.valueOf(mStuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        mHttpManager.sendJsonPost(url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The teacher is notified only after the server accepts the answer.
                sendQuickAnswerIrc();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Reopens the tap guard so the student can try again while the round is still
                // open.
                mIsClick = false;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mIsClick = false;
            }
        });
    }

    /**
     * 通知老师已经抢答 IRC
     */
    public void sendQuickAnswerIrc() {
        mSubPlugin.sendPeerMessage("给教师端发送已抢答IRC：", SendMsgToTeacher.sendQuickAnswerIrc());
    }

    /**
     * Returns null for an empty title. Otherwise it draws white 17dp text, horizontally centered,
     * and pins it to the left edge (x=0) when the text is wider than the bitmap.
     */
    private Bitmap createTitleBitmap(int bitmapWidth, int bitmapHeight, String title) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(title)) {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(17));
            paint.setTextAlign(Paint.Align.LEFT);
            // 设置标题字体
            Typeface font = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (font != null) {
                paint.setTypeface(font);
            }
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            int x = Math.max((bitmapWidth - bounds.width()) / 2, 0);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Baseline that centers the text vertically. For height 60, ascent -16 and descent 4:
            // (60 - 20) / 2 + 16 = 36.
            int dy = (bitmapHeight - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            canvas.drawText(title, x, dy, paint);
        }
        return bitmap;
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }
}
