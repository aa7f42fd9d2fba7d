/*
 * Runs a live-class treasure box popup through Lottie animations, sounds and countdown timers,
 * ending in a gold reward and sometimes a collectible card. The box first shakes. A tap or a
 * posted auto-open runnable then leads to the extract-card sequence when cardURL is set, or to the
 * plain gold-opening animation when it is not. If nobody taps, the box shrinks after smallCDTime
 * into a small clickable icon added to the room's ppt region. The card image is downloaded ahead
 * of time into cardLocalPath, and the reveal step swaps it into the card animation's frames,
 * looping a fallback animation and retrying the download while it is missing. Every finished path
 * reaches closeBox, which stops the timers, removes the icon, releases sounds, deletes the card
 * file and notifies the TreasureChestListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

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
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBackBoxListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.AdaptationLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Most state lives in public or protected fields that the click handlers, timers and animation
 * listeners read only when they fire. Setting cardURL, cardLevel, cardName or goldNum before the
 * box is opened therefore changes which animation plays and what it shows. initViews must have
 * bound the views before any animation method runs, because those methods use the view fields
 * without null checks.
 */
public class TreasureBoxBasePager extends BaseLivePluginView {

    private static final String TAG = "TreasureBoxBasePager";
    /**
     * These are the volumes passed to SoundPoolHelper: NORMAL for resumeNormalMusic(true), FRONT
     * for effect sounds and BG for the war_bg_new track. Both playMusic overloads use 0 instead
     * while isBackgroundState is true.
     */
    public static float SOUND_VOLUME_NORMAL = 1F;
    public static float SOUND_VOLUME_FRONT = 0.6F;
    public static float SOUND_VOLUME_BG = 0.3F;
    /**
     * 以前宝箱震动动画
     */
    public String oldShakLottiePath = "live_business_treasure_chest/shaking/";
    /**
     * 新宝箱打开动画
     */
    public String openLottiePath = "live_business_treasure_chest/open/";
    /**
     * 卡片和金币动画 lottie路径
     */
    public String openCardLottiePath = "live_business_treasure_chest/";
    /**
     * 新宝箱震动动画
     */
    public String shakLottiePath = "live_business_treasure_chest/box_reward/";
    /**
     * 新拆卡动画
     */
    public String extractCardLottiePath = "live_business_treasure_chest/open_reward/";

    public RelativeLayout boxParentView;

    public TextView tvCountDown;

    public TextView tvGold;
    public LinearLayout llGoldBg;
    public TextView tvTreasureWarning;

    /**
     * There are three animation views: the shaking box, the card extraction, and the open view.
     * The open view is reused for the gold animation, the card-level reveal and the card-missing
     * fallback.
     */
    public LottieAnimationView treasureShakingLottie;
    public LottieAnimationView treasureExtractCardLottie;
    public LottieAnimationView treasureOpenLottie;

    public LiveHttpAction liveHttpAction;

    public TreasureChestListener mTreasureChestListener;
    /**
     * Each timer is created lazily on first registration and restarted with start() after that, so
     * it keeps the duration it was built with. closeBox sets all three to null, so the next
     * registration builds a new timer with the current smallCDTime, openCDTime or
     * showSmallBoxTime.
     */
    public CountDownTimer smallCountDownTimer;
    public CountDownTimer openAnimaDownTimer;
    public CountDownTimer showSmallBoxDownTimer;
    protected ClassPkBackBoxListener mClassPkBackBoxListener;
    /**
     * When true, every sound started through playMusic plays at volume 0.
     */
    public boolean isBackgroundState = false;
    public boolean downloadTimeOut = false;
    /**
     * Counts loops of the card-missing fallback animation. openCardGameAnimation resets it to 0,
     * and showLoadCardFailAnimation gives up once it reaches 9.
     */
    public int failLottieCount = 0;
    /**
     * 小学生的随机任务宝箱
     */
    public ViewGroup containerView;

    /**
     * 宝箱倒计时
     */
    private long smallCDTime = 5000L;
    /**
     * 开箱动画倒计时
     */
    private long openCDTime = 5000L;

    /**
     * 5 × 60 × 1000 = 300000 ms. This is how long the shrunk icon stays before
     * registerShowSmallBoxCountDown removes it.
     */
    private long showSmallBoxTime = 5L * 60 * 1000;

    /**
     * Selects the card assets, the 1.4 scale and the 145×125 dp small size when true. When false
     * it selects the old box assets, the 1.23 scale and 121×112 dp.
     */
    public boolean hasCard = false;
    public boolean isMastermind = false;
    /**
     * True from the moment the box starts shrinking until it is opened, including while only the
     * small icon is shown.
     */
    public boolean isSmall = false;
    public int goldNum;
    public String clickTip;
    public String message;
    public int cardLevel;
    public String cardName;
    public String cardURL;
    public File cardFile;
    public String cardLocalPath;
    /**
     * Only isShaking gets the initializer true; isDownloading starts at the default false.
     * isShaking keeps the card box's shaking loop replaying. isDownloading stops downLoadPicture
     * from starting a second download while one is in flight.
     */
    public boolean isDownloading, isShaking = true;
    protected ImageView ivSmallBox;
    /**
     * Both offsets start at -1 and are written to the shaking view by compatInclassLive and
     * compatIntraiingLive.
     */
    private float inclassTranslationX1 = -1;
    private float inTrainingTranslationX1 = -1;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;


    /**
     * Sent with every achievement update from updateAchievementGold; it stays 0 unless setMoudleId
     * is called.
     */
    private int moudleId = 0;
    /**
     * The inflated root view; setViewColor dims or clears its background.
     */
    protected View mView;
    /**
     * 配置文件中的id
     */
    protected String levelKey = "commonbox_view";
    protected boolean scaleFlag = true;
    /**
     * The pending auto-open post is kept so that a tap or onDestroy can remove it. autoOpenTime is
     * its delay in milliseconds, 5000 by default.
     */
    private Runnable autoOpenRunnable;
    private boolean autoOpenCard = false;
    private int autoOpenTime = 5000;

    protected SoundPoolHelper soundPoolHelper;
    /**
     * The private playMusic overloads index into this array, and pauseMusic/resumeNormalMusic walk
     * it. While it is null, those calls do nothing.
     */
    public int[] soundResArray;
    protected DLLoggerToDebug dlLoggerToDebug;
    protected SmallBoxView smallBoxView;


    /**
     * This constructor keeps the default asset paths and the 5000 ms shaking time.
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, TreasureChestListener TreasureChestListener) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.mTreasureChestListener = TreasureChestListener;
        // The logger comes from the plugin driver. updateAchievementGold and the open countdown
        // call it without a null check.
        this.dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        // The hook runs last, so anything it does can already read every field set above.
        initListener();
    }

    /**
     * Like the first constructor, but also takes the shaking duration and can override the asset
     * folders.
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, long smallCDTime, String openLottiePath, String shakLottiePathNew, TreasureChestListener TreasureChestListener) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.smallCDTime = smallCDTime;
        // An empty or null path keeps the default folder.
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        // The new shaking path goes to whichever field showBoxShakingAnimation will read for this
        // hasCard value. For example, hasCard == false overrides oldShakLottiePath and leaves
        // shakLottiePath at its default.
        if (!TextUtils.isEmpty(shakLottiePathNew)) {
            if (!hasCard) {
                this.oldShakLottiePath = shakLottiePathNew;
            } else {
                this.shakLottiePath = shakLottiePathNew;
            }
        }
        this.mTreasureChestListener = TreasureChestListener;
        this.dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    /**
     * Same as the previous constructor, but also stores containerView.
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, long smallCDTime, ViewGroup containerView,
                                String openLottiePath, String shakLottiePathNew, TreasureChestListener TreasureChestListener) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.smallCDTime = smallCDTime;
        this.containerView = containerView;
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        if (!TextUtils.isEmpty(shakLottiePathNew)) {
            if (!hasCard) {
                this.oldShakLottiePath = shakLottiePathNew;
            } else {
                this.shakLottiePath = shakLottiePathNew;
            }
        }
        this.mTreasureChestListener = TreasureChestListener;
        this.dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    /**
     * Empty here; every constructor calls it as its last step.
     */
    public void initListener() {

    }

    @Override
    public void initViews() {

        // Binds the views from live_business_treasure_chest_base_pager. This must run before any
        // animation method.
        boxParentView = (RelativeLayout) findViewById(R.id.rl_box_parent);

        tvCountDown = (TextView) findViewById(R.id.tv_treasure_base_count_down);
        tvGold = (TextView) findViewById(R.id.tv_treasure_chest_gold);
        llGoldBg = (LinearLayout) findViewById(R.id.ll_treasure_chest_gold);

        tvTreasureWarning = (TextView) findViewById(R.id.tv_treasure_base_warning);

        treasureShakingLottie = (LottieAnimationView) findViewById(R.id.treasure_base_shak_lottie_view);
        treasureExtractCardLottie = (LottieAnimationView) findViewById(R.id
                .treasure_base_extract_card_lottie_view);
        treasureOpenLottie = (LottieAnimationView) findViewById(R.id.treasure_base_open_lottie_view);
        // mView is the view that setViewColor dims.
        mView = getInflateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_treasure_chest_base_pager;
    }

    @Override
    public void initData() {
        super.initData();
        // Clears earlier card pictures through PictureDownloadUtil before a new download can
        // start.
        PictureDownloadUtil.clearPicture(mContext);
    }

    /**
     * 设置 宝箱动画 是否要自动拆箱
     */
    public void setAutoOpenCard(boolean isAutoOpenCard) {
        autoOpenCard = isAutoOpenCard;
    }

    /**
     * 设置 自动拆箱 时间
     */
    public void setAutoOpenTime(int time) {
        autoOpenTime = time;
    }

    /**
     * Posts the same steps as tapping the shaking box, except click tracking, after startTime ms.
     * The runnable is stored so the tap handler and onDestroy can remove it.
     */
    private void setAutoOpen(long startTime) {
        LiveMainHandler.postDelayed(autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                // 与点击宝箱的处理一样
                isShaking = false;
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.openTreasureChest();
                }
                isSmall = false;
                // A non-empty cardURL sends the box to the card extraction sequence; otherwise
                // only gold is shown.
                if (!TextUtils.isEmpty(cardURL)) {
                    extractCardAnimation();
                } else {
                    openOldBoxAnimation();
                }
            }
        }, startTime);
    }

    /**
     * 外部设置动画加载完成后调用，开启动画播放
     */
    public void startShowAnima() {
        // The shaking starts first, so autoOpenTime is counted from the start of the animation.
        // With auto-open enabled, showBoxShakingAnimation skips the shrink countdown, so the box
        // never shrinks.
        showBoxShakingAnimation();
        if (autoOpenCard) {
            // 动画开始才设置 自动拆箱
            setAutoOpen(autoOpenTime);
        }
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

    public void setLevelKey(String levelKey) {
        this.levelKey = levelKey;
    }

    public void setScaleFlag(boolean scaleFlag) {
        this.scaleFlag = scaleFlag;
    }

    public void setCardURL(String cardURL) {
        // The download starts as soon as the URL is known, so the file may already be on disk by
        // the time the reveal step checks for it.
        this.cardURL = cardURL;
        //预加载图片
        downLoadPicture(cardURL);
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * 下载卡片图片
     */
    private void downLoadPicture(String url) {
        // A download starts only when none is running, a URL is given and no local file path is
        // stored yet. After a failure cardLocalPath is "", so a later call passes this guard again
        // and retries.
        if (!isDownloading) {
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(cardLocalPath)) {
                    isDownloading = true;
                    // The download reads the cardURL field; every caller passes that same value as
                    // url. On success the path is stored for openCardGameAnimation; on failure the
                    // path is set to "".
                    PictureDownloadUtil.downloadPicture(mContext, cardURL, new PictureDownloadUtil
                            .DownloadListener() {
                        @Override
                        public void onLoadSuccess(String localPath) {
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
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    /**
     * 宝箱震动
     */
    public void showBoxShakingAnimation() {
        // Resets the state, because the box may be shown again after shrinking or closing.
        isShaking = true;
        isSmall = false;

        // Dims the page behind the box while it shakes.
        setViewColor("#4d000000");
        // A missing tip gets the default text before it is shown.
        if (TextUtils.isEmpty(clickTip)) {
            clickTip = "点击宝箱，获取金币";
        }
        tvTreasureWarning.setText(clickTip);
        //震动动画使用相同路径
        String shakPath = shakLottiePath;
        // Card boxes use shakLottiePath and boxes without a card use oldShakLottiePath. The
        // constructors route a custom path into the same field.
        if (!hasCard) {
            shakPath = oldShakLottiePath;
        }
        // Each animation folder holds data.json plus an images subfolder. The second argument of
        // setAnimationFromJson is Lottie's cache key, here the folder path.
        String shakAppointDataFilentPath = shakPath + "data.json";
        String shakAppointImageFilePath = shakPath + "images";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(shakAppointImageFilePath, shakAppointDataFilentPath);
        treasureShakingLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), shakPath);
        // Every image the animation asks for is loaded from the same asset folder through
        // LottieEffectInfo, sized to the asset's declared width and height.
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureShakingLottie, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        treasureShakingLottie.setImageAssetDelegate(imageDelegate);
        treasureShakingLottie.setVisibility(VISIBLE);
        // Card boxes are scaled through scaleLottieView so that an AdaptationLottieAnimView also
        // adjusts its coordinates. The old box is scaled directly.
        if (hasCard) {
            // 修改宽高依然 有时候会显示不全；这里使用缩放了 和 配置文件 的 缩放位移方式得到一样的效果
            scaleLottieView(treasureShakingLottie, 1.4f);
        } else {
            treasureShakingLottie.setScale(1.23f);
        }
        treasureShakingLottie.useHardwareAcceleration(true);
        //暂时不对齐lottie 循环最后一帧和第一帧
        if (!hasCard) {
            treasureShakingLottie.setRepeatCount(ValueAnimator.INFINITE);
        }

        treasureShakingLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap removes the pending auto-open post, so the open sequence cannot run a
                // second time.
                if (autoOpenCard && autoOpenRunnable != null) {
                    LiveMainHandler.removeCallbacks(autoOpenRunnable);
                }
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
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //暂时不对齐lottie 循环最后一帧和第一帧
        treasureShakingLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While a card box is still shaking, each end restarts playback and jumps to
                // progress 0.5. The first half therefore plays once, and only the second half
                // loops after that.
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
        // Card boxes play the reward sound as they start shaking; old boxes play nothing here.
        if (hasCard) {
            playMusic(R.raw.live_business_treasure_box_reward, false);
        }


        treasureShakingLottie.playAnimation();
        // Without auto-open, the box shrinks after smallCDTime unless it is tapped first.
        if (!autoOpenCard) {
            // 自动拆箱不注册倒计时
            registerSmallCountDown();
        }
    }

    /**
     * 宝箱震动倒计时
     */
    public void registerSmallCountDown() {
        // smallCDTime is read only when the timer is built. A setSmallCDTime call after the first
        // registration takes effect only after closeBox has cleared the timer.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(smallCDTime, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    isShaking = false;
                    setViewColor(null);
                    boxShrinkSmallAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 宝箱缩小移动
     */
    public void boxShrinkSmallAnimation() {
        // The shaking view stops accepting taps and turns into a static drawable at a fixed size.
        // It is then scaled and moved onto the small icon's spot.
        isSmall = true;
        treasureShakingLottie.setOnClickListener(null);
        tvTreasureWarning.setVisibility(GONE);
        treasureShakingLottie.cancelAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) treasureShakingLottie.getLayoutParams();
        int width;
        int height;
        // resId is saved in a field so the end listener can put the same drawable into the small
        // icon.
        if (hasCard) {
            width = XesDensityUtils.dp2px(145);
            height = XesDensityUtils.dp2px(125);
            resId = R.drawable.live_business_treasure_box_bg;
        } else {
            width = XesDensityUtils.dp2px(121);
            height = XesDensityUtils.dp2px(112);
            resId = R.drawable.live_business_treasure_box_nocard_bg;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        treasureShakingLottie.setLayoutParams(layoutParams);
        treasureShakingLottie.setImageResource(resId);
        // Worked example at density 2 with a card box: width 290, height 250, endWidth 80. That
        // gives scale = 80/290 ≈ 0.276 and smallHeight = (int)(250 × 0.276) = 68.
        int endWidth = XesDensityUtils.dp2px(40);
        smallWidth = endWidth;
        float scale = endWidth * 1.0f / width;
        smallHeight = (int) (height * scale);
        final Point endPoint = getEndPoint(endWidth, smallHeight);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleX", 1.0F, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleY", 1.0F, scale);
        final Rect bounds = new Rect();
        treasureShakingLottie.getHitRect(bounds);
        // Both translations move the box's center onto the target's center. The X target is first
        // shifted left by the live_video rect's left edge. For example, endPoint.x 1000,
        // smallWidth 80, left edge 100, getX 400 and width 290 give 1000 + 40 − 100 − 400 − 145 =
        // 395.
        final float currentY = treasureShakingLottie.getY() + treasureShakingLottie.getHeight() / 2;
        final int currentX = (int) (endPoint.x + smallWidth / 2 - getLeftMargin() - treasureShakingLottie.getX() - treasureShakingLottie.getWidth() / 2);
        final float detaY = endPoint.y + smallHeight / 2 - currentY;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(treasureShakingLottie, "translationX", 0F, currentX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(treasureShakingLottie, "translationY", 0F, detaY);

        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY);  //设置动画
        // Scaling and moving run together for 1000 ms.
        animatorSet.setDuration(1000);
        Animator.AnimatorListener endListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hidden view's scale is reset to 1 so later animations on it are not drawn
                // shrunk.
                treasureShakingLottie.cancelAnimation();
                treasureShakingLottie.setVisibility(GONE);
                treasureShakingLottie.setScaleX(1.0f);
                treasureShakingLottie.setScaleY(1.0f);
                // The icon is built only once. If smallBoxView already exists, the end does
                // nothing more and no listener is told.
                if (smallBoxView == null) {
                    smallBoxView = new SmallBoxView(mContext);
                    ivSmallBox = (ImageView) smallBoxView.findViewById(R.id.iv_small_box);
                    ivSmallBox.setImageResource(resId);
                    Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) ivSmallBox.getLayoutParams();
                    // In pad mode the icon is added inside the ppt region, so its top margin is
                    // taken relative to the ppt rect's top. Otherwise endPoint.y is used as it is.
                    if (null != liveRoomProvider.getDataStorage().getRoomData() && liveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                        layoutParams.topMargin = (int) endPoint.y - pptRect.top;
                    } else {
                        layoutParams.topMargin = (int) endPoint.y;
                    }
                    ivSmallBox.setLayoutParams(layoutParams);

                    LiveViewRegion pptViewRegion = new LiveViewRegion("ppt");
                    // The icon is placed at the view level that the plugin configuration stores
                    // under levelKey.
                    String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel(levelKey);
                    liveRoomProvider.addView(baseLivePluginDriver,
                            smallBoxView, viewLevel, pptViewRegion);

                    // Only in the class PK flow does the icon expire: it is removed after
                    // showSmallBoxTime.
                    if (mClassPkBackBoxListener != null) {//任务信息小学生 倒计时5分钟
                        registerShowSmallBoxCountDown();
                    }

                    ivSmallBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same as tapping the shaking box. The only difference is that the
                            // class PK listener hears true just before the gold-only opening.
                            isShaking = false;
                            if (mTreasureChestListener != null) {
                                mTreasureChestListener.openTreasureChest();
                            }
                            isSmall = false;
                            if (!TextUtils.isEmpty(cardURL)) {
                                extractCardAnimation();
                            } else {
                                if (mClassPkBackBoxListener != null) {
                                    mClassPkBackBoxListener.onClassPkBoxComplete(true);
                                }

                                openOldBoxAnimation();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Reports false once the icon is on screen, meaning the box was not opened.
                    if (mClassPkBackBoxListener != null) {
                        mClassPkBackBoxListener.onClassPkBoxComplete(false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A shrink that is cancelled also reports false to the class PK listener.
                if (mClassPkBackBoxListener != null) {
                    mClassPkBackBoxListener.onClassPkBoxComplete(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animatorSet.addListener(endListener);
        animatorSet.start();
    }

    /**
     * The left edge of the live_video anchor rect, which the shrink translation subtracts from the
     * target x.
     */
    protected int getLeftMargin() {
        Rect mediaRect = liveRoomProvider.getAnchorPointViewRect("live_video");
        return mediaRect.left;
    }

    int smallWidth;
    int smallHeight;
    /**
     * Defaults to the no-card drawable; boxShrinkSmallAnimation overwrites it based on hasCard.
     */
    int resId = R.drawable.live_business_treasure_box_nocard_bg;

    /**
     * Delegates the icon's target position to SmallRightPointUtil, passing the icon's final size.
     */
    protected Point getEndPoint(int objectWidth, int smallHeight) {
        Point point = SmallRightPointUtil.getBoxSmallPoint(mContext, liveRoomProvider, objectWidth, smallHeight, false);

        return point;
    }

    float startTr = 0, endTr = 0;

    /**
     * 打开老宝箱动画
     */
    public void openOldBoxAnimation() {
        // Uses the same 1.23 scale as the old shaking box.
        treasureOpenLottie.setScale(1.23f);

        setViewColor("#4d000000");
        // Stops the shrink countdown so the box cannot shrink while it is opening.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        // Starts the countdown that writes the remaining seconds into tvCountDown and later closes
        // the box and publishes the gold.
        registerOpenCountDown(tvCountDown);
        // 关闭弹框和 宝箱界面
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(GONE);
        treasureShakingLottie.cancelAnimation();
        //播放金币音乐
        playMusic(R.raw.box_open_new, false);
        // The message is appended in three parts so that only the number carries the color span.
        // For example, goldNum 20 gives "恭喜你抽到 20 金币!" with "20" colored.
        String goldNum = "" + this.goldNum;
        tvTreasureWarning.setVisibility(View.VISIBLE);
        tvTreasureWarning.setText("");
        SpannableString spannableString = new SpannableString(goldNum);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE666)),
                0, goldNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTreasureWarning.append("恭喜你抽到 ");
        tvTreasureWarning.append(spannableString);
        tvTreasureWarning.append(" 金币!");

        treasureOpenLottie.setVisibility(View.VISIBLE);
        String appointDataFilentPath = openLottiePath + "data.json";
        String appointImageFilePath = openLottiePath + "images";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(appointImageFilePath, appointDataFilentPath);
        // The cache key includes the gold count, so different counts get separate cache entries.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), openLottiePath + goldNum);
        treasureOpenLottie.useHardwareAcceleration(true);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureShakingLottie.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // The gold animation loops until the open countdown closes the box.
        treasureOpenLottie.setRepeatCount(ValueAnimator.INFINITE);
        treasureOpenLottie.playAnimation();
    }

    /**
     * lottie 更新缩放方法抽取出来，目前包括内容 画面宽高缩放&坐标  缩放算法和配置文件一样  配合资源代码
     */
    public void scaleLottieView(LottieAnimationView lottieView, float scale) {
        // AdaptationLottieAnimView is scaled through its own two-argument setScale; any other view
        // uses Lottie's setScale.
        if (lottieView instanceof AdaptationLottieAnimView) {
            ((AdaptationLottieAnimView) lottieView).setScale(scale, 1);
        } else {
            lottieView.setScale(scale);
        }
    }

    /**
     * 拆卡动画
     */
    public void extractCardAnimation() {
        // Runs the same cleanup as openOldBoxAnimation: dim, stop the shrink timer, remove the
        // icon and hide the shaking box.
        scaleLottieView(treasureExtractCardLottie, 1.4f);

        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        // 关闭弹框 和 宝箱界面
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(GONE);
        treasureShakingLottie.cancelAnimation();

        treasureExtractCardLottie.setVisibility(View.VISIBLE);
        String appointDataFilentPath = extractCardLottiePath + "data.json";
        //抽卡动画使用相同路径
        String appointImageFilePath = extractCardLottiePath + "images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(appointImageFilePath, appointDataFilentPath);
        treasureExtractCardLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), extractCardLottiePath);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureExtractCardLottie, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        treasureExtractCardLottie.setImageAssetDelegate(imageDelegate);
        treasureExtractCardLottie.useHardwareAcceleration(true);
        // When extraction ends, the card reveal starts. A listener is added on every call, and the
        // repeat count is not changed here.
        treasureExtractCardLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openCardGameAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        playMusic(R.raw.live_business_treasure_open_reward, false);
        treasureExtractCardLottie.playAnimation();

    }

    /**
     * Maps a level to its asset folder: 2 is rare, 1 is high, and 0 is the regular card. Any other
     * value, for example 3 or -1, keeps the regular card_reward folder.
     */
    public String getOpenCardPath(int cardLevel) {
        String path = openCardLottiePath + "card_reward/";
        switch (cardLevel) {
            case 2:
                path = openCardLottiePath + "rare_card_reward/";
                break;
            case 1:
                path = openCardLottiePath + "high_card_reward/";
                break;
            case 0:
                path = openCardLottiePath + "card_reward/";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * 抽到卡动画
     */
    public void openCardGameAnimation() {
        // This is reached only from the end of the extraction animation.
        scaleLottieView(treasureOpenLottie, 1.4f);

        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        tvCountDown.setVisibility(GONE);
        tvTreasureWarning.setVisibility(View.GONE);
        // cardFile is rebuilt from the newest stored path. When that path is empty, cardFile keeps
        // whatever value it had before.
        if (!TextUtils.isEmpty(cardLocalPath)) {
            cardFile = new File(cardLocalPath);
        }
        // A card file on disk gets the level reveal. Otherwise the fallback loop starts with a
        // fresh retry count.
        if (cardFile != null && cardFile.exists()) {
            //播放抽中卡的音乐
            showCardLevelAnimation();
        } else {
            failLottieCount = 0;
            showLoadCardFailAnimation();
        }
    }

    /**
     * 展示卡片等级动画
     */
    private void showCardLevelAnimation() {
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String card = getOpenCardPath(cardLevel);
        String appointDataFilentPath = card + "data.json";
        final String appointImageFilePath = card + "images";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(appointImageFilePath, appointDataFilentPath);
        // The cache key combines gold, level and card name, so different reward combinations are
        // not served from one cached composition.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), card + goldNum + "_" + cardLevel + cardName);
        treasureOpenLottie.useHardwareAcceleration(true);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Replaces specific frames by file name. Level 0 uses img_3 for the card, img_8
                // for the gold text and img_7. Levels 1 and 2 use img_12, img_22 and img_21. Any
                // other level loads everything from assets.
                String fileName = lottieImageAsset.getFileName();
                if (cardLevel == 0) {
                    if (fileName.equals("img_3.png")) {
                        // The card image prefers cardLocalPath and falls back to cardFile's
                        // absolute path when the stored path has been cleared. It is scaled to the
                        // asset's declared size.
                        if (cardFile != null && cardFile.exists()) {
                            String imagePath = "";
                            if (TextUtils.isEmpty(cardLocalPath)) {
                                imagePath = cardFile.getAbsolutePath();
                            } else {
                                imagePath = cardLocalPath;
                            }
                            if (!TextUtils.isEmpty(imagePath)) {
                                return openLocalImage(imagePath, lottieImageAsset.getWidth(),
                                        lottieImageAsset.getHeight());
                            }
                        }
                    } else if (fileName.equals("img_8.png")) {
                        // With zero or negative gold, both gold frames return null and are left
                        // out. Otherwise "+N" is drawn in yellow on a bitmap the size of the
                        // asset; goldNum 20 draws "+20".
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, appointImageFilePath + "/img_8.png",
                                Color.parseColor("#FFFFE32E"));

                    } else if (fileName.equals("img_7.png")) {
                        // img_7 is only left out when goldNum ≤ 0; otherwise it falls through to
                        // the asset loader below.
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 1) {
                    if (fileName.equals("img_12.png")) {
                        if (cardFile != null && cardFile.exists()) {
                            String imagePath = "";
                            if (TextUtils.isEmpty(cardLocalPath)) {
                                imagePath = cardFile.getAbsolutePath();
                            } else {
                                imagePath = cardLocalPath;
                            }
                            if (!TextUtils.isEmpty(imagePath)) {
                                return openLocalImage(imagePath, lottieImageAsset.getWidth(),
                                        lottieImageAsset.getHeight());
                            }
                        }
                    } else if (fileName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, appointImageFilePath + "/img_22.png",
                                Color.parseColor("#FFFFE32E"));

                    } else if (fileName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 2) {
                    if (fileName.equals("img_12.png")) {
                        if (cardFile != null && cardFile.exists()) {
                            String imagePath = "";
                            if (TextUtils.isEmpty(cardLocalPath)) {
                                imagePath = cardFile.getAbsolutePath();
                            } else {
                                imagePath = cardLocalPath;
                            }
                            if (!TextUtils.isEmpty(imagePath)) {
                                return openLocalImage(imagePath, lottieImageAsset.getWidth(),
                                        lottieImageAsset.getHeight());
                            }
                        }
                    } else if (fileName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, appointImageFilePath + "/img_22.png",
                                Color.parseColor("#FFFFE32E"));

                    } else if (fileName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                }
                // Every other image, and the card frame when no file is available, comes from the
                // asset folder.
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(),
                        mContext);
            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //展开卡动画时取消拆卡动画
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the reveal plays once, the gold is published and the box is closed.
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
        playMusic(R.raw.live_business_treasure_card_reward, false);
        treasureOpenLottie.setRepeatCount(0);
        treasureOpenLottie.playAnimation();
    }

    /**
     * 卡片图片没有下载下来，显示收到金币的界面
     */
    private void showLoadCardFailAnimation() {
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String appointDataFilentPath = openCardLottiePath + "nocard_reward/data.json";
        String appointImageFilePath = openCardLottiePath + "nocard_reward/images";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(appointImageFilePath, appointDataFilentPath);
        // The fallback always uses the same fixed cache key, whatever the reward.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "live_business_treasure_chest/fail");
        treasureOpenLottie.useHardwareAcceleration(true);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //展开卡动画时取消拆卡动画
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(GONE);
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
                //未获取到卡片
                failLottieCount++;
                if (TextUtils.isEmpty(cardLocalPath)) {
                    //失败动画循环次数达到上限
                    if (failLottieCount >= 9) {
                        treasureOpenLottie.cancelAnimation();
                        treasureOpenLottie.setVisibility(GONE);
                        showToast("资源加载失败");
                        updateAchievementGold();
                        if (dlLoggerToDebug != null) {
                            dlLoggerToDebug.d("TreasureBoxBasePager : download card file failed!");
                        }
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeBox();
                            }
                        }, 2000);
                    } else {
                        //继续尝试下载卡片
                        downLoadPicture(cardURL);
                    }
                } else {
                    // Once a path exists, an existing file switches to the level reveal. A missing
                    // file clears the path so the next retry can download again.
                    File file = new File(cardLocalPath);
                    cardFile = file;
                    if (cardFile != null && cardFile.exists()) {
                        //获取到了卡片文件
                        treasureOpenLottie.cancelAnimation();
                        showCardLevelAnimation();
                    } else {
                        cardLocalPath = "";
                        //继续尝试下载卡片
                        downLoadPicture(cardURL);
                    }
                }
            }
        });
        // Loops until one of the repeat branches cancels it.
        treasureOpenLottie.setRepeatCount(ValueAnimator.INFINITE);
        treasureOpenLottie.playAnimation();
        // Clears the flag, so the first retry can start a new download even if the earlier one is
        // still pending.
        isDownloading = false;
    }

    /**
     * 领取奖励时间
     */
    public void registerOpenCountDown(final TextView tv) {
        if (openAnimaDownTimer == null) {
            openAnimaDownTimer = new CountDownTimer(openCDTime, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Adding 1 rounds the display up. For example, 4999 ms left gives second 4,
                    // shown as "5s后自动关闭".
                    final int second = (int) (millisUntilFinished / 1000);
                    dlLoggerToDebug.d("onTick=" + second);
                    if (tv != null) {
                        tv.setText(String.format(Locale.CHINA, "%ds后自动关闭", (second + 1)));
                    }
                }

                @Override
                public void onFinish() {
                    // When the gold-only box times out, it publishes the gold, closes, and reports
                    // false to the class PK listener.
                    updateAchievementGold();
                    closeBox();
                    if (mClassPkBackBoxListener != null) {
                        mClassPkBackBoxListener.onClassPkBoxComplete(false);
                    }
                }
            };
        }
        openAnimaDownTimer.start();
    }

    /**
     * 缩在右下角时间
     */
    public void registerShowSmallBoxCountDown() {
        if (showSmallBoxDownTimer == null) {
            // After 300000 ms by default, the icon is removed if it is still attached.
            showSmallBoxDownTimer = new CountDownTimer(showSmallBoxTime, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (smallBoxView != null && smallBoxView.getParent() != null) {
                        liveRoomProvider.removeView(smallBoxView);
                        smallBoxView = null;
                    }
                }
            };
        }
        showSmallBoxDownTimer.start();
    }

    /**
     * 训练课兼容
     */
    public void compatIntraiingLive(int rightMargin) {
        if (treasureShakingLottie != null) {
            // Applies the stored in-training offset, which starts at -1, to the shaking view's
            // horizontal translation.
            treasureShakingLottie.setTranslationX(inTrainingTranslationX1);
        }
    }

    /**
     * 三分屏兼容
     */
    public void compatInclassLive(int rightMargin) {
        if (treasureShakingLottie != null) {
            treasureShakingLottie.setTranslationX(inclassTranslationX1);
        }
    }

    /**
     * 重置宝箱
     */
    public void resetBox() {
        if (!isSmall) {
        }
    }

    /**
     * Null or empty removes the background. "#4d000000" is black with alpha 0x4d (77/255, about
     * 30%).
     */
    public void setViewColor(String color) {
        if (mView != null) {
            if (TextUtils.isEmpty(color)) {
                mView.setBackground(null);
            } else {
                mView.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    Runnable autoClose;

    /**
     * Posts closeBox after startTime ms. closeBox removes the post if it runs earlier.
     */
    public void setAutoClose(long startTime) {
        LiveMainHandler.postDelayed(autoClose = new Runnable() {
            @Override
            public void run() {
                closeBox();
            }
        }, startTime);
    }

    /**
     * 关闭宝箱
     */
    public void closeBox() {
        // Stops the shaking replay, then cancels and clears all three timers so that later
        // registrations start fresh.
        isShaking = false;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
            openAnimaDownTimer = null;
        }
        if (showSmallBoxDownTimer != null) {
            showSmallBoxDownTimer.cancel();
            showSmallBoxDownTimer = null;
        }

        // Hides the open view whichever animation it was showing.
        if (treasureOpenLottie != null) {
            treasureOpenLottie.clearAnimation();
            treasureOpenLottie.setVisibility(GONE);
        }
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }

        // Frees the sound pool and deletes the downloaded card file along with its stored path.
        releaseSoundRes();
        clearCardImage();
        if (autoClose != null) {
            LiveMainHandler.removeCallbacks(autoClose);
            autoClose = null;
        }
        // Always reports true to the listener, whether the close came from a timer, an animation
        // end or the fallback limit.
        if (mTreasureChestListener != null) {
            mTreasureChestListener.closeTreasureChest(true);
        }
    }

    /**
     * Deletes the downloaded card and resets the path to "". A later downLoadPicture would then
     * fetch the card again.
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
     * Publishes goldNum under this class and moudleId through AchieveEventBridge. It is called
     * from the reveal end, the open countdown end and the fallback limit.
     */
    public void updateAchievementGold() {
        dlLoggerToDebug.d("updateAchievementGold gold=" + goldNum);
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(goldNum);
        AchieveEventBridge.achieveUpdate(getClass(), moudleId, achievementEntity);
    }


    /**
     * With inSampleSize 2, each dimension is halved; an 800×600 file decodes to 400×300.
     */
    private Bitmap fileToBitmap(String filePath) {
        BitmapFactory.Options opts = getBitmapOption(2);
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
        return bmp;
    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before building the decode options.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Returns null for an empty message or on any exception; the exception is reported to
     * LiveCrashReport.
     */
    public Bitmap createMsgBitmap(String msg, String assetFileName, int msgColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                InputStream assetStream = AssertUtil.open(assetFileName);
                Bitmap drawBitmap = BitmapFactory.decodeStream(assetStream);
                assetStream.close();
                // The asset is decoded only for its size. The text is drawn on a new transparent
                // bitmap, and the asset's own pixels are not copied.
                int width = drawBitmap.getWidth();
                int height = drawBitmap.getHeight();
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint p = new Paint();
                p.setAntiAlias(true);// 去掉锯齿
                p.setFakeBoldText(true); // 假的加粗
                p.setColor(msgColor);
                // The text size is 74% of the bitmap height, drawn from the left edge.
                p.setTextSize(height * 0.74f);
                p.setTextAlign(Paint.Align.LEFT);
                Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
                float x = 0;
                // The baseline centers the text vertically using integer font metrics. For
                // example, height 100, ascent −69 and descent 18 give (100 − 87)/2 = 6, then 6 +
                // 69 = 75.
                float y = ((height - (fontMetrics.descent - fontMetrics.ascent)) / 2) - fontMetrics.ascent;
                canvas.drawText(msg, x, y, p);
                drawBitmap.recycle();
                return newBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * 根据路径的图片，缩放到指定宽高
     */
    public static Bitmap openLocalImage(String imgPath, int width, int height) {
        // Decodes the whole file, then scales it to exactly width×height without filtering and
        // recycles the original. A missing or undecodable file gives null.
        BufferedInputStream in;
        Bitmap bitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(imgPath));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap temp = Bitmap.createScaledBitmap(bitmap, width, height, false);
        bitmap.recycle();
        return temp;
    }

    /**
     * 宝箱小学生打开播放
     */
    public void playOpenBoxMusic() {
        // Plays entry 9 of soundResArray. It does nothing when the array is null or has fewer than
        // 10 entries.
        playMusic(9);
    }

    /**
     * 播放音乐
     *
     * @param musicId soundResArray 中的下标
     */
    private void playMusic(int musicId) {
        // Plays as an effect sound at the front volume, without looping.
        playMusic(musicId, true, false);
    }

    /**
     * 播放音乐
     *
     * @param musicId soundResArray 中的下标
     */
    private void playMusic(int musicId, boolean isFrontMusic, boolean isLoop) {
        // Effect sounds get the front volume and the others get the background volume; in the
        // background state both become 0.
        float volume = isFrontMusic ? SOUND_VOLUME_FRONT : SOUND_VOLUME_BG;
        if (isBackgroundState) {
            volume = 0;
        }
        // An index at or beyond the array length is ignored. The sound pool helper is created on
        // first use.
        if (soundResArray != null && musicId < soundResArray.length) {
            if (soundPoolHelper == null) {
                soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
            }
            soundPoolHelper.playMusic(soundResArray[musicId], volume, isLoop);
        }
    }

    /**
     * Takes a raw resource id, not an array index. Every playMusic(R.raw..., false) call in this
     * class resolves to this overload.
     */
    protected void playMusic(int musicId, boolean isLoop) {
        float volume = SOUND_VOLUME_FRONT;
        if (isBackgroundState) {
            volume = 0;
        }
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(musicId, volume, isLoop);
    }


    public void pauseMusic() {
        if (soundPoolHelper != null && soundResArray != null) {
            // Mutes every resource id listed in soundResArray.
            int[] int_Array = soundResArray;
            for (int i = 0; i < int_Array.length; i++) {
                soundPoolHelper.setVolume(int_Array[i], 0);
            }
        }
    }

    public void resumeMusic() {
        resumeNormalMusic(false);
    }

    public void resumeNormalMusic(boolean isNormalMusic) {
        if (soundPoolHelper != null && soundResArray != null) {
            int[] int_Array = soundResArray;
            for (int i = 0; i < int_Array.length; i++) {
                // With isNormalMusic set, every sound gets the normal volume. Otherwise war_bg_new
                // gets the background volume and the rest get the front volume.
                float volume = SOUND_VOLUME_FRONT;
                if (isNormalMusic) {
                    volume = SOUND_VOLUME_NORMAL;
                } else if (int_Array[i] == R.raw.war_bg_new) {
                    volume = SOUND_VOLUME_BG;
                }
                soundPoolHelper.setVolume(int_Array[i], volume);
            }
        }
    }

    public void stopMusic(int type) {
        // Passes the type straight to the helper; nothing happens before any sound has played.
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(type);
        }
    }

    /**
     * 释放声音资源
     */
    public void releaseSoundRes() {
        // Setting the helper to null lets the next playMusic call build a new one.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    public void showToast(String toast) {
        // Primary-level rooms get BigLiveToast; all other rooms get the framework toast.
        if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
            BigLiveToast.showToast(toast, true);
        } else {
            XesToastUtils.showToast(toast);
        }
    }

    /**
     * Cancels the timers and pending posts and removes the small box. It also releases sound and
     * deletes the card file.
     */
    public void onDestroy() {
        // Unlike closeBox, this leaves the shaking and open timer objects in place after
        // cancelling them. It also does not call the listener.
        if (showSmallBoxDownTimer != null) {
            showSmallBoxDownTimer.cancel();
            showSmallBoxDownTimer = null;
        }
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }

        isShaking = false;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
        if (autoOpenRunnable != null) {
            LiveMainHandler.removeCallbacks(autoOpenRunnable);
        }
        if (autoClose != null) {
            LiveMainHandler.removeCallbacks(autoClose);
        }
        releaseSoundRes();
        clearCardImage();
    }

    public void setClassPkBoxBackLister(ClassPkBackBoxListener classPkBoxCompleteLister) {
        this.mClassPkBackBoxListener = classPkBoxCompleteLister;
    }

    /**
     * openTreasureChest is called just before an opening animation starts, from a tap, an icon tap
     * or auto-open. closeTreasureChest is called from closeBox, always with true.
     */
    public interface TreasureChestListener {
        /**
         * 点击宝箱
         */
        void openTreasureChest();

        /**
         * 关闭宝箱界面
         */
        void closeTreasureChest(boolean isAutoClose);
    }
}
