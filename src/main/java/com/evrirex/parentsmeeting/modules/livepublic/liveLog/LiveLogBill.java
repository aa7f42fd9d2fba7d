/*
 * Builds live diagnostic reports and sends each one to three places: a debug log, UnifyLog through
 * LiveLog, and LiveMonitorSender. A lazily created singleton offers triggers for app start, live
 * start, ANR and stuck events. Each trigger builds a LiveLogEntity on the shared executor from
 * static state: priData, which setLiveId fills, the cached user info, the network type, and pings
 * of every domain in the remote config. The report methods do nothing until initLiveLog has set
 * mLiveRemoteConfigInfo. Report tasks lock on the class object because they all change the one
 * static priData.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import android.content.Context;

import com.google.gson.Gson;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.LiveRemoteConfigInfo;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.NetUtil;
import com.evrirex.common.logerhelper.network.PingInfo;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;

public class LiveLogBill {
    /**
     * Counts ANR triggers since the last ANR report; livebaseLog compares it with
     * liveANRLogPuhNum.
     */
    private int anrCount;
    static String url;
    /**
     * Shared by every report and by LiveLog.defaultLog. Its ping and dnsInfo maps keep entries
     * from earlier runs, and a domain pinged again overwrites its old value.
     */
    static PriData priData = new PriData();

    /**
     * True from the moment a base report is queued until its task ends. While it is true,
     * livebaseLog drops new triggers without counting them. It is volatile because the pool thread
     * clears it.
     */
    private volatile boolean isRunning;


    /**
     * instance
     */
    private static LiveLogBill mInstance;
    private Gson mGson;

    /**
     * Stays null until initLiveLog runs, and both report paths return early while it is null.
     */
    public static LiveRemoteConfigInfo mLiveRemoteConfigInfo;
    /**
     * Context
     */
    public Context context;
    private Thread thread = new Thread();
    private static final String LOG_LIVE_LOG_NAME = "log_live_apm_v1";
    private static final String LOG_LIVE_BUSI_LOG_NAME = "log_live_busi_v1";
    /**
     * Cached after the first lookup that returns a user; a null result is looked up again on the
     * next report.
     */
    static MyUserInfoEntity myUserInfoEntity;


    private LiveLogBill(Context context) {
        this.context = context;
        isRunning = false;
        mGson = new Gson();
    }

    /**
     * Double-checked lazy creation using the application context held by
     * EvriRexRunningEnvironment.
     */
    public static LiveLogBill getInstance() {
        if (mInstance == null) {
            synchronized (LiveLogBill.class) {
                if (mInstance == null) {
                    mInstance = new LiveLogBill(EvriRexRunningEnvironment.sAppContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing instance and ignore it.
     */
    public static LiveLogBill getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LiveLogBill.class) {
                if (mInstance == null) {
                    mInstance = new LiveLogBill(context);
                }
            }
        }
        return mInstance;
    }

    public void startLog() {
    }

    public void stopLog() {
    }

    public void setCurrUrl(String url) {
        LiveLogBill.url = url;
    }

    /**
     * The id goes into the shared priData, so it appears in every later report and in
     * LiveLog.defaultLog.
     */
    public void setLiveId(String liveid) {
        if (priData != null) {
            priData.liveId = liveid;
        }
    }


    public void initLiveLog() {

        mLiveRemoteConfigInfo = new LiveRemoteConfigInfo();

    }


    /**
     * 打开app时候的日志
     */
    public void openAppLiveLog() {

        livebaseLog(1);
    }

    /**
     * 直播开启时打印的完整日志
     */
    public void openLiveLog() {
        livebaseLog(2);
    }

    /**
     * Throttled by the ANR counter in livebaseLog.
     */
    public void liveANRLog() {
        livebaseLog(3);
    }

    /**
     * 卡顿日志
     */
    public void sendStuckLog() {
        // Unlike livebaseLog, this path ignores liveANRLogTag and isRunning, so stuck reports are
        // never throttled or dropped.
        if (mLiveRemoteConfigInfo == null) {
            return;
        }

        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LiveLogBill.class) {
                LiveLogEntity entity = new LiveLogEntity();
                int Pri = 3;
                entity.pri = Pri;
                priData.processId = android.os.Process.myPid();
                // The reason is the level as text, here "3".
                priData.reason = "" + Pri;
                if (myUserInfoEntity == null) {
                    myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                }
                if (myUserInfoEntity != null) {
                    entity.psId = myUserInfoEntity.getPsimId();
                }
                // net is 5 on wifi and 9 for any other network type.
                if ("wifi".equals(DeviceInfo.getNetworkTypeWIFI2G3G())) {
                    entity.net = 5;
                } else {
                    entity.net = 9;
                }
                final List<String> liveRemoteDomainConfigInfo = mLiveRemoteConfigInfo.liveRemoteDomainConfigInfo;
                if (!XesEmptyUtils.isEmpty(liveRemoteDomainConfigInfo)) {
                    for (int i = 0; i < liveRemoteDomainConfigInfo.size(); i++) {
                        // Pings run one after another on the pool thread, so the report is not
                        // sent until every domain has answered.
                        PingInfo pingInfo = NetUtil.ping(liveRemoteDomainConfigInfo.get(i));
                        priData.ping.put(liveRemoteDomainConfigInfo.get(i), pingInfo);
                        priData.dnsInfo.put(liveRemoteDomainConfigInfo.get(i), pingInfo.ip);
                    }
                }
                entity.pridata = priData;
                final String s = mGson.toJson(entity);
                LiveMonitorDebug.dLog(s);
                LiveLog.log(entity);
                LiveMonitorSender.send(s);
                }
            }
        });
    }

    /**
     * 日志类型 1 app启动日志 2直播开启日志（均按级别2上报） 3 ANR日志（级别3）
     *
     * @param Pri
     */
    private synchronized void livebaseLog(final int Pri) {
        // Reporting is on only when liveANRLogTag is 0 and no base report is in flight.
        if (mLiveRemoteConfigInfo != null && mLiveRemoteConfigInfo.liveANRLogTag == 0 && !isRunning) {
            if (Pri == 3) {
                anrCount++;
                // With liveANRLogPuhNum at 3, the first two ANRs return with counts 1 and 2; the
                // third reaches 3, resets the count and sends. A value of 1 or less sends every
                // ANR.
                if (anrCount < mLiveRemoteConfigInfo.liveANRLogPuhNum) {
                    return;
                }
                anrCount = 0;
            }

            // Set here, under the instance lock and before the task is queued, so a second call
            // made before the task starts is dropped.
            isRunning = true;
            ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the class, not the instance, so this task runs one at a time with
                    // sendStuckLog, which writes the same static priData.
                    synchronized (LiveLogBill.class) {
                    LiveLogEntity entity = new LiveLogEntity();
                    // App start (1) and live start (2) both report level 2, while reason below
                    // keeps the original type, for example "1".
                    if (Pri == 1 || Pri == 2) {
                        entity.pri = 2;
                    } else {
                        entity.pri = Pri;
                    }
                    priData.processId = android.os.Process.myPid();
                    priData.reason = "" + Pri;
                    if (myUserInfoEntity == null) {
                        myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                    }
                    if (myUserInfoEntity != null) {
                        entity.psId = myUserInfoEntity.getPsimId();
                    }
                    if ("wifi".equals(DeviceInfo.getNetworkTypeWIFI2G3G())) {
                        entity.net = 5;
                    } else {
                        entity.net = 9;
                    }
                    List<String> liveRemoteDomainConfigInfo = mLiveRemoteConfigInfo.liveRemoteDomainConfigInfo;
                    if (!XesEmptyUtils.isEmpty(liveRemoteDomainConfigInfo)) {
                        for (int i = 0; i < liveRemoteDomainConfigInfo.size(); i++) {
                            PingInfo pingInfo = NetUtil.ping(liveRemoteDomainConfigInfo.get(i));
                            priData.ping.put(liveRemoteDomainConfigInfo.get(i), pingInfo);
                            priData.dnsInfo.put(liveRemoteDomainConfigInfo.get(i), pingInfo.ip);
                        }
                    }
                    entity.pridata = priData;

                    String s = mGson.toJson(entity);
                    LiveMonitorDebug.dLog(s);
                    LiveLog.log(entity);
                    LiveMonitorSender.send(s);
                    // Cleared only at the end of the task, after which the next trigger can queue
                    // a new report.
                    isRunning = false;
                    }
                }
            });
        }
    }


}
