/*
 * Posts progress and status updates for reward playback on the public "record_reward" channel, one
 * action name per kind of update.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.recordreward;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class RecordRewardBridge {

    /**
     * Public so listeners can subscribe to the same channel string.
     */
    public static final String RECORD_REWARD = "record_reward";

    /**
     * 有奖回放 进度条
     * @param progress 当前进度
     */
    public static void noticeRewardProgress(Class mClass, int progress) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "progress_operation");
        eventData.putInt("reward_progress", progress);
        PluginEventBus.onEvent(RECORD_REWARD, eventData);
    }

    /**
     * The status is passed through as an opaque string under "reward_status_info".
     */
    public static void noticeRewardStatus(Class mClass, String info) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, "reward_status_operation");
        eventData.putString("reward_status_info", info);
        PluginEventBus.onEvent(RECORD_REWARD, eventData);
    }

}
