package com.evrirex.parentsmeeting.module.videoplayer.base.media_interface;

/** Receives user data (SEI messages) carried in the stream. */
public interface IUserDataListener {
    void onUserData(String data);
}
