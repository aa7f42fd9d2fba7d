/*
 * Holds the app's remotely served configuration. Two HTTP fetches unpack a JSON string nested
 * under data and write its entries into ShareDataManager with mode 2. Later reads go through an
 * in-memory map before that store. The remaining methods decide from a stored rule whether the
 * current user is in a gray rollout: by exact student id, by the nologin marker, by the last two
 * digits of the id, or by an app version range, tried in that order with the first hit winning.
 * These checks need the rule stored under its key beforehand, as getAppConfig does for each
 * top-level config entry.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.pzcenterentity.GrayBaseEntity;
import com.evrirex.common.business.pzcenterentity.GraySettingEntity;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.ReflexCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PzcenterBll {
    public static final String TAG = "Pzcenter";
    /**
     * HTTP 请求
     */
    private AppHttpManager appHttpManager;

    protected ShareDataManager mShareDataManager;
    /**
     * Per-key memo shared by getConfigure and getObjectConfigure; for a key it holds either the
     * raw stored string or the object parsed from it, whichever reader filled it first.
     */
    private Map<String, Object> mCacheMap;

    /**
     * Holder class: the single instance is built when getInstance first touches it, relying on JVM
     * class initialization to create it once.
     */
    private static class Intance {
        private static PzcenterBll student = new PzcenterBll();
    }

    public static PzcenterBll getInstance() {
        return Intance.student;
    }

    PzcenterBll() {
        mCacheMap = new HashMap<>();
        mShareDataManager = ShareDataManager.getInstance();
    }

    /**
     * Built lazily on first use and synchronized, so concurrent callers end up sharing one
     * manager.
     */
    private synchronized AppHttpManager getAppHttpManager() {
        if (appHttpManager == null) {
            appHttpManager = new AppHttpManager(ContextManager.getContext());
        }
        return appHttpManager;
    }

    /**
     * @description 获取浏览器白名单
     */
    public void getBrowseConfig() {
        getAppHttpManager().getBrowserConfig(new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    // A missing level of data.config.configdata, or a data string that is not
                    // JSON, throws here or below and lands in the catch, so a malformed response
                    // is treated like a failed request.
                    JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                    JSONObject dataObj = responseObj.optJSONObject("data");
                    JSONObject configObj = dataObj.optJSONObject("config");
                    JSONObject configdataObj = configObj.optJSONObject("configdata");
                    String data = configdataObj.optString("data");
                    JSONObject object = new JSONObject(data);
                    JSONArray array = object.optJSONArray("whost");
                    JSONArray jmpWhostJson = object.optJSONArray("jmpWhost");
                    boolean enablePreLoad = object.optBoolean("enablePreLoad");
                    // Both host lists are stored as JSON array text; an absent array throws before
                    // its own put and stops every later write.
                    mShareDataManager.put("xes_common_browser_w_host_key", array.toString(), 2, true);
                    mShareDataManager.put("xes_common_browser_call_center_w_host_key", jmpWhostJson.toString(), 2, true);
                    mShareDataManager.put("future_course_pre_load", enablePreLoad, 2, true);

                    int appversioncode = AppUtils.getAppVersionCode(ContextManager.getApplication());
                    int minVersion = object.optInt("minVersion");
                    int maxVersion = object.optInt("maxVersion");
                    // optInt gives 0 for a missing bound, so without maxVersion only version code
                    // 0 qualifies; e.g. min 100, max 200 and version 150 gives true.
                    boolean enableCache = appversioncode >= minVersion && appversioncode <= maxVersion;
                    enableCache |= AppConfig.DEBUG;  //测试环境全部开启
                    mShareDataManager.put("sp_browser_enable_cache_key", enableCache, 2, false);
                    if (enableCache) {  //开启资源包预加载
                        ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil", "cacheResource");
                    }
                } catch (Exception e) {
                    // The failure paths of all three callbacks go through test(), which acts only
                    // in debug builds.
                    test();
                    Loger.e(e.getMessage());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                test();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                test();
            }
        });
    }

    /**
     * Debug-only fallback: forces the cache flag on and starts resource caching by reflection even
     * when the config could not be read, matching what a successful fetch does in debug builds.
     */
    private void test() {
        if (AppConfig.DEBUG) {
            mShareDataManager.put("sp_browser_enable_cache_key", true, 2, false);
            ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil", "cacheResource");
        }
    }

    /**
     * @descep 获取动态配置文件
     */
    public void getAppConfig() {
        // Same envelope as getBrowseConfig but read from configv2; an empty inner object writes
        // nothing.
        getAppHttpManager().getAppConfig(new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesLog.dt("getAppConfig", responseEntity.getJsonObject().toString());
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                try {
                    JSONObject dataObj = responseObj.optJSONObject("data");
                    JSONObject configObj = dataObj.optJSONObject("configv2");
                    JSONObject configdataObj = configObj.optJSONObject("configdata");
                    String data = configdataObj.optString("data");
                    JSONObject object = new JSONObject(data);
                    XesLog.dt(TAG, object.toString());
                    if (object.length() > 0) {
                        saveConfigureMaps(object);
                    }
                } catch (Exception e) {
                    Loger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * @descep 解析配置文件内容
     */
    private void saveConfigureMaps(final JSONObject jsonData) {
        if (mShareDataManager != null) {
            // Writes happen on a pool thread, so the values become readable some time after this
            // callback returns; a JSONException while flattening drops the whole batch before any
            // put.
            ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> configureMap = parseJsonObjectToHashMap(jsonData);
                        Iterator iterable = configureMap.entrySet().iterator();
                        while (iterable.hasNext()) {
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterable.next();
                            mShareDataManager.put(entry.getKey(), entry.getValue(), 2, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Flattens only the top level, turning each value into its toString form: {"a":1,"b":{"c":2}}
     * gives a → "1" and b → "{"c":2}", so structured rules are stored as JSON text and parsed
     * again when read. A JSON null is stored as the text null.
     */
    private HashMap<String, String> parseJsonObjectToHashMap(JSONObject jsonObj) throws JSONException {
        HashMap<String, String> data = new HashMap<String, String>();
        Iterator it = jsonObj.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next().toString());
            String value = jsonObj.get(key).toString();
            XesLog.dt(TAG, "key :" + key + " value :" + value);
            data.put(key, value);
        }
        return data;
    }

    /**
     * Returns the memoized value when present; otherwise it reads the store with an empty default
     * and memoizes the result, empty string included, so each key reaches the store at most once.
     * An object memoized by getObjectConfigure comes back through String.valueOf.
     */
    public String getConfigure(String configureType) {
        Object object = mCacheMap.get(configureType);
        if (object != null) {
            return String.valueOf(object);
        }
        if (mShareDataManager != null) {
            String configure = mShareDataManager.getString(configureType, "", 2);
            mCacheMap.put(configureType, configure);
            return configure;
        }
        return "";
    }

    /**
     * Parses the stored string into classOfT with JsonUtil and memoizes the object. A null parse
     * result does not count as cached, so the next call reads and parses again. A cache hit is
     * returned through an unchecked cast.
     */
    public <T> T getObjectConfigure(String configureType, Class<T> classOfT) {
        Object cached = mCacheMap.get(configureType);
        if (cached != null) {
            return (T) cached;
        }
        if (mShareDataManager != null) {
            String configure = mShareDataManager.getString(configureType, "", 2);
            T object = JsonUtil.jsonToObject(configure, classOfT);
            mCacheMap.put(configureType, object);
            return object;
        }
        return null;
    }

    /**
     * The rule text is a GrayBaseEntity: default values plus an ordered list of gray entries, each
     * with a condition list and its own values. Returns null when there is no rule or it cannot be
     * parsed, the values of the first entry whose conditions match, or the defaults when none
     * match.
     */
    public <T> T matchedForAppSettingWithKey(String key, Class<T> classOfT) {
        GrayBaseEntity<T> entity = null;
        try {
            String rules = getConfigure(key);
            // The text null is what a JSON null value becomes when flattened, so it is treated as
            // no rule.
            if (TextUtils.isEmpty(rules) || "null".equals(rules)) {
                return null;
            }
            // Logged-out users, and users without a loaded record, are matched as student id "-1",
            // so a condition list containing "-1" matches them in the exact-id test.
            String stuId = "-1";
            boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
            if (isAlreadyLogin && UserBll.getInstance().getMyUserInfoEntity() != null) {
                stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            }
            TypeToken<GrayBaseEntity<T>> grayTypeToken = new TypeToken<GrayBaseEntity<T>>() {
            };
            try {
                entity = GsonUtils.fromJson(rules, grayTypeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
                XrsCrashReport.postCatchedException(e);
                return null;
            }
            if (entity == null) {
                return null;
            }
            ArrayList<GraySettingEntity<T>> grayValues = entity.getGrayValues();
            if (grayValues == null || grayValues.size() == 0) {
                return entity.getDefaultValues(classOfT);
            }
            // Entries are tried in list order and the first match wins. A null condition list
            // throws and ends in the outer catch, which returns the defaults because the entity is
            // already parsed.
            for (int i = 0; i < grayValues.size(); i++) {
                GraySettingEntity<T> settingEntity = grayValues.get(i);
                if (settingEntity == null) {
                    continue;
                }
                ArrayList<String> grayCondition = settingEntity.getGraySetting();
                //用户GRAY
                if (grayCondition.contains(stuId)) {
                    return getEntity(entity, settingEntity, classOfT);
                }
                //登录状态下-nologin
                boolean usernologin = false;
                // nologin makes a logged-out user match at once; for a logged-in user it only sets
                // usernologin, which is passed on to the version test.
                if (getGrayValueIndex(grayCondition, "nologin") != -1) {
                    if (isAlreadyLogin) {
                        usernologin = true;
                    } else {
                        return getEntity(entity, settingEntity, classOfT);
                    }
                }
                //用户范围
                if (matchedUserRange(stuId, grayCondition)) {
                    // E.g. conditions ["nologin","10-29","v100-v200"]: a logged-out user matches
                    // by nologin, and a logged-in id 12345 gives 45, outside 10-29, so the result
                    // falls to the version test, which matches at sub version code 150.
                    return getEntity(entity, settingEntity, classOfT);
                }
                //版本范围
                if (matchedVersionRange(grayCondition, usernologin)) {
                    return getEntity(entity, settingEntity, classOfT);
                }
            }
            return entity.getDefaultValues(classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(e);
        }
        // 匹配出错时，已解析出配置则回退到默认值
        return entity != null ? entity.getDefaultValues(classOfT) : null;
    }

    /**
     * Falls back to the defaults when the matched entry has no values for classOfT.
     */
    private <T> T getEntity(GrayBaseEntity<T> grayBaseEntity, GraySettingEntity<T> graySettingEntity, Class<T> classOfT) {
        T entry = graySettingEntity.getConfigValues(classOfT);
        if (entry == null) {
            return grayBaseEntity.getDefaultValues(classOfT);
        }
        return entry;
    }

    /**
     * 该方法用于匹配公共开关
     */
    public boolean matchedForAppSwitchWithKey(String key) {
        boolean isMatched = false;
        try {
            // Here the rule is a plain JSON list of strings used as a single condition list, with
            // the same test order as one gray entry above; any parse or matching error yields
            // false.
            String rules = getConfigure(key);
            if (TextUtils.isEmpty(rules) || "null".equals(rules)) {
                return false;
            }
            String stuId = "-1";
            boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
            if (isAlreadyLogin && UserBll.getInstance().getMyUserInfoEntity() != null) {
                stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            }
            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            List<String> data = GsonUtils.fromJson(rules, typeToken.getType());
            if (data == null || data.size() == 0) {
                return false;
            }
            //用户GRAY
            if (data.contains(stuId)) {
                return true;
            }
            //登录状态下-nologin
            boolean usernologin = false;
            if (getGrayValueIndex(data, "nologin") != -1) {
                if (isAlreadyLogin) {
                    usernologin = true;
                } else {
                    return true;
                }
            }
            //用户范围
            isMatched = matchedUserRange(stuId, data);
            //版本范围
            if (!isMatched) {
                // The version range is tried only when the id range failed, and the result is only
                // a boolean, with no per-entry values.
                isMatched = matchedVersionRange(data, usernologin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(e);
            return false;
        }
        return isMatched;
    }

    /**
     * 匹配版本范围
     */
    private boolean matchedVersionRange(List<String> data, boolean usernologin) {
        // usernologin is set only after a logged-in check, so a logged-out user who reaches here
        // is rejected.
        if (!usernologin && !AppBll.getInstance().isAlreadyLogin()) {
            return false;
        }
        // Every version item is tried in turn, whereas matchedUserRange reads only the first id
        // range.
        List<String> versionGrays = getVersionGrayList(data, "-");
        if (versionGrays == null || versionGrays.size() == 0) {
            return false;
        }
        for (String gray : versionGrays) {
            // Only items that split into exactly two parts count; "v1-v2-v3" is skipped.
            String[] versions = gray.split("-");
            if (versions.length != 2) {
                continue;
            }
            try {
                // Stripping v and V turns "v100-v200" into 100 to 200 inclusive. An unparsable
                // start defaults to Integer.MAX_VALUE and an unparsable end to -1, which for
                // ordinary bounds puts end below start, so the item is skipped.
                int startVersion = XesConvertUtils.tryParseInt(versions[0].replace("v", "").replace("V", ""), Integer.MAX_VALUE);
                int endVersion = XesConvertUtils.tryParseInt(versions[1].replace("v", "").replace("V", ""), -1);
                if (endVersion < startVersion) {
                    continue;
                }
                // Compares against AppConfig.APP_SUB_VERSION_CODE, not the package version code
                // used in getBrowseConfig; a value that does not parse counts as 0.
                int currentVersionCode = XesConvertUtils.tryParseInt(AppConfig.APP_SUB_VERSION_CODE, 0);
                if (currentVersionCode >= startVersion && currentVersionCode <= endVersion) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                XrsCrashReport.postCatchedException(e);
            }
        }
        return false;
    }

    /**
     * 匹配用户范围
     */
    private boolean matchedUserRange(String stuId, List<String> data) {
        // Only the first dash item without v or V is used; e.g. "10-29" with id 12345 takes 12345
        // % 100 = 45 and fails, while 12315 gives 15 and matches.
        int index = getGrayValueIndex(data, "-");
        if (index == -1) {
            return false;
        }
        String userLimit = data.get(index);
        String[] datas = userLimit.split("-");
        if (datas.length != 2) {
            return false;
        }
        // Same defaults as the version test. An id of -1, whether logged out or non-numeric, never
        // matches.
        int start = XesConvertUtils.tryParseInt(datas[0], Integer.MAX_VALUE);
        int end = XesConvertUtils.tryParseInt(datas[1], -1);
        if (end < start) {
            return false;
        }
        int userId = XesConvertUtils.tryParseInt(stuId, -1);
        if (userId == -1) {
            return false;
        }
        // Only the last two decimal digits count, so bounds above 99 can never be reached.
        userId %= 100;
        return userId >= start && userId <= end;
    }

    /**
     * 获取首个包含指定内容且非版本项的灰度值下标
     */
    private int getGrayValueIndex(List<String> data, String primaryArr) {
        // Items containing v or V are skipped because they are version ranges; nologin has neither
        // letter, so this same search finds it.
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            String gray = data.get(i);
            if (gray != null && gray.contains(primaryArr) && !gray.contains("v") && !gray.contains("V")) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns null rather than an empty list when no item holds both the marker and v or V;
     * callers check for both.
     */
    private List<String> getVersionGrayList(List<String> data, String primaryArr) {
        List<String> versionGrays = null;
        for (int i = 0; i < data.size(); i++) {
            String gray = data.get(i);
            if (gray != null && gray.contains(primaryArr)) {
                if (gray.contains("v") || gray.contains("V")) {
                    if (versionGrays == null) {
                        versionGrays = new ArrayList<>();
                    }
                    versionGrays.add(gray);
                }
            }
        }
        return versionGrays;
    }

}
