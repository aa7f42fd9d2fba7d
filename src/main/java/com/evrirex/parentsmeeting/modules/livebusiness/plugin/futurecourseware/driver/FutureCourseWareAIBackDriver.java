/*
 * Playback driver that turns recorded courseware messages on channels 106 and 152 into courseware
 * loads through FutureCourseWareBll. A message starts a load only when the playback position, in
 * whole seconds, equals its beginTime. A repeat of the last interaction started is ignored. The
 * started interaction id and channel are kept, so a question_need_close event closes the page only
 * when both match. Seeking out of range closes the page, the mode channel forwards a mode change,
 * and onDestroy releases the business object and unregisters the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;

import org.json.JSONObject;

/**
 * 未来课件
 */
public class FutureCourseWareAIBackDriver extends BaseLivePluginDriver {


    protected FutureCourseWareBll futureCourseWareBll;

    public FutureCourseWareAIBackDriver(final ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // questionEvent is initialised at its declaration, so it is already set by the time this
        // constructor body registers it.
        PluginEventBus.register(this, "question_control", questionEvent);
        futureCourseWareBll = new FutureCourseWareBll(this, mLiveRoomProvider, mInitModuleJsonStr);
        // When the business layer asks to destroy itself, the driver's destroySelf runs.
        futureCourseWareBll.setQuestionDestroySelfListener(this::destroySelf);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("FutureCourseWareBackDriver onSeekRangeOut");
        futureCourseWareBll.closeCourseWare("showQuestion2");
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
        PluginEventBus.unregister("question_control", questionEvent);
    }

    /**
     * Interaction id and channel of the last load started. Both stay empty until the first
     * matching message, and QuestionEvent compares against them.
     */
    private String mInteractId = "";
    private String mIrcKey = "";

    @Override
    public void onMessage(String channelName, String message) {

        try {
            Loger.d("FutureCourseWareBackDriver：ircTypeKey： " + channelName + " message: " + message);
            JSONObject initModule = new JSONObject(message);
            // getJSONObject throws if properties is missing, so such a message is dropped by the
            // catch below.
            JSONObject initData = initModule.getJSONObject("properties");
            switch (channelName) {
                case "106":
                case "152": {
                    int packageId = initData.optInt("packageId");
                    String pageId = initData.optString("pageIds");
                    int coursewareId = initData.optInt("coursewareId");
                    int dotId = initData.optInt("dotId");
                    String eventtype = initData.optString("eventtype");
                    long beginTime = initModule.optLong("beginTime");

                    // Playback time in milliseconds, truncated to whole seconds. For example,
                    // 12,999 ms becomes 12, which matches a beginTime of 12 but not 13; a message
                    // whose beginTime is any other second is skipped.
                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    if (currentTime == beginTime) {
                        int loadType = initData.optInt("loadType");
                        // The same interaction as the last one started does nothing, so a repeat
                        // of that message does not load the page again.
                        if (TextUtils.equals(mInteractId, initData.optString("interactionId"))) {
                            return;
                        }
                        //开始监测cpu
                        XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                        mInteractId = initData.optString("interactionId");
                        mIrcKey = channelName;
                        // Logs the start, with source notice and the message's eventtype, before
                        // the load is requested.
                        FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), mInteractId, "notice", eventtype);
                        futureCourseWareBll.getFutureCourseWareTest(packageId, pageId, coursewareId,
                                0, mInteractId, 0, loadType, dotId);
                    }
                    break;
                }
                case "mode": {
                    futureCourseWareBll.onModeChange();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final QuestionEvent questionEvent = new QuestionEvent();

    private class QuestionEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            if ("question_need_close".equals(event.getOperation())) {
                String interactionId = event.optString("interactionId", "");
                String ircTypeKey = event.optString("ircTypeKey", "");
                if (futureCourseWareBll != null) {
                    // Closes the page only when both the interaction id and the channel match the
                    // running courseware, so a close meant for another question is ignored. Before
                    // anything has started, both fields are empty, so an event whose two fields
                    // are missing or empty would also match.
                    if (mInteractId.equals(interactionId) && mIrcKey.equals(ircTypeKey)) {
                        futureCourseWareBll.closeCourseWare("showQuestion2");
                    }
                }
            }
        }
    }
}
