package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-page service registry of the live room: a business plugin registers itself under an
 * interface with {@link #put} and the other plugins of the same activity (context) look it up
 * with {@link #get}. Entries are kept per context and dropped with {@link #clear}.
 */
public class ProxUtil {
    private static final ProxUtil INSTANCE = new ProxUtil();

    private final Map<Context, Map<Class<?>, Object>> mProviders = new WeakHashMap<>();

    public static ProxUtil getProxUtil() {
        return INSTANCE;
    }

    /** Shortcut for {@code getProxUtil().get(context, clazz)}. */
    public static <T> T getProvide(Context context, Class<T> clazz) {
        return INSTANCE.get(context, clazz);
    }

    public synchronized <T> void put(Context context, Class<T> clazz, T obj) {
        if (context == null || clazz == null) {
            return;
        }
        Map<Class<?>, Object> map = mProviders.get(context);
        if (map == null) {
            map = new HashMap<>();
            mProviders.put(context, map);
        }
        map.put(clazz, obj);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Context context, Class<T> clazz) {
        if (context == null || clazz == null) {
            return null;
        }
        Map<Class<?>, Object> map = mProviders.get(context);
        if (map == null) {
            return null;
        }
        Object obj = map.get(clazz);
        if (obj == null) {
            // fall back to any registered object that implements the wanted type
            for (Object o : map.values()) {
                if (clazz.isInstance(o)) {
                    return (T) o;
                }
            }
        }
        return (T) obj;
    }

    public synchronized void remove(Context context, Class<?> clazz) {
        Map<Class<?>, Object> map = mProviders.get(context);
        if (map != null) {
            map.remove(clazz);
        }
    }

    public synchronized void clear(Context context) {
        mProviders.remove(context);
    }
}
