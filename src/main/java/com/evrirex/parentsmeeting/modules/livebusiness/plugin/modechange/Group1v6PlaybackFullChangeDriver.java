/*
 * Controls the playback 1v6 layout, switching between the full half-body layout with a floating
 * teacher view and the portrait layout, and shows a one-time guide tip. Plugin events from three
 * channels arrive in onChanged. Room messages arrive in onMessage, which sets teacher visibility
 * from "mode" messages and, while play time is inside a question's begin and end times, disables
 * full mode and reports an interaction code through FullChangeEventBridge. curFullStatus starts
 * true and follows the latest video_full event. mBeginTime and mEndTime keep the last parsed range
 * so that onSeekRangeOut can re-enable full mode. In pad mode the driver destroys itself in the
 * constructor, and both onMessage and onChanged return early.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view.Group1v6PlaybackFullChangeGuideView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view.Group1v6PlaybackFullChangeView;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6PlaybackFullChangeDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Stored flag key. Once it is true, showGuideTip no longer adds the tip.
     */
    public static final String SP_GUIDE_TIP = "sp_live_back_1v6_full_change_guide_tip";

    private Group1v6PlaybackFullChangeView showTeacher;
    private Group1v6PlaybackFullChangeGuideView mGuideView;
    //当前是否是大屏状态  
    private boolean curFullStatus;
    //当前互动状态
    private int curInteraction;
    /**
     * Range from the last parsed message. It is compared against the current play time divided by
     * 1000.
     */
    long mBeginTime;
    long mEndTime;

    public Group1v6PlaybackFullChangeDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginConfigBundle) {
        super(mLiveRoomProvider, pluginConfigBundle);
        // In pad mode the constructor returns before registering or creating the view, so
        // showTeacher stays null. onDestroy repeats the pad-mode check before unregistering and
        // null-checks showTeacher.
        if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            destroySelf();
            return;
        }
        PluginEventBus.register(this,"full_mode_change", this);
        PluginEventBus.register(this,"media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        showTeacher = new Group1v6PlaybackFullChangeView(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger());
        mLiveRoomProvider.addView(this, showTeacher, mPluginConfData.getViewLevel("teacher_show"), new LiveViewRegion("live_video"));
        // Starts in the full state with the teacher content turned on, but the view stays hidden
        // until a mode message or player_open_success shows it.
        curFullStatus = true;
        showTeacher.showTeacherView(true);
        showTeacher.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (!mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            PluginEventBus.unregister("full_mode_change", this);
            PluginEventBus.unregister("media_control_bar", this);
            PluginEventBus.unregister("player_notice", this);
        }

        if (null != showTeacher) {
            showTeacher.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            return;
        }
        if ("mode".equals(ircTypeKey)) {
            try {
                JSONObject object = new JSONObject(message);
                String mode = object.getString("mode");
                // The teacher view shows only outside "in-training" while the layout is full. A
                // payload that fails to parse leaves visibility unchanged.
                if (!"in-training".equals(mode) && curFullStatus) {
                    showTeacher.setVisibility(View.VISIBLE);
                } else {
                    showTeacher.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every message type goes through changeUi, not only "mode" messages.
        changeUi(message);
    }

    private void changeUi(String message) {
        try {
            // optLong and optInt return 0 for missing keys. Any parsed message therefore
            // overwrites mBeginTime and mEndTime, and a message without endTime changes nothing
            // else.
            JSONObject object = new JSONObject(message);
            long beginTime = object.optLong("beginTime");  //题目开始时间
            long endTime = object.optLong("endTime");      //题目结束时间
            int category = object.optInt("category");      //题目类型

            mBeginTime = beginTime;
            mEndTime = endTime;
            // Example with beginTime 120 and endTime 180. At 150000 ms of play, curTime is 150,
            // which is inside the range, so full mode is disabled. At 180 the range's end is
            // exclusive, so full mode is enabled again with interaction 0.
            long curTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;

            if (endTime != 0) {
                // Categories 110, 116 and 152 only disable full mode. 129, 131, 176 and 180 also
                // report interaction 1, and every other category reports 2, but only while
                // curFullStatus is true. Codes 1 and 2 are the values onChanged treats as
                // switch-to-portrait and hide-teacher.
                switch (category) {
                    case 110:
                    case 116:
                    case 152:
                        if (curTime >= beginTime && curTime < endTime) {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,false);

                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                    case 129:
                    case 131:
                    case 176:
                    case 180:
                        if (curTime >= beginTime && curTime < endTime) {
                            if (curFullStatus) {
                                FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 1);
                            }
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,false);
                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                    default:
                        if (curTime >= beginTime && curTime < endTime) {
                            if (curFullStatus) {
                                FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 2);
                            }
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,false);
                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // When the play time is outside the stored range, full mode is enabled again. With a
        // stored range of 0 to 0, every non-negative time counts as outside.
        long curTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
        // seeking out of the question's time range re-enables full mode
        if (curTime < mBeginTime || curTime >= mEndTime) {
            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class,true);
            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        // Nothing here runs in "in-training" or pad mode, player events included.
        if ("in-training".equals(mode) || mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            return;
        }
        switch (pluginEventData.getOperation()) {
            case "video_full"://大屏竖屏切换
                boolean full = pluginEventData.getBoolean("video_full");
                // Any existing tip is removed first. The field is not cleared, so showGuideTip
                // will not build a new tip afterward.
                if (mGuideView != null){
                    mLiveRoomProvider.removeView(mGuideView);
                }
                int x = pluginEventData.optInt("video_full_x", 0);
                int y = pluginEventData.optInt("video_full_y", 0);
                // The tip needs both coordinates non-zero. A position with x equal to 0 skips it.
                if (x != 0 && y != 0) {
                    showGuideTip(x, y);
                }

                // The new state is written to room data and to curFullStatus before the layout
                // changes. Later interaction and player events read curFullStatus.
                mLiveRoomProvider.getDataStorage().getRoomData().setFullScreen(full);
                curFullStatus = full;
                if (full) {//变成大屏状态时，显示老师
                    mLiveRoomProvider.changeUiConstrain("1v6half_body");
                    showTeacher.setVisibility(View.VISIBLE);
                } else {//变成竖屏状态时
                    mLiveRoomProvider.changeUiConstrain("1v6");
                    showTeacher.setVisibility(View.GONE);
                }
                break;
            case "full_mode_change_interaction":
                int interaction = pluginEventData.getInt("full_mode_change_interaction");
                curInteraction = interaction;
                if (interaction == 1) {//切换为竖屏
                    // Interactions 1 and 0 change the layout only while full. Interaction 2 hides
                    // the teacher view whatever the state.
                    if (curFullStatus) {//当前是大屏状态，才需要主动切换UI
                        mLiveRoomProvider.changeUiConstrain("1v6");
                        showTeacher.setVisibility(View.GONE);
                    }
                } else if (interaction == 2) {//隐藏老师画面
                    showTeacher.setVisibility(View.GONE);
                } else if (interaction == 0) {//无互动
                    if (curFullStatus) {//当前是大屏状态，才需要主动切换UI
                        mLiveRoomProvider.changeUiConstrain("1v6half_body");
                        showTeacher.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "show_teacher":
                // Toggles the teacher content inside the view, not the view's visibility.
                boolean show = pluginEventData.getBoolean("show_teacher");
                if (null != showTeacher) {
                    showTeacher.showTeacherView(show);
                }
                break;
            case "media_control_view_show_listener":
                boolean show_control = pluginEventData.getBoolean("media_control_view_show_listener");
                // Hiding the control bar also removes the guide tip.
                if (!show_control) {
                    if (mGuideView != null) {
                        mLiveRoomProvider.removeView(mGuideView);
                    }
                }
                break;
            case "player_open_success":
                // An open player shows the teacher again only in the full state. A player error
                // always hides it.
                if (curFullStatus && null != showTeacher) {
                    showTeacher.setVisibility(View.VISIBLE);
                }
                break;
            case "player_error_code":
                if (null != showTeacher) {
                    showTeacher.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showGuideTip(int x, int y) {
        boolean hasShow = ShareDataManager.getInstance().getBoolean(SP_GUIDE_TIP, false, 2);
        if (!hasShow) {
            // An existing tip is removed and not rebuilt, so this driver shows the tip at most
            // once in its lifetime.
            if (mGuideView != null) {
                mLiveRoomProvider.removeView(mGuideView);
            }
            if (mGuideView == null) {
                mGuideView = new Group1v6PlaybackFullChangeGuideView(mLiveRoomProvider.getWeakRefContext().get());
                mLiveRoomProvider.addView(this, mGuideView, mPluginConfData.getViewLevel("full_guide_tip"), new LiveViewRegion("all"));
                mGuideView.resetViewLayout(x, y);
                // The flag is stored as soon as the tip is added, so later sessions skip it.
                ShareDataManager.getInstance().put(SP_GUIDE_TIP, true, 2);
            }
        }
    }
}
