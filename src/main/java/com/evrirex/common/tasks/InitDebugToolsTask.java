/*
 * Registers developer-panel entries with AsProfilerManager as a launch task, but only when
 * AppConfig.isPulish is false. run calls initAsProfiler, which first initialises the manager and
 * may start a background fetch that stores a switch list in ShareDataManager. It then adds panel
 * cells, each with an icon, a label and a tap action, plus named CommonRegister handlers, a
 * user-info provider and a network configuration. Two of the cells flip stored booleans and call
 * relaunchApp. relaunchApp waits one second, starts the launch activity in a fresh task, and kills
 * the app's processes.
 */
package com.evrirex.common.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AbsAsProfilerCell;
import com.evrirex.lib.xesdebug.asprofiler.no.op.ActivityStackHelper;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;
import com.evrirex.lib.xesdebug.asprofiler.no.op.CommonRegister;
import com.evrirex.lib.xesdebug.asprofiler.no.op.RegisterNet;
import com.evrirex.lib.xesdebug.asprofiler.no.op.RegisterUser;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.base.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class InitDebugToolsTask extends Task {

    /**
     * Both static fields are overwritten by the file-management cell's hit, so the change is seen
     * by every instance of this task; staa is logged right after being set to 2.
     */
    private static String sta = "我是静态的";
    private static int staa = 1;

    @Override
    public void run() {
        initAsProfiler();
    }

    private void initAsProfiler() {
        // In a published build the whole body is skipped, so none of the cells, registers or
        // network settings below are added.
        if (!AppConfig.isPulish) {
            // init receives the task's context and runs before every other call on the same
            // AsProfilerManager singleton.
            AsProfilerManager.getInstance().init(mContext);
            if (AsProfilerManager.getInstance().isDebugLogin()) {
                // The request is enqueued asynchronously, so initAsProfiler does not wait for it,
                // and the callbacks run off the main thread.
                OkHttpClientHelper.getOkHttpClient().newCall(new Request.Builder().url(HTTPS_SWITCH_URL).build()).enqueue(new Callback() {
                    // Failures are ignored. Any value already stored under debug_env_dev_ip stays
                    // as it was.
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                String string = response.body().string();
                                // The whole response body is stored as text under
                                // debug_env_dev_ip, with the same mode argument 2 used by every
                                // ShareDataManager call in this file.
                                ShareDataManager.getInstance().put("debug_env_dev_ip", string, 2);
                            }
                        } finally {
                            // Closing in finally releases the response even when the body is null
                            // or reading it throws.
                            response.close();
                        }
                    }

                });
            }

            // This cell opens a download test screen and refers to that screen only by class name.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {

                @Override
                public int getDrawableResId() {
                    return R.drawable.ic_download_red_back;
                }

                @Override
                public void hit(View view, Context context) {
                    try {
                        // The class and its static openDownloadTestActivity(Context) method are
                        // looked up at tap time. If either is missing, the exception is printed
                        // and nothing opens.
                        Class<?> xesForResultManagerClazz = Class.forName("com.evrirex.parentsmeeting.taldownload.test.DownloadTestActivity");
                        Method method = xesForResultManagerClazz.getMethod("openDownloadTestActivity", Context.class);
                        // The receiver is null because the method is invoked as a static method.
                        method.invoke(null, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public String getText() {
                    return "TAL下载";
                }
            });

            // This cell logs the memory-use percentage and then starts a batch of four downloads.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {

                @Override
                public int getDrawableResId() {
                    return R.drawable.ic_file;
                }

                @Override
                public void hit(View view, Context context) {
                    XesToastUtils.showToast("我是文件管理");

                    sta = "wobianle ";
                    staa = 2;
                    XesLog.e("文件管理 " + staa);
                    XesLog.e("currentMemory" + MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent());
                    // Four destination paths are resolved for the .zip names. The fifth call's
                    // result is discarded.
                    String path = DownloadFiler.getBackDownloads("99831.zip");
                    String path2 = DownloadFiler.getBackDownloads("99832.zip");
                    String path3 = DownloadFiler.getBackDownloads("99833.zip");
                    String path4 = DownloadFiler.getBackDownloads("99834.zip");
                    DownloadFiler.getBackDownloads("99835");


                    // All four entities share one source URL and differ only in destination path.
                    // The empty string and 1L are passed to TaskEntity unchanged.
                    List<TaskEntity> taskEntities = new ArrayList<>(10);
                    taskEntities.add(new TaskEntity("https://static-test.example/test-history-binary-messages/998314.zip", "",
                            1L, path));
                    taskEntities.add(new TaskEntity("https://static-test.example/test-history-binary-messages/998314.zip", "",
                            1L, path2));
                    taskEntities.add(new TaskEntity("https://static-test.example/test-history-binary-messages/998314.zip", "",
                            1L, path3));
                    taskEntities.add(new TaskEntity("https://static-test.example/test-history-binary-messages/998314.zip", "",
                            1L, path4));


                    // The batch uses the task's mContext rather than the tapped context. The
                    // observer only logs progress, success and failure.
                    DownloadHelper.getInstance(mContext).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                        @Override
                        public void onPercent(int percent, long reveived, long fileSize) {
                            XesLog.e("percent = " + percent + " received = " + reveived + " filesize = " + fileSize);
                        }

                        @Override
                        public void onSuccess() {
                            XesLog.e("downloadsuccess");
                        }

                        @Override
                        public void onFailure() {
                            XesLog.e("downloadfailed");
                        }
                    });

                }

                @Override
                public String getText() {
                    return "文件管理";
                }
            });
            // The uploadLog register turns on UnifyLog debug mode and shows a toast on every call;
            // its data argument is ignored.
            AsProfilerManager.getInstance().putCommonRegister(new CommonRegister() {
                @Override
                public void call(String data) {
                    UnifyLog.setIsDebug(true);
                    XesToastUtils.showToast("已开启实时上报日志");
                }

                @Override
                public String getRegisterName() {
                    return "uploadLog";
                }
            });
            // Supplies label-to-value pairs for the panel's user view. When UserBll has no user
            // entity, an empty map is returned, never null.
            AsProfilerManager.getInstance().configUser(new RegisterUser() {
                @Override
                public Map<String, String> getData() {
                    Map<String, String> map = new HashMap<>();
                    MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                    if (myUserInfoEntity != null) {
                        map.put("用户ID", myUserInfoEntity.getStuId());
                        map.put("手机号", myUserInfoEntity.getMobile());
                        map.put("用户名", myUserInfoEntity.getUserName());
                        map.put("昵  称", myUserInfoEntity.getNickName());
                        map.put("TOKEN", myUserInfoEntity.getTalToken());
                        // The grade entry joins name and code with " , ", so a name G with code 3
                        // becomes "G , 3".
                        map.put("年  级", myUserInfoEntity.getGradeName() + " , " + myUserInfoEntity.getGradeCode());
                        map.put("省  份", myUserInfoEntity.getCityName());
                        return map;
                    } else {
                        return map;
                    }
                }
            });
            // The H5 register opens strings that start with http in the /module/Browser module,
            // placed in the bundle under url. Any other value, null included, is passed to
            // StartPath.start.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String data) {
                    if (data != null && data.startsWith("http")) {
                        // The activity on top of ActivityStackHelper's stack is preferred. If peek
                        // returns null, the task's mContext is used instead.
                        Context context = ActivityStackHelper.getInstance().peek();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", data);
                        EvriRexRouter.startModule(context == null ? mContext : context, "/module/Browser", bundle);
                    } else {
                        // This branch passes peek's result straight through, without the mContext
                        // fallback used above.
                        StartPath.start(ActivityStackHelper.getInstance().peek(), data);
                    }
                }

                @Override
                public String getRegisterName() {
                    return "H5";
                }
            });
            // whiteHosts mixes AppConfig host constants with fixed base addresses, and
            // commonParams lists request parameter names. Both lists are built anew on each call.
            AsProfilerManager.getInstance().configNet(new RegisterNet() {

                @Override
                public List<String> whiteHosts() {
                    List<String> hosts = new LinkedList<>();
                    hosts.add(AppConfig.HOST_TEACHER);
                    hosts.add(AppConfig.HOST_DIANDU_LOGIN);
                    hosts.add("https://trade.example");
                    hosts.add(AppConfig.HOST_MALL);
                    hosts.add(AppConfig.HOST_MAIN_STANDARD);
                    hosts.add("http://appcenter.example");
                    hosts.add("http://home.example");
                    hosts.add("https://learningreport.example");
                    hosts.add("https://qec-learningreport.example");
                    hosts.add(AppConfig.HOST_STUDY_CENTER);
                    hosts.add("https://qec-i.example");
                    hosts.add("https://qec-quize.example");
                    hosts.add("https://teacherlive.example");
                    hosts.add("https://qec-teacherlive.example");
                    hosts.add("https://teacherpanel.example");
                    hosts.add("https://qec-teacherpanel.example");
                    hosts.add(AppConfig.HOST_BIG_LIVE);
                    hosts.add("https://qec-studentlive.example");
                    hosts.add("http://www.partner.example");
                    hosts.add(AppConfig.HOST_ACCOUNT);
                    hosts.add("http://www.partner.example");
                    return hosts;
                }

                @Override
                public List<String> commonParams() {
                    List<String> params = new ArrayList<>();
                    params.add("logid");
                    params.add("requesttime");
                    params.add("datalogid");
                    params.add("device_token");
                    params.add("bcc_talaccsdkstoken");
                    params.add("identifierForClient");
                    params.add("device");
                    params.add("appVersionNumber");
                    params.add("appVersion");
                    params.add("systemVersion");
                    params.add("systemName");
                    params.add("deviceModel");
                    params.add("appChannel");
                    params.add("enstuId");
                    params.add("pageid");
                    return params;
                }
            });
            // EnvPro and the EnvDev register below behave the same: they call loginOut(0) and
            // ignore data.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String data) {
                    AppBll.getInstance().loginOut(0);
                }

                @Override
                public String getRegisterName() {
                    return "EnvPro";
                }
            });
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String data) {
                    AppBll.getInstance().loginOut(0);
                }

                @Override
                public String getRegisterName() {
                    return "EnvDev";
                }
            });
            // TEST ENV stores the raw data string, which may be null, in the static
            // BaseHttpBusiness.DEBUG_ENV_ID.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String data) {
                    BaseHttpBusiness.DEBUG_ENV_ID = data;
                }

                @Override
                public String getRegisterName() {
                    return "TEST ENV";
                }
            });
            // Seek-bar toggle cell. Its label follows the stored debug_seek_bar_lock flag, which
            // reads as true when it has never been set.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                // The instance is fetched once when the cell is created and is shared by getText
                // and hit.
                ShareDataManager mShareDataManager = ShareDataManager.getInstance();

                @Override
                public String getText() {
                    if (mShareDataManager.getBoolean("debug_seek_bar_lock", true, 2)) {
                        return "已恢复进度条";
                    } else {
                        return "已解锁进度条";
                    }
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.icon_common_monitor_two;
                }

                @Override
                public void hit(View view, Context context) {
                    // hit reads with the same default as getText. On a fresh install the first tap
                    // therefore stores false, and relaunchApp then restarts the app.
                    boolean unLock = mShareDataManager.getBoolean("debug_seek_bar_lock", true, 2);
                    mShareDataManager.put("debug_seek_bar_lock", !unLock, 2);
                    XesToastUtils.showToast("修改成功，将重启APP");
                    relaunchApp(context);
                }
            });
            // Pad toggle cell. It follows the seek-bar pattern on debug_force_pad, but the default
            // is false, so the first tap stores true.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                ShareDataManager mShareDataManager = ShareDataManager.getInstance();

                @Override
                public String getText() {
                    if (mShareDataManager.getBoolean("debug_force_pad", false, 2)) {
                        return "已强制Pad";
                    } else {
                        return "已解锁Pad";
                    }
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.icon_common_monitor_one;
                }

                @Override
                public void hit(View view, Context context) {
                    boolean forcePad = mShareDataManager.getBoolean("debug_force_pad", false, 2);
                    mShareDataManager.put("debug_force_pad", !forcePad, 2);
                    XesToastUtils.showToast("修改成功，将重启APP");
                    relaunchApp(context);
                }
            });
            // This cell routes to /contentcenter/teacherWonderful using the context passed to hit.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                ShareDataManager mShareDataManager = ShareDataManager.getInstance();

                @Override
                public int getDrawableResId() {
                    return R.drawable.icon_common_monitor_one;
                }

                @Override
                public void hit(View view, Context context) {
                    EvriRexRouter.startModule(context, "/contentcenter/teacherWonderful");
                }

                @Override
                public String getText() {
                    return "教师风采";
                }
            });
        }
    }


    /**
     * 通过反射切换 talsdk 的 debug 与日志配置
     */
    private void changeTalSdkConfig(boolean debug) {
        // Finds TalAccSdk's declared setConfig method and calls it on the singleton instance.
        // setAccessible lets a non-public method be reached.
        try {
            Method setConfig = TalAccSdk.class.getDeclaredMethod("setConfig", new Class[]{TalAccSdkConfig.class});
            setConfig.setAccessible(true);
            // A new config sets both debug and log to the given flag, so true turns both on and
            // false turns both off.
            setConfig.invoke(TalAccSdk.getInstance(), new TalAccSdkConfig().setDebug(debug).setLog(debug));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Only the three reflection exceptions are caught and printed; the SDK config is then
            // left as it was.
            e.printStackTrace();
        }
    }

    /**
     * 重启APP
     *
     * @param context
     */
    public void relaunchApp(final Context context) {
        // new Handler() binds to the calling thread's Looper, so the caller needs a thread that
        // has one. The restart runs 1000 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取启动的intent通过包名
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // If the package has no launch intent, nothing happens and the process keeps
                // running.
                if (intent != null) {
                    // 设置要启动的flag，也即是clear之前的task
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // 重新启动应用
                    context.startActivity(intent);
                    //杀死整个进程
                    killAllProcess(context);
                    System.exit(0);
                }
            }
        }, 1000);
    }

    //杀死整个进程
    public void killAllProcess(Context context) {
        // Kills every running process reported for the app except the current one, then kills the
        // current process last, so the loop over the others can finish first.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }

        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean runOnMainThread() {
        // Runs on the main thread. Because onlyInMainProcess returns false, the task also runs in
        // secondary processes.
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    /**
     * Source of the switch list that initAsProfiler fetches when isDebugLogin is true.
     */
    public static final String HTTPS_SWITCH_URL = "https://client-files.example/static/mxtest-dnslist-switch";


}
