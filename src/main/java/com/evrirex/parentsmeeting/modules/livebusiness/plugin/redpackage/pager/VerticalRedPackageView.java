/*
 * Shows a red-packet overlay in a live room: a looping animated packet the user taps to claim
 * gold, a close button, and a result animation. A tap sends a claim through ReceiveGold. The
 * callback picks one of three result animation folders and, for a success, draws the gold amount
 * as digit images into one frame of that animation. After 10 s untouched, or when closed, the
 * packet shrinks along a curved path to a small icon near the top-right corner, and the small flag
 * lets a later claim show it again. Timers run on LiveMainHandler, and cancleAnim removes the
 * pending ones; setReceiveGold must be called before the first tap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.io.InputStream;

public class VerticalRedPackageView extends IRedPackageView {
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;
    /**
     * Asset folder prefixes for the result animations; initResult appends "images" and
     * "data.json", and the image delegate compares against these exact strings to choose frames.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc_vertical/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked_vertical/";
    private final String lottiePathControl = "live_business_hongbao_primary_control_vertical/";

    private String interactionId;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private View mView;
    private DLLoggerToDebug mLogtf;
    private ReceiveGold receiveGold;
    /**
     * Built by initRedPackageAnimation; stays null until the first posted build runs, and
     * animBezier skips starting it while null.
     */
    private ValueAnimator translateValueAnimator;
    private boolean small = false;//是否已切换为缩小状态
    private boolean isLive;

    /**
     * Claim handler on the packet. It removes itself before sending so repeated taps can't send a
     * second request while one is pending; only some failure paths put it back.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the visitor login alert is shown, the tap is only tracked and no claim is sent.
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, false)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            RedPackageLog.sno3_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int showtips, String tips) {
                    // With showtips 1, a gold of 0 or less uses the control animation and a
                    // positive gold uses the success one, both with the tip text; otherwise the
                    // success animation plays without a tip.
                    if (showtips == 1) {
                        if (gold <= 0) {
                            initResult(lottiePathControl, gold, true, tips);
                        } else {
                            initResult(lottiePathSuc, gold, true, tips);
                        }
                    } else {
                        initResult(lottiePathSuc, gold, false, null);
                    }
                }

                @Override
                public void onReceiveFail(int errStatus, String failMsg) {
                    // Re-arms the packet so the user can tap again after a plain failure.
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                    XesToastUtils.showToast("红包领取失败，请重试");
                }

                @Override
                public void onReceiveError(int errStatus, String message, int errType, boolean isReSendGold) {
                    // On an error the packet is re-armed only when the callback says a resend is
                    // allowed; otherwise it stays unclickable.
                    if (isReSendGold) {
                        lvBusiRedPackLight.setOnClickListener(onClickListener);
                    }
                    XesToastUtils.showToast("红包领取失败，请重试");
                }

                @Override
                public void onReceiveGoldAndLevel(int gold, int level) {

                }

                @Override
                public void onHaveReceiveGold(int errStatus, String failMsg, int earnedGoldStatus) {
                    // Gold -1 marks the already-claimed case; initResult's delayed step closes the
                    // pager for -1 instead of updating the gold.
                    initResult(lottiePathPicked, -1, false, null);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Takes its logger from the plugin driver; the live room provider supplies the logger used for
     * the claim and dismiss events.
     */
    public VerticalRedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider,
                                  String interactionId, boolean isLive) {
        super(context);
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        mLogtf = mBaseLivePluginDriver.getDLLoggerToDebug();
    }


    @Override
    public void initViews() {
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) findViewById(R.id.tv_live_busi_red_pack_tip);
        // Setting a click listener makes the root clickable, so taps on the dimmed background are
        // taken here and don't reach views below; animTransition and the close button clear it so
        // touches pass through once the packet is small.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Must be set before the packet is tapped, because the claim handler calls it directly.
     */
    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_red_pkg_vertical_layout;
    }

    @Override
    public void initData() {
        super.initData();
        initListener();
        // Loads the looping intro animation and its images from the show folder in assets.
        String images = "live_business_hongbao_primary_show_vertical/" + "images";
        String json = "live_business_hongbao_primary_show_vertical/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, json);
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "vertical_red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileNam = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileNam,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        // REVERSE with INFINITE makes the intro ping-pong until the packet shrinks or a result
        // replaces it.
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(ValueAnimator.INFINITE);
        lvBusiRedPackLight.getRepeatMode();
        lvBusiRedPackLight.playAnimation();
        // Auto-shrink after 10 s if the user does nothing; cancleAnim removes this callback.
        LiveMainHandler.postDelayed(runnable, 10 * 1000);

        // Runs after the current layout pass, so the packet's position and size are known when the
        // curved path is built and the close icon is anchored.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                initRedPackageAnimation();
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
        // Rebuilds the animator 200 ms later, replacing translateValueAnimator, so the start point
        // and size come from the later layout.
        LiveMainHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * Pins the close icon to the top-right corner of the given view with 100 px margins. If it is
     * already on screen only the rules change; otherwise it appears after 200 ms.
     */
    private void resetCloseImgParam(int anchorId) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /**
     * Close button: logs whether the packet was visible, stops the pending timers and the
     * animator, frees the background, hides any result and shrinks the packet.
     */
    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPackageLog.snoDismiss(mLiveRoomProvider.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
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
    }

    /**
     * A ValueAnimator that is running fires its end listener on cancel, so stopping mid-flight
     * still swaps in the static packet drawable.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            animTransition();
        }
    };

    /**
     * Clears the dim background and click capture, marks the view small, then starts the curved
     * move; small is set even if the animator has not been built yet.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0);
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
     * Builds a 600 ms animator that moves the packet along a curve from its current spot to the
     * top-right corner while shrinking it to 39.6 × 50.6 dp. The end x leaves the right margin
     * plus the end width: on a 1080 px screen at density 3 in portrait, 1080 − 30 − about 119 puts
     * the left edge near 931.
     */
    private void initRedPackageAnimation() {
        final Point startPoint = new Point(lvBusiRedPackLight.getX(), lvBusiRedPackLight.getY());
        final int endWidth = XesDensityUtils.dp2px(39.600002f);
        final int endHeight = XesDensityUtils.dp2px(50.600002f);
        float x = XesScreenUtils.getScreenWidth() - getRightMargin() - endWidth;
        float y = getTopMargin();
        final Point endpoint = new Point(x, y);
        translateValueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600L);
        // The control point sits halfway between the start and end x and 30 px above the start y,
        // which bows the path upward.
        Point controlPoint = new Point(startPoint.x + (endpoint.x - startPoint.x) / 2, lvBusiRedPackLight.getY() - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Point currentPoint = bezierEvaluator.evaluate(fraction, startPoint, endpoint);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // Centering is dropped so the margins place the view; otherwise the parent would
                // keep centering it.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = (int) currentPoint.getY();
                layoutParams.leftMargin = (int) currentPoint.getX();
                // Size is interpolated linearly by fraction: a start width of 600 with end 119
                // gives 600 − 481 × 0.5 = 359 px at the midpoint.
                layoutParams.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                layoutParams.height = (int) (statHeight - (statHeight - endHeight) * fraction);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        });
        // At the end the Lottie playback stops and a static drawable replaces it as the small
        // icon.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }

            // Both end overloads do the same work, so the swap happens whichever one the platform
            // calls.
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }
        });
    }


    /**
     * Right inset of the shrunken icon: 12 dp in landscape, 10 dp in portrait.
     */
    private int getRightMargin() {
        if (isLandScape()) {
            return XesDensityUtils.dp2px(12);
        }
        return XesDensityUtils.dp2px(10);
    }

    /**
     * Top inset of the shrunken icon: 56 dp in landscape, 90 dp in portrait.
     */
    private int getTopMargin() {
        if (isLandScape()) {
            return XesDensityUtils.dp2px(56);
        }
        return XesDensityUtils.dp2px(90);
    }

    private boolean isLandScape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Swaps the intro for the result animation from the given folder, closes or updates gold after
     * 3 s, and, when asked, shows the tip under the result.
     */
    private void initResult(final String type, final int gold, boolean showTips, final String tipMsg) {
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0x00000000);
        // If the packet already shrank, it is shown and replayed briefly; if not, the pending
        // auto-shrink and the animator are stopped so it won't fly away behind the result.
        if (small) {
            lvBusiRedPackLight.setVisibility(View.VISIBLE);
            lvBusiRedPackLight.playAnimation();
        } else {
            cancleAnim();
        }
        // The packet is hidden 40 ms later, after the result view has been made visible.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        final String images = type + "images";
        String json = type + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, json);
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileNam = lottieImageAsset.getFileName();
                // For a success with gold 0 or more, frame image_7 is replaced by a bitmap of the
                // amount's digits; the null returns below leave those frames without an image for
                // each folder.
                if (lottiePathSuc.equals(type) && gold >= 0) {
                    if (lottieImageAsset.getId().equals("image_7")) {
                        return creatGoldBitmap(type, gold, lottieImageAsset.getFileName());
                    }
                }
                if (lottiePathPicked.equals(type)) {
                    if (lottieImageAsset.getId().equals("image_6")) {
                        return null;
                    }
                }
                if (lottiePathSuc.equals(type)) {
                    if (lottieImageAsset.getId().equals("image_0")) {
                        return null;
                    }
                }

                if (lottiePathControl.equals(type)) {
                    if (lottieImageAsset.getId().equals("image_6")) {
                        return null;
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileNam,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();
        // After 3 s a gold of -1 closes the pager; any other value goes to updateGold.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    pagerViewClose.onClose(VerticalRedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3 * 1000);
        // The tip shows whenever the server asked for it. The 600 ms delay lets the
        // result view be laid out first. The top sits at 77% of the result's height, so y=200 and
        // height=1000 gives 970.
        if (showTips) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    marginLayoutParams.topMargin =
                            (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    mGoldControlTip.setLayoutParams(marginLayoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tipMsg);
                }
            }, 600);
        }
    }

    @Override
    public void translateInClass() {
    }

    @Override
    public void translateInTraining() {
    }

    /**
     * Dismissal closes the pager through the same pagerViewClose callback used after the
     * already-claimed result.
     */
    @Override
    public void onDismiss() {
        pagerViewClose.onClose(this);
    }

    /**
     * Digit drawables indexed by digit value, so numRes[d] is the image for digit d.
     */
    private int[] numRes = {
            R.drawable.live_business_vertical_hongbao_primary_0,
            R.drawable.live_business_vertical_hongbao_primary_1,
            R.drawable.live_business_vertical_hongbao_primary_2,
            R.drawable.live_business_vertical_hongbao_primary_3,
            R.drawable.live_business_vertical_hongbao_primary_4,
            R.drawable.live_business_vertical_hongbao_primary_5,
            R.drawable.live_business_vertical_hongbao_primary_6,
            R.drawable.live_business_vertical_hongbao_primary_7,
            R.drawable.live_business_vertical_hongbao_primary_8,
            R.drawable.live_business_vertical_hongbao_primary_9
    };

    /**
     * Renders the gold amount onto a blank bitmap the size of the asset image. The asset is
     * decoded only for its width and height; its pixels are not drawn. Any exception is logged and
     * null is returned.
     */
    public Bitmap creatGoldBitmap(String type, int gold, String lottieId) {
        try {
            // The path is the folder prefix, "images", a slash and the frame's file name.
            InputStream inputStream = AssertUtil.open(type + "images" + "/" + lottieId);
            Bitmap decodeStream;
            try {
                decodeStream = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            int bitmapWidth = decodeStream.getWidth();
            int bitmapHeight = decodeStream.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(decodeStream.getWidth(), decodeStream.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold_vertical, null);
            LinearLayout llGold = (LinearLayout) view.findViewById(R.id.ll_live_busi_red_pack_gold);
            // One ImageView per decimal digit: gold 25 adds the images for 2 and then 5.
            for (int i = 0; i < (gold + "").length(); i++) {
                char charAt = (gold + "").charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int res = -1;
                // Subtracting '0' turns the character into its digit value for the table lookup.
                int num = charAt - '0';
                if (num < numRes.length) {
                    res = numRes[num];
                }
                if (res != -1) {
                    Bitmap bitmapNum = BitmapFactory.decodeResource(mContext.getResources(), res);
                    imageView.setImageResource(res);
                    // Digits are scaled to 75 px high with their aspect ratio kept: a 50 × 100
                    // digit image becomes 50 × 75 / 100 = 37 px wide.
                    int width = bitmapNum.getWidth() * 75 / bitmapNum.getHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, 75);
                    layoutParams.gravity = Gravity.BOTTOM;
                    llGold.addView(imageView, layoutParams);
                }
            }
            // Measuring and laying out at exactly the asset's size makes the inflated layout fill
            // the bitmap before it is drawn.
            view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0,
                    bitmapWidth, bitmapHeight);
            view.draw(canvas);
            // The decoded asset is recycled once its size has been read, since only the new bitmap
            // is returned.
            decodeStream.recycle();
            return bitmap;
        } catch (Exception e) {
            mLogtf.e("creatGoldBitmap", e);
            return null;
        }
    }

    private void addBlast(AnchorViewInfo anchorViewInfo) {
    }

    private void updateGold(final int gold) {
    }
}
