/*
 * Shows one hand-speed red packet overlay per interaction id in the live view, and sends its gold
 * claims through the injected HandSpeedRedHttp. Callers construct the object, then call setRedHttp
 * and init before showRed or checkRedPackageStatus, because those paths use redHttp and
 * liveViewAction without null checks. checkRedPackageStatus asks the server for a lucky status and
 * hands the result to showRed. showRed replaces any earlier overlay and stores it in
 * redPackageView. That field is cleared by the overlay's close callback, which also posts an
 * InteractionFinishNotice on EventBus; closeRed dismisses the overlay through mHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.HandSpeedRedPackageView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 手速红包控制类
 */
public class HandSpeedRedPackageBll {

    /**
     * Id from the last showRed call that got past the duplicate check. Nothing here clears it, so
     * a repeat of that id is ignored for the life of this object.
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
    /**
     * closeRed posts its dismiss to this handler from LiveMainHandler instead of running it
     * inline.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * Used without a null check in showRed, so it must be non-null before any packet is shown.
     */
    LiveGetInfo mGetInfo;

    public HandSpeedRedPackageBll(Activity activity, boolean isLive, LiveGetInfo getInfo) {
        this.activity = activity;
        this.isLive = isLive;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        this.mGetInfo = getInfo;
    }

    /**
     * Passed to HandSpeedRedPackageView. They stay 0 when the three-argument constructor is used.
     */
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageBll(Activity activity, boolean isLive, LiveGetInfo getInfo, int screenWidth, int
            screenHeight) {
        this(activity, isLive, getInfo);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    private HandSpeedRedHttp redHttp;

    /**
     * Must be set before checkRedPackageStatus runs or a claim is sent; both call redHttp
     * directly.
     */
    public void setRedHttp(HandSpeedRedHttp redHttp) {
        this.redHttp = redHttp;
    }

    /**
     * Stores the container that showRed adds overlays to and the close callback removes them from.
     */
    public void init(final LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * The overlay now shown, or null when none is shown. showRed replaces it, and its own close
     * callback sets it back to null.
     */
    private IRedPackageView redPackageView;

    /**
     * 显示红包
     */
    public void showRed(final String interactionId, int luckyStatus) {
        // The keyboard is hidden even when the call then returns early as a duplicate.
        KeyboardUtils.hideSoftInput(activity);
        // Duplicate guard. For example, showRed("a",1) then showRed("a",0) shows only the first
        // overlay. A null or empty stored id skips the check, so the first call always proceeds.
        if (!TextUtils.isEmpty(this.interactionId)) {
            if (this.interactionId.equals(interactionId)) {
                return;
            }
        }
        this.interactionId = interactionId;
        // The old root is removed only if it still has a parent, because the close callback may
        // have already detached it.
        if (redPackageView != null) {
            if (redPackageView.getRootView().getParent() != null) {
                liveViewAction.removeView(redPackageView.getRootView());
            }
        }

        // The half-body layout needs both a half-body room and the "in-class" mode. A null
        // getMode() would throw here.
        boolean isHalfBodyLive = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");

        redPackageView = new HandSpeedRedPackageView(activity, liveViewAction, interactionId, isLive,
                isHalfBodyLive, mGetInfo, luckyStatus, screenWidth, screenHeight);

        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, redPackageView.getRootView());
        redPackageView.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                // Identity check: a late close from an overlay that showRed has since replaced
                // must not remove or null the current overlay.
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
            public void sendReceiveGold(String interactionId, int combo, final OnRedPackageSend onRedPackageSend) {
                redHttp.sendReceiveGold(interactionId, combo, new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objData) {
                        // A successful payload holds the gold at index 0 and the level at index 1,
                        // both as Integer; any other shape fails the cast.
                        int gold = (Integer) objData[0];
                        int level = (Integer) objData[1];
                        onRedPackageSend.onReceiveGoldAndLevel(gold, level);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        onRedPackageSend.onReceiveFail();
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        // CODE_60410 goes to onHaveReceiveGold. CODE_60411 and every other code
                        // both go to onReceiveError with the same arguments.
                        super.onDataFail(errStatus, failMsg, code);
                        if (RedPackageConfig.CODE_60411 == code) {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        } else if (RedPackageConfig.CODE_60410 == code) {
                            onRedPackageSend.onHaveReceiveGold();
                        } else {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        }
                    }
                });
            }

            @Override
            public void sendReceiveGold(String interactionId, OnRedPackageSend onRedPackageSend) {

            }
        });
        HandSpeedRedPackageLog.snoShow(activity, isLive, liveAndBackDebug, interactionId);
    }

    /**
     * 校验红包状态
     */
    public void checkRedPackageStatus(final String interactionId) {
        // Same guard as showRed, so an id that is already shown does not even trigger the status
        // request.
        if (!TextUtils.isEmpty(this.interactionId)) {
            if (this.interactionId.equals(interactionId)) {
                return;
            }
        }
        redHttp.getLuckyStatus(interactionId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                int luckyStatus = (int) objData[0];
                // Only a status of 1 is passed through as 1. Any other status, and both failure
                // callbacks, show the packet with 0, so a failed lookup still displays it.
                if (luckyStatus == 1) {
                    showRed(interactionId, 1);
                } else {
                    showRed(interactionId, 0);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                showRed(interactionId, 0);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int code) {
                super.onDataFail(errStatus, failMsg, code);
                showRed(interactionId, 0);
            }
        });

    }

    /**
     * 关闭红包
     */
    public void closeRed() {
        // The outer check avoids posting when nothing is shown. The inner check repeats it because
        // the overlay may be closed and nulled before the runnable runs.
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

}
