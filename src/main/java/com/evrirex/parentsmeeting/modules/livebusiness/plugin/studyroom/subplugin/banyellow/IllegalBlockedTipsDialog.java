package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow;

/**
 * IllegalBlockedTipsDialog
 */
public class IllegalBlockedTipsDialog {

    public IllegalBlockedTipsDialog(android.content.Context arg0, java.lang.Object arg1, boolean arg2) {
    }

    public void showDialog() {
    }
}
