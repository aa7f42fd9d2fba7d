/*
 * Declares the state of the student on this device as getter and setter pairs: permission, the
 * all-mute and single mute flags, camera and voice, being in the room, linked, on stage, and first
 * enter. Linked and on-stage each also have a separate ForLastTime flag, kept beside the current
 * one. Setting one flag leaves the others to the implementer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

/** The state of the student on this device: permissions, camera, microphone, stage and link. */
public interface IMyState {
    void setMyPermission(boolean isMyGetPermission);

    boolean getMyPermission();

    boolean isAllMuteState();

    void setSingleMeMuteState(boolean isSingleMeMuteState);

    boolean isSingleMeMuteState();

    void setMyCameraState(boolean istMyCameraState);

    void setMyVoiceState(boolean isMyVoiceState);

    boolean getMyCameraState();

    boolean getMyVoiceState();

    void setAllMuteState(boolean isAllMuteState);

    void setMyStateInRoom(boolean isMyStateInRoom);

    void setMyStateLinked(boolean isMyStateLinked);

    boolean isMyStateInRoom();

    boolean isMyStateLinked();

    void setMeOnStageState(boolean isOnStage);

    boolean isMeOnStageState();

    void setMyStateLinkedForLastTime(boolean linkedForLastTime);

    boolean isMyStateLinkedForLastTime();

    void setMeOnStageStateForLastTime(boolean onStageStateForLastTime);

    boolean isMeOnStageStateForLastTime();

    boolean isFirstEnter();

    void setFirstEnter(boolean isFirstEnter);
}
