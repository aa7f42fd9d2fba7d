/*
 * A playback plugin driver that builds one GroupSpeech3v3BackPager up front, keeps it updated with
 * the player position in whole seconds, and turns it on for messages of type 129, 131, 127 or 154
 * when the current play time lies inside the message's begin/end window. It also observes the
 * PluginEventBus "InteractionCourse" channel and switches the pager off when a "commonH5_destroy"
 * operation arrives. The bus registration made in the constructor is undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager.GroupSpeech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONObject;

public class GroupSpeech3v3BackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private GroupSpeech3v3BackPager groupSpeechBackPager;

    public GroupSpeech3v3BackDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        if (iLiveRoomProvider.getPlaybackProvider() != null) {
            iLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(new PlayerTimeCallBack() {
                @Override
                public void onPlaying(long position, long duration) {
                    // Truncating division, e.g. 65900 becomes 65, matching the unit of curtime in
                    // showQuestion.
                    long time = position / 1000;
                    if (groupSpeechBackPager != null) groupSpeechBackPager.onPositionChanged(time);
                }

                @Override
                public void onSeiCurrent(long position) {

                }
            });
        }
        // Unlike the 1v6 driver, the pager is created unconditionally, with the context the weak
        // reference holds at this moment.
        Context context = iLiveRoomProvider.getWeakRefContext().get();
        groupSpeechBackPager = new GroupSpeech3v3BackPager(context, getLiveRoomProvider(), this);
        // Subscribes this driver to "InteractionCourse" so onChanged receives that channel's
        // events.
        PluginEventBus.register(this, "InteractionCourse", this);
    }

    /**
     * Missing fields default to 0; with beginTime 100 and endTime 160 the pager turns on for
     * curtime 100 through 159 only, and errors are reported rather than thrown.
     */
    public void showQuestion(String dataStr, String type) {
        try {
            JSONObject dataObj = new JSONObject(dataStr);
            long showStartTime = dataObj.optLong("beginTime");
            long showEndTime = dataObj.optLong("endTime");
            int mainCategory = dataObj.optInt("category");
            // mLiveRoomProvider is not declared here, so it comes from BaseLivePluginDriver.
            long curtime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            if (groupSpeechBackPager != null) {
                if (curtime >= showStartTime && curtime < showEndTime) {
                    // Only message type "127" marks the interaction as courseware.
                    groupSpeechBackPager.setCourseware("127".equals(type));
                    groupSpeechBackPager.setMetaDataTime(showStartTime, showEndTime);
                    groupSpeechBackPager.on(mainCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    @Override
    public void onDestroy() {
        PluginEventBus.unregister("InteractionCourse", this);
        if (groupSpeechBackPager != null) {
            groupSpeechBackPager.onDestroy();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // The pager is destroyed but the bus registration and field reference remain.
        if (groupSpeechBackPager != null) groupSpeechBackPager.onDestroy();
    }


    @Override
    public void onMessage(String event, String message) {
        // Events other than these four are ignored.
        if (event.equals("129") ||
                event.equals("131") ||
                event.equals("127") ||
                event.equals("154")) {
            showQuestion(message, event);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // TextUtils.equals also copes with a null operation, which simply does not match.
        if (TextUtils.equals("commonH5_destroy", pluginEventData.getOperation())) {
            //互动课件结束
            if (groupSpeechBackPager != null) {
                groupSpeechBackPager.off();
            }
        }
    }
}
