package com.evrirex.parentsmeeting.modules.livevideo.fragment;

/**
 * A page's media controller: businesses attach it to the page again (after they replaced or hid
 * it) and release it when they leave.
 */
public interface MediaControllerAction {

    /** Attaches the page's media controller to the player again. */
    void attachMediaController();

    /** Releases the page's media controller and player views. */
    void release();
}
