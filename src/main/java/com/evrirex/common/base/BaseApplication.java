/*
 * Process-wide application state with one delegate per process. The constructor fills the static
 * application and instance at once, so getContext works before onCreate. onCreate resolves the
 * process name, registers SingleActivityManager for activity callbacks, and registers this object
 * with the default EventBus. SingleActivityManager keeps the live activities and counts started
 * activities to report foreground and background changes to observers. ActivityLife stores the
 * last login state it received.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.AppLifecycleObserver;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Application delegate (the real {@link Application} hands its lifecycle to it). It keeps the
 * static application context, the list of live activities, the process name and the shared data
 * manager for the whole app.
 */
public class BaseApplication {

    /** The real application object of this process. */
    public static Application mApplication;

    /**
     * The most recently constructed delegate; null before any construction.
     */
    private static BaseApplication sInstance;
    /**
     * Process name cache shared by the static methods, filled by setProcessName or by the first
     * successful lookup.
     */
    private static String sProcessName;

    /**
     * Named after the runtime subclass, not after BaseApplication.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /** True when this process is the push service process. */
    protected boolean isPushProcess;
    /** Set by subclasses once onCreate has finished. */
    protected boolean create;
    /** Name of the current process, known after {@link #onCreate()}. */
    protected String mCurrentProcessName;
    /** Follows activity starts and login changes of this process. */
    protected final ActivityLife activityLife = new ActivityLife();

    private final Application application;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;
    private final SingleActivityManager singleActivityManager = new SingleActivityManager();
    /**
     * Created lazily by the synchronized getter, so there is one parser per delegate.
     */
    private HttpResponseParser httpResponseParser;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
        // A second construction overwrites both statics with the newer delegate.
        mApplication = application;
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * The application context of this process.
     */
    public static Context getContext() {
        return mApplication;
    }

    public static void setProcessName(String processName) {
        sProcessName = processName;
    }

    /**
     * Name of the process this code runs in, or null when it cannot be found.
     */
    public static String getCurProcessName(Context context) {
        // A cached name wins even when a different context is passed in.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        if (context == null) {
            return null;
        }
        // A null result is stored, but TextUtils.isEmpty treats it as unset, so the next call
        // looks the name up again.
        sProcessName = ProcessUtils.getCurProcessName(context);
        return sProcessName;
    }

    /**
     * True when the process name equals the package name.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getCurProcessName(context);
        // A failed lookup (null name) counts as the main process, so this returns true unless a
        // name was found and differs from the package name.
        return processName == null || TextUtils.equals(processName, context.getPackageName());
    }

    public void onCreate() {
        // The process name is read first because isPushProcess is derived from it; for example,
        // "com.app:push" ends with ":push" and gives true.
        mCurrentProcessName = getCurProcessName(application);
        isPushProcess = mCurrentProcessName != null && mCurrentProcessName.endsWith(":push");
        if (application != null) {
            // Callbacks only fire after registration, so activities created before onCreate are
            // missing from the list and from the started count.
            application.registerActivityLifecycleCallbacks(singleActivityManager);
        }
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (Throwable e) {
                // Subclasses without @Subscribe methods cannot register.
                logger.d("onCreate:register", e);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public long getApplicationStartMillisTime() {
        return applicationStartMillisTime;
    }

    public Intent getTinkerResultIntent() {
        return tinkerResultIntent;
    }

    public ShareDataManager getShareDataManager() {
        return ShareDataManager.getInstance();
    }

    public synchronized HttpResponseParser getHttpResponseParser() {
        if (httpResponseParser == null) {
            httpResponseParser = new HttpResponseParser();
        }
        return httpResponseParser;
    }

    /**
     * Live activities of this process, oldest first.
     */
    public List<Activity> getListActivity() {
        return singleActivityManager.getActivities();
    }

    public SingleActivityManager getSingleActivityManager() {
        return singleActivityManager;
    }

    /**
     * Tracks the activities of the process and whether the app is in the foreground.
     */
    public static class SingleActivityManager implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> activities = new ArrayList<>();
        private final List<AppLifecycleObserver> observers = new ArrayList<>();
        private int startedCount;

        public synchronized List<Activity> getActivities() {
            // A copy, so callers can iterate while lifecycle callbacks change the list.
            return new ArrayList<>(activities);
        }

        public synchronized void addAppLifecycleObserver(AppLifecycleObserver observer) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public synchronized void removeAppLifecycleObserver(AppLifecycleObserver observer) {
            observers.remove(observer);
        }

        /**
         * Observers are called on a copy made under the lock and notified outside it, so an
         * observer may add or remove observers from its callback.
         */
        private synchronized List<AppLifecycleObserver> copyObservers() {
            return new ArrayList<>(observers);
        }

        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activities are kept in creation order with no duplicate check, and removed in
            // onActivityDestroyed.
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            int count;
            synchronized (this) {
                // The counter is incremented under the lock and observers are notified outside it.
                // Only the 0-to-1 step means foreground: A starts (1) and triggers it; B starting
                // over A (2) does not.
                count = ++startedCount;
            }
            if (count == 1) {
                for (AppLifecycleObserver observer : copyObservers()) {
                    observer.onAppInForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Android pauses the old activity before resuming the new one, so switching between
            // activities leaves the flag true.
            BaseCacheData.isAppResume = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            BaseCacheData.isAppResume = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            int count;
            synchronized (this) {
                // Clamped at 0, so a stop without a counted start (an activity started before
                // registration) cannot push the count negative. Only the 1-to-0 step reports
                // background.
                count = startedCount = Math.max(0, startedCount - 1);
            }
            if (count == 0) {
                for (AppLifecycleObserver observer : copyObservers()) {
                    observer.onAppInBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public synchronized void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }

    /**
     * Receives login changes of the app.
     */
    public static class ActivityLife {
        private boolean alreadyLogin;
        private Object lastLogoutType;

        /**
         * Login state changed; logoutType tells why a logout happened.
         */
        public void onEventMainThread(boolean isAlreadyLogin, Object logoutType, String processName) {
            alreadyLogin = isAlreadyLogin;
            // The logout reason is kept only for a logout; a login clears it to null.
            lastLogoutType = isAlreadyLogin ? null : logoutType;
            android.util.Log.d("ActivityLife", "login=" + isAlreadyLogin + ",logoutType=" + logoutType + ",process=" + processName);
        }

        public boolean isAlreadyLogin() {
            return alreadyLogin;
        }

        public Object getLastLogoutType() {
            return lastLogoutType;
        }
    }
}
