package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

/** The lecture room's bottom bar; it tells its listener when it shows and hides. */
public class LightLiveMediaControllerBottom extends BaseLiveMediaControllerBottom {
    private ControllerStateListener controllerStateListener;

    public interface ControllerStateListener {
        void onHide();

        void onSHow();
    }

    public LightLiveMediaControllerBottom(Context context, LiveMediaController controller,
                                          LiveMediaController.MediaPlayerControl player) {
        super(context, controller, player);
    }

    public void setControllerStateListener(ControllerStateListener controllerStateListener) {
        this.controllerStateListener = controllerStateListener;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (controllerStateListener != null) {
            controllerStateListener.onSHow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (controllerStateListener != null) {
            controllerStateListener.onHide();
        }
    }
}
