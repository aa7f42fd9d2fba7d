package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * ITeacherHeadState
 */
public interface ITeacherHeadState {

    java.lang.Object setTeacherHeadState(int arg0);
}
