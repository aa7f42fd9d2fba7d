/*
 * Shows a vertical red-packet popup in a live lesson: a looping Lottie packet that the user taps
 * to claim gold, a close button, and a result animation. On the first pre-draw pass, the packet's
 * position is captured to build a Bezier animator that shrinks the packet into a corner slot. That
 * animator runs when the close button is tapped, or by itself after 10 seconds. A tap asks the
 * ReceiveGold passed to setReceiveGold for gold, so that call must come before any tap; the
 * callback picks one of three result animations loaded from assets. Three seconds later the pager
 * either closes, or flies a gold icon toward the first achievement anchor, closes, and plays a
 * blast over that anchor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.List;

/**
 * 红包页面
 */
public class VerticalRedPackageView extends LiveBasePager implements IRedPackageView {

    /**
     * Close button; resetCloseImgParam pins it to the top-right of whichever packet view is
     * current.
     */
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight, lvBusiRedPackRedResult;
    /**
     * Shrink-to-corner animator; it stays null until initRedPackageAnimation runs, and animBezier
     * checks for that.
     */
    private ValueAnimator translateValueAnimator;

    /**
     * Asset folder prefixes for the success, already-picked and control result animations; the
     * picked one is chosen by onHaveReceiveGold and the other two by onReceiveGold, and the image
     * delegate in initResult matches them with equals.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc_vertical/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked_vertical/";
    private final String lottiePathControl = "live_business_hongbao_primary_control_vertical/";
    /**
     * Set once the packet has started shrinking to the corner; initResult reads it to decide
     * whether to show the light view again or just cancel the pending shrink.
     */
    private boolean small = false;
    private TextView mGoldControlTip;
    private String interactionId;
    private ReceiveGold receiveGold;
    private LiveViewAction liveViewAction;
    private boolean isLive;
    /**
     * Main-thread handler for the auto-shrink and animator-init timers that cancleAnim removes;
     * the other delays go through mainHandler and are not removed there.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * liveViewAction must be stored before initView because initView inflates through it. mView
     * must be set before initData and initListener, since both of them read it.
     */
    public VerticalRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_vertical_layout);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) view.findViewById(R.id.tv_live_busi_red_pack_tip);
        // Setting any click listener makes the root clickable, so it takes touches that would
        // otherwise reach views underneath; the close handler later clears it to let touches
        // through.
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
        // The folder holds data.json plus an images subfolder, and LottieEffectInfo reads both
        // from assets.
        final String imgPath = "live_business_hongbao_primary_show_vertical/" + "images";
        final String json = "live_business_hongbao_primary_show_vertical/" + "data.json";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, json);
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "vertical_red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);

        // A repeat count of -1 loops forever, and REVERSE makes the glow play forwards and then
        // backwards.
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(-1);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.playAnimation();
        // The packet's on-screen position and size are only valid after layout, so the Bezier
        // start point and start size are captured here on the first pre-draw.
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this block run once, not on every frame.
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                initRedPackageAnimation();
                // Schedules the automatic shrink to the corner 10 seconds after first draw, unless
                // cancleAnim removes it sooner.
                mHandler.postDelayed(runnable, 10000);
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                // Returning false cancels this one frame's draw, so the next frame is drawn with
                // the close button's new layout rules.
                return false;
            }
        });
        // Builds the shrink animator again 200 ms later from the packet's position at that time;
        // the field then holds this newer animator.
        mHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * Pins the close button to the top and right edges of the view with the given id, inset 100 px
     * each. The button is made visible 200 ms later if it is not already shown; because that post
     * goes through mainHandler, cancleAnim does not stop it.
     */
    private void resetCloseImgParam(int resid) {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        rlParams.addRule(RelativeLayout.ALIGN_TOP, resid);
        rlParams.addRule(RelativeLayout.ALIGN_RIGHT, resid);
        rlParams.topMargin = 100;
        rlParams.rightMargin = 100;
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
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log records whether the packet was still showing when the user dismissed it.
                RedPackageLog.snoDismiss(getLiveAndBackDebug(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                cancleAnim();
                // Clearing the listener and clickable flag lets touches pass through the
                // now-transparent root to the lesson underneath.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                animTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Flies a gold icon from the middle of the screen into the first achievement anchor, then
     * closes the pager and plays the blast. If there is no achievement provider, no anchor, or no
     * animator back from AchievementStateManager, the pager closes at once, and each of these
     * exits logs its own tag.
     */
    private void updateGold(final int gold) {
        //更新黄金
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction != null) {
            List<AnchorViewInfo> viewInfos = iAchievementAction.getAnchorViews();
            mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + viewInfos.size());
            if (!viewInfos.isEmpty()) {
                final AnchorViewInfo info = viewInfos.get(0);
                final View flyView = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                // 设置大小
                float density = XesScreenUtils.getScreenDensity();
                // The icon is 39 dp square. At density 2 that is 78 px, so on a 1080 px wide
                // screen the left margin is (1080 - 78) / 2 + 4 = 505.
                int widthDp = (int) (39 * density);
                int heightDp = widthDp;
                RelativeLayout.LayoutParams flyParams = new RelativeLayout.LayoutParams(widthDp, heightDp);
                int top = info.getHeight();
                flyParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - widthDp) / 2 + 2 * density);
                // The top is centred using the anchor height rather than the icon height. With a
                // 1920 px screen, a 100 px anchor and density 2: (1920 - 100) / 2 + 66 = 976.
                flyParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - top) / 2 + 33 * density);
                liveViewAction.addView(flyView, flyParams);
                // Fades the result view from opaque to clear over 500 ms; it is handed to
                // AchievementStateManager together with the fly view and the gold amount.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        lvBusiRedPackRedResult.setAlpha(value);
                    }
                });
                AchievementEntity entity = new AchievementEntity();
                entity.setGold(gold);
                ValueAnimator anim = AchievementStateManager.updateGold(mContext, flyView, entity, valueAnimator);
                if (anim != null) {
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // While the icon flies, the dim background and the packet are removed
                            // so that only the icon shows.
                            mView.setBackgroundColor(0x00000000);
                            lvBusiRedPackLight.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                            // The pager closes before the blast plays; the blast view is added
                            // through liveViewAction and removes itself when its animation ends.
                            onPagerClose.onClose(VerticalRedPackageView.this);
                            addBlast(info);
                        }
                    });
                } else {
                    mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                    onPagerClose.onClose(VerticalRedPackageView.this);
                }
            } else {
                mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                onPagerClose.onClose(this);
            }
        } else {
            mLogtf.d("updateGold:gold=" + gold + ",onClose4");
            onPagerClose.onClose(this);
        }
    }

    /**
     * Plays a one-shot blast animation centred on the anchor view, then removes its own view when
     * the animation ends.
     */
    private void addBlast(AnchorViewInfo info) {
        final String imgPath = "vertical_red_package_blast/" + "images";
        final String json = "vertical_red_package_blast/" + "data.json";
        final View view = liveViewAction.inflateView(R.layout.layout_red_pack_blast_vertical);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, json);
        final LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_blast);
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "vertical_red_package_blast");
        lottieAnimationView.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams flyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenLeft = info.getX();
        int screenTop = info.getY();
        int width = info.getWidth();
        int height = info.getHeight();
        // The blast is 100 px scaled by half the density, so 150 px at density 3.
        int size = (int) (100 * (XesScreenUtils.getScreenDensity() / 2f));

        // Centres the blast on the anchor. For an anchor at x=900, y=50 that is 60×60, with size
        // 150, the margins are 900 - 45 = 855 and 50 - 45 = 5.
        int leftMargin = screenLeft - (size - width) / 2;
        int topMargin = screenTop - (size - height) / 2;
        flyParams.leftMargin = leftMargin;
        flyParams.topMargin = topMargin;
        flyParams.width = size;
        flyParams.height = size;
        liveViewAction.addView(view, flyParams);

        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        });

        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                liveViewAction.removeView(view);
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Stops every path that could still start the shrink: both timers and the animator. Cancelling
     * a running ValueAnimator also calls onAnimationEnd, which swaps the packet to its static
     * image.
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Makes the root transparent and non-clickable, hides the close button, marks the packet as
     * small, and starts the shrink animator.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0x00000000);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }


    /**
     * Does nothing if the animator has not been built yet, which is the case before the first
     * pre-draw.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Builds the 600 ms animator that moves the packet along a quadratic Bezier curve from where
     * it is now to a corner slot, shrinking it to about 39.6×50.6 dp on the way. It reads the
     * packet's current position and size, so it must run after layout.
     */
    private void initRedPackageAnimation() {
        final Point startPoint = new Point(lvBusiRedPackLight.getX(), lvBusiRedPackLight.getY());
        final int endWidth = XesDensityUtils.dp2px(39.600002f);
        final int endHeight = XesDensityUtils.dp2px(50.600002f);
        // The end point is the top-right slot, offset by the orientation-dependent margins. For
        // example, on a 1080 px screen with a 30 px right margin and a 120 px end width, the end x
        // is 930.
        float endPointX = XesScreenUtils.getScreenWidth() - getRightMargin() - endWidth;
        float endPointY = getTopMargin();
        final Point endPoint = new Point(endPointX, endPointY);

        translateValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);

        // The control point lies halfway between start and end horizontally and 30 px above the
        // start, which makes the path bow upward.
        Point controlPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2,
                lvBusiRedPackLight.getY() - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final float fraction = valueAnimator.getAnimatedFraction();
                final Point point = bezierEvaluator.evaluate(valueAnimator.getAnimatedFraction(), startPoint,
                        endPoint);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // Removing centre-in-parent is needed; otherwise that rule would override the
                // margins set here.
                lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                lp.topMargin = (int) point.getY();
                lp.leftMargin = (int) point.getX();
                // Width shrinks linearly with the fraction. Starting at 600 px with a 120 px end,
                // at fraction 0.5 the width is 600 - 480 × 0.5 = 360.
                lp.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                lp.height = (int) (statHeight - (statHeight - endHeight) * fraction);

                logger.d("onAnimationUpdate:fraction=" + fraction + ",leftMargin=" + lp.leftMargin + ",width=" + lp.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, lp);
            }
        });
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the looping Lottie is stopped and replaced with a static packet
                // image.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }

            // Newer Android versions call this two-argument form instead of the one-argument one,
            // so both forms are overridden to swap the image on every version.
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }
        });
    }

    /**
     * The right and top insets of the corner slot: 12 dp and 56 dp in landscape, 10 dp and 90 dp
     * in portrait.
     */
    private int getRightMargin() {
        return isLandScape() ? XesDensityUtils.dp2px(12) : XesDensityUtils.dp2px(10);
    }

    private int getTopMargin() {
        return isLandScape() ? XesDensityUtils.dp2px(56) : XesDensityUtils.dp2px(90);
    }

    private boolean isLandScape() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Posted 10 seconds after first draw to shrink the packet automatically.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    /**
     * Posted 200 ms after initData to build the shrink animator.
     */
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /**
     * Plays the result animation from the asset folder dir. After 3 seconds it either closes the
     * pager (when gold is -1, the already-picked case) or starts the gold fly-in. When showTip is
     * set, the tip text is placed over the result.
     */
    private void initResult(final String dir, final int gold, final boolean showTip,
                            final String showMsg) {
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0x00000000);
        // If the packet had shrunk to the corner, it is shown and played again before being hidden
        // 40 ms later. Otherwise the pending shrink is cancelled so it cannot start under the
        // result.
        if (small) {
            lvBusiRedPackLight.setVisibility(View.VISIBLE);
            lvBusiRedPackLight.playAnimation();
        } else {
            cancleAnim();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        final String imgPath = dir + "images";
        final String json = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, json);
        // A null cache key means this composition is parsed fresh for each dir instead of being
        // shared.
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // In the success set, asset image_7 is replaced by a bitmap of the gold digits.
                // Returning null for the listed assets leaves those layers without an image; every
                // other asset loads normally.
                if (lottiePathSuc.equals(dir) && gold >= 0 && asset.getId().equals("image_7")) {
                    return creatGoldBitmap(dir, gold, asset.getFileName());
                } else if (lottiePathPicked.equals(dir) && asset.getId().equals("image_6")) {
                    return null;
                } else if (lottiePathSuc.equals(dir) && asset.getId().equals("image_0")) {
                    return null;
                } else if (lottiePathControl.equals(dir) && asset.getId().equals("image_6")) {
                    return null;
                }
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        lvBusiRedPackRedResult.playAnimation();

        //添加金币飞入效果
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A gold value of -1 comes only from onHaveReceiveGold, so the already-picked
                // result just closes without the fly-in.
                if (gold == -1) {
                    onPagerClose.onClose(VerticalRedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);
        // The tip appears whenever the server asked for it. It is placed 77%
        // of the way down the result view, after a 600 ms delay so the result view has been laid
        // out.
        if (showTip) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    layoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY()+lvBusiRedPackRedResult.getMeasuredHeight()*0.77);
                    mGoldControlTip.setLayoutParams(layoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(showMsg);
                }
            }, 600);
        }
    }

    /**
     * The packet tap: a visitor who is not logged in gets a login prompt and nothing else happens.
     * Otherwise the claim is logged and sent, and the callback chooses which result to play.
     */
    private ImageView.OnClickListener onClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, false)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
            // The listener is removed so a second tap cannot send a duplicate claim while this one
            // is in flight; both failure callbacks put it back so the user can retry.
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int showTip, String showMsg) {
                    // When showTip is 1 and gold is zero or less, the control animation with the
                    // tip is used. When showTip is 1 and gold is positive, the success animation
                    // with the tip is used. Any other showTip value gets the success animation
                    // without a tip.
                    if (showTip == 1) {
                        if (gold <= 0) {
                            initResult(VerticalRedPackageView.this.lottiePathControl, gold, true, showMsg);
                        } else {
                            initResult(VerticalRedPackageView.this.lottiePathSuc, gold, true, showMsg);
                        }
                    } else {
                        initResult(VerticalRedPackageView.this.lottiePathSuc, gold, false, null);
                    }
                }

                @Override
                public void onReceiveFail() {
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                    XesToastUtils.showToast("红包领取失败，请重试");
                }

                @Override
                public void onReceiveError(int errStatus, String failMsg, int code) {
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                    XesToastUtils.showToast("红包领取失败，请重试");
                }

                @Override
                public void onReceiveGoldAndLevel(int gold, int level) {
                }

                @Override
                public void onHaveReceiveGold() {
                    // Already claimed: the picked animation plays with gold -1, which later closes
                    // the pager.
                    initResult(VerticalRedPackageView.this.lottiePathPicked, -1, false, null);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Builds a bitmap the size of the asset at dirPath/images/lottieId and draws the gold digits
     * from layout_red_pack_gold_vertical into it. The asset is read only for its width and height,
     * and it is recycled afterwards. Any exception, including one from a non-digit character, is
     * logged and returns null.
     */
    public Bitmap creatGoldBitmap(String dirPath, int gold, String lottieId) {
        Bitmap lottieBitmap;
        try {
            try (InputStream is = AssertUtil.open(dirPath + "images/" + lottieId)) {
                lottieBitmap = BitmapFactory.decodeStream(is);
            }
            /**为了让下面的layout等宽高*/
            int bitmapWidth = lottieBitmap.getWidth();
            int bitmapHeight = lottieBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(lottieBitmap.getWidth(), lottieBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            /** 获取布局 */
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold_vertical, null);
            LinearLayout llGold = (LinearLayout) inflate.findViewById(R.id.ll_live_busi_red_pack_gold);
            /** 遍历数字字符串，加载对应的数字图片，添加进布局中 */
            for (int i = 0; i < (gold + "").length(); i++) {
                /** 获取当前字符 */
                char key = (gold + "").charAt(i);
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each character is turned into a digit and used as an index into numRes. For gold
                // 25, the images numRes[2] and numRes[5] are added in that order.
                int num = Integer.parseInt(key + "");
                //选择数字图片
                int selectNumRes = -1;
                if (num < numRes.length) {
                    selectNumRes = numRes[num];
                }
                /** 判断是否有图，没有就直接去掉 */
                if (selectNumRes != -1) {
                    Bitmap keyBitmap = BitmapFactory.decodeResource(mContext.getResources(), selectNumRes);
                    img.setImageResource(selectNumRes);
                    int height = 75;
                    // Digits are drawn 75 px high with width scaled to keep the aspect ratio, so a
                    // 40×60 image becomes 50×75.
                    int width = keyBitmap.getWidth() * height / keyBitmap.getHeight();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.gravity = Gravity.BOTTOM;
                    llGold.addView(img, lp);
                }
            }
            /** 按图片宽高测量布局 */
            inflate.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            /** 开始布局布局 */
            inflate.layout(0, 0, bitmapWidth, bitmapHeight);
            /** 绘制布局 */
            inflate.draw(mCanvas);
            /** 布局绘制完成后，将原始图片释放掉 */
            lottieBitmap.recycle();
            return bitmap;
        } catch (Exception e) {
            logger.e("creatGoldBitmap", e);
            return null;
        }
    }

    /**
     * Digit images indexed by value 0 to 9; creatGoldBitmap checks each index against this array's
     * length before using it.
     */
    int[] numRes = new int[]{
            R.drawable.live_business_vertical_hongbao_primary_0,
            R.drawable.live_business_vertical_hongbao_primary_1,
            R.drawable.live_business_vertical_hongbao_primary_2,
            R.drawable.live_business_vertical_hongbao_primary_3,
            R.drawable.live_business_vertical_hongbao_primary_4,
            R.drawable.live_business_vertical_hongbao_primary_5,
            R.drawable.live_business_vertical_hongbao_primary_6,
            R.drawable.live_business_vertical_hongbao_primary_7,
            R.drawable.live_business_vertical_hongbao_primary_8,
            R.drawable.live_business_vertical_hongbao_primary_9,
    };

    @Override
    public void onDismiss() {
        // Timers and the shrink animator are cancelled before the close callback runs, so none of
        // them fires after the pager is gone.
        cancleAnim();
        onPagerClose.onClose(this);
    }

    @Override
    public void translateInTraining() {

    }

    @Override
    public void translateInClass() {

    }

}
