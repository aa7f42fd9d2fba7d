/*
 * Playback counterpart of the live driver: it builds the same bll with a true last argument and
 * reacts only to "127" messages. Each "127" message carries a beginTime/endTime window, which is
 * compared with the player's current position in seconds. Inside the window the courseware
 * described by "properties" is loaded; outside it, the courseware is closed. Seeking out of range
 * also closes it, so the shown courseware follows the playhead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 互动试题类（回放）
 */
public class InteractionCourseWareLiveBackDriver extends BaseLivePluginDriver {

    private InteractionCourseWareBll mInteractionCourseWareBll;
    /**
     * Holds the interactionId of the last courseware loaded from a "127" message.
     */
    private String interactId = "";
    private long questionStopTime;

    public InteractionCourseWareLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        mDLLoggerToDebug.d("InteractionCourseWareDriver create");
        mInteractionCourseWareBll =
                new InteractionCourseWareBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                        true);
    }

    @Override
    public void onDestroy() {
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "127": {
                try {
                    JSONObject object = new JSONObject(message);
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optLong("endTime");
                    long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
                    // The player reports milliseconds and the window is compared in whole seconds:
                    // 125400 ms becomes 125, which falls inside a window with begin 120 and end
                    // 180.
                    long questionStartTime = currentPlaytime / 1000;
                    // The window is half-open: at exactly endTime the courseware closes instead of
                    // loading.
                    if (questionStartTime >= beginTime && questionStartTime < endTime) {
                        // Unlike the opt reads, getJSONObject throws when "properties" is missing;
                        // the catch below reports it.
                        JSONObject properties = object.getJSONObject("properties");
                        int packageId = properties.optInt("packageId");
                        String pageIds = properties.optString("pageIds");
                        int coursewareId = properties.optInt("coursewareId");
                        long pubTime = properties.optLong("pubTime");
                        String pageType = properties.optString("pageType");
                        // Playback reads the key "interactionId", not the live driver's
                        // "interactId". No comparison with the previous id is made, so every
                        // in-window "127" message calls loadCourseWare.
                        String interactionId = properties.optString("interactionId");
                        interactId = interactionId;
                        if (mInteractionCourseWareBll != null) {
                            mInteractionCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactionId, pageType);
                        }
                    } else {
                        if (mInteractionCourseWareBll != null) {
                            mInteractionCourseWareBll.closeCourseWare();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSeekRangeOut() {
        // The base handling runs first, then the courseware is closed.
        super.onSeekRangeOut();
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.closeCourseWare();
        }
    }
}
