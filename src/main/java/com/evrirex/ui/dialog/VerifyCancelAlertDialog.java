/*
 * A confirm alert whose constructor maps the single-button styles to their two-button forms. The
 * overrides narrow the chained return type, so callers keep a VerifyCancelAlertDialog through
 * setter chains.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;

/**
 * Confirmation alert with verify and cancel buttons; style 1 and 3 (with a title) show both
 * buttons, unlike {@link ConfirmAlertDialog}.
 */
public class VerifyCancelAlertDialog extends ConfirmAlertDialog {

    public VerifyCancelAlertDialog(Context context, Application application, boolean isSystem) {
        this(context, application, isSystem, MESSAGE_VERIFY_CANCEL_TYPE);
    }

    public VerifyCancelAlertDialog(Context context, Application application, boolean isSystem, int dialogStyle) {
        // Style 1 becomes 2, style 3 becomes 4, and any other value passes through unchanged.
        super(context, application, isSystem, dialogStyle == MESSAGE_VERIFY_TYPE ? MESSAGE_VERIFY_CANCEL_TYPE
                : dialogStyle == TITLE_MESSAGE_VERIFY_TYPE ? TITLE_MESSAGE_VERIFY_CANCEL_TYPE : dialogStyle);
    }

    @Override
    public VerifyCancelAlertDialog initInfo(String message) {
        super.initInfo(message);
        return this;
    }

    @Override
    public VerifyCancelAlertDialog initInfo(String title, CharSequence message) {
        super.initInfo(title, message);
        return this;
    }

    @Override
    public VerifyCancelAlertDialog initInfo(String message, int dialogTag) {
        super.initInfo(message, dialogTag);
        return this;
    }

    /**
     * Title and message, with a tag that tells the dialogs of one screen apart.
     */
    public VerifyCancelAlertDialog initInfo(String title, String message, int dialogTag) {
        // Sets the title and message first, then the tag; a String message picks this overload
        // rather than the inherited one that takes a CharSequence.
        super.initInfo(title, message);
        mDialogTag = dialogTag;
        return this;
    }

    @Override
    public VerifyCancelAlertDialog setVerifyShowText(String text) {
        super.setVerifyShowText(text);
        return this;
    }

    @Override
    public VerifyCancelAlertDialog setCancelShowText(String text) {
        super.setCancelShowText(text);
        return this;
    }
}
