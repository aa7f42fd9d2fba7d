/*
 * Initializes the account SDK in each process and sets up login and logout receivers, the new-user
 * flag and OAID retrieval. In the main process the SDK waits until the user agrees to the privacy
 * terms, unless the task was built with immediately set to true. isNewUser writes sp_is_new_user
 * before initOaid starts. The OAID callback reads that value and, on a new user's first activation
 * in the main process, posts the device details to the server. The activation time is stored only
 * when that request succeeds, so the post is not made again after that.
 */
package com.evrirex.common.tasks;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garrora.user.device.helper.DeviceInfoHelper;
import com.garrora.user.device.utils.TalDeviceStoreUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalIdentityChangeConfig;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.OaidHttpManager;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LogInBroadcast;
import com.evrirex.common.login.LogOutBroadcast;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;
import com.evrirex.parentsmeeting.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @discripe 初始化融合ACC
 */
public class InitTallaccSdkTask extends Task {

    /**
     * When true, the privacy check is skipped and the SDK starts at once; the no-argument
     * constructor leaves it false.
     */
    boolean immediately ;

    public InitTallaccSdkTask() {

    }

    public InitTallaccSdkTask(boolean immediately) {
        this.immediately = immediately;
    }

    /**
     * The launcher runs InitDebugToolsTask and InitEvriRexRunningTask before this task.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();

        list.add(InitDebugToolsTask.class);
        list.add(InitEvriRexRunningTask.class);

        return list;
    }

    @Override
    public void run() {
        initTallaccSdk();
    }

    private void initTallaccSdk() {

        // Both privacy flags must be set; either one missing means no agreement.
        boolean hasAgreedPrivacy = XesPrivacyUtils.hasClickedPrivacyBtnOk()
                && XesPrivacyUtils.hasConfirmedPrivacy();

        TalAccSdk talAccSdk = TalAccSdk.getInstance();

        Loger.d("InitTallaccSdkTask", "InitTallaccSdkTask--> 立即初始化【" + immediately + "】, 隐私协议【" + hasAgreedPrivacy
                + "】, Process【" + mIsMainProcess + "】, isInited【" + talAccSdk.isInited() + "】");

        // An SDK that is already initialized makes any later run a no-op, including a run made
        // again after consent.
        if (talAccSdk.isInited()) {
            return;
        }

        // Skips only when all three hold. Example: immediately=false, not agreed, main process
        // returns here; the same state in a child process goes on and initializes without consent.
        if (!immediately && !hasAgreedPrivacy && mIsMainProcess) {
            return; //同意隐私之后进行初始化操作
        }
        //融合登录默认业务类型
        boolean isSubApp = AppBaseInfo.isSubjectApp();
        // A subject app uses business type 1; any other app uses 0.
        int businessType = isSubApp ? 1 : 0;

        // SDK debug mode and SDK logging are on only in unpublished builds where the profiler
        // reports a debug login; every other case turns both off.
        if (!AppConfig.isPulish && AsProfilerManager.getInstance().isDebugLogin()) {
            talAccSdk.init(AppSDkInfo.getLoginClientId(), (Application) mContext, new TalAccSdkConfig()
                    .setDebug(true)
                    .setLog(true)
                    .setBusinessType(businessType));
        } else {
            talAccSdk.init(AppSDkInfo.getLoginClientId(), (Application) mContext, new TalAccSdkConfig()
                    .setDebug(false)
                    .setLog(false)
                    .setBusinessType(businessType));
        }
        // The logout receiver is handed to the SDK, but the login receiver below is registered
        // directly on mContext, filtered to LOGIN_ACTION only.
        talAccSdk.registLogoutBroadcast(new LogOutBroadcast());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LogInBroadcast.LOGIN_ACTION);
        mContext.registerReceiver(new LogInBroadcast(), intentFilter);

        // The init event is reported only from the main process, even though every process reaches
        // this point.
        if (mIsMainProcess) {
            UmsAgentManager.systemLog(mContext, "tacaccinit", "init_sdk");
        }
        // Must come before initOaid so the callback finds sp_is_new_user already set.
        isNewUser();
        XesDeviceInfoUtils.initOaid(ContextManager.getApplication(), appIdsUpdater);
        // 配置角色切换动画的图标
        TalIdentityChangeConfig configInfo = new TalIdentityChangeConfig.Builder()
                .parentIdentityIconId(R.drawable.icon_role_parent)
                .studentIdentityIconId(R.drawable.icon_role_stu)
                .build();

        talAccSdk.setIdentityChangeConfig(configInfo);

    }

    /**
     * 获取OAID参数
     */
    DeviceInfoHelper.AppIdsUpdater appIdsUpdater = new DeviceInfoHelper.AppIdsUpdater() {
        // Receives the id lookup result; s is used as the OAID only when isOaid is true and s is
        // not empty.
        @Override
        public void onIdsAvalid(String s, boolean isOaid) {
            UmsAgentManager.umsAgentDebug(mContext, "获取oaid-initOaid()", "s:" + s + "--isOaid:" + isOaid);
            XesLog.i("获取oaid-initOaid()s:" + s + "--isOaid:" + isOaid);
            String tal_device_oaid_id = TalDeviceStoreUtil.getSharedPrefUtil(ContextManager
                    .getApplication()).getValue("tal_device_oaid_id_key", "");
            // A stored value starting with "TAL" is reset to ""; an empty stored value is left as
            // it is.
            if (!TextUtils.isEmpty(tal_device_oaid_id) && tal_device_oaid_id.startsWith("TAL")) {
                TalDeviceStoreUtil.getSharedPrefUtil(ContextManager.getApplication()).setValue("tal_device_oaid_id_key", "");
            }
            if (isOaid && !TextUtils.isEmpty(s)) {
                XesDeviceInfoUtils.setOaid(ContextManager.getContext(), s);
                Loger.d("app_oaid:##：" + s);
            }
            ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();
            String currentProcessName = BaseApplication.getCurProcessName(mContext);
            String spIsNewUser = mShareDataManager.getString("sp_is_new_user", "", 2);
            String spUserActivationTime = mShareDataManager.getString("sp_user_activation_time", "", 2);
            String packageName = mContext.getPackageName();
            // The new-user upload runs only in the main process, detected by the process name
            // being equal to the package name.
            if (!TextUtils.isEmpty(currentProcessName) && !TextUtils.isEmpty(packageName) && packageName.equals(currentProcessName)) {
                XesLog.i("InitTallaccSdkTask", "激活时间:" + spUserActivationTime + "--进程名:" + currentProcessName
                        + "--packageName:" + packageName + "--spIsNewUser:" + spIsNewUser);
                // Sends only for a new user ("1") with no activation time. A successful send
                // stores the time, so later callbacks skip this; after a failure the time stays
                // empty and the next callback tries again.
                if (spIsNewUser.equals("1") && TextUtils.isEmpty(spUserActivationTime)) {
                    //首次激活之后，第一次获取oaid之后传给后台
                    setOaidParameterSetting(mShareDataManager);
                }
            }
        }
    };

    /**
     * 判断是否为新用户
     */
    private void isNewUser() {
        ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        String currentProcessName = BaseApplication.getCurProcessName(mContext);
        //是否是新用户值  1：新用户 2：不是新用户
        String spIsNewUser = mShareDataManager.getString("sp_is_new_user", "", 2);
        String packageName = mContext.getPackageName();
        if (!TextUtils.isEmpty(currentProcessName) && !TextUtils.isEmpty(packageName) && packageName.equals(currentProcessName)) {
            XesLog.i("InitTallaccSdkTask", "isNewUser()-进程名:" + currentProcessName + "--packageName:" + packageName + "--spIsNewUser:" + spIsNewUser);
            // Decided once: an existing "1" or "2" is never overwritten.
            if (TextUtils.isEmpty(spIsNewUser)) {
                // A missing sp_has_privacy_show_click_2 reads as 0, so a fresh install is marked
                // "1" (new) and any other stored value marks "2".
                boolean idInstall = mShareDataManager.getInt("sp_has_privacy_show_click_2", 0, 2) == 0;
                if (idInstall) {
                    mShareDataManager.put("sp_is_new_user", "1", 2);
                } else {
                    mShareDataManager.put("sp_is_new_user", "2", 2);
                }
            }
        }
    }

    /**
     * 发送OAID给服务器
     */
    private void setOaidParameterSetting(ShareDataManager mShareDataManager) {
        String device_model = DeviceInfo.getDeviceModel();
        String device_name = DeviceInfo.getDeviceName();
        String phoneVersion = DeviceInfo.getOsVersion();
        String oaid = XesDeviceInfoUtils.getOaid(mContext);
        String talId = "";
        // null or empty device fields become "", so the request never carries null.
        device_model = TextUtils.isEmpty(device_model) ? "" : device_model;
        device_name = TextUtils.isEmpty(device_name) ? "" : device_name;
        phoneVersion = TextUtils.isEmpty(phoneVersion) ? "" : phoneVersion;
        talId = TextUtils.isEmpty(talId) ? "" : talId;
        oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
        setDeviceOaid(talId, oaid, phoneVersion, device_model, device_name, mShareDataManager);
    }

    /**
     * 发送OAID给服务器
     *
     * @param tal_id
     * @param oaid
     * @param phone_version
     * @param phone_model
     * @param device_name
     */
    private void setDeviceOaid(final String tal_id, final String oaid, final String phone_version,
                               final String phone_model, final String device_name, final ShareDataManager mShareDataManager) {
        // Only onPmSuccess stores the activation time, in milliseconds; the error and failure
        // paths just log after the base handling, which keeps the upload eligible for a retry.
        OaidHttpManager oaidHttpManager = new OaidHttpManager(mContext);
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesLog.i("setDeviceOaid", "onPmSuccess");
                mShareDataManager.put("sp_user_activation_time", String.valueOf(System.currentTimeMillis()), 2);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.i("setDeviceOaid", "onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.i("setDeviceOaid", "onPmFailure");
            }
        };
        oaidHttpManager.setDeviceOaid(tal_id, oaid, phone_version, phone_model, device_name, httpCallBack);
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    /**
     * Asks the launcher to run this task as early as possible, alongside running on the main
     * thread in every process.
     */
    @Override
    public boolean needRunAsSoon() {
        return true;
    }
}
