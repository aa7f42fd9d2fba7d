/*
 * An Application delegate that takes Tinker start parameters and drives app startup. Its
 * constructor copies build constants into the static SDKInfo, AppSDkInfo and AppConfig holders.
 * onCreate gives non-default processes their own WebView data directory, starts launch monitoring
 * and returns early in the push process. It then queues the launch tasks on the TaskDispatcher,
 * runs four prerequisite tasks directly, and starts the dispatcher only once the user has
 * confirmed privacy. Two @Subscribe methods report EventBus subscriber exceptions to Bugly and
 * forward login actions to activityLife.
 */
package com.evrirex.parentsmeeting;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.garrora.speechonline.offline.TalAssessClientInitTask;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.tasks.InitAppBllTask;
import com.evrirex.common.tasks.InitDataBaseTask;
import com.evrirex.common.tasks.InitDebugToolsTask;
import com.evrirex.common.tasks.InitDeviceinfoTask;
import com.evrirex.common.tasks.InitDownLoadModuleTask;
import com.evrirex.common.tasks.InitEventBusTask;
import com.evrirex.common.tasks.InitEyeProtectTask;
import com.evrirex.common.tasks.InitHttpDnsTask;
import com.evrirex.common.tasks.InitLottieTask;
import com.evrirex.common.tasks.InitMMkvTask;
import com.evrirex.common.tasks.InitMonitorTask;
import com.evrirex.common.tasks.InitRomCheckTask;
import com.evrirex.common.tasks.InitSentryTask;
import com.evrirex.common.tasks.InitShareTask;
import com.evrirex.common.tasks.InitTalDownTask;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.tasks.InitUnifylogTask;
import com.evrirex.common.tasks.InitUserInfoTask;
import com.evrirex.common.tasks.InitX5WebViewTask;
import com.evrirex.common.tasks.InitXesLogTask;
import com.evrirex.common.tasks.InitXrsCrashReportTask;
import com.evrirex.common.tasks.InitXrsRouterTask;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.InitXutilsTask;
import com.evrirex.common.tasks.RewardTask;
import com.evrirex.common.tasks.XLogTask;
import com.evrirex.common.tasks.XPerformanceTask;
import com.evrirex.common.util.MonitorTrackHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.LaunchTasks.InitAppOpenBusiTask;
import com.evrirex.parentsmeeting.LaunchTasks.UploadCrashLogTask;
import com.evrirex.parentsmeeting.LaunchTasks.WrapperPullLogTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

public class XesApplicationLike extends BaseApplication {

    /**
     * The constructor runs before onCreate, so every static value copied here is already set when
     * the tasks below are built and run.
     */
    public XesApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        SDKInfo.isDebug = BuildConfig.DEBUG;
        SDKInfo.businessLineId = BuildConfig.bl_id;
        SDKInfo.productLine = BuildConfig.business_pl_id;
        SDKInfo.appName = BuildConfig.appname;
        SDKInfo.HUATUO_KIBANA_BUSINESS_TYPE = BuildConfig.huatuo_kibana_business_type;
        // The WeChat and QQ app ids come from string resources of the passed-in Application rather
        // than from BuildConfig.
        AppSDkInfo.wxAppId = application.getString(R.string.wx_app_id);
        AppSDkInfo.qqAppId = application.getString(R.string.qq_app_id);
        AppConfig.APK_TYPE = BuildConfig.apkType;
        AppConfig.DEBUG = BuildConfig.DEBUG;
        AppConfig.APPLICATION_ID = BuildConfig.APPLICATION_ID;
        AppConfig.APP_NO_UPDATE = BuildConfig.APP_NO_UPDATE;
        AppConfig.APP_SUB_VERSION_CODE = BuildConfig.XES_SUB_VERSION_CODE;
        AppConfig.isPulish = BuildConfig.isPulish;
        // Unlike the neighbouring flags, isTestOn is set to a fixed true rather than read from
        // BuildConfig.
        AppConfig.isTestOn = true;
        AppConfig.buildTime = BuildConfig.buildTime;
        AppConfig.PLATFORM = BuildConfig.PLATFORM;
        AppConfig.TINKER_ID = BuildConfig.TINKER_ID;

        // Both logging switches follow DEBUG. BuildConfig parses "false" for DEBUG, so both are
        // off in this build.
        Loger.setDebug(BuildConfig.DEBUG);
        LoggerConfig.setEnable(BuildConfig.DEBUG);
    }

    /**
     * The shared pools are set up with the main-process flag, so other processes can be sized
     * differently. This runs before any task is dispatched.
     */
    private void initThreadPool() {
        //设置线程池核心线程数
        ThreadPoolExecutorUtil.init(BaseApplication.getContext(), isMainProcess(BaseApplication.getContext()));
        try {
            // 设置allowCoreThreadTimeout后，核心线程也会超时退出
            ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
        }catch (Throwable e){

        }
    }

    private void webViewInit() {
        // WebView.setDataDirectorySuffix exists from API 28 on. Android does not let two processes
        // share one WebView data directory, and the suffix must be set before any WebView is
        // created, which is why this runs first in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(getApplication());
            if (!getApplication().getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Matches this process's pid against the running app processes. Returns null for a null
     * context or when no entry matches.
     */
    private String getProcessName(Context context) {//按当前应用pid查找进程名
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        // The timer starts before super.onCreate so that the base class setup is included in the
        // "onCreate start" measurement.
        LaunchTimer.startRecord();
        webViewInit();
        XesMonitor.startMonitor("common", new XesMonitorConfig().addLaunch());
        super.onCreate();
        // The push process only marks itself created. No launch task is queued or run there.
        if (isPushProcess) {
            create = true;
            return;
        } else {
            create = true;
        }
        LaunchTimer.endRecord("XesApplication onCreate start");

        TaskDispatcher.init(getApplication());
        // Logs the monitor app id for diagnostics; it has no effect on startup.
        Log.d("XesApplication_config", AppBaseInfo.getMonitorAppIdId());
        initThreadPool();

        TaskDispatcher taskDispatcher = TaskDispatcher.TaskDispatcherHolder.INSTANCE;

        // These four tasks are kept in locals because each is both added to the dispatcher and run
        // directly below.
        final InitMMkvTask initMMkvTask = new InitMMkvTask();

        final InitEvriRexRunningTask initEvriRexRunningTask = new InitEvriRexRunningTask();

        final InitUserInfoTask initUserInfoTask = new InitUserInfoTask();

        final InitEyeProtectTask initEyeProtectTask = new InitEyeProtectTask();
        // The tasks state their own prerequisites through dependsOn, as the LaunchTasks classes
        // do; the order of this chain alone does not express them.
        taskDispatcher
                .addTask(new InitHttpDnsTask())
                .addTask(new InitLottieTask())
                .addTask(new InitMonitorTask())
                .addTask(new InitXrsRouterTask())
                .addTask(initEvriRexRunningTask)
                .addTask(new InitXutilsTask())
                .addTask(initUserInfoTask)
                .addTask(new InitAppBllTask())
                .addTask(new InitDeviceinfoTask())
                .addTask(new InitEventBusTask(this))
                .addTask(new InitTallaccSdkTask(false))
                .addTask(new InitTalDownTask())
                .addTask(new InitDebugToolsTask())
                .addTask(new InitDownLoadModuleTask())
                .addTask(new InitX5WebViewTask())
                .addTask(new InitXrsCrashReportTask())
                .addTask(new InitSentryTask())
                .addTask(new InitAppOpenBusiTask())
                .addTask(new UploadCrashLogTask())
                .addTask(new InitDataBaseTask())
                .addTask(new InitXesLogTask())
                .addTask(initMMkvTask)
                .addTask(new InitUnifylogTask())
                .addTask(new InitShareTask())
                .addTask(initEyeProtectTask)
                .addTask(new InitRomCheckTask())
                .addTask(new WrapperPullLogTask())
                .addTask(new TalAssessClientInitTask())
                .addTask(new RewardTask())
                .addTask(new XPerformanceTask(BaseApplication.mApplication))
                .addTask(new InitMonitorTask.XTraceCheckTask(BaseApplication.mApplication, MonitorTrackHelper.Lazy.INSTANCE.getMonitorInfo()))
                .addTask(new XLogTask(BaseApplication.mApplication))
        ;
        //必要的前置初始化任务
        initMMkvTask.run();
        // These prerequisites run synchronously on this thread whether or not privacy is
        // confirmed. MMKV, running state, user info and eye protection are therefore set up even
        // when the dispatcher never starts.
        initEvriRexRunningTask.run();
        initUserInfoTask.run();
        initEyeProtectTask.run();

        // Until privacy is confirmed, none of the queued tasks are started from here.
        if (XesPrivacyUtils.hasConfirmedPrivacy()) {
            taskDispatcher.start();
        }
        // Only the main process, whose name equals the package name, sends this launch log.
        if (TextUtils.equals(getCurProcessName(getApplication()), getApplication().getPackageName())) {
            UmsAgentManager.systemLog(getApplication(), "tacaccinit", "application_oncreate");
        }
        // The process-start debug log is wrapped so that any failure in it cannot abort onCreate.
        try {
            String processName = getCurProcessName(getApplication());
            UmsAgentManager.umsAgentDebug(getApplication(), LogerTag.DEBUG_APPLICATION, "进程启动，当前进程名=" + processName + "，当前进程号=" + android.os.Process.myPid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LaunchTimer.endRecord("XesApplication onCreate end");
        // AppConfig.DEBUG was copied from BuildConfig.DEBUG in the constructor, so LeakCanary is
        // only attempted in debug builds.
        if (AppConfig.DEBUG) {
            initleakcanary();
        }
    }

    /**
     * Installs LeakCanary through reflection on its internal watcher class, passing this delegate
     * to install(Application). A missing class, an inaccessible member or an argument mismatch is
     * caught and only logged.
     */
    private void initleakcanary() {
        try {
            Class<?> installclass = Class.forName("leakcanary.internal.InternalAppWatcher");
            Constructor<?>[] cons = installclass.getDeclaredConstructors();
            // newInstance is called with no arguments, so this only succeeds when the first
            // declared constructor takes none; otherwise the catch logs the error.
            Constructor<?> con = cons[0];
            Log.d("XesApplication", "InternalAppWatcher:constructor=" + con);
            con.setAccessible(true);
            Object install = con.newInstance();
            Method method = installclass.getDeclaredMethod("install", Application.class);
            Log.d("XesApplication", "InternalAppWatcher:method=" + method);
            method.setAccessible(true);
            method.invoke(install, XesApplicationLike.this);
            Log.d("XesApplication", "InternalAppWatcher:ok");
        } catch (Exception e) {
            Log.d("XesApplication", "InternalAppWatcher:e=" + e);
        }
    }

    /**
     * EventBus posts SubscriberExceptionEvent when another subscriber throws. Despite the method
     * name, POSTING mode runs it on the posting thread, and the report joins the event and
     * subscriber into the exception message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(SubscriberExceptionEvent subscriberExceptionEvent) {
        logger.d("onEventMainThread:SubscriberExceptionEvent=" + subscriberExceptionEvent.causingEvent + ",Subscriber=" + subscriberExceptionEvent.causingSubscriber, subscriberExceptionEvent.throwable);
        CrashReport.postCatchedException(new Exception(subscriberExceptionEvent.causingEvent + "&&" + subscriberExceptionEvent.causingSubscriber, subscriberExceptionEvent.throwable));
    }

    /**
     * Hands the login state and logout type to activityLife together with this process's name, on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LoginActionEvent loginActionEvent) {
        activityLife.onEventMainThread(loginActionEvent.isAlreadyLogin(), loginActionEvent.getLogoutType(), mCurrentProcessName);
    }

}
