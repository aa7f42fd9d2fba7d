/*
 * Shows a red packet in a live class as a looping Lottie animation, lets the student tap it to
 * claim gold, plays one of three result animations, and then either flies the gold to an
 * achievement anchor or closes the pager. Both constructors run initView, initData and
 * initListener in that order. initData starts the loop, registers with EventBus and, on first
 * pre-draw, builds a Bezier move-and-shrink animator that runs 10 seconds later. The close button
 * or a ClosePagerEvent can start the same shrink through collapseRedPackageView. The shared small
 * flag and translateValueAnimator tie these paths to mode switches and video-scale callbacks, and
 * onDestroy cancels the pending work and unregisters both listeners.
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红包动画
 */

public class RedPackageView extends LiveBasePager implements IRedPackageView, LiveVideoScale.LiveVideoScaleCall {
    /**
     * The tappable looping packet; it is also the view the Bezier animator moves and shrinks, and
     * it is hidden once a result animation is shown.
     */
    private LottieAnimationView lvBusiRedPackLight;
    /**
     * Result animation view, loaded by initResult from whichever of the three asset folders the
     * claim outcome selects.
     */
    private LottieAnimationView lvBusiRedPackRedResult;
    private ImageView ivBusiRedPackClose;
    /**
     * Set to true only in animTransition and never reset. Once it is true, collapseRedPackageView
     * does nothing, initResult replays the small packet instead of cancelling timers, and mode and
     * video-scale callbacks move the small packet rather than rebuilding the path.
     */
    private boolean small = false;
    /**
     * Built by initRedPackageAnimation, possibly several times: at first pre-draw, by the 200 ms
     * runnable and on mode change, each build replacing the last. Only animBezier starts it, and
     * while it is still null no shrink happens.
     */
    private ValueAnimator translateValueAnimator;

    //红包开了展示的动画
    private final String lottiePathSuc = "live_business_hongbao_primary_suc" + "/";
    //抢过以后没数据了，就展示抢过的动画
    private final String lottiePathPicked = "live_business_hongbao_primary_picked" + "/";
    //手气控制时展示的动画
    private final String lottiePathControl = "live_business_hongbao_primary_control" + "/";


    /**
     * Main-thread handler that holds runnable and runnableInitAnim, so cancleAnim can remove both
     * by reference.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private ReceiveGold receiveGold;
    private String interactionId;
    private boolean isLive;
    private boolean isHalfBodyLiveState;
    private LiveGetInfo mGetInfo;
    /** 屏幕宽度，高度在显示的时候获取 */
    private int screenWidth;
    /**
     * The values passed to the constructor are overwritten by initWidthHeight during initData, so
     * these fields end up with the LiveVideoPoint width and the XesScreenUtils height.
     */
    private int screenHeight;
    private LiveViewAction liveViewAction;
    private TextView mGoldControlTip;
    /**
     * Claim flow for a tap on the packet. If the guest login alert reports true, it only tracks
     * the click and stops. Otherwise it removes itself from the packet before sending, so a second
     * tap cannot send a second claim. The fail and error callbacks put the listener back, while
     * the success and already-claimed callbacks leave the packet untappable.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Logs the tap before the request is sent; snoSubmit in each callback logs whether the
            // claim succeeded.
            RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(final int gold, final int showTip, final String tipMsg) {
                    // Choosing the result animation: showTip 1 with gold 0 gives the control
                    // animation with tipMsg; showTip 1 with gold 12 gives the success animation
                    // with tipMsg; showTip 0 gives the success animation without a tip, whatever
                    // the gold value.
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    //展示手气排名
                    if (showTip == 1) {
                        //金币数小于等于0展示手气控制的动画,否则展示开了的动画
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
                public void onReceiveGoldAndLevel(int Gold, int level) {
                }

                @Override
                public void onHaveReceiveGold() {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    // Gold -1 marks "already claimed". initResult's delayed step then closes the
                    // pager without any gold update.
                    initResult(lottiePathPicked, -1, false, null);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * This constructor leaves mGetInfo null, so both class checks in updateGold return false and
     * onVideoScaleUpdate never moves the packet. getRightMargin then passes null to
     * BusinessLiveUtil.
     */
    public RedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // initView must run first, because initData and initListener use the views it looks up.
        // initData also registers this object with EventBus.
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Same as the other constructor, but keeps getInfo, which enables the class-type checks, the
     * mode test in onVideoScaleUpdate and the mGetInfo-based right margin.
     */
    public RedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState, LiveGetInfo getInfo, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mGetInfo = getInfo;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated through liveViewAction. The four child views are looked up once and kept in
        // fields for every later step.
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_layout);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) view.findViewById(R.id.tv_live_busi_red_pack_tip);
        // Giving the root a click listener makes it consume taps on the backdrop, so they do not
        // reach views underneath. collapseRedPackageView and animTransition clear it and make the
        // root non-clickable once the packet shrinks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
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
        // Runs before the path is built, so initRedPackageAnimation and onModeChange use these
        // screen sizes rather than the constructor arguments.
        initWidthHeight();
        final String imagePath = "live_business_hongbao_primary_show" + "/" + "images";
        String jsonPath = "live_business_hongbao_primary_show" + "/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The second argument is the cache key passed with the JSON string; bitmaps come from the
        // delegate below rather than a folder set on the view.
        lvBusiRedPackLight.setAnimationFromJson(jsonStrFromAssets, "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);

        // Loads each image the animation asks for from the show folder's images directory, scaled
        // to the size the asset declares.
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String assetFileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, assetFileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(assetDelegate);
        // REVERSE with INFINITE plays forward, then backward, endlessly. The loop stops only when
        // the shrink animator ends and calls cancelAnimation, or when the view is hidden.
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(ValueAnimator.INFINITE);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.playAnimation();

        //首次绘制前初始化轨迹动画，10秒后自动缩小
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                //在红包布局的位置是居中的，这里要做动画，所以要根据直播间模式做轨迹动画
                initRedPackageAnimation();
                //10s后执行动画
                mHandler.postDelayed(runnable, 10 * 1000);
                //重置关闭按钮的布局, 要想使用addRule，必须使用 RelativeLayout.LayoutParams
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                return false;
            }
        });
        // Rebuilds the path 200 ms after setup, from the packet's position at that moment.
        // Whichever build runs last leaves its animator in translateValueAnimator.
        mHandler.postDelayed(runnableInitAnim, 200);
        // Paired with unregister in onDestroy; closePage receives ClosePagerEvent through this
        // registration.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取屏宽和高
     */
    private void initWidthHeight() {
        // Width comes from the LiveVideoPoint singleton and height from XesScreenUtils; both feed
        // the end point of the shrink path.
        screenWidth = LiveVideoPoint.getInstance().screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Initial claim listener; the claim callbacks remove and restore it.
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        //右上角关闭按钮点击
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //变小移动到右上角
                collapseRedPackageView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers for video-scale callbacks only if a LiveVideoScale provider exists for this
        // context; onDestroy unregisters it the same way.
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.regLiveVideoScaleCall(RedPackageView.this);
        }
    }

    /**
     * Delivered on the main thread. Any event whose from value is not 1001 collapses the packet;
     * an event with 1001 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePage(ClosePagerEvent event) {
        if (event.getFrom() != 1001) {
            collapseRedPackageView();
        }
    }

    /**
     * 折叠红包页面走此方法
     */
    private void collapseRedPackageView() {
        // Guard against repeat calls: once animTransition has set small, further close taps or
        // events do nothing.
        if (!small) {
            // The last argument records whether the packet was actually on screen when it was
            // dismissed.
            RedPackageLog.snoDismiss(getLiveAndBackDebug(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
            // Removes the pending 10 s and 200 ms callbacks and stops a running shrink, so
            // animBezier restarts it from fraction 0 instead of running it twice.
            cancleAnim();
            mView.setOnClickListener(null);
            mView.setClickable(false);
            // Hides a result animation so that only the shrinking packet stays visible.
            if (lvBusiRedPackRedResult.isShown()) {
                lvBusiRedPackRedResult.setVisibility(View.GONE);
            }
            animTransition();
        }
    }

    /**
     * @param Gold 更新钱数
     */
    private void updateGold(final int Gold) {
        //1v6或1v2班级直接更新金币并关闭页面
        if (check1V6Pager(Gold)) {
            // Each class check sends the gold update itself before returning true, so these
            // branches only log and close. The 1v6 check runs first, so the RTC check is reached
            // only for other classes.
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
            return;
        }
        if (check1v2RtcPager(Gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
            return;
        }
        // Three outcomes. With no achievement provider or a null anchor list, the pager just
        // closes with no gold update. With an empty list, it closes and then sends the update
        // request. With anchors, the gold flies to the first anchor.
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null&& achievementAction.getAnchorViews()!=null) {
            final List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
            mLogtf.d("updateGold:gold=" + Gold + ",ViewInfos=" + ViewInfos.size());
            if (!ViewInfos.isEmpty()) {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                final AnchorViewInfo anchorViewInfo = ViewInfos.get(0);
                final View view = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                float screenDensity = XesScreenUtils.getScreenDensity();
                // Square fly-in view of 39 px times density. Example: density 3 on a 1080-wide
                // screen gives width 117 and leftMargin (1080 - 117) / 2 + 6 = 481 + 6 = 487.
                // topMargin centres on the screen height minus the anchor's height, plus 33 px
                // times density.
                int width2 = (int) (39 * screenDensity);
                int height = width2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width2, height);
                int anchorHeight = anchorViewInfo.getHeight();
                layoutParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - width2) / 2 + 2 * screenDensity);
                layoutParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - anchorHeight) / 2 + 33 * screenDensity);
                liveViewAction.addView(view, layoutParams);
                // A local animator that shadows the field. It fades the result view from alpha 1
                // to 0 over 500 ms and is handed to AchievementStateManager.updateGold along with
                // the fly-in view.
                ValueAnimator translateValueAnimator = ValueAnimator.ofFloat(1, 0);
                translateValueAnimator.setDuration(500);
                translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (Float) animation.getAnimatedValue();
                        lvBusiRedPackRedResult.setAlpha(animatedValue);
                    }
                });
                //金币飞入全局成就，以及全局提示弹窗
                AchievementEntity bookAchievementInfo = new AchievementEntity();
                bookAchievementInfo.setGold(Gold);
                ValueAnimator valueAnimator = AchievementStateManager.updateGold(mContext,
                        view, bookAchievementInfo, translateValueAnimator);
                // A null return means there is no fly animation, so the pager closes at once (the
                // onClose2 branch).
                if (valueAnimator != null) {
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // At fly start the backdrop turns transparent and the packet is
                            // hidden, so only the flying gold is seen.
                            mView.setBackgroundColor(Color.TRANSPARENT);
                            lvBusiRedPackLight.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLogtf.d("updateGold:gold=" + Gold + ",onClose1");
                            // Closes first and then starts the blast. addBlast puts its own view
                            // into liveViewAction and removes it when its animation ends.
                            onPagerClose.onClose(RedPackageView.this);

                            // 粒子效果
                            addBlast(anchorViewInfo);
                        }
                    });
                } else {
                    mLogtf.d("updateGold:gold=" + Gold + ",onClose2");
                    onPagerClose.onClose(RedPackageView.this);
                }
            } else {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                mLogtf.d("updateGold:gold=" + Gold + ",onClose3");
                // Here the pager closes before the gold update is sent. Update type 2 with the
                // gold count is the same request the two class checks send.
                onPagerClose.onClose(RedPackageView.this);
                //更新全局奖励数量和礼物盒子金币数据
                UpdateRequest request = new UpdateRequest();
                request.setUpdateType(2);
                request.setGoldNum(Gold);
                achievementAction.update(request);
            }
        } else {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            mLogtf.d("updateGold:gold=" + Gold + ",onClose4");
            onPagerClose.onClose(RedPackageView.this);
        }
    }

    //1v6的班级直接更新金币
    private boolean check1V6Pager(int Gold) {
        boolean is1V6Pager = false;
        // Returns true for any 1v6 class, even if no achievement provider exists; in that case no
        // gold update is sent, but the pager still closes.
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            is1V6Pager = true;
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(Gold);
                achievementAction.update(updateRequest);
            }
        }
        return is1V6Pager;
    }

    //1v2的班级在RTC页面状态为0时直接更新金币
    private boolean check1v2RtcPager(int gold) {
        // Applies only to group classes whose RTC pager state is 0. Like the 1v6 check, it returns
        // true even without an achievement provider.
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null && rtcVideoAction.getRtcPagerState() == 0) {
                IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);
                    updateRequest.setGoldNum(gold);
                    achievementAction.update(updateRequest);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 增加图片飞入粒子效果
     *
     * @param anchorViewInfo 目标View信息
     */
    private void addBlast(AnchorViewInfo anchorViewInfo) {
        final String imagePath = "red_package_blast" + "/" + "images";
        String jsonPath = "red_package_blast" + "/" + "data.json";

        final View view = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        final LottieAnimationView lvBusiRedPackBlast = view.findViewById(R.id.lv_live_busi_red_pack_blast);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The string "red_package_blast" is the cache key for this JSON; images come from the
        // delegate set below.
        lvBusiRedPackBlast.setAnimationFromJson(jsonStrFromAssets, "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 目标图标位置
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        // Blast size is 100 px times half the density, and the margins centre it on the anchor.
        // Example: density 3 gives 150; an anchor at x 900 and 60 wide gives leftMargin 900 - (150
        // - 60) / 2 = 855.
        int blastSize = (int) (100 * (XesScreenUtils.getScreenDensity() / 2f));

        layoutParams.leftMargin = x - (blastSize - width) / 2;
        layoutParams.topMargin = y - (blastSize - height) / 2;
        layoutParams.width = blastSize;
        layoutParams.height = blastSize;

        liveViewAction.addView(view, layoutParams);

        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String assetFileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, assetFileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(),
                        mContext);
            }
        });
        // The blast view removes itself from liveViewAction when its single play ends.
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(view);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * Stops every scheduled or running step of the shrink. It is used by collapse, by initResult
     * when not small, and by onDestroy.
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    //关闭按钮逻辑
    private void animTransition() {
        // Hides the close button and makes the backdrop transparent and pass-through before
        // starting the shrink.
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        // small is set before the animator starts, so mode and video-scale callbacks already treat
        // the packet as small during the move.
        small = true;
        //缩小移动到右侧
        animBezier();
    }


    /**
     * 红包展示10秒后自动缩小
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };
    /**
     * Delayed rebuild of the shrink path, posted 200 ms after initData and removed by cancleAnim.
     */
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };


    /**
     * 贝塞尔曲线 平移缩小动画实现
     */
    private void animBezier() {
        // Nothing happens if no path has been built yet, for example if neither the pre-draw
        // listener nor the 200 ms runnable has run.
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * 专门为红包类型的 创建一条路径来模拟动画实现
     * 动画提示，路径轨迹动画的时候，需要制定x和y的坐标轴，也就是中心位置，这里红包是正中间的，但是上课模式已经改变，因此才需要做这件事
     */
    private void initRedPackageAnimation() {
        //当前红包的位置
        float currentX = lvBusiRedPackLight.getX();
        float currentY = lvBusiRedPackLight.getY();
        //还没有布局时使用屏幕中心
        if (currentX == 0) {
            currentX = screenWidth / 2.0f;
            currentY = screenHeight / 2.0f;
        }
        // End size of the shrunk packet: 36 dp wide and 46 dp high.
        int height = XesDensityUtils.dp2px(46);
        int width = XesDensityUtils.dp2px(36);

        int right = XesDensityUtils.dp2px(288);
        // Integer arithmetic. Example: at density 3, right is 864, so topBetveeenCloseIv = 337 *
        // 864 / 364 = 799.
        int topBetveeenCloseIv = 337 * right / 364;

        // End x is 36 dp plus an 8 dp gap left of the right margin. Example: screen width 2400,
        // right margin 600 and density 3 give 2400 - 600 - 108 - 24 = 1668. onModeChange and
        // onVideoScaleStart use the same formula.
        float left = screenWidth - getRightMargin() - width - XesDensityUtils.dp2px(8);
        // End y uses the end width, not the height. Example: screen height 1080 at density 3 gives
        // (1080 - 108) / 2 - 799 / 8 / 2 - 60 = 486 - 49 - 60 = 377.
        float top = (screenHeight - width) / 2 - topBetveeenCloseIv / 8 / 2 - XesDensityUtils.dp2px(20);
        Point prePoint = new Point(currentX, currentY);
        final Point afterPoint = new Point(left, top);

        //构造属性动画
        translateValueAnimator = ValueAnimator.ofFloat(0, 1);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 500 * 6 / 5 gives a 600 ms move that speeds up and then slows down.
        translateValueAnimator.setDuration(500 * 6 / 5);

        //向上抬动的点
        Point midPoint = new Point(prePoint.x + (afterPoint.x - prePoint.x) / 2, currentY - 30);
        //构造估值器
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(midPoint);
        // The start size is captured when the path is built, not when it runs. This is one reason
        // a later rebuild from runnableInitAnim or onModeChange can change the result.
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        //缩小后的尺寸
        final int endWidth = width;
        final int endHeight = height;
        //红包被抓滑动的位置
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                //根据动画取到移动点
                Point point = bezierEvaluator.evaluate(animation.getAnimatedFraction(), prePoint, afterPoint);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // CENTER_IN_PARENT must be removed, or the margins set below would not move the
                // packet.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                //尺寸
                layoutParams.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                layoutParams.height = (int) (statHeight - (statHeight - endHeight) * fraction);
                logger.d("onAnimationUpdate:fraction=" + fraction + ",leftMargin=" + layoutParams.leftMargin + ",width=" + layoutParams.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);

            }
        });

        // When the move ends, the Lottie loop stops, the packet becomes a static drawable and
        // InteractionFinishNotice(0) is posted. Both overloads repeat these steps so they run
        // whichever one the platform invokes.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

        });
    }


    private int getRightMargin() {
        // Same right margin as used in the path end point, the mode-change reposition and the
        // video-scale end position.
        return BusinessLiveUtil.getRightMargin(mGetInfo);
    }

    private boolean isHalfBodyLiveState() {
        // True only when mGetInfo exists, half-body live is on and the mode string is exactly
        // "in-class".
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * Indexed by digit value, so entry d is the image for digit d; creatGoldBitmap uses it to
     * build the gold amount.
     */
    private int[] numRes = new int[]{
            R.drawable.live_business_hongbao_primary_0,
            R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2,
            R.drawable.live_business_hongbao_primary_3,
            R.drawable.live_business_hongbao_primary_4,
            R.drawable.live_business_hongbao_primary_5,
            R.drawable.live_business_hongbao_primary_6,
            R.drawable.live_business_hongbao_primary_7,
            R.drawable.live_business_hongbao_primary_8,
            R.drawable.live_business_hongbao_primary_9};

    /**
     * @param gold -1代表已经领取过，否则是领取到的金币数
     */
    private void initResult(final String dir, final int gold, final boolean showTip, final String tipMsg) {

        //红包点击叉叉展示出来
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);

        // If the packet has already shrunk, it is shown and looped again; otherwise the pending
        // shrink is cancelled so it cannot move the packet under the result.
        mView.setBackgroundColor(Color.TRANSPARENT);
        if (small) {
            lvBusiRedPackLight.setVisibility(View.VISIBLE);
            lvBusiRedPackLight.playAnimation();
        } else {
            cancleAnim();
        }
        // In either case the packet is hidden 40 ms later, after the result view has been made
        // visible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);

        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);

        // dir already ends with a slash, so this gives folder/images and folder/data.json.
        String imagePath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lvBusiRedPackRedResult.setAnimationFromJson(jsonStrFromAssets, null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String assetFileName = asset.getFileName();
                // For the success folder with gold 0 or more, asset image_7 is replaced by a
                // bitmap built from the gold digits. Returning null for the other matched ids
                // leaves those layers without a bitmap.
                if (lottiePathSuc.equals(dir) && gold >= 0 && asset.getId().equals("image_7")) {
                    //这块直接创建新的图片，实现飞入动画
                    return creatGoldBitmap(dir, gold, asset.getFileName());
                }
                if (lottiePathPicked.equals(dir) && asset.getId().equals("image_6")) {
                    //金币数量为0时显示的叉叉
                    return null;
                }

                if (lottiePathSuc.equals(dir) && asset.getId().equals("image_0")) {
                    //这个是渐变过之后，但是没点开也叉叉要消失，就是这个image_0
                    return null;
                }
                if (lottiePathControl.equals(dir) && asset.getId().equals("image_6")) {
                    //金币数量为0时显示的叉叉
                    return null;
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, assetFileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(),
                        mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(assetDelegate);

        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        // Played without setting a repeat, unlike the looping packet.
        lvBusiRedPackRedResult.playAnimation();

        //3秒后更新金币或关闭
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // -1代表已经领取过，直接关闭
                if (gold == -1) {
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    onPagerClose.onClose(RedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);

        //展示手气排名
        if (showTip) {
            // Placed 600 ms later, once the result view has a position. Example: result y 200 and
            // measured height 1000 give topMargin 200 + 770 = 970.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    String rankTemp = tipMsg;
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    params.topMargin = (int) (lvBusiRedPackRedResult.getY() + (lvBusiRedPackRedResult.getMeasuredHeight() * 0.77));
                    mGoldControlTip.setLayoutParams(params);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(rankTemp);
                }
            }, 600);
        }
    }

    /**
     * 重置关闭按钮的位置
     *
     * @param lvBusiRedPackLight 对齐目标控件的id
     */
    private void resetCloseImgParam(int lvBusiRedPackLight) {
        // The parameter is a view id, not the packet view. The close button is aligned to that
        // id's top and right edges and inset 100 px on both.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, lvBusiRedPackLight);
        //与目标控件右边对齐
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, lvBusiRedPackLight);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        // If the button is already on screen, it only moves; otherwise it appears 200 ms later.
        // isShown is also false while any ancestor is hidden.
        if (ivBusiRedPackClose.isShown()) {
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivBusiRedPackClose.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * 所有资源文件都可以通过BitmapFactory.decodeStream()根据路径直接得到Bitmap
     * 编写图片格式的类，把图片填入Bitmap
     * 然后可以根据需要对图片进行处理，如缩放，旋转
     * 然后将处理过的图片赋给image
     *
     * @param dir      文件路径
     * @param gold     金币数量
     * @param lottieId 当前红色图片文件名
     * @return lottie组合完成图
     */
    public Bitmap creatGoldBitmap(String dir, int gold, String lottieId) {
        //加载红色背景图
        try {
            // The decoded asset supplies only the width and height and is then recycled. The
            // returned bitmap holds whatever the inflated gold layout draws, measured and laid out
            // at exactly that size.
            InputStream inputStream = AssertUtil.open(dir + "images" + "/" + lottieId);
            Bitmap result = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int width = result.getWidth();
            int height = result.getHeight();

            //进行图片处理
            Bitmap resultImg = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultImg);

            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold, null);
            LinearLayout llRedPackGold = view.findViewById(R.id.ll_live_busi_red_pack_gold);

            // Each digit image is 75 px high, and its width keeps the drawable's aspect. Example:
            // a 50 x 100 drawable gives 50 * 75 / 100 = 37 px wide.
            final int textHeight = 75;


            /* 给image每个对象进行判断，添加图片     */
            for (int i = 0; i < (gold + "").length(); i++) {
                // The character code minus '0' is the digit. Example: gold 12 adds the images at
                // entries 1 and 2, in that order.
                int imgCode = (gold + "").charAt(i);
                ImageView ivRedPack = new ImageView(mContext);
                ivRedPack.setScaleType(ImageView.ScaleType.FIT_XY);
                //图片资源ID
                int iMG_ID = -1;
                //点钱图片资源数量不够
                if (imgCode - '0' < numRes.length) {
                    iMG_ID = numRes[imgCode - '0'];
                }
                if (iMG_ID != -1) {

                    Bitmap temp = BitmapFactory.decodeResource(
                            mContext.getResources(), iMG_ID);
                    ivRedPack.setImageResource(iMG_ID);
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(temp.getWidth() * textHeight / temp.getHeight(), textHeight);
                    imgLp.gravity = Gravity.BOTTOM;
                    llRedPackGold.addView(ivRedPack, imgLp);
                }

            }

            // EXACTLY specs force the layout to the asset's size, so the digits are placed within
            // the same bounds Lottie expects for image_7.
            int measureSpec1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int measureSpec2 = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //计算大小
            view.measure(measureSpec1, measureSpec2);
            view.layout(0, 0, width, height);
            view.draw(canvas);
            //返回最终的图片
            result.recycle();
            result = null;
            return resultImg;
        } catch (Exception e) {
            // Any failure while loading, decoding or drawing is logged, and null is returned, so
            // that layer gets no bitmap.
            logger.e("creatGoldBitmap", e);
            return null;
        }
    }


    /**
     * pager消失的时候要用
     */
    @Override

    public void onDismiss() {
        // Closing goes through the same onPagerClose callback as every other exit path in this
        // class.
        onPagerClose.onClose(this);
    }


    /**
     * 切换到上课模式时调用
     */
    @Override
    public void translateInClass() {
        // Both mode switches share onModeChange, since only the right margin depends on the mode.
        onModeChange();
    }

    /**
     * 切换回训练模式时调用
     */
    @Override
    public void translateInTraining() {
        onModeChange();

    }

    /**
     * A small, visible packet has its x set again to the new right-edge position. Before the
     * shrink, the path is rebuilt from the packet's current position so that the end point uses
     * the new right margin.
     */
    private void onModeChange() {
        //缩小模式下
        if (small) {
            if (lvBusiRedPackLight != null && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                int width = XesDensityUtils.dp2px(36);

                //重新计算右侧位置
                layoutParams.leftMargin = screenWidth - getRightMargin() - width - XesDensityUtils.dp2px(8);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }
        if (!small && translateValueAnimator != null) {
            synchronized (translateValueAnimator) {
                //按新模式重新构造轨迹动画
                initRedPackageAnimation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending callbacks before unregistering, so no shrink runs after destroy.
        cancleAnim();
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.unregLiveVideoScaleCall(RedPackageView.this);
        }
        EventBus.getDefault().unregister(this);
    }

    // 视频缩放动画部分
    int startTr;
    int endTr;

    @Override
    public void onVideoScaleStart(boolean full, android.animation.Animator animation) {
        // Stops any shrink in progress, so the two animations do not both set the packet's layout
        // params.
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
        // startTr is the packet's current left margin, and endTr uses the same right-edge formula
        // as the shrink path.
        startTr = layoutParams.leftMargin;
        //这里用屏幕宽度-右侧边距-图片实际宽度-8dp间隔
        endTr = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
    }

    @Override
    public void onVideoScaleUpdate(boolean full, ValueAnimator animation) {
        // Moves the packet only while it is small and visible, mGetInfo exists and the mode is
        // "in-class".
        if (small && lvBusiRedPackLight != null && mGetInfo != null && mGetInfo.getMode().equals("in-class")) {
            if (lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                // Linear slide. Example: startTr 1668, endTr 1900 and fraction 0.5 give 1668 + 232
                // * 0.5 = 1784.
                float value = startTr + (endTr - startTr) * animation.getAnimatedFraction();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.leftMargin = (int) value;
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }
    }

    @Override
    public void onVideoScaleEnd(boolean full, android.animation.Animator animation) {
    }
}
