package com.evrirex.base.live.framework.callback;

import android.view.KeyEvent;
import android.view.MotionEvent;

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
}
