/*
 * Supplies the monitoring track library with a lazily built MonitorHelperImpl that reports app,
 * device, network, user and location values, and on first request registers a CheckHelper callback
 * that turns each unified log record into a TrackCheckEntity for UnionBuryDataProcess storage. The
 * two double-bury flags and the event black list are instance state: setConfigBury loads them from
 * ShareDataManager, and the getters, needFiltration and getBlackList read them. The check callback
 * filters through XwxBizTrackInit.monitorHelperInfo when that is set. Callers reach the single
 * helper through Lazy.INSTANCE and then call getMonitorInfo.
 */
package com.evrirex.common.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.tal100.pushsdk.utils.NetworkUtils;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.CheckHelper;
import com.evrirex.lib.unifylog.UnifyLogEntity;
import com.xw.monitor.entity.TrackCheckEntity;
import com.xw.monitor.track.MonitorHelperImpl;
import com.xw.monitor.track.XwxBizTrackInit;
import com.xw.monitor.track.entity.UnionBuryDataProcess;
import com.xw.monitor.track.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MonitorTrackHelper {
    /**
     * Static counter shared by every id built in createLoguniId; each call adds one, so ids made
     * in one process end with an increasing number.
     */
    private static AtomicInteger index = new AtomicInteger(0);
    /**
     * Cached by getProccessSuffix after the first non-empty result.
     */
    private String proccessSuffix;

    /**
     * Holder class: INSTANCE is built when Lazy is first initialized, so the private constructor
     * runs once, on first use.
     */
    public static class Lazy {
        public static final MonitorTrackHelper INSTANCE = new MonitorTrackHelper();
    }

    /**
     * Both flags start true and stay so until setConfigBury overwrites them from stored config.
     */
    boolean spBusDoubleBury = true;
    boolean spDevDoubleBury = true;

    private MonitorTrackHelper() {

    }

    /**
     * Set by the first getMonitorInfo call so the check callback is registered once per instance.
     */
    private boolean isInit = false;

    /**
     * Registers a callback that receives each log record as JSON plus a type code, maps its sys,
     * bus, extras and data fields onto a TrackCheckEntity, and stores either that entity or the
     * raw JSON.
     */
    private static void initCheckTrack() {
        CheckHelper.addCheckInfo(new CheckHelper.CheckInfo() {
            @Override
            public void invoke(String buryEntityInfo, int type) {
                try {
                    UnifyLogEntity entityFromJson = JsonUtil.getEntityFromJson(buryEntityInfo, UnifyLogEntity.class);
                    // An unparsable record is turned into an exception so the outer catch logs it
                    // and nothing is stored.
                    if (entityFromJson == null) {
                        throw new Exception("other");
                    }
                    // A record without bus skips this check and is handled by the
                    // null-guarded branch below.
                    if (entityFromJson.bus != null && TextUtils.equals(entityFromJson.bus.eventid, "WXPerInTime")) {
                        // WXPerInTime records are dropped here, before any conversion or storage.
                        return;
                    }
                    TrackCheckEntity trackCheckEntity = new TrackCheckEntity();
                    trackCheckEntity.sys = new TrackCheckEntity.Sys();
                    trackCheckEntity.bus = new TrackCheckEntity.Bus();
                    // app_id is fixed to "1", and client_time is the conversion time in
                    // milliseconds, not the time the record was made.
                    trackCheckEntity.app_id = "" + 1;
                    trackCheckEntity.client_time = "" + System.currentTimeMillis();
                    trackCheckEntity.sys.ab_group = "";
                    if (entityFromJson.sys != null) {
                        trackCheckEntity.sys.sline = entityFromJson.sys.sline;
                        trackCheckEntity.client_id = entityFromJson.sys.clientIdentifier;
                        trackCheckEntity.user_id = entityFromJson.sys.user_id;
                        trackCheckEntity.sys.bury_type = entityFromJson.sys.type;
                        trackCheckEntity.sys.loguniId = entityFromJson.sys.loguniId;
                    }
                    if (entityFromJson.bus != null) {
                        // An empty map replaces missing extras so the get calls below cannot fail;
                        // this also changes the parsed record, whose extras later become
                        // bus.extra.
                        if (entityFromJson.bus.extras == null) {
                            entityFromJson.bus.extras = new HashMap<>();
                        }
                        trackCheckEntity.sys.source_id = entityFromJson.bus.extras.get("xeswx_sourceid");
                        trackCheckEntity.sys.pre_bury_id = entityFromJson.bus.extras.get("pi");
                        //pre_bury_id
                        trackCheckEntity.sys.pre_page_id = entityFromJson.bus.extras.get("ppi");
                        //pre_page_id
                        try {
                            // data_temp collects each key that dateGet found with a non-null
                            // value, so the loop below can put every other key into data_extra.
                            // Example: data {levelone:"a", liveid:null, foo:1} gives level_one
                            // "a", liveid "" and data_extra {liveid:null, foo:1}.
                            Map<String, Object> data_temp = new HashMap<>();
                            // A null or non-map data makes the next calls throw, and the inner
                            // catch then leaves all the fields below and data_extra unset.
                            Map<String, Object> data = (Map<String, Object>) entityFromJson.bus.data;
                            trackCheckEntity.sys.level_one = dateGet(data_temp,data, "levelone");
                            trackCheckEntity.sys.level_two = dateGet(data_temp,data, "leveltwo");
                            trackCheckEntity.sys.level_three = dateGet(data_temp,data, "levelthree");
                            // businessinfo$json holds JSON text that is parsed into a JsonObject
                            // for bus.data.
                            String modified = dateGet(data_temp,data, "businessinfo$json");
                            if (modified != null)
                                trackCheckEntity.bus.data = JsonUtil.jsonToObject(modified, JsonObject.class);
                            trackCheckEntity.bus.eventid = entityFromJson.bus.eventid;
                            trackCheckEntity.bus.sno = dateGet(data_temp,data, "sno");
                            trackCheckEntity.bus.userid = dateGet(data_temp,data, "userid");
                            trackCheckEntity.bus.liveid = dateGet(data_temp,data, "liveid");
                            trackCheckEntity.bus.livepattern = dateGet(data_temp,data, "livepattern");
                            trackCheckEntity.bus.livetype = dateGet(data_temp,data, "livetype");
                            trackCheckEntity.bus.courseid = dateGet(data_temp,data, "courseid");
                            trackCheckEntity.bus.gradeid = dateGet(data_temp,data, "gradeid");
                            trackCheckEntity.bus.gradejudgment = dateGet(data_temp,data, "gradejudgment");
                            trackCheckEntity.bus.classid = dateGet(data_temp,data, "classid");
                            trackCheckEntity.bus.subjectid = dateGet(data_temp,data, "subjectid");
                            trackCheckEntity.bus.teacherid = dateGet(data_temp,data, "teacherid");
                            trackCheckEntity.bus.teacherrole = dateGet(data_temp,data, "teacherrole");
                            trackCheckEntity.bus.coachid = dateGet(data_temp,data, "coachid");
                            trackCheckEntity.bus.teamid = dateGet(data_temp,data, "teamid");
                            trackCheckEntity.bus.testid = dateGet(data_temp,data, "testid");
                            trackCheckEntity.bus.interactionid = dateGet(data_temp,data, "interactionid");
                            trackCheckEntity.bus.isplayback = dateGet(data_temp,data, "isplayback");
                            trackCheckEntity.bus.logtype = dateGet(data_temp,data, "logtype");
                            trackCheckEntity.bus.eventtype = dateGet(data_temp,data, "eventtype");
                            trackCheckEntity.bus.ex = dateGet(data_temp,data, "ex");
                            trackCheckEntity.bus.endvideo = dateGet(data_temp,data, "endvideo");
                            // sys is read here without a null check; when it is null the inner
                            // catch ends extraction, so usertype, app_id and data_extra stay
                            // unset.
                            trackCheckEntity.sys.usertype = entityFromJson.sys.usertype;
                            trackCheckEntity.sys.app_id = entityFromJson.sys.app_id;
                            Map<String, Object> data_extra = new HashMap<>();
                            Set<String> strings = data.keySet();
                            for (String key : strings) {
                                if (!data_temp.containsKey(key)) {
                                    data_extra.put(key, data.get(key));
                                }
                            }
                            trackCheckEntity.bus.data_extra = data_extra;
                        } catch (Exception e) {
                            Log.e("initCheckTrack", e.toString());
                        }
                        // These extras-based fields are set after the inner try, so they are
                        // filled even when data extraction failed.
                        trackCheckEntity.bus.bury_id = entityFromJson.bus.extras.get("i");
                        // bus.extra is the same map as the record's extras, so the "duration"
                        // entry, copied from "d", is added alongside it and "d" stays.
                        trackCheckEntity.bus.extra = entityFromJson.bus.extras;
                        if (trackCheckEntity.bus.extra != null) {
                            trackCheckEntity.bus.extra.put("duration", entityFromJson.bus.extras.get("d"));
                        }
                        trackCheckEntity.bus.page_name = entityFromJson.bus.extras.get("cpi");
                        //page_name
                        if (XwxBizTrackInit.monitorHelperInfo != null) {
                            boolean b = XwxBizTrackInit.monitorHelperInfo.needFiltration(entityFromJson.bus.eventid);
                            if (b) {
                                return;
                            }
                        }
                    }
                    // Business records always go to the bury store as the converted entity; other
                    // records go as raw JSON to the log2 store when type is -1, and as the
                    // converted entity for any other type.
                    if (entityFromJson.sys != null && TextUtils.equals(entityFromJson.sys.loglevel, "business")) {
                        UnionBuryDataProcess.checkUploadBuryData_bury_store(trackCheckEntity);
                    } else {
                        if (type == -1) {
                            UnionBuryDataProcess.checkUploadBuryData_log2_store(buryEntityInfo);
                        } else {
                            UnionBuryDataProcess.checkUploadBuryData_bury_store(trackCheckEntity);
                        }
                    }
                } catch (Exception e) {
                    Log.e("MonitorTrackHelper_ERRO", e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the value's toString and records the key in data_temp; a missing key or a null value
     * gives "" and is not recorded. Example: {"sno": 12} with "sno" gives "12".
     */
    private static String dateGet(Map<String,Object> data_temp,Map<String, Object> data, String container) {
        if (data.containsKey(container)) {
            if (data.get(container) != null) {
                data_temp.put(container,data.get(container));
                return data.get(container).toString();
            }
        }
        return "";
    }

    /**
     * Takes the process name from its last "." onward and adds "_", e.g. "a.b.main" gives
     * ".main_"; the result is cached once non-empty.
     */
    private String getProccessSuffix() {
        if (TextUtils.isEmpty(proccessSuffix)) {
            String nowSimpleProcessName = Utils.getCurProcessName(ContextManager.getContext());
            proccessSuffix = nowSimpleProcessName.substring(nowSimpleProcessName.lastIndexOf(".")) + "_";
        }
        return proccessSuffix;
    }


    private MonitorHelperImpl monitorHelperImpl = null;

    /**
     * First call registers the check callback; the implementation is built once and the same
     * object is returned on every later call.
     */
    public MonitorHelperImpl getMonitorInfo() {
        if (!isInit) {
            isInit = true;
            initCheckTrack();
        }
        if (monitorHelperImpl == null) {
            monitorHelperImpl = new MonitorHelperImpl() {
                @Override
                public String getAppVersionName() {
                    return AppUtils.getAppVersionName(ContextManager.getApplication());
                }

                @Override
                public String getResolution() {
                    return DeviceInfoUtil.getResolution();
                }

                @Override
                public String getOsVersion() {
                    return DeviceInfo.getOsVersion();
                }

                @Override
                public String getOs() {
                    return System.getProperty("os.name");
                }

                @Override
                public String getLanguage() {
                    return DeviceInfo.getLanguage();
                }

                @Override
                public String getBrand() {
                    return DeviceInfoUtil.getInstance().getBrand();
                }

                @Override
                public String getDeviceModel() {
                    return DeviceInfoUtil.getInstance().getDeviceModel();
                }

                @Override
                public String getCarrier() {
                    // Carrier name comes from the network operator the TelephonyManager reports.
                    TelephonyManager manager = ContextCompat.getSystemService(ContextManager.getApplication(), TelephonyManager.class);
                    return manager.getNetworkOperatorName();
                }

                @Override
                public String getUA() {
                    return System.getProperty("http.agent");
                }

                @Override
                public String getCityName() {
                    // A null city becomes "" so callers always get a string.
                    String cityName = UserBll.getInstance().getMyUserInfoEntity().getCityName();
                    if (cityName == null) {
                        cityName = "";
                    }
                    return cityName;
                }

                @Override
                public String getProvinceName() {
                    // Any failure, including a null parse result whose getName throws, yields "".
                    try {
                        String mostNewProvinceEntityString = XesProvinceUtils.getMostNewProvinceEntityString();
                        ProvinceEntity entityFromJson = JsonUtil.getEntityFromJson(mostNewProvinceEntityString, ProvinceEntity.class);
                        return entityFromJson.getName();
                    } catch (Exception e) {
                        return "";
                    }

                }

                @Override
                public String getIpAddress() {
                    return NetworkUtils.getIpAddressString();
                }

                @Override
                public String getSession() {
                    return UmsAgent.getAppSession();
                }

                @Override
                public String getNetworkName() {
                    return NetworkUtils.getNameByCode(NetworkUtils.getNetworkState(ContextManager.getApplication()));
                }

                @Override
                public String getAppChannel() {
                    return AppBll.getAppChannel();
                }

                // Builds a unique log id: the unsigned hex MurmurHash of a random UUID followed by
                // the current millis, then the process suffix, then the shared counter, e.g.
                // "<hex>.main_7". Any exception is logged and "" is returned.
                @Override
                public String createLoguniId() {
                    String uniId = "";
                    long currentTimeL = System.currentTimeMillis();
                    try {
                        StringBuilder content = new StringBuilder(UUID.randomUUID().toString());
                        content.append(currentTimeL);
                        uniId = XesMurmurHashUtils.hashUnsigned(content.toString()).toBigInteger().toString(16) + getProccessSuffix() + index.addAndGet(1);
                    } catch (Exception e) {
                        Log.e("createLoguniId", e.getMessage());
                    }
                    return uniId;
                }

                @Override
                public UserInfoEntity getUserInfoEntity() {
                    MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                    // userType is turned into a string by concatenation; role and student id pass
                    // through unchanged.
                    return new UserInfoEntity(myUserInfoEntity.getUserType() + "", myUserInfoEntity.getRole(), myUserInfoEntity.getStuId());
                }

                @Override
                public String getUUID() {
                    return AppBll.getInstance().getAppInfoEntity().getAppUUID();
                }

                @Override
                public void log(String tag, String msg) {
                    Loger.d(tag, msg);
                }

                @Override
                public boolean getConfigBusDoubleBury() {
                    return spBusDoubleBury;
                }

                @Override
                public boolean getConfigDevDoubleBury() {
                    return spDevDoubleBury;
                }

                // Reloads both flags, with "true" as the default, from store bucket 2;
                // parseBoolean treats anything other than "true", case-insensitive, as false.
                // Black list entries from the stored JSON list are appended, not replaced, so
                // repeated calls can add duplicates, which do not change contains. Returns true
                // when either flag is on.
                @Override
                public boolean setConfigBury() {
                    spBusDoubleBury = Boolean.parseBoolean(ShareDataManager.getInstance().getString("bus_double_bury", "true", 2));
                    spDevDoubleBury = Boolean.parseBoolean(ShareDataManager.getInstance().getString("dev_double_bury", "true", 2));
                    try {
                        String jsonString = ShareDataManager.getInstance().getString("double_bury_dev_black", "", 2);
                        List<String> newList = JsonUtil.jsonToList(jsonString, String.class);
                        doubleBuryDevBlackList.addAll(newList);
                        Log.d("@@@:::Add—doubleBuryDevBlackList", jsonString);
                    } catch (Exception e) {
                        Log.e("setConfigBury", e.getMessage());
                    }
                    Log.d("@@@:::setConfigBury2", (spBusDoubleBury || spDevDoubleBury) + "");
                    return spBusDoubleBury || spDevDoubleBury;
                }

                @Override
                public boolean needFiltration(String eventId) {
                    // Exact, case-sensitive match against the current list, including entries
                    // added by setConfigBury.
                    boolean b = doubleBuryDevBlackList.contains(eventId);
                    return b;
                }

                @Override
                public List<String> getBlackList() {
                    // Hands out the live list, so changes made by a caller also change what
                    // needFiltration filters.
                    return doubleBuryDevBlackList;
                }
            };
        }
        return monitorHelperImpl;
    }

    /**
     * Starts with three event ids; declared after getMonitorInfo but, as an instance field
     * initializer, it is filled at construction, before any method can read it.
     */
    ArrayList<String> doubleBuryDevBlackList = new ArrayList<>(Arrays.asList(
            "IRCMessage",
            "irc_backup",
            "xl_ppt"
    ));

}
