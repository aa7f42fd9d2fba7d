/*
 * Actions on a video player: no-submit, gesture removal, live start and stop; putCurrentPos and
 * seekTo default to no-ops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

public interface VideoAction {
    void onNoSubmit();

    default void putCurrentPos(long value) {
    }

    void removeGesture();

    default void seekTo(long value) {
    }

    void startLiveVideo();

    void stopLiveVideo();
}
