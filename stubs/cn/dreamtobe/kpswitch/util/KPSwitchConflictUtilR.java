// Stand-in for KPSwitchConflictUtilR: kpswitch (served 1.6.2 lacks this class).
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Releases what the keyboard/panel switching holds for an activity that is going away. */
public final class KPSwitchConflictUtilR {
    private KPSwitchConflictUtilR() {
    }

    /** Hides the soft keyboard of the activity's focused view, so the IME lets go of the window. */
    public static void destory(Activity activity) {
        if (activity == null) {
            return;
        }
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
