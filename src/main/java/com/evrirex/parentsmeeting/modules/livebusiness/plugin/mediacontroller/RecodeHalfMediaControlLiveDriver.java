/*
 * Half-body live media controller for recorded classes that hides or shows the stream-selection
 * flow according to class mode. getMediaView reapplies the mode from LiveBussUtil each time it is
 * called and always hides the class button. "mode" room messages update the flow only when the new
 * mode differs from lastMode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecodeHalfMediaControlLiveDriver extends HalfBodyMediaControlLiveDriver {
    /**
     * Last mode applied to the flow: "in-class", "in-training", or whatever string a "mode"
     * message carried.
     */
    String lastMode;

    public RecodeHalfMediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        BaseMediaControlView mediaView = super.getMediaView();
        if (mediaView != null) {
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                lastMode = "in-class";
                this.mediaView.setSelectFlowVisible(false);
            } else {
                lastMode = "in-training";
                this.mediaView.setSelectFlowVisible(true);
            }
            this.mediaView.setClassVisible(false);
        }
        return mediaView;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        super.onMessage(ircTypeKey, message);
        switch (ircTypeKey) {
            case "mode":
                try {
                    // A missing mode reads as "". A repeat of lastMode returns early; any other
                    // value, "" included, is stored and shows the flow unless it equals
                    // "in-class". With lastMode "in-class", {"mode":"in-training"} shows the flow,
                    // and a second identical message does nothing. Parse errors leave lastMode
                    // unchanged.
                    String mode = new JSONObject(message).optString("mode", "");
                    if (TextUtils.equals(lastMode, mode)) {
                        return;
                    }
                    lastMode = mode;
                    if (mediaView != null) {
                        if ("in-class".equals(mode)) {
                            mediaView.setSelectFlowVisible(false);
                        } else {
                            mediaView.setSelectFlowVisible(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
