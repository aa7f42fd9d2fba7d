/*
 * Sends click and show analytics events through XrsBury. The OratorParams-based methods build
 * their parameters with paramsOf. As a result, each event from such a page carries the same five
 * keys for student, plan, course, student-course and task.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the short-video module.
 */
public class OratorBuryUtil {

    private OratorBuryUtil() {
    }

    public static void clickBury(String eventId) {
        XrsBury.clickBury4id(eventId, new HashMap<String, String>());
    }

    public static void clickParamsBury(String eventId, Map<String, String> params) {
        // A null map is replaced by an empty one before it reaches XrsBury.
        XrsBury.clickBury4id(eventId, params == null ? new HashMap<String, String>() : params);
    }

    /** A click event carrying the plan, course and student of the page. */
    public static void clickBuryNew(String eventId, OratorParams params) {
        XrsBury.clickBury4id(eventId, paramsOf(params));
    }

    public static void showX5LoadAlert(OratorParams params) {
        XrsBury.showBury4id("show_03_124_010", paramsOf(params));
    }

    public static void clickX5LoadAlert(OratorParams params) {
        XrsBury.clickBury4id("click_03_124_010", paramsOf(params));
    }

    /**
     * Returns an empty map for null params. Otherwise all five keys are present, with null values
     * stored as empty strings.
     */
    static Map<String, String> paramsOf(OratorParams params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            put(map, "stu_id", params.getStuId());
            // plan_id is taken from the origin plan id, and task_id from getMid.
            put(map, "plan_id", params.getOriginPlanId());
            put(map, "course_id", params.getCourseId());
            put(map, "stu_cou_id", params.getStuCouId());
            put(map, "task_id", params.getMid());
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Keeps keys present with "" rather than dropping them.
        map.put(key, value == null ? "" : value);
    }
}
