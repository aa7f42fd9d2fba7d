/*
 * Opens the home screen in one of two ways: through the router path "/home/Home" with Bundle
 * extras, or by reflectively calling a static method of a home activity class looked up by name.
 * The reflective calls pass a tab tag that is itself read by reflection from a static field of
 * another class. Routes, class names, method names and field names are all plain strings, so
 * renaming any of them is not caught at compile time. The methods share no state and can be called
 * in any order.
 */
package com.evrirex.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

public class MainEnter {

    /**
     * Reads the tab tag from a static String field of HomeV2Activity, then invokes
     * HomeActivity.openHomeActivity(Context, String) with it. The Class array must match that
     * method's parameter types for the reflective lookup to find it. The body is the same call as
     * gotoHomeCourseTab.
     */
    public static void gotoHomeSelectCourseTab(Context context) {
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_SEL_COURSE")});
    }

    public static void openHome(Context context) {
        EvriRexRouter.startModule(context, "/home/Home");
    }

    /**
     * Starts the same "/home/Home" route as openHome, but carries isFirstRegister as an int extra
     * under that literal key for the home module to read.
     */
    public static void openRegisterHome(Context context, int isFirstRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("isFirstRegister", isFirstRegister);
        EvriRexRouter.startModule(context, "/home/Home", bundle);
    }

    /**
     * Adds the relogin flag under AppConfig.START_LOGIN_RELOGIN next to isFirstRegister in the
     * same Bundle.
     */
    public static void openRegisterHome(Context context, int isFirstRegister, int reLogin) {
        Bundle bundle = new Bundle();
        bundle.putInt("isFirstRegister", isFirstRegister);
        bundle.putInt(AppConfig.START_LOGIN_RELOGIN, reLogin);
        EvriRexRouter.startModule(context, "/home/Home", bundle);
    }

    /**
     * Passes the literal text "TAB_TAG_STUDY" as the tab value. gotoHomeStudyTab instead passes
     * the value stored in the field of that name, so the two reach the same tab only if that field
     * holds this exact text.
     */
    public static void openHomeStudyTab(Context context) {
        openHomeTab(context, "TAB_TAG_STUDY");
    }

    /**
     * The tab value travels as a String extra under the key "tabTip".
     */
    public static void openHomeTab(Context context, String tabTip) {
        Bundle bundle = new Bundle();
        bundle.putString("tabTip", tabTip);
        EvriRexRouter.startModule(context, "/home/Home", bundle);
    }

    public static void gotoHomeStudyTab(Context context) {
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity",
                "openHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_STUDY")});
    }

    public static void gotoHomeCourseTab(Context context) {
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_SEL_COURSE")});
    }

    public static void gotoHomePersonals(Context context) {
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_MINE")});
    }

    /**
     * Calls openNewTaskHomeActivity and casts its result to Intent. A null result is returned as
     * null, and a non-Intent result makes the cast throw ClassCastException.
     */
    public static Intent gotoNewTaskHomeCourseTab(Context context) {
        return (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openNewTaskHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_SEL_COURSE")});
    }

    /**
     * Same as gotoNewTaskHomeCourseTab, but reads the study tab field instead.
     */
    public static Intent gotoNewTaskHomeStudyTab(Context context) {
        return (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity",
                "openNewTaskHomeActivity", new Class[]{Context.class, String.class},
                new Object[]{context, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_STUDY")});
    }
}
