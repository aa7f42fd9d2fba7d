/*
 * Live-room plugin driver that builds the countdown timer view, binds it to an
 * InteractControlTimerBll and adds it to the room under the "question_timer_view" tag over the
 * "all" region. Each incoming message is parsed as JSON, and the nested object named by its key is
 * read. A "slide_test" message pauses or toggles the player depending on its "pub" flag. onDestroy
 * only cancels the timer's pending work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.driver;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.bil.InteractControlTimerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.view.InteractControlTimerView;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractControlDriver extends BaseLivePluginDriver {

    private InteractControlTimerBll mBll;
    private InteractControlTimerView mView;

    public InteractControlDriver(ILiveRoomProvider mLiveRoomProvider, Bundle args) {
        super(mLiveRoomProvider, args);
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        mBll = new InteractControlTimerBll(new InteractControlTimerBll.Observer() {
            @Override
            public void endQuestion() {
            }
        });
        mView = new InteractControlTimerView(context);
        // The view must exist before initializeView, which stores the view's timer child and posts
        // its initial placement onto it.
        mBll.initializeView(mView.mDragTimerView);
        // In debug builds only, starts a 120-second countdown three seconds after the driver
        // is created.
        if (AppConfig.DEBUG) {
            mBll.test();
        }
        mLiveRoomProvider.addView(this, mView, "question_timer_view", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        if (mBll != null) {
            mBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String key, String strMessage) {
        try {
            JSONObject msgJSON = new JSONObject(strMessage);
            // The payload is expected to wrap its data in an object whose name equals the message
            // key, such as {"slide_test":{"pub":true}}.
            JSONObject content = msgJSON.optJSONObject(key);
            switch (key) {
                case "slide_test":
                    // A true "pub" pauses playback, with the pause attributed to
                    // InteractControlRecordDriver; otherwise playback is toggled, attributed to
                    // this driver.
                    if (content.optBoolean("pub")) {
                        PlayerActionBridge.pause(InteractControlRecordDriver.class);
                    } else {
                        PlayerActionBridge.toggle(getClass());
                    }
                    break;
                case "timecalibration":
                    long serversendtime = content.optLong("serversendtime");
                    int timeShift = content.optInt("timeshift");
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so that message has no effect.
            e.printStackTrace();
        }
    }
}
