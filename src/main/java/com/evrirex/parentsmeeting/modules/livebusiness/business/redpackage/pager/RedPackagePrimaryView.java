/*
 * Shows a red-package overlay in a live lesson: a looping Lottie animation that the user taps to
 * claim gold, and that otherwise shrinks along a curve to a small icon at the right edge after ten
 * seconds. A tap sends the claim through the injected ReceiveGold. Its callback picks one of three
 * result animations, and three seconds later either closes the pager or passes the gold to
 * updateGold, which flies a coin toward the achievement anchor view or posts a direct gold update,
 * then closes. The shrink animator is built by a runnable 200 ms after initData and only started
 * by animTransition, which the ten-second timer and the close button both use; cancleAnim drops
 * both pending runnables and the animator. The pager is also registered as a LiveVideoScale
 * callback, so the small icon follows the video while it scales and the right margin on mode
 * changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包领取pager
 */

public class RedPackagePrimaryView extends LiveBasePager implements IRedPackageView,
        LiveVideoScale.LiveVideoScaleCall {
    /**
     * Claim sender set through setReceiveGold; the tap listener calls it without a null check, so
     * it must be set before the light view can be tapped.
     */
    private ReceiveGold receiveGold;
    /**
     * The three asset folder prefixes are compared by equals in initResult's image delegate to
     * choose which frames to hide or replace, so they must stay distinct.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";
    private final String lottiePathControl = "live_business_hongbao_primary_control/";
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    /**
     * Set to true by animTransition once the shrink starts. While it is false, initResult cancels
     * pending work and onModeChange rebuilds the animator; while it is true, onModeChange and
     * onVideoScaleUpdate move the small icon instead.
     */
    private boolean small = false;
    private TextView mGoldControlTip;
    /**
     * Main-thread handler for the ten-second shrink timer and the 200 ms animator build;
     * cancleAnim removes both callbacks from this same handler.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    /**
     * Null until runnableInitAnim has run, so animBezier does nothing before that; once built it
     * drives position and size from 0 to 1 over 600 ms.
     */
    private ValueAnimator translateValueAnimator;
    /**
     * Tap handler for the light view. It removes itself first so repeated taps cannot send a
     * second claim while one is pending. The fail and error callbacks reinstall it so the user can
     * retry, while the success and already-received paths leave it removed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {

                @Override
                public void onReceiveGold(final int gold, int showTip, String tipMsg) {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    // With showTip 1, a gold of 0 or less picks the control animation and a
                    // positive gold picks success, both with the tip; any other showTip picks
                    // success without a tip. For example, gold 0 with showTip 1 gives control, and
                    // gold 20 with showTip 0 gives success with no tip.
                    if (showTip == 1) {
                        if (gold <= 0) {
                            initResult(lottiePathControl, gold, true, tipMsg);
                        } else {
                            initResult(lottiePathSuc, gold, true, tipMsg);
                        }
                    } else {
                        initResult(lottiePathSuc, gold, false, null);
                    }
                }

                @Override
                public void onReceiveFail() {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onReceiveError(int errStatus, String failMsg, int code) {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onHaveReceiveGold() {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    // -1 is the value that initResult's three-second runnable checks to close
                    // without updating gold.
                    initResult(lottiePathPicked, -1, false, null);
                }

                @Override
                public void onReceiveGoldAndLevel(int g, int l) {

                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Posted 10 s after the light view's first pre-draw, so an untouched package shrinks by
     * itself.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            animTransition();
        }
    };
    /**
     * Posted 200 ms after initData; it reads the light view's position and size at that moment,
     * and if getX is still 0 it falls back to the screen centre.
     */
    private Runnable runnableInitAnim = new Runnable() {

        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };
    private LiveViewAction liveViewAction;
    private String interactionId;
    private boolean isLive;
    /**
     * 是否是半身直播状态
     */
    private boolean isHalfBodyLiveState;
    /**
     * 金币数字图片资源
     */
    int[] numRes = new int[]{R.drawable.live_business_hongbao_primary_0, R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2, R.drawable.live_business_hongbao_primary_3,
            R.drawable.live_business_hongbao_primary_4, R.drawable.live_business_hongbao_primary_5,
            R.drawable.live_business_hongbao_primary_6, R.drawable.live_business_hongbao_primary_7,
            R.drawable.live_business_hongbao_primary_8, R.drawable.live_business_hongbao_primary_9};
    /**
     * Only the second constructor sets this; with the first it stays null, so the 1v6 and 1v2
     * checks, the 1v6 end point and the in-class scale tracking are all skipped.
     */
    private LiveGetInfo mGetInfo;
    /**
     * 父容器宽度
     */
    private int screenWidth;
    /**
     * Any width and height passed to the second constructor are overwritten right away by
     * initWidthHeight, which initData runs inside the constructor.
     */
    private int screenHeight;
    /**
     * startTr is the light view's leftMargin when a video scale begins and endTr is the right-edge
     * x; onVideoScaleUpdate interpolates between them.
     */
    int startTr = 0;
    int endTr = 0;

    /**
     * @param isLive              是否直播
     * @param liveViewAction      视图容器
     * @param interactionId       互动id
     * @param isHalfBodyLiveState false:全身直播状态, true:半身直播状态
     */
    public RedPackagePrimaryView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive,
                                 boolean isHalfBodyLiveState) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        // initView must run before initData and initListener, because both use the views it looks
        // up; both constructors keep this order.
        mView = initView();
        initData();
        initListener();
    }

    public RedPackagePrimaryView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive,
                                 boolean isHalfBodyLiveState, LiveGetInfo mGetInfo, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mGetInfo = mGetInfo;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {

        // Inflated through liveViewAction but not added here; mView holds it for the base pager.
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_primary_layout);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) view.findViewById(R.id.tv_live_busi_red_pack_tip);
        // Giving the root a click listener makes it clickable, so taps on the backdrop stop here.
        // animTransition and the close button later clear it and set clickable to false so that
        // touches pass through.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public void initData() {
        super.initData();
        initWidthHeight();
        final String lottiePath = "live_business_hongbao_primary_show/";
        String imagesPath = lottiePath + "images";
        String jsonPath = lottiePath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);


        //LottieAnimationView可重复使用，所以要指定key
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        // Loads each image asset of the show animation from the same assets folder that the JSON
        // came from.
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageDelegate);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        lvBusiRedPackLight.playAnimation();
        // Runs once, at the first draw: it removes itself, starts the ten-second timer and anchors
        // the close button to the light view. Returning false skips that one draw pass.
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                mHandler.postDelayed(runnable, 10000);
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                return false;
            }
        });
        // Builds the shrink animator later instead of in this method, so that the light view has a
        // chance to be laid out first.
        mHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * 重置关闭按钮位置
     *
     * @param resId
     */
    private void resetCloseImgParam(int resId) {
        // Pins the close button to the top-right of the given view, inset 100 px on each side, by
        // changing its existing layout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, resId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, resId);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        // If it is already visible, only the anchor rules change. Otherwise it appears 200 ms
        // later.
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 200);

    }

    @Override
    public void initListener() {
        super.initListener();
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        // The close button logs whether the light is still showing, stops the timers and any
        // running shrink, makes the root pass through touches, and hides the result. It then
        // restarts the shrink through animTransition, so closing leaves the small icon rather than
        // removing the pager.
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPackageLog.snoDismiss(getLiveAndBackDebug(), interactionId, (lvBusiRedPackLight != null && lvBusiRedPackLight.isShown()));
                cancleAnim();
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                animTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers for video scale callbacks; onDestroy unregisters the same instance.
        LiveVideoScale scale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (scale != null) {
            scale.regLiveVideoScaleCall(this);
        }
    }

    /**
     * Runs 3 s after a result with a gold value other than -1. The 1v6 check comes first, then the
     * 1v2 RTC check; each posts the gold directly and closes. Otherwise, anchor views lead to the
     * coin fly; an empty anchor list closes and then posts the gold; a missing achievement action
     * only closes.
     */
    private void updateGold(final int gold) {
        //1v6逻辑处理
        if (check1V6Pager(gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
            return;
        }
        //1v2逻辑处理
        if (check1v2RtcPager(gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
            return;
        }
        final IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
            //有金币锚点视图
            if (ViewInfos != null && !ViewInfos.isEmpty()) {
                mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + ViewInfos.size());
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                // Only the first anchor view is used, both as the fly target and as the blast
                // position.
                final AnchorViewInfo anchorViewInfo = ViewInfos.get(0);
                final View view = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                float screenDensity = XesScreenUtils.getScreenDensity();
                // The coin is 39 dp square; at density 2 that is 78 px.
                int defaultWidth = (int) (39f * screenDensity);
                int defaultHeight = defaultWidth;
                RelativeLayout.LayoutParams goldFlyParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
                int y = anchorViewInfo.getHeight();

                //红包坐标相当于居中显示
                goldFlyParams.leftMargin = (int) (2 * (screenDensity) + (screenWidth - defaultWidth) / 2);
                goldFlyParams.topMargin = (int) (33 * (screenDensity) + (XesScreenUtils.getScreenHeight() - y) / 2);
                liveViewAction.addView(view, goldFlyParams);

                // A 500 ms fade from 1 to 0 on the result animation, passed along with the coin
                // view to AchievementStateManager.updateGold, which returns the fly animator or
                // null.
                ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1, 0);
                alphaValueAnimator.setDuration(500);
                alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        lvBusiRedPackRedResult.setAlpha(value);
                    }
                });
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(gold);
                ValueAnimator valueAnimator = AchievementStateManager.updateGold(mContext, view, achievementEntity, alphaValueAnimator);
                // When no fly animator comes back, the pager closes with no blast.
                if (valueAnimator != null) {
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // When the flight starts, the backdrop and the light view go away,
                            // leaving only the flying coin.
                            mView.setBackgroundColor(Color.TRANSPARENT);
                            lvBusiRedPackLight.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                            // Closes the pager and then adds the blast through liveViewAction; the
                            // blast view removes itself when its animation ends.
                            onPagerClose.onClose(RedPackagePrimaryView.this);
                            addBlast(anchorViewInfo);
                        }
                    });
                } else {
                    mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                    onPagerClose.onClose(this);
                }
            } else {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                onPagerClose.onClose(this);
                UpdateRequest updateRequest = new UpdateRequest();
                // This is the same type-2 gold update that the 1v6 and 1v2 checks send.
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        } else {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            mLogtf.d("updateGold:gold=" + gold + ",onClose4");
            onPagerClose.onClose(this);
        }
    }

    /**
     * 1v6 逻辑处理
     *
     * @param gold
     * @return
     */
    private boolean check1V6Pager(int gold) {
        // Returns true for any 1v6 class, even when no achievement action is found, so updateGold
        // closes the pager in that case without posting gold.
        boolean is1V6return = false;
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            is1V6return = true;
            //直接更新金币
            final IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }

        }
        return is1V6return;
    }

    /**
     * 1v2 逻辑处理
     *
     * @param gold
     * @return
     */
    private boolean check1v2RtcPager(int gold) {
        // Returns true only for a group class whose RTC action is present with pager state 0;
        // otherwise updateGold goes on to the coin fly path.
        boolean is1v2return = false;
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            //RTC页面状态为0时，直接更新金币
            RTCVideoAction rtcAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcAction != null && rtcAction.getRtcPagerState() == 0) {
                is1v2return = true;
                //直接更新金币
                final IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);
                    updateRequest.setGoldNum(gold);
                    achievementAction.update(updateRequest);
                }
            }

        }
        return is1v2return;
    }

    /**
     * 添加金币爆炸效果
     */
    private void addBlast(final AnchorViewInfo anchorViewInfo) {
        String lottiePath = "red_package_blast/";
        String imagesPath = lottiePath + "images";
        String jsonPath = lottiePath + "data.json";
        final View blastView = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        final LottieAnimationView lvBusiRedPackBlast = (LottieAnimationView) blastView.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams blastParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int left = anchorViewInfo.getX();
        int top = anchorViewInfo.getY();
        int cx = anchorViewInfo.getWidth();
        int cy = anchorViewInfo.getHeight();

        // The blast is a square of 100 * density / 2 px, centred on the anchor. For example, at
        // density 3 the side is 150 px; with anchor x 1100 and anchor width 50, leftMargin is 1100
        // - (150 - 50) / 2 = 1050.
        int width = (int) (100 * (XesScreenUtils.getScreenDensity() / 2));
        blastParam.leftMargin = left - ((width - cx) / 2);
        blastParam.topMargin = top - ((width - cy) / 2);
        blastParam.width = width;
        blastParam.height = width;
        liveViewAction.addView(blastView, blastParam);
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(blastView);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * Removes both pending runnables. If runnableInitAnim had not run yet, the animator stays
     * null. Cancelling a running animator also fires its end listeners, which swap in the static
     * drawable and post InteractionFinishNotice.
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Hides the close button, clears the backdrop, lets touches through and marks the pager small
     * before starting the shrink. If the animator is not built yet, only these view changes
     * happen.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }

    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * 收缩动画
     */
    private void initRedPackageAnimation() {
        float startX = lvBusiRedPackLight.getX();
        float startY = lvBusiRedPackLight.getY();
        // An x of 0 is taken to mean the view is not laid out yet, and the centre of the width and
        // height is used instead.
        if (startX == 0) {
            startX = screenWidth / 2f;
            startY = screenHeight / 2f;
        }

        //开始位置
        Point startP = new Point(startX, startY);

        //结束位置
        int imgCentreWidth = XesDensityUtils.dp2px(36);
        final int imgCentreHeight = XesDensityUtils.dp2px(46);

        int simpleWidth = XesDensityUtils.dp2px(288);
        // An offset derived from a 288 dp width in a 337:364 ratio. At density 2 it is 576 * 337 /
        // 364 = 533 px, and 533 / 8 / 2 gives 33 px, which is used below.
        final int imgCentreOffsetHeight = simpleWidth * 337 / 364;
        Point endP;
        //1v6上课模式
        if (mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
            int y = livePoint.y2 + livePoint.pptHeight / 2 - imgCentreOffsetHeight / 8 / 2;
            endP = new Point(screenWidth - getRightMargin() - imgCentreWidth - XesDensityUtils.dp2px(8), y);
        } else {
            // The end x sits 36 dp plus 8 dp inside the right margin. For example, with
            // screenHeight 720 and density 2, the end y is (720 - 72) / 2 - 33 - 40 = 251.
            endP = new Point(screenWidth - getRightMargin() - imgCentreWidth - XesDensityUtils.dp2px(8), (screenHeight
                    - imgCentreWidth) / 2 - imgCentreOffsetHeight / 8 / 2 - XesDensityUtils.dp2px(20));
        }

        translateValueAnimator = ValueAnimator.ofFloat(0, 1);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        //一个控制点
        Point controlP = new Point(startP.x + (endP.x - startP.x) / 2f, startY - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlP);
        final Point finalEndP = endP;
        // The start size is captured when the animator is built. The size then shrinks linearly
        // toward 36 x 46 dp; for example, a start width of 600 px at fraction 0.5 gives 600 - (600
        // - 72) * 0.5 = 336.
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Point point = bezierEvaluator.evaluate(fraction, startP, finalEndP);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // The centring rule is dropped so that the margins set below decide the position.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                int w = (int) (statWidth - (statWidth - imgCentreWidth) * fraction);
                int h = (int) (statHeight - (statHeight - imgCentreHeight) * fraction);
                layoutParams.width = w;
                layoutParams.height = h;
                logger.d("onAnimationUpdate:fraction=" + fraction + ",leftMargin=" + layoutParams.leftMargin + ",width=" + layoutParams.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        });
        // Both end overloads run the same steps, so the end handling happens whichever form the
        // platform calls: the animation stops, the static drawable is shown and
        // InteractionFinishNotice(0) is posted.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }
        });
    }

    /**
     * 获取x轴 右边界，用来计算屏幕右侧位置
     *
     * @return
     */
    private int getRightMargin() {
        return BusinessLiveUtil.getRightMargin(mGetInfo);
    }

    /**
     * 是否是半身直播上课状态
     *
     * @return
     */
    private boolean isHalfBodyLiveState() {
        // False whenever mGetInfo is null; otherwise true only for half-body live in in-class
        // mode.
        return mGetInfo != null
                && mGetInfo.isHalfBodyLive()
                && mGetInfo.getMode().equals("in-class");
    }

    /**
     * Shows the result animation from dir. A gold of -1 means already received. When showTip is
     * set, tipMsg is also shown under the animation.
     */
    private void initResult(final String dir, final int gold, final boolean showTip, final String tipMsg) {
        // Moves the close button onto the result view. The timers and animator are cancelled only
        // if the shrink has not started; once it has, the shrink keeps running.
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(Color.TRANSPARENT);
        if (!small) {
            cancleAnim();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        String imagesPath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // Unlike the light view, this uses no cache key, because the same view can load any of the
        // three result folders.
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                // In the success folder, image_7 is replaced by a bitmap with the gold digits
                // drawn on it; image_0 in success and image_6 in picked and control get no bitmap.
                if (lottiePathSuc.equals(dir) && gold >= 0 && lottieImageAsset.getId().equals("image_7")) {
                    return creatGoldBitmap(dir, gold, lottieImageAsset.getFileName());
                }

                if (lottiePathPicked.equals(dir) && lottieImageAsset.getId().equals("image_6")) {
                    return null;
                }

                if (lottiePathSuc.equals(dir) && lottieImageAsset.getId().equals("image_0")) {
                    return null;
                }


                if (lottiePathControl.equals(dir) && lottieImageAsset.getId().equals("image_6")) {
                    return null;
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageDelegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        lvBusiRedPackRedResult.playAnimation();
        // After 3 s, a gold of -1 closes the pager; any other value, including 0 or below from the
        // control path, goes to updateGold.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    onPagerClose.onClose(RedPackagePrimaryView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);

        // The tip text appears on the control animation (gold <= 0) as well as on the success path.
        if (showTip) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    // Puts the tip at 77% down the result view. For example, with y 100 and height
                    // 400, topMargin is 408.
                    layoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    mGoldControlTip.setLayoutParams(layoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tipMsg);
                }
            }, 600);
        }
    }

    /**
     * Decodes the original asset, creates a blank ARGB bitmap of the same size and lays out the
     * gold layout at exactly that size. It adds one bottom-aligned ImageView per decimal digit and
     * draws the layout onto the new bitmap. Any exception is logged and null is returned.
     */
    public Bitmap creatGoldBitmap(String dir, int gold, String lottieId) {
        try (InputStream fileIs = AssertUtil.open(dir + "images/" + lottieId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fileIs);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(newBitmap);
            View goldView = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold_primary, null);
            LinearLayout mll_live_busi_red_pack_gold = (LinearLayout) goldView.findViewById(R.id.ll_live_busi_red_pack_gold);
            for (int i = 0; i < (gold + "").length(); i++) {
                char goldChar = (gold + "").charAt(i);
                ImageView view = new ImageView(mContext);
                view.setScaleType(ImageView.ScaleType.FIT_XY);

                // Maps each digit character to its drawable; for gold 25 the characters '2' and
                // '5' pick numRes[2] and numRes[5].
                int numResId = (goldChar - '0') < numRes.length ? numRes[(goldChar - '0')] : -1;
                if (numResId != -1) {

                    Bitmap imageBitmap = BitmapFactory.decodeResource(mContext.getResources(), numResId);
                    view.setImageResource(numResId);
                    int imgHeight = 75;

                    // Each digit is 75 px tall, with its width scaled by its aspect ratio; a 50 x
                    // 60 digit image becomes 62 px wide.
                    int width1 = (imgHeight * imageBitmap.getWidth()) / imageBitmap.getHeight();

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width1, imgHeight);
                    imgParams.gravity = Gravity.BOTTOM;
                    mll_live_busi_red_pack_gold.addView(view, imgParams);
                }
            }

            // Measuring exactly to the asset size keeps the digits within the area that Lottie
            // draws for that asset.
            goldView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            goldView.layout(0, 0, width, height);

            goldView.draw(canvas);

            // The source bitmap is recycled, so only newBitmap comes out of this method.
            bitmap.recycle();
            return newBitmap;
        } catch (Exception e) {
            logger.e("creatGoldBitmap", e);
        }
        return null;
    }

    @Override
    public void onDismiss() {
        onPagerClose.onClose(this);
    }

    @Override
    public void translateInClass() {
        onModeChange();
    }

    @Override
    public void translateInTraining() {
        onModeChange();
    }

    /**
     * Once small and visible, the icon snaps its leftMargin to the same right-edge x as the shrink
     * end point. Before the shrink starts, the animator is rebuilt so that its end point uses the
     * new right margin.
     */
    private void onModeChange() {
        if (small) {
            if (lvBusiRedPackLight != null && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.leftMargin = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }
        if (!small && translateValueAnimator != null) {//小图动画还没开始时才重新设置坐标点
            synchronized (translateValueAnimator) {
                initRedPackageAnimation();
            }
        }
    }

    /**
     * The width comes from LiveVideoPoint and the height from the full screen, and all end points
     * above are computed from these.
     */
    private void initWidthHeight() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        screenWidth = liveVideoPoint.screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending runnables and any running shrink, then unregisters the scale callback
        // added in initListener.
        cancleAnim();
        LiveVideoScale scale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (scale != null) {
            scale.unregLiveVideoScaleCall(this);
        }
    }

    @Override
    public void onVideoScaleStart(boolean beginFull, Animator animation) {
        if (translateValueAnimator != null) {
            //先取消掉，位置信息是计算下来的，否则伸缩会有影响
            translateValueAnimator.cancel();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
        // startTr is the icon's current leftMargin, and endTr is the same right-edge x used by the
        // shrink end point and by onModeChange.
        startTr = layoutParams.leftMargin;
        endTr = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);

    }

    @Override
    public void onVideoScaleUpdate(boolean isFull, ValueAnimator animation) {
        if (small && lvBusiRedPackLight != null) {//已缩小时随视频缩放移动
            if (mGetInfo != null && mGetInfo.getMode().equals("in-class") && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                // Moves the icon linearly as the video scales. For example, with startTr 1000,
                // endTr 1160 and fraction 0.25, the margin is 1040. This only happens in in-class
                // mode, and not when mGetInfo is null.
                float value = startTr + (endTr - startTr) * animation.getAnimatedFraction();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.leftMargin = (int) value;
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }
    }

    @Override
    public void onVideoScaleEnd(boolean full, Animator animation) {
    }
}
