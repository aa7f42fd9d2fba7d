package com.evrirex.base.live.framework.callback;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity events forwarded to plugins. Return true to consume the event.
 */
public interface LiveActivityCallback {

    boolean onActivityDispatchTouchEvent(MotionEvent ev);

    boolean onActivityDispatchKeyEvent(KeyEvent event);
}
