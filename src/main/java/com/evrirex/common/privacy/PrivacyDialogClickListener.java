package com.evrirex.common.privacy;

/**
 * Buttons of the privacy dialogs; flag tells which dialog was answered.
 */
public interface PrivacyDialogClickListener {

    void onConfirm(int flag);

    void onCancel(int flag);
}
