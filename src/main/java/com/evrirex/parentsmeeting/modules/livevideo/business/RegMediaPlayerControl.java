package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;

/** The room's media controller, where a business adds (and removes) its own control of the player; the room registers it in ProxUtil. */
public interface RegMediaPlayerControl {

    void addMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);

    void removeMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);
}
