/*
 * Keeps one static floating video window. addView builds the window params, wraps the given video
 * view in a new FloatLayout and adds it to the WindowManager, while show, hide and
 * removeFloatWindowManager toggle it. The static mHasShown flag tracks whether the layout is
 * currently added, so repeated show or hide calls do not add or remove it twice. addView must run
 * first, because it creates the layout, the params and the cached WindowManager that the other
 * methods use.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowManager {
    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams wmParams;
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;
    /**
     * 小悬浮窗View
     */
    private static FloatLayout mFloatLayout;
    private static boolean mHasShown = false;

    /**
     * 移除悬浮窗口
     */
    public static void removeFloatWindowManager() {

        // Before KitKat, attachment cannot be queried, so the view is assumed attached and removal
        // depends on mHasShown alone.
        boolean isAttached;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttached = mFloatLayout.isAttachedToWindow();
        } else {
            isAttached = true;
        }
        if (mHasShown && isAttached) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mFloatLayout);
            }
        }
        // The flag is cleared even when nothing was removed, so a later show adds the layout
        // again.
        mHasShown = false;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     * @return WindowManager对象
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void checkRedDot(final Context context) {
        if (mFloatLayout == null) {
            return;
        }
    }


    public static void hide() {
        if (mHasShown) {
            // removeViewImmediate detaches the view before returning, while the removeView used
            // elsewhere may complete later.
            mWindowManager.removeViewImmediate(mFloatLayout);
        }
        mHasShown = false;
    }

    public static void show() {
        if (!mHasShown) {
            mWindowManager.addView(mFloatLayout, wmParams);
        }
        mHasShown = true;
    }

    public static void addView(final Context ctx, View videoView, int type) {
        wmParams = new WindowManager.LayoutParams();
        // The local name shadows the static field, but getWindowManager caches the same instance
        // there, so both refer to one WindowManager.
        WindowManager mWindowManager = getWindowManager(ctx);
        // A window already on screen is removed before the new layout replaces it, so a second
        // call does not stack two floating windows.
        if (mFloatLayout != null && mHasShown) {
            mWindowManager.removeView(mFloatLayout);
        }
        mFloatLayout = new FloatLayout(ctx, type);
        // The window type depends on the API level. API 26 and up uses TYPE_APPLICATION_OVERLAY,
        // and API 24–25 uses TYPE_SYSTEM_ALERT. Older releases use TYPE_SYSTEM_ALERT when the
        // SYSTEM_ALERT_WINDOW permission is granted and fall back to TYPE_TOAST otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            String packageName = ctx.getPackageName();
            boolean ischeck = (ctx.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName) == PackageManager.PERMISSION_GRANTED);
            if (ischeck) {
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the window underneath while the
        // overlay is up.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.START | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        // With START|TOP gravity, these offsets put the window's top-left corner at the screen
        // centre, for example (540, 960) on a 1080x1920 display.
        wmParams.x = width / 2;
        wmParams.y = height / 2;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The video gets a fixed 480x270 pixel box, a 16:9 shape, and the WRAP_CONTENT window
        // sizes itself around it.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(480, 270);
        mFloatLayout.addView(videoView, lp);
        mFloatLayout.setParams(wmParams);
        mWindowManager.addView(mFloatLayout, wmParams);
        mHasShown = true;
        checkRedDot(ctx);
    }
}
