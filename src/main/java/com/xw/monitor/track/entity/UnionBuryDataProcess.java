/*
 * Serializes tracking data with a shared Gson instance and queues it on Aliyun SLS producer
 * clients. uploadBuryData and uploadLogData both end in addLog, which uses the client from
 * SlsClientHolder. The two checkUploadBuryData methods run only when their double-bury switch in
 * monitorHelperInfo is on, and each sends to its own client chosen by ESlsClientType. Every path
 * that reaches SLS wraps the JSON text under a single data key of a Log and skips the send when
 * the chosen client is null.
 */
package com.xw.monitor.track.entity;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.SlsClientInstanceHolder;
import com.xw.monitor.entity.TrackCheckEntity;
import com.xw.monitor.track.XwxBizTrackInit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UnionBuryDataProcess {

    //区分参数:普通数据的KEY
    private final static String DATA_MONITOR_LOG = "XWX_DATA_MONITOR_LOG";
    //区分业务数据日志
    private static final String LOG_LEVEL_BUSINESS = "business";
    //slsTag
    private static final String SLS_LOG_TAG = "DATA_REPORT_SLS";
    private static final String SLS_LOG_TAG_BURY = "DATA_REPORT_SLS_BURY";
    private static final String SLS_LOG_TAG_LOG1 = "DATA_REPORT_SLS_LOG1";
    private static final String SLS_LOG_TAG_LOG2 = "DATA_REPORT_SLS_LOG2";
    private static final String SLS_LOG_TAG_FOR_DOKIT = "DATA_REPORT_DOKIT";

    private static AtomicInteger index = new AtomicInteger(0);
    private static String processSuffix;
    private final static Gson gson = new Gson();

    /**
     * 统一上传数据结构数据
     *
     * @param unifyEntity 统一日志实体
     */
    public static void uploadBuryData(final UnifyLogEntity unifyEntity) {
        //console
        {
            // The whole entity and its bus part are echoed through monitorHelperInfo.log under
            // separate tags first. The entity is then serialized a second time for addLog.
            String uploadData = gson.toJson(unifyEntity);
            XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG, uploadData);
            XwxBizTrackInit.monitorHelperInfo.log("bus", gson.toJson(unifyEntity.bus));
        }

        addLog(gson.toJson(unifyEntity));
    }

    /**
     * 检查上传数据结构数据,用于存储
     *
     * @param msg 日志内容
     */
    public static void checkUploadBuryData_log2_store(final String msg) {
        if (!XwxBizTrackInit.monitorHelperInfo.getConfigDevDoubleBury()) {
            //未开启双写时不记录
            return;
        }

        //console
        {
            String uploadData = msg;
            XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG_LOG2, uploadData);
        }

        //to sls
        {
            Log log = new Log();
            log.putContent("data", msg);
            // Uses the CHECK_LOG2 client, separate from the one addLog uses.
            LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.CHECK_LOG2);
            if (client != null) {
                client.addLog(log);
            }
        }
    }

    /**
     * 检查上传数据结构数据,用于存储
     *
     * @param trackEntity 埋点校验实体
     */
    public static void checkUploadBuryData_bury_store(final TrackCheckEntity trackEntity) {
        if (XwxBizTrackInit.monitorHelperInfo == null) {
            //初始化为空时不执行
            return;
        }

        if (!XwxBizTrackInit.monitorHelperInfo.getConfigBusDoubleBury()) {
            //未开启双写时不记录
            return;
        }

        // Fields are set in order. If a getter throws, the later fields keep their prior values
        // and the error is logged, but the entity is still serialized and sent.
        try {
            trackEntity.sys.language = XwxBizTrackInit.monitorHelperInfo.getLanguage();
            trackEntity.sys.os_version = XwxBizTrackInit.monitorHelperInfo.getOsVersion();
            trackEntity.sys.channel = XwxBizTrackInit.monitorHelperInfo.getAppChannel();
            trackEntity.sys.client_ip = XwxBizTrackInit.monitorHelperInfo.getIpAddress();
            trackEntity.sys.app_version = XwxBizTrackInit.monitorHelperInfo.getAppVersionName();
            // os and ev are fixed strings; every other field here comes from monitorHelperInfo.
            trackEntity.sys.os = "Android";
            trackEntity.sys.resolution = XwxBizTrackInit.monitorHelperInfo.getResolution();
            trackEntity.sys.brand = XwxBizTrackInit.monitorHelperInfo.getBrand();
            trackEntity.sys.device_model = XwxBizTrackInit.monitorHelperInfo.getDeviceModel();
            trackEntity.sys.carrier = XwxBizTrackInit.monitorHelperInfo.getCarrier();
            trackEntity.sys.ua = XwxBizTrackInit.monitorHelperInfo.getUA();
            trackEntity.sys.access = XwxBizTrackInit.monitorHelperInfo.getNetworkName();
            trackEntity.sys.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
            trackEntity.sys.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
            trackEntity.sys.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
            trackEntity.sys.ev = "release";
        } catch (Exception e) {
            android.util.Log.e("bury_store", String.valueOf(e.getMessage()));
        }

        // Serialized only after the sys fields are filled, so the check record carries them.
        String msg = gson.toJson(trackEntity);
        //console
        {
            XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG_BURY, msg);
        }

        //to sls
        {
            Log log = new Log();
            log.putContent("data", msg);
            // The CHECK_BURY client keeps these check records apart from both the main stream and
            // the log2 stream.
            LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.CHECK_BURY);
            if (client != null) {
                client.addLog(log);
            }
        }
    }

    /**
     * 记录自定义日志
     *
     * @param logInfo 日志内容
     */
    public static void uploadLogData(Map<String, Object> logInfo) {

        if (null == logInfo) {
            return;
        }

        // The key is stored as its own value to mark the record as a plain log, because it goes to
        // the same client as bury data. This also adds the entry to the caller's map.
        logInfo.put(DATA_MONITOR_LOG, DATA_MONITOR_LOG);
        addLog(gson.toJson(logInfo));
    }

    /**
     * 记录日志到sls
     *
     * @param msg 日志内容
     */
    private static void addLog(String msg) {

        //to sls
        {
            Log log = new Log();
            log.putContent("data", msg);
            // A single untyped client from SlsClientHolder, unlike the ESlsClientType lookup used
            // by the check methods.
            LogProducerClient client = SlsClientHolder.getInstance().getClient();
            if (client != null) {
                client.addLog(log);
            }
        }
    }
}
