/*
 * Callback that receives the finished input text as a string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * OnInputCompleteListener
 */
public interface OnInputCompleteListener {

    void onComplete(String text);
}
