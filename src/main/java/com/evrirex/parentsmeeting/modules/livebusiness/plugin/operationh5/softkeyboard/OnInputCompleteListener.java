package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * OnInputCompleteListener
 */
public interface OnInputCompleteListener {

    void onComplete(java.lang.String arg0);
}
