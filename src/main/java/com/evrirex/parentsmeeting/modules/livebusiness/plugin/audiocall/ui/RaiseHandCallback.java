/*
 * One-method callback that receives a boolean raise flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

/**
 * RaiseHandCallback
 */
public interface RaiseHandCallback {

    void onRaiseHand(boolean raise);
}
