package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils;

import android.view.View;

public class SoftKeyBroadManager {
    public View parentView;

    public SoftKeyBroadManager() {
    }

    public SoftKeyBroadManager(View parentView) {
        this.parentView = parentView;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener softKeyboardStateListener) {
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener softKeyboardStateListener) {
    }


    public interface SoftKeyboardStateListener {
        void onSoftKeyboardClosed();

        void onSoftKeyboardOpened(int keyboardHeightInPx);
    }
}
