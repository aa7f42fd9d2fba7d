/*
 * Models one courseware page parsed from org.json or Gson input; the Gson form is first re-parsed
 * from its text. Parsing accepts two spellings of the id and timestamp keys. The bean derives an
 * identity key that drives the equality test. The signal string and the page Size are built on
 * demand, and each is cached except for a JSONObject signal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean;

import android.text.TextUtils;
import android.util.Size;

import com.google.gson.JsonObject;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareBean {
    public String courseWareId;
    public String imgUrl;
    public long timestamp;
    public int blackBoardType;
    public String pageId;
    public String specificLiveKey;
    /**
     * Optional key from the JSON; when it is empty or "null", getKey builds one from the live key,
     * courseware id and page id.
     */
    private String dbKey;

    public Object signal;
    private String signalStr;

    public int width;
    public int height;

    public String subImgUrl;
    public List<List<Float>> subImgLocation;

    public long playbackBeginTime;

    public String packageId;

    public List<String> testIds;

    public int isInteract;

    private String interactionId = "";

    /**
     * The bean is usable only with a non-empty id, page id and image URL and a positive timestamp;
     * parse does not run this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(courseWareId) &&
                !TextUtils.isEmpty(pageId) &&
                timestamp > 0 &&
                !TextUtils.isEmpty(imgUrl);
    }

    public static CourseWareBean parse(JsonObject object) {
        if (object == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            // Round-trips the Gson tree through its JSON text; a parse failure returns null, the
            // same as null input.
            jsonObject = new JSONObject(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        return parse(jsonObject);
    }

    public static CourseWareBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CourseWareBean bean = new CourseWareBean();
        // Missing keys read as empty or zero, so "coursewareId" is used only when "courseWareId"
        // is absent or empty. Likewise "timestamp" is used only when "timeStamp" is not positive.
        String beanCourseWareId = jsonObject.optString("courseWareId");
        if (TextUtils.isEmpty(beanCourseWareId)) {
            beanCourseWareId = jsonObject.optString("coursewareId");
        }

        long beanTimestamp = jsonObject.optLong("timeStamp");
        if (beanTimestamp <= 0) {
            beanTimestamp = jsonObject.optLong("timestamp");
        }
        bean.dbKey = jsonObject.optString("dbKey");
        bean.courseWareId = beanCourseWareId;
        bean.imgUrl = jsonObject.optString("imgUrl");
        bean.pageId = jsonObject.optString("pageId");
        bean.blackBoardType = jsonObject.optInt("blackBoardType");
        bean.specificLiveKey = jsonObject.optString("specificLiveKey");
        bean.timestamp = beanTimestamp;
        // Only an object value is taken; a signal of any other type leaves the field null.
        bean.signal = jsonObject.optJSONObject("signal");
        bean.width = jsonObject.optInt("width");
        bean.height = jsonObject.optInt("height");

        bean.packageId = jsonObject.optString("packageId");
        bean.isInteract = jsonObject.optInt("isInteract");
        bean.subImgUrl = jsonObject.optString("subImgUrl");
        JSONArray subImgLocation = jsonObject.optJSONArray("subImgLocation");
        JSONArray testIdsJsonArray = jsonObject.optJSONArray("testIds");
        // testIds stays null when the array is absent; the bean is new here, so the list is always
        // freshly created.
        if (testIdsJsonArray != null) {
            if (bean.testIds == null) {
                bean.testIds = new ArrayList<>();
            } else {
                bean.testIds.clear();
            }
            for (int i = 0; i < testIdsJsonArray.length(); i++) {
                bean.testIds.add(testIdsJsonArray.optString(i));
            }
        }
        if (subImgLocation != null) {
            List<List<Float>> bigList = new ArrayList<>();
            for (int i = 0; i < subImgLocation.length(); i++) {
                JSONArray array = subImgLocation.optJSONArray(i);
                // Entries that are not arrays or are empty are dropped, so the outer list can be
                // shorter than the JSON array.
                if (array == null || array.length() == 0) {
                    continue;
                }
                List<Float> list = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    Double value = array.optDouble(j);
                    if (value == null) {
                        continue;
                    }
                    list.add(value.floatValue());
                }
                bigList.add(list);
            }
            bean.subImgLocation = bigList;
        }
        return bean;
    }

    public String getKey() {
        // Example: with no dbKey, specificLiveKey "L1", courseWareId "c2" and pageId "p3" give
        // "L1_c2_p3". A literal "null" in any letter case counts as missing.
        if (TextUtils.isEmpty(dbKey) || dbKey.equalsIgnoreCase("null")) {
            return specificLiveKey + "_" + courseWareId + "_" + pageId;
        }
        return dbKey;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void updateInteractionId() {
        // Starts as an empty string; each call replaces it with the current epoch milliseconds as
        // text.
        interactionId = System.currentTimeMillis() + "";
    }

    public String getSignalStr() {
        if (signal == null) {
            return null;
        }
        if (TextUtils.isEmpty(signalStr)) {
            // JSONObject signals are serialized on each call and not cached
            if (signal instanceof JSONObject) {
                return ((JSONObject) signal).toString();
            }
            // Other signal types are serialized once and cached, so later changes to signal are
            // not seen while the cached string is non-empty.
            signalStr = JsonUtil.toJson(signal);
        }
        return signalStr;
    }

    public boolean equalBean(CourseWareBean bean) {
        if (bean == null) {
            return false;
        }
        // Beans match when blackBoardType, getKey and timestamp all agree; other fields, such as
        // imgUrl, are ignored.
        if (blackBoardType == bean.blackBoardType) {
            if (TextUtils.equals(getKey(), bean.getKey())) {
                if (timestamp == bean.timestamp) {
                    return true;
                }
            }
        }
        return false;
    }

    private Size exactlySize = null;

    public Size getExactlySize() {
        if (exactlySize != null) {
            return exactlySize;
        }
        // Built from width and height on first use and then reused, so later changes to those
        // fields do not change the returned Size.
        return exactlySize = new Size(width, height);
    }

    @Override
    public String toString() {
        return "CourseWareBean{" + "courseWareId='" + courseWareId + '\''
                + ", imgUrl='" + imgUrl + '\'' + ", timestamp=" + timestamp
                + ", blackBoardType=" + blackBoardType + ", pageId='" + pageId + '\''
                + ", specificLiveKey='" + specificLiveKey + '\'' + ", dbKey='" + dbKey + '\''
                + ", signal=" + signal + ", signalStr='" + signalStr + '\'' + ", width=" + width
                + ", height=" + height + ", subImgUrl='" + subImgUrl + '\'' + ", subImgLocation=" + subImgLocation
                + ", playbackBeginTime=" + playbackBeginTime + ", packageId='" + packageId + '\'' + ", testIds=" + testIds
                + ", isInteract=" + isInteract + ", interactionId='" + interactionId + '\'' + ", exactlySize=" + exactlySize + '}';
    }
}
