/*
 * Tracks live activities and whether the app is in the foreground, driven by lifecycle callbacks
 * registered in init. Created activities are appended as weak references, so the list end is the
 * most recently created one. Each is removed when destroyed. A start/stop counter flips the front
 * flag and notifies the registered callbacks, in registration order, only when the state actually
 * changes. Nothing is tracked until init has been called with the Application.
 */
package com.evrirex.common.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityManager {
    private static ActivityManager single = new ActivityManager();
    /**
     * Ordered by creation; getTopActivity reads the last entry.
     */
    private ArrayList<WeakReference<Activity>> mActivityRefs = new ArrayList<>();
    private ArrayList<ActivityFrontBackCallback> mFrontBackCallbacks = new ArrayList<>();
    /**
     * Number of started minus stopped activities; front is true while this is above zero.
     */
    private int mActivityStartCount = 0;
    private boolean front = false;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return single;
    }


    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new InnerActivityLifecycleCallback());

    }


    public void registerAppFrontCallback(ActivityFrontBackCallback callback) {
        mFrontBackCallbacks.add(callback);
    }

    public void unRegisterAppFrontCallback(ActivityFrontBackCallback callback) {
        mFrontBackCallbacks.remove(callback);
    }


    private void onFrontBackChange(boolean isFront) {
        for (ActivityFrontBackCallback callback : mFrontBackCallbacks) {
            callback.onChange(isFront);
        }
    }

    /**
     * With onlyAlive, a last entry that is cleared, finishing or destroyed is removed and the
     * search recurses. It stops at the first live activity, or returns null once the list is
     * empty. Without onlyAlive, the last entry is returned as is, which can be null.
     */
    public Activity getTopActivity(boolean onlyAlive) {
        if (mActivityRefs.size() <= 0) {
            return null;
        }
        WeakReference<Activity> activityWeakReference = mActivityRefs.get(mActivityRefs.size() - 1);
        Activity activity = null;
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
            // isDestroyed exists only from API 17, so older devices check just for cleared and
            // finishing activities.
            if (onlyAlive && (activity == null || activity.isFinishing() || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))) {
                mActivityRefs.remove(activityWeakReference);
                return getTopActivity(onlyAlive);
            }
        }
        return activity;
    }

    public boolean isFront() {
        return front;
    }


    /**
     * Finishes every still-referenced activity, then ends the process with System.exit.
     */
    public void exitApp() {
        for (WeakReference<Activity> activityRef : mActivityRefs) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
        mActivityRefs.clear();
        System.exit(0);
    }


    class InnerActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            mActivityRefs.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityStartCount++;
            // Example: A starts, the count becomes 1 and front becomes true. B starts before A
            // stops, the count becomes 2, then 1 when A stops, so no change fires.
            if (!front && mActivityStartCount > 0) {
                front = true;
                onFrontBackChange(front);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityStartCount--;
            if (mActivityStartCount <= 0 && front) {
                front = false;
                onFrontBackChange(front);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The loop breaks right after removing, because continuing to iterate the ArrayList
            // after remove would throw ConcurrentModificationException.
            for (WeakReference<Activity> activityRef : mActivityRefs) {
                if (activityRef != null && activityRef.get() == activity) {
                    mActivityRefs.remove(activityRef);
                    break;
                }
            }
        }
    }

    public interface ActivityFrontBackCallback {
        /**
         * 前后台变化回调
         *
         * @param front true表示变更为前台
         */
        void onChange(boolean front);
    }
}
