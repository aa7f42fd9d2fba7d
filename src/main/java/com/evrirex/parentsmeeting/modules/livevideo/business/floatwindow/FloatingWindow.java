/*
 * Collects layout, callbacks, gravity and vertical offset into a bean through a builder, then
 * show() checks that a layout was given and schedules the overlay's creation on the main thread
 * 800 ms later. A static handler is shared by all builders and by dismiss(). dismiss() clears the
 * flag, cancels any creation still waiting, and removes whatever overlay is attached.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;

public class FloatingWindow {
    /**
     * Set true as soon as show() is called, before the delayed window exists, and false by
     * dismiss(), so it tracks the request rather than whether a view is attached.
     */
    public static boolean isShowFloatingWindow = false;
    /**
     * Created lazily on the main looper and shared, so dismiss() can cancel a creation posted by
     * any builder.
     */
    private static Handler globalHandler;
    private FloatingWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private FloatingWindowBean bean;

        public Builder(Context context) {
            this.context = context;
            bean = new FloatingWindowBean();
        }

        public Builder setLayout(int layoutId, LayoutCallBack callBack) {
            bean.layoutId = layoutId;
            bean.callBack = callBack;
            return this;
        }

        public Builder setFloatingCallBack(FloatingCallBack callBack) {
            bean.floatingCallBack = callBack;
            return this;
        }

        public Builder setGravity(int gravity) {
            bean.gravity = gravity;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            bean.offsetY = offsetY;
            return this;
        }

        public void show() {
            // Zero is the int default in the bean, so a builder that never called setLayout fails
            // here instead of inside the delayed task.
            if (bean.layoutId == 0) {
                throw new IllegalArgumentException("setLayout fun must invoke");
            }
            isShowFloatingWindow = true;
            if (globalHandler == null) {
                globalHandler = new Handler(Looper.getMainLooper());
            }
            // If dismiss() runs during the 800 ms wait, it removes this runnable and no window
            // appears.
            globalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance().createWindow(context, bean);
                }
            }, 800);
        }
    }

    public static void dismiss() {
        isShowFloatingWindow = false;
        if (globalHandler != null) {
            globalHandler.removeCallbacksAndMessages(null);
        }
        FloatingWindowManager.getInstance().remove();
    }
}
