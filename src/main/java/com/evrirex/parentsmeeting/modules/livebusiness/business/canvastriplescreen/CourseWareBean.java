/*
 * Holds one courseware page's description parsed from a JSON object: ids, image URL, timestamp,
 * board type, pixel size, an optional sub-image with location lists, and a raw signal object.
 * parse accepts two spellings of the id and timestamp keys and always yields a bean for non-null
 * input, so callers rely on isValid to reject incomplete pages. getKey gives the identity string
 * that equal combines with board type and timestamp. getSignalStr and getExactlySize derive their
 * values lazily from the public fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.text.TextUtils;
import android.util.Size;

import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseWareBean {
    public String courseWareId;
    public String imgUrl;
    public long timestamp;
    public int blackBoardType;
    public String pageId;
    public String specificLiveKey;
    public Object signal;
    public long playbackBeginTime;
    /**
     * Cache for getSignalStr, filled only when signal is not a JSONObject.
     */
    private String signalStr;
    public int width;
    public int height;
    /**
     * Key read from JSON that getKey prefers over the composed key unless it is empty or the
     * literal text "null".
     */
    private String dbKey;
    public String subImgUrl;
    public List<List<Float>> subImgLocation;
    /**
     * Starts empty; updateInteractionId replaces it with the current time in milliseconds as a
     * decimal string.
     */
    private String interactionId = "";
    /**
     * Built on the first getExactlySize call, so later changes to width or height are not
     * reflected in it.
     */
    private Size exactlySize = null;

    public CourseWareBean() {
    }

    /**
     * Width, height, signal and sub-image fields are not checked; a bean with timestamp 0 is
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(pageId) && timestamp > 0 && !TextUtils.isEmpty(imgUrl);
    }

    /**
     * Missing keys become empty strings or zero through the opt getters, so the result can be
     * incomplete.
     */
    public static CourseWareBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        CourseWareBean bean = new CourseWareBean();
        String courseWareId = json.optString("courseWareId");
        if (TextUtils.isEmpty(courseWareId)) {
            courseWareId = json.optString("coursewareId");
        }
        // optLong gives 0 when "timeStamp" is absent, so any non-positive value falls back to the
        // lower-case "timestamp" key.
        long timestamp = json.optLong("timeStamp");
        if (timestamp <= 0) {
            timestamp = json.optLong("timestamp");
        }
        bean.dbKey = json.optString("dbKey");
        bean.courseWareId = courseWareId;
        bean.imgUrl = json.optString("imgUrl");
        bean.pageId = json.optString("pageId");
        bean.blackBoardType = json.optInt("blackBoardType");
        bean.specificLiveKey = json.optString("specificLiveKey");
        bean.timestamp = timestamp;
        // Set only when the value is a JSON object; any other type leaves signal null.
        bean.signal = json.optJSONObject("signal");
        bean.width = json.optInt("width");
        bean.height = json.optInt("height");
        bean.subImgUrl = json.optString("subImgUrl");
        // Left null when the key is absent; e.g. [[0.1,"x",0.5],[]] becomes [[0.1,0.5]], since the
        // empty entry is skipped and the non-numeric element reads as NaN and is dropped.
        JSONArray subImgLocationArray = json.optJSONArray("subImgLocation");
        if (subImgLocationArray != null) {
            List<List<Float>> subImgLocation = new ArrayList<>();
            for (int s = 0; s < subImgLocationArray.length(); s++) {
                JSONArray subImgLocationSingleArray = subImgLocationArray.optJSONArray(s);
                if (subImgLocationSingleArray == null || subImgLocationSingleArray.length() == 0) {
                    continue;
                }
                List<Float> subImgLocationSingle = new ArrayList<>();
                for (int i = 0; i < subImgLocationSingleArray.length(); i++) {
                    Double d = subImgLocationSingleArray.optDouble(i);
                    if (!d.isNaN()) {
                        subImgLocationSingle.add(d.floatValue());
                    }
                }
                subImgLocation.add(subImgLocationSingle);
            }
            bean.subImgLocation = subImgLocation;
        }
        return bean;
    }

    public String getKey() {
        // The "null" text is compared ignoring case, so "NULL" is also treated as absent.
        if (!TextUtils.isEmpty(dbKey) && !dbKey.equalsIgnoreCase("null")) {
            return dbKey;
        }
        // E.g. specificLiveKey "L1", courseWareId "C2", pageId "P3" give "L1_C2_P3"; a null field
        // appears as "null".
        StringBuilder builder = new StringBuilder();
        builder.append(specificLiveKey);
        builder.append("_");
        builder.append(courseWareId);
        builder.append("_");
        builder.append(pageId);
        return builder.toString();
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void updateInteractionId() {
        interactionId = "" + System.currentTimeMillis();
    }

    public String getSignalStr() {
        if (signal == null) {
            return null;
        }
        // A JSONObject signal is converted on every call without caching; other types are
        // serialized once through JsonUtil and the cached text is returned even if signal is later
        // reassigned.
        if (TextUtils.isEmpty(signalStr)) {
            if (signal instanceof JSONObject) {
                return ((JSONObject) signal).toString();
            }
            signalStr = JsonUtil.toJson(signal);
        }
        return signalStr;
    }

    public Size getExactlySize() {
        if (exactlySize != null) {
            return exactlySize;
        }
        exactlySize = new Size(width, height);
        return exactlySize;
    }

    /**
     * Not an equals override, so collections and hash maps ignore it; the URL and size do not take
     * part in the comparison.
     */
    public boolean equal(CourseWareBean courseWareBean) {
        if (courseWareBean == null) {
            return false;
        }
        if (this.blackBoardType != courseWareBean.blackBoardType) {
            return false;
        }
        if (!TextUtils.equals(this.getKey(), courseWareBean.getKey())) {
            return false;
        }
        if (this.timestamp != courseWareBean.timestamp) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the cached signalStr, which stays null until getSignalStr has serialized a
        // non-JSONObject signal.
        return "CourseWareBean{" +
                "courseWareId='" + courseWareId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", timestamp=" + timestamp +
                ", blackBoardType=" + blackBoardType +
                ", pageId='" + pageId + '\'' +
                ", specificLiveKey='" + specificLiveKey + '\'' +
                ", signalStr='" + signalStr + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
