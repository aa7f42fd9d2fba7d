package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

/**
 * NoProgressTipDialog
 */
public class NoProgressTipDialog {
    private java.lang.Object alertDialog;
    private boolean dialogShow;

    public NoProgressTipDialog(android.content.Context arg0) {
    }

    public java.lang.Object getAlertDialog() {
        return alertDialog;
    }

    public void showDialog(boolean arg0, boolean arg1) {
    }

    public boolean isDialogShow() {
        return dialogShow;
    }

    public void cancelDialog() {
    }
}
