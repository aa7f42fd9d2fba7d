/*
 * Extends CameraX's PreviewView so that display changes reported by DisplayManager reach the owner
 * of this view. A display listener is registered while the view is attached and removed on detach.
 * On each display change it calls invalidateView. On API 28 and below, that re-fires a
 * layout-change listener with the current bounds. Then, if a rotation callback is set, it passes
 * that callback the display's current rotation.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.camera.view.PreviewView;

import com.evrirex.lib.log.XesLog;

import java.lang.reflect.Field;

public class LivePreviewView extends PreviewView {

    private String TAG = "LivePreviewView";

    public LivePreviewView(Context context) {
        super(context);
    }

    public LivePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only onDisplayChanged does anything, and it reacts to every display id, not just the display
     * showing this view.
     */
    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {

        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }

        @Override
        public void onDisplayChanged(int displayId) {
            invalidateView();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayManager displayManager =
                (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        // Callbacks arrive on the main thread; this must stay paired with the unregister in
        // onDetachedFromWindow, because the anonymous listener holds a reference to this view.
        displayManager.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DisplayManager displayManager =
                (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        displayManager.unregisterDisplayListener(mDisplayListener);
    }

    /**
     * Returns one of the Surface.ROTATION_* constants, for example 1 for ROTATION_90.
     */
    int getDisplaySurfaceRotation() {
        Display display = getDisplay();
        if (display == null) {
            // display may be null if we have been detached from window; report ROTATION_0 in this case.
            return Surface.ROTATION_0;
        } else {
            int rotation = display.getRotation();
            XesLog.dt(TAG,"getDisplaySurfaceRotation:rotation="+rotation);
            return rotation;
        }

    }

    /**
     * Holds only the most recently added layout listener; earlier ones stay registered with View
     * but are not re-fired by notifyLayoutChange.
     */
    OnLayoutChangeListener listener;

    public interface OnRotationChange {
        void onRotationChange(int rotation);
    }

    private OnRotationChange onRotationChange;

    public void setOnRotationChange(OnRotationChange onRotationChange) {
        this.onRotationChange = onRotationChange;
    }

    private void invalidateView() {
        // The layout listener is invoked by hand only on API 28 and below; on newer versions only
        // the rotation callback runs.
        if (Build.VERSION.SDK_INT <= 28) {
            notifyLayoutChange();
        }
        if (onRotationChange != null) {
            int rotation = getDisplaySurfaceRotation();
            onRotationChange.onRotationChange(rotation);
        }
    }


    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
        this.listener = listener;
        XesLog.dt(TAG, "addOnLayoutChangeListener");
    }

    private void notifyLayoutChange() {
        if (listener != null) {
            XesLog.dt(TAG, "notifyLayoutChange1");
            // Passes the current bounds as both new and old values, so the listener sees the same
            // rect twice, for example (0,0,1080,1920) for both.
            listener.onLayoutChange(this, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom());
        } else {
            try {
                XesLog.dt(TAG, "notifyLayoutChange2");
                // fall back to PreviewView's own layout listener
                Field field = PreviewView.class.getDeclaredField("mOnLayoutChangeListener");
                field.setAccessible(true);
                // Reads PreviewView's private field by name; a missing field, a null value or any
                // other failure lands in the catch, which only prints the stack trace.
                View.OnLayoutChangeListener listener = (OnLayoutChangeListener) field.get(this);
                listener.onLayoutChange(this, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
