/*
 * Startup task that sets up the Bury event system, the app session id, UmsAgent and the public
 * fields of the UnifyLog system log. It can also run in a second mode that only clears the
 * privacy-sensitive device fields on the existing system log. It runs after
 * InitEvriRexRunningTask, InitMMkvTask and InitXesLogTask, reads the appUID the first of these
 * sets, and publishes "appsession" through setParams. AppConfig.privacyOk, set earlier, decides
 * whether the network type goes into the log.
 */
package com.evrirex.common.tasks;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xrs.bury.Bury;
import com.xrs.bury.BuryConfig;
import com.xrs.bury.BuryManager;
import com.xrs.bury.xrsbury.BuryPublicParam;
import com.xrs.bury.xrsbury.BuryUpdateParamInterface;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogEntity;
import com.evrirex.lib.unifylog.UnifyLogNetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * @discripe 初始化BURY统计
 */
public class InitUnifylogTask extends Task {

    /**
     * When true, run() only blanks the device fields on UnifyLog's current system log and does no
     * initialization.
     */
    private boolean justUpdateDeviceInfo = false;

    public InitUnifylogTask() {

    }

    public InitUnifylogTask(boolean justUpdateDeviceInfo){
        this.justUpdateDeviceInfo = justUpdateDeviceInfo;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();

        list.add(InitEvriRexRunningTask.class);
        list.add(InitMMkvTask.class);
        list.add(InitXesLogTask.class);

        return list;
    }

    @Override
    public void run() {
        if(justUpdateDeviceInfo){
            UnifyLogEntity.SysLog log = UnifyLog.getSyslog();
            updateDeviceInfo(log);
        }else {
            initBury();
            initSession();
            initLog(mContext);
        }
    }

    /**
     * log joins three stored ids with commas and uses "" for missing ones, so source "s1", no
     * adsite and site "x" give "s1,,x".
     */
    private BuryPublicParam createBuryPublicParam(){
        BuryPublicParam publicParam = new BuryPublicParam();
        publicParam.userType = UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt();
        publicParam.userRole = UserBll.getInstance().getMyUserInfoEntity().getRole();
        publicParam.log = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "")
                + "," + UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, "") +
                "," + UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SITE_ID, "");
        return  publicParam;
    }


    /**
     * 初始化bury
     */
    private void initBury(){

        // Each process gets its own cache folder under filesDir/LogCache/<process name>/, with the
        // encrypted files in its tempcache subfolder.
        String dbCacheDir = EvriRexRunningEnvironment.sAppContext.getFilesDir().getAbsolutePath()+ File.separator + "LogCache" +
                File.separator + ProcessUtils.getCurProcessName(mContext) + File.separator ;
        String encryptCacheDir = dbCacheDir + "tempcache" + File.separator;
        BuryConfig.Builder builder = new BuryConfig.Builder();
        BuryConfig buryConfig = builder.setCachePath(dbCacheDir)
                .setPath(encryptCacheDir)
                .setEncryptKey16("0123456789012345".getBytes()).setEncryptIV16("0123456789012345".getBytes())
                .setDay(5L)
                .setMaxFile(10L)
                .setMinSDCard(10L)
                .build();
        Bury.init((Application) mContext, buryConfig, SDKInfo.productLine, AppConfig.DEBUG);

        BuryUpdateParamInterface buryUpdateParamInterface = new BuryUpdateParamInterface() {

            // Built lazily on first request and then reused. If creation throws, it stays null and
            // getBuryPublicParam returns null until a later call succeeds.
            private BuryPublicParam buryPublicParam = null;

            @Nullable
            @Override
            public BuryPublicParam getBuryPublicParam() {
                if(buryPublicParam == null){
                    try {
                        buryPublicParam = createBuryPublicParam();
                    } catch (Exception e) {
                        Loger.d("Bury公参创建失败",e);
                    }

                }
                return buryPublicParam;
            }
        };

        // The same interface instance goes to both managers, so they share the one cached
        // parameter object.
        BizPushDataManager.setUpParamInterface(buryUpdateParamInterface);
        BuryManager.setUpParamInterface(buryUpdateParamInterface);
    }

    /**
     * 初始化用户操作期间ID
     */
    private void initSession() {
        //参数设置
        String appSession;
        // The main process always starts a new session and stores it; other processes reuse the
        // stored id and create one only when none is stored yet.
        if (mIsMainProcess) {
            appSession = AppBll.getInstance().createSession();
            UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, appSession);
        } else {
            appSession = UmsAgentTrayPreference.getInstance().getString(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, "");
            if (TextUtils.isEmpty(appSession)) {// 重新创建
                appSession = AppBll.getInstance().createSession();
                UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, appSession);
            }
        }
        // appUID is set by InitEvriRexRunningTask, which this task depends on.
        setParams("appsession", appSession);

        //设置参数
        UmsAgent.init((Application) mContext, getParams("appUID"),
                appSession, AppConfig.APP_SUB_VERSION_CODE, AppConfig.TINKER_ID, AppConfig.privacyOk);
    }

    private void initLog(final Context context) {
        UnifyLogEntity.SysLog log = new UnifyLogEntity.SysLog();

        AppBll.getInstance();
        if (AppConfig.DEBUG) {
            // In debug builds network encryption is turned off through a static field, which
            // covers every later UnifyLog upload in this process.
            UnifyLogNetWork.encrypt = false;//关闭加密
        }


        log.ch = AppBll.getAppChannel();// 渠道号
        try {
            // The getter without a default throws ItemNotFoundException when the key is missing;
            // session_id is then left unset. initSession runs just before and normally stores it.
            log.session_id = UmsAgentTrayPreference.getInstance().getString(UmsAgentTrayPreference.UMSAGENT_APP_SESSID);// 客户端产生的唯一标识
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        log.vn = "" + AppUtils.getAppVersionCode(EvriRexRunningEnvironment.sAppContext);// 当前客户端的版本号
        log.lt = "" + System.currentTimeMillis();// 客户端日志产生的时间,Unix时间戳精确到毫秒
        log.ver = AppUtils.getAppVersionName(EvriRexRunningEnvironment.sAppContext);// 版本号,字符串表示
        log.devid = "8";// 8表示android
        log.app_clientid = "xesApp";
        log.user_id = CommonUtil.getUserIdentifier(EvriRexRunningEnvironment.sAppContext);// 用户id
        log.usertype = "student";// 用户类型
        log.r = DeviceInfo.getReasolution();// 设备分辨率
        log.sn = "android";// os对应的平台
        log.cr = AppConfig.APP_SUB_VERSION_CODE;// App内部编译的版本号
        log.os = DeviceInfo.getOsVersion();// 系统版本号
        log.lan = DeviceInfo.getLanguage();// 语言标识

        log.clientIdentifier = AppBll.getInstance().getAppInfoEntity().getAppUUID();//设备的UUID

        // The network type is filled in only after privacy consent; otherwise ac keeps its
        // default.
        if (AppConfig.privacyOk) {
            log.ac = DeviceInfo.getNetworkTypeWIFI2G3G();
        }
        log.deviceModel = DeviceInfo.getDeviceModel();
        log.access_subtype = CommonUtil.getNetworkType(EvriRexRunningEnvironment.sAppContext);

        log.br = DeviceInfo.getDeviceName();
        log.business_type = SDKInfo.HUATUO_KIBANA_BUSINESS_TYPE;

        // Applied before setPublicParam so the blanked fields are already in place for the first
        // logs sent.
        updateDeviceInfo(log);

        UnifyLog.setPublicParam(log);
        UnifyLog.init(context, Utils.getCurProcessName(mContext), mIsMainProcess);

        ActivityManager.getInstance().registerAppFrontCallback(new ActivityManager.ActivityFrontBackCallback(){
            @Override
            public void onChange(boolean isFront) {
                // Going to the background broadcasts a flush request so buffered logs are sent
                // out.
                if (!isFront){ //进入后台，发送广播刷新日志
                    mContext.sendBroadcast(new Intent(UnifyLog.broadFilterFlush));
                }
            }
        });
    }

    /**
     * 更新设备信息，里面包含了一些隐私内容
     * @param log
     */
    private void updateDeviceInfo(UnifyLogEntity.SysLog log){
        // The fields are cleared when the stored flag equals 2 or in any child process. In the
        // main process with any other value they are left as they are.
        if (ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2) == 2
                || !mIsMainProcess){
            log.imsi = "";
            log.dm = DeviceInfo.getDeviceProduct();
            log.gps = "";
            log.lbs = "";
            log.ci = "";
            log.imei = "";
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
