package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/** The player that a live media controller drives (play, pause, seek, position). */
public interface MediaPlayerControl extends android.widget.MediaController.MediaPlayerControl {
}
