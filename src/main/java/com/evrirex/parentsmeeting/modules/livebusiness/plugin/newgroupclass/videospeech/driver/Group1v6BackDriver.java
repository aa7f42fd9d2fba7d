/*
 * A playback-side plugin driver that owns one VideoSpeechBackPager, feeds it the player position
 * in whole seconds, and attaches it to or detaches it from the "student_header" region of
 * "frame_view" according to the room mode. Interaction messages reach the pager only while the
 * current play time falls inside the message's begin/end window. The pager is created in the
 * constructor when the starting mode is "in-class", otherwise on the first mode message. Its
 * student view is published to the GroupClass1v6Util singleton on creation and cleared on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.driver;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.GroupClass1v6Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager.VideoSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6BackDriver extends BaseLivePluginDriver {

    /**
     * Null until createPager runs, so the player callback and every other use check it first.
     */
    private VideoSpeechBackPager group3v3ThreeBackRTCPager;
    private ILiveRoomProvider mLiveRoomProvider;

    public Group1v6BackDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        mLiveRoomProvider = iLiveRoomProvider;
        // The position callback is registered only when a playback provider exists.
        if (iLiveRoomProvider.getPlaybackProvider() != null) {
            iLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(new PlayerTimeCallBack() {
                @Override
                public void onPlaying(long position, long duration) {
                    // Integer division truncates, e.g. 65900 becomes 65, the same unit as curtime
                    // in showQuestion.
                    long time = position / 1000;
                    if (group3v3ThreeBackRTCPager != null) {
                        group3v3ThreeBackRTCPager.onPositionChanged(time);
                    }
                }

                @Override
                public void onSeiCurrent(long position) {

                }
            });
        }
        // Only the "in-class" mode creates and shows the pager here; any other mode leaves
        // creation to onModeChange.
        String type = iLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if ("in-class".equals(type)) {
            createPager();
            iLiveRoomProvider.addView(this, group3v3ThreeBackRTCPager, "frame_view",
                    new LiveViewRegion("student_header"));
        }
    }

    @Override
    protected void onLifecycleCreate(LifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    /**
     * Uses whatever context the weak reference holds at call time, then registers the new pager's
     * student view with the GroupClass1v6Util singleton, which onDestroy resets to null.
     */
    private void createPager() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        group3v3ThreeBackRTCPager = new VideoSpeechBackPager(
                context,
                getLiveRoomProvider(),
                this,
                mInitModuleJsonStr);
        GroupClass1v6Util.getInstance().setMyStudentView(group3v3ThreeBackRTCPager.getMyStudentView());
    }

    /**
     * The pager is destroyed but the field keeps its reference, so later position callbacks and
     * messages still reach it.
     */
    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onDestroy();
        }
    }

    /**
     * Missing JSON fields fall back to 0 or "" through the opt getters; any exception, including
     * invalid JSON, is printed and reported instead of thrown.
     */
    public void showQuestion(String msg) {
        try {
            JSONObject dataObj = new JSONObject(msg);
            long showStartTime = dataObj.optLong("beginTime");
            long showEndTime = dataObj.optLong("endTime");
            int mainCategory = dataObj.optInt("category");
            String interactionId = dataObj.optString("interactionId");
            long curtime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            if (group3v3ThreeBackRTCPager != null) {
                // The window is half-open: with beginTime 100 and endTime 160 the pager is shown
                // for curtime 100 through 159 but not at 160; messages outside it are dropped.
                if (curtime >= showStartTime && curtime < showEndTime) {
                    group3v3ThreeBackRTCPager.setMetaDataTime(showStartTime, showEndTime);
                    group3v3ThreeBackRTCPager.on(mainCategory, interactionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * The pager is created if missing for every mode, but only added to the view for "in-class".
     */
    public void onModeChange(String type) {
        if (group3v3ThreeBackRTCPager == null) {
            createPager();
        }
        if (group3v3ThreeBackRTCPager != null) {
            if ("in-class".equals(type)) {
                // Removing before adding means each "in-class" message starts from a detached
                // pager whatever the previous mode was.
                mLiveRoomProvider.removeView(group3v3ThreeBackRTCPager);
                mLiveRoomProvider.addView(this, group3v3ThreeBackRTCPager,
                        "frame_view", new LiveViewRegion("student_header"));
            } else {
                mLiveRoomProvider.removeView(group3v3ThreeBackRTCPager);
            }
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onResume();
        }
    }

    /**
     * Clears the singleton's student view after destroying the pager; the superclass onDestroy is
     * not called here.
     */
    @Override
    public void onDestroy() {
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onDestroy();
        }
        GroupClass1v6Util.getInstance().setMyStudentView(null);
    }

    @Override
    public void onMessage(String type, String msg) {
        // A "mode" message must carry a "mode" string, otherwise getString throws and the
        // exception is only printed; every other message type goes to showQuestion.
        if (type.equals("mode")) {
            try {
                JSONObject object = new JSONObject(msg);
                String swType = object.getString("mode");
                onModeChange(swType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showQuestion(msg);
        }
    }
}
