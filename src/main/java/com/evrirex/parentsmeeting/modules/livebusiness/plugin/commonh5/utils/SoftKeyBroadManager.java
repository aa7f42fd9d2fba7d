package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils;

/**
 * SoftKeyBroadManager
 */
public class SoftKeyBroadManager {

    public SoftKeyBroadManager(android.view.View arg0) {
    }

    public void addSoftKeyboardStateListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager.SoftKeyboardStateListener arg0) {
    }

    public void removeSoftKeyboardStateListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager.SoftKeyboardStateListener arg0) {
    }
    /**
     * SoftKeyboardStateListener
     */
    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

}
