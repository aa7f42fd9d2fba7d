package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

/**
 * IStateListener
 */
public interface IStateListener {

    void initVideoState(int arg0);

    void initAudioState(int arg0);

    void initVideoState(long stuId);

    void initAudioState(long stuId);
}
