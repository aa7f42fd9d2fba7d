/*
 * A root RelativeLayout that reports each touch event reaching it to one optional listener before
 * normal dispatch. The listener therefore sees touches even when a child consumes them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The root of the live room; it tells a listener of every touch before passing it on. */
public class TouchLayout extends RelativeLayout {
    public interface DispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent event);
    }

    private DispatchTouchEventListener listener;

    public TouchLayout(Context context) {
        super(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held: a new one replaces the old, and null turns reporting off.
     */
    public void setdisPatchTouchEventListener(DispatchTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener cannot stop or change dispatch, which always goes on to the children
        // afterwards.
        if (listener != null) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
