package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;

/**
 * What the big-live playback activity asks of its playback page: stop and start the video, take the
 * playback's main entity, and take fresher playback information.
 */
public interface BigLiveBackVideoAction {

    void stopVideo();

    /** Lets the video play again after {@link #stopVideo()}. */
    void startVideo();

    void onGetVideoMainEntity(VideoLivePlayBackEntity videoEntity);

    /** The playback information was loaded again (for example after the enter request). */
    void updatePlayBackInfo(VideoLivePlayBackEntity videoEntity);
}
