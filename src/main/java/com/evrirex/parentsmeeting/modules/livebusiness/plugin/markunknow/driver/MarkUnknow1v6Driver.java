/*
 * Connects the live-class mark logic to the room. It registers for the "media_control_bar" and
 * "player_notice" event keys, creates MarkUnknow1v6Bll and applies the room's current mode at
 * once. onMessage parses JSON for the "mode" and "classmode" keys and passes the values on.
 * onChanged turns click events into mark attempts and player events into the video-ready flag, and
 * onDestroy undoes both registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknow1v6Bll;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkUnknow1v6Driver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private MarkUnknow1v6Bll mMarkUnknow1v6Bll;

    public MarkUnknow1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle parameter) {
        super(liveRoomProvider, parameter);

        // The same object observes both keys, so onChanged tells events apart only by their
        // operation string.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);

        initData();
    }

    private void initData() {
        mMarkUnknow1v6Bll = new MarkUnknow1v6Bll(mLiveRoomProvider);
        // The stored mode is applied at startup so the button matches the room before any mode
        // message arrives; classmode gets no initial value, so the class stays not ready until a
        // classmode message comes.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (mMarkUnknow1v6Bll != null) {
            mMarkUnknow1v6Bll.onModeChange(mode);
        }
    }

    @Override
    public void onMessage(String key, String value) {
        try {
            if ("mode".equals(key)) {
                // A value that is not valid JSON throws JSONException, which is printed and
                // ignored, leaving the previous mode in place.
                JSONObject jsonObject = new JSONObject(value);
                // optString returns an empty string when the field is missing, and an empty mode
                // hides the button.
                String mode = jsonObject.optString("mode");
                if (mMarkUnknow1v6Bll != null) {
                    mMarkUnknow1v6Bll.onModeChange(mode);
                }
            } else if ("classmode".equals(key)) {
                JSONObject jsonObject = new JSONObject(value);
                String classmode = jsonObject.optString("classmode");
                if (mMarkUnknow1v6Bll != null) {
                    mMarkUnknow1v6Bll.onClassModeChange(classmode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        if ("mark_unknow_button_click".equals(eventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.doMarkClickEvent();
            }
        } else if ("player_notice_play".equals(eventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                // The video counts as not ready when this operation arrives and again on an error
                // code; only "player_open_success" sets it ready.
                mMarkUnknow1v6Bll.setVideoReady(false);
            }
        } else if ("player_open_success".equals(eventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.setVideoReady(true);
            }
        } else if ("player_error_code".equals(eventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.setVideoReady(false);
            }
        }
    }
}
