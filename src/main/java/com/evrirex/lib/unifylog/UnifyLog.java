/*
 * Writes unified logs. init sets up XsLog's cache paths and registers a flush broadcast, then on a
 * pool thread uploads the previous session's record (main process only), sets inited and replays
 * every write queued before that point. Each write method builds a UnifyLogEntity, usually from a
 * copy of the shared SysLog, stamps the time and a unique id, turns it into JSON and hands it to
 * realWrite. realWrite caps the length, forces a flush in some processes, writes through XsLog
 * with a numeric type and counts the write. send flushes and asks XsLog to upload today's files
 * through sendLogRunnable. init must be called before anything is actually written.
 */
package com.evrirex.lib.unifylog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.frameutils.file.XesCacheUtil;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.xslog.XsLog;
import com.evrirex.xslog.XsLogConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一业务处理类
 */
public class UnifyLog {

    /**
     * Action string used for the flush broadcast. Every process that calls init registers a
     * receiver for it, so one broadcast flushes each of those processes.
     */
    public static String broadFilterFlush = "com.evrirex.unifylog.flush";
    private static String proccessSuffix;//当前进程名的后缀
    /**
     * Shared uploader passed to XsLog.s by send; init sets its temporary directory.
     */
    private static UnifylogSendLogRunnable sendLogRunnable = new UnifylogSendLogRunnable();
    private static SharePrefrenceCache sharePrefrenceCache;
    private static UnifyLogEntity.SysLog syslog;
    /**
     * Volatile so that write methods on any thread see the flag once the init task sets it. It is
     * only set inside the lock on cacheList.
     */
    private static volatile boolean inited = false;
    /**
     * Writes made before init finishes wait here. They are replayed in arrival order and the list
     * is then cleared.
     */
    private static List<Runnable> cacheList = new ArrayList<>();

    static boolean isDebug = false;

    /**
     * Called once per process. Writes are only queued until the pool task below finishes, so
     * calling a write method first is allowed, but without init they stay queued.
     */
    public static void init(final Context context, String curProcessName, final boolean mainProcess) {
        Log.e("UnifyLog","inited:processName :" + curProcessName);
        // The cache path includes the process name, so each process keeps its own cache while all
        // of them share the uploadlog directory.
        String cacheDir = XesCacheUtil.getValidCacheDir();
        //初始化log
        XsLog.init(new XsLogConfig.Builder().setCachePath(cacheDir + "/unifylog/unifycache_" + curProcessName)
                .setMaxQueue(30000).setPath(cacheDir + "/unifylog/uploadlog").setMaxFile(200).build());
        // 关闭控制台
        XsLog.setDebug(false);
        sendLogRunnable.setTmpLogPath(cacheDir + "/unifylog/unifytmp/");

        registBroadcaster(context,mainProcess);
        // The upload and the replay run on the pool so that init returns without waiting for disk
        // or preferences work.
        UnifyLogUtil.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if (mainProcess) {
                    uploadLastSessionRecord();
            }
                // inited is set inside the same lock that queueIfNotInited takes, so a write
                // either lands in the list before the replay or sees inited and writes directly;
                // none is left in the list.
                synchronized (cacheList) {
                inited = true;
                if(cacheList != null && cacheList.size()>0){
                    for (int i = 0; i < cacheList.size(); i++) {
                        cacheList.get(i).run();
                    }
                    cacheList.clear();
                }
                }
        }
        });
    }

    /**
     * Counter shared by every write method that builds an id, so ids within one process differ
     * even when the hash part repeats.
     */
    private static AtomicInteger index = new AtomicInteger(0);

    /**
     * Queues the write while init has not finished. Returns false once inited is set.
     */
    private static boolean queueIfNotInited(Runnable runnable) {
        synchronized (cacheList) {
            if (inited) {
                return false;
            }
            cacheList.add(runnable);
            return true;
        }
    }
    /**
     * 获取当前进程名的后缀
     */
    private static String getProccessSuffix() {
        // Worked out once and then cached. For a process named "a.b.c" the suffix is ".c_",
        // keeping the dot.
        if(TextUtils.isEmpty(proccessSuffix)){
            Context application = ContextManager.getContext();
            String curProcessName = Utils.getCurProcessName(application);
            int i = curProcessName.lastIndexOf(".");
            proccessSuffix = curProcessName.substring(i) + "_";
        }
        return proccessSuffix;
    }

    public static void setIsDebug(boolean isDebug) {
        UnifyLog.isDebug = isDebug;
    }

    /**
     * Changes the caller's entity in place (level, app id, time, id) instead of copying it.
     */
    public static void writeBuryLog(final UnifyLogEntity entity,final boolean now) {
        // inited is checked without the lock first to skip locking after init. queueIfNotInited
        // checks again under the lock; if init finished in between, it returns false and the write
        // goes ahead directly.
        if(!inited){
            if (queueIfNotInited(new Runnable() {
                @Override
                public void run() {
                    writeBuryLog(entity,now);
                }
            })) {
                return;
            }
        }
        updateSysLog(entity);
        entity.sys.loglevel = "business";
        entity.sys.app_id = "1001637";
        // Adds the process suffix and the next counter value to the id. With hash "3fa", suffix
        // ".c_" and counter 7, the id becomes "3fa.c_7".
        entity.sys.loguniId = entity.sys.loguniId + getProccessSuffix() + index.addAndGet(1);
        String log = JsonUtil.toJson(entity);
        realWrite(log, 11,now,true);
    }

    public static void writeLiveBusLog(final int type,final Map<String, String> data,final String appId,final boolean now) {
        try {
            // The caller's map is copied first, so the null filtering below and any queued replay
            // use a private copy. A null map throws here and is only logged.
            final Map<String, String> finalData = new HashMap(data);
            if(!inited){
                if (queueIfNotInited(new Runnable() {
                    @Override
                    public void run() {
                        writeLiveBusLog(type,finalData,appId,now);
                    }
                })) {
                    return;
                }
            }
            UnifyLogEntity logEntity = new UnifyLogEntity();
            UnifyLogEntity.SysLog copy = getSyslog().copy();
            logEntity.sys = copy;
            logEntity.sys.type = UnifyLogUtil.getLiveLogType(type);
            logEntity.sys.loglevel = "business";
            logEntity.sys.app_id = appId;
            // Must run before updateSysLog and the id step. It sets eventid from "eventtype" and
            // blanks null values in the copy.
            prepareLiveLog(logEntity, finalData);
            logEntity.bus.data = finalData;
            updateSysLog(logEntity);
            logEntity.sys.loguniId = logEntity.sys.loguniId + getProccessSuffix() + index.addAndGet(1);
            String write = JsonUtil.toJson(logEntity);
            realWrite(write, 12,now,true);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }
    }


    /**
     * The given timestamp, not the current time, ends up in lt and date. The eventid key is moved
     * out of the data map into the bus field.
     */
    public static void writeSysLog(final Context context, final String appid, final String logLevel, Map<String, String> data,final long currentStamp,final boolean now) {
        try {
            final Map<String, String> finalData = new HashMap(data);
            if(!inited){
                if (queueIfNotInited(new Runnable() {
                    @Override
                    public void run() {
                        writeSysLog(context,appid,logLevel,finalData,currentStamp,now);
                    }
                })) {
                    return;
                }
            }
            UnifyLogEntity logEntity = new UnifyLogEntity();
            logEntity.sys = getSyslog().copy();
            if(finalData.containsKey("eventid")){
                logEntity.bus.eventid = finalData.get("eventid");
                finalData.remove("eventid");
            }
            logEntity.bus.data = finalData;
            updateSysLog(logEntity);
            // Placed after updateSysLog so the caller's timestamp overwrites the current time that
            // updateSysLog just stored.
            logEntity.sys.lt = "" + currentStamp;
            logEntity.sys.type = "sys";
            logEntity.sys.app_id = appid;
            logEntity.sys.date = UnifyLogUtil.getFormatTime(currentStamp);
            logEntity.sys.loglevel = logLevel;
            logEntity.sys.loguniId = logEntity.sys.loguniId + getProccessSuffix() + index.addAndGet(1);
            String write = JsonUtil.toJson(logEntity);
            realWrite(write, 14,now,true);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }
    }

    /**
     * Unlike the other writers, it neither copies data nor adds the process suffix and counter to
     * the id. needCheck is false, so checkWrite is not run.
     */
    public static void writePerfromLog(final String eventId, final Map<String, Object> data,final String type,final boolean now) {
        try {
            if(!inited){
                if (queueIfNotInited(new Runnable() {
                    @Override
                    public void run() {
                        writePerfromLog(eventId,data,type,now);
                    }
                })) {
                    return;
                }
            }
            UnifyLogEntity logEntity = new UnifyLogEntity();
            logEntity.sys = getSyslog().copy();
            logEntity.bus.eventid = eventId;
            logEntity.bus.data = data;
            logEntity.sys.type = type;
            logEntity.sys.app_id = UnifyLogConstants.performAppid;
            updateSysLog(logEntity);
            String write = JsonUtil.toJson(logEntity);
            realWrite(write, 6,now,false);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }
    }

    /**
     * Works on the caller's map directly: "analysis" moves into bus.extras and "eventid" into the
     * bus field, and both keys are removed from the map the caller passed. There is no try block,
     * so an exception here reaches the caller.
     */
    public static void writeLibArt(final Context context, final String appid, final String logLevel, final Map<String, String> data, final long currentStamp, final boolean now) {
        if (!inited) {
            if (queueIfNotInited(new Runnable() {
                @Override
                public void run() {
                    writeLibArt(context, appid, logLevel, data, currentStamp, now);
                }
            })) {
                return;
            }
            }
        UnifyLogEntity logEntity = new UnifyLogEntity();
        UnifyLogEntity.SysLog copy = getSyslog().copy();
        logEntity.sys = copy;
        if (data.containsKey("analysis")) {
            logEntity.bus.extras.put("analysis", data.get("analysis"));
            data.remove("analysis");
        }
        if (data.containsKey("eventid")) {
            logEntity.bus.eventid = data.get("eventid");
            data.remove("eventid");
        }
        logEntity.bus.data = data;
        updateSysLog(logEntity);
        logEntity.sys.lt = "" + currentStamp;
        logEntity.sys.type = "sysart";
        logEntity.sys.app_id = appid;
        logEntity.sys.date = UnifyLogUtil.getFormatTime(currentStamp);
        logEntity.sys.loglevel = logLevel;
        logEntity.sys.loguniId = logEntity.sys.loguniId + getProccessSuffix() + index.addAndGet(1);
        String write = JsonUtil.toJson(logEntity);
        realWrite(write, 14,now,false);
    }


    /**
     * Does not queue before init, so realWrite drops the log if init has not finished, after the
     * check hook has still seen it.
     */
    public static void writeMonitor(String log, boolean now) {
        realWrite(log, 5,now,false);
    }


    /**
     * Entries whose value is null or the literal "null" become empty strings. setValue changes the
     * map in place while it is iterated, which the entry set allows.
     */
    private static void prepareLiveLog(UnifyLogEntity logEntity, Map<String, String> data) {
        String eventtype = data.get("eventtype");
        logEntity.bus.eventid = eventtype;
        //空参数过滤
        Set<Map.Entry<String, String>> set = data.entrySet();
        for (Map.Entry entry : set) {
            if (entry.getValue() == null || "null".equals(entry.getValue())) {
                entry.setValue("");
            }
        }
    }

    /**
     * Static synchronized, so calls from different threads run one at a time; each call logs how
     * long the provider check took.
     */
    private static synchronized void checkWrite() {
        long start = System.currentTimeMillis();
        UnifyLogProvider.checkWrite();
        XesLog.it("unifylog", "check time:" + (System.currentTimeMillis() - start) + "   process:" + Utils.getCurProcessName(ContextManager.getContext()));
    }

    /**
     * 注册广播接收器，收到广播时刷新日志并在主进程触发上报
     */
    private static void registBroadcaster(Context context,boolean isMainProcess) {
        BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Flushes this process's buffered logs whichever process receives the broadcast.
                XsLog.f();
                // Only the main process uploads. The one-second delay gives the other processes
                // time to flush before forceUpload and send run.
                if(Utils.isMainProcess(ContextManager.getContext())) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnifyLogNetWork.forceUpload();
                            UnifyLog.send(true);
                        }
                    }, 1000);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(broadFilterFlush);
        context.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    public static void setOpenHttp(boolean b) {
        sendLogRunnable.setOpenHttp(b);
    }

    /**
     * 写入日志，超长日志改为记录一条长日志信息
     */
    private static void realWrite(String json, int type,boolean now,boolean needCheck) {
        // Runs before the length check, so the hook also sees logs that are too long to be
        // written.
        CheckHelper.invokeCheck(json,type);
        //如果写入的log长度超出，则只记录一条long_log类型
        if(json.length() > 80000){
            recordLongLog(json);
            return;
        }
        // Every process except the main one and one whose name ends in "livevideo" flushes after
        // each write, whatever the caller passed.
        if(!Utils.isMainProcess(ContextManager.getContext()) && !Utils.getCurProcessName(ContextManager.getContext()).endsWith("livevideo")){
            now = true;
        }
        // Before init nothing is written or counted; callers that queue avoid this by waiting for
        // the replay.
        if(inited){
            recordLogCount(type,1,1);
            XsLog.w(json, type);
            if (now) {
                XsLog.f();
            }
            if(needCheck){
                checkWrite();
            }
        }
    }

    /**
     * 记录超长日志的前段内容及调用栈
     */
    private static void recordLongLog(String json) {
        // Collects the current call stack, one frame per line, so the long_log entry shows where
        // the long log came from.
        StringBuilder elements = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            elements.append(stackTrace[i]);
            elements.append("\n");
        }

        Map<String,String> mapparam = new HashMap<>();
        // realWrite only calls this when the JSON is longer than 80000 characters, so taking the
        // first 2000 never runs past the end.
        mapparam.put("log",json.substring(0,2000));
        mapparam.put("content",elements.toString());
        mapparam.put("w_l_v","1");

        simpleSysLog("long_log",mapparam);
    }

    /**
     * Sends through writeBuryLog, so it gets the business level, that app id and a suffixed id,
     * and is queued before init.
     */
    public static void simpleSysLog(final String eventId,final Map<String,String> data){
        UnifyLogEntity logEntity = new UnifyLogEntity();
        logEntity.sys = getSyslog().copy();
        logEntity.bus.eventid = eventId;
        logEntity.bus.data = data;
        logEntity.sys.type = "sys";
        writeBuryLog(logEntity,false);
    }

    public static void writeLiveAPMLog(String json, boolean now){
    }

    private static void uploadLastSessionRecord() {
        try {
            // The preferences cache named "unifylog" is created lazily, the first time it is
            // needed.
            if (sharePrefrenceCache == null) {
                sharePrefrenceCache = new SharePrefrenceCache(ContextManager.getContext(), "unifylog", Context.MODE_PRIVATE);
            }
            UnifyLogUtil.uploadLastProsessLogInfo(sharePrefrenceCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计相应的次数
     */
    static void recordLogCount(final int type, final int action, final int count) {
        // Counting runs on the pool, so the caller of realWrite does not wait for the provider.
        UnifyLogUtil.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                UnifyLogProvider.record(type, action, count);
            }
        });
    }

    private static void updateSysLog(UnifyLogEntity logEntity) {
        final long currentStamp = System.currentTimeMillis();
        logEntity.sys.lt = "" + currentStamp;
        logEntity.sys.date = UnifyLogUtil.getFormatTime(currentStamp);
        // A new id is made only when none is present: a murmur hash of a random UUID plus the
        // current millis, in hexadecimal. An existing id is kept, and the callers then add to it.
        if(TextUtils.isEmpty(logEntity.sys.loguniId)) {
            String currentStamp1 = String.valueOf(System.currentTimeMillis());
            String str = UUID.randomUUID().toString();
            String murmurhashStr = XesMurmurHashUtils.hashUnsigned(str + currentStamp1).toBigInteger().toString(16);
            logEntity.sys.loguniId = murmurhashStr;


        }
    }

    /**
     * 获取公共参数
     */
    public static UnifyLogEntity.SysLog getSyslog() {
        // Created lazily and without locking. The write methods call copy() so that per-log fields
        // do not change this shared instance.
        if (syslog == null) {
            syslog = new UnifyLogEntity.SysLog();
        }
        return syslog;
    }

    /**
     * Replaces the shared common fields; writes that copy it afterwards pick up the new values.
     */
    public static void setPublicParam(UnifyLogEntity.SysLog syslog) {
        UnifyLog.syslog = syslog;
    }

    public static void send(boolean immediately) {
        XesLog.it("tang_unifylog", "send");
        if (immediately) {
            XsLog.f();
        }
        // Only the current day's date, as yyyy-MM-dd, is handed to XsLog.s as a one-element array
        // together with the shared uploader.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        XsLog.s(new String[]{format}, sendLogRunnable);
    }

}
