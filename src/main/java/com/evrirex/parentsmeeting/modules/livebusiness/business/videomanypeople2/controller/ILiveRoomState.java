/*
 * Declares room-wide state of the many-people video code as getter and setter pairs: the video
 * mode and grid count, the optimisation flag, the private-call user id, and the private-call
 * strategy, which is set as a string and read back as a boolean.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

/** The room-wide state: video layout mode, optimisation and the private-call strategy. */
public interface ILiveRoomState {
    int getVideoMode();

    void setVideoMode(int videoMode);

    boolean isOpenOptimize();

    void setOpenOptimize(boolean isOpenOptimize);

    void setVideoModeGridCount(int count);

    int getVideoModeGridCount();

    void setPrivateCallStrategy(String privateCallStrategy);

    boolean isNewPrivateCallStrategy();

    void setPrivateCallUser(String uid);

    String getPrivateCallUid();
}
