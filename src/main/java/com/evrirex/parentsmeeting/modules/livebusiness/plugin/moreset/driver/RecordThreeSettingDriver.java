/*
 * Settings driver for three-way recorded rooms that extends LiveSettingDriver but replaces its
 * mode handling. A mode message turns the stream-flow option off for in-class and on for any other
 * mode, then calls showModeChange. A repeated mode skips both steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordThreeSettingDriver extends LiveSettingDriver implements Observer<PluginEventData> {
    /**
     * Null until the first parsed mode, so that message is never treated as a repeat.
     */
    String lastMode;

    public RecordThreeSettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
    }


    @Override
    public void onMessage(String ircTypeKey, String jsonCmd) {
        switch (ircTypeKey) {
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(jsonCmd);
                    String mode = jsonObject.optString("mode", "");
                    // Same mode as last time: skip the whole update, including showModeChange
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
                    // On malformed JSON the visibility is left alone, but execution still
                    // continues to showModeChange below.
                    e.printStackTrace();
                }
                // Reached for each new mode and after a parse failure; for example, the sequence
                // A, A, B calls it twice.
                if (mSettingBll != null) {
                    mSettingBll.showModeChange();
                }
                break;
            default:
                break;
        }
    }

}
