/*
 * Drives the red-packet interaction in a live or playback room: showRed builds one package view,
 * attaches it to the room's video region and wires its close and claim callbacks. The view type is
 * picked on each show from a cloud-config switch plus user and device blacklists, falling back to
 * a primary-level or regular view. Claims go through the injected RedHttp, whose success or coded
 * failures are passed back to the view, shown as toasts and logged with their request time. The
 * current interactionId and redPackageView are shared state: set on show and cleared when the
 * current view closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPagConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.PagRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackagePrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.Map;

public class RedPackageBll {

    /**
     * Id of the package now shown; null until the first show and reset to "" when the current view
     * closes, which lets the same id be shown again.
     */
    protected String interactionId;
    protected Activity activity;
    protected RedHttp redHttp;
    protected IRedPackageView redPackageView;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected boolean isLive;
    private String mUserId;
    private String mDeviceModel;
    /**
     * Records which view family createRedPackageView chose, so the close notice can report the
     * matching view class.
     */
    private boolean isPagAnimation = false;
    /**
     * Passed to every view created; both stay 0 when the shorter constructor is used.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Reads the user id once from the room's data storage, skipping it quietly when any link in
     * that chain is null, and caches the device model; the screen size stays 0.
     */
    public RedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoom) {
        this.activity = activity;
        this.isLive = isLive;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoom;
        if (liveRoom != null) {
            DataStorage dataStorage = liveRoom.getDataStorage();
            if (dataStorage != null) {
                UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
                if (userInfoProxy != null) {
                    mUserId = userInfoProxy.getId();
                }
            }
        }
        mDeviceModel = DeviceInfo.getDeviceModel();
    }

    /**
     * Same as the shorter constructor, but also keeps the screen size handed to the views.
     */
    public RedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoom, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoom;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        if (liveRoom != null) {
            DataStorage dataStorage = liveRoom.getDataStorage();
            if (dataStorage != null) {
                UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
                if (userInfoProxy != null) {
                    mUserId = userInfoProxy.getId();
                }
            }
        }
        mDeviceModel = DeviceInfo.getDeviceModel();
    }

    /**
     * Must be set before the user claims a package, since the claim callback calls redHttp without
     * a null check.
     */
    public void setRedHttp(RedHttp redHttp) {
        this.redHttp = redHttp;
    }

    /**
     * Relies on interactionId already being set and on mLiveRoomProvider having data storage;
     * showRed ensures both before calling this.
     */
    protected void createRedPackageView() {
        RedPagConfig redPagConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("new_red_pag_config", RedPagConfig.class);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("message", "普通红包云控配置=" + JsonUtil.toJson(redPagConfig));
        UmsAgentManager.umsAgentDebug(activity,"new_red_pag_config", stringMap);

        // PAG is used only when the config exists and is open and neither blacklist holds the
        // value. Blacklists are matched with String.contains, so an empty list or an unknown user
        // id or device model never blocks. For example, blackList "1001,1002" also blocks user id
        // "100" because it is a substring, and that user gets a Lottie view.
        if (redPagConfig != null && redPagConfig.isOpen() && (TextUtils.isEmpty(redPagConfig.getBlackList()) || TextUtils.isEmpty(this.mUserId) || !redPagConfig.getBlackList().contains(this.mUserId))
                && (TextUtils.isEmpty(redPagConfig.getDeviceModelBlackList()) || TextUtils.isEmpty(this.mDeviceModel) || !redPagConfig.getDeviceModelBlackList().contains(this.mDeviceModel))) {
            Map<String, String> stringPgaMap = new HashMap<>();
            stringPgaMap.put("message", "普通红包采用PAG动画");
            UmsAgentManager.umsAgentDebug(activity,"new_red_pag_config", stringPgaMap);

            redPackageView = new PagRedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, this.screenWidth, this.screenHeight);
            isPagAnimation = true;
        } else {
            Map<String, String> stringLottieMap = new HashMap<>();
            stringLottieMap.put("message", "普通红包采用Lottie动画");
            UmsAgentManager.umsAgentDebug(activity,"new_red_pag_config", stringLottieMap);
            // The Lottie fallback picks the primary-level view when the room's data storage says
            // so.
            if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
                redPackageView = new RedPackagePrimaryView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, this.screenWidth, this.screenHeight);
            } else {
                redPackageView = new RedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, this.screenWidth, this.screenHeight);
            }
            isPagAnimation = false;
        }
    }

    /**
     * Hides the keyboard, then ignores a repeat of the shown id; the "" + prefix turns a null
     * field into "null", so the comparison cannot throw.
     */
    public void showRed(final String interactionId) {
        KeyboardUtils.hideSoftInput(activity);
        if (("" + this.interactionId).equals(interactionId)) {
            return;
        }
        // An attached older view is asked to dismiss before the field is overwritten by the new
        // one.
        if (redPackageView != null && redPackageView.getParent() != null) {
            closeRed();
        }
        // Set before createRedPackageView, because the new view is built with this id.
        this.interactionId = interactionId;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            createRedPackageView();
            LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
            // The view layer comes from the plugin config under red_view, and the view goes into
            // the live_video region.
            String stringViewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
            mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, stringViewLevel, liveViewRegion);
            redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {

                @Override
                public void onClose(BaseLivePluginView pluginPagView) {
                    // Acts only when the closing view is still the current one, so a late close
                    // from a replaced view does not remove or null out its successor.
                    if (redPackageView == pluginPagView) {
                        if (isPagAnimation) {
                            // The notice names PagRedPackageView or RedPackageView according to
                            // the chosen family; the primary view is also reported as
                            // RedPackageView.
                            InteractionNoticeBridge.sendInteractionNotice(
                                    PagRedPackageView.class, 0, 1, 2,
                                    interactionId, "", "");
                        } else {
                            InteractionNoticeBridge.sendInteractionNotice(
                                    RedPackageView.class, 0, 1, 2,
                                    interactionId, "", "");
                        }
                        mLiveRoomProvider.removeView(redPackageView);
                        redPackageView = null;
                        // Clears the id so that a later showRed with the same id is not skipped.
                        RedPackageBll.this.interactionId = "";
                    }
                }
            });
            redPackageView.setReceiveGold(new ReceiveGold() {
                @Override
                public void sendReceiveGold(String operateId, final OnRedPackageSend onRedPackageSend) {
                    final long requestTime = System.currentTimeMillis();
                    redHttp.sendReceiveGold(operateId, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            // objData[0] must be an Integer gold count. An optional second element
                            // is a Pair of extra coins and prompt text; when it is absent or null,
                            // these stay 0 and null.
                            int goldCount = (int) objData[0];
                            int giveCoins = 0;
                            String promptInfo = null;
                            if (objData.length >= 2) {
                                Pair pair = (Pair) objData[1];
                                if (pair != null) {
                                    giveCoins = (int) pair.first;
                                    promptInfo = (String) pair.second;
                                }
                            }
                            onRedPackageSend.onReceiveGold(goldCount, giveCoins, promptInfo);
                            // Logs success with the elapsed request time in milliseconds, as a
                            // string.
                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, true,
                                    System.currentTimeMillis() - requestTime + "");
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            // Without a code, the user gets a retry toast and the view gets
                            // onReceiveFail.
                            showToast("红包领取失败，请重试");
                            onRedPackageSend.onReceiveFail(errStatus, failMsg);
                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false,
                                    System.currentTimeMillis() - requestTime + "");
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg, int code) {
                            super.onDataFail(errStatus, failMsg, code);
                            // Each code is handled differently. CODE_60411 shows the server
                            // message and reports an error flagged true. CODE_60410 tells the view
                            // through onHaveReceiveGold, with no toast, and logs an extra event in
                            // playback. Any other code shows the message, reports an error flagged
                            // false and closes the package.
                            if (RedPackageConfig.CODE_60411 == code) {
                                showToast("" + failMsg);
                                onRedPackageSend.onReceiveError(errStatus, failMsg, code, true);
                            } else if (RedPackageConfig.CODE_60410 == code) {
                                onRedPackageSend.onHaveReceiveGold(errStatus, failMsg, code);
                                if (!isLive) {
                                    RedPackageLog.sno3_2(mLiveRoomProvider.getDLLogger(), interactionId);
                                }
                            } else {
                                showToast("" + failMsg);
                                onRedPackageSend.onReceiveError(errStatus, failMsg, code, false);
                                if (redPackageView != null) {
                                    closeRed();
                                }
                            }
                            // Every coded failure is logged as a failure with its request time,
                            // whichever branch ran.
                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false,
                                    System.currentTimeMillis() - requestTime + "");
                        }
                    });
                }

                @Override
                public void sendReceiveGold(String interactionId, int combo, OnRedPackageSend onRedPackageSend) {
                }
            });
            // Logged only after the view was added; the else branch logs through the driver
            // because the room provider or its data storage is missing.
            RedPackageLog.snoShow(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
        } else {
            RedPackageLog.snoDebug(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, "LiveRoomProvider==null");
        }
    }

    protected void showToast(String text) {
        // The toast style follows the primary-level check, so mLiveRoomProvider must be non-null
        // here.
        BigLiveToast.showToast(text, LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
    }

    /**
     * Only calls onDismiss on the view; the field and interactionId are cleared in the close
     * callback registered by showRed, not here.
     */
    public void closeRed() {
        if (redPackageView != null) {
            if (redPackageView != null) {
                redPackageView.onDismiss();
            }
        }
    }

    /**
     * 模式切换
     */
    public void onModeChange(String mode) {
        // Does nothing when there is no view, or for a mode that is neither in-class nor training.
        if (redPackageView != null) {
            if (LiveBussUtil.isInClassMode(mode)) {
                redPackageView.translateInClass();
            } else if (LiveBussUtil.isInTraningMode(mode)) {
                redPackageView.translateInTraining();
            }
        }
    }
}
