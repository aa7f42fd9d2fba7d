/*
 * An event with no fields; its constructor discards the boolean it receives.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

public class VideoViewEvent {

    public VideoViewEvent(boolean videoViewReturned) {
    }
}
