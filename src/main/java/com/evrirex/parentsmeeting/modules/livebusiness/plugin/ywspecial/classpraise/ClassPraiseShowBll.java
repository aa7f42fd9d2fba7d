/*
 * Coordinates the praise overlay. Each showLottie adds a single reused ClassPraisePager to the
 * live room's "ppt" region, starts its animation, and arms or re-arms a main-thread timer that
 * stops and removes the view three seconds later. destroy cancels the timer and discards the
 * pager, so a later call builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class ClassPraiseShowBll {

    private ILiveRoomProvider liveRoomProvider;
    private ClassPraisePager mCassPraisePager;
    private Handler handler;
    private Runnable dismissRunnable;

    public ClassPraiseShowBll(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
    }

    public void showLottie(BaseLivePluginDriver baseLivePluginDriver, String content, String className) {
        if (mCassPraisePager == null) {
            // Created lazily from the room's weakly held context.
            mCassPraisePager = new ClassPraisePager(liveRoomProvider.getWeakRefContext().get());
        }
        // Detaches the pager from any current parent, because Android refuses to add a view that
        // already has one.
        if (mCassPraisePager.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) mCassPraisePager.getParent();
            viewGroup.removeView(mCassPraisePager);
        }
        liveRoomProvider.addView(baseLivePluginDriver, mCassPraisePager, "classPraiseShow", new LiveViewRegion("ppt"));
        mCassPraisePager.show(content, className);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mCassPraisePager != null) {
                        mCassPraisePager.detach();
                        liveRoomProvider.removeView(mCassPraisePager);
                    }
                }
            };
        }
        // Removing before posting means a new praise restarts the full three-second window instead
        // of being cut short by an earlier timer.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3 * 1000);
    }

    public void destroy() {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (mCassPraisePager != null) {
            // Nulling the field lets the next showLottie create a fresh pager, while the handler
            // and runnable are kept and reused.
            mCassPraisePager.destroy();
            mCassPraisePager = null;
        }
    }


}
