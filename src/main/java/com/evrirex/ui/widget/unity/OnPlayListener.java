package com.evrirex.ui.widget.unity;

/**
 * Hears one action played by a {@link UnityControler}.
 */
public abstract class OnPlayListener {
    /** The action played to its end (not called for looping actions). */
    public void onFinish(String actionCode) {
    }

    /** The action could not be played. */
    public abstract void onError(int code, String msg);
}
