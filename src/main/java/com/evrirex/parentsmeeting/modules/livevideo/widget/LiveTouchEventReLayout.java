/*
 * Same observe-then-dispatch pattern on a RelativeLayout: the listener, if set, gets each event
 * first and cannot consume it, and the value returned comes only from RelativeLayout's own
 * dispatch.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The relative-layout form of {@link LiveTouchEventLayout}: tells a listener of every touch passing through it. */
public class LiveTouchEventReLayout extends RelativeLayout {
    private DispatchTouchEventListener disPatchTouchEventListener;

    public LiveTouchEventReLayout(Context context) {
        super(context);
    }

    public LiveTouchEventReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisPatchTouchEventListener(DispatchTouchEventListener disPatchTouchEventListener) {
        this.disPatchTouchEventListener = disPatchTouchEventListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disPatchTouchEventListener != null) {
            disPatchTouchEventListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds no methods, and an implementation of this subtype also satisfies the
     * LiveTouchEventLayout listener. So one object can be passed to the setters of both layouts,
     * but not the other way round.
     */
    public interface DispatchTouchEventListener extends LiveTouchEventLayout.DispatchTouchEventListener {
    }
}
