/*
 * Decides whether the long courseware path is on for a given user and plan by reading remote
 * configuration from PzcenterBll in three tiers. A global switch is checked first, then a list of
 * app sub-version codes, then a list of user and plan entries, and the first tier that matches
 * returns true. Nothing is cached, so each call reads the configuration again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseWareGrayControl {
    //开关：使用长课件
    private static final String KEY_USE_LONG_COURSE_WARE = "long_course_ware";
    //长课件：版本号
    private static final String KEY_LONG_COURSE_WARE_VERSIONS = "long_course_ware_versions";
    //长课件：灰度uid
    private static final String KEY_LONG_COURSE_WARE_USER_IDS = "long_course_ware_user_id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PLAN_ID = "planId";

    /**
     * Only the exact string "true" turns the global switch on; "TRUE" or "1" do not. Any exception
     * while reading or walking the gray lists, such as a non-String key or value failing its cast,
     * ends the try block, and the method returns false.
     */
    public static boolean isUseLongCourseWare(String userId,String planId){
        boolean isUseLong = false;
        String openString = PzcenterBll.getInstance().getConfigure(KEY_USE_LONG_COURSE_WARE);
        if (!TextUtils.isEmpty(openString)) {
            //业务开关打开
            if (TextUtils.equals(openString, "true")) {
                isUseLong = true;
            }
        }
        if (isUseLong) return true;
        //获取灰度版本号
        try {
            List<String> versions =
                    PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_VERSIONS, List.class);
            String appVersion = AppConfig.APP_SUB_VERSION_CODE;
            if(XesEmptyUtils.isNotEmpty(versions) && !TextUtils.isEmpty(appVersion)) {
                if (versions.contains(appVersion)) return true;
            }
            // Each list element is a Gson map; an entry whose key is userId or planId matches when
            // its value equals the argument, so a map {userId: "42"} admits user "42" whatever the
            // plan. Empty arguments never match, and other keys are ignored.
            List<LinkedTreeMap> userIdLinkedTreeMapList =
                    PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_USER_IDS, List.class);
            if(XesEmptyUtils.isNotEmpty(userIdLinkedTreeMapList) ) {
                for (int j = 0; j < userIdLinkedTreeMapList.size(); j++) {
                    LinkedTreeMap userIdLinkedTreeMap = userIdLinkedTreeMapList.get(j);
                    if (userIdLinkedTreeMap != null && !userIdLinkedTreeMap.isEmpty()) {
                        Set<Map.Entry> set = userIdLinkedTreeMap.entrySet();
                        for (Map.Entry entry : set) {
                            switch (((String) entry.getKey())) {
                                case KEY_USER_ID:
                                    if (!TextUtils.isEmpty(userId)) {
                                        if (TextUtils.equals((CharSequence) entry.getValue(), userId)) {
                                            return true;
                                        }
                                    }
                                    break;
                                case KEY_PLAN_ID:
                                    if (!TextUtils.isEmpty(planId)) {
                                        if (TextUtils.equals((CharSequence) entry.getValue(), planId)) {
                                            return true;
                                        }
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
}
