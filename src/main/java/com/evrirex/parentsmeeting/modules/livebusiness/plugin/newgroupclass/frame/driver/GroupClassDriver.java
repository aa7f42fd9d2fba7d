/*
 * Base driver for group class plugins. Unless the room is an accompany room, it starts a
 * permission check on construction; when the check reports back, it runs device detection and may
 * show a monitoring tip dialog. Device detection logs the results of permission checks 201 and 202
 * as video and audio, then switches the room to fluent mode, requests a smooth-mode rate change
 * and shows a detection dialog when the SDK level is below 23 or total RAM is below
 * FLUENT_BASIS_RAM. Subclasses supply initBll and destroyInteractiveBll, while onDestroy and
 * onMessage do nothing here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;

public abstract class GroupClassDriver extends BaseLivePluginDriver {

    /**
     * Taken once from the provider's weak reference and then held by this field for the driver's
     * life; checkPermission casts it to Activity.
     */
    Context mContext;
    /**
     * Subclasses test this before handling any message.
     */
    DataStorage dataStorage;

    public GroupClassDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        dataStorage = mLiveRoomProvider.getDataStorage();
        // Accompany rooms skip the whole permission, device detection and monitor tip flow.
        if(!dataStorage.getRoomData().isAccompany()){
            checkPermission();
        }
    }

    //权限检查结束后进行设备检测并提示监课
    private void checkPermission() {
        // The callback ignores status, so detection and the tip run whatever the outcome;
        // onPermissionCheckOver runs first and subclasses may override it.
        PermissionChecker.getStatus((Activity) mContext, status -> {
            onPermissionCheckOver();
            showMonitorTips();
        });
    }

    private void showMonitorTips(){
        // The tip is enabled only when module "245" has an enableSupervision value of exactly "1".
        String monitorInfo = ParserInitModuleUtils.getInitModuleString(mLiveRoomProvider.getModule(String.valueOf(245)), "enableSupervision");
        boolean isNeedShowFromPlugin = false;
        if (monitorInfo != null && monitorInfo.equals("1")){
            isNeedShowFromPlugin = true;
        }
        boolean hasShown = ShareDataManager.getInstance().getBoolean(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE,
                false, 1);
        String monitorID = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS,
                "", 1);
        String curMonitorID = dataStorage.getPlanInfo().getId();
        // The checks run in this order: the plugin flag is set, the no-more flag is not stored,
        // and the stored ID differs from the current plan ID.
        if (!isNeedShowFromPlugin){
            return;
        }
        if (hasShown){
            return;
        }
        if (TextUtils.equals(curMonitorID, monitorID)){
            return;
        }
        // The plan ID is stored before the dialog is shown, so the tip appears at most once per
        // plan ID.
        ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, curMonitorID,
                1);
        new MonitorTipDialog(mContext, (Application) mContext.getApplicationContext(), mLiveRoomProvider).showDialog(false, true);
    }

    protected void onPermissionCheckOver() {
        deviceDetection();
    }

    private void deviceDetection() {
        boolean isVideoPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean isAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(mDLLogger, isVideoPermission);
        MainClassThreeLog.logAudioPermission(mDLLogger, isAudioPermission);
        // Below API 23 fluent mode is forced without checking RAM; from 23 up only total RAM below
        // FLUENT_BASIS_RAM switches to fluent, otherwise standard mode is just logged.
        if (DeviceUtils.getSDKVersion() >= 23) {
            if (DeviceUtils.getTotalRam(mContext) >= GroupClassConfig.FLUENT_BASIS_RAM) {
                MainClassThreeLog.logFluencyMode(mDLLogger, "standard");
            } else {
                mLiveRoomProvider.getDataStorage().getRoomData().setFluentMode(true);
                VideoRateEventBridge.toVideoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, "init");
                BusinessWidgetUtil.showDeviceDetectionDialog(mContext, mLiveRoomProvider);
            }
        } else {
            mLiveRoomProvider.getDataStorage().getRoomData().setFluentMode(true);
            VideoRateEventBridge.toVideoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, mLiveRoomProvider);
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * GroupClass3v3Driver calls this whenever the room is in class mode, so implementations must
     * tolerate repeated calls.
     */
    protected abstract void initBll(ILiveRoomProvider mLiveRoomProvider);

    @Override
    public void onMessage(String type, String message) {
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
    }

    /**
     * Releases interactive components only; GroupClass3v3Driver's version leaves its frame
     * component alive.
     */
    public abstract void destroyInteractiveBll();

}
