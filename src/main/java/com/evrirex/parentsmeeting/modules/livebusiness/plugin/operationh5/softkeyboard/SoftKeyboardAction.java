package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * SoftKeyboardAction
 */
public class SoftKeyboardAction {

    public void init(int arg0) {
    }

    public void show() {
    }

    public void onDestroy() {
    }

    public void hint() {
    }
}
