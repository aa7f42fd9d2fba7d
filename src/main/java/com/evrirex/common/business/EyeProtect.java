/*
 * Covers every resumed activity with a full-size translucent view on top of its decor view while
 * the mode is on, and removes that view when it is off. init must run first: it reads the starting
 * state from AppBll's app info, registers lifecycle callbacks so each resumed activity goes
 * through apply, and registers a receiver for the change action. setEnable only updates this
 * process. notifySetChangedCrossProcess also broadcasts, and each initialized process's receiver
 * then calls setEnable.
 */
package com.evrirex.common.business;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Eye protection mode: a translucent warm filter over every activity while it is on. The state
 * comes from the saved app setting; a change made in one process reaches the others through a
 * broadcast limited to the app's package.
 */
public class EyeProtect {
    /**
     * The sender in notifySetChangedCrossProcess and the receiver registered in init must use the
     * same action and extra key, or other processes never hear of a change.
     */
    static final String ACTION_EYE_PROTECT_CHANGED = "com.evrirex.common.action.EYE_PROTECT_CHANGED";
    static final String EXTRA_ENABLE = "enable";
    /** Amber at about 20% opacity. */
    static final int FILTER_COLOR = Color.argb(0x33, 0xE6, 0x8A, 0x00);
    /**
     * A private object is used as the tag so findViewWithTag, which compares with equals (identity
     * for Object), finds only the view this class added.
     */
    private static final Object TAG_FILTER = new Object();

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile EyeProtect sInstance;
    private Application mApplication;
    /**
     * Written by setEnable on any thread (the receiver included) and read on the main thread in
     * apply.
     */
    private volatile boolean enable;
    private boolean initialized;

    private EyeProtect() {
    }

    public static EyeProtect getInstance() {
        if (sInstance == null) {
            synchronized (EyeProtect.class) {
                if (sInstance == null) {
                    sInstance = new EyeProtect();
                }
            }
        }
        return sInstance;
    }

    /** Reads the setting and starts covering activities; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // When the application context is not an Application, initialized stays false, so a later
        // call can try again.
        if (!(app instanceof Application)) {
            return;
        }
        initialized = true;
        mApplication = (Application) app;
        try {
            // Any failure reading the setting leaves the mode off.
            enable = AppBll.getInstance().getAppInfoEntity().isEyeProtectEnable();
        } catch (Exception e) {
            enable = false;
        }
        mApplication.registerActivityLifecycleCallbacks(new Callbacks());
        // The broadcast also reaches the sending process, which then calls setEnable again with
        // the value it already holds.
        mApplication.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing extra reads as off.
                setEnable(intent.getBooleanExtra(EXTRA_ENABLE, false));
            }
        }, new IntentFilter(ACTION_EYE_PROTECT_CHANGED));
    }

    public boolean isEnable() {
        return enable;
    }

    /** Turns the filter on or off in this process, at once on the activity in front. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Views may only be touched on the main thread, so the update is posted there; the top
        // activity is looked up when the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                apply(com.evrirex.common.activitymanager.ActivityManager.getInstance().getTopActivity(true));
            }
        });
    }

    /** Applies a change here and tells the app's other processes about it. */
    public void notifySetChangedCrossProcess(boolean enable) {
        setEnable(enable);
        // Before init there is no context, so the change stays in this process.
        Context context = mApplication;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_EYE_PROTECT_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ENABLE, enable);
        context.sendBroadcast(intent);
    }

    void apply(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Looking for an existing filter first keeps repeated calls from stacking several views.
        View filter = decor.findViewWithTag(TAG_FILTER);
        if (enable) {
            if (filter == null) {
                filter = new View(activity);
                filter.setTag(TAG_FILTER);
                filter.setBackgroundColor(FILTER_COLOR);
                // Not clickable or focusable, so touches and focus go to the content below.
                filter.setClickable(false);
                filter.setFocusable(false);
                decor.addView(filter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Keeps the filter above views added to the decor after it.
                filter.bringToFront();
            }
        } else if (filter != null) {
            decor.removeView(filter);
        }
    }

    class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Activities that were in the back pick up a change made meanwhile when they come to
            // the front again.
            apply(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
