/*
 * Playback-side driver that pauses the player when an interaction message's beginTime equals the
 * current playback second, and keeps that message's key and interactionId. A test button, added
 * through the room provider, toggles playback and sends a question-close event with the last
 * stored key and id. Every message must carry a "properties" object. If it is missing, parsing
 * throws and the message is only logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.driver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractControlRecordDriver extends BaseLivePluginDriver {
    private String interactionId;
    private String ircKey;

    public InteractControlRecordDriver(ILiveRoomProvider mLiveRoomProvider, Bundle args) {
        super(mLiveRoomProvider, args);
        Button button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setText("倒计时结束");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActionBridge.toggle(getClass());
                // ircKey and interactionId stay null until a listed message has arrived, so
                // pressing the button before that sends nulls.
                QuestionActionBridge.questionNeedCloseEvent(getClass(), ircKey, interactionId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLiveRoomProvider.addTestButton(button);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(String key, String msg) {
        try {
            JSONObject msgJSON = new JSONObject(msg);
            // This runs before the key switch, so even keys that are ignored must carry
            // "properties" or they end up in the catch.
            JSONObject properties = msgJSON.getJSONObject("properties");
            switch (key) {
                case "106":
                case "146":
                case "1":
                case "110":
                case "108":
                case "137":
                case "112":
                case "114":

                    long beginTime = msgJSON.optLong("beginTime");
                    long endTime = msgJSON.optLong("endTime");
                    // The key and id are stored whether or not playback pauses, so the button
                    // always refers to the latest listed message.
                    ircKey = key;
                    interactionId = properties.optString("interactionId");
                    // Integer division truncates milliseconds to whole seconds: at 65900 ms the
                    // position is 65, which matches a beginTime of 65.
                    long position = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    Log.d("testuser","beginTime===" + beginTime + "currentTime===" + position);
                    // Only an exact match pauses, so a message read in any other second leaves
                    // playback running.
                    if (position == beginTime){
                        PlayerActionBridge.pause(InteractControlRecordDriver.class);
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
