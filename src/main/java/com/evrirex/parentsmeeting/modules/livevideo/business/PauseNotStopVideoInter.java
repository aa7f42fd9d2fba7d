/*
 * Takes a business's request to keep the video playing through the page's pause.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface PauseNotStopVideoInter {

    void setPause(boolean pause);
}
