/*
 * Runs a card-reward overlay inside a live room, driven step by step by a CardGameListener that
 * this view calls back on clicks and closes. A start Lottie loops with a star effect until the
 * user taps it, an auto-open delay fires or an 8 s timer flies the card into a small badge on the
 * PPT area. The card image downloads in the background while a flip Lottie loops; each flip repeat
 * checks whether the image is ready, then plays a level-specific open Lottie that shows it. A 3 s
 * timer then shrinks the result and asks the listener to close, and closeOnlyCardResult resets all
 * views, timers, counters and sounds for the next card.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Description: 卡片小玩法
 */
public class CardGameView extends BaseLivePluginView implements View.OnClickListener {

    /**
     * Dimming mask shown while any card animation is on screen; tapping it closes the result only
     * after the close timer has set cardCanCancle.
     */
    private View view_bg;
    private ImageView iv_card_fly, iv_card_click_tip;
    private LottieAnimationView lv_card_start, lv_card_xingxing, lv_card_overturn, lv_card_open;
    private RelativeLayout rl_small_parent, rl_received_tip;
    private ImageView iv_small_card;
    private TextView tv_card_num;
    /**
     * Built lazily in registerSmallCountDown and nulled wherever it is cancelled, so a later call
     * creates a fresh 8 s timer instead of restarting a cancelled one.
     */
    public CountDownTimer smallCountDownTimer;//展示卡片动画后，去掉的定时器
    /**
     * Reused across cards: registerCloseCountDown only builds it when null, and
     * closeOnlyCardResult cancels and nulls it.
     */
    public CountDownTimer closeAnimaDownTimer;//卡片展示结果后，弹窗展示回收动画
    /**
     * Local copy of the card picture, set on download success or on a flip repeat from the
     * entity's local path; openCard only uses it for the card face when the file still exists.
     */
    public File cardFile;
    /**
     * isDownload keeps a second download from starting while one is pending; cardCanCancle opens
     * the mask tap to close only after the result timer ends; starLottiePlay makes the star effect
     * start once per showing; isLottieShowing mirrors the mask so taps on the small badge are
     * ignored during a show.
     */
    private boolean isDownload = false, clickSmall = false, cardCanCancle = false, starLottiePlay = false,
            isLottieShowing = false;//卡片基础动画播放
    private static final String LOTTIE_PATH = "live_business_card_game/";
    private CardEntity cardEntity;
    private CardGameListener cardListener;
    private Point endPoint;
    /**
     * overturnCount counts flip loops while the image is missing (gives up at 5); requestCount
     * counts flip loops with no card entity (gives up at 10); closeOnlyCardResult resets both to
     * zero.
     */
    private int overturnCount = 0, requestCount = 0;//卡片翻转次数，请求次数
    private boolean isLive, showClickTip = true, autoOpenCard = false;
    /**
     * Milliseconds passed to setAutoOpen when autoOpenCard is on; 5000 means the card opens itself
     * 5 s after the start animation begins.
     */
    private int autoOpenTime = 5000;//自动打开卡片
    protected SoundPoolHelper soundPoolHelper;
    /**
     * Public static, so any change applies to every sound this class plays afterwards.
     */
    public static float SOUND_VOLUME_FRONT = 0.6f;
    ILiveRoomProvider mILiveRoomProvider;
    DLLoggerToDebug mLogtf;
    String interactionId;//互动ID
    BaseLivePluginDriver baseLivePluginDriver;
    /**
     * True when a new card arrived while the previous start animation was still running and got
     * flown to the badge; updataSmallViewCount subtracts one from the count it receives once and
     * then clears this.
     */
    private boolean cardShowing = false;//卡片是否正在展示

    /**
     * Keeps the driver and room provider used for logging, view placement and anchor rectangles;
     * initListener runs here, so the views it looks up must already be found when the constructor
     * finishes.
     */
    public CardGameView(Context context, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.isLive = isLive;
        this.baseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    @Override
    public void initViews() {
        view_bg = findViewById(R.id.view_bg);
        iv_card_fly = (ImageView) findViewById(R.id.iv_card_fly);
        iv_card_click_tip = (ImageView) findViewById(R.id.iv_card_click_tip);
        lv_card_start = (LottieAnimationView) findViewById(R.id.lv_card_start);
        lv_card_xingxing = (LottieAnimationView) findViewById(R.id.lv_card_xingxing);
        lv_card_open = (LottieAnimationView) findViewById(R.id.lv_card_open);
        lv_card_overturn = (LottieAnimationView) findViewById(R.id.lv_card_overturn);
        rl_received_tip = (RelativeLayout) findViewById(R.id.rl_received_parent);
    }

    /**
     * 是否显示遮罩层
     */
    private void setViewBackground(boolean show) {
        // With no mask view the flag stays unchanged, so isLottieShowing tracks the mask only once
        // views are bound.
        if (view_bg != null) {
            isLottieShowing = show;
            if (show) {
                view_bg.setVisibility(VISIBLE);
            } else {
                view_bg.setVisibility(GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_card_game_layout;
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void initListener() {
        //展示回收结果时，背景点击退出
        view_bg.setOnClickListener(viewClickListener);
        lv_card_start.setOnClickListener(this);
        findViewById(R.id.iv_card_close).setOnClickListener(this);
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setShowClickTip(boolean isClickTip) {
        showClickTip = isClickTip;
    }

    public void setAutoOpenCard(boolean disAble) {
        this.autoOpenCard = disAble;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    private Runnable autoOpenRunnable;

    /**
     * Cancels a pending auto-open, if one was scheduled; safe to call before any was set because
     * of the null check.
     */
    public void closeAutoOpen() {
        if (autoOpenRunnable != null) {
            LiveMainHandler.removeCallbacks(autoOpenRunnable);
        }
    }

    /**
     * Each call replaces autoOpenRunnable, so closeAutoOpen can remove only the latest one.
     */
    private void setAutoOpen(long delayTime) {
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                // Does what a tap on the start animation does: stops the loop sound, cancels the 8
                // s fly-out timer and asks the listener to open the card.
                clickSmall = false;
                stopMusic(R.raw.live_business_card_start_loop);
                if (cardListener != null) {
                    if (smallCountDownTimer != null) {
                        smallCountDownTimer.cancel();
                        smallCountDownTimer = null;
                    }
                    cardListener.onClickCard(interactionId);
                }
            }
        };
        LiveMainHandler.postDelayed(autoOpenRunnable, delayTime);
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * 下载卡片详情
     */
    public void setCardInfo(CardEntity cardEntity) {
        // The entity is stored before the download so the download callbacks can write the local
        // path back into it.
        this.cardEntity = cardEntity;
        downLoadPicture(cardEntity.getCardUrl());
    }

    /**
     * 下载卡片
     */
    private void downLoadPicture(String url) {
        // Skips when a download is already running, the URL is empty, or the entity already has a
        // local path; the flip loop relies on this to call again safely on every repeat.
        if (!isDownload && !TextUtils.isEmpty(url) && TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
            isDownload = true;
            long startTime = System.currentTimeMillis();
            PictureDownloadUtil.downloadPicture(mContext, url, new PictureDownloadUtil.DownloadListener() {
                @Override
                public void onLoadSuccess(String resource) {
                    if (cardEntity != null) {
                        // Writing the path into the entity is what the flip loop checks on its
                        // next repeat to move on to openCard.
                        cardEntity.setCardLocalPath(resource);
                    }
                    cardFile = new File(resource);
                    isDownload = false;
                }

                @Override
                public void onLoadFailed() {
                    if (cardEntity != null) {
                        // Leaves the path empty so the next flip repeat counts a miss and, below
                        // five, starts another download.
                        cardEntity.setCardLocalPath("");
                    }
                    isDownload = false;
                }
            });
        }
    }

    public boolean isLottieShowing() {
        return isLottieShowing;
    }

    @Override
    public void onClick(View v) {
        // Tapping the start animation hands control to the listener, which is expected to call
        // showOverturnLottie or showHaveReceiveCard; the 8 s fly-out timer is cancelled first so
        // the card does not fly away mid-open.
        if (v.getId() == R.id.lv_card_start) {
            clickSmall = false;
            if (cardListener != null) {
                if (smallCountDownTimer != null) {
                    smallCountDownTimer.cancel();
                    smallCountDownTimer = null;
                }
                cardListener.onClickCard(interactionId);
            }

        } else if (v.getId() == R.id.iv_card_close) {
            CardGameLog.sno100_5(mILiveRoomProvider.getDLLogger(), interactionId);
            // When a result is on screen it shrinks first and scaleLottieView closes at the end of
            // the 300 ms animation; otherwise it closes straight away.
            if (lv_card_open.getVisibility() == View.VISIBLE) {
                scaleLottieView(lv_card_open);
            } else if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                scaleLottieView(lv_card_overturn);
            } else {
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * If an earlier start animation is still playing, that card is flown to the badge and counted
     * via cardShowing; otherwise any leftover result views are cleared before the new show.
     */
    private void checkCardViewState() {
        if (lv_card_start.getVisibility() == View.VISIBLE && lv_card_start.isAnimating()) {
            cardShowing = true;
            onSmallToRight();
        } else {
            closeOnlyCardResult();
        }
    }

    /**
     * Entry point for a new card: clears or flies out the previous one, shows the mask, loads the
     * start Lottie from assets and plays it with sound, then arms either the 8 s fly-out timer or
     * the auto-open delay, never both.
     */
    public void startShowCardView() {
        setLogToFile("startShowCardView");
        //判断是否需要立即飞出卡片
        checkCardViewState();
        //设置遮罩层
        setViewBackground(true);
        //设置显示星星动画开关
        starLottiePlay = false;
        //恢复老师奖励提示状态
        rl_received_tip.setVisibility(View.GONE);
        //播发基础动画
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "start/" + "images", LOTTIE_PATH + "start/" + "data.json");
        //Json格式动画
        lv_card_start.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_start");
        //设置动画资源代理类，用于替换动画图片资源
        ImageAssetDelegate assertDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;
                bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lv_card_start, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lv_card_start.setImageAssetDelegate(assertDelegate);
        lv_card_start.setVisibility(View.VISIBLE);
        lv_card_start.useHardwareAcceleration(true);
        //判断星星动画播放
        lv_card_start.removeAllAnimatorListeners();
        lv_card_start.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the first full run the animation restarts and jumps to 20 %, so the intro
                // part plays once and later passes loop from 0.2 to 1.0 with the loop sound.
                lv_card_start.playAnimation();
                playMusic(R.raw.live_business_card_start_loop, false);
                lv_card_start.setProgress(0.2f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lv_card_start.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The star effect starts the first time progress reaches 0.2 and starLottiePlay
                // blocks further starts; e.g. fractions 0.1, 0.19, 0.21, 0.4 start it only at
                // 0.21.
                if (!starLottiePlay) {
                    float value = animation.getAnimatedFraction();
                    if (value >= 0.2f) {
                        playStarLottie();
                    }
                }
            }
        });
        playMusic(R.raw.live_business_card_start, false);
        lv_card_start.playAnimation();
        if (showClickTip) {
            showClickTipView();
        }
        //展示卡片配置中自动打开时间
        //判断定时关闭定时器
        if (!autoOpenCard) {
            registerSmallCountDown();
        } else {
            setAutoOpen(autoOpenTime);
        }
    }

    /**
     * Fades the hint in over 200 ms; its bottom margin grows with the square of the video height,
     * e.g. height 1080 gives 1080 × 0.097 × 1.0 ≈ 104 px and height 720 gives 720 × 0.097 × 0.667
     * ≈ 46 px.
     */
    private void showClickTipView() {
        iv_card_click_tip.setVisibility(View.VISIBLE);
        Rect liveVideo = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        RelativeLayout.LayoutParams clickTipLayout = (RelativeLayout.LayoutParams) iv_card_click_tip.getLayoutParams();
        // A video rect with zero or negative height leaves the margin from the layout as it is.
        if (liveVideo.bottom > liveVideo.top) {
            clickTipLayout.bottomMargin = (int) ((liveVideo.bottom - liveVideo.top) * 0.097 * ((float) (liveVideo.bottom - liveVideo.top) / 1080));
        }
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 0f, 1.0f);
        scaleAnimator.setDuration(200);
        scaleAnimator.start();
    }

    private void hideClickTipView() {
        // The hint is set to GONE only when the fade-out ends, so visibility checks stay true
        // during the 200 ms fade.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 1.0f, 0f);
        scaleAnimator.setDuration(200);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_card_click_tip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnimator.start();
    }

    /**
     * Loads the star Lottie from its asset folder and loops it with no end; it is stopped only by
     * the paths that cancel it and set it GONE.
     */
    private void playStarLottie() {
        setLogToFile("playStarLottie");
        starLottiePlay = true;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "star/" + "images", LOTTIE_PATH + "star/" + "data.json");
        lv_card_xingxing.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_star");
        ImageAssetDelegate assertDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;
                bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lv_card_xingxing, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lv_card_xingxing.setImageAssetDelegate(assertDelegate);
        lv_card_xingxing.setVisibility(View.VISIBLE);
        lv_card_xingxing.useHardwareAcceleration(true);
        lv_card_xingxing.setRepeatCount(LottieDrawable.INFINITE);
        lv_card_xingxing.playAnimation();
    }

    /**
     * 判断卡片小飞条
     * 8秒后开始飞入
     */
    public void registerSmallCountDown() {
        // The countdown length is 8000 ms with a 1000 ms tick that does nothing; only onFinish
        // acts, by flying the card to the badge.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    onSmallToRight();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * Starts the wait for the card: freezes the start animation at 20 %, removes stars, hint and
     * loop sound, then loops the flip Lottie forever and uses each repeat to check the download or
     * the card data.
     */
    public void showOverturnLottie() {
        setLogToFile("showOverturnLottie");
        setViewBackground(true);
        // Reset so the five-miss limit counts only the loops of this card.
        overturnCount = 0;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.setProgress(0.2f);
            lv_card_start.pauseAnimation();
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            hideClickTipView();
        }
        iv_card_fly.setVisibility(View.INVISIBLE);
        //恢复老师奖励提示状态
        rl_received_tip.setVisibility(View.GONE);
        //首先展示翻转动画
        lv_card_overturn.setVisibility(View.VISIBLE);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "card_overturn/" + "images", LOTTIE_PATH + "card_overturn/" + "data.json");
        lv_card_overturn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_overturn");
        ImageAssetDelegate assertDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;
                bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lv_card_overturn, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lv_card_overturn.setImageAssetDelegate(assertDelegate);
        lv_card_overturn.useHardwareAcceleration(true);
        lv_card_overturn.setRepeatCount(LottieDrawable.INFINITE);
        lv_card_overturn.removeAllAnimatorListeners();
        lv_card_overturn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The start animation is hidden only when the flip actually starts, so there is no
                // empty frame in between.
                if (lv_card_start.getVisibility() != View.GONE) {
                    lv_card_start.cancelAnimation();
                    lv_card_start.setVisibility(View.GONE);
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
                // With an entity: a non-empty local path opens the card; otherwise misses 1 to 4
                // each retry the download and the 5th pauses the flip, shows a failure toast and
                // closes after 2 s.
                if (cardEntity != null) {
                    //判断文件加载情况
                    overturnCount++;
                    if (!TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
                        if (cardFile == null) {
                            cardFile = new File(cardEntity.getCardLocalPath());
                        }
                        openCard();
                    } else {
                        if (overturnCount >= 5) {
                            // Pausing at 0 stops further repeats, so the failure branch runs once.
                            lv_card_overturn.setProgress(0);
                            lv_card_overturn.pauseAnimation();
                            showToast("资源加载失败");
                            CardGameLog.sno100_4(mILiveRoomProvider.getDLLogger(), interactionId, false);
                            setLogToFile("CardGameView : download card file failed!");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (cardListener != null) {
                                        cardListener.onClickClose();
                                    }
                                }
                            }, 2000);
                        } else {
                            downLoadPicture(cardEntity.getCardUrl());
                        }
                    }
                } else {
                    // Without an entity the loop waits for the card data; on the 10th loop
                    // getCardInfoFailed pauses the flip, which ends the repeats, and the toast
                    // differs for live and replay.
                    requestCount++;
                    //接口返回为空
                    if (requestCount >= 10) {
                        getCardInfoFailed();
                        if (isLive) {
                            showToast("卡牌领取失败，请在回放中领取");
                        } else {
                            showToast("卡牌领取失败");
                        }
                    }
                }
            }
        });
        lv_card_overturn.playAnimation();
    }

    /**
     * Needs a non-null cardEntity; the local path may be empty, in which case the bundled face is
     * used. Picks the open animation folder by card level, swaps the downloaded image into the
     * img_0.png slot, plays it with sound and arms the 3 s close timer.
     */
    public void openCard() {
        // The mask tap stays inert until the close timer finishes and sets this back to true.
        cardCanCancle = false;
        CardGameLog.sno100_4(mILiveRoomProvider.getDLLogger(), interactionId, !TextUtils.isEmpty(cardEntity.getCardLocalPath()));
        setLogToFile("openCard");
        if (lv_card_overturn.getVisibility() == View.VISIBLE) {
            lv_card_overturn.setProgress(0);
            lv_card_overturn.pauseAnimation();
        }
        //根据卡片级别获取文件路径
        final String openCardJson = getOpenCardPath(cardEntity.getCardLevel()) + "data.json";
        final String openCardImage = getOpenCardPath(cardEntity.getCardLevel()) + "images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(openCardImage, openCardJson);
        lv_card_open.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assertDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;
                // Only the img_0.png asset is replaced; a missing file or a failed decode falls
                // through to the bundled asset.
                if (asset.getFileName().equals("img_0.png")) {
                    if (cardFile != null && cardFile.exists()) {
                        // Prefers the path stored in the entity, using the file's own path only
                        // when the entity is null.
                        String showPath = cardEntity != null ? cardEntity.getCardLocalPath() : cardFile.getAbsolutePath();
                        bitmap = openLocalImage(showPath, asset.getWidth(), asset.getHeight());
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
                bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lv_card_open, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lv_card_open.setImageAssetDelegate(assertDelegate);
        lv_card_open.useHardwareAcceleration(true);
        lv_card_open.setVisibility(View.VISIBLE);
        lv_card_open.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flip view is removed only when the open animation starts, so the two overlap
                // for no frame gap.
                if (lv_card_overturn.getVisibility() != View.GONE) {
                    lv_card_overturn.cancelAnimation();
                    lv_card_overturn.setVisibility(View.GONE);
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

            }
        });
        lv_card_open.playAnimation();
        //注册自动关闭定时器
        registerCloseCountDown();
        playMusic(R.raw.live_business_card_open, false);
    }

    /**
     * After 3 s: an open result shrinks and closes; a flip view (with the teacher tip, if shown)
     * shrinks and closes; with neither the listener closes at once. Afterwards the mask tap may
     * also close.
     */
    public void registerCloseCountDown() {
        if (closeAnimaDownTimer == null) {
            closeAnimaDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (lv_card_open.getVisibility() == VISIBLE) {
                        scaleLottieView(lv_card_open);
                    } else if (lv_card_overturn.getVisibility() == VISIBLE) {
                        //收到老师奖励提示，需要有变小动画
                        if (rl_received_tip.getVisibility() == VISIBLE) {
                            // The tip shrinks together with the flip view; scaleLottieView skips
                            // the close call for the tip so onClickClose fires once, from the flip
                            // view.
                            scaleLottieView(rl_received_tip);
                        }
                        scaleLottieView(lv_card_overturn);
                    } else {
                        if (cardListener != null) {
                            cardListener.onClickClose();
                        }
                    }
                    cardCanCancle = true;
                }
            };
        }
        closeAnimaDownTimer.start();
    }

    /**
     * 缩放动画
     */
    private void scaleLottieView(final View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                if (cardListener != null && view != rl_received_tip) {
                    cardListener.onClickClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 已领取过卡片
     */
    public void showHaveReceiveCard() {
        setLogToFile("showHaveReceiveCard");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_overturn.setProgress(0);
        lv_card_overturn.pauseAnimation();
        //停止开场动画
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        //停止星星动画
        if (lv_card_xingxing.getVisibility() == View.VISIBLE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            iv_card_click_tip.setVisibility(View.GONE);
        }
        //显示老师奖励提示
        rl_received_tip.setVisibility(View.VISIBLE);
        registerCloseCountDown();
    }

    /**
     * Freezes the flip at frame 0 and after 2 s shrinks it (or closes if it is gone);
     * closeOnlyCardResult removes the pending runnable if the view is reset first.
     */
    public void getCardInfoFailed() {
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if (lv_card_overturn.getVisibility() != View.GONE) {
            lv_card_overturn.setProgress(0);
            lv_card_overturn.pauseAnimation();
        }
        LiveMainHandler.postDelayed(failedRunnable, 2000);
    }

    /**
     * Posted on the main handler, so it must be removed in closeOnlyCardResult or it could close a
     * later card.
     */
    private Runnable failedRunnable = new Runnable() {
        @Override
        public void run() {
            if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                scaleLottieView(lv_card_overturn);
            } else {
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
        }
    };

    /**
     * 飞出界面提示小飞条
     */
    private void onSmallToRight() {
        setViewBackground(false);
        //取消自动退出定时器
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        iv_card_fly.setVisibility(View.VISIBLE);
        //停止星星动画
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        lv_card_start.cancelAnimation();
        lv_card_start.setVisibility(View.GONE);
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            iv_card_click_tip.setVisibility(View.GONE);
        }
        int start = 36;
        int stop = 140;
        // Scale target is 36 / 140 ≈ 0.257 of the full size on both axes.
        float ration = (float) start / (float) stop;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_card_fly, "scaleX", 1.0f, ration);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_card_fly, "scaleY", 1.0f, ration);

        final int toWidth = XesDensityUtils.dp2px(36);//目标宽度
        final int toHeight = XesDensityUtils.dp2px(50);//目标高度
        // Recomputed on each fly-out because the anchor rectangles can change between cards.
        endPoint = null;
        endPoint = getEndPoint(toWidth, toHeight);
        // Target is the centre of the 36×50 dp badge minus the fly image's current position, fixed
        // dp offsets and the video's left inset; e.g. endPoint.x 1000, toWidth 100, 2 dp = 4, x
        // 200, 70 dp = 140, left 0 gives 1000 + 50 − 4 − 200 − 140 = 706 px.
        int translateX = (int) (endPoint.x + toWidth / 2 - XesDensityUtils.dp2px(2) - iv_card_fly.getX() - XesDensityUtils.dp2px(62 + 8)) - getLeftMargin();
        // Same idea vertically: badge centre minus current y and a 98 dp offset, then subtracting
        // dp2px(-4) moves it 4 dp further down.
        int translateY = (int) (endPoint.y + toHeight / 2 - iv_card_fly.getY() - XesDensityUtils.dp2px(194 - 96)) - XesDensityUtils.dp2px(-4);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(iv_card_fly, "translationX", 0, translateX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(iv_card_fly, "translationY", 0, translateY);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, moveX, moveY);
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The badge is built and added to the room once; later fly-outs reuse it, and only
                // updataSmallViewCount or onDestroy remove it.
                if (smallCardView == null) {
                    smallCardView = new SmallCardView(mContext);
                    rl_small_parent = (RelativeLayout) smallCardView.findViewById(R.id.rl_small_parent);
                    iv_small_card = (ImageView) smallCardView.findViewById(R.id.iv_small_card);
                    tv_card_num = (TextView) smallCardView.findViewById(R.id.tv_card_num);
                    Rect rectf = mILiveRoomProvider.getAnchorPointViewRect("ppt");
                    RelativeLayout.LayoutParams smallLayoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                    // In pad mode the badge is placed relative to the PPT rect, so the PPT top is
                    // subtracted from the absolute y.
                    if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                        smallLayoutParams.topMargin = (int) endPoint.y - rectf.top;
                    } else {
                        smallLayoutParams.topMargin = (int) endPoint.y;
                    }
                    rl_small_parent.setLayoutParams(smallLayoutParams);
                    LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                    String level = baseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
                    mILiveRoomProvider.addView(baseLivePluginDriver, smallCardView, level, liveViewRegion);
                    iv_small_card.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickSmall = true;
                            // Badge taps are ignored while the mask is up, so a second card cannot
                            // start over one already on screen.
                            if (isLottieShowing()) {
                                setLogToFile("此刻有卡牌正在展示");
                            } else {
                                if (cardListener != null) {
                                    cardListener.onClickSmallCard(interactionId);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                // Resets visibility, scale and translation so the next fly-out starts again from
                // the layout position.
                iv_card_fly.setVisibility(View.INVISIBLE);
                iv_card_fly.setScaleX(1.0F);
                iv_card_fly.setScaleY(1.0F);
                iv_card_fly.setTranslationX(0.0F);
                iv_card_fly.setTranslationY(0.0F);
                if (cardListener != null) {
                    cardListener.onSmallToRight(interactionId);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Shows the number of cards waiting in the badge: count ≤ 0 removes the badge, 1 shows it
     * without a number, more shows the number; e.g. 3 while cardShowing shows 2, and 1 while
     * cardShowing removes it.
     */
    public void updataSmallViewCount(int count) {
        //展示中的卡片已飞出，数量减一
        if (cardShowing) {
            count--;
            cardShowing = false;
        }
        if (count <= 0) {
            // Removal needs the badge to be attached; an unattached badge stays referenced.
            if (smallCardView != null && smallCardView.getParent() != null) {
                rl_small_parent.setVisibility(GONE);
                mILiveRoomProvider.removeView(smallCardView);
                smallCardView = null;
            }
        } else {
            if (smallCardView != null) {
                // Does nothing when the badge was never built, so a count that arrives before the
                // first fly-out is dropped.
                if (rl_small_parent.getVisibility() != View.VISIBLE) {
                    rl_small_parent.setVisibility(VISIBLE);
                }
                if (count == 1) {
                    tv_card_num.setVisibility(GONE);
                } else {
                    if (tv_card_num.getVisibility() != View.VISIBLE) {
                        tv_card_num.setVisibility(View.VISIBLE);
                    }
                    tv_card_num.setText(count + "");
                }
            }
        }
    }

    protected SmallCardView smallCardView;

    public void resetSmallCardLayout() {

    }

    public void onModeChange() {
        resetSmallCardLayout();
    }

    /**
     * Asks the shared utility for the badge's top-left point for a toWidth × toHeight box;
     * onSmallToRight adds half the size to aim at its centre.
     */
    protected Point getEndPoint(int toWidth, int toHeight) {
        return SmallRightPointUtil.getCardSmallPoint(mContext, mILiveRoomProvider, toWidth, toHeight, false);
    }

    /**
     * 点击背景关闭卡片结果
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the first tap after the result timer closes; the flag is cleared so further
            // taps do nothing until the next result.
            if (cardCanCancle) {
                cardCanCancle = false;
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 展示结果结束的时候，需要回收控件
     */
    public void closeOnlyCardResult() {
        setViewBackground(false);
        LiveMainHandler.removeCallbacks(failedRunnable);
        if (closeAnimaDownTimer != null) {
            closeAnimaDownTimer.cancel();
            closeAnimaDownTimer = null;
        }
        if (lv_card_start.getVisibility() != View.GONE) {
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if (lv_card_xingxing.getVisibility() != View.GONE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if (lv_card_overturn.getVisibility() != View.GONE) {
            lv_card_overturn.cancelAnimation();
            lv_card_overturn.setVisibility(View.GONE);
        }
        if (lv_card_open.getVisibility() != View.GONE) {
            lv_card_open.cancelAnimation();
            lv_card_open.setVisibility(View.GONE);
        }
        if (rl_received_tip.getVisibility() != View.GONE) {
            rl_received_tip.setVisibility(GONE);
        }
        if (iv_card_fly.getVisibility() != View.INVISIBLE) {
            iv_card_fly.setVisibility(View.INVISIBLE);
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            iv_card_click_tip.setVisibility(GONE);
        }
        if (cardFile != null) {
            cardFile = null;
        }
        cardCanCancle = false;
        // Without these resets the next card would inherit the miss counts and give up early.
        overturnCount = 0;
        requestCount = 0;
        // The pool is rebuilt lazily by playMusic the next time a sound plays.
        releaseSoundRes();
    }

    /**
     * 打开本地图片资源
     */
    public Bitmap openLocalImage(String imageUrl, int fixWidth, int fixHeight) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream is;
            is = new BufferedInputStream(new FileInputStream(imageUrl));
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (bitmap != null) {
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, fixWidth, fixHeight, false);
                //释放bitmap，防止内存占用
                if (bitmap2 != bitmap) {
                    bitmap.recycle();
                }
                bitmap = bitmap2;
            } else {
                setLogToFile("读取本地图片失败 path=" + imageUrl);
            }
        } catch (Exception e) {
            setLogToFile(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Loads a resource bitmap, scales it to width × height and recycles the source, returning the
     * scaled copy.
     */
    public Bitmap replaceLocalImg(int resId, int width, int height) {
        //局部变量，及时释放
        Bitmap bitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), resId);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, false);
        //释放bitmap，防止内存占用
        bitmap.recycle();
        return result;
    }

    /**
     * 获取右侧间距
     */
    private int getRightMargin() {
        Rect rectFppt = mILiveRoomProvider.getAnchorPointViewRect("ppt");
        Rect rectFvideo = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        return rectFvideo.right - rectFppt.right;
    }

    /**
     * 获取左侧间距
     */
    private int getLeftMargin() {
        Rect rectFvideo = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        return rectFvideo.left;
    }

    /**
     * 是否主题风格
     */
    private boolean isPrimary() {
        // Picks the toast style in showToast from the room's skin type.
        return LiveBussUtil.isPrimary(this.mILiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }

    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    private void setLogToFile(String msg) {
        if (mLogtf != null) {
            mLogtf.d(msg);
        }
    }

    /**
     * Creates the sound pool on first use (also after releaseSoundRes) and plays at the shared
     * front volume.
     */
    private void playMusic(int resId, boolean isRepeat) {
        float musicVolume = SOUND_VOLUME_FRONT;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(resId, musicVolume, isRepeat);
    }

    public void stopMusic(int resId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(resId);
        }
    }

    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    /**
     * Right margins for the badge at the start and end of a video scale, interpolated while it
     * runs.
     */
    private int startTr = 0, endTr = 0;
    /**
     * Moves the visible badge with the video scale: at start it records the current right margin
     * and the target (right gap + 6 dp), then on each update sets start + (end − start) × value,
     * in class mode only; e.g. 10 and 50 at value 0.5 give 30.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {
        @Override
        public void onVideoScaleStart(boolean scalePullUp) {
            if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams smallLayoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                startTr = smallLayoutParams.rightMargin;
                endTr = getRightMargin() + XesDensityUtils.dp2px(6);
            }

        }

        @Override
        public void onVideoScaleUpdate(boolean scalePullUp, float value) {
            if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE) {
                if (LiveBussUtil.isInClassMode(mILiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    float margin = startTr + (endTr - startTr) * value;
                    RelativeLayout.LayoutParams smallLayoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                    smallLayoutParams.rightMargin = (int) margin;
                    LayoutParamsUtil.setViewLayoutParams(rl_small_parent, smallLayoutParams);
                }
            }
        }

        @Override
        public void onVideoScaleEnd(boolean scalePullUp) {
        }
    });

    /**
     * 根据卡片级别，展示各自不同的动画
     */
    public String getOpenCardPath(int level) {
        String path = LOTTIE_PATH + "normal_card/";
        switch (level) {
            case 0:
                path = LOTTIE_PATH + "normal_card/";
                break;
            case 1:
                path = LOTTIE_PATH + "open_card/";
                break;
            case 2:
                path = LOTTIE_PATH + "rare_card/";
                break;
        }
        return path;
    }

    /**
     * Removes the badge from the room, cancels the fly-out timer, then runs the full reset, which
     * also cancels the close timer and releases sounds.
     */
    public void onDestroy() {
        if (smallCardView != null && smallCardView.getParent() != null) {
            mILiveRoomProvider.removeView(smallCardView);
            smallCardView = null;
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        closeOnlyCardResult();
    }
}
