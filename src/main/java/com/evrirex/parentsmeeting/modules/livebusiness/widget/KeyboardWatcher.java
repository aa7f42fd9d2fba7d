/*
 * Watches the window's visible area to detect a soft keyboard and report its estimated height. On
 * every global layout it measures how much of the root view lies outside the visible display
 * frame. When that amount changes, a single posted callback reports the latest value to the
 * listener, with the keyboard counted as open at 100 px or more.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keyboard visibility watcher. Compares the root view height with the visible
 * display frame of the given view and reports changes to the listener.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    static final int MIN_KEYBOARD_HEIGHT = 100;
    private View contentView;
    private int savedValue;
    private KeyboardListener listener;
    private Rect bounds = new Rect();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            noticeChanged();
        }
    };

    public KeyboardWatcher(View contentView) {
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        contentView.getWindowVisibleDisplayFrame(bounds);
        // For example, a root height of 2000 and a visible frame from 0 to 1200 give a delta of
        // 800, which is reported as open with height 800.
        int delta = contentView.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);
        // savedValue starts at 0, so nothing is reported until the hidden height first differs
        // from 0. Removing the pending runnable collapses several changes into one report, and
        // that report reads savedValue only when it runs.
        if (delta != savedValue) {
            savedValue = delta;
            contentView.removeCallbacks(runnable);
            contentView.post(runnable);
        }
    }

    private void noticeChanged() {
        int height = savedValue;
        boolean visibility = height >= MIN_KEYBOARD_HEIGHT;
        // A change that happens before setListener is called is consumed without a report.
        if (listener != null) {
            listener.onStateChanged(visibility, height);
        }
    }

    public interface KeyboardListener {
        public void onStateChanged(boolean open, int height);
    }
}
