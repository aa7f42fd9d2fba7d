/*
 * Implements ILiveLogger by adding shared context fields to each event map in place and sending it
 * to one sink: the UnifyLog business log (sys, pv, click), the UnifyLog simple log, the
 * UmsAgentManager debug or exception calls, or XesLog. Session fields come from the DataStorage
 * given to setDataStorage, which also sets the enter time and the app version. Before that call,
 * enterTime is 0, the version is null and only device and time fields are added. Per-instance
 * counters number the pv, click and Huatuo events.
 */
package com.evrirex.base.live.framework.livelogger;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.devicelevel.DeviceLevelLog;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.are.RunningEnvironment;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class DLLogger implements ILiveLogger {

    //业务方appid
    protected static final String appid = "1001829";

    /**
     * Business-log writes fill any of these keys that are missing with an empty string, so each
     * record carries every column.
     */
    private static String[] commonFields = new String[]{
            "uname",
            "enstuid",
            "courseid",
            "liveid",
            "classid",
            "teamid",
            "teacherid",
            "coachid",
            "gradeid",
            "subjectid",
            "livepattern",
            "livetype",
            "isplayback",
            "teacherrole",
            "livetypeid",
            "livebacktype",
            "stable",
            "interactionid",
            "sno",
            "eventtype",
            "logtype",
            "testid",
            "errmsg"
    };

    /**
     * Type ids passed to writeLiveBusLog for each business-log kind.
     */
    public static int LOG_TYPE_PV = 0;

    public static int LOG_TYPE_CLICK = 1;

    public static int LOG_TYPE_SYS = -1;

    /**
     * nowlivetime is now minus this value. Example: enterTime 10000 and now 25000 give "15000".
     */
    private long enterTime;

    private static final String keyEventType = "eventtype";

    private DataStorage mDataStorage;

    private String mVersion;

    private int pattern;

    /**
     * 分别给不同类型打点自增
     */
    private int logIndex = 0;
    private int pvIndex = 0;
    private int clickIndex = 0;

    public DLLogger() {

    }

    @Override
    public void log2SnoSys(String eventId, Map data) {
        data.put("eventtype", eventId);
        setCommonLogParam(eventId, data);
        // Runs after the common step, so only keys that the storage did not fill become blanks;
        // with no plan info, liveid becomes "".
        checkFields(data, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_SYS, data, appid, false);
    }

    @Override
    public void log2SnoPv(String eventId, Map data) {
        data.put("interIndex", pvIndex++ + "");
        data.put("eventtype", eventId);
        setCommonLogParam(eventId, data);
        checkFields(data, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_PV, data, appid, false);
    }

    @Override
    public void log2SnoClick(String eventId, Map data) {
        data.put("interIndex", clickIndex++ + "");
        data.put("eventtype", eventId);
        setCommonLogParam(eventId, data);
        checkFields(data, commonFields);
        UnifyLog.writeLiveBusLog(LOG_TYPE_CLICK, data, appid, false);
    }

    @Override
    public void log2Kibana(String eventId, Map data) {
        // No blank-filling here, so only the fields actually found are sent.
        setCommonLogParam(eventId, data);
        UnifyLog.simpleSysLog(eventId, data);
    }

    @Override
    public void log2Huatuo(String eventId, Map data) {
        data.put("logindex", logIndex++ + "");
        setHuatuoCommonLogParam(eventId, data);
        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, eventId, data);
    }

    @Override
    public void log2HuatuoException(String eventId, Map data, Throwable t) {
        data.put("logindex", logIndex++ + "");
        setHuatuoCommonLogParam(eventId, data);
        UmsAgentManager.umsAgentException(RunningEnvironment.sAppContext, eventId, t);
    }

    @Override
    public void log2Debug(String TAG, Map data) {
        XesLog.dt(TAG, data);
    }

    /**
     * Only adds missing keys; values already present, even empty ones, are kept.
     */
    private static void checkFields(Map<String, String> data, String[] fields) {
        for (String field : fields) {
            if (!data.containsKey(field)) {
                data.put(field, "");
            }
        }
    }

    /**
     * Must be called before logging for session fields to appear; each call also resets enterTime,
     * which restarts nowlivetime.
     */
    public void setDataStorage(DataStorage dataStorage, int pattern) {
        mDataStorage = dataStorage;
        this.pattern = pattern;
        setStaticCommonParam();
    }

    private void setStaticCommonParam() {
        enterTime = System.currentTimeMillis();
        mVersion = String.valueOf(AppUtils.getAppVersionCode(ContextManager.getContext()));
    }

    /**
     * Overwrites the same keys on every call. Each group of storage fields is added only when its
     * source object is non-null.
     */
    private void setCommonLogParam(String eventId, Map<String, String> data) {
        data.put("enterTime", enterTime + "");
        data.put("nowlivetime", (System.currentTimeMillis() - enterTime) + "");
        data.put("eventtype", eventId + "");
        data.put("device", "Android");
        data.put("version", mVersion);
        data.put("s_t", System.currentTimeMillis() + "");
        data.put("ip", IpAddressUtil.USER_IP + "");
        data.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        data.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        data.put("livepattern", pattern + "");
        if (mDataStorage == null) {
            return;
        }
        if (mDataStorage.getUserInfo() != null) {
            data.put("userid", mDataStorage.getUserInfo().getId());
            data.put("uname", mDataStorage.getUserInfo().getName());
        }
        if (mDataStorage.getRoomData() != null) {
            data.put("isplayback", mDataStorage.getRoomData().isPlayback() ? "1" : "0");

        }
        // The plan category is added only for live rooms, not for playback.
        if (mDataStorage.getRoomData() != null && !mDataStorage.getRoomData().isPlayback() && mDataStorage.getPlanInfo() != null) {
            data.put("plancategory", mDataStorage.getPlanInfo().getPlanCategory());
        }
        if (mDataStorage.getCourseInfo() != null) {
            data.put("classid", mDataStorage.getCourseInfo().getClassId() + "");
            data.put("teamid", mDataStorage.getCourseInfo().getTeamId() + "");
            data.put("courseid", mDataStorage.getCourseInfo().getCourseId() + "");
            data.put("coachid", mDataStorage.getCounselorInfo().getId());
        }
        if (mDataStorage.getTeacherInfo() != null) {
            data.put("teacherid", mDataStorage.getTeacherInfo().getId());
        }
        if (mDataStorage.getEnterConfig() != null) {
            // A skin type of 1 maps to "primary"; any other value maps to "middle".
            data.put("gradejudgment", mDataStorage.getEnterConfig().getSkinType() == 1 ? "primary" : "middle");
        }
        if (mDataStorage.getPlanInfo() != null) {
            // Takes the first subject id, or "" when the array is null or empty. Example: [7, 9]
            // gives "7".
            data.put("subjectid", mDataStorage.getPlanInfo().getSubjectIds() == null || mDataStorage.getPlanInfo().getSubjectIds().length <= 0 ? "" : (mDataStorage.getPlanInfo().getSubjectIds()[0] + ""));
            data.put("liveid", mDataStorage.getPlanInfo().getId());
            data.put("gradeid", mDataStorage.getPlanInfo().getGrade() + "");
            data.put("livetype", mDataStorage.getPlanInfo().getType() + "");
            // The room mode "in-class" maps to "1"; any other mode maps to "4".
            data.put("teacherrole", "in-class".equals(mDataStorage.getRoomData().getMode()) ? "1" : "4");
            data.put("livetypeid", mDataStorage.getPlanInfo().getLiveTypeId());
            data.put("sublivepattern", String.valueOf(mDataStorage.getPlanInfo().getSubPattern()));
        }
        data.put("device_level", String.valueOf(DeviceLevelLog.getDeviceLevel(ContextManager.getContext())));
    }

    /**
     * A smaller set: event type, version, timestamp and, when plan info exists, liveid.
     */
    private void setHuatuoCommonLogParam(String eventId, Map<String, String> data) {
        data.put("eventtype", eventId + "");
        data.put("version", mVersion);
        data.put("s_t", System.currentTimeMillis() + "");
        if (mDataStorage == null) {
            return;
        }
        if (mDataStorage.getPlanInfo() != null) {
            data.put("liveid", mDataStorage.getPlanInfo().getId());
        }
    }
}
