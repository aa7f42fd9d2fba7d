// Stand-in for KPSwitchConflictUtilR: kpswitch (not served: the served 1.6.2 lacks this class of the maker's patched copy).
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Releases what the keyboard/panel switching holds for an activity that is going away. */
public final class KPSwitchConflictUtilR {
    private KPSwitchConflictUtilR() {
    }

    /**
     * Removes the keyboard watchers attached for the activity and hides the soft keyboard of its
     * focused view, so the IME lets go of the window.
     */
    public static void destory(Activity activity) {
        if (activity == null) {
            return;
        }
        KeyboardUtil.detachAll(activity);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            focus.clearFocus();
        }
    }
}
