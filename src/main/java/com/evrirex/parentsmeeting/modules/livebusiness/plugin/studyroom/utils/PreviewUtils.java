/*
 * Keeps a record of live-room entries in shared storage as a JSON array of single-key objects,
 * each mapping a liveId to a millisecond timestamp. enter adds or refreshes a room's entry.
 * hasEnter reports whether a positive timestamp exists for a room. clear drops entries older than
 * three days. All three read the whole array under the same key, and the two writers rewrite it
 * whole.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.sharedata.ShareDataManager;

/**
 * 获取是否第一次进入改课程 标识工具
 */
public class PreviewUtils {

    /**
     * 是否进入过
     *
     * @return 进入过/没有
     */
    public static boolean hasEnter(String liveId) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // A missing or empty stored value means nothing was recorded, so the answer is false.
        String hasEnter = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(hasEnter)) {
            JSONArray array = JSONObject.parseArray(hasEnter);
            if (null != array) {
                for (Object obj : array) {
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        // Every object is checked for the key. The first positive timestamp found
                        // for liveId makes the answer true, while zero or negative values are
                        // passed over.
                        if (jsonObject.getLong(liveId) != null) {
                            long lastEnterTime = jsonObject.getLong(liveId);
                            if (lastEnterTime > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 记录课程进入标识
     *
     * @param liveId 房间id
     */
    public static void enter(String liveId) {
        // An empty liveId is ignored, and storage is left untouched.
        if (!TextUtils.isEmpty(liveId)) {
            long currentTime = System.currentTimeMillis();
            ShareDataManager shareDataManager = ShareDataManager.getInstance();
            JSONArray array;
            String hasEnter = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
            array = new JSONArray();
            if (!TextUtils.isEmpty(hasEnter)) {
                array = JSONObject.parseArray(hasEnter);
                if (null != array) {
                    // Scans from the newest end and stops at the first object holding liveId. That
                    // object is removed only if its timestamp is positive, so each call replaces
                    // at most one older entry.
                    for (int i = array.size() - 1; i >= 0; i--) {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) obj;
                            if (jsonObject.getLong(liveId) != null) {
                                long lastEnterTime = jsonObject.getLong(liveId);
                                if (lastEnterTime > 0) {
                                    array.remove(i);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // The fresh entry goes at the end: entering room 42 at time T turns [{"42":T0}] into
            // [{"42":T}].
            JSONObject newObj = new JSONObject();
            newObj.put(liveId, currentTime);
            // A null parse result is replaced by an empty array so that the new entry is still
            // saved.
            if (null == array) {
                array = new JSONArray();
            }
            array.add(newObj);
            shareDataManager.put("video_many_people_live_first_enter_flag", array.toJSONString(), 2);
        }
    }

    /**
     * 清除缓存
     */
    public static void clear() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        long currentTime = System.currentTimeMillis();
        JSONArray array = new JSONArray();
        String hasEnter = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(hasEnter)) {
            array = JSONObject.parseArray(hasEnter);
            if (null != array) {
                // Walking backwards means removing index i does not shift the indexes still to be
                // visited.
                for (int i = array.size() - 1; i >= 0; i--) {
                    Object obj = array.get(i);

                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        for (Object newObj : jsonObject.values()) {
                            // Only Long values are compared, so a value of any other type keeps
                            // its entry.
                            if (newObj instanceof Long) {
                                long lastEnterTime = (long) newObj;
                                // The cutoff is three days, 259,200,000 ms. That product fits in
                                // an int, and adding it to the long timestamp is done in long
                                // arithmetic.
                                if (currentTime > (lastEnterTime + 3 * 24 * 60 * 60 * 1000)) {
                                    array.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (null == array) {
            array = new JSONArray();
        }

        // The array is written back in every case, so an empty stored value becomes an empty JSON
        // array string.
        shareDataManager.put("video_many_people_live_first_enter_flag", array.toJSONString(), 2);
    }
}
