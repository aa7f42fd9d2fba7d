/*
 * Starts screens of other modules through the router by path, packing each screen's arguments into
 * a Bundle under the keys that screen reads. The single-course live entry reuses the package entry
 * by wrapping each value in a one-element list, so both lead to the same download page. The card
 * page goes to the browser module and is skipped when no address is given.
 */
package com.evrirex.parentsmeeting.modules.studycenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import java.util.ArrayList;

/**
 * Opens the screens of other modules (downloads, the card page) that the study centre links to,
 * through the router.
 */
public class OtherModuleEnter {

    /** Download page of a package of live courses (one tab per course). */
    public static final String PATH_DOWNLOAD_LIVE_PACKAGE = "/download/livePackage/xrsmodule";
    /** Download page of a recorded course. */
    public static final String PATH_DOWNLOAD_RECORD = "/download/recordCourse/xrsmodule";

    private OtherModuleEnter() {
    }

    /** One course's playbacks: the package page with that course as its only tab. */
    public static void intentToDownLoadLivePlayBackActivityLive(Activity activity, String courseName, String courseId,
                                                                int livePlayType, String stuCouId, String teacherData) {
        // Every list gets exactly one element, and the course type is 0. A null teacherData
        // becomes a null list rather than a list holding null.
        intentToDownLoadLivePackageActivityLive(activity, one(courseName), one(0), one(courseName), one(courseId),
                one(livePlayType), one(stuCouId), teacherData == null ? null : one(teacherData));
    }

    /**
     * Returns a new mutable ArrayList, because the Bundle list methods used below take ArrayList
     * rather than any List.
     */
    private static <T> ArrayList<T> one(T value) {
        ArrayList<T> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    public static void intentToDownLoadLivePackageActivityLive(Activity activity, ArrayList<String> packageNameList,
                                                               ArrayList<Integer> courseTypeList, ArrayList<String> vCourseNameList,
                                                               ArrayList<String> courseIdList, ArrayList<Integer> livePlayTypeList,
                                                               ArrayList<String> stuCouIdList, ArrayList<String> vCourseTeacherDataList) {
        // Each list is stored as given under its own key; the single-course entry above passes
        // every one of them with a single element.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("packageNameList", packageNameList);
        bundle.putIntegerArrayList("courseTypeList", courseTypeList);
        bundle.putStringArrayList("vCourseNameList", vCourseNameList);
        bundle.putStringArrayList("courseIdList", courseIdList);
        bundle.putIntegerArrayList("livePlayTypeList", livePlayTypeList);
        bundle.putStringArrayList("stuCouIdList", stuCouIdList);
        bundle.putStringArrayList("vCourseTeacherDataList", vCourseTeacherDataList);
        EvriRexRouter.startModule(activity, PATH_DOWNLOAD_LIVE_PACKAGE, bundle);
    }

    public static void openDownLoadCourseActivityRecord(Activity activity, String courseName, String courseId,
                                                        int courseType, String stuCouId, String teacherData) {
        // A recorded course travels as single values rather than lists, under its own set of keys.
        Bundle bundle = new Bundle();
        bundle.putString("vCourseName", courseName);
        bundle.putString("courseId", courseId);
        bundle.putInt("courseType", courseType);
        bundle.putString("stuCouId", stuCouId);
        bundle.putString("vCourseTeacherData", teacherData);
        EvriRexRouter.startModule(activity, PATH_DOWNLOAD_RECORD, bundle);
    }

    /** The classroom-card page (a web page), in landscape when isScreen is true. */
    public static void openCardActivity(Context context, String url, boolean isScreen) {
        // A null or empty address opens nothing, and the call returns quietly.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // isScreen is passed on to the browser as its isLandscape flag.
        bundle.putBoolean("isLandscape", isScreen);
        EvriRexRouter.startModule(context, "/module/Browser", bundle);
    }
}
