package com.evrirex.parentsmeeting.modules.livevideo.business;

/** A view of the room that tells its {@link LiveUIStateListener}s when its state changes. */
public interface LiveUIStateReg {

    /** Adds a listener; one already added is not added again. */
    void addLiveUIStateListener(LiveUIStateListener listener);
}
