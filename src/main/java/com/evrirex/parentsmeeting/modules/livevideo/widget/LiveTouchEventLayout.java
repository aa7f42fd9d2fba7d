/*
 * Wraps LinearLayout so that an optional listener sees each touch event dispatched to this view
 * before the layout passes it on to its children. The listener only observes, since the result
 * returned is always whatever LinearLayout's own dispatch gives.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A bar of the controller that tells a listener of every touch passing through it (which keeps the controller up). */
public class LiveTouchEventLayout extends LinearLayout {
    private DispatchTouchEventListener disPatchTouchEventListener;

    public LiveTouchEventLayout(Context context) {
        super(context);
    }

    public LiveTouchEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisPatchTouchEventListener(DispatchTouchEventListener disPatchTouchEventListener) {
        this.disPatchTouchEventListener = disPatchTouchEventListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, the check skips the call and the layout acts as a plain
        // LinearLayout.
        if (disPatchTouchEventListener != null) {
            disPatchTouchEventListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent event);
    }
}
