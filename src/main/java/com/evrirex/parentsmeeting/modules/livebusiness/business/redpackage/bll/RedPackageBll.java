/*
 * Shows one red packet overlay per interaction id in the live view. It picks the overlay class
 * from the room info and sends gold claims through the injected RedHttp. Callers call setRedHttp
 * and init before showRed. redPackageView holds the current overlay and is shared by showRed, the
 * close callback, the claim error path, closeRed and onModeChange. On a claim, it shows toasts
 * styled for the room and logs the outcome with the request's elapsed milliseconds through
 * RedPackageLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

import android.app.Activity;
import android.os.Handler;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.RedPackagePrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.VerticalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.greenrobot.eventbus.EventBus;

public class RedPackageBll {

    /**
     * Id from the last showRed call that got past the duplicate check. Nothing here clears it, so
     * the same id is never shown twice by this object.
     */
    private String interactionId;
    private Activity activity;
    private LiveViewAction liveViewAction;
    /**
     * [A/P]是否是直播间
     */
    private boolean isLive;
    /**
     * debug控制器
     */
    private LiveAndBackDebug liveAndBackDebug;
    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * May be null. showRed and the claim failure toasts check for null before using it.
     */
    LiveGetInfo mGetInfo;

    public RedPackageBll(Activity activity, boolean isLive, LiveGetInfo getInfo) {
        this.activity = activity;
        this.isLive = isLive;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        this.mGetInfo = getInfo;
    }

    /**
     * Passed to RedPackageView and RedPackagePrimaryView but not to VerticalRedPackageView. They
     * stay 0 with the three-argument constructor.
     */
    private int screenWidth;
    private int screenHeight;

    public RedPackageBll(Activity activity, boolean isLive, LiveGetInfo getInfo, int screenWidth, int
            screenHeight) {
        this(activity, isLive, getInfo);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    private RedHttp redHttp;

    public void setRedHttp(RedHttp redHttp) {
        this.redHttp = redHttp;
    }

    public void init(final LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * The overlay now shown, or null when none is shown. It is replaced by showRed and cleared
     * only by the overlay's close callback.
     */
    private IRedPackageView redPackageView;

    /**
     * 显示红包
     */
    public void showRed(final String interactionId) {
        KeyboardUtils.hideSoftInput(activity);
        // Prefixing "" turns a null stored id into the text "null", so the comparison never
        // throws. For example, a stored "a" and an incoming "a" return early, while any other id
        // replaces the overlay.
        if (("" + this.interactionId).equals(interactionId)) {
            return;
        }
        this.interactionId = interactionId;
        if (redPackageView != null) {
            // Removed without checking its parent, unlike the hand-speed controller.
            liveViewAction.removeView(redPackageView.getRootView());
        }
        // Without room info, the plain view is used with half-body off, and a debug event records
        // why.
        if (mGetInfo == null) {
            redPackageView = new RedPackageView(activity, liveViewAction, interactionId, isLive, false, screenWidth, screenHeight);
            RedPackageLog.snoDebug(isLive, liveAndBackDebug, interactionId, "mGetInfo==null");
        } else {
            boolean isHalfBodyLive = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
            // Order matters. A primary-school room that is not vertical gets
            // RedPackagePrimaryView. Any vertical room, including a vertical primary-school room,
            // gets VerticalRedPackageView. All others get RedPackageView.
            if (mGetInfo.isBigLivePrimarySchool() && (!mGetInfo.isVerticalLive())) {
                redPackageView = new RedPackagePrimaryView(activity, liveViewAction, interactionId, isLive, isHalfBodyLive, mGetInfo, screenWidth, screenHeight);
            } else if (mGetInfo.isVerticalLive()) {
                redPackageView = new VerticalRedPackageView(activity, liveViewAction, interactionId, isLive);
            } else {
                redPackageView = new RedPackageView(activity, liveViewAction, interactionId, isLive, isHalfBodyLive, mGetInfo, screenWidth, screenHeight);
            }
        }
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, redPackageView.getRootView());
        redPackageView.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                // Identity check so a close from a replaced overlay leaves the current one and its
                // field alone.
                if (redPackageView == basePager) {
                    EventBus.getDefault().post(new InteractionFinishNotice(0));
                    liveViewAction.removeView(basePager.getRootView());
                    ((LiveBasePager) redPackageView).onDestroy();
                    redPackageView = null;
                }
            }
        });
        redPackageView.setReceiveGold(new ReceiveGold() {
            @Override
            public void sendReceiveGold(String operateId, final OnRedPackageSend onRedPackageSend) {
                // Start time, in milliseconds, for the latency that every outcome logs through
                // sno4_1.
                final long requestTime = System.currentTimeMillis();
                redHttp.sendReceiveGold(operateId, new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objData) {
                        // Index 0 is the gold as an Integer. An optional index 1 holds a Pair of
                        // an extra amount and a text. When it is absent or null, the extra amount
                        // is 0 and the text is null, e.g. objData = {5} gives onReceiveGold(5, 0,
                        // null).
                        int gold = (Integer) objData[0];
                        Pair<Integer, String> gold2 = null;
                        if (objData.length >= 2) {
                            gold2 = (Pair<Integer, String>) objData[1];
                        }
                        int gold3 = 0;
                        String text = null;
                        if (gold2 != null) {
                            gold3 = gold2.first;
                            text = gold2.second;
                        }
                        onRedPackageSend.onReceiveGold(gold, gold3, text);
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, interactionId, true, String.valueOf(System.currentTimeMillis() - requestTime));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        // Vertical rooms get the black toast. Other rooms get the regular toast,
                        // with the primary-school flag set only when room info says so.
                        if (mGetInfo != null && mGetInfo.isVerticalLive()) {
                            BigLiveToast.showBlackToast("红包领取失败，请重试");
                        } else {
                            BigLiveToast.showToast("红包领取失败，请重试", mGetInfo != null && mGetInfo.isBigLivePrimarySchool());
                        }

                        onRedPackageSend.onReceiveFail();
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, interactionId, false, String.valueOf(System.currentTimeMillis() - requestTime));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        // CODE_60411 toasts failMsg and calls onReceiveError. CODE_60410 calls
                        // onHaveReceiveGold and, in playback only, logs sno3_2. Any other code
                        // toasts failMsg and removes the overlay root without calling the
                        // listener, destroying the view or nulling redPackageView.
                        super.onDataFail(errStatus, failMsg, code);
                        if (RedPackageConfig.CODE_60411 == code) {
                            if (mGetInfo != null && mGetInfo.isVerticalLive()) {
                                BigLiveToast.showBlackToast(failMsg + "");
                            } else {
                                BigLiveToast.showToast(failMsg + "", mGetInfo != null && mGetInfo.isBigLivePrimarySchool());
                            }
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        } else if (RedPackageConfig.CODE_60410 == code) {
                            onRedPackageSend.onHaveReceiveGold();
                            if (!isLive) {
                                RedPackageLog.sno3_2(liveAndBackDebug, interactionId);
                            }
                        } else {
                            if (mGetInfo != null && mGetInfo.isVerticalLive()) {
                                BigLiveToast.showBlackToast(failMsg + "");
                            } else {
                                BigLiveToast.showToast(failMsg + "", mGetInfo != null && mGetInfo.isBigLivePrimarySchool());
                            }
                            if (redPackageView != null) {
                                liveViewAction.removeView(redPackageView.getRootView());
                            }
                        }
                        // Every coded failure, including CODE_60410, is logged as unsuccessful
                        // with its elapsed time.
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, interactionId, false, String.valueOf(System.currentTimeMillis() - requestTime));
                    }
                });
            }

            @Override
            public void sendReceiveGold(String interactionId, int combo, OnRedPackageSend onRedPackageSend) {

            }
        });
        RedPackageLog.snoShow(activity, isLive, liveAndBackDebug, interactionId);
    }

    /**
     * 关闭红包
     */
    public void closeRed() {
        // The outer check avoids posting when nothing is shown. The inner check repeats it because
        // the overlay may be closed and nulled before the posted runnable runs.
        if (redPackageView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (redPackageView != null) {
                        redPackageView.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Only "in-class" and "in-training" move the overlay. Other modes, oldMode and isPresent are
     * ignored, and nothing happens when no overlay is shown.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (redPackageView != null) {
            if ("in-class".equals(mode)) {
                redPackageView.translateInClass();
            } else if ("in-training".equals(mode)) {
                redPackageView.translateInTraining();
            }
        }
    }
}
