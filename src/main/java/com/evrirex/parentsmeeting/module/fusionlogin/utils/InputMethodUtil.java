/*
 * Shows or hides the soft keyboard for an activity, returning quietly when the activity is null or
 * the input service is missing.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class InputMethodUtil {

    /**
     * Shows the keyboard for the focused view of the activity. Does nothing without a focused view.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Showing the keyboard needs a concrete view to receive input, so without a focused view
        // there is nothing to attach it to.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks without forcing, so the system may still decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // Hiding only needs a window token, so the decor view stands in when nothing has focus.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
