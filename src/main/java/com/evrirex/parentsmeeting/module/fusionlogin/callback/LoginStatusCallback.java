package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * Called when the user confirms a login status dialog and the login should go on.
 */
public interface LoginStatusCallback {

    void onFinish();
}
