/*
 * Runs a full-screen card-reward overlay for a live lesson: a Lottie start animation with a star
 * effect and sound invites a tap, and the tap, an optional auto-open timer or an 8 s timeout
 * decides what happens next. A tap reports onClickCard to the listener. showOverturnLottie then
 * loops a flip animation, polling on each repeat for the card entity from setCardInfo and its
 * downloaded image, and openCard plays a level-specific open animation with that image swapped in.
 * A 3 s timer then shrinks the result and reports onClickClose. If the card is not opened, it
 * flies to a badge at the right edge whose count comes from updataSmallViewCount. Flags, two
 * CountDownTimers, cardEntity and cardFile are shared across these steps, and closeOnlyCardResult
 * resets them between cards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 卡牌游戏
 */
public class CardGameView extends LiveBasePager implements View.OnClickListener, LiveVideoScale.LiveVideoScaleCall {

    /**
     * Dim backdrop shown while any card animation is on screen; its tap closes the overlay only
     * once cardCanCancle is set.
     */
    private View view_bg;
    /**
     * Badge at the right edge holding the small card image and its count; its margins are computed
     * from endPoint and the live right margin.
     */
    private RelativeLayout rl_small_parent;
    private ImageView iv_small_card;
    private TextView tv_card_num;
    /**
     * Image that flies from the center to the badge; it is kept INVISIBLE rather than GONE so it
     * stays laid out and getX/getY give its resting position.
     */
    private ImageView iv_card_fly;
    private ImageView iv_card_click_tip;//点击提示
    private LottieAnimationView lv_card_start;//lottie 准备开启/领取卡牌
    private LottieAnimationView lv_card_xingxing;//星星lottie
    private LottieAnimationView lv_card_open;//卡牌打开 已领取
    private LottieAnimationView lv_card_overturn;//lottie 卡牌翻转
    /**
     * Created lazily by playMusic and set back to null by releaseSoundRes, so sounds after a
     * release build a fresh pool.
     */
    protected SoundPoolHelper soundPoolHelper;

    /**
     * Volume passed to every playMusic call; it is static, so one value is shared by all
     * instances.
     */
    public static float SOUND_VOLUME_FRONT = 0.6F;
    private RelativeLayout rl_received_tip;

    /**
     * Target of the fly animation, recomputed by onSmallToRight and resetSmallCardLayout; its y
     * also sets the badge top margin (y minus 65 dp).
     */
    private Point endPoint;
    //一些标志
    private boolean cardShowing = false;
    /**
     * Guards downLoadPicture so that repeated calls while a download is running start nothing;
     * both download callbacks clear it.
     */
    private boolean isDownload = false;
    /**
     * True after a tap on the badge card, false after a start-card tap or an auto-open.
     */
    private boolean clickSmall = false;
    /**
     * Turns true only when the 3 s close timer finishes; openCard and closeOnlyCardResult reset
     * it, and viewClickListener consumes it.
     */
    private boolean cardCanCancle = false;
    /**
     * Keeps the star animation to one start per startShowCardView, because the update listener
     * fires on every frame past 20%.
     */
    private boolean starLottiePlay = false;
    /**
     * Mirrors the backdrop visibility through setViewBackground; while true, taps on the badge
     * card are only logged.
     */
    private boolean isLottieShowing = false;

    /**
     * Overturn loops counted once card info exists; five loops without a local image make the card
     * give up.
     */
    private int overturnCount = 0;
    /**
     * Overturn loops counted while card info is still missing; at ten the request is treated as
     * failed. Only closeOnlyCardResult resets it.
     */
    private int requestCount = 0;
    String interactionId;
    private CardGameListener cardListener;
    private boolean showClickTip = true;
    private boolean autoOpenCard = false;
    /**
     * Delay in milliseconds before auto-open, used only when autoOpenCard is true.
     */
    private int autoOpenTime = 5000;

    /**
     * Eight-second timer started with the start animation; when it finishes, the card flies to the
     * badge.
     */
    public CountDownTimer smallCountDownTimer;//展示小卡片倒计时
    /**
     * Three-second timer started with the open or received-tip view; when it finishes, the result
     * shrinks away.
     */
    public CountDownTimer closeAnimaDownTimer;//结果展示倒计时
    private Runnable autoOpenRunnable;

    private CardEntity cardEntity;
    public File cardFile;
    /**
     * Asset folder prefix; each effect lives in a subfolder holding an images folder and a
     * data.json.
     */
    private static final String LOTTIE_PATH = "live_business_card_game/";
    private LiveViewAction liveViewAction;
    /**
     * 是否上课中
     */
    private boolean isLive;
    private LiveGetInfo mGetInfo;

    /**
     * Backdrop tap handler. It closes only after the close timer has armed cardCanCancle, and it
     * clears the flag first so a second tap does nothing.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
     * The order matters: initView must run before initListener because the listeners attach to
     * views it finds, and initData creates the log writer that setLogToFile needs.
     */
    public CardGameView(Context context, LiveViewAction liveViewAction, boolean isLive,
                        LiveGetInfo mGetInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.isLive = isLive;
        this.mGetInfo = mGetInfo;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflates the overlay layout through the page action and caches every child the other
        // methods drive.
        View view = liveViewAction.inflateView(R.layout.live_business_card_game_layout);
        view_bg = view.findViewById(R.id.view_bg);
        rl_small_parent = view.findViewById(R.id.rl_small_parent);
        iv_small_card = view.findViewById(R.id.iv_small_card);
        tv_card_num = view.findViewById(R.id.tv_card_num);
        iv_card_fly = view.findViewById(R.id.iv_card_fly);
        iv_card_click_tip = view.findViewById(R.id.iv_card_click_tip);
        lv_card_start = view.findViewById(R.id.lv_card_start);
        lv_card_xingxing = view.findViewById(R.id.lv_card_xingxing);
        lv_card_open = view.findViewById(R.id.lv_card_open);
        lv_card_overturn = view.findViewById(R.id.lv_card_overturn);
        rl_received_tip = view.findViewById(R.id.rl_received_parent);
        return view;
    }

    /**
     * Stores the flag only when the backdrop exists, so isLottieShowing stays false if the view is
     * missing.
     */
    private void setViewBackground(boolean isLottieShowing) {
        if (view_bg != null) {
            this.isLottieShowing = isLottieShowing;
            if (isLottieShowing) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mLogtf = new LogToFile(mContext, TAG);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The small card and start animation route to onClick, while the backdrop uses its own
        // cancel-gated listener.
        view_bg.setOnClickListener(viewClickListener);
        iv_small_card.setOnClickListener(this);
        lv_card_start.setOnClickListener(this);
        mView.findViewById(R.id.iv_card_close).setOnClickListener(this);
        // Registers for video scale callbacks so the badge's right margin follows the video as it
        // resizes.
        LiveVideoScale scale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (scale != null) {
            scale.regLiveVideoScaleCall(this);
        }
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setShowClickTip(boolean showClickTip) {
        this.showClickTip = showClickTip;
    }

    public void setAutoOpenCard(boolean autoOpenCard) {
        this.autoOpenCard = autoOpenCard;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    /**
     * Stops a pending auto-open; the runnable itself is kept and is replaced by the next
     * setAutoOpen.
     */
    public void closeAutoOpen() {
        if (autoOpenRunnable != null) {
            mainHandler.removeCallbacks(autoOpenRunnable);
        }
    }

    /**
     * Schedules the same steps as a start-card tap: stop the loop sound, cancel the 8 s timer and
     * report onClickCard. Each call replaces the stored runnable, so closeAutoOpen can cancel only
     * the latest one.
     */
    private void setAutoOpen(long autoOpenTime) {
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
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
        mainHandler.postDelayed(autoOpenRunnable, autoOpenTime);
    }

    /**
     * Stores the entity that the overturn loop polls and begins fetching its image; the entity
     * must not be null, because its URL is read at once.
     */
    public void setCardInfo(CardEntity cardEntity) {
        this.cardEntity = cardEntity;
        downLoadPicture(cardEntity.getCardUrl());
    }

    private void downLoadPicture(String cardUrl) {
        // Downloads only when no download is running, the URL is non-empty and the entity has no
        // local path yet; an entity that arrives with a path skips straight to openCard on the
        // next overturn repeat.
        if (!isDownload && !TextUtils.isEmpty(cardUrl) && TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
            isDownload = true;
            long startTime = System.currentTimeMillis();
            PictureDownloadUtil.downloadPicture(mContext, cardUrl, new PictureDownloadUtil.DownloadListener() {
                @Override
                public void onLoadSuccess(String path) {
                    // Writes to whatever entity is current when the callback runs, which may
                    // differ from the one that started the download.
                    if (cardEntity != null) {
                        cardEntity.setCardLocalPath(path);
                    }
                    cardFile = new File(path);
                    isDownload = false;
                }

                @Override
                public void onLoadFailed() {
                    if (cardEntity != null) {
                        // An empty path keeps the overturn loop retrying the download on its next
                        // repeats.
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
        int i = v.getId();
        // Tapping the start animation opens the card: the pending auto-open is removed so the card
        // is not opened twice, and the 8 s timer is cancelled in the same block as the listener
        // report.
        if (i == R.id.lv_card_start) {
            if (autoOpenRunnable != null) {
                mainHandler.removeCallbacks(autoOpenRunnable);
            }
            clickSmall = false;
            if (cardListener != null) {
                if (smallCountDownTimer != null) {
                    smallCountDownTimer.cancel();
                    smallCountDownTimer = null;
                }
                cardListener.onClickCard(interactionId);
            }
        } else if (i == R.id.iv_small_card) {
            // While the overlay is showing, a badge tap is only logged, so a second card cannot
            // start over the current one.
            clickSmall = true;
            if (isLottieShowing()) {
                setLogToFile("此刻有卡牌正在展示");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (cardListener != null) {
                cardListener.onClickSmallCard(interactionId);
            }
        } else if (i == R.id.iv_card_close) {
            // Close button: the visible result view shrinks first and scaleLottieView reports the
            // close when that ends; with no result view showing, the close is reported at once.
            CardGameLog.sno100_5(getLiveAndBackDebug(), interactionId);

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
     * 检测当前卡牌显示状态
     */
    private void checkCardViewState() {
        // A start animation that is still playing belongs to an earlier card, so it is sent to the
        // badge and cardShowing is set; otherwise any leftover views, timers and sounds are
        // cleared.
        if (lv_card_start.getVisibility() == View.VISIBLE && lv_card_start.isAnimating()) {
            // 展示过程中得最后一张卡牌 先走向右侧点位
            cardShowing = true;
            onSmallToRight();
        } else {
            closeOnlyCardResult();
        }
    }

    /**
     * Lottie卡牌展开动画播放 展示卡牌
     */
    public void startShowCardView() {
        setLogToFile("startShowCardView");
        // 检测一下当前有无卡牌在展示
        checkCardViewState();
        setViewBackground(true);
        starLottiePlay = false;
        rl_received_tip.setVisibility(View.GONE);
        // Lottie JSON comes from the start assets folder, and the delegate loads each image from
        // the matching images folder, scaled to the asset size.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "start/images", LOTTIE_PATH + "start/data.json");
        lv_card_start.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_start");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_start, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_start.setImageAssetDelegate(assetDelegate);
        lv_card_start.setVisibility(View.VISIBLE);
        lv_card_start.useHardwareAcceleration(true);
        // Removes listeners from any earlier card, so repeated calls do not stack end handlers.
        lv_card_start.removeAllAnimatorListeners();
        lv_card_start.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 展开动画完成 循环一次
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

        // 当主动画播放到20%的时候，播放“星星闪现”动画
        lv_card_start.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fires once the fraction reaches 0.2, for example 200 ms into a 1000 ms run; the
                // flag stops later frames and the 20% replays from starting the stars again.
                if (!starLottiePlay && animation.getAnimatedFraction() >= 0.2f) {
                    playStarLottie();
                }
            }
        });
        playMusic(R.raw.live_business_card_start, false);
        lv_card_start.playAnimation();
        if (showClickTip) {
            showClickTipView();
        }
        // Without auto-open, the 8 s timer decides when the card flies away; with auto-open, the
        // delayed runnable opens it instead.
        if (!autoOpenCard) {
            registerSmallCountDown();
        } else {
            setAutoOpen(autoOpenTime);
        }
    }

    /**
     * Fades the tap hint in over 200 ms.
     */
    private void showClickTipView() {
        iv_card_click_tip.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Sets the hint GONE only when the 200 ms fade ends, so the fade stays visible.
     */
    private void hideClickTipView() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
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
        objectAnimator.start();
    }

    /**
     * 播放星星Star动画
     */
    private void playStarLottie() {
        setLogToFile("playStarLottie");
        starLottiePlay = true;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "star/images", LOTTIE_PATH + "star/data.json");
        lv_card_xingxing.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_star");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_xingxing, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_xingxing.setImageAssetDelegate(assetDelegate);
        lv_card_xingxing.setVisibility(View.VISIBLE);
        lv_card_xingxing.useHardwareAcceleration(true);
        lv_card_xingxing.setRepeatCount(ValueAnimator.INFINITE);
        lv_card_xingxing.playAnimation();
    }

    /**
     * Reuses an existing timer and only creates one when none is kept; the ticks are ignored and
     * only the finish matters.
     */
    public void registerSmallCountDown() {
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
     * 显示卡牌展开(翻转)动画
     */
    public void showOverturnLottie() {
        setLogToFile("showOverturnLottie");
        setViewBackground(true);
        // Only the image wait count restarts here; requestCount carries over until
        // closeOnlyCardResult.
        overturnCount = 0;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        // The start animation is frozen at 20% under the flip and is hidden when the flip actually
        // starts, so no empty frame shows between them.
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.setProgress(0.2f);
            lv_card_start.pauseAnimation();
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            hideClickTipView();
        }
        iv_card_fly.setVisibility(View.INVISIBLE);
        rl_received_tip.setVisibility(View.GONE);
        lv_card_overturn.setVisibility(View.VISIBLE);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "card_overturn/images", LOTTIE_PATH + "card_overturn/data.json");
        lv_card_overturn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_overturn");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_overturn, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_overturn.setImageAssetDelegate(assetDelegate);
        lv_card_overturn.useHardwareAcceleration(true);
        lv_card_overturn.setRepeatCount(ValueAnimator.INFINITE);
        lv_card_overturn.removeAllAnimatorListeners();
        lv_card_overturn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hiding the start animation here, rather than before playAnimation, keeps one of
                // the two animations on screen at all times.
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
                // With no entity yet, each repeat counts as a request; at the tenth,
                // getCardInfoFailed freezes the flip, which stops further repeats, and a toast
                // worded for live or replay is shown.
                if (cardEntity == null) {
                    requestCount = requestCount + 1;
                    if (requestCount >= 10) {
                        getCardInfoFailed();
                        if (isLive) {
                            showToast("卡牌领取失败，请在回放中领取");
                        } else {
                            showToast("卡牌领取失败");
                        }
                    }
                } else {
                    // With an entity, each repeat counts one wait. For example, if the download
                    // lands during the third loop, the third repeat finds the path and opens the
                    // card; after five repeats with no path, the card gives up.
                    overturnCount = overturnCount + 1;
                    if (TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
                        if (overturnCount >= 5) {
                            // Freezes on frame 0, reports the failure and closes two seconds later
                            // so the toast can be read.
                            lv_card_overturn.setProgress(0);
                            lv_card_overturn.pauseAnimation();
                            showToast("资源加载失败");
                            CardGameLog.sno100_4(getLiveAndBackDebug(), interactionId, false);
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
                            // downLoadPicture does nothing while a download is running, so this
                            // only restarts a download after a failure.
                            downLoadPicture(cardEntity.getCardUrl());
                        }
                    } else {
                        // cardFile is still null when the entity came with a path and no download
                        // ran, so it is built from that path.
                        if (cardFile == null) {
                            cardFile = new File(cardEntity.getCardLocalPath());
                        }
                        openCard();
                    }
                }
            }
        });
        lv_card_overturn.playAnimation();
    }

    /**
     * Needs a non-null cardEntity. Its level chooses the asset folder, and the delegate swaps
     * img_0.png for the downloaded card image scaled to the asset size, falling back to the
     * bundled image when the file is missing or cannot be decoded.
     */
    public void openCard() {
        cardCanCancle = false;
        CardGameLog.sno100_4(getLiveAndBackDebug(), interactionId, !TextUtils.isEmpty(cardEntity.getCardLocalPath()));
        setLogToFile("openCard");
        if (lv_card_overturn.getVisibility() == View.VISIBLE) {
            lv_card_overturn.setProgress(0);
            lv_card_overturn.pauseAnimation();
        }
        String jsonName = getOpenCardPath(cardEntity.getCardLevel()) + "data.json";
        String imagePath = getOpenCardPath(cardEntity.getCardLevel()) + "images";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonName);
        // A null cache key means Lottie does not cache this composition, because its card image
        // changes from card to card.
        lv_card_open.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (asset.getFileName().equals("img_0.png")) {
                    if (cardFile != null && cardFile.exists()) {
                        // Uses the entity's path when an entity is set, otherwise the cached
                        // file's path.
                        String imgPath = cardEntity != null ? cardEntity.getCardLocalPath() : cardFile.getAbsolutePath();
                        Bitmap bitmap = openLocalImage(imgPath, asset.getWidth(), asset.getHeight());
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_open, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_open.setImageAssetDelegate(assetDelegate);
        lv_card_open.useHardwareAcceleration(true);
        lv_card_open.setVisibility(View.VISIBLE);
        lv_card_open.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flip is hidden only once the open animation has started, so one of them is
                // always on screen.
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
        // The close timer runs from the start of the open animation, so the result shrinks 3 s
        // after the card opens, unless it is closed earlier.
        registerCloseCountDown();
        playMusic(R.raw.live_business_card_open, false);
    }

    /**
     * When the timer finishes, the visible result shrinks away. The received tip shrinks together
     * with the frozen flip, but scaleLottieView reports the close only for the flip, so the
     * listener hears it once. Afterwards a backdrop tap can also close the overlay.
     */
    public void registerCloseCountDown() {
        if (closeAnimaDownTimer == null) {
            closeAnimaDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (lv_card_open.getVisibility() == View.VISIBLE) {
                        scaleLottieView(lv_card_open);
                    } else if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                        if (rl_received_tip.getVisibility() == View.VISIBLE) {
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
     * Shrinks the view to zero over 300 ms, then restores scale 1 so the view is full size when
     * shown again, and reports the close, unless the view is the received tip that shrinks
     * alongside the overturn card.
     */
    private void scaleLottieView(final View view) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1);
                view.setScaleY(1);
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
     * Used when the card was already claimed: the flip is frozen on frame 0, the start, star and
     * hint views are removed, the received tip is shown and the same 3 s close timer starts.
     */
    public void showHaveReceiveCard() {
        setLogToFile("showHaveReceiveCard");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_overturn.setProgress(0);
        lv_card_overturn.pauseAnimation();
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if (lv_card_xingxing.getVisibility() == View.VISIBLE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            iv_card_click_tip.setVisibility(View.GONE);
        }
        rl_received_tip.setVisibility(View.VISIBLE);
        registerCloseCountDown();
    }

    /**
     * Freezes the flip if it is present and closes the overlay two seconds later through
     * failedRunnable.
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
        postDelayed(failedRunnable, 2000);
    }

    /**
     * Shrinks the flip when it is visible, with the close reported when that ends; otherwise the
     * close is reported at once.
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
     * Hides the overlay and flies the card image to the badge over 600 ms while scaling it from 1
     * to 36/140, about 0.26. flyHeight is 288 dp scaled by 337/364; at density 2 that is 576 * 337
     * / 364 = 533 px, so flyHeight / 8 / 2 comes to 33 px.
     */
    private void onSmallToRight() {
        setViewBackground(false);
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        iv_card_fly.setVisibility(View.VISIBLE);
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        lv_card_start.cancelAnimation();
        lv_card_start.setVisibility(View.GONE);
        iv_card_click_tip.setVisibility(View.GONE);
        float off = 36f / 140;
        ObjectAnimator _scaleX = ObjectAnimator.ofFloat(iv_card_fly, "scaleX", 1.0f, off);
        ObjectAnimator _scaleY = ObjectAnimator.ofFloat(iv_card_fly, "scaleY", 1.0f, off);
        int flyWidth = XesDensityUtils.dp2px(36);
        int flyHeight = XesDensityUtils.dp2px(288) * 337 / 364;
        int letip = XesDensityUtils.dp2px(70);
        endPoint = null;
        // 大班课小学、1v6模式并且在课中
        if (isPrimary() && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            LiveVideoPoint point = LiveVideoPoint.getInstance();
            // In primary 1v6 in-class mode the target is centered on the courseware area, so its
            // top is y2 + pptHeight / 2 minus the 33 px half-offset in the density-2 example.
            int top = point.y2 + point.pptHeight / 2 - flyHeight / 8 / 2;
            int dp2px = XesDensityUtils.dp2px(8f);
            endPoint = new Point(getScreenWidth() - getRightMargin() - flyWidth - dp2px, top);
        } else {
            // Otherwise the target is centered on the screen height, raised by the same
            // half-offset plus 20 dp, and sits 8 dp left of the right margin.
            endPoint = new Point(getScreenWidth() - getRightMargin() - flyWidth - XesDensityUtils.dp2px(8f), (getScreenHeight() - flyWidth) / 2 - flyHeight / 8 / 2 - XesDensityUtils.dp2px(20f));
        }
        // Translations start at 0, so the end values are the target minus the image's current
        // position, with fixed dp offsets that line the shrunken card up with the badge.
        int endX = (int) (endPoint.x + XesDensityUtils.dp2px(18) - XesDensityUtils.dp2px(2) - iv_card_fly.getX() - letip);
        int endY = (int) (endPoint.y - XesDensityUtils.dp2px(40) - iv_card_fly.getY() - XesDensityUtils.dp2px(98)) - XesDensityUtils.dp2px(-4);
        ObjectAnimator _moveX = ObjectAnimator.ofFloat(iv_card_fly, "translationX", 0.0f, endX);
        ObjectAnimator _moveY = ObjectAnimator.ofFloat(iv_card_fly, "translationY", 0.0f, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(_scaleX, _scaleY, _moveX, _moveY);
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first arrival shows the badge and places it from endPoint, top at endPoint.y
                // minus 50 dp minus 15 dp; later arrivals recompute the layout for the current
                // mode.
                if (rl_small_parent.getVisibility() != View.VISIBLE) {
                    rl_small_parent.setVisibility(View.VISIBLE);
                    int smallHeight = XesDensityUtils.dp2px(50);
                    final RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                    layoutPrams.rightMargin = getRightMargin() + XesDensityUtils.dp2px(6);
                    layoutPrams.topMargin = (int) (endPoint.y - smallHeight - XesDensityUtils.dp2px(15));
                    rl_small_parent.setLayoutParams(layoutPrams);
                } else {
                    resetSmallCardLayout();
                }
                // Restores the image to scale 1 and zero translation, so the next flight starts
                // from its layout position.
                iv_card_fly.setVisibility(View.INVISIBLE);
                iv_card_fly.setScaleX(1);
                iv_card_fly.setScaleY(1);
                iv_card_fly.setTranslationX(0);
                iv_card_fly.setTranslationY(0);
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
     * Hides the badge when the count is 0 or less and hides the number when it is 1. For example,
     * a count of 3 with cardShowing set displays "2" and clears the flag.
     */
    public void updataSmallViewCount(int cardCount) {
        if (cardShowing) {
            cardCount = cardCount - 1;
            cardShowing = false;
        }
        if (cardCount <= 0) {
            rl_small_parent.setVisibility(View.GONE);
        } else {
            if (rl_small_parent.getVisibility() != View.VISIBLE) {
                rl_small_parent.setVisibility(View.VISIBLE);
            }
            if (cardCount == 1) {
                tv_card_num.setVisibility(View.GONE);
            } else {
                if (tv_card_num.getVisibility() != View.VISIBLE) {
                    tv_card_num.setVisibility(View.VISIBLE);
                }
                tv_card_num.setText(cardCount + "");
            }
        }
    }

    /**
     * A mode change can move the right margin and the target area, so the badge is placed again.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        resetSmallCardLayout();
    }

    /**
     * Acts only when the badge is visible. It uses the same margins as the first arrival, but the
     * primary 1v6 in-class branch here raises the target by half the student area height instead
     * of centering it on the courseware.
     */
    public void resetSmallCardLayout() {
        if (rl_small_parent.getVisibility() == View.VISIBLE) {
            int flyWidth = XesDensityUtils.dp2px(36);
            int flyHeight = XesDensityUtils.dp2px(288) * 337 / 364;
            endPoint = null;
            // 大班课小学、1v6模式并且在课中
            if (isPrimary() && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
                int dp2px = XesDensityUtils.dp2px(8);
                endPoint = new Point(getScreenWidth() - getRightMargin() - flyWidth - dp2px, (getScreenHeight() - flyWidth) / 2 - flyHeight / 8 / 2 - LiveVideoPoint.getInstance().studentHeight / 2);
            } else {
                endPoint = new Point(getScreenWidth() - getRightMargin() - flyWidth - XesDensityUtils.dp2px(8), (getScreenHeight() - flyWidth) / 2 - flyHeight / 8 / 2 - XesDensityUtils.dp2px(20));
            }
            int smallHeight = XesDensityUtils.dp2px(50);
            RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
            layoutPrams.rightMargin = getRightMargin() + XesDensityUtils.dp2px(6);
            layoutPrams.topMargin = (int) (endPoint.y - smallHeight - XesDensityUtils.dp2px(15));
            rl_small_parent.setLayoutParams(layoutPrams);
        }
    }

    /**
     * Right margins captured when a video scale starts, interpolated by onVideoScaleUpdate.
     */
    private int startTr = 0;
    private int endTr = 0;

    @Override
    public void onVideoScaleStart(boolean toFull, Animator animation) {
        // Records the badge's current right margin and the margin it should end at, 6 dp inside
        // the new right margin.
        if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
            startTr = layoutPrams.rightMargin;
            int dp2px = XesDensityUtils.dp2px(6);
            endTr = getRightMargin() + dp2px;
        }
    }

    @Override
    public void onVideoScaleUpdate(boolean toFull, ValueAnimator animation) {
        if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE && mGetInfo != null && mGetInfo.getMode().equals("in-class")) {
            // Linear interpolation: a start of 100, an end of 40 and a fraction of 0.5 give 100 +
            // (-60 * 0.5) = 70.
            float tr = startTr + (endTr - startTr) * animation.getAnimatedFraction();
            RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
            layoutPrams.rightMargin = (int) tr;
            LayoutParamsUtil.setViewLayoutParams(rl_small_parent, layoutPrams);
        }
    }

    @Override
    public void onVideoScaleEnd(boolean toFull, Animator animation) {
    }

    /**
     * Hides every overlay part, cancels the close timer and any pending failure close, resets the
     * counters and flags and releases the sound pool. It leaves the badge, cardEntity, the 8 s
     * timer and any auto-open runnable untouched.
     */
    public void closeOnlyCardResult() {
        setViewBackground(false);
        mainHandler.removeCallbacks(failedRunnable);
        if (closeAnimaDownTimer != null) {
            closeAnimaDownTimer.cancel();
            closeAnimaDownTimer = null;
        }
        if (lv_card_start.getVisibility() != View.GONE) {
            stopMusic(R.raw.live_business_card_start_loop);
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
            rl_received_tip.setVisibility(View.GONE);
        }
        if (iv_card_fly.getVisibility() != View.INVISIBLE) {
            iv_card_fly.setVisibility(View.INVISIBLE);
        }
        if (iv_card_click_tip.getVisibility() != View.GONE) {
            iv_card_click_tip.setVisibility(View.GONE);
        }
        if (cardFile != null) {
            cardFile = null;
        }
        cardCanCancle = false;
        overturnCount = 0;
        requestCount = 0;
        // The next playMusic call builds a new pool.
        releaseSoundRes();
    }

    /**
     * Decodes the whole file, scales it to the asset size and recycles the original only when
     * scaling produced a different bitmap. It returns null when the file cannot be read or
     * decoded.
     */
    public Bitmap openLocalImage(String pathName, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(pathName));
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (bitmap != null) {
                Bitmap sizeBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
                if (sizeBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = sizeBitmap;
            } else {
                setLogToFile("读取本地图片失败 path=" + pathName);
            }
        } catch (Exception e) {
            setLogToFile(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Decodes a drawable resource and returns a copy scaled to the given size, recycling the
     * decoded original.
     */
    public Bitmap replaceLocalImg(int resId, int dstWidth, int dstHeight) {
        Bitmap decodeBitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), resId);
        Bitmap bitmap = Bitmap.createScaledBitmap(decodeBitmap, dstWidth, dstHeight, false);
        decodeBitmap.recycle();
        return bitmap;
    }

    /**
     * Delegates to the shared helper, so the badge lines up with the other right-edge widgets for
     * this lesson.
     */
    private int getRightMargin() {
        return BusinessLiveUtil.getRightMargin(this.mGetInfo);
    }

    private boolean isHalfBodyLiveState() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * Width comes from the live video point layout, while height comes from the device screen.
     */
    private int getScreenWidth() {
        return LiveVideoPoint.getInstance().screenWidth;
    }

    private int getScreenHeight() {
        return XesScreenUtils.getScreenHeight();
    }

    /**
     * 是否为大班课小学
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Primary-school big classes use their own toast style; all other cases use the shared toast.
     */
    @Override
    public void showToast(String error) {
        if (isPrimary()) {
            BigLiveToast.showToast(error, true);
        } else {
            XesToastUtils.showToast(error);
        }
    }

    private void setLogToFile(String log) {
        if (mLogtf != null) {
            mLogtf.d(log);
        }
    }

    /**
     * Creates the pool on first use with two streams on the music channel, so at most two sounds
     * play at once.
     */
    private void playMusic(int resId, boolean isLoop) {
        float muteRate = SOUND_VOLUME_FRONT;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, AudioManager.STREAM_MUSIC);
        }
        soundPoolHelper.playMusic(resId, muteRate, isLoop);
    }

    /**
     * Does nothing when no pool exists, for example after releaseSoundRes.
     */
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
     * The 8 s timer is cancelled here because closeOnlyCardResult does not touch it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        closeOnlyCardResult();
    }

    /**
     * Level 0 maps to normal_card, 1 to open_card and 2 to rare_card; any other level falls back
     * to normal_card.
     */
    public String getOpenCardPath(int cardLevel) {
        String mCardPath = "live_business_card_game/normal_card/";
        switch (cardLevel) {
            case 0:
                mCardPath = "live_business_card_game/normal_card/";
                break;
            case 1:
                mCardPath = "live_business_card_game/open_card/";
                break;
            case 2:
                mCardPath = "live_business_card_game/rare_card/";
                break;
        }
        return mCardPath;
    }
}
