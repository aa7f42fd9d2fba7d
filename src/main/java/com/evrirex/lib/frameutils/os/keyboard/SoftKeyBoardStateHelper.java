/*
 * Attaches a global layout listener to the root view that compares the whole root view's height
 * with the window's visible frame; a gap larger than a quarter of that height counts as an open
 * keyboard. Only changes between open and closed are reported, each with the current gap in px.
 */
package com.evrirex.lib.frameutils.os.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing over a root view, by watching how much of the
 * view is still visible.
 */
public class SoftKeyBoardStateHelper {

    public interface OnSoftKeyBoardStateListener {
        /** @param height keyboard height in px */
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(final View root, final OnSoftKeyBoardStateListener listener) {
        if (root == null || listener == null) return;
        // Each call adds a new listener; none is removed here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastVisibleHeight;
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int visible = r.height();
                // The first layout only stores a baseline and reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visible;
                    return;
                }
                View rootView = root.getRootView();
                int diff = rootView.getHeight() - visible;
                // Example: root 2000 px and visible 1200 px give a gap of 800 > 500, so
                // keyBoardShow(800) is called.
                boolean nowShown = diff > rootView.getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) listener.keyBoardShow(diff);
                    else listener.keyBoardHide(diff);
                }
                lastVisibleHeight = visible;
            }
        });
    }
}
