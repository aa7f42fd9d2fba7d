/*
 * Caches one UserRTCStatus per user id, created on first lookup by reflection from the caller's
 * class. The cache is a two-level map whose outer key is "empty" whatever tag is passed.
 * getAllUserStatus returns that inner map itself, getUserAllStatus lists a user's entry with its
 * group key, and clearUserAllStatus drops everything.
 */
package com.evrirex.base.live.rtc.core.user;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusCenter {
    /**
     * The outer key is the group and the inner key the user id. The only group this class ever
     * puts is "empty", so getUserAllStatus yields at most one pair.
     */
    private Map<String, Map<Long, UserRTCStatus>> wholeMap = new ConcurrentHashMap<>();

    public synchronized <T extends UserRTCStatus> T getUserStatus(String tag, long userId, Class cls) {
        // 不区分tag，所有状态统一存放在默认分组
        String key = "empty";
        TextUtils.isEmpty(tag);
        Map<Long, UserRTCStatus> subMap = wholeMap.get(key);
        if (subMap == null) {
            if (subMap == null) {
                subMap = new ConcurrentHashMap<>();
            }
            wholeMap.put(key, subMap);
        }

        // This check and the put that follows run together under the instance lock.
        if (!subMap.containsKey(userId)) {
            subMap.put(userId, getInstanceOfT(userId, cls));
        }
        return (T) subMap.get(userId);
    }

    @SuppressWarnings("unchecked")
    public <T extends UserRTCStatus> List<Pair<T, String>> getUserAllStatus(long userId) {
        List<Pair<T, String>> statuses = new ArrayList<>();
        for (String key : wholeMap.keySet()) {
            Map<Long, UserRTCStatus> subMap = wholeMap.get(key);
            if (subMap == null || !subMap.containsKey(userId)) {
                continue;
            }
            statuses.add(new Pair<>((T) subMap.get(userId), key));
        }
        return statuses;
    }

    public <T extends UserRTCStatus> Map<Long, T> getAllUserStatus(String tag, Class<T> tClass) {
        Map<Long, UserRTCStatus> map = wholeMap.get("empty");
        if (map == null) {
            map = new ConcurrentHashMap<>();
            wholeMap.put("empty", map);
        }
        // The cached map itself is returned, so changes made through it change the cache.
        return (Map<Long, T>) map;
    }

    private <T extends UserRTCStatus> T getInstanceOfT(long userId, Class<T> cls) {
        try {
            T t = cls.newInstance();
            // The long id is narrowed to int, keeping the low 32 bits, so 4294967297 becomes 1;
            // cls needs an accessible no-arg constructor for newInstance.
            t.setStuId((int) userId);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearUserAllStatus() {
        wholeMap.clear();
    }
}
