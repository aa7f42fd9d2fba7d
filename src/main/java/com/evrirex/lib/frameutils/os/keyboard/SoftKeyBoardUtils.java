/*
 * Hides the soft keyboard through InputMethodManager, shrinks a full-screen activity's content
 * view to the area above the keyboard, and hides the keyboard on touches outside the focused
 * EditText. The resize and touch helpers install listeners that stay attached to their views.
 */
package com.evrirex.lib.frameutils.os.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Soft keyboard helpers.
 */
public class SoftKeyBoardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view so a window token is available even when nothing has focus.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /**
     * Resizes the content of a full-screen activity to the area above the keyboard (adjustResize
     * does not work with full-screen windows).
     */
    public static void assistActivity(Activity activity) {
        if (activity == null) return;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Returns without a listener when the content frame has no child yet, so call it after the
        // layout is set.
        if (content == null || content.getChildCount() == 0) return;
        final View child = content.getChildAt(0);
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout always sets the height.
            private int previous;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int usable = r.bottom;
                if (usable != previous) {
                    int full = child.getRootView().getHeight();
                    int keyboard = full - usable;
                    // Example: root 2000 px and visible bottom 1200 give a keyboard of 800 > 500,
                    // so the child gets 1200 px; otherwise it goes back to MATCH_PARENT.
                    params.height = keyboard > full / 4 ? full - keyboard : ViewGroup.LayoutParams.MATCH_PARENT;
                    child.requestLayout();
                    previous = usable;
                }
            }
        });
    }

    /** Hides the keyboard when the user touches the container outside any EditText. */
    @SuppressLint("ClickableViewAccessibility")
    public static void clickOtherHideKeyboard(final Activity activity, ViewGroup container) {
        if (activity == null || container == null) return;
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides on every press except one that lands inside a focused EditText.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !(activity.getCurrentFocus() instanceof EditText
                        && isInside(activity.getCurrentFocus(), event))) {
                    hideKeyboard(activity);
                }
                // Returning false leaves the touch to the container's other handling.
                return false;
            }
        });
    }

    private static boolean isInside(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float x = event.getRawX(), y = event.getRawY();
        // Compares raw screen coordinates with the view's on-screen box, edges included.
        return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
    }
}
