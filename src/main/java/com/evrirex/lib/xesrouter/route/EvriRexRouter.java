/*
 * Keeps a path-to-class-name table filled in the static block and by register. resolve turns a
 * path into a Class by trying the exact path, then the path without its query, then with a leading
 * slash added, and finally the path itself as a class name. start then creates a dispatcher or
 * builds an Intent for an activity. getSupportFragment builds fragments and falls back to a
 * default class. Failures are logged and returned as false or null, not thrown.
 */
package com.evrirex.lib.xesrouter.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens pages by route path ("/module/Browser"). A path is resolved through the routes
 * registered with {@link #register(String, String)}; an unregistered path is taken as a class
 * name. The target may be an Activity (started with the bundle as extras), an
 * {@link IModuleDispatcher} (asked to dispatch) or, for {@link #getSupportFragment}, a Fragment.
 */
public class EvriRexRouter {

    private static final String TAG = "EvriRexRouter";
    /**
     * Concurrent so register can run while lookups happen on other threads; it rejects null keys
     * and values, hence the null check in register.
     */
    private static final Map<String, String> ROUTES = new ConcurrentHashMap<>();

    static {
        // The paths that the modules' pages answer, as the code opens them (by class name, so that
        // a module left out of the build just has no route).
        register("/home/Home", "com.evrirex.parentsmeeting.module.home.HomeV2Activity");
        // Paths without a leading slash match only when looked up as written, since resolve adds a
        // slash but never removes one.
        register("home/StudyCenter", "com.evrirex.parentsmeeting.module.home.HomeV2Activity");
        register("/personals/mine_fragment", "com.evrirex.parentsmeeting.modules.personals.mine.MineV2Fragment");
        register("myClassRoom", "com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity");
        register("common/rolewarning", "com.evrirex.common.business.role.RoleWarningActivity");
        register("wrong_user_tip", "com.evrirex.parentsmeeting.module.home.WrongUserIdTipActivity");
        register("/module/Browser", "com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity");
        register("/fusionlogin/verifyIdentity", "com.evrirex.parentsmeeting.module.fusionlogin.activity.VerifyIdentityActivity");
        register("/fusionlogin/resetpassword/xrsmodule", "com.evrirex.parentsmeeting.module.fusionlogin.activity.ResetPwdActivity");
        register("/fusionlogin/setpassword", "com.evrirex.parentsmeeting.module.fusionlogin.activity.SettingPwdActivity");
        register("/fusionlogin/setinvite", "com.evrirex.parentsmeeting.module.fusionlogin.activity.InvitePersonActivity");
        register("/fusionlogin/setprovincegrade", "com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaGradeActivity");
        register("/fusionlogin/changerole", "com.evrirex.parentsmeeting.module.fusionlogin.activity.ChangeRoleActivity");
        register("/contentbase/releaseProgressLock/settings/xrsmodule", "com.evrirex.common.releaseprogresslock.ReleaseProgressLockActivity");
        register("/contentcenter/gradeSwitch", "com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity");
        register("/contentcenter/home_fragment", "com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment");
        register("/contentcenter/teacherWonderful", "com.evrirex.parentsmeeting.modules.contentcenter.home.activity.TeacherWonderfulActivity");
        register("/studycenter/center_fragment", "com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2");
        register("/studycenter/PlanActivity/xrsmodule", "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2");
        register("/studycenter/PlanDetailActivity/xrsmodule", "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivityV2");
        register("studycenter/livebackpoint", "com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointActivity");
        register("/livevideo/xrsmodule", "com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher");
        register("livevideo", "com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher");
        register("/download/livePackage/xrsmodule", "com.evrirex.parentsmeeting.modules.downLoad.activity.DownloadLivePackageActivity");
        register("/liveframework/live_playerback/xrsmodule", "com.evrirex.base.live.framework.playback.LivePlaybackActivity");
    }

    public static void register(String path, String className) {
        // Registering an existing path replaces its class.
        if (path != null && className != null) ROUTES.put(path, className);
    }

    public static void register(String path, Class<?> clazz) {
        if (clazz != null) register(path, clazz.getName());
    }

    private static Class<?> resolve(String path) {
        if (path == null) return null;
        String className = ROUTES.get(path);
        if (className == null) {
            // query > 0 leaves a path starting with "?" uncut; e.g. "/module/Browser?url=x" is
            // looked up as "/module/Browser".
            int query = path.indexOf('?');
            className = ROUTES.get(query > 0 ? path.substring(0, query) : path);
        }
        // E.g. "module/Browser" is retried as "/module/Browser".
        if (className == null && !path.startsWith("/")) {
            // scheme module names ("m=") come without the leading slash
            className = ROUTES.get("/" + path);
        }
        // An unregistered path is tried as a fully qualified class name, so any class on the
        // classpath can be a target.
        if (className == null) className = path;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no route for " + path);
            return null;
        }
    }

    /** Opens the route from the resumed activity (or the application when there is none). */
    public static boolean startModule(String path) {
        return startModule(path, null);
    }

    public static boolean startModule(String path, Bundle bundle) {
        // The top activity is preferred so the page opens in its task; with the application
        // context start adds FLAG_ACTIVITY_NEW_TASK.
        Context context = com.evrirex.lib.framework.utils.ActivityUtils.getTopActivity();
        if (context == null) context = com.evrirex.lib.framework.are.ContextManager.getContext();
        return startModule(context, path, bundle);
    }

    public static boolean startModule(Context context, String path) {
        return startModule(context, path, null);
    }

    public static boolean startModule(Context context, String path, Bundle bundle) {
        // -1 means no result is requested.
        return start(context, path, bundle, -1);
    }

    public static boolean startModuleForResult(Activity activity, String path, int requestCode, Bundle bundle) {
        return start(activity, path, bundle, requestCode);
    }

    /** Variant with an unused options argument (kept for old callers). */
    public static boolean startModuleForResult(Activity activity, String path, Object options, int requestCode, Bundle bundle) {
        return start(activity, path, bundle, requestCode);
    }

    private static boolean start(Context context, String path, Bundle bundle, int requestCode) {
        // A null context fails before the path is resolved.
        if (context == null) return false;
        Class<?> target = resolve(path);
        if (target == null) return false;
        try {
            if (IModuleDispatcher.class.isAssignableFrom(target)) {
                // newInstance needs an accessible no-argument constructor; a new dispatcher is
                // made on every call, and a failure falls through to the catch and returns false.
                IModuleDispatcher dispatcher = (IModuleDispatcher) target.newInstance();
                // With a non-activity context the dispatcher gets a null activity but the request
                // code unchanged.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                // Dispatchers always get a bundle, an empty one when none was passed.
                dispatcher.dispatch(activity, bundle == null ? new Bundle() : bundle, requestCode);
                return true;
            }
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(context, target);
                if (bundle != null) intent.putExtras(bundle);
                // startActivityForResult needs an Activity; from any other context the request
                // code is ignored.
                if (context instanceof Activity) {
                    if (requestCode >= 0) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    // Starting an activity from a non-activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }
            // Any other class, such as a Fragment route, ends here with false; fragments go
            // through getSupportFragment.
            Log.w(TAG, path + " is neither an activity nor a dispatcher");
        } catch (Exception e) {
            Log.w(TAG, "start " + path + " failed", e);
        }
        return false;
    }

    /**
     * Like {@link #getSupportFragment(FragmentActivity, String, Class)} with the default given by
     * class name.
     */
    @SuppressWarnings("unchecked")
    public static Fragment getSupportFragment(FragmentActivity activity, String path, String defaultClassName) {
        Class<? extends Fragment> defaultClass = null;
        try {
            if (defaultClassName != null) {
                Class<?> c = Class.forName(defaultClassName);
                // A class that is not a Fragment leaves the default null without logging.
                if (Fragment.class.isAssignableFrom(c)) defaultClass = (Class<? extends Fragment>) c;
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no fragment class " + defaultClassName);
        }
        return getSupportFragment(activity, path, defaultClass);
    }

    /**
     * A new instance of the fragment routed at the path, or of the default class when the path
     * does not name a fragment.
     */
    public static Fragment getSupportFragment(FragmentActivity activity, String path, Class<? extends Fragment> defaultClass) {
        Class<?> target = resolve(path);
        try {
            // A route that resolves to a non-fragment class, such as an activity, falls to the
            // default.
            if (target != null && Fragment.class.isAssignableFrom(target)) {
                return (Fragment) target.newInstance();
            }
            // Null when the path names no fragment and no default is given.
            return defaultClass == null ? null : defaultClass.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "fragment " + path + " failed", e);
            return null;
        }
    }
}
