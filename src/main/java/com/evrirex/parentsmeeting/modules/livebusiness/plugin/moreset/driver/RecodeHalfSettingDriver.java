/*
 * Settings driver for half-body recorded rooms that hides the stream-flow option while the room
 * mode is in-class and shows it in any other mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Despciption 录播半身
 */
public class RecodeHalfSettingDriver extends LiveBaseSettingDriver {
    /**
     * Last mode string seen; it is null until the first parsed message, so that message always
     * applies.
     */
    String lastMode;

    public RecodeHalfSettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
    }

    @Override
    public void onMessage(String ircTypeKey, String jsonCmd) {
        // Base handling runs first, so showModeChange fires on every mode message, even a repeated
        // one.
        super.onMessage(ircTypeKey, jsonCmd);
        switch (ircTypeKey) {
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(jsonCmd);
                    String mode = jsonObject.optString("mode", "");
                    // A repeat of the previous mode leaves the visibility unchanged; for example,
                    // in-class followed by in-class hides the option only once.
                    if (TextUtils.equals(lastMode, mode)) {
                        break;
                    }
                    lastMode = mode;
                    if (mSettingBll != null) {
                        if ("in-class".equals(mode)) {
                            mSettingBll.setSelectFlowVisible(false);
                        } else {
                            mSettingBll.setSelectFlowVisible(true);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the error is printed and lastMode stays unchanged.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
