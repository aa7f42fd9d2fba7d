/*
 * Shows a toast on the main thread. Calls from other threads re-post themselves to the main
 * thread. Only one toast is kept in sToast: each new show cancels the previous one first. Callers
 * can choose the duration, a gravity (-1 keeps the default) and a background drawable (0 keeps the
 * stock view). Every toast passes through hook, which on API 25 uses reflection to wrap the
 * toast's internal handler so that a BadTokenException is dropped.
 */
package com.evrirex.lib.frameutils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.lib.framework.are.ContextManager;

import java.lang.reflect.Field;

/**
 * Shows toasts from any thread. Empty messages are ignored, and a toast still showing is replaced
 * by the next one.
 */
public class XesToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only inside show after the thread check, so it is only touched on the main
     * thread.
     */
    private static Toast sToast;

    public static void showToast(CharSequence msg) {
        show(ContextManager.getContext(), msg, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void showToast(int resId) {
        Context context = ContextManager.getContext();
        showToast(context.getString(resId));
    }

    public static void showToastLong(CharSequence msg) {
        show(ContextManager.getContext(), msg, Toast.LENGTH_LONG, -1, 0);
    }

    public static void showToastLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG, -1, 0);
    }

    public static void showToastAtCenter(CharSequence msg) {
        show(ContextManager.getContext(), msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    public static void showToastAtCenter(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    /**
     * Shows a centred toast whose text view is drawn on the given background drawable.
     */
    public static void showToastCenterWithDuration(CharSequence msg, int backgroundRes, int duration) {
        // The duration is handed to Toast.makeText unchanged, so it should be LENGTH_SHORT or
        // LENGTH_LONG.
        show(ContextManager.getContext(), msg, duration, Gravity.CENTER, backgroundRes);
    }

    private static void show(final Context context, final CharSequence msg, final int duration,
                             final int gravity, final int backgroundRes) {
        // Checked before any posting, so null contexts and empty messages never queue work on the
        // main thread.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The captured arguments are passed to the same method again, which repeats the checks
            // and then takes the main-thread branch.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration, gravity, backgroundRes);
                }
            });
            return;
        }
        if (sToast != null) {
            // Cancelling the last toast makes the new one replace it at once instead of queueing
            // behind it.
            sToast.cancel();
        }
        // The application context is preferred so that a toast does not keep an activity alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast toast = Toast.makeText(app, msg, duration);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        // A non-zero resource replaces the makeText view with a white-text TextView drawn on that
        // drawable.
        if (backgroundRes != 0) {
            TextView tv = new TextView(app);
            tv.setText(msg);
            tv.setTextColor(0xFFFFFFFF);
            // The padding is 12dp horizontally and 6dp vertically; for example, at density 3.0 pad
            // is 36 px and the vertical padding is 18 px.
            int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setBackgroundResource(backgroundRes);
            toast.setView(tv);
        }
        hook(toast);
        sToast = toast;
        toast.show();
    }

    /**
     * Wraps the toast's internal handler so that a BadTokenException thrown when its window is
     * already gone (Android 7.1) is swallowed instead of crashing the app.
     */
    public static void hook(Toast toast) {
        // API level 25 is Android 7.1; on every other level the toast is left untouched.
        if (toast == null || android.os.Build.VERSION.SDK_INT != 25) {
            return;
        }
        try {
            // Reads the private fields mTN and mHandler by name; if either is absent, the
            // Throwable catch leaves the toast unwrapped.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(handler));
        } catch (Throwable ignored) {
            // the toast still works, only without the guard
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses the wrapped handler's looper, so messages are still handled on the same thread
            // as before.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed; any other exception from the toast's
                // handler still propagates.
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }
}
