/*
 * Plays the live-room entrance effect when a "key_enter_dynamic_start" plugin event arrives, then
 * broadcasts the end-of-entrance events that other plugins listen for. The constructor subscribes
 * to the start event and reads two switches from the module config. onChanged either builds an
 * EnterDynamicEffectView, whose completion callback calls sendBarrage, or calls sendBarrage at
 * once when the effect is off. Without a provider or config, sendBarrage runs from the constructor
 * and endSentEarly keeps onChanged from running it again. onDestroy unsubscribes, and
 * onLifecycleDestroy stops any effect still playing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.view.EnterDynamicEffectView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;

public class EnterDynamicEffectDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {


    private EnterDynamicEffectView mEffectView;
    private boolean switchOn;
    private boolean preloadSwitchOn;
    /**
     * True when the end events were already scheduled from the constructor; both switches then
     * stay false.
     */
    private boolean endSentEarly;

    public EnterDynamicEffectDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        PluginEventBus.register(this, "key_enter_dynamic_start", this);
        if (mLiveRoomProvider == null  || TextUtils.isEmpty(mInitModuleJsonStr)) {
            endSentEarly = true;
            sendBarrage();
            return;
        }
        // A switch is on only when the config value equals "1"; any other value leaves it false.
        switchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "switchOn").equals("1");
        preloadSwitchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "preloadSwitchOn").equals("1");
    }

    private void sendBarrage() {
        // Runs after 500 ms on the main handler; all four events go out together, and only the AI
        // gesture event carries preloadSwitchOn.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginEventBus.onEvent("event_study_room", PluginEventData.obtainData(getClass(), "study_room_enter_dynamic_end"));
                PluginEventBus.onEvent("key_enter_dynamic_end_barrage", PluginEventData.obtainData(getClass(), "key_enter_dynamic_end_barrage"));
                PluginEventBus.onEvent("key_enter_dynamic_end_pay_room", PluginEventData.obtainData(getClass(), "key_enter_dynamic_end_pay_room"));
                PluginEventData data = PluginEventData.obtainData(getClass(), "key_enter_dynamic_end_ai_gesture");
                data.putBoolean("preloadSwitchOn" , preloadSwitchOn);
                PluginEventBus.onEvent("key_enter_dynamic_end_ai_gesture",
                        data);
            }
        }, 500);
    }

    @Override
    public void onMessage(String channelName, String channelMessage) {

    }


    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_enter_dynamic_start", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if (pluginEventData != null && !TextUtils.isEmpty(pluginEventData.getOperation())) {
            switch (pluginEventData.getOperation()) {
                case "key_enter_dynamic_start":
                    // Example: with switchOn "1" and a live context the view is built and starts
                    // playing in its constructor, and the end events follow only when the video
                    // completes. When endSentEarly is set, switchOn is false, so this check stops
                    // before touching a possibly null provider and the else branch also skips.
                    if (switchOn && mLiveRoomProvider.getWeakRefContext() != null && mLiveRoomProvider.getWeakRefContext().get() != null) {
                        mEffectView = new EnterDynamicEffectView(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider, preloadSwitchOn,
                                new EnterDynamicEffectView.CompleteCallback() {
                                    @Override
                                    public void onVideoEnd() {
                                        sendBarrage();
                                        // The admission log is written only after an effect has
                                        // played, not on the path that skips it.
                                        new DynamicLog(mLiveRoomProvider.getDLLogger(), mLiveRoomProvider.getDataStorage()).show("zbj_admission");
                                    }
                                });
                    } else if (!endSentEarly) {
                        sendBarrage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        super.onLifecycleDestroy(owner);
        // Stops the animation if it is still running when the lifecycle ends.
        if(mEffectView != null){
            mEffectView.onDestroy();
        }
    }


}
