/*
 * Runs the treasure-chest popup shown over the live video: a chest animation shakes until the user
 * taps it or an auto-open delay fires, and then plays an opening sequence. If a card URL was set,
 * the sequence is a card-draw animation followed by a level-specific reveal that swaps in the
 * downloaded card image and a drawn "+gold" bitmap; otherwise a looping coin animation plays under
 * a close countdown. An untouched chest shrinks to the bottom after a timer, and video-scale
 * callbacks keep the small chest in place. The flags isShaking and isSmall, the two timers and
 * cardLocalPath are shared across these steps. closeBox tears everything down and tells the
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.AdaptationLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 宝箱弹框
 *
 */
public class TreasureBoxBasePager extends LiveBasePager implements LiveVideoScale.LiveVideoScaleCall {
    /**
     * Volume multipliers handed to the sound pool: background, foreground and full. Every
     * playMusic path starts from the foreground value, and isBackgroundState overrides it with
     * zero.
     */
    public static float SOUND_VOLUME_BG = 0.3f;// 音频音量比例
    public static float SOUND_VOLUME_FRONT = 0.6f;// 音频音量比例
    public static float SOUND_VOLUME_NORMAL = 1f;// 音频音量比例
    /**
     * Created lazily by the first playMusic call. releaseSoundRes sets it back to null, so a later
     * call builds a new one.
     */
    protected SoundPoolHelper soundPoolHelper;
    public RelativeLayout boxParentView;//点击宝箱布局
    public TextView tvTreasureWarning;  //点击提示语 即 温馨提示
    public TextView tvCountDown;
    /**
     * This view is also the chest that boxShrinkSmallAnimation shrinks and that resetBox and the
     * video-scale callbacks move once it is small.
     */
    public LottieAnimationView treasureShakingLottie;   //摇晃宝箱lottie
    public LottieAnimationView treasureOpenLottie;      //开启宝箱lottie
    public LottieAnimationView treasureExtractCardLottie;  //抽取卡牌lottie


    /**
     * Used in place of shakLottiePath whenever hasCard is false. Every folder prefix here is
     * joined with "data.json" and "images" to build a LottieEffectInfo.
     */
    public String oldShakLottiePath = "live_business_treasure_chest/shaking/";             //摇晃宝箱路径(旧)
    public String openLottiePath = "live_business_treasure_chest/open/";         //开启宝箱路径（旧)
    /**
     * Base folder for the reveal animations: getOpenCardPath appends a per-level subfolder, and
     * showLoadCardFailAnimation appends nocard_reward/.
     */
    public String openCardLottiePath = "live_business_treasure_chest/";                     //开启宝箱有卡片路径
    public String shakLottiePath = "live_business_treasure_chest/box_reward/";             //摇晃宝箱路径
    public String extractCardLottiePath = "live_business_treasure_chest/open_reward/";     //抽取卡牌路径

    public TreasureChestListener mTreasureChestListener;
    /**
     * While true, playMusic starts sounds at volume 0 instead of the chosen ratio.
     */
    public boolean isBackgroundState = false;                            //是否处于后台
    public LiveGetInfo mGetInfo;                                         //视频信息
    public int goldNum;                                                  //金币数
    public String clickTip;                                              //提示语
    public String message;
    public boolean downloadTimeOut = false;
    /**
     * Counts repeats of the looping failure animation while the card image is still missing.
     * Reaching 9 ends the wait. It is reset to 0 each time the failure animation is entered.
     */
    public int failLottieCount = 0;
    /**
     * Fires once after smallCDTime ms to shrink the chest. It is created once and restarted on
     * later registrations, and closeBox sets it back to null.
     */
    public CountDownTimer smallCountDownTimer;
    private long smallCDTime = 5000L;
    /**
     * Drives the "auto close" text during the coin-only open and closes the box when it finishes.
     */
    public CountDownTimer openAnimaDownTimer;
    private long openCDTime = 5000L;
    /**
     * Chooses between the card chest and the older coin chest: it sets the shaking asset folder,
     * the scale, whether the animation loops, the reward sound, and the small-size geometry.
     */
    public boolean hasCard = false;
    public boolean isMastermind = false;
    public File cardFile;
    public String cardLocalPath;

    /**
     * True once the chest has shrunk to its corner. resetBox and onVideoScaleUpdate only move the
     * chest while this is set.
     */
    public boolean isSmall = false;//宝箱是否缩小
    /**
     * Guards downLoadPicture so only one download runs at a time. Both download callbacks clear
     * it, and so does showLoadCardFailAnimation.
     */
    public boolean isDownloading = false;//卡片是否正在下载
    /**
     * Read by the shaking end listener to decide whether the card chest replays. Tapping,
     * auto-open, the shrink timer and closeBox all set it to false.
     */
    public boolean isShaking = true; //宝箱摇晃动画是否正在播
    public LiveHttpAction liveHttpAction;
    private float inclassTranslationX1 = -1;
    private float inTrainingTranslationX1 = -1;
    public ViewGroup containerView;

    /**
     * A non-empty value makes the open path play the card draw instead of the coin animation,
     * whether or not the download has finished.
     */
    public String cardURL;
    /**
     * 0, 1 and 2 select the normal, high and rare reveal folders and the image names that are
     * replaced. Any other value uses the level-0 folder and replaces no images.
     */
    public int cardLevel;
    public String cardName;
    /**
     * When true, startShowAnima schedules autoOpenRunnable after autoOpenTime ms, and the shrink
     * countdown is not registered.
     */
    private boolean autoOpenCard = false;
    private int autoOpenTime = 5000;
    private Runnable autoOpenRunnable;
    /**
     * Translation X captured when a video scale starts (startTr) and the target computed for it
     * (endTr). onVideoScaleUpdate interpolates between the two.
     */
    float startTr = 0;
    float endTr = 0;
    /**
     * Pending close posted by setAutoClose. closeBox and onDestroy remove it from the handler.
     */
    Runnable autoClose;

    /**
     * @param context
     * @param getInfo
     * @param goldNum  金币数
     * @param tipText  提示
     * @param message
     * @param hasCard
     * @param mastermind
     * @param smallCountDownTimer
     * @param containerView
     * @param openLottiePath
     * @param shakLottiePath
     */
    public TreasureBoxBasePager(Context context, LiveGetInfo getInfo, int goldNum, String tipText, String message, boolean hasCard,
                                boolean mastermind, long smallCountDownTimer, ViewGroup containerView, String openLottiePath, String shakLottiePath,
                                TreasureChestListener treasureChestListener) {
        // Despite its name, smallCountDownTimer is a duration in ms stored into smallCDTime. Null
        // or empty Lottie paths keep the default folders. initView runs last, so mView exists as
        // soon as the object is built, and setViewColor can be called before the pager is shown.
        super(context, false);

        this.mGetInfo = getInfo;
        this.goldNum = goldNum;
        this.clickTip = tipText;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = mastermind;
        this.smallCDTime = smallCountDownTimer;
        this.containerView = containerView;
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        if (!TextUtils.isEmpty(shakLottiePath)) {
            this.shakLottiePath = shakLottiePath;
        }
        mTreasureChestListener = treasureChestListener;
        // All log lines from this pager go to a log file opened under this tag.
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
    }

    /**
     * Same as the first constructor, but leaves containerView null.
     */
    public TreasureBoxBasePager(Context context, LiveGetInfo getInfo, int goldNum, String tipText, String message, boolean hasCard,
                                boolean mastermind, long smallCountDownTimer, String openLottiePath, String shakLottiePath,
                                TreasureChestListener treasureChestListener) {
        super(context, false);

        this.mGetInfo = getInfo;
        this.goldNum = goldNum;
        this.clickTip = tipText;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = mastermind;
        this.smallCDTime = smallCountDownTimer;
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        if (!TextUtils.isEmpty(shakLottiePath)) {
            this.shakLottiePath = shakLottiePath;
        }
        mTreasureChestListener = treasureChestListener;
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
    }

    /**
     * Keeps the default shrink delay of 5000 ms and the default asset folders, and leaves
     * autoOpenCard off.
     */
    public TreasureBoxBasePager(Context context, LiveGetInfo getInfo, int goldNum, String tipText, String message,
                                boolean hasCard, boolean mastermind, TreasureChestListener treasureChestListener) {
        super(context, false);
        autoOpenCard = false;
        this.mGetInfo = getInfo;
        this.goldNum = goldNum;
        this.clickTip = tipText;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = mastermind;
        mTreasureChestListener = treasureChestListener;
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the root view's own layout_ attributes are ignored until
        // a container attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_treasure_chest_base_pager, null);
        boxParentView = (RelativeLayout) view.findViewById(R.id.rl_box_parent);
        tvCountDown = view.findViewById(R.id.tv_treasure_base_count_down);
        tvTreasureWarning = view.findViewById(R.id.tv_treasure_base_warning);
        treasureShakingLottie = view.findViewById(R.id.treasure_base_shak_lottie_view);
        treasureExtractCardLottie = view.findViewById(R.id.treasure_base_extract_card_lottie_view);
        treasureOpenLottie = view.findViewById(R.id.treasure_base_open_lottie_view);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Asks PictureDownloadUtil to clear its stored pictures before this box downloads its own
        // card image.
        PictureDownloadUtil.clearPicture(mContext);
    }

    @Override
    public void initListener() {
        // Registers for video scale start, update and end callbacks. onDestroy unregisters, so the
        // scale source does not keep calling a destroyed pager.
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.regLiveVideoScaleCall(this);
        }
    }

    /**
     * Only takes effect if called before startShowAnima, which reads the flag to decide between
     * auto-open and the shrink countdown.
     */
    public void setAutoOpenCard(boolean autoOpenCard) {
        this.autoOpenCard = autoOpenCard;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    /**
     * The parent margin is reset first so the shaking chest and any later shrink are positioned
     * against the current video layout.
     */
    public void startShowAnima() {
        resetBoxParentLayout();
        showBoxShakingAnimation();
        if (autoOpenCard) {
            setAutoOpen(autoOpenTime);
        }
    }

    /**
     * Runs the same open steps as a tap, without the analytics click. For example, autoOpenTime
     * 5000 opens the chest 5 s after startShowAnima unless a tap or onDestroy removes the runnable
     * first.
     */
    private void setAutoOpen(long autoOpenTime) {
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                isShaking = false;
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.openTreasureChest();
                }
                isSmall = false;
                if (!TextUtils.isEmpty(cardURL)) {
                    extractCardAnimation();
                } else {
                    openOldBoxAnimation();
                }
            }
        };
        mainHandler.postDelayed(autoOpenRunnable, autoOpenTime);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void setSmallCDTime(long smallCDTime) {
        this.smallCDTime = smallCDTime;
    }

    public void setOpenCDTime(long openCDTime) {
        this.openCDTime = openCDTime;
    }

    public void setShakLottiePath(String shakLottiePath) {
        this.shakLottiePath = shakLottiePath;
    }

    public void setOpenLottiePath(String openLottiePath) {
        this.openLottiePath = openLottiePath;
    }

    /**
     * Starts the download immediately, so the image can arrive during the shaking and card-draw
     * animations. From this point the open path takes the card branch.
     */
    public void setCardURL(String url) {
        cardURL = url;
        downLoadPicture(url);
    }

    public void setCardLevel(int level) {
        this.cardLevel = level;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * 下载图片
     *
     * @param cardURL
     */
    private void downLoadPicture(String cardURL) {
        // Does nothing while a download is running, when the URL is empty, or once a local path
        // has been stored. The request always uses the cardURL field.
        if (!isDownloading && !TextUtils.isEmpty(cardURL)) {
            if (TextUtils.isEmpty(cardLocalPath)) { //未下载图片
                isDownloading = true;
                PictureDownloadUtil.downloadPicture(mContext, this.cardURL, new PictureDownloadUtil.DownloadListener() {
                    @Override
                    public void onLoadSuccess(String localPath) {
                        // A failure leaves cardLocalPath empty. On its next repeat, the failure
                        // animation reads that as "retry the download".
                        isDownloading = false;
                        cardLocalPath = localPath;
                    }

                    @Override
                    public void onLoadFailed() {
                        isDownloading = false;
                        cardLocalPath = "";
                    }
                });
            }
        }
    }

    /**
     * 显示宝箱摇晃动画
     */
    public void showBoxShakingAnimation() {
        isShaking = true;
        isSmall = false;
        // Dims the whole pager with a semi-transparent black backdrop (alpha 0x4d out of 0xff).
        // The shrink timer later clears it with null.
        setViewColor("#4d000000");

        if (TextUtils.isEmpty(clickTip)) {
            // A null or empty tip is replaced with a default prompt telling the user to tap the
            // chest for gold.
            clickTip = "点击宝箱，获取金币";
        }
        tvTreasureWarning.setText(clickTip); //提示语设置温馨提示内容

        // The folder depends on hasCard, not on cardURL, so a card chest can still open the coin
        // way if no URL was set.
        String lottiePath = shakLottiePath;
        if (!hasCard) {
            lottiePath = oldShakLottiePath;
        }
        String jsonFileName = lottiePath + "data.json";
        String imageFileName = lottiePath + "images";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageFileName, jsonFileName);
        // The second argument is Lottie's cache key for the parsed composition, so each distinct
        // folder gets its own cache entry.
        treasureShakingLottie.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), lottiePath);
        // Loads each image layer from the assets folder that matches the JSON just set.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.
                        fetchBitmapFromAssets(treasureShakingLottie, lottieImageAsset.getFileName(),
                                lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);

            }
        };
        treasureShakingLottie.setImageAssetDelegate(imageAssetDelegate);
        treasureShakingLottie.setVisibility(View.VISIBLE);

        // The card chest goes through scaleLottieView, which skips half-body and triple-group
        // layouts. The coin chest is always scaled by 1.23.
        if (hasCard) {
            scaleLottieView(treasureShakingLottie, 1.4f);
        } else {
            treasureShakingLottie.setScale(1.23f);
        }
        treasureShakingLottie.useHardwareAcceleration(true);   //硬件加速
        if (!hasCard) {
            // Only the coin chest loops through Lottie. The card chest instead restarts from its
            // midpoint in the end listener below.
            treasureShakingLottie.setRepeatCount(LottieDrawable.INFINITE);   //仅原有宝箱需要循环播放
        }
        // Cancels a pending auto-open first, so the chest cannot be opened a second time by the
        // runnable after a tap.
        treasureShakingLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoOpenCard) {
                    if (autoOpenRunnable != null) {
                        mainHandler.removeCallbacks(autoOpenRunnable);
                    }
                }
                isShaking = false;
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.openTreasureChest();
                }
                isSmall = false;
                // The branch depends only on whether a URL was set. A failed or unfinished
                // download is dealt with later, in openCardGameAnimation.
                if (!TextUtils.isEmpty(cardURL)) {
                    extractCardAnimation();
                } else {
                    openOldBoxAnimation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        treasureShakingLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While the card chest is still shaking, each finished run restarts playback and
                // jumps to progress 0.5, so only the second half repeats. Once isShaking is false,
                // the animation stops at its end.
                if (hasCard && isShaking) {
                    treasureShakingLottie.playAnimation();
                    treasureShakingLottie.setProgress(0.5f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The reward sound plays only for the card chest, at the foreground volume without
        // looping.
        if (hasCard) {
            playMusic(R.raw.live_business_treasure_box_reward, false); //播放动画
        }
        treasureShakingLottie.playAnimation();//播放动画
        // In auto-open mode the chest never shrinks. The delayed open replaces the timer.
        if (!autoOpenCard) {
            registerSmallCountDown();
        }
    }


    /**
     * 注册缩小延时
     */
    public void registerSmallCountDown() {
        // The timer is built once with the smallCDTime current at that moment. A later
        // setSmallCDTime only applies after closeBox sets the field back to null.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(smallCDTime, 1000) {

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // Stops the card chest's replay loop and removes the backdrop before
                    // shrinking.
                    isShaking = false;
                    setViewColor(null);
                    boxShrinkSmallAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 宝箱缩小至底部动画
     */
    public void boxShrinkSmallAnimation() {
        // Marks the chest as small and hides the tip before animating. The card chest also gets a
        // fixed 145x125 dp frame and a static image in place of its Lottie frames.
        resetBoxParentLayout();
        isSmall = true;
        tvTreasureWarning.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();

        // The chest size and edge gap in dp that are used to park it. The card chest uses 40 and
        // 8, the coin chest 48 and 4.
        int bigSizeDP = 48;   //宝箱直径 dp
        int bottomMarginDP = 4;
        if (hasCard) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) treasureShakingLottie.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(145);
            layoutParams.height = XesDensityUtils.dp2px(125);
            treasureShakingLottie.setLayoutParams(layoutParams);
            treasureShakingLottie.setImageResource(R.drawable.live_business_treasure_box_bg);
            bigSizeDP = 40;
            bottomMarginDP = 8;
        }
        // For the coin chest the target scale is 165 dp divided by the video height (screen height
        // minus twice y2). For example, density 3 gives 495 px, and a 1080 px screen with y2 of 0
        // gives about 0.458. The card chest uses 40/145, about 0.276, so its 145 dp frame ends
        // about 40 dp wide.
        float afterScaleSize = XesDensityUtils.dp2px(165) * 1f / (XesScreenUtils.getScreenHeight() - LiveVideoPoint.getInstance().y2 * 2);
        if (hasCard) {
            afterScaleSize = (float) 40 / 145;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleX", 1f, afterScaleSize);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleY", 1f, afterScaleSize);

        // Half the width to the right of the parent's left margin, minus half the chest and its
        // gap. For example, a 2400 px screen with margin 0, density 3 and the coin chest gives
        // 1200 − dp2px(24 + 4) = 1200 − 84 = 1116 px. The right margin is then subtracted in full
        // or in half.
        int tempTranslationX = (getScreenWidth() - getLeftMargin()) / 2 - XesDensityUtils.dp2px(bigSizeDP / 2 + bottomMarginDP);
        if (mGetInfo.isTripleGroupClass() || isHalfBodyLiveState()) {
            tempTranslationX = tempTranslationX - BusinessLiveUtil.getRightMargin(mGetInfo);
        } else if (!isHalfBodyLiveState()) {
            int offset = BusinessLiveUtil.getRightMargin(mGetInfo) / 2;
            tempTranslationX = tempTranslationX - offset;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(treasureShakingLottie, "translationX", 0, tempTranslationX);

        // The vertical shift of 15 dp, or 50 dp on a pad, is applied at once rather than animated,
        // and adds to any translation already set.
        float tempTranslationY = treasureShakingLottie.getTranslationY() + XesDensityUtils.dp2px(15f);
        if (LiveVideoPoint.getInstance().isPad()) {
            float offset = XesDensityUtils.dp2px(50f);
            LiveVideoPoint point = LiveVideoPoint.getInstance();
            tempTranslationY = treasureShakingLottie.getTranslationY() + offset;
        }
        treasureShakingLottie.setTranslationY(tempTranslationY);

        // The lone translation passed to playSequentially has no predecessor, so all three
        // animators start together and run for the 1000 ms duration.
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(scaleX, scaleY);
        finalSet.playSequentially(translationX);
        finalSet.setDuration(1000);
        finalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Posts an InteractionFinishNotice with 0 on the default EventBus once the chest
                // has reached its corner.
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        finalSet.start();
    }

    /**
     * 原有宝箱开启动画
     */
    public void openOldBoxAnimation() {
        // Cancels the shrink timer so the chest cannot shrink during the opening. The open
        // countdown then becomes the close path for this branch.
        treasureOpenLottie.setScale(1.23f);
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        registerOpenCountDown(tvCountDown);
        treasureShakingLottie.setClickable(false);// 摇晃动画不可点击
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();// 摇晃动画停止
        playMusic(com.evrirex.parentsmeeting.modules.livevideo.R.raw.box_open, false);// 开启宝箱
        tvTreasureWarning.setVisibility(View.VISIBLE);
        tvTreasureWarning.setText("");
        // This local shadows the message field and holds only the gold count, for example "30".
        // The count is coloured yellow between the fixed Chinese text before and after it.
        String message = goldNum + "";
        SpannableString ss = new SpannableString(message);
        ForegroundColorSpan yellow = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE666));
        ss.setSpan(yellow, 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTreasureWarning.append("恭喜你抽到 ");
        tvTreasureWarning.append(ss);
        tvTreasureWarning.append(" 金币!");
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String jsonFileName = openLottiePath + "data.json";
        String imageFileName = openLottiePath + "images";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageFileName, jsonFileName);
        // The cache key includes the gold count, so chests with different amounts do not share a
        // cached composition.
        treasureOpenLottie.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), openLottiePath + message);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.
                        fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(),
                                lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);

            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageAssetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        treasureShakingLottie.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

            }
        });
        // Loops until the open countdown, started above, calls closeBox.
        treasureOpenLottie.setRepeatCount(LottieDrawable.INFINITE);
        treasureOpenLottie.playAnimation();
    }

    /**
     * 抽取卡牌动画
     */
    public void extractCardAnimation() {
        // No countdown is registered on this path. The box closes only when the reveal ends, or
        // through the failure path.
        scaleLottieView(treasureExtractCardLottie, 1.4f);
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        treasureShakingLottie.setClickable(false);// 摇晃动画不可点击
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();// 摇晃动画停止
        treasureExtractCardLottie.setVisibility(View.VISIBLE);

        String jsonFileName = extractCardLottiePath + "data.json";
        String imageFileName = extractCardLottiePath + "images";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageFileName, jsonFileName);
        treasureExtractCardLottie.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), extractCardLottiePath);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.
                        fetchBitmapFromAssets(treasureExtractCardLottie, lottieImageAsset.getFileName(),
                                lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);

            }
        };
        treasureExtractCardLottie.setImageAssetDelegate(imageAssetDelegate);
        treasureExtractCardLottie.useHardwareAcceleration(true);
        treasureExtractCardLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reveal starts only after the draw animation finishes. The draw view stays
                // visible until the reveal's start listener hides it.
                openCardGameAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        playMusic(R.raw.live_business_treasure_open_reward, false);// 开启宝箱
        treasureExtractCardLottie.playAnimation();
    }

    /**
     * 获取打开卡片动画路径
     *
     * @param cardLevel
     * @return
     */
    public String getOpenCardPath(int cardLevel) {
        // Maps the level to a subfolder: 1 gives high_card_reward/, 2 gives rare_card_reward/, and
        // 0 or any other value gives card_reward/.
        String lottiePath = openCardLottiePath + "card_reward/";
        switch (cardLevel) {
            case 0:
                lottiePath = openCardLottiePath + "card_reward/";
                break;
            case 1:
                lottiePath = openCardLottiePath + "high_card_reward/";
                break;
            case 2:
                lottiePath = openCardLottiePath + "rare_card_reward/";
                break;
        }
        return lottiePath;
    }


    /**
     * 打开卡牌动画
     */
    public void openCardGameAnimation() {
        // Hides the countdown and tip text, then decides from disk whether the image has arrived.
        // If cardLocalPath is empty, cardFile keeps whatever it held before, initially null.
        scaleLottieView(treasureOpenLottie, 1.4f);
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        tvCountDown.setVisibility(View.GONE);
        tvTreasureWarning.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(cardLocalPath)) {
            cardFile = new File(cardLocalPath);
        }
        if (cardFile != null && cardFile.exists()) {
            showCardLevelAnimation();
        } else {
            // Resets the retry counter so the failure loop always allows 9 repeats from this
            // point.
            failLottieCount = 0;
            showLoadCardFailAnimation();
        }
    }

    /**
     * 显示卡牌动画
     */
    private void showCardLevelAnimation() {
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String lottiePath = getOpenCardPath(cardLevel);
        String jsonFileName = lottiePath + "data.json";
        String imageFileName = lottiePath + "images";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageFileName, jsonFileName);
        // The cache key combines the folder, gold, level and card name. For example, 30 gold at
        // level 1 for a card named "A" gives ".../high_card_reward/30_1A".
        treasureOpenLottie.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), lottiePath + goldNum + "_" + cardLevel + cardName);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Swaps specific image layers by name. The card slot (img_3 at level 0, img_12 at
                // levels 1 and 2) gets the downloaded image, and the gold slot (img_8 or img_22)
                // gets a drawn "+N". The companion layer (img_7 or img_21) gets no bitmap when
                // gold is 0 or less. Every other name, or a missing card file, falls through to
                // the asset loader.
                String imageName = lottieImageAsset.getFileName();
                if (cardLevel == 0) {
                    if (imageName.equals("img_3.png")) {
                        if (cardFile != null && cardFile.exists()) {
                            // Prefers the stored download path and falls back to the File's
                            // absolute path when the stored path has been cleared.
                            String filePath = TextUtils.isEmpty(cardLocalPath) ? cardFile.getAbsolutePath() : cardLocalPath;
                            if (!TextUtils.isEmpty(filePath)) {
                                return openLocalImage(filePath, lottieImageAsset.getWidth(), lottieImageAsset.getHeight());
                            }
                        }
                    }

                    if (imageName.equals("img_8.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        // The asset at imageFileName + "/img_8.png" supplies only the size. The
                        // text, for example "+30", is drawn in yellow on a transparent bitmap of
                        // that size.
                        return createMsgBitmap("+" + goldNum, imageFileName + "/img_8.png", Color.parseColor("#FFFFE32E"));
                    }
                    if (imageName.equals("img_7.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 1) {
                    if (imageName.equals("img_12.png")) {
                        if (cardFile != null && cardFile.exists()) {
                            String filePath = TextUtils.isEmpty(cardLocalPath) ? cardFile.getAbsolutePath() : cardLocalPath;
                            if (!TextUtils.isEmpty(filePath)) {
                                return openLocalImage(filePath, lottieImageAsset.getWidth(), lottieImageAsset.getHeight());
                            }
                        }
                    }
                    if (imageName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, imageFileName + "/img_22.png", Color.parseColor("#FFFFE32E"));
                    }
                    if (imageName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 2) {
                    if (imageName.equals("img_12.png")) {
                        if (cardFile != null && cardFile.exists()) {
                            String filePath = TextUtils.isEmpty(cardLocalPath) ? cardFile.getAbsolutePath() : cardLocalPath;
                            if (!TextUtils.isEmpty(filePath)) {
                                return openLocalImage(filePath, lottieImageAsset.getWidth(), lottieImageAsset.getHeight());
                            }
                        }
                    }
                    if (imageName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, imageFileName + "/img_22.png", Color.parseColor("#FFFFE32E"));
                    }
                    if (imageName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                }
                return lottieEffectInfo.
                        fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(),
                                lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);

            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageAssetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the draw animation only when the reveal actually starts, so no empty frame
                // shows between the two.
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Gold is credited before closeBox, which is the only close path once a reveal is
                // under way.
                updateAchievementGold();
                closeBox();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        playMusic(R.raw.live_business_treasure_card_reward, false); //播放动画
        // Plays once so that onAnimationEnd fires. Without it, the credit-and-close step in the
        // end listener would never run.
        treasureOpenLottie.setRepeatCount(0);
        treasureOpenLottie.playAnimation();
    }

    /**
     * 显示卡牌下载失败动画
     */
    private void showLoadCardFailAnimation() {
        treasureOpenLottie.setVisibility(View.VISIBLE);
        // Used only as the Lottie cache key. The JSON and images come from the nocard_reward
        // folder.
        String lottiePath2 = "live_business_treasure_chest/fail";
        String jsonFileName2 = openCardLottiePath + "nocard_reward/data.json";
        String imageFileName2 = openCardLottiePath + "nocard_reward/images";
        LottieEffectInfo lottieEffectInfo2 = new LottieEffectInfo(imageFileName2, jsonFileName2);
        treasureOpenLottie.setAnimationFromJson(lottieEffectInfo2.getJsonStrFromAssets(mContext), lottiePath2);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        ImageAssetDelegate imageAssetDelegate2 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo2.
                        fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(),
                                lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);

            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageAssetDelegate2);
        treasureOpenLottie.useHardwareAcceleration(true);   //硬件加速
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each loop of the waiting animation checks the download. With no path yet,
                // repeats 1 to 8 retry downLoadPicture, and repeat 9 stops the animation, shows a
                // toast, credits gold and closes after 2000 ms. With a path, an existing file
                // switches to the reveal, and a missing one clears the path and downloads again.
                failLottieCount++;
                if (TextUtils.isEmpty(cardLocalPath)) {
                    if (failLottieCount >= 9) {
                        treasureOpenLottie.cancelAnimation();
                        treasureOpenLottie.setVisibility(View.GONE);
                        showToast("资源加载失败");
                        updateAchievementGold();//领取金币
                        if (mLogtf != null) {
                            mLogtf.d("TreasureBoxBasePager : download card file failed!");
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeBox();
                            }
                        }, 2000);
                    } else {
                        // This is a no-op while isDownloading is still true, so at most one
                        // download runs while the loop keeps counting.
                        downLoadPicture(cardURL);
                    }
                } else {
                    cardFile = new File(cardLocalPath);
                    if (cardFile != null && cardFile.exists()) {
                        treasureOpenLottie.cancelAnimation();
                        showCardLevelAnimation();
                    } else {
                        cardLocalPath = "";
                        downLoadPicture(cardURL);
                    }
                }
            }
        });
        treasureOpenLottie.setRepeatCount(LottieDrawable.INFINITE);
        treasureOpenLottie.playAnimation();
        // Clearing the flag lets the first repeat's downLoadPicture start a new request, even if
        // an earlier one has not reported back yet.
        isDownloading = false;
    }

    /**
     * 注册开启宝箱延时
     *
     * @param tvCountDown
     */
    public void registerOpenCountDown(final TextView tvCountDown) {
        // Each tick shows whole seconds left plus one. With openCDTime 5000, the first tick gets
        // about 4999 ms, which gives 4 and displays "5s…". The TextView is captured when the timer
        // is first built, and later calls restart that same instance.
        if (openAnimaDownTimer == null) {
            openAnimaDownTimer = new CountDownTimer(openCDTime, 1000) {

                @Override
                public void onTick(long l) {
                    int time = (int) (l / 1000);
                    mLogtf.d("onTick=" + time);
                    if (tvCountDown != null) {
                        tvCountDown.setText(String.format(Locale.CHINA, "%ds后自动关闭", time + 1));
                    }
                }

                @Override
                public void onFinish() {
                    updateAchievementGold();//领取金币
                    closeBox();
                }
            };
        }
        openAnimaDownTimer.start();
    }


    /**
     * @return >0 宝箱右移； <0 左移
     */
    private int getAnchorWidth() {

        // Half-body UI and triple-group classes get no correction.
        boolean mIsHalfBodyUI = mGetInfo.isHalfBodyUI();
        if (mIsHalfBodyUI || mGetInfo.isTripleGroupClass()) {
            return 0;
        }

        // Read from the same layout params as getLeftMargin, so the result is about half the right
        // margin. For example, width 2400, left 200 and right 300 give 1100 − 950 = 150.
        int leftMargin = 0;
        try {
            if (boxParentView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boxParentView.getLayoutParams();
                leftMargin = layoutParams != null ? layoutParams.leftMargin : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = (getScreenWidth() - getLeftMargin()) / 2;
        int center = (getScreenWidth() - leftMargin - BusinessLiveUtil.getRightMargin(mGetInfo)) / 2;
        return width - center;
    }

    /**
     * The margin comes from LiveVideoPoint. The half-body in-class state uses the frame margin
     * instead.
     */
    public int getRightMargin() {
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        if (isHalfBodyLiveState()) {
            rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        }
        return rightMargin;
    }

    /**
     * Returns 0 when the parent view or its layout params are missing.
     */
    public int getLeftMargin() {
        RelativeLayout.LayoutParams layoutParams = null;
        if (boxParentView != null) {
            layoutParams = (RelativeLayout.LayoutParams) boxParentView.getLayoutParams();
        }
        return layoutParams != null ? layoutParams.leftMargin : 0;
    }

    private int getScreenWidth() {
        return XesScreenUtils.getScreenWidth();
    }

    /**
     * True only for half-body UI in the "in-class" mode. This state drops the parent's left margin
     * and disables scaleLottieView.
     */
    public boolean isHalfBodyLiveState() {
        return isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * 是否是半身直播
     *
     * @return
     */
    private boolean isHalfBodyLive() {
        boolean isUIHalfBody = false;
        if (mGetInfo != null) {
            isUIHalfBody = mGetInfo.isHalfBodyUI();
        }
        return isUIHalfBody;
    }

    public void compatIntraiingLive(int pptCrossAnimWidth) {
        if (treasureShakingLottie != null) {
            treasureShakingLottie.setTranslationX(inTrainingTranslationX1);
        }
    }

    public void compatInclassLive(int pptCrossAnimWidth) {
        if (treasureShakingLottie != null) {
            treasureShakingLottie.setTranslationX(inclassTranslationX1);
        }
    }

    /**
     * Only the small chest is repositioned. Scale and translation are reset to identity first, and
     * the small geometry is then rebuilt from the current margins instead of adding to the old
     * offset.
     */
    public void resetBox() {
        resetBoxParentLayout();
        if (!isSmall) {
            return;
        }
        treasureShakingLottie.setScaleX(1);
        treasureShakingLottie.setScaleY(1);
        treasureShakingLottie.setTranslationX(0);
        int marginRight =  (getScreenWidth() - getLeftMargin()) / 2;   //获取轴心点
        int bigSizeDP = 48;   //宝箱直径 dp
        int leftMargin = 4;
        float afterScaleSize = XesDensityUtils.dp2px(165) * 1f / (XesScreenUtils.getScreenHeight() - LiveVideoPoint.getInstance().y2 * 2);
        if (hasCard) {
            leftMargin = 8;
            afterScaleSize = (float) 40 / 145;
            bigSizeDP = 40;
        }
        // For example, with a 2400 px screen, left margin 0, right margin 300, density 3, the card
        // chest and anchor 150: 1200 − 300 − dp2px(20 + 8) = 84, so 816 + 150 = 966 px.
        int tempTranslationX = marginRight - getRightMargin() - XesDensityUtils.dp2px(bigSizeDP / 2 + leftMargin) + getAnchorWidth();
        treasureShakingLottie.setScaleX(afterScaleSize);
        treasureShakingLottie.setScaleY(afterScaleSize);
        treasureShakingLottie.setTranslationX(tempTranslationX);
    }

    /**
     * Aligns the popup with the video area by using the video's left x, except in the half-body
     * in-class state or on a pad, where the margin is 0.
     */
    public void resetBoxParentLayout() {
        if (boxParentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boxParentView.getLayoutParams();
            layoutParams.leftMargin = (isHalfBodyLiveState() || LiveVideoPoint.getInstance().isPad()) ? 0 : LiveVideoPoint.getInstance().x2;
            boxParentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Skipped for half-body in-class and triple-group layouts, whose views keep their existing
     * scale. AdaptationLottieAnimView instances also receive a second argument of 1.
     */
    public void scaleLottieView(LottieAnimationView lottieView, float scale) {
        if (isHalfBodyLiveState() || mGetInfo.isTripleGroupClass()) {
            return;
        }
        if (lottieView instanceof AdaptationLottieAnimView) {
            ((AdaptationLottieAnimView) lottieView).setScale(scale, 1);
        } else {
            lottieView.setScale(scale);
        }
    }

    /**
     * Null or empty removes the backdrop entirely. Any other value must be a colour string that
     * Color.parseColor accepts.
     */
    public void setViewColor(String backgroundColor) {
        if (mView != null) {
            if (TextUtils.isEmpty(backgroundColor)) {
                mView.setBackground(null);
            } else {
                mView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }

    /**
     * Schedules closeBox after time ms. Calling it again replaces the stored runnable, but the
     * earlier post is not removed.
     */
    public void setAutoClose(long time) {
        autoClose = new Runnable() {
            @Override
            public void run() {
                closeBox();
            }
        };
        mainHandler.postDelayed(autoClose, time);
    }

    /**
     * Timers are cancelled and set to null, so the next register call builds fresh ones with the
     * current durations. Sound and the card file are released before the listener is told with
     * true.
     */
    public void closeBox() {
        isShaking = false;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }

        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
            openAnimaDownTimer = null;
        }

        if (treasureOpenLottie != null) {
            treasureOpenLottie.clearAnimation();
            treasureOpenLottie.setVisibility(View.GONE);
        }
        releaseSoundRes();
        clearCardImage();
        if (autoClose != null) {
            mainHandler.removeCallbacks(autoClose);
            autoClose = null;
        }
        if (mTreasureChestListener != null) {
            mTreasureChestListener.closeTreasureChest(true);
        }
    }

    /**
     * Deletes the downloaded image and clears the path, so a later setCardURL downloads it again.
     */
    private void clearCardImage() {
        if (!TextUtils.isEmpty(cardLocalPath)) {
            File file = new File(cardLocalPath);
            if (file.exists()) {
                file.delete();
            }
            cardLocalPath = "";
        }
    }

    /**
     * Reports goldNum to AchievementStateManager. It is reached from the reveal end, the open
     * countdown, and the failure give-up.
     */
    public void updateAchievementGold() {
        mLogtf.d("updateAchievementGold gold=" + goldNum);
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(goldNum);
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    /**
     * The names are swapped here: box_size is the chest diameter and bottomMarginDP is its edge
     * gap, 40/8 with a card and 48/4 without. The small scale is reapplied, and the current and
     * target translation X are stored for the update callback.
     */
    @Override
    public void onVideoScaleStart(boolean toFullScreen, Animator animator) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boxParentView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;

        float box_size = 40;    //箱子直径
        int bottomMarginDP = 8;
        float afterScaleSize = XesDensityUtils.dp2px(165) * 1f / (XesScreenUtils.getScreenHeight() - LiveVideoPoint.getInstance().y2 * 2);
        if (!hasCard) {
            box_size = 48;
            bottomMarginDP = 4;
            afterScaleSize = XesDensityUtils.dp2px(165) * 1f / (XesScreenUtils.getScreenHeight() - LiveVideoPoint.getInstance().y2 * 2);
        } else {
            afterScaleSize = box_size / 145;
        }
        if (isSmall) {
            treasureShakingLottie.setScaleX(afterScaleSize);
            treasureShakingLottie.setScaleY(afterScaleSize);
        }

        startTr = treasureShakingLottie.getTranslationX();
        //缩小后x轴位置
        int translationX = (getScreenWidth() - getLeftMargin()) / 2 - XesDensityUtils.dp2px(box_size / 2 + bottomMarginDP);
        endTr = translationX - BusinessLiveUtil.getRightMargin(mGetInfo);
    }

    @Override
    public void onVideoScaleUpdate(boolean toFullScreen, ValueAnimator animator) {
        if (!isSmall) {
            return;
        }
        // Linear interpolation by the animation fraction. For example, startTr 1000, endTr 800 and
        // fraction 0.5 give 900.
        treasureShakingLottie.setTranslationX(startTr + (endTr - startTr) * animator.getAnimatedFraction());
    }

    @Override
    public void onVideoScaleEnd(boolean toFullScreen, Animator animator) {

    }


    /**
     * 按缩放比例 2 解码图片文件
     *
     * @param filepath      图片路径
     * @return 解码后的bitmap
     */
    private Bitmap fileToBitmap(String filepath) {
        // An inSampleSize of 2 halves each dimension, so an 800x600 file decodes to 400x300.
        return BitmapFactory.decodeFile(filepath, getBitmapOption(2));
    }

    /**
     * Requests a garbage collection before building the options, marks the bitmap purgeable, and
     * sets the sample factor given.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 将消息内容合成bitmap
     *
     * @param msg        消息内容
     * @return
     */
    public Bitmap createMsgBitmap(String msg, String fileName, int color) {
        // The asset is decoded only for its width and height and is recycled after drawing. The
        // text size is 74% of the height and baseline = (height − (descent − ascent)) / 2 −
        // ascent. For height 100, if ascent were −69 and descent 18, that gives 6 + 69 = 75. It
        // returns null for empty text or any exception.
        try {
            if (!TextUtils.isEmpty(msg)) {
                InputStream assetStream = AssertUtil.open(fileName);
                Bitmap background = BitmapFactory.decodeStream(assetStream);
                assetStream.close();
                int width = background.getWidth();
                int height = background.getHeight();
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(color);
                paint.setTextSize(height * 0.74f);
                paint.setTextAlign(Paint.Align.LEFT);

                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                canvas.drawText(msg, 0, (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent, paint);

                background.recycle();
                return newBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * Decodes the whole file, stretches it without filtering to exactly the asset's width and
     * height, and recycles the original. It returns null if the file cannot be read or decoded.
     */
    public static Bitmap openLocalImage(String filePath, int iconWidth, int iconHeight) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(filePath));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, false);
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * 播放宝箱音乐
     */
    public void playOpenBoxMusic() {
        // Plays entry 9 of soundResArray at the foreground volume, if the array exists and has
        // that entry.
        playMusic(9);
    }

    private void playMusic(int id) {
        playMusic(id, true, false);
    }

    /**
     * Front sounds use 0.6 and other sounds 0.3, and a backgrounded pager forces 0.
     */
    private void playMusic(int rawId, boolean isFront, boolean loop) {
        float volume = SOUND_VOLUME_FRONT;
        if (!isFront) {
            volume = SOUND_VOLUME_BG;
        }
        if (isBackgroundState) {
            volume = 0;
        }
        if (soundResArray != null) {
            // rawId here is an index into soundResArray, not a resource id. An index out of range,
            // or a null array, plays nothing.
            if (rawId < soundResArray.length) {
                if (soundPoolHelper == null) {
                    soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
                }
                soundPoolHelper.playMusic(soundResArray[rawId], volume, loop);
            }
        }
    }

    /**
     * Unlike the overload above, rawId is a resource id and is passed through directly. It always
     * uses the foreground volume unless the pager is backgrounded.
     */
    private void playMusic(int rawId, boolean loop) {
        float volume = SOUND_VOLUME_FRONT;
        if (isBackgroundState) {
            volume = 0;
        }
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(rawId, volume, loop);
    }

    /**
     * Sets the volume to 0 only for resources listed in soundResArray. Sounds started by resource
     * id outside that array are not touched.
     */
    public void pauseMusic() {
        if (soundPoolHelper != null && soundResArray != null) {
            logger.e("======>pauseMusic called");
            for (int i = 0; i < soundResArray.length; i++) {
                soundPoolHelper.setVolume(soundResArray[i], 0);
            }
        }
    }

    public void resumeMusic() {
        logger.e("======>resumeMusic called");
        resumeNormalMusic(false);
    }

    /**
     * With isNormal true, every listed sound returns to full volume. Otherwise war_bg gets the
     * background ratio and all others the foreground ratio.
     */
    public void resumeNormalMusic(boolean isNormal) {
        logger.e("======>resumeNormalMusic called");
        if (soundPoolHelper != null && soundResArray != null) {
            for (int i = 0; i < soundResArray.length; i++) {
                float volume = SOUND_VOLUME_FRONT;
                if (isNormal) {
                    volume = SOUND_VOLUME_NORMAL;
                } else if (soundResArray[i] == com.evrirex.parentsmeeting.modules.livevideo.R.raw.war_bg) {
                    volume = SOUND_VOLUME_BG;
                }
                soundPoolHelper.setVolume(soundResArray[i], volume);
            }
        }
    }

    public void stopMusic(int rawId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(rawId);
        }
    }

    /**
     * Called from closeBox and onDestroy. Playing again afterwards builds a new helper.
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    @Override
    public void showToast(String text) {
        // Primary-school big-class lessons use the large toast style, and all others use the
        // standard toast.
        if (isPrimary()) {
            BigLiveToast.showToast(text, true);
        } else {
            XesToastUtils.showToast(text);
        }
    }

    /**
     * 是否是大班直播小学
     *
     * @return
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Assigned from outside. It serves as the index table for playMusic(int) and as the list
     * adjusted by the pause and resume volume loops. When it is null, all of these do nothing.
     */
    public int[] soundResArray;

    @Override
    public void onDestroy() {
        // Unregisters the scale callbacks, cancels both timers and removes both pending runnables,
        // then releases sound and deletes the card image. Unlike closeBox, it does not notify the
        // listener.
        super.onDestroy();
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.unregLiveVideoScaleCall(this);
        }

        isShaking = false;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
        if (autoOpenRunnable != null) {
            mainHandler.removeCallbacks(autoOpenRunnable);
        }
        if (autoClose != null) {
            mainHandler.removeCallbacks(autoClose);
        }
        releaseSoundRes();
        clearCardImage();
    }

    /**
     * openTreasureChest fires on a tap or auto-open, before the open animation starts.
     * closeTreasureChest fires from closeBox, always with true.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isGoDo);

        void openTreasureChest();
    }
}
