package com.evrirex.ui.widget.unity;

/**
 * Hears one action played by a {@link UnityControler}.
 */
public interface OnPlayListener {
    /** The action played to its end (not called for looping actions). */
    void onFinish(String actionCode);

    /** The action could not be played. */
    void onError(int code, String msg);
}
