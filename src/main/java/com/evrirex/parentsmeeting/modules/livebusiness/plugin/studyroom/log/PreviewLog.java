/*
 * Reports the camera preview flow before entering the live room as five events under one event id.
 * Sno 199.1 through 199.5 follow flow order: warning shown, open-camera click, preview shown,
 * enter-live click and go-back click. Every method sends through log2SnoClick with stable "1", and
 * boolean arguments become "on"/"off" or "success"/"fail".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class PreviewLog {
    private static final String EVENT_ID = "qzb_basis_camera";
    private final DLLogger mLogger;

    public PreviewLog(DLLogger logger) {
        mLogger = logger;
    }

    /**
     * 打开相机警告框时上报
     *
     * @param isAuthorization 是否授权
     */
    public void onWarningOpenCamera(boolean isAuthorization) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("199.1").addStable("1");
        // true gives "on" and false gives "off", so an authorized camera logs camallow_status=on.
        logHashMap.put("camallow_status", isAuthorization ? "on" : "off");
        mLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击[打开相机]时上报
     *
     * @param isSuccess 开启相机是否成功
     */
    public void onClickOpenCamera(boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.2").addStable("1");
        logHashMap.put("videostatus", isSuccess ? "success" : "fail");
        mLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 打开相机后，开始展示预览界面时
     */
    public void onOpenCameraShowUI() {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("199.3").addStable("1");
        mLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击[进入直播]时上报
     *
     * @param hasPermission 是否有权限
     */
    public void onClickEnterLive(boolean hasPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.4").addStable("1");
        // Reuses the videostatus key from the open-camera click, but here the value comes from the
        // permission flag rather than a camera start result; the go-back click does the same.
        logHashMap.put("videostatus", hasPermission ? "success" : "fail");
        mLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击返回时上报
     *
     * @param hasPermission 是否有权限
     */
    public void onClickGoBack(boolean hasPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.5").addStable("1");
        logHashMap.put("videostatus", hasPermission ? "success" : "fail");
        mLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }
}
