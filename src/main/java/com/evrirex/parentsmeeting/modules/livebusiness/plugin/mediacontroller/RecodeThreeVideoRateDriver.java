/*
 * Variant of MediaControlLiveDriver for recorded classes that ties the stream-selection flow to
 * class mode, hiding it in class and showing it otherwise. getMediaView reapplies the mode and
 * hides the class button on each call. "mode" messages change the flow only when the mode differs
 * from lastMode, and count messages are still handled by the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecodeThreeVideoRateDriver extends MediaControlLiveDriver {
    String lastMode;

    public RecodeThreeVideoRateDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        BaseMediaControlView mediaView = super.getMediaView();
        // The parent returns its view without ever yielding null, so this block runs on every call
        // and resets lastMode from LiveBussUtil.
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
                    // An absent mode becomes "". A value equal to lastMode returns early, so
                    // {"mode":"in-class"} sent twice hides the flow once. Any other new value, ""
                    // included, shows the flow. JSON errors are only printed.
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
