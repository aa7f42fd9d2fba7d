package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/** Told when the bottom bar of the media controller shows or hides. */
public interface OnControlBottomListener {
    void onShow(boolean isShow);
}
