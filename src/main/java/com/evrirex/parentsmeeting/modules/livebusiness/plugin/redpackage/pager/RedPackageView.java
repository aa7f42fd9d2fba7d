/*
 * Shows a red-envelope overlay in a live class: a looping Lottie envelope that the student taps to
 * claim gold, after which a result animation plays and the view dismisses itself. Construction
 * loads the Lottie assets, starts the loop and schedules a shrink-to-right after ten seconds.
 * Closing a large, unclaimed envelope triggers the same shrink, after which a SmallRedPackage
 * widget is added to the live room's ppt region and takes over the tap. A tap disables further
 * taps and asks ReceiveGold to claim; each callback then leads to a result animation or to the tap
 * being re-enabled. The flags small, hasRequest, hasUpdateGold and luckyGold are shared by all
 * these paths, so gold is flown to the counter at most once and onDismiss tears down only once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 小红包功能
 */

public class RedPackageView extends IRedPackageView {
    /**
     * Screen size in pixels. The constructor's values are replaced by XesScreenUtils readings in
     * initWidthHeight, and both values feed the bezier start and end points.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Becomes true as soon as smallToRight starts. From then on, taps go to smallImage once it
     * exists, closing dismisses instead of shrinking, and initResult hides the small widget
     * instead of cancelling the pending shrink.
     */
    private boolean small = false;//红包模式
    /**
     * Must be set through setReceiveGold before any tap, because the click listener calls it
     * directly.
     */
    private ReceiveGold receiveGold;
    /**
     * Set by initResult once any result (won, controlled or already picked) is shown. It makes
     * close dismiss directly and keeps a later-created small widget hidden.
     */
    protected boolean hasRequest = false;//该红包有没有请求过领取活动
    /**
     * Guards updateGold so the gold-fly event fires at most once, although both the result timer
     * and close can call it.
     */
    protected boolean hasUpdateGold = false;//该红包有没有更新过金币数
    /**
     * -1 means there is no usable amount (not claimed, or already picked). 0 or more is the amount
     * from a successful claim and selects the logging branch after the result animation.
     */
    protected int luckyGold = -1;//抽中的此包秘豆数量

    /**
     * Created only when smallToRight's animation ends, then added to the live room. onDismiss
     * removes it and clears this reference.
     */
    protected SmallRedPackage smallRedPackage;
    protected String interactionId;//红包id
    protected ImageView smallImage;

    protected boolean isLive;//是否是直播课

    private DLLoggerToDebug mLogtf;

    protected ILiveRoomProvider mLiveRoomProvider;
    private LottieAnimationView lvBusiRedPackLight;
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;
    /** 视图 */
    private View mView;
    /**
     * Supplies the logger for every RedPackageLog call and the view level used when adding the
     * small widget.
     */
    private BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Binds the child views; this must have happened before initParams, which drives
     * lvBusiRedPackLight and ivBusiRedPackClose at once. The root's listener only records the tap,
     * but having a listener makes the root clickable, so taps on the backdrop are consumed instead
     * of reaching views beneath; smallToRight and collapse clear it again.
     */
    @Override
    public void initViews() {
        super.initViews();
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) findViewById(R.id.tv_live_busi_red_pack_tip);
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    /**
     * Resets the per-envelope state, then runs initParams. That starts the loop and the ten-second
     * shrink timer at once, so the envelope is live as soon as it is constructed.
     */
    public RedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider commonBusinessBll, String interactionId, boolean isLive, int screenWidth, int screenHeight) {
        super(context);
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = commonBusinessBll;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        hasRequest = false;
        hasUpdateGold = false;
        luckyGold = -1;
        initParams();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_red_pkg_layout;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Loads the envelope animation from the primaryShow asset folder (data.json plus images) and
     * plays it forever, reversing on each repeat.
     */
    private void initParams() {
        initWidthHeight();
        String imagesPathShow = primaryShow + "images";
        String dataJsonPathShow = primaryShow + "data.json";
        LottieEffectInfo bubbleEffectInfoShow = new LottieEffectInfo(imagesPathShow, dataJsonPathShow);
        String jsonStringShow = bubbleEffectInfoShow.getJsonStrFromAssets(mContext);
        lvBusiRedPackLight.setAnimationFromJson(jsonStringShow, "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfoShow;
        // Resolves each image layer of the show animation by file name from primaryShow's images
        // folder.
        ImageAssetDelegate redPackageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                Bitmap bitmap = null;
                String fileName = lottieImageAsset.getFileName();
                bitmap = finalBubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(redPackageDelegate);
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(ValueAnimator.INFINITE);
        lvBusiRedPackLight.getRepeatMode();
        lvBusiRedPackLight.playAnimation();

        //红包展示后 自动飞向右侧的延时
        LiveMainHandler.postDelayed(runnable, 10000L);
        // The close button's alignment to the envelope is applied in a posted task on the next
        // main-thread pass, not during construction.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });

        initListener();
    }

    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * Claim handler shared by the large envelope and the small widget. A true result from the
     * visitor login alert stops the claim. Otherwise the tap is removed before the request, so
     * repeated taps cannot send a second claim. It comes back only on onReceiveFail, or on
     * onReceiveError with isAgainReceive.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            RedPackageLog.sno3_1(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId);
            setRedPackageListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int showTip, String tipMsg) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    // showTip 1 with gold of 0 or less plays the control animation with the
                    // server's tip, and a positive gold plays success with the tip. Any other
                    // showTip plays success with no tip. Example: gold 0 with showTip 0 goes to
                    // primarySuc with 0, and creatGoldBitmap draws a single 0 digit.
                    if (showTip == 1) {
                        if (gold <= 0) {
                            initResult(primaryControl, gold, true, tipMsg);
                        } else {
                            initResult(primarySuc, gold, true, tipMsg);
                        }
                    } else {
                        initResult(primarySuc, gold, false, null);
                    }
                }


                @Override
                public void onReceiveFail(int errStatus, final String failMsg) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, errStatus, failMsg);
                    // A plain failure leaves the envelope on screen and re-enables the tap so the
                    // student can retry.
                    setRedPackageListener(onClickListener);
                }

                @Override
                public void onReceiveError(int errStatus, String failMsg, int errCode, boolean isAgainReceive) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, errStatus, failMsg, errCode);
                    // Only errors flagged for another attempt restore the tap; otherwise the
                    // envelope stays untappable.
                    if (isAgainReceive) {
                        setRedPackageListener(onClickListener);
                    }
                }

                @Override
                public void onHaveReceiveGold(int errStatus, String failMsg, int errCode) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, errStatus, failMsg, errCode);
                    // Already claimed: plays the picked animation with luckyGold -1, so the result
                    // timer logs a failed receive and dismisses without flying gold.
                    initResult(primaryPicked, -1, false, null);
                }

                @Override
                public void onReceiveGoldAndLevel(int gold, int levelGold) {

                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The close button goes through collapseRedPackageView, which either dismisses or shrinks
     * depending on the current state.
     */
    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseRedPackageView(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Applies the listener to whichever envelope is currently tappable; passing null disables
     * claiming.
     */
    private void setRedPackageListener(View.OnClickListener onClickListener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(onClickListener);
        } else {
            lvBusiRedPackLight.setOnClickListener(onClickListener);
        }
    }

    /**
     * Posted ten seconds after construction to shrink the envelope to the right; removed by
     * cancleAnim.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };
    /**
     * Builds the bezier animator when run; cancleAnim removes it together with runnable.
     */
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /**
     * 结束红包，修改了状态close,停止了收包中的动画
     */
    private void collapseRedPackageView(boolean close) {
        // While the envelope is large and unclaimed, close shrinks it instead of closing. Once it
        // is small or a result has arrived, any positive luckyGold not yet flown is flown, then
        // the view dismisses.
        if (close) {
            RedPackageLog.snoDismiss(mBaseLivePluginDriver.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
            cancleAnim();
            // Stops the root from consuming taps so touches reach the views beneath.
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (lvBusiRedPackRedResult.isShown()) {
                lvBusiRedPackRedResult.setVisibility(View.GONE);
            }
            if (small || hasRequest) {
                if (!hasUpdateGold) {
                    updateGold(luckyGold);
                }
                onDismiss();
            } else {
                animTransition();
            }
        }
    }

    /**
     * 领取成功更新金币数
     **/
    private void updateGold(final int luckyGold) {
        // Negative and zero amounts never fire. The first positive call sets the flag, so later
        // calls do nothing. Example: luckyGold 30 fires achieveGoldFly once with 30.
        if (luckyGold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, luckyGold);
        }
    }

    /**
     * Mode switches are accepted but change nothing here, because onModeChange is empty.
     */
    @Override
    public void translateInClass() {
        onModeChange();
    }

    @Override
    public void translateInTraining() {
        onModeChange();
    }

    private void onModeChange() {

    }

    /**
     * Called first by onDismiss; empty in this class.
     */
    public void onDestroy() {
    }

    /**
     * Removes both pending main-handler tasks and cancels the bezier animator if it was built. It
     * does not touch smallToRight's AnimatorSet or the Lottie loop.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Built only by initRedPackageAnimation and null until then, which animBezier and cancleAnim
     * both check.
     */
    private ValueAnimator translateValueAnimator;

    /**
     * @describe :执行动画
     */
    private void animTransition() {
        // Any exception while building the shrink is printed and reported, instead of propagating
        // into the main-thread task that ran it.
        try {
            smallToRight();
        } catch (Exception e) {
            e.printStackTrace();
            addHuatuoLog(e.getMessage());
        }
    }

    /**
     * Reports msg under the event name error_message through UmsAgentManager; failures of the
     * report itself are only printed.
     */
    private void addHuatuoLog(String msg) {
        try {
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("message", msg);
            UmsAgentManager.umsAgentDebug(mContext, "error_message", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initRedPackageAnimation has built the animator.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    private void smallToRight() {
        // Hides the close button and makes the root transparent and non-clickable before the
        // flight, so the rest of the screen is usable during the shrink.
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);

        // Set before the animation starts, so a close during the 600 ms flight already dismisses
        // instead of starting another shrink.
        small = true;
        final float startX = lvBusiRedPackLight.getX();
        final float startY = lvBusiRedPackLight.getY();
        int dx = 0;
        if (startX > 0) {
            dx = 1;
        } else if (startX == 0) {
            dx = 0;
        } else {
            dx = -1;
        }
        /** 小窗口显示大小 */
        final int endWidth = XesDensityUtils.dp2px(36);
        final int endHeight = XesDensityUtils.dp2px(46);

        /** 缩放比例 */
        float scaleX = ((float) endWidth) / lvBusiRedPackLight.getWidth() + 0.05f;
        float scaleY = ((float) endHeight) / lvBusiRedPackLight.getHeight() + 0.05f;
        // Scale targets the 36x46 dp end box plus 0.05. Example: at 3 px per dp the box is 108 px
        // wide, so a 540 px envelope scales to 108/540 + 0.05 = 0.25.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleX", 1.00f, scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleY", 1.00f, scaleY);

        /** 小窗口显示位置 */

        Point smallPoint = getEndPoint(endWidth, endHeight);
        float endX = smallPoint.x;
        float endY = smallPoint.y;

        // Translation moves the envelope's centre onto the end box's centre. A view scales around
        // its centre by default, so scale and translation combine without drift. The X term also
        // subtracts getLeftMargin, which the Y term does not. Example: endX 1800, endWidth 108,
        // left 0, getX 700, width 540 gives 1800 + 54 - 0 - 700 - 270 = 884.
        int smallX = (int) (endX + endWidth/2 - getLeftMargin() - lvBusiRedPackLight.getX() - lvBusiRedPackLight.getWidth() / 2);

        int smallY = (int) (endY + endHeight/2 - (lvBusiRedPackLight.getY())
                - (lvBusiRedPackLight.getHeight() / 2));

        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationX", 0, smallX);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationY", 0, smallY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, translateXAnim, translateYAnim);
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the flight the Lottie loop is stopped and the large view hidden; the small
                // widget takes its place.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setVisibility(View.GONE);

                smallRedPackage = new SmallRedPackage(mContext);
                smallImage = (ImageView) smallRedPackage.findViewById(R.id.iv_small_red_pack);

                Rect pptRect1 = mLiveRoomProvider.getAnchorPointViewRect("ppt");

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();

                // In pad mode the top margin is measured from the ppt rect's top, because the
                // widget goes into the ppt region; otherwise endY is used unchanged.
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    lp.topMargin = (int) endY - pptRect1.top;
                } else {
                    lp.topMargin = (int) endY;
                }

                smallImage.setLayoutParams(lp);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                String relate = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
                // Added into the ppt region at the view level configured for red_view.
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, relate, liveViewRegion);

                // The tap carries over only if the large envelope still had a listener, meaning no
                // claim had taken it away.
                if (lvBusiRedPackLight.hasOnClickListeners()) {
                    smallImage.setOnClickListener(onClickListener);
                }
                // If a result arrived during the flight, the widget is still added but kept
                // hidden.
                if (hasRequest) {
                    smallRedPackage.setVisibility(View.GONE);
                }
                InteractionNoticeBridge.sendInteractionNotice(RedPackageView.class, 0,
                        1, 2, interactionId, "", "");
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
     * Asks SmallRightPointUtil for the end box of the given size, passing false as the last flag;
     * smallToRight uses the result as the box's top-left corner.
     */
    protected Point getEndPoint(int endWidth, int endHeight) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, endWidth, endHeight, false);
    }

    /**
     * @describe :构建红包沿贝塞尔曲线飞向右侧的动画
     */
    private void initRedPackageAnimation() {
        float startX = lvBusiRedPackLight.getX();
        float startY = lvBusiRedPackLight.getY();
        // When x is 0, both start coordinates fall back to the screen centre.
        if (startX == 0) {
            startX = screenWidth / 2.0F;
            startY = screenHeight / 2.0F;
        }
        /** 起点与结束点位置 */
        final Point piont_start = new Point(startX, startY);
        final int endWidth = XesDensityUtils.dp2px(36);
        final int endHeight = XesDensityUtils.dp2px(46);

        // The end point sits 8 dp left of the ppt's right margin and above the vertical middle.
        // Example at 2 px per dp: contentHeight = 576 * 337 / 364 = 533, so y = (screenHeight -
        // 72) / 2 - 33 - 40.
        final int totalHeight = XesDensityUtils.dp2px(288);
        final int contentHeight = totalHeight * 337 / 364;
        final Point piont_end = new Point(screenWidth - getRightMargin() - endWidth - XesDensityUtils.dp2px(8),
                (screenHeight - endWidth) / 2 - contentHeight / 8 / 2 - XesDensityUtils.dp2px(20));

        //贝塞尔曲线移动
        translateValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);


        /** 中间点 */
        final Point piont_center = new Point(piont_start.x + (piont_end.x - piont_start.x) / 2, startY - 30);
        // The control point for BezierEvaluator lies midway in x between start and end, 30 px
        // above the start height.
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(piont_center);
        // The start size is captured once here, so every frame shrinks from the size the envelope
        // had when the animator was built.
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();

        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Point eveluatPoint = bezierEvaluator.evaluate(animation.getAnimatedFraction(), piont_start, piont_end);
                // Each frame switches the layout from centred to left/top margins at the evaluated
                // point and shrinks the size linearly toward 36x46 dp. Example: start width 400,
                // end 72, fraction 0.5 gives 400 - 328 * 0.5 = 236.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = (int) eveluatPoint.getY();
                layoutParams.leftMargin = (int) eveluatPoint.getX();
                layoutParams.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                layoutParams.height = (int) (statHeight - (statHeight - endHeight) * fraction);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);

            }
        });
        // Both end overloads swap the Lottie for the static envelope drawable, so the result does
        // not depend on which one the framework calls.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);

            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);

            }
        });
    }

    private int getRightMargin() {
        /** 获取右间距 */
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        // Gap between the ppt's right edge and the screen edge, or 0 when the ppt rect has no
        // width. Example: screenWidth 2000 and rect.right 1760 give 240.
        int rightMargin = 0;
        if (rect.right - rect.left > 0) {
            rightMargin = screenWidth - rect.right;
        }
        return rightMargin;
    }

    /**
     * 获取视频header左边距
     *
     * @return 视频区域左边距
     */
    protected int getLeftMargin() {
        // Read from the live_video anchor rect; smallToRight and the video-scale target both
        // subtract it.
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return rect.left;
    }

    /**
     * 开包动画
     */
    private final String primarySuc = "live_business_hongbao_primary_suc/";
    /**
     * Asset folder prefixes end with a slash so that images and data.json can be appended
     * directly. Suc is the won result, picked is already claimed, control is used for a tip with
     * no gold, and show is the looping envelope.
     */
    private final String primaryPicked = "live_business_hongbao_primary_picked/";
    private final String primaryControl = "live_business_hongbao_primary_control/";
    private final String primaryShow = "live_business_hongbao_primary_show/";


    private void initResult(final String resId, final int luckyGold, final boolean showTip, final String tipMsg) {
        // hasRequest makes later closes dismiss directly. The field luckyGold is what collapse and
        // updateGold read afterwards.
        this.hasRequest = true;
        this.luckyGold = luckyGold;

        // The close button is re-anchored to the result animation, since the envelope it was
        // aligned to is about to be hidden.
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(Color.TRANSPARENT);

        // In small mode the widget is hidden and the result plays in the overlay. In large mode
        // the pending ten-second shrink is cancelled so it cannot fire under the result.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            cancleAnim();
        }
        // The large view is hidden 40 ms after the result view is made visible.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);

        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);

        String imagesPathResult = resId + "images";
        String suc_data_json = resId + "data.json";
        LottieEffectInfo bubbleEffectInfoResult = new LottieEffectInfo(imagesPathResult, suc_data_json);

        String jsonStringResult = bubbleEffectInfoResult.getJsonStrFromAssets(mContext);
        lvBusiRedPackRedResult.setAnimationFromJson(jsonStringResult, null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfoResult;
        ImageAssetDelegate redPackageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                Bitmap bitmap = null;
                String fileName = lottieImageAsset.getFileName();

                // Per-layer overrides: for a won result with a known amount, image_7 is replaced
                // by a bitmap of the digits. image_0 in success and image_6 in picked and control
                // get no bitmap. Every other layer loads from resId's images folder.
                if (primarySuc.equals(resId) && luckyGold >= 0 && lottieImageAsset.getId().equals("image_7")) {
                    bitmap = creatGoldBitmap(resId, luckyGold, lottieImageAsset.getFileName());
                    return bitmap;
                }
                if (primaryPicked.equals(resId) && lottieImageAsset.getId().equals("image_6")) {
                    return bitmap;
                }
                if (primarySuc.equals(resId) && lottieImageAsset.getId().equals("image_0")) {
                    return bitmap;
                }
                if (primaryControl.equals(resId) && lottieImageAsset.getId().equals("image_6")) {
                    return bitmap;
                }
                bitmap = finalBubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(redPackageDelegate);
        lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();
        //红包消失时间
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3 s, luckyGold -1 logs a failed receive and dismisses at once. An amount
                // of 0 or more logs a receive, flies gold if positive and dismisses 2 s later.
                // Example: luckyGold 0 logs success, flies nothing and closes at 5 s.
                if (luckyGold == -1) {//领取失败未抽中
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false);
                    onDismiss();
                } else {//成功去抽取，可能抽中0，或>0
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    updateGold(luckyGold);
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDismiss();
                        }
                    }, 2000);
                }
            }
        }, 3000);

        if (showTip) {
            // The tip shows only with a positive amount or with the control animation. It appears
            // after 600 ms, 77% of the way down the result view. Example: result y 100 and
            // measured height 1000 give topMargin 870.
            if (luckyGold > 0 || primaryControl.equals(resId)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                        int topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                        marginLayoutParams.topMargin = topMargin;
                        mGoldControlTip.setLayoutParams(marginLayoutParams);
                        mGoldControlTip.setVisibility(View.VISIBLE);
                        mGoldControlTip.setText(tipMsg);
                    }
                }, 600);
            }
        }
    }

    /**
     * Re-anchors the close button to the top-right corner of the view with id img, inset 100 px.
     * It hides the button, then shows it again 100 ms later.
     */
    private void resetCloseImgParam(int img) {
        ivBusiRedPackClose.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, img);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, img);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        ivBusiRedPackClose.setLayoutParams(layoutParams);
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * 生成领取成功动画上的金币bitmap
     *
     * @return Bitmap
     */
    public Bitmap creatGoldBitmap(String pathDir, int gold, String lottieJsonId) {
        // The layer's own asset image is used only for its size. A blank ARGB canvas of that size
        // receives layout_red_pack_gold with one image per decimal digit of gold. Any exception,
        // including a missing asset, makes this return null.
        try {
            InputStream jsonStream = AssertUtil.open(pathDir + "images/" + lottieJsonId);
            Bitmap bitmapJson;
            try {
                bitmapJson = BitmapFactory.decodeStream(jsonStream);
            } finally {
                if (jsonStream != null) {
                    jsonStream.close();
                }
            }
            int width = bitmapJson.getWidth(); // 背景图片宽度
            int height = bitmapJson.getHeight();// 背景图片高度

            Bitmap bitmapInfo = Bitmap.createBitmap(bitmapJson.getWidth(), bitmapJson.getHeight(), Bitmap.Config.ARGB_8888); // config：ARGB_8888
            Canvas canvas = new Canvas(bitmapInfo);

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View goldViewInfo = layoutInflater.inflate(R.layout.layout_red_pack_gold, null);

            LinearLayout linearLayout = (LinearLayout) goldViewInfo.findViewById(R.id.ll_live_busi_red_pack_gold);

            // Digits come from gold's decimal string, and subtracting 48 (the char '0') maps each
            // to its numRes index. Example: gold 25 gives indices 2 and 5.
            for (int i = 0; i < (gold + "").length(); i++) {
                char charGold = (gold + "").charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int res = -1;
                int index = charGold - 48;
                if (index < numRes.length) {
                    res = numRes[index];
                }
                if (res != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
                    imageView.setImageResource(res);
                    // Each digit is drawn 75 px high with its width kept in proportion, and bottom
                    // gravity lines the digits up. Example: a 60x90 digit becomes 50x75.
                    int bitmapHeight = 75;
                    int bitmapWidth = bitmap.getWidth() * bitmapHeight / bitmap.getHeight();

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
                    layoutParams.gravity = Gravity.BOTTOM;
                    linearLayout.addView(imageView, layoutParams);
                }
            }
            // The view is measured and laid out at exactly the background size, so the digits fall
            // where the layout puts them within that frame when drawn.
            goldViewInfo.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            goldViewInfo.layout(0, 0, width, height);

            goldViewInfo.draw(canvas);
            // The decoded asset was needed only for its size, so it is recycled before the drawn
            // bitmap is returned.
            bitmapJson.recycle();
            return bitmapInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Digit drawables indexed by value 0 to 9 for creatGoldBitmap.
     */
    int[] numRes = {R.drawable.live_business_hongbao_primary_0,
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
     * Makes onDismiss run its teardown once, although the result timers and the close path can
     * each reach it.
     */
    private boolean dismissed = false;

    @Override
    public void onDismiss() {
        // Teardown cancels pending tasks and removes the small widget from the live room if
        // attached. It then tells pagerViewClose, when set, to close this view.
        if (dismissed) {
            return;
        }
        dismissed = true;
        onDestroy();
        cancleAnim();
        if (smallRedPackage != null && smallRedPackage.getParent() != null) {
            mLiveRoomProvider.removeView(smallRedPackage);
            smallRedPackage = null;
        }
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
    }

    /**
     * Left margins captured when a video scale begins; each update interpolates between them.
     */
    int startTr = 0;
    int endTr = 0;


    /**
     * Both checks return false in this class.
     */
    protected boolean check1v2RtcPager(int levelGold) {
        return false;
    }

    protected boolean check1V6Pager(int iLevelGold) {
        return false;
    }

    /**
     * During a video scale, slides the envelope's left margin from its value at the start to a
     * target derived from the ppt rect.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {


        @Override
        public void onVideoScaleStart(boolean isFullScale) {
            // The bezier flight is cancelled so it does not write the same layout params as the
            // scale.
            if (translateValueAnimator != null) {
                translateValueAnimator.cancel();
            }
            startTr = ((RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams()).leftMargin;
            // The target is the ppt's right edge minus the video's left edge, the 36 dp box width
            // and an 8 dp gap.
            endTr = LiveBussUtil.getPPTRect(mLiveRoomProvider).right - getLeftMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        }

        @Override
        public void onVideoScaleUpdate(boolean isFullScale, float progress) {
            // Applies only in small mode, in class mode, and while the large view is still
            // visible. Example: startTr 100, endTr 500 and progress 0.25 give 200.
            if (small && lvBusiRedPackLight != null) {
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                if (lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                    float leftMragin = startTr + (endTr - startTr) * progress;
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                    layoutParams.leftMargin = (int) leftMragin;
                    LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
                }
            }
        }

        @Override
        public void onVideoScaleEnd(boolean isFullScale) {

        }
    });
}
