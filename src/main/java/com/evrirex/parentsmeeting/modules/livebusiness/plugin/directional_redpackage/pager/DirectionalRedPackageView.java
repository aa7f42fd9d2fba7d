/*
 * Shows a targeted red packet in the live room as three PAG animations and credits its gold at
 * most once. On creation the first animation plays, and a task 4 seconds later shrinks it into a
 * small icon placed in the "ppt" region. Tapping the large packet or the icon plays the second
 * animation, asks DirectionalReceiveGold to claim the packet and, 3 seconds later, plays the third
 * animation showing the amount. The close button shrinks the packet if it has not been tapped, and
 * otherwise credits the gold and dismisses it. The flags small, hasRequest and hasUpdateGold and
 * the three pending tasks (runnable, runnableTwo, dismissRunnable) are shared by these paths, and
 * cancleAnim removes the pending tasks whenever one path takes over.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp.IDirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

import org.libpag.PAGFile;
import org.libpag.PAGText;
import org.libpag.PAGView;

/**
 * 定向红包view
 */
public class DirectionalRedPackageView extends IDirectionalRedPackageView {
    /**
     * Asset paths loaded with PAGFile.Load from the app assets, in order: idle packet, opening,
     * and the reveal that shows the amount.
     */
    private final String pagStepOne = "pag/pag_step_one.pag";//点击前
    private final String pagStepTwo = "pag/pag_step_two.pag";//点击后
    private final String pagStepThree = "pag/pag_step_three.pag";//动画
    private BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;

    //页面控件
    private View mView;
    private View mViewBackground;
    private ImageView ivBusiRedPackClose;
    private PAGView mPagStepOne;
    private PAGView mPagStepTwo;
    private PAGView mPagStepThree;
    protected SmallDirectionalRedPackage smallRedPackage;
    protected ImageView smallImage;//小图标

    /**
     * Set at the start of the shrink animation, before the small icon exists; that is why
     * setRedPackageListener also checks smallRedPackage.
     */
    private boolean small = false;
    protected boolean hasRequest = false; //红包是否请求
    protected boolean hasUpdateGold = false; //是否已刷新金币，防止动画执行过多次
    /**
     * -1 until the packet is tapped, then set from goldNum in initResult; read by the step-three
     * text and by every credit path.
     */
    protected int luckyGold = -1; //智慧豆


    private DirectionalReceiveGold receiveGold;

    private Runnable dismissRunnable;


    //传参
    protected String interactionId;
    protected boolean isLive;
    protected int screenWidth;
    protected int screenHeight;
    protected String goldNum;
    private boolean isPatternTriple;

    /**
     * The screenWidth and screenHeight passed in are overwritten by initParams from the screen
     * utilities. initParams uses the PAG views and the close button, so initViews must have bound
     * them by this point.
     */
    public DirectionalRedPackageView(Context context, BaseLivePluginDriver mDriver, ILiveRoomProvider provider,
                                     String interactionId, boolean isLive, int screenWidth, int screenHeight, String goldNum, boolean isPatternTriple) {
        super(context);
        mBaseLivePluginDriver = mDriver;
        this.mLiveRoomProvider = provider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.goldNum = goldNum;
        this.isPatternTriple = isPatternTriple;
        this.hasRequest = false;
        this.hasUpdateGold = false;
        this.luckyGold = -1;
        initParams();

    }

    @Override
    public void initViews() {
        super.initViews();
        mViewBackground = findViewById(R.id.view_background);
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        mPagStepOne = (PAGView) findViewById(R.id.pag_step_one);
        mPagStepTwo = (PAGView) findViewById(R.id.pag_step_two);
        mPagStepThree = (PAGView) findViewById(R.id.pag_step_three);

        //拦截点击，防止点击穿透
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setReceiveGold(DirectionalReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_directional_red_pkg_layout;
    }


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Starts step one, schedules the automatic shrink, positions the close button on a later
     * main-loop turn rather than inline, and only then attaches the click listeners.
     */
    private void initParams() {
        initWidthHeight();
        PAGFile pagFileOne = PAGFile.Load(mContext.getAssets(), pagStepOne);
        mPagStepOne.setComposition(pagFileOne);
        mPagStepOne.setRepeatCount(0);

        mPagStepOne.addListener(pagStepOneListener);
        mPagStepOne.play();

        // Unless cancleAnim removes it first, the packet shrinks by itself after 4000 ms, as it
        // does when the user closes it before tapping.
        LiveMainHandler.postDelayed(runnable, 4000);

        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.pag_step_one);
            }
        });
        initListener();

    }


    /**
     * 获取长宽
     */
    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();

    }

    public void initListener() {
        mPagStepOne.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseRedPackageView(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * 设置大红包和缩小后的红包的监听器
     */
    private void setRedPackageListener(View.OnClickListener onClickListener) {
        // small becomes true when the shrink starts, but smallImage is only created when the
        // shrink ends, so until then the large packet keeps the listener.
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(onClickListener);
        } else {
            mPagStepOne.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only close == true does anything. A packet that is still large and untapped is shrunk; a
     * shrunk or tapped one is credited (unless already done) and torn down. Example: a tap sets
     * luckyGold to 20, and closing within 3 s calls updateGold(20) and then onDismiss.
     */
    private void collapseRedPackageView(boolean close) {
        if (close) {
            cancleAnim();
            //点击了关闭按钮：未领取时缩小红包，否则结算金币并关闭
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (mPagStepTwo.isShown()) {
                mPagStepTwo.setVisibility(View.GONE);
            }
            if (small || hasRequest) {
                if (!hasUpdateGold) {
                    updateGold(luckyGold);
                }
                onDismiss();
            } else {
                mViewBackground.setVisibility(View.GONE);
                animTransition();
            }
        }
    }


    /**
     * 添加金币
     */
    private void updateGold(final int gold) {
        // Credits at most once per view, and only a positive amount: closing a never-tapped icon
        // (luckyGold -1) dismisses with no gold.
        if (gold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, gold);
        }
    }

    /**
     * 关闭动画
     * 关闭的时候可能有未执行的动画任务，在这里移除
     */
    private void cancleAnim() {
        //等待4秒后执行缩小动画
        LiveMainHandler.removeCallbacks(runnable);

        //点击红包3秒后执行第三段动画
        LiveMainHandler.removeCallbacks(runnableTwo);

        removeCallbacks(dismissRunnable);

    }

    private void animTransition() {
        smallToRight();
    }


    /**
     * Stops the full-screen view from taking taps so the room beneath is usable. It then scales
     * and moves the large packet onto the icon spot over 600 ms, and finally replaces it with a
     * separate SmallDirectionalRedPackage view.
     */
    private void smallToRight() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;

        int endWidth = XesDensityUtils.dp2px(36);
        int endHeight = XesDensityUtils.dp2px(46);
        // The scale maps the packet to 36x46 dp plus 0.05. Example: a 108 px target on a 540 px
        // wide packet gives 108/540 + 0.05 = 0.25.
        float scaleX = endWidth * 1.0f / mPagStepOne.getWidth() + 0.05f;
        float scaleY = endHeight * 1.0f / mPagStepOne.getHeight() + 0.05f;

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mPagStepOne, "scaleX", 1.0f, scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mPagStepOne, "scaleY", 1.0f, scaleY);
        final Point point = getEndPoint(endWidth, endHeight);
        //找到中轴线的位置
        int translationXHalf = (int) (point.x + endWidth / 2 - getLeftMargin()
                - mPagStepOne.getX() - mPagStepOne.getWidth() / 2);
        int translationYHalf = (int) (point.y + endHeight / 2 - mPagStepOne.getY()
                - mPagStepOne.getHeight() / 2);

        //位移
        ObjectAnimator translationAnimX = ObjectAnimator.ofFloat(mPagStepOne, "translationX", 0, translationXHalf);
        ObjectAnimator translationAnimY = ObjectAnimator.ofFloat(mPagStepOne, "translationY", 0, translationYHalf);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleXAnim, scaleYAnim, translationAnimX, translationAnimY);
        animSet.setDuration(600);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPagStepOne != null) {
                    mPagStepOne.stop();
                    mPagStepOne.removeListener(pagStepOneListener);
                }
                mPagStepOne.setVisibility(View.GONE);
                smallRedPackage = new SmallDirectionalRedPackage(mContext);
                smallImage = (ImageView) smallRedPackage.findViewById(R.id.iv_small_red_pack);
                Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                RelativeLayout.LayoutParams smallImageLp = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
                // The icon is added inside the "ppt" region, so in pad mode the absolute y is made
                // relative to that region's top; only the top margin is set here.
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    smallImageLp.topMargin = (int) point.y - ppt.top;
                } else {
                    smallImageLp.topMargin = (int) point.y;
                }
                smallImage.setLayoutParams(smallImageLp);
                LiveViewRegion viewRegion = new LiveViewRegion("ppt");
                String directional_red_view = mBaseLivePluginDriver.getPluginConfData().getViewLevel("directional_red_view");
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, directional_red_view, viewRegion);
                // The icon shares the large packet's tap handler, so tapping it starts the same
                // claim.
                smallImage.setOnClickListener(onClickListener);

                InteractionNoticeBridge.sendInteractionNotice(DirectionalRedPackageView.class,
                        0, 1, 2, interactionId, "", "");

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }


    /**
     * 获取缩小后的绝对坐标系
     */
    protected Point getEndPoint(int endWidth, int endHeight) {
        return SmallRightPointUtil.getDirectionalRedPackageSmallPoint(mContext, mLiveRoomProvider, endWidth, endHeight, false, isPatternTriple);
    }

    /**
     * 获取小图标左边距
     */
    protected int getLeftMargin() {
        // Left edge of the "live_video" rectangle; smallToRight subtracts it from the absolute
        // target x.
        Rect liveVideo = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return liveVideo.left;
    }


    /**
     * 初始化
     */
    private void initResult(int gold) {
        // Called on click with the amount parsed from goldNum, before any server reply. A failed
        // claim dismisses the view before that amount is credited.
        this.hasRequest = true;
        this.luckyGold = gold;
        resetCloseImgParam(R.id.pag_step_two);
        mView.setBackgroundColor(Color.TRANSPARENT);
        // A shrunk packet only has its icon hidden here (onDismiss removes it later); a large one
        // has its pending shrink cancelled so it cannot fire during the reveal.
        if (small) {
            if (smallRedPackage != null)
                smallRedPackage.setVisibility(View.GONE);
        } else {
            cancleAnim();
        }
        // Step one is hidden 40 ms after step two is made visible, not in the same pass.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPagStepOne.setVisibility(View.GONE);

            }
        }, 40);
        mPagStepTwo.setVisibility(View.VISIBLE);

        PAGFile pagFileTwo = PAGFile.Load(mContext.getAssets(), pagStepTwo);
        mPagStepTwo.setComposition(pagFileTwo);
        mPagStepTwo.setRepeatCount(0);
        mPagStepTwo.play();

        //执行第二次动画3秒后执行第三段动画
        LiveMainHandler.postDelayed(runnableTwo, 3000);

    }


    private Runnable runnableTwo = new Runnable() {
        @Override
        public void run() {
            if (mPagStepTwo != null) {
                mPagStepTwo.stop();
            }
            // Repeats initResult's clean-up for step three: the close button is re-anchored, and
            // then the icon is hidden or the pending tasks are cancelled.
            resetCloseImgParam(R.id.pag_step_three);
            mView.setBackgroundColor(Color.TRANSPARENT);
            if (small) {
                if (smallRedPackage != null)
                    smallRedPackage.setVisibility(View.GONE);
            } else {
                cancleAnim();
            }
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagStepTwo.setVisibility(View.GONE);

                }
            }, 40);
            mPagStepThree.setVisibility(View.VISIBLE);

            PAGFile pagFile = PAGFile.Load(mContext.getAssets(), pagStepThree);
            // Text slot 0 gets the amount only if the file has at least two text layers; otherwise
            // the composition plays with its built-in text. Example: luckyGold 25 shows "+25", and
            // 0 or -1 shows "+10".
            if (pagFile != null && mPagStepThree != null && pagFile.numTexts() >= 2) {
                PAGText textData = pagFile.getTextData(0);
                if (luckyGold <= 0) {
                    textData.text = "+10";
                } else {
                    textData.text = "+" + luckyGold;
                }
                pagFile.replaceText(0, textData);
            }


            mPagStepThree.setComposition(pagFile);
            mPagStepThree.setRepeatCount(0);
            mPagStepThree.play();

            // Posted on this view. cancleAnim removes it if a close comes first.
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    // Ten seconds after the reveal starts, the packet credits any set amount and
                    // tears itself down, unless a close or a failure has already removed this
                    // task.
                    if (luckyGold == -1) {
                        onDismiss();
                    } else {
                        updateGold(luckyGold);
                        onDismiss();
                    }
                }
            };
            DirectionalRedPackageView.this.postDelayed(dismissRunnable, 10000);
        }
    };

    /**
     * 调整关闭按钮的位置
     */
    private void resetCloseImgParam(int id) {
        ivBusiRedPackClose.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();

        lp.addRule(RelativeLayout.ALIGN_TOP, id);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, id);

        lp.topMargin = 100;
        lp.rightMargin = 100;
        ivBusiRedPackClose.setLayoutParams(lp);

        if (!ivBusiRedPackClose.isShown()) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivBusiRedPackClose.setVisibility(View.VISIBLE);
                }
            }, 100);
        }

    }


    /**
     * Shared tear-down for close, dismissRunnable and the three failure callbacks. It cancels
     * pending tasks so none fires afterwards, removes the icon only if it is attached, then
     * reports to pagerViewClose.
     */
    @Override
    public void onDismiss() {
        if (null != mPagStepThree) {
            mPagStepThree.stop();
        }
        mViewBackground.setVisibility(View.GONE);
        onDestroy();
        cancleAnim();
        if (null != smallRedPackage && (smallRedPackage.getParent() != null)) {
            mLiveRoomProvider.removeView(smallRedPackage);
            smallRedPackage = null;
        }
        if (null != pagerViewClose) {
            pagerViewClose.onClose(this);
        }
    }

    /**
     * In class mode the icon is hidden; translateInTraining shows it again. Both do nothing to the
     * icon before it exists.
     */
    @Override
    public void translateInClass() {
        onModeChange();
        if (null != smallImage && smallImage.getVisibility() == View.VISIBLE) {
            smallImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void translateInTraining() {
        onModeChange();
        if (null != smallImage && (smallImage.getVisibility() == View.INVISIBLE || smallImage.getVisibility() == View.GONE)) {
            smallImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called from onDismiss before the pending tasks are cancelled.
     */
    public void onDestroy() {

    }

    private void onModeChange() {

    }


    /**
     * The tap listener is removed first so that a second tap cannot claim again. The amount shown
     * comes from goldNum, which must hold decimal integer text, not from the server. onReceiveGold
     * is empty, so on success the reveal runs on and dismissRunnable credits the gold.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_small_red_pack) {
                // Tapping the icon shows again the background that was hidden when the packet
                // shrank.
                mViewBackground.setVisibility(View.VISIBLE);
            }
            setRedPackageListener(null);
            initResult(Integer.parseInt(goldNum));
            receiveGold.sendReceiveGold(interactionId, new DirectionalReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int showTip, String tipMsg) {

                }

                @Override
                public void onHaveReceiveGold(int errStatus, String failMsg, int tip) {
                    onDismiss();
                }

                @Override
                public void onReceiveError(int errStatus, String failMsg, int tip, boolean isConnect) {
                    onDismiss();
                }

                @Override
                public void onReceiveFail(int errStatus, String failMsg) {
                    onDismiss();
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * When step one ends, it is stopped and this listener detaches itself.
     */
    private PAGView.PAGViewListener pagStepOneListener = new PAGView.PAGViewListener() {
        @Override
        public void onAnimationStart(PAGView pagView) {

        }

        @Override
        public void onAnimationEnd(PAGView pagView) {
            if (mPagStepOne != null) {
                mPagStepOne.stop();
                mPagStepOne.removeListener(pagStepOneListener);
            }

        }

        @Override
        public void onAnimationCancel(PAGView pagView) {

        }

        @Override
        public void onAnimationRepeat(PAGView pagView) {

        }

        @Override
        public void onAnimationUpdate(PAGView pagView) {

        }
    };
    /**
     * The automatic 4 s shrink. It stops step one and takes the same path as closing before a tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (mPagStepOne != null) {
                mPagStepOne.stop();
                mPagStepOne.removeListener(pagStepOneListener);
            }
            mViewBackground.setVisibility(View.GONE);
            animTransition();
        }
    };
}
