/*
 * Runs one timed race-to-answer round in a live class and shows its outcome. startAnswer plays a
 * "prepared" Lottie animation, reveals a tappable button partway through it and starts a 12-second
 * countdown. A tap posts the race request over HTTP and, on success, sends a notice through the
 * live bll. When the prepared or button animation ends, a looping loading animation and sound take
 * over. startShowResultPage, called from outside or by the countdown on timeout, picks a success
 * or error result window from the student's place in the answer list. From 30% of that animation
 * on, the ranking list or an error text appears; mIsClick, mIsTimeOut and mAnswerUsers carry state
 * between these stages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.QuickRespondResultAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.QuickAnswerEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.common.util.BuryUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoManyPeopleQuickAnswerPager extends LiveBasePager {
    /**
     * 未上台
     */
    private static final int ON_STATE_NOT = 0;
    /**
     * 上台
     */
    private static final int ON_STAGE = 1;
    /**
     * Ranking code sent to the show logs when the student tapped but was not found in the answer
     * list or the list was empty; a found student is reported as index + 1, so index 0 is sent as
     * "1".
     */
    private static final String RANK_NOT = "0";
    /**
     * 未抢答，有人答题
     */
    private static final String RANK_NOT_ANSWER = "5";
    /**
     * 未抢答，没人答题
     */
    private static final String RANK_NOT_PEOPLE_ANSWER = "4";
    /**
     * Lottie image file names, matched by index in the fetchTargetBitMap overrides: some are
     * swapped for text drawn in code, some get a null bitmap, and index 22 also triggers the
     * overlay sizing in getTargetBitmap.
     */
    protected static final String[] IMAGES = {"img_0.png", "img_1.png", "img_2.png", "img_3.png", "img_4.png",
            "img_5.png", "img_6.png", "img_7.png", "img_8.png", "img_9.png",
            "img_10.png", "img_11.png", "img_12.png", "img_13.png", "img_14.png",
            "img_15.png", "img_16.png", "img_17.png", "img_18.png", "img_19.png",
            "img_20.png", "img_21.png", "img_22.png", "img_23.png"};

    /**
     * Never null: empty when getInfo or its id is null.
     */
    private String mLiveId;
    /**
     * Set by startAnswer, and empty when a null id is passed; it is null until the first
     * startAnswer, so logs sent before a round carry null.
     */
    private String mInteractId;
    private QuickAnswerEventHandler mEventHandler;
    private LiveBaseBll mLiveBll;
    private LiveViewAction mLiveViewAction;
    private LiveHttpManager mHttpManager;
    private LiveGetInfo mGetInfo;

    private View mQuickAnswerContainerRl;
    private LottieAnimationView mPreparedLav;
    private LottieAnimationView mQuickAnswerButtonLav;
    private LottieAnimationView mLoadingLav;
    private LottieAnimationView mResultWindowLav;
    private ImageView mCloseIv;

    private View mResultCl;
    private RecyclerView mResultRV;

    private View mErrorRl;
    private TextView mErrorTv;

    private LiveSoundPool mLiveSoundPool;
    private LiveSoundPool.SoundPlayTask mSoundPlayTask;
    private LiveSoundPool.SoundPlayTask mClickSoundPlayTask;

    /**
     * Subscription of the running countdown; stopCountdownTimer disposes it but does not clear the
     * field.
     */
    private Disposable mCountdownDis;

    /**
     * Effect info last installed by initResultLottieView; the result window's image delegate and
     * the success and error overrides read this field when Lottie fetches images.
     */
    private RankLottieEffectInfo mEffectInfo;
    /**
     * Guards against repeat taps within one round: set on the first tap, reset by startAnswer and
     * when the request errors or fails so the student can tap again. It also decides the result
     * branch and the ranking sound.
     */
    private boolean mIsClick;
    /**
     * Answer list from the latest startShowResultPage; the countdown passes this same field back
     * in on timeout.
     */
    private List<IRCAnswerUserEntity> mAnswerUsers;
    /**
     * True only after the countdown completes; showResultPage uses it to pick the timeout text
     * over the empty-list text.
     */
    private boolean mIsTimeOut;
    /**
     * Stored by startAnswer and sent as awardEnergy in the race request body.
     */
    private int awardEnergy;

    public VideoManyPeopleQuickAnswerPager(Context context, QuickAnswerEventHandler eventHandler,
                                           LiveBaseBll liveBll, LiveViewAction liveViewAction,
                                           LiveHttpManager httpManager, LiveGetInfo getInfo) {
        super(context, false);
        this.mLiveBll = liveBll;
        this.mEventHandler = eventHandler;
        this.mLiveViewAction = liveViewAction;
        this.mHttpManager = httpManager;
        this.mGetInfo = getInfo;
        this.mLiveId = getInfo == null || getInfo.getId() == null ? "" : getInfo.getId();
        // The view is built inside the constructor, so every view field is set before any public
        // method can be called.
        mView = initView();
    }

    /**
     * Only logs the close; it changes no views and does not stop the countdown.
     */
    public void receiveClosePage() {
        LightLiveSnoLog.snoCloseQuickAnswerResult(getLiveAndBackDebug(), mInteractId);
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown first keeps its completion from calling startShowResultPage on a
        // destroyed pager; getLiveSoundPool creates a pool if none exists yet, so release always
        // has a pool to act on.
        super.onDestroy();
        stopCountdownTimer();
        getLiveSoundPool().release();
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_quick_answer_pager);
        this.mQuickAnswerContainerRl = view.findViewById(R.id.rl_quick_answer_container);
        this.mResultCl = view.findViewById(R.id.cl_quick_answer_result);
        this.mErrorRl = view.findViewById(R.id.rl_error);
        this.mCloseIv = (ImageView) view.findViewById(R.id.iv_close);
        this.mResultRV = (RecyclerView) view.findViewById(R.id.rc_quick_answer_result);
        this.mErrorTv = (TextView) view.findViewById(R.id.tv_error);

        this.mPreparedLav = (LottieAnimationView) view.findViewById(R.id.lav_prepared);
        this.mPreparedLav.useHardwareAcceleration();
        this.mQuickAnswerButtonLav = (LottieAnimationView) view.findViewById(R.id.lav_quick_answer);
        this.mQuickAnswerButtonLav.useHardwareAcceleration();
        // The button animation runs at double speed once tapped, so its end, which hands off to
        // loading, comes sooner.
        this.mQuickAnswerButtonLav.setSpeed(2f);
        this.mLoadingLav = (LottieAnimationView) view.findViewById(R.id.lav_loading);
        this.mLoadingLav.useHardwareAcceleration();
        this.mResultWindowLav = (LottieAnimationView) view.findViewById(R.id.lav_result_window);
        this.mResultWindowLav.useHardwareAcceleration();

        initLottieView();

        initListener();
        return view;
    }

    private void initLottieView() {
        // The prepared animation drives the first stage. The button is revealed while progress is
        // between 0.40 and 0.45, and the visibility check limits the sound and show logs to the
        // first frame in that window.
        mPreparedLav.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                if (animatedFraction >= 0.4f && animatedFraction <= 0.45f) {
                    int status = mQuickAnswerButtonLav.getVisibility();
                    if (mPreparedLav.getVisibility() == View.VISIBLE && status != View.VISIBLE) {
                        playShowButtonVoice();
                        mQuickAnswerButtonLav.setVisibility(View.VISIBLE);
                        // Logged as 1 when the student is on stage and 0 otherwise.
                        int on_stage = isOnStage() ? ON_STAGE : ON_STATE_NOT;
                        BuryUtil.show(R.string.show_15_16_016, mLiveId, on_stage, mInteractId);
                        LightLiveSnoLog.snoShowQuickAnswer(getLiveAndBackDebug(), mInteractId, isOnStage());
                    }
                }

                // Without a tap the prepared animation runs to its end and moves on to loading by
                // itself.
                if (animatedFraction >= 1f) {
                    mPreparedLav.setVisibility(View.GONE);
                    mQuickAnswerButtonLav.setVisibility(View.GONE);
                    showLoadingPage();
                }
            }
        });
        // After a tap, the end of the button animation does the same hand-off to loading.
        mQuickAnswerButtonLav.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                mPreparedLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });

        // The loading delegate is set once here; the result window's JSON and delegate are
        // replaced for every result.
        initLoadingLottieView();
    }

    private void initLoadingLottieView() {
        // Images of the loading animation are resolved by this effect info, whose override swaps
        // image 4 for the loading title.
        final RankLottieEffectInfo effectInfo = newLoadingEffectInfo();
        mLoadingLav.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return effectInfo.fetchBitmapFromAssets(mResultWindowLav, imgName, id, width, height, mContext);
            }
        });
    }

    /**
     * Stores the effect info before setting the delegate, because the delegate reads mEffectInfo
     * when images are fetched. Old update listeners are removed so a second result does not stack
     * listeners from the first. From 30% progress on, showResultPage is called on every frame and
     * relies on its own checks.
     */
    private void initResultLottieView(final RankLottieEffectInfo effectInfo) {
        mEffectInfo = effectInfo;
        String json = effectInfo.getJsonStrFromAssets(mContext);
        mResultWindowLav.setAnimationFromJson(json, null);
        mResultWindowLav.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return mEffectInfo.fetchBitmapFromAssets(mResultWindowLav, imgName, id, width, height, mContext);
            }
        });
        mResultWindowLav.removeAllUpdateListeners();
        mResultWindowLav.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                if (animatedFraction >= 0.3f) {
                    showResultPage();
                }
            }
        });
    }

    private void initSuccessLottieView() {
        final RankLottieEffectInfo effectInfo = newSuccessEffectInfo();
        initResultLottieView(effectInfo);
    }

    private void initErrorLottieView(final String error) {
        final RankLottieEffectInfo effectInfo = newErrorEffectInfo(error);
        initResultLottieView(effectInfo);
    }

    protected void playPreparedVoice() {
        int res = R.raw.live_business_quick_answer_ready;
        // Non-looping task stored in mSoundPlayTask, which every sound except the click sound
        // overwrites.
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playLoadingVoice() {
        int res = R.raw.live_business_quick_answer_loading;
        // The only task built with true as its third argument; stopLoadingVoice stops it through
        // mSoundPlayTask, so it must run before another sound replaces that field, as
        // startShowResultPage does.
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, true);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void stopLoadingVoice() {
        if (mLiveSoundPool != null) {
            mLiveSoundPool.stop(mSoundPlayTask);
        }
    }

    protected void playShowButtonVoice() {
        int res = R.raw.live_business_quick_answer_show_button;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playClickAnswerBtnVoice() {
        int res = R.raw.live_business_quick_answer_button;
        // Kept in its own field so the click sound never replaces the task that stopLoadingVoice
        // stops.
        mClickSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mClickSoundPlayTask);
    }

    protected void playShowOnRankingVoice() {
        int res = R.raw.live_business_quick_answer_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected void playShowNotOnRankingVoice() {
        int res = R.raw.live_business_quick_answer_not_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(res, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * Creates the pool lazily on first use; onDestroy releases it.
     */
    protected LiveSoundPool getLiveSoundPool() {
        if (mLiveSoundPool == null) {
            mLiveSoundPool = LiveSoundPool.createSoundPool();
        }
        return mLiveSoundPool;
    }

    /**
     * Logs on every call, but it changes views only while the result window is not animating, so a
     * late animation end cannot cover a result that is already playing. It shows the container and
     * hides the result, error and close views before starting the loading animation and sound.
     */
    public void showLoadingPage() {
        LightLiveSnoLog.snoShowLoadingQuickAnswer(getLiveAndBackDebug(), mInteractId);
        if (!mResultWindowLav.isAnimating()) {
            mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
            mResultCl.setVisibility(View.GONE);
            mErrorRl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.GONE);

            mPreparedLav.pauseAnimation();
            mResultWindowLav.setVisibility(View.GONE);
            mLoadingLav.setVisibility(View.VISIBLE);
            mLoadingLav.playAnimation();
            playLoadingVoice();
        }
    }

    private RankLottieEffectInfo newLoadingEffectInfo() {
        // Loading animation assets; image 4 is replaced by the loading title drawn in code, and
        // every other image is read from the assets folder.
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_loading/images",
                "livebusiness_livevideo_many_people/quick_answer_loading/data.json", IMAGES) {

            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String imgName, String id, int w, int h) {
                if (TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[4])) {
                    String title = VideoManyPeopleQuickAnswerPager.this.getString(R.string.video_many_people_quick_answer_result_loading_title);
                    return createTitleBitmap(w, h, title);
                }
                return getBitMapFromAssets(imgName, VideoManyPeopleQuickAnswerPager.this.mContext);
            }
        };
    }

    private RankLottieEffectInfo newSuccessEffectInfo() {
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {

            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String imgName, String id, int w, int h) {
                // Called for its layout work on image 22; the bitmap it returns is discarded.
                VideoManyPeopleQuickAnswerPager.this.getTargetBitmap(VideoManyPeopleQuickAnswerPager.this.mEffectInfo, view, imgName, id, w, h);
                // Images 1, 2, 14 and 15 get a null bitmap in the success window; the error window
                // nulls 12 and 13 instead.
                if (TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[1]) || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[2])
                        || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[14]) || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[15])) {
                    return null;
                }

                // Image 11 carries the success title drawn in code.
                if (TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[11])) {
                    String title = VideoManyPeopleQuickAnswerPager.this.getString(R.string.video_many_people_quick_answer_result_success_title);
                    return createTitleBitmap(w, h, title);
                }
                return getBitMapFromAssets(imgName, VideoManyPeopleQuickAnswerPager.this.mContext);
            }
        };
    }

    private RankLottieEffectInfo newErrorEffectInfo(final String error) {
        // Same asset set as the success window, with image 11 showing the given error text and a
        // different pair of images nulled.
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {

            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String imgName, String id, int w, int h) {
                VideoManyPeopleQuickAnswerPager.this.getTargetBitmap(VideoManyPeopleQuickAnswerPager.this.mEffectInfo, view, imgName, id, w, h);
                if (TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[1]) || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[2])
                        || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[12]) || TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[13])) {
                    return null;
                }

                if (TextUtils.equals(imgName, VideoManyPeopleQuickAnswerPager.IMAGES[11])) {
                    return createTitleBitmap(w, h, error);
                }
                return getBitMapFromAssets(imgName, VideoManyPeopleQuickAnswerPager.this.mContext);
            }
        };
    }

    /**
     * When Lottie asks for image 22, sizes the result panel, error panel and close button from the
     * result window's measured size and position so the overlays line up with the drawn window.
     * Example: a 1000×800 view at y=100 gives a 600×576 result panel with top margin 180, a
     * 600×600 error panel with top margin 220, and a close button with top margin 228. Each of the
     * three views needs MarginLayoutParams, or the cast throws.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo effectInfo, LottieAnimationView view, String imgName, String id, int w, int h) {
        if (TextUtils.equals(imgName, IMAGES[22])) {
            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();

            float lavY = view.getY();
            ViewGroup.MarginLayoutParams cl = (ViewGroup.MarginLayoutParams) mResultCl.getLayoutParams();
            int clW = (int) (width * 0.6);
            cl.width = clW;
            cl.height = (int) (height * 0.72);
            cl.topMargin = (int) (lavY + height * 0.1f);
            mResultCl.setLayoutParams(cl);

            ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) mErrorRl.getLayoutParams();
            rl.width = clW;
            rl.height = (int) (height * 0.75);
            rl.topMargin = (int) (lavY + height * 0.15);
            mErrorRl.setLayoutParams(rl);

            ViewGroup.MarginLayoutParams closeIv = (ViewGroup.MarginLayoutParams) mCloseIv.getLayoutParams();
            closeIv.topMargin = (int) (lavY + height * 0.16);
            closeIv.rightMargin = (int) (view.getX() + width * 0.19);
            mCloseIv.setLayoutParams(closeIv);
        }
        return effectInfo.getBitMapFromAssets(imgName, mContext);
    }

    @Override
    public void initListener() {
        super.initListener();

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeResultPage();
            }
        });

        mQuickAnswerButtonLav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAnswerBtn();
            }
        });

        mPreparedLav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAnswerBtn();
            }
        });

    }

    private void onClickAnswerBtn() {
        if (!mIsClick) {
            // Set before the request is sent, so a second tap while it is in flight sends nothing.
            mIsClick = true;
            BuryUtil.click(R.string.click_15_16_017, mLiveId, mInteractId);
            LightLiveSnoLog.snoClickQuickAnswer(getLiveAndBackDebug(), mInteractId);
            playClickAnswerBtnVoice();
            mQuickAnswerButtonLav.playAnimation();
            requestQuickAnswer();
        }
    }

    /**
     * False when no state controller is provided for this context.
     */
    private boolean isOnStage() {
        VideoManyPeopleStateController controller = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (controller != null) {
            return controller.isMeOnStageState();
        }
        return false;
    }

    /**
     * Shows the outcome of a round; isError is true on timeout or any other failure path the
     * caller chooses. The prepared and loading views are cancelled and hidden even when a result
     * is already showing.
     */
    public void startShowResultPage(List<IRCAnswerUserEntity> answerUsers, boolean isError) {
        // animate().cancel() stops the view property animator; the Lottie loading animation itself
        // is paused further down.
        mPreparedLav.animate().cancel();
        mPreparedLav.setVisibility(View.GONE);
        mLoadingLav.animate().cancel();
        mLoadingLav.setVisibility(View.GONE);

        // Returns once a result window is playing or still visible, so a timeout and a later
        // server result cannot both show a window.
        if (isStartResultPageAnim()) {
            return;
        }

        // On timeout the countdown passes mAnswerUsers itself, so this clear empties it and the
        // result page takes the empty-list path with the timeout text.
        if (mAnswerUsers != null) {
            mAnswerUsers.clear();
        }
        mAnswerUsers = answerUsers;
        mLoadingLav.pauseAnimation();
        mLoadingLav.setVisibility(View.GONE);
        stopLoadingVoice();

        // -1 when the student is absent or the list is empty; see isOnRanking.
        int ranking = isOnRanking(answerUsers);
        String rankingText = RANK_NOT;
        // The error path stops neither the countdown nor sends the result show logs; only the
        // error title is drawn.
        if (isError) {
            int res = R.string.video_many_people_quick_answer_result_error_title;
            initErrorLottieView(getString(res));
        } else {
            // Stops the countdown so its completion cannot replace this result.
            stopCountdownTimer();
            if (mIsClick) {
                // Example: index 0 gives "1". Only indices 0 to 2 get the success window; lower
                // places get the not-ranked title.
                rankingText = ranking + 1 + "";
                if (answerUsers != null && !answerUsers.isEmpty()) {
                    if (ranking >= 0 && ranking <= 2) {
                        initSuccessLottieView();
                    } else if (ranking == -1) {
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                        rankingText = RANK_NOT;
                    } else {
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                    }
                } else {
                    rankingText = RANK_NOT;
                    initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                }
            } else {
                initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                rankingText = answerUsers == null || answerUsers.isEmpty() ? RANK_NOT_PEOPLE_ANSWER : RANK_NOT_ANSWER;
            }
            BuryUtil.show(R.string.show_15_16_018, mLiveId, rankingText, mInteractId);
            LightLiveSnoLog.snoShowQuickAnswerResult(getLiveAndBackDebug(), mInteractId, rankingText);
        }

        // Every path that passes the guard ends by playing the chosen window; its update listener
        // then shows the list or the error page.
        mResultWindowLav.setVisibility(View.VISIBLE);
        mResultWindowLav.playAnimation();
    }

    /**
     * Starts a round: resets the per-round flags, hides the container until loading or a result
     * shows it, plays the prepared animation and sound, and starts the countdown.
     */
    public void startAnswer(String interactionId, int awardEnergy) {
        this.awardEnergy = awardEnergy;
        LightLiveSnoLog.snoReceiveQuickAnswer(getLiveAndBackDebug(), interactionId);
        mIsClick = false;
        mIsTimeOut = false;
        // Stored as empty rather than null, so logs and the request body always get a string.
        mInteractId = interactionId == null ? "" : interactionId;

        mQuickAnswerContainerRl.setVisibility(View.GONE);
        mQuickAnswerButtonLav.setVisibility(View.GONE);
        mLoadingLav.setVisibility(View.GONE);
        mPreparedLav.setVisibility(View.VISIBLE);
        mPreparedLav.playAnimation();

        startCountDownTimer();

        playPreparedVoice();
    }

    /**
     * Closing is handed to the event handler; this pager only stops its countdown.
     */
    public void closeResultPage() {
        stopCountdownTimer();
        mEventHandler.closeQuickAnswerResultView();
    }

    /**
     * 倒计时，结束后按超时展示结果页
     */
    private void startCountDownTimer() {
        // Disposes any countdown already running so a new round never leaves two timers.
        stopCountdownTimer();
        // intervalRange(0, 12, 0, 1, SECONDS) emits 0 to 11 at one-second steps starting at once
        // and completes right after the last one, about 11 seconds after start. observeOn moves
        // the completion to the main thread, where it may touch views.
        final long count = 12;
        mCountdownDis = Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mIsTimeOut = true;
                        startShowResultPage(mAnswerUsers, true);
                    }
                })
                .subscribe();
    }

    private void stopCountdownTimer() {
        if (mCountdownDis != null) {
            mCountdownDis.dispose();
        }
    }

    /**
     * A visible window counts as started even after its animation has ended.
     */
    private boolean isStartResultPageAnim() {
        return mResultWindowLav.isAnimating() || mResultWindowLav.getVisibility() == View.VISIBLE;
    }

    private boolean isShowResultPage() {
        return mResultCl.getVisibility() == View.VISIBLE;
    }

    /**
     * Called on every frame past 30% of the result window. It fills the list and shows the close
     * button, then shows either the error page with a timeout or empty text, or the ranking list
     * with a sound.
     */
    private void showResultPage() {
        if (!isShowResultPage()) {
            List<IRCAnswerUserEntity> answerUsers = mAnswerUsers;
            setResultInfo(answerUsers);
            mCloseIv.setVisibility(View.VISIBLE);

            // mIsTimeOut picks the timeout text over the plain empty text.
            if (answerUsers == null || answerUsers.isEmpty()) {
                int res;
                if (mIsTimeOut) {
                    res = R.string.video_many_people_quick_answer_result_error_text;
                } else {
                    res = R.string.video_many_people_quick_answer_result_empty_text;
                }
                showErrorPage(res);
            } else {
                mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
                mResultCl.setVisibility(View.VISIBLE);
                mErrorRl.setVisibility(View.GONE);
                int ranking = isOnRanking(answerUsers);
                // The ranking sound plays only for a student who tapped and placed in the first
                // three.
                if (mIsClick && ranking >= 0 && ranking <= 2) {
                    playShowOnRankingVoice();
                } else {
                    playShowNotOnRankingVoice();
                }
            }
        }
    }

    /**
     * Builds a new vertical layout manager and adapter for the list on each call.
     */
    private void setResultInfo(List<IRCAnswerUserEntity> answerUsers) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mResultRV.setLayoutManager(linearLayoutManager);
        QuickRespondResultAdapter adapter = new QuickRespondResultAdapter(mContext, answerUsers);
        mResultRV.setAdapter(adapter);
    }

    /**
     * Returns the index of the first entry whose user id equals the student id, or -1 when the
     * list is null or empty, the student id is empty or nothing matches. Null entries and entries
     * with empty ids are skipped. Example: [A, me, B] gives 1, which is logged as "2". mGetInfo
     * must not be null here.
     */
    private int isOnRanking(List<IRCAnswerUserEntity> answerUsers) {
        int ranking = -1;
        String stuId = mGetInfo.getStuId();
        if (answerUsers != null && !answerUsers.isEmpty()) {
            for (int i = 0; i < answerUsers.size(); i++) {
                IRCAnswerUserEntity user = answerUsers.get(i);
                if (user == null) {
                    continue;
                }
                String userId = user.getUserId();
                if (TextUtils.isEmpty(stuId) || TextUtils.isEmpty(userId)) {
                    continue;
                }
                if (userId.equals(stuId)) {
                    ranking = i;
                    break;
                }
            }
        }
        return ranking;
    }

    /**
     * Shows the error panel and its text; it does not hide the result list panel.
     */
    public void showErrorPage(int stringId) {
        mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
        mErrorRl.setVisibility(View.VISIBLE);
        mErrorTv.setText(stringId);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    private void requestQuickAnswer() {
        // The URL comes from properties key 1017 under "raceanswer", falling back to the lecture
        // host plus the race path when that is empty.
        String url = mGetInfo.getProperties(1017, "raceanswer");
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.HOST_LECTUREPIE + "/student/raceanswer";
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Teacher id becomes 0 when it is null or empty.
            int mainTeacherId = mGetInfo.getMainTeacherId() == null || mGetInfo.getMainTeacherId().equals("") ? 0 : Integer.parseInt(mGetInfo.getMainTeacherId());
            // liveId and stuId are parsed as integers; a non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            jsonObject.putOpt("liveId", Integer.valueOf(mLiveId));
            jsonObject.putOpt("interactionId", mInteractId);
            jsonObject.putOpt("stuId", Integer.valueOf(mGetInfo.getStuId()));
            jsonObject.putOpt("teacherId", mainTeacherId);
            jsonObject.putOpt("awardEnergy", awardEnergy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        mHttpManager.sendJsonPost(url, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only a successful request sends the notice; mIsClick stays true, so no further
                // tap is taken this round.
                sendQuickAnswerIrc();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Clearing the flag lets the student tap again after a server error or a network
                // failure.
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
     * Builds a notice with type "528" as a string, status 16 and the student id as id, and hands
     * it to the live bll's sendNoticeToMain.
     */
    public void sendQuickAnswerIrc() {
        try {
            String stuId = mGetInfo.getStuId();
            JSONObject send = new JSONObject();
            send.putOpt("type", String.valueOf(528));
            send.putOpt("status", 16);
            send.putOpt("id", stuId);
            mLiveBll.sendNoticeToMain(send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws text into a w×h bitmap for a Lottie image slot and returns null for empty text. The
     * text is white, 16dp, in the cached font when one is found and the default font otherwise. It
     * is centred horizontally, with x clamped to 0 when the text is wider than the bitmap.
     * Baseline example: h=60, ascent -15, descent 4 gives y = (60 - 19) / 2 + 15 = 35.
     */
    private Bitmap createTitleBitmap(int w, int h, String text) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(text)) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(XesDensityUtils.dp2px(16.0f));
            textPaint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                textPaint.setTypeface(typeface);
            }
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int x = Math.max((w - rect.width()) / 2, 0);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            int y = ((h - (fm.descent - fm.ascent)) / 2 - fm.ascent);
            canvas.drawText(text, x, y, textPaint);
        }
        return bitmap;
    }

    /**
     * Resolves a string resource through the pager's context.
     */
    private String getString(int res) {
        return mContext.getResources().getString(res);
    }
}
