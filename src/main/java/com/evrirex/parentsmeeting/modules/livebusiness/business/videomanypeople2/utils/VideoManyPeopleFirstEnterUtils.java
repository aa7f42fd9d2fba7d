/*
 * Records when the user entered a given live and team, drops records older than three days, and
 * answers whether a record exists. All three methods share one ShareDataManager string under
 * video_many_people_live_first_enter_flag, in mode 2. That string holds a JSON array whose
 * elements are one-key objects mapping a liveAndTeamId to its enter time in epoch milliseconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.sharedata.ShareDataManager;

import java.util.Collection;

public class VideoManyPeopleFirstEnterUtils {

    /**
     * An empty id writes nothing. Otherwise the array is scanned from the end, and the newest
     * entry for this id is removed if its time is positive. A fresh entry with the current time is
     * then appended, so saving again moves the id to the end rather than adding a second copy of
     * that entry.
     */
    public static void saveLiveAndTime(String liveAndTeamId) {
        if (!TextUtils.isEmpty(liveAndTeamId)) {
            long liveAndEnterTime = System.currentTimeMillis();
            ShareDataManager shareDataManager = ShareDataManager.getInstance();
            String saveString = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
            JSONArray liveAndEnterTimeArray = new JSONArray();
            if (!TextUtils.isEmpty(saveString)) {
                liveAndEnterTimeArray = JSONObject.parseArray(saveString);
                if (liveAndEnterTimeArray != null) {
                    for (int targetIndex = liveAndEnterTimeArray.size() - 1; targetIndex >= 0; targetIndex--) {
                        Object arrayItem = liveAndEnterTimeArray.get(targetIndex);
                        if (arrayItem instanceof JSONObject) {
                            JSONObject liveAndTimeJson = (JSONObject) arrayItem;
                            Long enterTimeItem = liveAndTimeJson.getLong(liveAndTeamId);
                            if (enterTimeItem != null) {
                                if (enterTimeItem > 0) {
                                    liveAndEnterTimeArray.remove(targetIndex);
                                }
                                // The scan stops at the first match from the end, even when that
                                // match has a time of zero or less and is kept.
                                break;
                            }
                        }
                    }
                }
            }
            JSONObject liveAndTimeJson = new JSONObject();
            liveAndTimeJson.put(liveAndTeamId, liveAndEnterTime);
            // Guards against parseArray having returned null, so the append always has an array to
            // work on.
            if (liveAndEnterTimeArray == null) {
                liveAndEnterTimeArray = new JSONArray();
            }
            liveAndEnterTimeArray.add(liveAndTimeJson);
            shareDataManager.put("video_many_people_live_first_enter_flag", liveAndEnterTimeArray.toJSONString(), 2);
        }
    }

    /**
     * Walks the array backwards so that removing an element does not shift indexes still to be
     * visited. An element is dropped when one of its values is a Long more than 259200000 ms (3 ×
     * 24 × 3600 × 1000) older than now. The result is written back even when nothing was stored,
     * as an empty array.
     */
    public static void cleanOldFirstEnterLiveData() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        long currentTime = System.currentTimeMillis();
        JSONArray jsonArray = new JSONArray();
        String saveString = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(saveString)) {
            jsonArray = JSONObject.parseArray(saveString);
            if (jsonArray != null) {
                for (int targetIndex = jsonArray.size() - 1; targetIndex >= 0; targetIndex--) {
                    Object object = jsonArray.get(targetIndex);
                    if (object instanceof JSONObject) {
                        JSONObject liveAndTimeJson = (JSONObject) object;
                        Collection<Object> values = liveAndTimeJson.values();
                        for (Object value : values) {
                            // entries older than three days are dropped
                            if (value instanceof Long && currentTime > (((Long) value) + 259200000L)) {
                                jsonArray.remove(targetIndex);
                            }
                        }
                    }
                }
            }
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        shareDataManager.put("video_many_people_live_first_enter_flag", jsonArray.toJSONString(), 2);
    }

    /**
     * Returns true as soon as any element holds a positive time for this id. The age of that time
     * is not checked here, so old entries still count until cleanOldFirstEnterLiveData removes
     * them.
     */
    public static boolean isExistForFirstEnterLive(String liveAndTeamId) {
        boolean isExist = false;
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        String saveString = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(saveString)) {
            JSONArray liveAndEnterTimeArray = JSONObject.parseArray(saveString);
            if (liveAndEnterTimeArray != null) {
                for (Object arrayItem : liveAndEnterTimeArray) {
                    if (arrayItem instanceof JSONObject) {
                        JSONObject liveAndTimeJson = (JSONObject) arrayItem;
                        if (liveAndTimeJson.getLong(liveAndTeamId) != null && liveAndTimeJson.getLong(liveAndTeamId) > 0) {
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        }
        return isExist;
    }

}
