/*
 * Singleton that owns the single overlay view. createWindow caches a WindowManager, removes any
 * view already attached, builds new layout params, then creates a FloatWindowLayout, hands it the
 * manager, params and bean, and attaches it. remove() detaches the view, flags it as removed and
 * drops the reference.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.FloatWindowLayout;

public class FloatingWindowManager {

    private static volatile FloatingWindowManager mInstance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowLayout windowLayout;

    private FloatingWindowManager() {
    }

    /**
     * Double-checked locking, where the volatile field makes the instance built inside the lock
     * visible to other threads.
     */
    public static FloatingWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatingWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatingWindowManager();
                }
            }
        }
        return mInstance;
    }

    public void createWindow(Context context, FloatingWindowBean bean) {
        if (windowManager == null) {
            // Fetched once from the application context and cached, so later calls with other
            // contexts reuse it.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Removing first keeps at most one overlay attached, and a repeated show replaces the
        // earlier view.
        remove();
        initParams();
        addView(context, bean);
    }

    private void initParams() {
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY, and older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so key input stays with the app below. Not touch-modal, so touches
        // outside the view pass to windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void addView(Context context, FloatingWindowBean bean) {
        windowLayout = new FloatWindowLayout(context);
        // The layout gets the same params object that is then used to attach it.
        windowLayout.init(windowManager, layoutParams, bean);
        windowManager.addView(windowLayout, layoutParams);
    }

    public void remove() {
        if (windowManager != null && windowLayout != null) {
            // Detaches the view synchronously before it is flagged. Clearing the reference makes a
            // second remove() do nothing.
            windowManager.removeViewImmediate(windowLayout);
            windowLayout.setRemove(true);
            windowLayout = null;
        }
    }
}
