package com.evrirex.common.floatwindow;

/**
 * Events of the floating video window.
 */
public interface OnWinClick {

    /** The floating window was tapped. */
    void onClick();

    /** The floating window was shown. */
    void onShow();

    /** The close button of the floating window was tapped. */
    void onClose();
}
