package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the soft keyboard through the layout of a parent view: when the visible part of the window
 * shrinks by more than a quarter of the view's height the keyboard is taken as open (its height being
 * the difference), and as closed when the window grows back.
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View parentView;
    private final List<SoftKeyboardStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean isSoftKeyboardOpened;
    private int lastKeyboardHeight;

    public SoftKeyBroadManager(View parentView) {
        this.parentView = parentView;
        if (parentView != null) {
            parentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (parentView == null) {
            return;
        }
        Rect r = new Rect();
        parentView.getWindowVisibleDisplayFrame(r);
        View root = parentView.getRootView();
        int heightDiff = root.getHeight() - (r.bottom - r.top);
        int threshold = root.getHeight() / 4;
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            lastKeyboardHeight = heightDiff;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public int getLastKeyboardHeight() {
        return lastKeyboardHeight;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            if (listeners.isEmpty() && parentView != null) {
                ViewTreeObserver observer = parentView.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
                observer.addOnGlobalLayoutListener(this);
            }
            listeners.add(listener);
        }
    }

    /** Removes the listener; the layout is no longer watched once none is left. */
    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && parentView != null) {
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
