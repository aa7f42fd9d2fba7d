/*
 * Shows a red-packet interaction in a live room: a looping PAG animation with sound that the user
 * taps to claim coins, after which a result or failure panel plays and the view dismisses itself.
 * Construction starts the show animation and schedules two timers: at 9.5 s the tap area is
 * disabled, and at 10 s the packet shrinks toward the right and is replaced by a small icon in the
 * room's "ppt" region, which can still be tapped. A tap sends the claim through ReceiveGold, and
 * its callbacks choose between the result animation, a failure panel, or re-enabling taps. The
 * flags small, hasRequest and hasUpdateGold, together with luckyGold, are shared across these
 * paths so the close button, timers and dismissal know which stage was reached and trigger the
 * coin fly-in at most once. onDismiss cancels pending callbacks, removes the small icon, notifies
 * the close listener and releases the sound pool.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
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
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.libpag.PAGFile;
import org.libpag.PAGText;
import org.libpag.PAGView;

public class PagRedPackageView extends IRedPackageView {
    /**
     * Asset path of the looping show animation, loaded into lvBusiRedPackLight by initParams.
     */
    private final String pagRedpackageShow = "pag/red_package/red_package_show.pag";
    private final String pagRedpackageResult = "pag/pag_step_three.pag";
    /**
     * Set to true once smallToRight starts; from then on setRedPackageListener targets the small
     * icon, and collapseRedPackageView dismisses instead of shrinking again.
     */
    private boolean small = false;
    /**
     * Set by initResult and receiveFailure once the claim has an outcome; collapseRedPackageView
     * then dismisses rather than animating to the small icon.
     */
    protected boolean hasRequest = false;
    /**
     * Guards updateGold so the coin fly-in event is sent at most once per packet.
     */
    protected boolean hasUpdateGold = false;
    /**
     * Coins won, or -1 when there is nothing to award; updateGold ignores any value that is not
     * above zero.
     */
    protected int luckyGold = -1;
    protected ImageView smallImage;
    protected PagSmallRedPackage smallRedPackage;
    private DLLoggerToDebug mLogtf;
    private View mView;
    private ReceiveGold receiveGold;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    protected String interactionId;
    /**
     * 红包展示动画
     */
    private PAGFile pagFile;
    /**
     * Listener for the show animation; on every repeat it jumps the view to progress 0.5, so
     * repeats continue from the midpoint instead of from the start.
     */
    private PAGView.PAGViewListener pagStepOneListener = new PAGView.PAGViewListener() {
        @Override
        public void onAnimationStart(PAGView view) {
            XesLog.i("pag播放-onAnimationStart");
        }

        @Override
        public void onAnimationEnd(PAGView view) {
            XesLog.i("pag播放-onAnimationEnd");
        }

        @Override
        public void onAnimationCancel(PAGView view) {
        }

        @Override
        public void onAnimationRepeat(PAGView view) {
            XesLog.i("pag播放-onAnimationRepeat");
            lvBusiRedPackLight.setProgress(0.5);
            lvBusiRedPackLight.flush();
        }

        @Override
        public void onAnimationUpdate(PAGView view) {
        }
    };
    private PAGView lvBusiRedPackLight;
    private PAGView lvBusiRedPackRedResult;
    private ImageView ivBusiRedPackClose;
    private LinearLayout mLlReceiveFailure;
    private TextView mTvReceiveFailureInfo;
    private View mViewBackground;
    private LiveSoundPool liveSoundPool;
    /**
     * 红包音乐
     */
    private LiveSoundPool.SoundPlayTask soundShowPlayTask;
    private LiveSoundPool.SoundPlayTask soundResultPlayTask;
    private LiveSoundPool.SoundPlayTask soundFailPlayTask;
    protected View mViewRedClickArea;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean isLive;
    protected ImageView mIvFailResult;
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * Tap handler shared by the large click area and the small icon; it clears itself before
     * sending the claim, and only some callbacks put it back.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If a login prompt is shown, the tap is only tracked and no claim is sent.
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Tapping the small icon brings the dimmed background back behind the result.
            if (v.getId() == R.id.iv_small_red_pack) {
                mViewBackground.setVisibility(View.VISIBLE);
            }
            RedPackageLog.sno3_1(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId);
            //防止多次重复点击
            setRedPackageListener(null);
            // The callback chosen by ReceiveGold decides the next screen: a result animation, a
            // toast, a failure panel, or re-enabled taps.
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int sno, String msg) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    // For sno 1 both branches stop the light animation and show the server message
                    // as a toast; any other sno shows the result animation with the returned gold.
                    if (sno == 1) {
                        if (gold <= 0) {
                            lvBusiRedPackLight.stop();
                            lvBusiRedPackLight.removeListener(pagStepOneListener);
                            XesToastUtils.showToast(msg);
                        } else {
                            lvBusiRedPackLight.stop();
                            lvBusiRedPackLight.removeListener(pagStepOneListener);
                            XesToastUtils.showToast(msg);
                        }
                    } else {
                        initResult(pagRedpackageResult, gold, false, null);
                    }
                }

                @Override
                public void onReceiveGoldAndLevel(int gold, int level) {
                    lvBusiRedPackLight.stop();
                    lvBusiRedPackLight.removeListener(pagStepOneListener);
                }

                @Override
                public void onReceiveFail(int sno, String msg) {
                    lvBusiRedPackLight.stop();
                    lvBusiRedPackLight.removeListener(pagStepOneListener);
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, sno, msg);
                    // After a failed request the tap handler is restored, so the user can try
                    // again.
                    setRedPackageListener(onClickListener);
                }

                @Override
                public void onReceiveError(int sno, String msg, int gold, boolean success) {
                    lvBusiRedPackLight.stop();
                    lvBusiRedPackLight.removeListener(pagStepOneListener);
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, sno, msg, gold);
                    // Taps are restored only when the error reports success; otherwise the packet
                    // stays untappable.
                    if (success) {
                        setRedPackageListener(onClickListener);
                    }
                }

                @Override
                public void onHaveReceiveGold(int sno, String msg, int gold) {
                    RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, sno, msg, gold);
                    // Already claimed: shows the failure panel with a fixed message, which closes
                    // after 3 s.
                    receiveFailure("已经领过了");
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Built only by initRedPackageAnimation; cancelled by cancleAnim and when a video-scale
     * transition starts.
     */
    private ValueAnimator translateValueAnimator;
    /**
     * Both dismiss runnables are kept in fields so cancleAnim can remove them from the main
     * handler before they fire.
     */
    private Runnable resultDismissRunnable;
    private Runnable failureDismissRunnable;
    /**
     * Auto-collapse posted 10 s after construction: it hides the background and shrinks the packet
     * to the small icon.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mViewBackground.setVisibility(View.GONE);
            animTransition();
        }
    };
    /**
     * Removed in cancleAnim along with the other pending callbacks.
     */
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    public PagRedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider
            , String interactionId, boolean isLive, int screenWidth, int screenHeight) {
        super(context);
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Every packet instance starts with no request made, no gold awarded and luckyGold at -1.
        hasRequest = false;
        hasUpdateGold = false;
        this.luckyGold = -1;
        // initParams uses the view fields found in initViews, so they must already be set when the
        // constructor reaches this call.
        initParams();
    }

    @Override
    public void initViews() {
        super.initViews();
        mIvFailResult = findViewById(R.id.iv_fail_result);
        mViewRedClickArea = findViewById(R.id.view_red_click_area);
        mLlReceiveFailure = findViewById(R.id.ll_receive_failure);
        mTvReceiveFailureInfo = findViewById(R.id.tv_receive_failure_info);
        mViewBackground = findViewById(R.id.view_background);
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = findViewById(R.id.lv_live_busi_red_pack_red_res);


        // Registering a click listener makes the full-screen root clickable, so taps outside the
        // packet are consumed and do not reach views below; smallToRight removes this.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // On tablets the click area and the failure image get the same fixed size of 220.5 by 246
        // dp.
        if (mContext != null && DeviceUtils.isTablet(mContext)) {
            ViewGroup.LayoutParams layoutParams = mViewRedClickArea.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(220.5f);
            layoutParams.height = XesDensityUtils.dp2px(246f);
            mViewRedClickArea.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = mIvFailResult.getLayoutParams();
            params.width = XesDensityUtils.dp2px(220.5f);
            params.height = XesDensityUtils.dp2px(246f);
            mIvFailResult.setLayoutParams(params);
        }
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_pag_red_pkg_layout;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Prepares sounds, starts the show animation, arms the timers and wires the click handlers.
     */
    private void initParams() {
        initWidthHeight();
        soundShowPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.live_business_red_package_show_music, 1.0f, false);
        soundResultPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.live_business_red_package_result_music, 1.0f, false);
        soundFailPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.live_business_handspeed_open_redpackage, 1.0f, false);
        liveSoundPool = LiveSoundPool.createSoundPool();
        // Posted to the view so the PAG file is loaded, the animation played and the show sound
        // started on the main thread after the view is in place.
        lvBusiRedPackLight.post(new Runnable() {
            @Override
            public void run() {
                pagFile = PAGFile.Load(mContext.getAssets(), pagRedpackageShow);
                lvBusiRedPackLight.setComposition(pagFile);
                lvBusiRedPackLight.setRepeatCount(9);
                lvBusiRedPackLight.addListener(pagStepOneListener);
                lvBusiRedPackLight.play();
                LiveSoundPool.play(mContext, liveSoundPool, soundShowPlayTask);
            }
        });

        // The 10 s collapse and the 9.5 s disable work together: the click area stops taking taps
        // half a second before the shrink animation begins.
        LiveMainHandler.postDelayed(runnable, 10000);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewRedClickArea.setEnabled(false);
            }
        }, 9500);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
        initListener();
    }

    /**
     * Replaces the screen size given to the constructor with the current screen size from
     * XesScreenUtils.
     */
    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    public void initListener() {
        mViewRedClickArea.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseRedPackageView(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Passing null disables taps; the handler goes to the small icon only when small is set and
     * the icon exists, otherwise to the large click area.
     */
    private void setRedPackageListener(View.OnClickListener onClickListener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(onClickListener);
        } else {
            mViewRedClickArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * 收起红包交互
     */
    private void collapseRedPackageView(boolean smallFlag) {
        if (smallFlag) {
            RedPackageLog.snoDismiss(mBaseLivePluginDriver.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
            // Pending timers are cancelled first, so the auto-collapse cannot run a second time
            // after this call.
            cancleAnim();
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (lvBusiRedPackRedResult.isShown()) {
                lvBusiRedPackRedResult.setVisibility(View.GONE);
            }
            if (!small && !hasRequest) {
                mViewBackground.setVisibility(View.GONE);
                animTransition();
            } else {
                if (!hasUpdateGold) {
                    updateGold(luckyGold);
                }
                onDismiss();
            }
        }
    }

    /**
     * Sends the coin fly-in only for a positive amount and only once; with luckyGold at -1 nothing
     * is sent.
     */
    private void updateGold(final int gold) {
        if (gold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, gold);
        }
    }

    /**
     * Removes every delayed runnable this view posts and stops the Bézier animator, if it exists.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableInitAnim);
        if (resultDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(resultDismissRunnable);
        }
        if (failureDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(failureDismissRunnable);
        }
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * 红包缩小并移动到右侧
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
     * Reports the message as a debug event named "error_message"; failures while reporting are
     * only printed.
     */
    private void addHuatuoLog(String message) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("message", message);
            UmsAgentManager.umsAgentDebug(mContext, "error_message", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Start and end left margins for the horizontal move made while the video is being scaled, set
     * in onVideoScaleStart.
     */
    int startTr, endTr;

    /**
     * 执行贝塞尔动画
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Shrinks the packet in 600 ms while moving its centre onto the small icon's position, then
     * hides it and adds the small icon to the room.
     */
    private void smallToRight() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        // The root loses its background and clickability, so the live room underneath can be used
        // during and after the shrink.
        mView.setBackgroundColor(0);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;

        float x = lvBusiRedPackLight.getX();
        float y = lvBusiRedPackLight.getY();

        if (x > 0) {
        } else if (x == 0) {
            x = 0;
            y = 0;
        }

        int endWidth = XesDensityUtils.dp2px(36);
        int endHeight = XesDensityUtils.dp2px(46);

        // Scale factors are the icon size over the current view size plus 0.05; for example a 720
        // px wide view and a 108 px icon give 0.15 + 0.05 = 0.2.
        float scaleX = endWidth * 1.0f / lvBusiRedPackLight.getWidth();
        scaleX += 0.05f;
        float scaleY = endHeight * 1.0f / lvBusiRedPackLight.getHeight();
        scaleY += 0.05f;
        ObjectAnimator xCollpase = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleX", 1, scaleX);
        ObjectAnimator yCollpase = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleY", 1, scaleY);


        final Point point = getEndPoint(endWidth, endHeight);

        //1.X轴
        int xMove = (int) (point.x + (endWidth / 2) - getLeftMargin() - lvBusiRedPackLight.getX() - lvBusiRedPackLight.getWidth() / 2);
        //2.Y轴
        int yMove = (int) (point.y + (endHeight / 2) - lvBusiRedPackLight.getY() - lvBusiRedPackLight.getHeight() / 2);

        // The offsets move the view's centre onto the icon's centre, with getLeftMargin also
        // subtracted on the x axis; for example point.x 2000, icon 108, margin 0, x 600 and width
        // 720 give 2000 + 54 - 600 - 360 = 1094.
        ObjectAnimator xMoveAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationX", 0, xMove);
        ObjectAnimator yMoveAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationY", 0, yMove);

        AnimatorSet xMoveSet = new AnimatorSet();
        xMoveSet.playTogether(xCollpase, yCollpase, xMoveAnim, yMoveAnim);
        //移动时间设置
        xMoveSet.setDuration(600);
        xMoveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After the shrink, the large animation and its click area are removed, and the
                // small icon becomes the only tap target.
                lvBusiRedPackLight.stop();
                lvBusiRedPackLight.removeListener(pagStepOneListener);
                lvBusiRedPackLight.setVisibility(View.GONE);
                mViewRedClickArea.setVisibility(View.GONE);

                smallRedPackage = new PagSmallRedPackage(mContext);
                smallImage = smallRedPackage.findViewById(R.id.iv_small_red_pack);
                Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
                // In pad mode the icon's top margin is taken relative to the top of the "ppt"
                // anchor rect, because the icon is added inside that region.
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    layoutParams.topMargin = (int) point.y - anchorPointViewRect.top;
                } else {
                    layoutParams.topMargin = (int) point.y;
                }
                smallImage.setLayoutParams(layoutParams);
                LiveViewRegion viewRegion = new LiveViewRegion("ppt");
                // The icon's layer comes from the plugin config entry "red_view".
                String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, viewLevel, viewRegion);
                smallImage.setOnClickListener(onClickListener);
                InteractionNoticeBridge.sendInteractionNotice(PagRedPackageView.class, 0, 1, 2, interactionId, "", "");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        xMoveSet.start();

    }

    /**
     * Protected, so a subclass can supply a different target for the shrink; here the target comes
     * from SmallRightPointUtil.
     */
    protected Point getEndPoint(int endWidth, int endHeight) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, endWidth, endHeight, false);
    }

    /**
     * 红包初始化动画
     */
    private void initRedPackageAnimation() {
        float x = lvBusiRedPackLight.getX();
        float y = lvBusiRedPackLight.getY();

        if (x > 0) {

        } else if (x == 0) {
            // When the view reports x of 0, the start point falls back to the screen centre.
            x = screenWidth / 2f;
            y = screenHeight / 2f;
        }

        final Point startPoint = new Point(x, y);

        final int endWidth = XesDensityUtils.dp2px(36);
        final int endHeight = XesDensityUtils.dp2px(46);
        // The end x sits left of the right edge by the space right of the "ppt" rect, the icon
        // width and 8 dp.
        float endX = screenWidth - getRightMargin() - endWidth - XesDensityUtils.dp2px(8);
        int v = XesDensityUtils.dp2px(288) * 337 / 364;
        float endY = (screenHeight - endWidth) / 2 - v / 8 / 2 - XesDensityUtils.dp2px(20);
        final Point endPoint = new Point(endX, endY);

        translateValueAnimator = ValueAnimator.ofFloat(0, 1);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        //贝塞尔曲线的控制点
        final Point controllPoint = new Point(startPoint.x + ((endPoint.x - startPoint.x) / 2), y - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controllPoint);
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        // Each frame switches the view from centred to absolute margins and shrinks it linearly;
        // for example from 720 px to 108 px at fraction 0.5 the width is 720 - 612 * 0.5 = 414.
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                Point point = bezierEvaluator.evaluate(animation.getAnimatedFraction(), startPoint, endPoint);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = (int) point.getY();
                params.leftMargin = (int) point.getX();
                params.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                params.height = (int) (statHeight - (statHeight - endHeight) * fraction);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, params);
            }
        });
        // Both onAnimationEnd overloads stop the PAG view, so it stops whichever variant the
        // platform calls.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.stop();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.stop();
            }
        });
    }

    /**
     * 获取右边预留大小
     */
    private int getRightMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (rect.right - rect.left > 0) {
            return screenWidth - rect.right;
        }
        return 0;
    }

    /**
     * 获取直播视频区域的左边位置
     */
    protected int getLeftMargin() {
        Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        //当前直播的左边位置
        return pptRect.left;
    }

    /**
     * Shows the result animation with the won amount and schedules a dismiss after 10 s, which
     * also triggers the coin fly-in.
     */
    private void initResult(final String dir, final int gold, boolean showTip, final String msg) {
        hasRequest = true;
        luckyGold = gold;
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0);
        // When the packet is already small, the icon is hidden; otherwise the pending timers are
        // cancelled so the auto-collapse cannot interrupt the result.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            cancleAnim();
        }
        //下秒切换，可能会导致，控件闪动，延迟切换
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewRedClickArea.setVisibility(View.GONE);
                lvBusiRedPackLight.setVisibility(View.GONE);
                lvBusiRedPackLight.stop();
                lvBusiRedPackLight.removeListener(pagStepOneListener);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), pagRedpackageResult);
        // The first text layer is replaced only when the file has at least two text layers. The
        // shown text is "+10" for a value of 0 or less, " +5" for 5 (single digits get a leading
        // space) and "+25" for 25.
        if (pagFile != null && pagFile.numTexts() >= 2) {
            PAGText textData = pagFile.getTextData(0);
            if (luckyGold <= 0){
                textData.text = "+10";
            }else if (luckyGold < 10){
                textData.text = " +" + luckyGold;
            }else {
                textData.text = "+" + luckyGold;
            }
            pagFile.replaceText(0, textData);
        }
        lvBusiRedPackRedResult.setComposition(pagFile);
        lvBusiRedPackRedResult.setRepeatCount(0);
        lvBusiRedPackRedResult.play();
        LiveSoundPool.play(mContext, liveSoundPool, soundResultPlayTask);
        // With gold -1 the receive is logged as failed and nothing is awarded; any other value is
        // logged as success and passed to updateGold, which still ignores 0 or less.
        resultDismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false);
                    onDismiss();
                } else {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    updateGold(gold);
                    onDismiss();
                }
            }
        };
        LiveMainHandler.postDelayed(resultDismissRunnable, 10000);
    }

    /**
     * Hides the close button, then shows it again 100 ms later.
     */
    private void resetCloseImgParam(int id) {
        ivBusiRedPackClose.setVisibility(View.GONE);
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
     * 根据金币数在底图上绘制数字，生成金币图片
     */
    public Bitmap creatGoldBitmap(String dir, int gold, String imageAlias) {
        // Draws the gold digits from numRes into a bitmap the size of the asset image; any
        // exception, including a failed decode, returns null, and the stream is always closed.
        InputStream inputStream = null;
        try {
            inputStream = AssertUtil.open(dir + "images/" + imageAlias);
            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
            int width = decodeStream.getWidth();
            int height = decodeStream.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(decodeStream.getWidth(), decodeStream.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold, null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_live_busi_red_pack_gold);
            // Each decimal digit of gold adds one image; for example 305 adds numRes[3], numRes[0]
            // and numRes[5] in that order.
            for (int i = 0; i < (gold + "").length(); i++) {
                char c = (gold + "").charAt(i);
                int drawableId = -1;
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Subtracting 48, the code of '0', turns a digit character into its index; for a
                // negative gold the '-' gives -3, which passes this check, makes the lookup throw,
                // and ends in the catch returning null.
                if (c - 48 < numRes.length) {
                    drawableId = numRes[c - 48];
                }
                if (drawableId != -1) {
                    Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
                    imageView.setImageResource(drawableId);
                    // Each digit is scaled to a height of 75 px with its aspect ratio kept; a 40
                    // by 60 source gives a width of 40 * 75 / 60 = 50.
                    int mw = bitmap1.getWidth() * 75 / bitmap1.getHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mw, 75);
                    layoutParams.gravity = Gravity.BOTTOM;
                    linearLayout.addView(imageView, layoutParams);
                }
            }
            // The inflated layout is measured and laid out at exactly the bitmap size, so it draws
            // onto the whole canvas.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.draw(canvas);
            decodeStream.recycle();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeIO(inputStream);
        }
    }

    /**
     * Digit images indexed 0 to 9, in the order creatGoldBitmap looks them up.
     */
    int[] numRes = new int[]{R.drawable.live_business_hongbao_primary_0, R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2, R.drawable.live_business_hongbao_primary_3,
            R.drawable.live_business_hongbao_primary_4, R.drawable.live_business_hongbao_primary_5,
            R.drawable.live_business_hongbao_primary_6, R.drawable.live_business_hongbao_primary_7,
            R.drawable.live_business_hongbao_primary_8, R.drawable.live_business_hongbao_primary_9};

    /**
     * Keeps the large packet aligned while the video area is scaled: on start it records the
     * current and target left margins, then interpolates between them.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {
        @Override
        public void onVideoScaleStart(boolean isFull) {
            if (translateValueAnimator != null) {
                translateValueAnimator.cancel();
            }
            // The target is the right edge of the "ppt" rect less the live-video left margin, the
            // 36 dp icon width and 8 dp.
            startTr = ((RelativeLayout.LayoutParams)(lvBusiRedPackLight.getLayoutParams())).leftMargin;
            Rect pptRect = LiveBussUtil.getPPTRect(mLiveRoomProvider);
            endTr = pptRect.right - getLeftMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        }

        @Override
        public void onVideoScaleUpdate(boolean isFull, float fraction) {
            if (small) {
                if (lvBusiRedPackLight != null
                        && LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    if (lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                        // The left margin moves linearly; for example startTr 100, endTr 500 and
                        // fraction 0.25 give 200. This happens only once small is set, in class
                        // mode, and while the light view is visible.
                        float xPosition = startTr + (endTr - startTr) * fraction;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(lvBusiRedPackLight.getLayoutParams());
                        layoutParams.leftMargin = (int) xPosition;
                        LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
                    }

                }
            }
        }

        @Override
        public void onVideoScaleEnd(boolean isFull) {
        }
    });

    /**
     * Ends the packet: stops the result animation, cancels pending callbacks, removes the small
     * icon, notifies pagerViewClose, and finally stops and releases the sound pool.
     */
    @Override
    public void onDismiss() {
        if (lvBusiRedPackRedResult != null) {
            lvBusiRedPackRedResult.stop();
        }
        mViewBackground.setVisibility(View.GONE);
        //释放资源
        onDestroy();
        cancleAnim();
        // The icon is removed and the field cleared only when it is still attached to a parent.
        if (smallRedPackage != null) {
            if (smallRedPackage.getParent() != null) {
                mLiveRoomProvider.removeView(smallRedPackage);
                smallRedPackage = null;
            }
        }
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
        stopPlay();
    }

    public void onDestroy() {
    }

    /**
     * Both mode-change callbacks go through onModeChange, which has no body here.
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
     * Both checks return false here; being protected, they can be overridden by subclasses.
     */
    protected boolean check1V6Pager(int gold) {
        return false;
    }

    protected boolean check1v2RtcPager(int gold) {
        return false;
    }

    /**
     * Stops all three sound tasks before releasing the pool, so no sound keeps playing after
     * dismissal.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundShowPlayTask);
            liveSoundPool.stop(soundResultPlayTask);
            liveSoundPool.stop(soundFailPlayTask);
            liveSoundPool.release();
        }
    }

    /**
     * Shows the failure panel with msg, resets luckyGold to -1 so a later collapse awards nothing,
     * and dismisses after 3 s.
     */
    private void receiveFailure(String msg) {
        hasRequest = true;
        luckyGold = -1;
        resetCloseImgParam(R.id.ll_receive_failure);
        mView.setBackgroundColor(0);
        // As in initResult, a small packet hides its icon, while a large one cancels its timers so
        // the auto-collapse does not run over the failure panel.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            cancleAnim();
        }
        //下秒切换，可能会导致，控件闪动，延迟切换
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewRedClickArea.setVisibility(View.GONE);
                lvBusiRedPackLight.setVisibility(View.GONE);
                lvBusiRedPackLight.stop();
                lvBusiRedPackLight.removeListener(pagStepOneListener);
            }
        }, 40);
        LiveSoundPool.play(mContext, liveSoundPool, soundFailPlayTask);
        mLlReceiveFailure.setVisibility(View.VISIBLE);
        mTvReceiveFailureInfo.setText(msg);
        failureDismissRunnable = new Runnable() {
            @Override
            public void run() {
                RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false);
                onDismiss();
            }
        };
        // The failure panel closes after 3 s, logging the receive as unsuccessful.
        LiveMainHandler.postDelayed(failureDismissRunnable, 3000);
    }
}
