// Stand-in for XrsBury: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury.xrsbury;

import com.xrs.bury.Bury;
import com.xrs.bury.BuryManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event calls of the analytics SDK: click, show, page view (start/end with duration), launch.
 * Each call is recorded by {@link Bury#record}; the public parameters are added when set.
 */
public final class XrsBury {
    private static final Map<String, Long> PV_STARTS = new ConcurrentHashMap<>();

    private XrsBury() {
    }

    private static Map<String, Object> params(Object... args) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                m.put("p" + (i + 1), args[i] == null ? "" : String.valueOf(args[i]));
            }
        }
        return withPublic(m);
    }

    private static Map<String, Object> map(Map<?, ?> source) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (source != null) {
            for (Map.Entry<?, ?> e : source.entrySet()) {
                m.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return withPublic(m);
    }

    private static Map<String, Object> json(String json) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", json == null ? "" : json);
        return withPublic(m);
    }

    private static Map<String, Object> withPublic(Map<String, Object> m) {
        BuryPublicParam p = BuryManager.getUpParamInterface();
        if (p != null) {
            m.put("userType", p.userType);
            m.put("userRole", p.userRole);
            m.put("log", p.log);
        }
        return m;
    }

    public static void clickBury(String eventId, Object... args) {
        Bury.record("click", eventId, params(args));
    }

    public static void clickBury4id(String eventId, Map<?, ?> params) {
        Bury.record("click", eventId, map(params));
    }

    public static void clickBury4id(String eventId, String jsonData) {
        Bury.record("click", eventId, json(jsonData));
    }

    public static void showBury(String eventId, Object... args) {
        Bury.record("show", eventId, params(args));
    }

    public static void showBury4id(String eventId, Map<?, ?> params) {
        Bury.record("show", eventId, map(params));
    }

    public static void showBury4id(String eventId, String jsonData) {
        Bury.record("show", eventId, json(jsonData));
    }

    public static void pageStartBury(String eventId, Object... args) {
        PV_STARTS.put(eventId, System.currentTimeMillis());
        Bury.record("pv_start", eventId, params(args));
    }

    public static void pageEndBury(String eventId, Object... args) {
        Map<String, Object> m = params(args);
        Long start = PV_STARTS.remove(eventId);
        if (start != null) {
            m.put("duration", System.currentTimeMillis() - start);
        }
        Bury.record("pv_end", eventId, m);
    }

    public static void pvStrByTag(String tag) {
        PV_STARTS.put("tag:" + tag, System.currentTimeMillis());
        Bury.record("pv_start", tag, withPublic(new LinkedHashMap<String, Object>()));
    }

    public static void pvEndByTag(String tag, Object params) {
        Map<String, Object> m = params instanceof Map ? map((Map<?, ?>) params) : params(params);
        Long start = PV_STARTS.remove("tag:" + tag);
        if (start != null) {
            m.put("duration", System.currentTimeMillis() - start);
        }
        Bury.record("pv_end", tag, m);
    }

    public static void onFragmentPvStart(String name) {
        pvStrByTag(name);
    }

    public static void onFragmentPvStart(Class<?> fragmentClass) {
        pvStrByTag(fragmentClass.getName());
    }

    public static void onFragmentPvEnd(String name) {
        pvEndByTag(name, null);
    }

    public static void onFragmentPvEnd(Class<?> fragmentClass) {
        pvEndByTag(fragmentClass.getName(), null);
    }

    public static void launchBury(String type, String subType, String value, String extra) {
        Bury.record("launch", type, params(subType, value, extra));
    }
}
