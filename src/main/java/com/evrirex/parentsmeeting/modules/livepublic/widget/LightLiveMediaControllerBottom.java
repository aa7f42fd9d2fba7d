/*
 * Bottom control bar of the lecture room: it inflates its own layout into itself, binds the
 * message-clock checkbox and the common-word and open-chat buttons to the base class's fields, and
 * reports each show and hide to one optional ControllerStateListener. The listener is told after
 * the base class has finished its own show or hide work.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

/**
 * The lecture room's bottom bar: the chat's message-clock box, common-word and chat buttons; it
 * tells its listener when it shows and hides.
 */
public class LightLiveMediaControllerBottom extends BaseLiveMediaControllerBottom {
    private ControllerStateListener controllerStateListener;

    /**
     * Method names are kept as declared, including onSHow; implementers must match that spelling.
     */
    public interface ControllerStateListener {
        void onHide();

        void onSHow();
    }

    public LightLiveMediaControllerBottom(Context context, LiveMediaController controller,
                                          LiveMediaController.MediaPlayerControl player) {
        super(context, controller, player);
    }

    @Override
    public View inflateLayout() {
        // With a root and attachToRoot set to true, inflate returns the root, so the view returned
        // here is this bar itself with the layout added as its children.
        return LayoutInflater.from(mContext).inflate(R.layout.livepublic_layout_lightlivemediacontroller_bottom, this, true);
    }

    @Override
    protected void findViewItems() {
        // These fields belong to the base bar; an id missing from the layout leaves its field
        // null.
        cbMessageClock = findViewById(R.id.cb_livepublic_message_clock);
        btMsgCommon = findViewById(R.id.bt_livepublic_message_common);
        btMesOpen = findViewById(R.id.bt_livepublic_message_open);
    }

    public void setControllerStateListener(ControllerStateListener controllerStateListener) {
        // Only one listener is held; setting another replaces it, and null stops the
        // notifications.
        this.controllerStateListener = controllerStateListener;
    }

    @Override
    public void onShow() {
        // The base show runs first, so the listener sees the bar already shown; a null listener is
        // skipped.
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
