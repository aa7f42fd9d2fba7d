package com.evrirex.common.dialog;

/**
 * Told when a dialog's count down has run out.
 */
public interface CountDownListener {

    void onCountDownEnd();
}
