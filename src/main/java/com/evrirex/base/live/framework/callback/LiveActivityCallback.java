package com.evrirex.base.live.framework.callback;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Activity events forwarded to plugins. Return true to consume the event.
 */
public interface LiveActivityCallback {

    boolean onActivityDispatchTouchEvent(MotionEvent ev);

    boolean onActivityDispatchKeyEvent(KeyEvent event);

    /**
     * Order of this callback: callbacks of higher priority see key events first, and a key event
     * that one of them consumes goes no further.
     */
    default int getPriority() {
        return 0;
    }

    /** The room's app bar moved (the audit room's collapsing courseware); 0 is fully expanded. */
    default void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    }
}
