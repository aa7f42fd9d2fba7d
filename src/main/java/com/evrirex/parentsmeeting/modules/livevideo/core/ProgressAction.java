package com.evrirex.parentsmeeting.modules.livevideo.core;

/**
 * A business of an older playback room that follows how much of the lesson has played (percent,
 * 0..100): where the playback began, then each change.
 */
public interface ProgressAction {

    void onProgressBegin(int beginProgress);

    void onProgressChanged(int progress);
}
