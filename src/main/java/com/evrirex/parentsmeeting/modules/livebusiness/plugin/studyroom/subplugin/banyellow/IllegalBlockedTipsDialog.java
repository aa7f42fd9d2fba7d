package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow;

import android.content.Context;

/**
 * Tells the pupil that the camera picture was blocked for breaking the room's rules: the rooms'
 * dialog ({@link com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.IllegalBlockedTipsDialog}).
 */
public class IllegalBlockedTipsDialog extends com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.IllegalBlockedTipsDialog {

    public IllegalBlockedTipsDialog(Context context, String message, boolean cancelable) {
        super(context, message, cancelable);
    }
}
