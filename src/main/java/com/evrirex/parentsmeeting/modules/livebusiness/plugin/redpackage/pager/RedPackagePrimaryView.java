/*
 * Shows a gold red-package popup in a live room and runs it from the intro animation through a
 * gold request to the result animation and close. The constructor plays an intro Lottie animation
 * on the light view and schedules an automatic shrink after 10 seconds. A tap on the light view,
 * or on the small image once it has shrunk, calls sendReceiveGold, which asks ReceiveGold for the
 * result and picks one of three result animations through initResult. initResult records
 * hasRequest and luckyGold, then after 3 seconds either dismisses or passes the gold to
 * updateGold, which dismisses 2 seconds later. The flags small, hasRequest and hasUpdateGold
 * decide what the close button does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RedPackagePrimaryView extends IRedPackageView {
    private View mView;
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;
    /**
     * The constructor stores the width and height it is given here, but initWidthHeight then
     * replaces them with the screen size from XesScreenUtils.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Asset directory prefixes for the three result animations. initResult compares its dir
     * argument against these with equals, so callers must pass these exact fields.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";
    private final String lottiePathControl = "live_business_hongbao_primary_control/";
    protected ILiveRoomProvider mLiveRoomProvider;
    private String interactionId;
    private boolean isLive;
    private DLLoggerToDebug mLogtf;
    private ReceiveGold receiveGold;
    protected ImageView smallImage;
    /**
     * Set to true as soon as smallToRight starts. It makes setRedPackageListener target the small
     * image and makes the close button close instead of shrink.
     */
    private boolean small = false;
    /**
     * Set by initResult, so it becomes true once any result animation has been shown.
     */
    protected boolean hasRequest = false;
    /**
     * Makes sure updateGold fires the gold-fly event at most once, even when both the result timer
     * and the close button reach it.
     */
    protected boolean hasUpdateGold = false;
    /**
     * Stays -1 until initResult stores the returned gold. The already-received path also stores
     * -1, which means no gold to fly.
     */
    protected int luckyGold = -1;

    protected SmallRedPackage smallRedPackage;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    public RedPackagePrimaryView(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                 ILiveRoomProvider liveRoomProvider, String interactionId, boolean isLive, int screenWidth, int screenHeight) {
        super(context);
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        // These reset the request state for each new popup. The field initializers already give
        // the same values.
        hasRequest = false;
        hasUpdateGold = false;
        luckyGold = -1;

        // The intro animation starts last, after the click listeners are attached, so a tap during
        // the intro already triggers the gold request.
        initWidthHeight();
        initListener();
        showLottie();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) findViewById(R.id.tv_live_busi_red_pack_tip);
        // The root view gets a click listener that only tracks the click. This makes the overlay
        // clickable, so it consumes taps. smallToRight later removes the listener and clears
        // clickable so taps pass through once the package has shrunk.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_red_pkg_primary_layout;
    }

    /**
     * Loads the intro animation's data.json as a string from assets and serves its images through
     * a delegate that reads them from the images folder of the same directory.
     */
    private void showLottie() {

        String imagesPath = "live_business_hongbao_primary_show/" + "images";
        String jsonPath = "live_business_hongbao_primary_show/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);

        final ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        lvBusiRedPackLight.playAnimation();
        // Shrink the red package to the side automatically after 10 seconds
        LiveMainHandler.postDelayed(runnable, 10000);

        // post defers the close-button anchoring to a later main-loop pass, after the current
        // setup has finished.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
    }

    /**
     * Held in a field so the same instance can be passed to removeCallbacks. An anonymous runnable
     * could not be cancelled.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    /**
     * Hides the close button and anchors its top-right corner to the view with id res, inset 100
     * px. It then shows the button again 100 ms later at the new anchor. This is used for both the
     * intro view and the result view.
     */
    private void resetCloseImgParam(int res) {
        ivBusiRedPackClose.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        lp4.addRule(RelativeLayout.ALIGN_TOP, res);
        lp4.addRule(RelativeLayout.ALIGN_RIGHT, res);
        lp4.topMargin = 100;
        lp4.rightMargin = 100;
        ivBusiRedPackClose.setLayoutParams(lp4);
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
     * The click listener is removed before the request so repeated taps cannot send a second
     * request while one is pending. It is restored only on onReceiveFail, or on onReceiveError
     * when isAgainReceive is true.
     */
    private void sendReceiveGold() {
        RedPackageLog.sno3_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
        setRedPackageListener(null);
        receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGold(int gold, int showTip, String tipMsg) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, true);
                // With showTip 1, gold 0 or below uses the control animation and gold 5 uses the
                // success animation, both with the tip. With any other showTip the success
                // animation plays without a tip, whatever the gold.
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
            public void onReceiveFail(int errStatus, String failMsg) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errStatus, failMsg);
                setRedPackageListener(onClickListener);
            }

            @Override
            public void onReceiveError(int errStatus, String failMsg, int code, boolean isAgainReceive) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errStatus, failMsg, code);
                if (isAgainReceive) {
                    setRedPackageListener(onClickListener);
                }
            }

            @Override
            public void onHaveReceiveGold(int errStatus, String failMsg, int code) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errStatus, failMsg, code);
                // An already-received answer plays the picked animation with gold -1. initResult's
                // delayed step treats -1 as "dismiss without gold".
                initResult(lottiePathPicked, -1, false, null);
            }

            // This callback is empty, so a gold-and-level answer shows no result and leaves the
            // click listener detached.
            @Override
            public void onReceiveGoldAndLevel(int gold, int level) {
            }
        });
    }

    /**
     * During the 600 ms shrink, small is already true but smallRedPackage is still null, so the
     * listener still goes to the light view.
     */
    private void setRedPackageListener(View.OnClickListener listener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(listener);
        } else {
            lvBusiRedPackLight.setOnClickListener(listener);
        }
    }

    /**
     * A single shared instance, so it can be detached and reattached and also given to the small
     * image after the shrink.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendReceiveGold();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);

        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs whether the large light view was still on screen when the popup was closed.
                RedPackageLog.snoDismiss(mLiveRoomProvider.getDLLogger(), interactionId,
                        lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                cancleAnim();
                // Makes the root stop consuming taps right away, before any close or shrink.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                // Once the package has shrunk or a result has been shown, close tears everything
                // down. It first calls updateGold, which only flies gold if luckyGold is above 0,
                // then removes the small view and notifies pagerViewClose. Before that point,
                // close only shrinks the package to the side.
                if (small || hasRequest) {
                    if (!hasUpdateGold) {
                        updateGold(luckyGold);
                    }
                    if (smallRedPackage != null && smallRedPackage.getParent() != null) {
                        mLiveRoomProvider.removeView(smallRedPackage);
                        smallRedPackage = null;
                    }
                    if (pagerViewClose != null) {
                        pagerViewClose.onClose(RedPackagePrimaryView.this);
                    }

                } else {
                    animTransition();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Gold 30 fires achieveGoldFly once with 30. Gold 0 or -1, or a second call, skips the event.
     * onDismiss is posted 2 seconds later in every case.
     */
    private void updateGold(int gold) {
        if (gold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, gold);
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDismiss();
            }
        }, 2000);
    }

    /**
     * Stops the pending 10-second auto-shrink and cancels translateValueAnimator if it is set.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Any exception from the shrink is printed and reported through addHuatuoLog instead of
     * escaping into the main handler.
     */
    private void animTransition() {
        try {
            smallToRight();
        } catch (Exception e) {
            e.printStackTrace();
            addHuatuoLog(e.getMessage());
        }
    }

    /**
     * Sends the exception message under the key "message" as a debug event named error_message.
     * Failures while reporting are only printed.
     */
    private void addHuatuoLog(String e) {
        try {
            Map<String, String> mExterData = new HashMap<>();
            mExterData.put("message", e);
            UmsAgentManager.umsAgentDebug(mContext,
                    "error_message", mExterData);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private ValueAnimator translateValueAnimator;

    /**
     * Does nothing while translateValueAnimator is null.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Asks SmallRightPointUtil for the top-left spot of a box of the given size at the side. It is
     * protected so subclasses can move the target.
     */
    protected Point getEndPoint(int endWidth, int endHeight) {
        Point point = SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, endWidth, endHeight, false);
        return point;
    }

    private void smallToRight() {
        // The close button is hidden and the root stops consuming taps, so the shrunk package does
        // not block the rest of the screen.
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small=true;
        float startX = lvBusiRedPackLight.getX();
        float startY = lvBusiRedPackLight.getY();
        // A zero X is taken as "not laid out yet", and the start falls back to the screen centre,
        // for example 540,960 on a 1080×1920 screen.
        if (startX == 0) {
            startX = screenWidth / 2.0f;
            startY = screenHeight / 2.0f;
        }
        Point startpoint = new Point(startX, startY);
        int w = XesDensityUtils.dp2px(36);
        int h = XesDensityUtils.dp2px(46);

        // The scale ends a little larger than the 36×46 dp target. For example, 108 px over a 540
        // px wide view gives 0.2 plus 0.05, so 0.25.
        float scaleX = w * 1.0f / lvBusiRedPackLight.getWidth() + 0.05f;
        float scaleY = h * 1.0f / lvBusiRedPackLight.getHeight() + 0.05f;


        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat( lvBusiRedPackLight, "scaleX", 1.0f, scaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat( lvBusiRedPackLight, "scaleY", 1.0f, scaleY);
        Point getpoint = getEndPoint(w, h);


        // The target centre is getpoint.x plus w/2. Subtracting the live_video region's left edge,
        // the view's X and half its width gives the translation that moves the view's centre
        // there. For example, 900+54-0-270-270 gives 414.
        int endX = (int) (getpoint.x + w / 2 - getLeftMargin() - lvBusiRedPackLight.getX() - lvBusiRedPackLight.getWidth() / 2);


        // This is the same centre alignment vertically, with no region offset.
        int endY = (int) (getpoint.y + h / 2 - lvBusiRedPackLight.getY() - lvBusiRedPackLight.getHeight() / 2);


        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationX", 0, endX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationY", 0, endY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator );
        // All four animators run together over 600 ms. Scaling is about the view's centre, so the
        // translation lines the centres up.
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // When the shrink finishes, the large view is replaced by a SmallRedPackage. Its
                // image gets the target Y as its top margin. In pad mode the ppt rect's top is
                // subtracted from that Y. The view is added at the red_view level in the ppt
                // region, and the shared click listener is attached so the small image can still
                // request gold.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setVisibility(View.GONE);
                smallRedPackage = new SmallRedPackage(mContext);
                smallImage = (ImageView) smallRedPackage.findViewById(R.id.iv_small_red_pack);
                Rect pptViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                RelativeLayout.LayoutParams arrowsp = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    arrowsp.topMargin = (int) getpoint.y - pptViewRect.top;
                } else {
                    arrowsp.topMargin = (int) getpoint.y;
                }
                smallImage.setLayoutParams(arrowsp);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, viewLevel, liveViewRegion);
                smallImage.setOnClickListener(onClickListener);
                InteractionNoticeBridge.sendInteractionNotice(RedPackagePrimaryView.class, 0, 1, 2,
                        interactionId, "", "");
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
     * Returns the gap from the ppt rect's right edge to the screen's right edge, or 0 when the
     * rect has no width. For example, 1920 minus 1600 gives 320.
     */
    private int getRightMargin() {
        int margin = 0;
        Rect pptViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (pptViewRect.right - pptViewRect.left > 0) {
            margin = screenWidth - pptViewRect.right;
        }
        return margin;
    }

    /**
     * The left edge of the live_video anchor rect. It is subtracted from the horizontal target
     * positions in smallToRight and in the video-scale listener.
     */
    protected int getLeftMargin() {
        return mLiveRoomProvider.getAnchorPointViewRect("live_video").left;
    }


    private void initResult(final String dir, final int gold, final boolean showTip, final String tipMsg) {
        hasRequest = true;
        luckyGold = gold;
        // Re-anchors the close button to the result view, since the light view is about to be
        // hidden.
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0);
        // If the package has shrunk, the small view is hidden. Otherwise the pending auto-shrink
        // is cancelled so it cannot run over the result.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            cancleAnim();
        }
        // The result view is shown at once, and the light view is hidden 40 ms later.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        String imagesPath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);

        lvBusiRedPackRedResult.useHardwareAcceleration(true);

        final ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                // For the success animation with gold 0 or more, the image_7 layer is replaced by
                // the drawn gold amount. The listed image ids in the picked, success and control
                // sets get no bitmap. Every other image is read from assets.
                if (lottiePathSuc.equals(dir) && gold >= 0 && lottieImageAsset.getId().equals("image_7")) {
                    return creatGoldBitmap(dir, gold, lottieImageAsset.getFileName());
                } else if (lottiePathPicked.equals(dir) && lottieImageAsset.getId().equals("image_6")) {
                    return null;
                } else if (lottiePathSuc.equals(dir) && lottieImageAsset.getId().equals("image_0")) {
                    return null;
                } else if (lottiePathControl.equals(dir) && lottieImageAsset.getId().equals("image_6")) {
                    return null;
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();

        // After 3 seconds, gold -1 is logged as not received and dismissed at once. Any other
        // value, including 0, is logged as received and goes to updateGold, which dismisses 2
        // seconds later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {

                    RedPackageLog.snoReceive(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false);
                    onDismiss();
                } else {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    updateGold(gold);
                }
            }
        }, 3000);

        if (showTip) {
            // After 600 ms, once the result view has a position and size, the tip is placed 77% of
            // the way down it. For example, Y 200 and height 1000 give a top margin of 970.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    int tvMarginTop = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    layoutParams.topMargin = tvMarginTop;
                    mGoldControlTip.setLayoutParams(layoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tipMsg);
                }
            }, 600);
        }

    }

    // Draws the gold amount as digit images onto a bitmap the size of the given lottie asset
    public Bitmap creatGoldBitmap(String dir, int gold, String pngName) {
        // On any failure the error is logged and null is returned, so the layer is drawn without a
        // bitmap.
        try {
            Bitmap bitmap;
            // The asset image is decoded only to take its size. The output bitmap has the same
            // size, and the decoded image is recycled once drawing is done.
            try (InputStream in = AssertUtil.open(dir + "images/" + pngName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            View inflate = mLayoutInflater.inflate(R.layout.layout_red_pack_gold_primary, null);
            LinearLayout ll_live_busi_red_pack_gold = inflate.findViewById(R.id.ll_live_busi_red_pack_gold);
            // One ImageView per decimal character. For example, 125 gives the drawables numRes[1],
            // numRes[2] and numRes[5] side by side, aligned to the bottom.
            for (int i = 0; i < (gold + "").length(); i++) {
                char charAt = (gold + "").charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int resId = -1;
                if (charAt - '0' < numRes.length) {
                    resId = numRes[charAt - '0'];
                }
                if (resId != -1) {
                    Bitmap mBitmapImg = BitmapFactory.decodeResource(mContext.getResources(), resId);
                    imageView.setImageResource(resId);
                    // The decoded digit is used only to read its aspect ratio. For example, a
                    // 40×60 digit gets laid out at 50×75.
                    int width = mBitmapImg.getWidth();
                    int height = mBitmapImg.getHeight();
                    // Scale each digit to a height of 75 keeping its aspect ratio
                    width = width * 75 / height;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            width, 75);
                    params.gravity = Gravity.BOTTOM;
                    ll_live_busi_red_pack_gold.addView(imageView, params);
                }
            }
            // The inflated layout is measured and laid out at exactly the asset's size, then drawn
            // into the new bitmap.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            inflate.measure(widthSpec, heightSpec);
            inflate.layout(0, 0, w, h);
            inflate.draw(canvas);
            bitmap.recycle();
            bitmap = bmp;
            return bitmap;
        } catch (Exception e) {
            mLogtf.e("creatGoldBitmap", e);
        }
        return null;
    }


    @Override
    public void onDismiss() {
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

    public void onDestroy() {
    }

    /**
     * Both mode switches go to onModeChange, which has an empty body, so they have no effect.
     */
    @Override
    public void translateInClass() {
        onModeChange();
    }

    @Override
    public void translateInTraining() {
        onModeChange();
    }

    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    private void onModeChange() {

    }

    /**
     * At the start of a video-scale change, the listener records the light view's current left
     * margin as startTr. It sets endTr to a spot 36 dp plus 8 dp inside the ppt rect's right edge,
     * offset by the live_video left. Each update then sets the left margin to the linear mix of
     * the two. For example, 100 and 500 at value 0.25 give 200.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {
        @Override
        public void onVideoScaleStart(boolean isHide) {
            if (translateValueAnimator != null) {
                translateValueAnimator.cancel();
            }
            startTr = ((RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams()).leftMargin;
            endTr = LiveBussUtil.getPPTRect(mLiveRoomProvider).right
                    - getLeftMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        }

        @Override
        public void onVideoScaleUpdate(boolean isHide, final float value) {
            // The update only applies after the shrink has started, and only in class mode while
            // the light view is visible.
            if (!small || lvBusiRedPackLight == null) {
                return;
            }

            if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())
                    && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                float tr = startTr + (endTr - startTr) * value;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                lp.leftMargin = (int) tr;
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, lp);
            }


        }

        @Override
        public void onVideoScaleEnd(boolean isHide) {
        }
    });
    /**
     * Digit drawables indexed by digit value, so numRes[7] draws the digit 7.
     */
    int[] numRes = new int[]{R.drawable.live_business_hongbao_primary_0, R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2, R.drawable.live_business_hongbao_primary_3, R.drawable.live_business_hongbao_primary_4,
            R.drawable.live_business_hongbao_primary_5, R.drawable.live_business_hongbao_primary_6,
            R.drawable.live_business_hongbao_primary_7, R.drawable.live_business_hongbao_primary_8, R.drawable.live_business_hongbao_primary_9};

    /**
     * The start and end left margins captured in onVideoScaleStart and interpolated in
     * onVideoScaleUpdate.
     */
    int startTr = 0, endTr = 0;
}
