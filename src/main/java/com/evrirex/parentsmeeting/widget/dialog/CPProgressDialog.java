package com.evrirex.parentsmeeting.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A small spinning-wheel progress dialog with a message, for waits such as uploads.
 */
@SuppressWarnings("deprecation")
public class CPProgressDialog extends ProgressDialog {

    public CPProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }

    public CPProgressDialog(Context context, int theme) {
        super(context, theme);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }
}
