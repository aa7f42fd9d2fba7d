package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.camera.core.Preview;

/**
 * The camera preview of the live room's businesses (gestures, speech with video).
 */
public class LivePreviewView extends com.evrirex.parentsmeeting.widget.LivePreviewView {

    public LivePreviewView(Context context) {
        super(context);
    }

    public LivePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The surface provider to give to the camera's Preview use case. */
    public Preview.SurfaceProvider createSurfaceProvider() {
        return getSurfaceProvider();
    }
}
