package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/** A bottom bar of the live media controller that tells when it shows or hides. */
public interface ILiveControlBottom {
    void setOnShowListener(OnControlBottomListener listener);
}
