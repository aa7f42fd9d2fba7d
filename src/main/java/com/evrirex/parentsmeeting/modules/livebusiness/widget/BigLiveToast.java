/*
 * Shows a centered custom toast with either a light or a dark layout, callable from any thread.
 * Each public entry posts to the main thread through AppMainHandler when called from another
 * thread, and show then builds a fresh BigLiveToast with the context from ContextManager. On API
 * 24 and 25, hook swaps the toast's internal handler for SafelyHandlerWarpper, which reports
 * exceptions from message handling to XrsCrashReport instead of letting them propagate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.reflect.Field;

public class BigLiveToast extends XesToast {

    /**
     * Private so instances come only from initToast.
     */
    private BigLiveToast(Context context) {
        super(context) ;
    }

    /**
     * A duration of 0 maps to LENGTH_SHORT and any other value to LENGTH_LONG, so passing
     * Toast.LENGTH_LONG (1) gives a long toast; whiteTheme picks the primary layout over the dark
     * one.
     */
    private static XesToast initToast(Context context, CharSequence text, int duration, boolean whiteTheme) {
        BigLiveToast result = new BigLiveToast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v ;
        if(whiteTheme){
            v = inflater.inflate(R.layout.live_business_toast_primary_layout, null);
        }else{
            v = inflater.inflate(R.layout.live_business_toast_layout, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.tv_live_business_toast);
        hook(result);
        tv.setText(text);
        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        return result;
    }

    /**
     * Defaults to the light layout and a short duration.
     */
    public static void showToast(final String content) {
        showToast(content, true);
    }

    public static void showToast(final String content, final boolean whiteTheme) {
        // A Toast needs a looper on the thread that builds it, so off the main thread the work is
        // posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(content, whiteTheme);
                }
            });
        } else {
            show(content, whiteTheme);
        }
    }


    public static void showToast(final String content, final boolean whiteTheme, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(content, whiteTheme, duration);
                }
            });
        } else {
            show(content, whiteTheme, duration);
        }
    }

    /**
     * Dark-layout shorthand with the same threading rule.
     */
    public static void showBlackToast(final String content) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(content, false);
                }
            });
        } else {
            show(content, false);
        }
    }

    /**
     * Passes a fixed duration of 0, so this path always shows a short toast.
     */
    private static void show(String content, boolean whiteTheme) {
        XesToast toast = initToast(ContextManager.getContext(), content, 0, whiteTheme);
        hook(toast);
        if (toast != null)
            toast.show();
    }

    private static void show(String content, boolean whiteTheme, int duration) {
        XesToast toast = initToast(ContextManager.getContext(), content, duration, whiteTheme);
        hook(toast);
        if (toast != null)
            toast.show();
    }


    /**
     * 在 API 24、25 上用包装 Handler 替换 Toast 内部 mTN 的 mHandler，捕获其分发异常
     */
    private static void hook(XesToast toast) {
        // Any reflection error, such as a missing field, is swallowed and the toast keeps its own
        // handler.
        try {
            Object mTN;
            boolean needHook = Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26;
            if (needHook) {
                Field mTNField = Toast.class.getDeclaredField("mTN");
                mTNField.setAccessible(true);
                mTN = mTNField.get(toast);
                // mHandler is looked up on the declared type of mTN, the toast's inner TN class.
                Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                if (mTNField != null) {
                    Object mHandlerValue = mHandlerField.get(mTN);
                    Handler mHandler = (Handler) mHandlerValue;
                    mHandlerField.set(mTN, new SafelyHandlerWarpper(mHandler));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread running hook, which
     * in show's flow is the main thread.
     */
    public static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        /**
         * super.dispatchMessage either runs the message's Runnable itself or calls handleMessage
         * below; an exception on either path is reported to XrsCrashReport and dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }

        /**
         * Delegates to the original handler so the toast's own message handling is kept.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }

    }

}
