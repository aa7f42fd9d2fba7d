/*
 * Connects a recorded-playback reward business object to the live room: it builds the object,
 * feeds it player positions, and turns plugin bus events into calls on it. The constructor builds
 * the object first, then registers for "player_notice" and "interaction_notice" on the plugin bus
 * and for player time ticks. onChanged dispatches on the event's operation string, and onDestroy
 * unregisters both bus keys and tears the object down. Subclasses change only which object
 * createRecordBll builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll.RecordRewardBll;

public class RecordBackRewardDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Built by createRecordBll, which subclasses override, during construction.
     */
    protected RecordRewardBll recordRewardBll;
    long duration = 0;

    public RecordBackRewardDriver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
        // Built before any listener is registered, so events delivered later find it in place.
        createRecordBll();
        PluginEventBus.register(this, "player_notice", this);
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(new PlayerTimeCallBack() {
            @Override
            public void onPlaying(long currentPosition, long duration) {
                if (recordRewardBll != null) {
                    recordRewardBll.setProgress(currentPosition);
                }
            }

            @Override
            public void onSeiCurrent(long seiCurrent) {

            }
        });
        PluginEventBus.register(this, "interaction_notice", this);
    }

    @Override
    public void onMessage(String ircTypeKey, String jsonObject) {

    }

    protected void createRecordBll() {
        recordRewardBll = new RecordRewardBll(mLiveRoomProvider.getWeakRefContext().get(),
                mLiveRoomProvider.getHttpManager(), this, mLiveRoomProvider, false);
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("interaction_notice", this);
        PluginEventBus.unregister("player_notice", this);
        if (recordRewardBll != null) {
            recordRewardBll.onDestory();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "player_open_success":
                if (recordRewardBll != null) {
                    // Waits 200 ms, then reads isSign as it stands at that moment; when it is
                    // false the player is paused and its volume set to 100.
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!recordRewardBll.isSign) {
                                PlayerActionBridge.pause(RecordBackRewardDriver.class);
                                PlayerActionBridge.setVolume(RecordBackRewardDriver.class, 100.0F);
                            }

                        }
                    }, 200);
                    // The open-success hook is skipped once the entry config marks the course as
                    // finished.
                    if (!mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
                        recordRewardBll.onPlayOpenSuccess();
                    }
                }
                break;
            case "player_notice_complete":
                if (recordRewardBll != null) {
                    // Requests reward points with an empty argument, while the refresh case below
                    // passes "refresh".
                    recordRewardBll.requestRewardPoints("");
                }
                break;
            case "notice_operation":
                int actionType = pluginEventData.getInt("action_type");
                // Only action type 0 with option 1 triggers a refresh request; any other
                // combination is ignored.
                if (actionType == 0) {
                    int action = pluginEventData.getInt("action_option");
                    if (recordRewardBll != null && action == 1) {
                        recordRewardBll.requestRewardPoints("refresh");
                    }
                }
                break;
            default:
                break;
        }
    }
}
