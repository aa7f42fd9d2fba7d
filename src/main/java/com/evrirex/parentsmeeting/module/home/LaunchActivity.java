/*
 * Decides, on each start, whether the user goes straight on into the app or must first pass the
 * privacy consent flow, and then routes to the next screen. onCreate reads the stored consent
 * value. When it is 2, onCreate runs init directly. Otherwise initPrivacy shows the consent
 * overlay, whose agree button leads through one or two age dialogs to youngerListener.onConfirm,
 * which stores 2 and calls initPrivacyData and then init. init records consent, copies device
 * identifiers into logging parameters and calls initData, which posts a flash-ad load; each ad
 * outcome ends in gotoNextActivity, which picks HomeV2Activity, a grade page or SplashActivity.
 * The static flags hometask and launtask keep the delayed task batches to one run per process.
 */
package com.evrirex.parentsmeeting.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.loader.shareutil.ShareUserPrivacyStateUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xrs.bury.BuryManager;
import com.xrs.bury.xrsbury.BuryPublicParam;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.broadcast.HomeWatcher;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.SourceIdUtils;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.common.display.IUpdateUserInfoDisplay;
import com.evrirex.common.display.ServiceNotFoundException;
import com.evrirex.common.display.ServicesFactory;
import com.evrirex.common.entity.MethodTimeEntity;
import com.evrirex.common.entity.MethodTimeListEntity;
import com.evrirex.common.entity.VersionEntity;
import com.evrirex.common.http.AlHttpDns;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.irc.XesPassWay;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.PrivacyDialogClickListener;
import com.evrirex.common.privacy.PrivacySecondAlertDialog;
import com.evrirex.common.privacy.PrivacyYoungerAlertDialog;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.HomeDelayTask;
import com.evrirex.common.tasks.InitDownloadTask;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.tasks.InitUnifylogTask;
import com.evrirex.common.util.OpenInstallUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.launchTask.DelayInitDispatcher;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.monitor.MonitorProperty;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesmonitor.launch.LaunchMonitorTask;
import com.evrirex.parentsmeeting.module.advertmanager.controller.FlashAdManager;
import com.evrirex.parentsmeeting.module.advertmanager.controller.IFlashAdVisibleListener;
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends XesActivity {
    Logger logger = LoggerFactory.getLogger("LaunchActivity");
    /**
     * Consent state read in onCreate from sp_has_privacy_show_click_2. 2 means consented, which is
     * the value youngerListener.onConfirm writes, and 0 is the default for a key never stored.
     */
    protected int privacy;
    /**
     * Process-wide guard so init queues HomeDelayTask and InitDownloadTask at most once, even when
     * this activity is created again in the same process.
     */
    static boolean hometask;
    /**
     * Set by the flash ad success callback; gotoNextActivity then hands nextIntent to the ad
     * manager instead of starting it and finishing directly.
     */
    private boolean receiveAd = false;
    private HomeWatcher mHomeWatcher;
    private FlashAdManager mFlashAdManager;
    /**
     * Bound to the main looper so the flash-ad load posted from initData runs after the current
     * main-thread work; onDestroy clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built in gotoNextActivity and null until then, which is why onNewIntent checks it before
     * copying the param.
     */
    private Intent nextIntent;
    /**
     * Latch that makes gotoNextActivity route only once, since the success callback, the failure
     * callback and the exception path in loadFlashAd can each call it.
     */
    private boolean isIntentToHome;
    /**
     * Privacy overlay container, made visible only by initPrivacy.
     */
    View vPrivacy;


    /**
     * Copies a non-empty param extra from a new launch onto the same Intent object
     * gotoNextActivity built, which, when an ad was received, is the one given to the flash ad
     * manager. An empty param never overwrites one already set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String param = intent.getStringExtra("param");
        if (nextIntent != null && !TextUtils.isEmpty(param)) {
            nextIntent.putExtra("param", param);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recording starts before super.onCreate so the LaunchTimer timeline also covers the base
        // activity setup.
        LaunchTimer.startRecord();
        LaunchTimer.endRecord("LaunchActivity onCreate start");
        BaseApplication.setProcessName(getPackageName());
        super.onCreate(savedInstanceState);

        // Activity brought to front from an existing task: nothing to launch
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        LaunchTimer.endRecord("LaunchActivity before setContentView");
        setContentView(R.layout.activity_launch);
        // Replaces fullscreen and translucent flags with a transparent status bar that the layout
        // draws under: LAYOUT_STABLE plus LAYOUT_FULLSCREEN extend content behind it, and
        // LIGHT_STATUS_BAR asks for dark icons on it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        systemUiVisibility |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        vPrivacy = findViewById(R.id.stub_launch_privacy_layout);
        XesBarUtils.setTransparentForImageView(LaunchActivity.this, null);
        XesBarUtils.setLightStatusBar(this,true);
        LaunchTimer.endRecord("LaunchActivity after setContentView");

        // A missing key yields 0, so a first install always lands on the overlay branch below.
        privacy = mShareDataManager.getInt("sp_has_privacy_show_click_2", 0, 2);
        LaunchTimer.endRecord("LaunchActivity onCreate before init");
        XesLog.i("是否是老用户", "privacy:" + privacy);
        // The new-user marker is written only on the first launch where it is empty, so later
        // consent does not reclassify the install: privacy 0 stores "1", and any other value
        // stores "2".
        if (TextUtils.isEmpty(mShareDataManager.getString("sp_is_new_user", "", 2))) {
            if (privacy == 0) {
                //新用户或隐私没有同意过
                mShareDataManager.put("sp_is_new_user", "1", 2);
            } else {
                mShareDataManager.put("sp_is_new_user", "2", 2);
            }
        }

        // Only a stored value of exactly 2 skips the consent UI; every other value shows the
        // overlay. xes_app_common_privacy_is_first is set only on this already-consented path.
        if (privacy == 2) {
            init();
            initUmeng();
            mShareDataManager.put("xes_app_common_privacy_is_first", "1", 2);
        } else {
            //依然显示隐私透明浮层
            initPrivacy();
            // Marks this launch for LaunchMonitorTask as one that showed the consent dialog.
            LaunchMonitorTask.hasPrivacyDialog = true;
        }
        LaunchTimer.endRecord("LaunchActivity onCreate end");

    }

    /**
     * 隐私框同意之后会调用这个来初化始数据
     */
    protected void init() {
        //隐私允许使用
        UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK,true);
        // Reached either from onCreate with consent already stored, or at the end of
        // initPrivacyData. The consent flags are written here before initData and the SDK and
        // identifier steps below.
        ShareUserPrivacyStateUtils.setPrivacyState(mBaseApplication.getApplication(), "privacy_state", true);
        XrsBury.launchBury("999", "0", "0", "");
        initData();
        // the browser's host list (WHostsHelper) as the server gives it
        PzcenterBll.getInstance().getBrowseConfig();
        // The flag is set before dispatch, so a second init in the same process skips this batch.
        if (!hometask) {
            hometask = true;
            DelayInitDispatcher.create()
                    .addTask(new HomeDelayTask())
                    .addTask(new InitDownloadTask())
                    .start();
        }

        // Device identifiers go to three places: the bury public params when they exist,
        // AppMonitor's public log params and UnifyLog's syslog. Only the bury params get gps
        // blanked.
        BuryPublicParam upParamInterface = BuryManager.getUpParamInterface();
        if (upParamInterface != null) {
            upParamInterface.imei = DeviceInfo.getDeviceIMEI();
            upParamInterface.imsi = DeviceInfo.getIMSI();
            upParamInterface.gps = "";
        }
        AppMonitor.getInstance().mXesLogPublicParams.imei = DeviceInfo.getDeviceIMEI();
        AppMonitor.getInstance().mXesLogPublicParams.imsi = DeviceInfo.getIMSI();
        UnifyLog.getSyslog().imei = DeviceInfo.getDeviceIMEI();
        UnifyLog.getSyslog().imsi = DeviceInfo.getIMSI();

        // The timing list is fetched from ThreadMap and cast without a null check, so it must
        // already be stored under methodTimeListEntity before this activity runs.
        MethodTimeListEntity methodTimeListEntity = (MethodTimeListEntity) ThreadMap.getInstance().getKey("methodTimeListEntity");
        methodTimeListEntity.add(new MethodTimeEntity("LaunchActivity_onCreate", true));
        methodTimeListEntity.launchOnCreate();
        LaunchTimer.endRecord("LaunchActivity initData start 8");
        OpenInstallUtils.checkInit(this);

        //openinstall获取sourceId

        SourceIdUtils.getOpenInstallSourceId();
        XesPassWay.getInstance().initPassWay();
    }


    /**
     * Called only from youngerListener.onConfirm after the user agrees. It refreshes the DNS
     * config, queues the tallacc and unifylog tasks, sets up monitoring and sends the verify event
     * before init. The path where consent was already stored skips this setup.
     */
    private void initPrivacyData() {
        /**
         * 更新阿里DNS解析配置
         */
        AlHttpDns.getInstance().initConfig();
        initDesplayTask();
        /**
         * 监控
         */
        MonitorProperty.getMonitorProperty(this, String.valueOf(AppUtils.getAppVersionCode(mContext)));
        XrsBury.clickBury(getResources().getString(R.string.login_click_01_00_000), "verify");
        init();
    }

    /**
     * Has no once-guard, unlike the batches in init and initDataDelay; it is reached only through
     * initPrivacyData.
     */
    private void initDesplayTask() {
        DelayInitDispatcher.create()
                .addTask(new InitTallaccSdkTask())
                .addTask(new InitUnifylogTask(true))
                .start();
    }

    /**
     * Reads the channel once and passes it into LaunchTask2, so the delayed task sets the same
     * value that was just reported to UmsAgent.
     */
    private void initDataDelay() {
        String appChannel = AppBll.getAppChannel();
        UmsAgentManager.umsAgentDebug(mContext, "xes_new_user_channel", appChannel);

        if (!launtask) {
            launtask = true;
            DelayInitDispatcher.create()
                    .addTask(new LaunchTask2(appChannel))
                    .start();
        }
    }

    /**
     * Process-wide guard for the LaunchTask2 batch, set before dispatch so a later launch in the
     * same process skips it.
     */
    static boolean launtask;

    /**
     * Delayed task queued by gotoNextActivity for logged-in users; it only brackets updateUserData
     * with launch timer marks.
     */
    static class LaunchTask1 extends Task {

        @Override
        public void run() {
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 3");
            updateUserData();
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 4");
        }
    }

    /**
     * Delayed task carrying the channel string. mContext here must be a static member, since this
     * nested class is static. The channel is set on the app info before the OCPC track id and
     * install feedback calls that follow it.
     */
    static class LaunchTask2 extends Task {
        String msg;

        public LaunchTask2(String appChannel) {
            msg = appChannel;
        }

        @Override
        public void run() {
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 1");
            MobAppTrack.registerAppTrack(mContext);
            XesPermission.allPermissionStatistics(mContext);
            intWx(mContext);
            AppBll.getInstance().getAppInfoEntity().setAppChannel(msg);
            new OcpcBll(mContext).getTrackId();
            AppBll.getInstance().appInstallFeedBack();
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 2");
        }
    }

    /**
     * Pre-initialises Umeng on every call. The full init, manual page collection and logging (on
     * only when AppConfig.isPulish is false) run only once XesPrivacyUtils reports confirmed
     * consent. Any exception goes to XrsCrashReport instead of stopping the launch.
     */
    void initUmeng() {
        try {
            String appChannel = AppBll.getAppChannel();
            UMConfigure.preInit(ContextManager.getContext(), AppSDkInfo.getUmAPPid(), appChannel);
            if (XesPrivacyUtils.hasConfirmedPrivacy()) {
                UMConfigure.init(ContextManager.getContext(), AppSDkInfo.getUmAPPid(), appChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
                UMConfigure.setLogEnabled(!AppConfig.isPulish);
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Registers a receiver on the given context for the WeChat refresh action. Each such broadcast
     * creates an IWXAPI and registers the app id, so no registration happens at the moment this
     * method runs.
     */
    private static void intWx(final Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent) {
                IWXAPI api = WXAPIFactory.createWXAPI(ContextManager.getContext(), AppSDkInfo.getWxAppId());
                api.registerApp(AppSDkInfo.getWxAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * Called from init: starts the delayed channel work, creates the ad manager, loads tab data
     * and starts the home-key watcher, then decides from the launch flags whether to continue.
     */
    private void initData() {
        LaunchTimer.endRecord("LaunchActivity initData start 1");

        initDataDelay();
        LaunchTimer.endRecord("LaunchActivity initData thread 6");

        mFlashAdManager = new FlashAdManager(this);
        LaunchTimer.endRecord("LaunchActivity initData FlashAdManager 3");

        //tab配置获取
        TabBll.getInstance().initTabData();

        registerHomeWatch();

        // Flags are compared for equality, not bit by bit. Exactly NEW_TASK marks the launch as
        // from an open (true). Exactly NEW_TASK|RESET_TASK_IF_NEEDED, the usual launcher
        // combination, marks it false. Any other flags, with the stored value still true and a
        // home activity alive, finish this activity and skip the ad load; the return leaves only
        // initData, so init still finishes its remaining steps.
        if (getIntent().getFlags()
                == Intent.FLAG_ACTIVITY_NEW_TASK) {
            AppBll.getInstance().updateIsFromOpen(true);
        } else if (getIntent().getFlags()
                == (Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK)) {
            AppBll.getInstance().updateIsFromOpen(false);
        } else if (AppBll.getInstance().getIsFromOpen()) {
            if (AppCacheData.getHomeActivity() != null) {
                finish();
                return;
            }
        }
        // Posted rather than called so loadFlashAd runs after onCreate returns; if the activity is
        // destroyed first, onDestroy removes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadFlashAd();
            }
        });
        LaunchTimer.endRecord("LaunchActivity initData end");

    }

    /**
     * 加载闪屏广告
     */

    private void loadFlashAd() {
        // Both callbacks and a thrown exception lead to gotoNextActivity, so routing happens
        // whether or not an ad arrives. On success receiveAd must be set before the call, because
        // gotoNextActivity reads it to choose between the ad dialog and a direct start.
        try {
            mFlashAdManager.loadFlashAdV2(new IFlashAdVisibleListener() {
                @Override
                public void onSuccessReceiveAd() {
                    receiveAd = true;
                    gotoNextActivity();
                }

                @Override
                public void onFailedToReceiveAd() {
                    gotoNextActivity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            gotoNextActivity();
        }
    }


    private void gotoNextActivity() {
        // The tab config fetch sits before the latch check, so it is issued on every call.
        fetchTabConfig();

        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 1");
        // Only the first call routes; later calls from the other ad paths return here.
        if (isIntentToHome()) {
            return;
        }
        setIntentToHome(true);
        // With a forced update pending and the activity already finishing, for instance after
        // onHomePressed finished it, no next screen is started.
        if (isFinishing() && VersionEntity.isForceUpdate) {
            return;
        }
        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 2");
        nextIntent = new Intent();

        // For logged-in users a delayed LaunchTask1 refreshes user data, and the target then
        // depends on the stored login-process flag.
        if (AppBll.getInstance().isAlreadyLogin()) {
            DelayInitDispatcher.create()
                    .addTask(new LaunchTask1())
                    .start();
            if (isLoginProcessFinish()) {
                nextIntent.setClass(this, HomeV2Activity.class);
                //判断年级是否已经设置
                if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())) {
                    // Users without a grade code go to the grade selection page, loaded by class
                    // name. If that class cannot be loaded, the target stays HomeV2Activity.
                    try {
                        nextIntent.setClass(this, Class.forName("com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The launch param is forwarded only on this home path; onNewIntent can still add
                // it later to the same intent.
                String param = getIntent().getStringExtra("param");
                LoggerFactory.getLogger("PsSdk").i("intent======" + param);
                if (!TextUtils.isEmpty(param)) {
                    nextIntent.putExtra("param", param);
                }
            } else {
                // A login whose process flag was never set counts as incomplete: the user is
                // logged out and sent to SplashActivity like a logged-out user.
                AppBll.getInstance().loginOut(0);
                LaunchMonitorTask.hasLogin = true;
                nextIntent.setClass(this, SplashActivity.class);
            }
        } else {
            LaunchMonitorTask.hasLogin = true;
            nextIntent.setClass(this, SplashActivity.class);
        }
        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 3");

        // With an ad, the ad manager receives nextIntent and this activity is not finished here.
        // Without one, the next screen starts and this activity finishes with no exit animation
        // (see finish).
        if (receiveAd) {
            LaunchMonitorTask.hasAdv = true;
            mFlashAdManager.showDialog(nextIntent);
        } else {
            LaunchTimer.endRecord("LaunchActivity gotoNextActivity 4");
            startActivity(nextIntent);
            this.finish();
        }
    }

    /**
     * 判断用户登录信息是否全部返回
     */
    private boolean isLoginProcessFinish() {
        // Defaults to false, so a user whose login data never fully arrived counts as unfinished
        // in gotoNextActivity.
        return ShareDataManager.getInstance().getBoolean("process_finish_tag_key", false, 2);
    }

    /**
     * 获取用户数据
     */
    private static void updateUserData() {
        // Requests a user info refresh through the IUpdateUserInfoDisplay service at most once per
        // day, or on every run while the stored user name is empty. If sp_update_user_data_date
        // equals today's formatted date and a name exists, nothing happens; on the next day the
        // dates differ, display(null) runs and the new date is stored. A missing service is caught
        // and only printed.
        try {
            String today = DateUtil.formatYMD(new Date());
            // An empty formatted date falls back to a fixed constant so the comparison below never
            // runs against an empty today.
            if (TextUtils.isEmpty(today)) {
                today = "1970-01-01";
            }
            if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getUserName())
                    || !today.equals(ShareDataManager.getInstance().getString("sp_update_user_data_date", "", 1))) {
                ServicesFactory.load(IUpdateUserInfoDisplay.class).display(null);
                ShareDataManager.getInstance().put("sp_update_user_data_date", today, 1);
            }
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Finishes the activity on a home press only while a forced update is pending; long presses
     * are ignored.
     */
    public void registerHomeWatch() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (VersionEntity.isForceUpdate) {
                    finish();
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected boolean needJump() {
        return false;
    }

    /**
     * Watching stops at the first pause, and onResume does not restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
    }

    /**
     * Stops watching and drops every still-queued message on the handler, including a pending
     * flash-ad load.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isIntentToHome() {
        return isIntentToHome;
    }

    public void setIntentToHome(boolean intentToHome) {
        isIntentToHome = intentToHome;
    }

    /**
     * Every finish, including those from dialogs and the privacy flow, suppresses the exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the consent overlay, fills its message from a format string with the app name
     * substituted twice, and makes up to three document titles clickable. Agree leads to the age
     * dialog, and disagree opens the tour dialog. If consent is already confirmed, the age dialog
     * opens at once without waiting for a tap.
     */
    private void initPrivacy() {
        vPrivacy.setVisibility(View.VISIBLE);
        TextView tv_privacy_title = (TextView) findViewById(com.evrirex.parentsmeeting.base.R.id.tv_xes_common_privacy_title);
        tv_privacy_title.setText("用户隐私协议");
        View rl_verify = findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify);
        TextView rl_cancel = (TextView) findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_cancel);
        TextView tv_message = (TextView) findViewById(com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message);
        tv_privacy_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        rl_cancel.setText("不同意");
        String content = getResources().getString(com.evrirex.parentsmeeting.base.R.string.string_privacy_content);
        String string = String.format(content, SDKInfo.appName, SDKInfo.appName);
        // 以下是增加字体的颜色
        SpannableString spannableString = new SpannableString(string);
        // Each title is found with indexOf and spanned only when found at a positive index. The
        // span covers the title's length, which is 12 characters for each literal title below, so
        // pos2 + 12 ends right after 《用户个人信息保护政策》.
        String url = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        int pos = string.indexOf(url);
        if (pos > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos, url.length() + pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pos2 = string.indexOf("《用户个人信息保护政策》");
        if (pos2 > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos2, pos2 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pos3 = string.indexOf("《儿童个人信息保护规则》");
        if (pos3 > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos3, pos3 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Exposure event for the overlay, sent before the user acts.
        XrsBury.showBury4id("show_01_18_003", "");

        tv_message.setText(spannableString);
        tv_message.setMovementMethod(LinkMovementClickMethod.getInstance());
        tv_message.setHighlightColor(Color.parseColor("#ffffff"));

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rl_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing here stores xes_app_privacy_look_up and opens HTTP logging, but does
                // not write sp_has_privacy_show_click_2. That value 2 is written only when an age
                // dialog is confirmed, so leaving at the age step brings the overlay back on the
                // next launch.
                mShareDataManager.put("xes_app_privacy_look_up", 2, 2, true);
                AppConfig.privacyOk = true;
                TaskDispatcher.TaskDispatcherHolder.INSTANCE.start();
                initUmeng();
                AppMonitor.getInstance().setXLogHttpLogOpen(AppConfig.privacyOk);
                UnifyLog.setOpenHttp(AppConfig.privacyOk);
                showYoungDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // When consent is already confirmed, HTTP logging is opened and the age dialog is shown
        // right away, before any button is tapped.
        if (XesPrivacyUtils.hasConfirmedPrivacy()) {
            //有用户协议才处理后面的
            AppConfig.privacyOk = true;
            AppMonitor.getInstance().setXLogHttpLogOpen(AppConfig.privacyOk);
            UnifyLog.setOpenHttp(AppConfig.privacyOk);
            showYoungDialog();
        }
    }

    /**
     * Shows the second privacy alert wired to listener, whose cancel finishes the activity.
     */
    private void showSecondView() {
        PrivacySecondAlertDialog privacySecondAlertDialog = new PrivacySecondAlertDialog(mContext, BaseApplication.getInstance(), false);
        privacySecondAlertDialog.setonDialogClickListener(listener);
        privacySecondAlertDialog.showDialog();
    }

    /**
     * Cancel closes the launch screen; confirm does nothing.
     */
    public PrivacyDialogClickListener listener = new PrivacyDialogClickListener() {
        @Override
        public void onCancel(int flag) {
            LaunchActivity.this.finish();
        }

        @Override
        public void onConfirm(int flag) {
        }
    };

    /**
     * First age dialog with flag 0. youngerListener reads the flag back to decide what a cancel
     * means.
     */
    private void showYoungDialog() {
        XrsBury.showBury4id("show_01_18_004", "");
        PrivacyYoungerAlertDialog privacyYoungerAlertDialog = new PrivacyYoungerAlertDialog(this, ContextManager.getApplication(), false, mShareDataManager);
        privacyYoungerAlertDialog.setFlag(0);
        privacyYoungerAlertDialog.setListener(youngerListener);
        privacyYoungerAlertDialog.showDialog();
    }

    /**
     * Second age dialog with flag 1, shown after the first one is cancelled; cancelling this one
     * ends the launch.
     */
    private void showYoungDialogSecond() {
        PrivacyYoungerAlertDialog privacyYoungerAlertDialog = new PrivacyYoungerAlertDialog(this, ContextManager.getApplication(), false, mShareDataManager);
        privacyYoungerAlertDialog.setFlag(1);
        privacyYoungerAlertDialog.setListener(youngerListener);
        privacyYoungerAlertDialog.showDialog();
    }

    /**
     * Cancelling the first age dialog (flag 0) shows the second (flag 1), and cancelling the
     * second finishes the activity. Confirming either one runs the same consent path.
     */
    public PrivacyDialogClickListener youngerListener = new PrivacyDialogClickListener() {
        @Override
        public void onCancel(int flag) {
            if (flag == 0) {
                showYoungDialogSecond();
            } else {
                LaunchActivity.this.finish();
            }
        }

        // Stores consent as 2, the value onCreate checks to skip the overlay next time. It also
        // records consent for UmsAgent and the Tinker privacy state, reports the privacy version,
        // and only then starts the deferred initialisation.
        @Override
        public void onConfirm(int flag) {
            //同意隐私政策
            mShareDataManager.put("sp_has_privacy_show_click_2", 2, 2);
            //隐私允许使用
            UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK,true);
            ShareUserPrivacyStateUtils.setPrivacyState(mBaseApplication.getApplication(), "privacy_state", true);


            try {
                JSONObject data = new JSONObject();
                data.put("vernum", AppBaseInfo.getPrivacyVer() + "");
                XrsBury.clickBury4id("click_01_18_001", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //弹框点击完成之后才开始初始化操作
            initPrivacyData();
        }
    };

    /**
     * URLSpan with an empty URL whose click runs the given listener and whose text is drawn in the
     * given color without underline.
     */
    class CustomSpan extends URLSpan {
        private Context context;
        private int color;
        private View.OnClickListener mOnClickListener;

        public CustomSpan(Context context, View.OnClickListener l, int color) {
            super("");
            this.context = context;
            this.color = color;
            mOnClickListener = l;
        }

        @Override
        public void onClick(View widget) {
            if (null != mOnClickListener) {
                mOnClickListener.onClick(widget);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Created on the first tour dialog and reused afterward; its text and listeners are set again
     * on every show.
     */
    ConfirmAlertDialog verifyAlertDialog = null;


    /**
     * Shown when the user declines consent, with the same three clickable titles over
     * XES_PRIVACY_TOUR_MESSAGE. "返回" only dismisses the dialog. "仍不同意" dismisses it and starts
     * HomeV3Activity, and this activity is not finished.
     */
    private void showTourDialog() {

        if (verifyAlertDialog == null) {
            verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
        }
        SpannableString spannableString = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);
        String url = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        int pos = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(url);
        if (pos > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos, url.length() + pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pos2 = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《用户个人信息保护政策》");
        if (pos2 > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos2, pos2 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pos3 = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《儿童个人信息保护规则》");
        if (pos3 > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), pos3, pos3 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        verifyAlertDialog.setHighlightColor(Color.parseColor("#ffffff"));
        verifyAlertDialog.initInfo("温馨提示", spannableString);
        verifyAlertDialog.setVerifyShowText("返回");
        verifyAlertDialog.setCancelShowText("仍不同意");
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vernum", AppBaseInfo.getPrivacyVer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyAlertDialog.cancelDialog();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vernum", AppBaseInfo.getPrivacyVer() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(view.getContext(), HomeV3Activity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verifyAlertDialog.showDialog();
    }

    /**
     * Skips the request while the stored tab_switch is 0, where the default is 1. On success it
     * stores the response's switch value, or 1 when that value is missing or unreadable. A reply
     * with switch 0 stores 0, and every later call returns here without a request, since nothing
     * in this activity writes it back.
     */
    private void fetchTabConfig() {
        int switchOff = ShareDataManager.getInstance().getInt("tab_switch", 1, 2);
        if (switchOff == 0) {
            return;
        }
        AppHttpManager mAppHttpManager = new AppHttpManager(getApplicationContext());
        try {
            mAppHttpManager.fetchTabConfig(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    JSONObject response = (JSONObject) responseEntity.getJsonObject();
                    int switchOff = 1;
                    try {
                        switchOff = response.getInt("switch");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ShareDataManager.getInstance().put("tab_switch", switchOff, 2);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
