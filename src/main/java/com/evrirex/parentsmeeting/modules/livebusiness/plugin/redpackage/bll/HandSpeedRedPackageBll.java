/*
 * Shows the hand-speed red packet for one interaction and passes its claim requests to the HTTP
 * helper. checkRedPackageStatus asks the server for the lucky status and then calls showRed.
 * showRed picks a PAG or Lottie view from a cloud config, adds the view to the live room and wires
 * its close and claim callbacks. The current view and the last interaction id are shared by
 * showRed, the close callback and closeRed. setRedHttp must be called before checkRedPackageStatus
 * or any claim, because both use redHttp without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.HandSpeedPagConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPkgLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.HandSpeedRedPackagePagView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.HandSpeedRedPackageView;

/**
 * @Description : 拼手速红包
 */
public class HandSpeedRedPackageBll {
    /**
     * Current red packet view. It is null before the first showRed and after the close callback
     * removes it.
     */
    private IRedPackageView redPackageView;
    private HandSpeedRedHttp redHttp;
    private DLLogger mDLLogger;
    private Activity activity;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private boolean isLive;
    /**
     * Last interaction id passed to showRed. It is not reset on close, so that same id is ignored
     * for the rest of this object's life.
     */
    private String interactionId;
    private int screenWidth;
    private int screenHeight;
    // 拼手速红包pag动画用
    private String mUserId;
    /**
     * Device model checked against the config's device blacklist; it is read once in the
     * constructor.
     */
    private String mDeviceModel;

    /**
     * Reads the logger and user id once from the room provider. If the provider, its data storage
     * or its user info is null, these stay null, and a null user id never blocks the PAG view.
     */
    public HandSpeedRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver,
                                  ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // 拼手速红包pag动画用
        if (liveRoomProvider != null) {
            mDLLogger = liveRoomProvider.getDLLogger();
            // 拼手速红包pag动画用
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (userInfo != null) {
                    mUserId = userInfo.getId();
                }
            }
        }
        mDeviceModel = DeviceInfo.getDeviceModel();
    }

    public void setRedHttp(HandSpeedRedHttp redHttp) {
        this.redHttp = redHttp;
    }

    /**
     * luckyStatus 1 marks a lucky user and is logged as "1"; any other value is logged as "0". A
     * repeat call with the same non-empty id hides the keyboard and then returns at once.
     */
    public void showRed(final String interactionId, int luckyStatus) {
        KeyboardUtils.hideSoftInput(activity);
        if (!TextUtils.isEmpty(this.interactionId) && this.interactionId.equals(interactionId)) {
            return;
        }
        this.interactionId = interactionId;
        // Only one view is kept: a still-attached view from an earlier interaction is removed
        // before the field is replaced.
        if (redPackageView != null && redPackageView.getParent() != null) {
            mLiveRoomProvider.removeView(redPackageView);
        }
        // 拼手速红包pag动画 获取云控配置
        HandSpeedPagConfig config = PzcenterBll.getInstance().matchedForAppSettingWithKey("hand_speed_pag_config", HandSpeedPagConfig.class);
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "拼手速红包云控配置=" + JsonUtil.toJson(config));
        // 如果是支持PAG动画，且用户未在黑名单中，则显示拼手速PAG红包，否则显示原先的Lottie版本拼手速红包
        if (config != null && config.isOpen()
                && (TextUtils.isEmpty(config.getBlackList()) || TextUtils.isEmpty(mUserId) || !config.getBlackList().contains(mUserId))
                && (TextUtils.isEmpty(config.getDeviceModelBlackList()) || TextUtils.isEmpty(mDeviceModel) || !config.getDeviceModelBlackList().contains(mDeviceModel))) {
            // PAG动画版本
            HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "拼手速红包采用PAG动画");
            HandSpeedRedPkgLogUtil.log2KibanaPerformance(mDLLogger, HandSpeedRedPkgLogUtil.ANIMATION_TYPE_PAG,
                    HandSpeedRedPkgLogUtil.STEP_START, interactionId, luckyStatus == 1 ? "1" : "0");
            redPackageView = new HandSpeedRedPackagePagView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, luckyStatus, screenWidth, screenHeight);
        } else {
            // 原先Lottie版本
            HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "拼手速红包采用Lottie动画");
            HandSpeedRedPkgLogUtil.log2KibanaPerformance(mDLLogger, HandSpeedRedPkgLogUtil.ANIMATION_TYPE_LOTTIE,
                    HandSpeedRedPkgLogUtil.STEP_START, interactionId, luckyStatus == 1 ? "1" : "0");
            redPackageView = new HandSpeedRedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, luckyStatus, screenWidth, screenHeight);
        }
        // The view covers the "all" region, at the layer the plugin config gives for
        // "handspeed_view".
        LiveViewRegion region = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("handspeed_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, viewLevel, region);//View, Layer, Region
        redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView gradeView) {
                // The identity check stops a late close from a replaced view from removing the
                // current one; the plugin driver is destroyed either way.
                if (redPackageView == gradeView) {
                    mLiveRoomProvider.removeView(redPackageView);
                    redPackageView = null;
                }
                if (mBaseLivePluginDriver != null) {
                    mBaseLivePluginDriver.destroySelf();
                }
            }
        });
        redPackageView.setReceiveGold(new ReceiveGold() {
            @Override
            public void sendReceiveGold(String openRedPackageUrl, ReceiveGold.OnRedPackageSend onRedPackageSend) {

            }

            @Override
            public void sendReceiveGold(final String interactionId, int isPrimary, final ReceiveGold.OnRedPackageSend onRedPackageSend) {
                // On success the result holds the gold amount at index 0 and the now value at
                // index 1, both cast to Integer.
                redHttp.sendReceiveGold(interactionId, isPrimary, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        int gold = (Integer) objData[0];
                        int now = (Integer) objData[1];
                        onRedPackageSend.onReceiveGoldAndLevel(gold, now);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        onRedPackageSend.onReceiveFail(errStatus, failMsg);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        super.onDataFail(errStatus, failMsg, code);
                        // Code 60411 and every unlisted code report an error with the flag true;
                        // only 60410 is reported as gold already received.
                        if (RedPackageConfig.CODE_60411 == code) {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code, true);
                        } else if (RedPackageConfig.CODE_60410 == code) {
                            onRedPackageSend.onHaveReceiveGold(errStatus, failMsg, code);
                        } else {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code, true);
                        }
                    }
                });
            }
        });
        HandSpeedRedPackageLog.snoShow(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId);
    }

    /**
     * Asks the server whether this user is lucky before showing, and skips an interaction that was
     * already shown. A status of 1 shows the lucky version. Any other status, or either failure
     * callback, shows it with 0, so the packet still appears when the request fails.
     */
    public void checkRedPackageStatus(final String interactionId) {
        if (!TextUtils.isEmpty(this.interactionId) && this.interactionId.equals(interactionId)) {
            return;
        }
        redHttp.getLuckyStatus(interactionId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if ((Integer) objData[0] == 1) {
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

    public void closeRed() {
        if (redPackageView != null) {
            // Dismissal runs on the main thread. The field is checked again inside because the
            // close callback may set it to null before the posted task runs.
            LiveMainHandler.post(new Runnable() {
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
