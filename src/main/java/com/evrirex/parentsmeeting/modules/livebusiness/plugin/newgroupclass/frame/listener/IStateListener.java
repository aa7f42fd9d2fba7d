/*
 * Callbacks that set up one user's video and audio state by uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

/**
 * IStateListener
 */
public interface IStateListener {

    void initVideoState(long uid);

    void initAudioState(long uid);
}
