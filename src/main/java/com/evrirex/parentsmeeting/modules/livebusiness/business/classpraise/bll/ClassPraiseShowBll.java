/*
 * Shows the class praise pager and hides it three seconds later. The pager is created on the first
 * call and reused after that. Every call reposts one shared dismiss runnable on the main looper,
 * so a repeated show restarts the timer instead of adding another dismissal. destroy cancels any
 * pending dismissal before it destroys the pager, and a later show builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page.ClassPraisePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class ClassPraiseShowBll {
    private ClassPraisePager mCassPraisePager;
    private Handler handler;
    private Runnable dismissRunnable;

    public void showLottie(Context context, LiveViewAction liveViewAction, String content, String className) {
        if (mCassPraisePager == null) {
            mCassPraisePager = new ClassPraisePager(context);
            mCassPraisePager.initView(liveViewAction);
        }
        mCassPraisePager.show(liveViewAction, content, className);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mCassPraisePager != null) {
                        mCassPraisePager.detach();
                    }
                }
            };
        }
        // Removing the runnable first means only the latest show schedules a detach; calls at 0 s
        // and 2 s detach at 5 s, not at 3 s.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3000);
    }


    public void destroy() {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (mCassPraisePager != null) {
            mCassPraisePager.destroy();
            mCassPraisePager = null;
        }
    }
}
