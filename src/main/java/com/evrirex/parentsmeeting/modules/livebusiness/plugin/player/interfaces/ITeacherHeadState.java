/*
 * Takes a new integer state through setTeacherHeadState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * ITeacherHeadState
 */
public interface ITeacherHeadState {

    void setTeacherHeadState(int state);
}
