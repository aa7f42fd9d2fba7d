package com.evrirex.parentsmeeting.modules.personals.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

/**
 * Asks before switching the portrait mode of tablets (which restarts the app): a question, an
 * optional device-specific note under it, and confirm / cancel.
 */
public class ScreenOrientationDialog extends VerifyCancelAlertDialog {

    public ScreenOrientationDialog(Context context, Application application, boolean isSystem, int dialogStyle) {
        super(context, application, isSystem, dialogStyle);
    }

    /**
     * The question and the note (empty for none); dialogTag identifies the dialog to its
     * listeners.
     */
    public ScreenOrientationDialog initInfo(String message, String note, int dialogTag) {
        if (TextUtils.isEmpty(note)) {
            initInfo(message, dialogTag);
        } else {
            initInfo(message + "\n" + note, dialogTag);
        }
        return this;
    }
}
