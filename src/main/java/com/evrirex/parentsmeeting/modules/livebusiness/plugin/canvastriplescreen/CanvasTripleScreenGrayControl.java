/*
 * Decides whether two canvas features, the long-courseware one and the recycler-graffiti one, are
 * enabled for a given user and plan. Each public check walks the same ladder and stops at the
 * first answer. In non-publish builds a locally stored toggle can force yes or no. After that come
 * a remote master switch, a remote list of app versions and a remote list of userId and planId
 * entries. Any exception while reading remote configuration ends the check with false, as does
 * reaching the end without a match.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CanvasTripleScreenGrayControl {

    /**
     * Keys under which the local toggles are stored; the two ByLocal methods read them.
     */
    public static final String KEY_TOGGLE_COURSE_WARE = "key_toggle_courseware";
    public static final String KEY_TOGGLE_GRAFFITI = "key_toggle_graffiti";

    /**
     * Remote configuration keys: each feature has a master switch, a version list and a user/plan
     * list.
     */
    private static final String KEY_USE_LONG_COURSE_WARE = "long_course_ware";
    private static final String KEY_LONG_COURSE_WARE_VERSIONS = "long_course_ware_versions";
    private static final String KEY_LONG_COURSE_WARE_USER_IDS = "long_course_ware_user_id";
    private static final String KEY_USE_RECYCLER_GRAFFITI = "recycler_graffiti";
    private static final String KEY_RECYCLER_GRAFFITI_VERSIONS = "recycler_graffiti_versions";
    private static final String KEY_RECYCLER_GRAFFITI_USER_ID = "recycler_graffiti_user_id";

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PLAN_ID = "planId";

    public static boolean isUseLongCourseWare(String userId, String planId) {
        //使用本地配置
        if (!AppConfig.isPulish) {
            // Only 1 or 0 short-circuits; -1, which also covers an unset toggle, falls through to
            // the remote configuration.
            int useLongCourseBareByLocal = isUseLongCourseWareByLocal();
            if (useLongCourseBareByLocal == 0) {
                return false;
            } else if (useLongCourseBareByLocal == 1) {
                return true;
            }
            //返回 -1，继续往下走
        }
        try {

            final String useLongCourseWare = PzcenterBll.getInstance().getConfigure(KEY_USE_LONG_COURSE_WARE);
            //总开关
            if (!TextUtils.isEmpty(useLongCourseWare) && TextUtils.equals(useLongCourseWare, "true")) {
                return true;
            }

            //版本
            List versions = PzcenterBll.getInstance()
                    .getObjectConfigure(KEY_LONG_COURSE_WARE_VERSIONS, List.class);
            // The app's sub-version code must appear verbatim in the list; an empty list or empty
            // version code skips this step.
            String mVersionName = AppConfig.APP_SUB_VERSION_CODE;
            if (XesEmptyUtils.isNotEmpty(versions) && !TextUtils.isEmpty(mVersionName)) {
                if (versions.contains(mVersionName)) {
                    return true;
                }
            }

            //planId,userId
            List configs = PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_USER_IDS, List
                    .class);
            if (XesEmptyUtils.isNotEmpty(configs)) {
                for (int index = 0; index<configs.size(); index++) {
                    // Each list element is a map parsed from the remote JSON; its userId and
                    // planId entries are compared independently, so matching either the given
                    // userId or the given planId is enough, and entries with other keys are
                    // ignored.
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) configs.get(index);
                    if (linkedTreeMap == null || linkedTreeMap.isEmpty()) {
                        continue;
                    }
                    Set<Map.Entry<String, String>> entrys = linkedTreeMap.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        switch (entry.getKey()) {
                            case KEY_USER_ID:
                                // An empty userId never matches, so a caller without a user cannot
                                // be enabled through a blank configured value.
                                if (!TextUtils.isEmpty(userId)) {
                                    if (TextUtils.equals(entry.getValue(), userId)) {
                                        return true;
                                    }
                                }
                                break;
                            case KEY_PLAN_ID:
                                if (!TextUtils.isEmpty(planId)) {
                                    if (TextUtils.equals(entry.getValue(), planId)) {
                                        return true;
                                    }
                                }

                        }
                    }
                }
            }
        } catch (Exception e) {

        }


        // Reached when no step matched, or when any remote lookup, cast or comparison above threw.
        return false;
    }

    /**
     * Same ladder and same outcomes as isUseLongCourseWare, reading the graffiti toggle and the
     * recycler graffiti keys instead.
     */
    public static boolean isUseRecyclerGraffiti(String userId, String planId) {
        //使用本地配置
        if (!AppConfig.isPulish) {
            int useRecyclerGraffitiByLocal = isUseRecyclerGraffitiByLocal();
            if (useRecyclerGraffitiByLocal == 0) {
                return false;
            } else if (useRecyclerGraffitiByLocal == 1) {
                return true;
            }
            //返回 -1，继续往下走
        }
        try {

            final String useRecyclerGraffiti = PzcenterBll.getInstance().getConfigure(KEY_USE_RECYCLER_GRAFFITI);
            //总开关
            if (!TextUtils.isEmpty(useRecyclerGraffiti) && TextUtils.equals(useRecyclerGraffiti, "true")) {
                return true;
            }

            //版本
            List versions = PzcenterBll.getInstance()
                    .getObjectConfigure(KEY_RECYCLER_GRAFFITI_VERSIONS, List.class);
            String mVersionName = AppConfig.APP_SUB_VERSION_CODE;
            if (XesEmptyUtils.isNotEmpty(versions) && !TextUtils.isEmpty(mVersionName)) {
                if (versions.contains(mVersionName)) {
                    return true;
                }
            }

            //planId,userId
            List configs = PzcenterBll.getInstance()
                    .getObjectConfigure(KEY_RECYCLER_GRAFFITI_USER_ID, List.class);
            if (XesEmptyUtils.isNotEmpty(configs)) {
                for (int index = 0; index<configs.size(); index++) {
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) configs.get(index);
                    if (linkedTreeMap == null || linkedTreeMap.isEmpty()) {
                        continue;
                    }
                    Set<Map.Entry<String, String>> entrys = linkedTreeMap.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        switch (entry.getKey()) {
                            case KEY_USER_ID:
                                if (!TextUtils.isEmpty(userId)) {
                                    if (TextUtils.equals(entry.getValue(), userId)) {
                                        return true;
                                    }
                                }
                                break;
                            case KEY_PLAN_ID:
                                if (!TextUtils.isEmpty(planId)) {
                                    if (TextUtils.equals(entry.getValue(), planId)) {
                                        return true;
                                    }
                                }

                        }
                    }
                }
            }
        } catch (Exception e) {

        }


        return false;
    }

    /**
     * 取值范围：-1 1 0
     * 1：使用
     * 0：不使用
     * -1：使用线上的
     */
    public static int isUseLongCourseWareByLocal() {
        // Read with an empty default, so an unset toggle returns -1; only the exact strings L and
        // N give 1 and 0.
        String str =
                ShareDataManager.getInstance().getString(KEY_TOGGLE_COURSE_WARE, "", 1);
        if ("L".equals(str)) {
            return 1;
        } else if ("N".equals(str)) {
            return 0;
        }
        return -1;
    }

    /**
     * 取值范围：-1 1 0
     * 1：使用
     * 0：不使用
     * -1：使用线上的
     */
    public static int isUseRecyclerGraffitiByLocal() {
        // Same mapping as isUseLongCourseWareByLocal, applied to the graffiti toggle key.
        String str =
                ShareDataManager.getInstance().getString(KEY_TOGGLE_GRAFFITI, "", 1);
        if ("L".equals(str)) {
            return 1;
        } else if ("N".equals(str)) {
            return 0;
        }
        return -1;
    }

}
