package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * The soft keyboard an H5 page opens for text input.
 */
public interface SoftKeyboardAction {

    /** Prepares the input for at most maxTextLength characters. */
    void init(int maxTextLength);

    void show();

    /** Hides the keyboard. */
    void hint();

    void onDestroy();
}
