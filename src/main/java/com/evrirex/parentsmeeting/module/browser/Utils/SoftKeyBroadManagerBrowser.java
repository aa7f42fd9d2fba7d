/*
 * Registers itself as a global-layout listener when constructed. On each layout it compares the
 * root view's height with the bottom of the window's visible frame, and treats a gap larger than
 * 15% of that height as an open keyboard. Listeners hear only about changes between open and
 * closed, and the height measured at each opening is kept. release unregisters the layout listener
 * and drops all listeners.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the visible frame of a window's root view and reports the soft keyboard opening (with
 * its height in px) and closing.
 */
public class SoftKeyBroadManagerBrowser implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Callbacks arrive from the layout pass, once per change of state.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /** A hidden part of the window larger than this fraction of the root is taken as a keyboard. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Written only when an opening is reported.
     */
    private int lastSoftKeyboardHeightInPx;
    private boolean isSoftKeyboardOpened;

    public SoftKeyBroadManagerBrowser(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * Passing true lets a caller whose keyboard is already up avoid a spurious open report on the
     * first layout.
     */
    public SoftKeyBroadManagerBrowser(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        // Registering here means the layout listener stays attached until release is called.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        // Example: a root of 2000px with visible bottom 1200 gives 800 > 300, so the keyboard
        // counts as open at 800px; a bottom of 1900 gives 100, so it counts as closed.
        final int heightDiff = rootHeight - r.bottom;
        // A zero root height, as before the first layout, never counts as open.
        boolean keyboardShown = rootHeight > 0 && heightDiff > rootHeight * KEYBOARD_MIN_RATIO;
        // Only transitions notify: a keyboard that changes height while open is not reported
        // again.
        if (!isSoftKeyboardOpened && keyboardShown) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && !keyboardShown) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Overrides the tracked state without notifying; the next layout reports if the real state
     * differs.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    /** Height of the keyboard the last time it opened, in px; 0 before that. */
    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    /** Stops watching the layout. */
    public void release() {
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listeners.clear();
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            // Null entries in the list are skipped.
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
