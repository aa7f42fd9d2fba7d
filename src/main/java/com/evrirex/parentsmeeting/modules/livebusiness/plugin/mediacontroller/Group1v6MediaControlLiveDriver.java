/*
 * Drives the 1v6 live-class control bar. The constructor calls initViews, which hands the
 * mediaView field to the room provider for the "base" layer over the "all" region. It then
 * subscribes to the "media_control_bar", "achieve" and "full_mode_change" plugin keys, and
 * onDestroy removes those subscriptions. getMediaView lazily builds a
 * LiveGroup1v6MediaControlView. Its button actions report full-screen and mark-unknown clicks
 * through the event bridges and open the message-type popup. onMessage and onChanged then feed
 * room messages and plugin events into that view: student count, mode changes, stream-switch and
 * button visibility, enablement and a running gold total.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveGroup1v6MediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：1v6直播控制条
 */

public class Group1v6MediaControlLiveDriver extends BaseMediaControlDriver {

    private LiveGroup1v6MediaControlView mediaView;
    /**
     * This is the running gold total. achieve_data replaces it and achieve_update adds to it, so
     * data of 20 followed by an update of 5 shows "25".
     */
    private int totalgold;

    public Group1v6MediaControlLiveDriver(ILiveRoomProvider roomProvider, Bundle bundle) {
        super(roomProvider, bundle);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "achieve", this);
        PluginEventBus.register(this, "full_mode_change", this);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveGroup1v6MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                // isFull lives inside this listener, which is created only once, together with the
                // view. Each click flips it, marks the button selected to match and broadcasts the
                // new value.
                boolean clickEnable = true;
                boolean isFull = false;
                @Override
                public void fullVideoOnClick(ImageView mIvFullScreen) {
                    isFull = !isFull;
                    mIvFullScreen.setSelected(isFull);
                    FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class,isFull);
                }
                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(Group1v6MediaControlLiveDriver.class);
                }

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    // The base action runs first, then the view opens its message-type popup.
                    mediaView.showMsgPopupWindow();
                }

            });
        }
        return mediaView;
    }

    public void initViews() {
        mLiveRoomProvider.addView(Group1v6MediaControlLiveDriver.this, mediaView, "base",
                new LiveViewRegion("all"));
    }



    @Override
    public void onDestroy() {
        // These calls undo exactly the three registrations made in the constructor.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("achieve", this);
        PluginEventBus.unregister("full_mode_change", this);
    }

    @Override
    public void onMessage(String type, String data) {
        super.onMessage(type, data);
        if("local_userCount".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing count defaults to -1, and only positive values are shown, so a 0 or
                // absent count keeps the previous figure. Unparsable JSON is reported through
                // LiveCrashReport instead of being thrown.
                int count = jsonObject.optInt("count", -1);
                if(count > 0) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }

        } else if("mode".equals(type)){
            if (mediaView != null) {
                mediaView.modeChange();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        // Each case skips the update when mediaView has not been built yet.
        switch (pluginEventData.getOperation()) {
            case "media_control_sw_flow_visible"://是否显示切换流
                    // The flag defaults to true, so an event without it shows the stream switch.
                    boolean isVisible = pluginEventData.optBoolean("media_control_sw_flow_visible",true);
                    if (mediaView != null) {
                        mediaView.setSwFlowVisible(isVisible);
                    }
                break;
            case "achieve_data":
                if (mediaView != null) {
                    // This sets an absolute total and replaces any sum built from earlier updates.
                    totalgold = pluginEventData.getInt("achieve_gold");
                    mediaView.setTvGold(totalgold + "");
                }
                break;
            case "achieve_update":
                if (mediaView != null) {
                    // goldNum is added to the current total, so an update that arrives before any
                    // achieve_data counts up from 0.
                    int gold = pluginEventData.getInt("goldNum");
                    totalgold = totalgold + gold;
                    mediaView.setTvGold(totalgold + "");
                }
                break;
            case "live_mark_button_enable":
                if (mediaView != null) {
                    mediaView.setMarkEnable(pluginEventData.getBoolean("live_mark_button_enable"));
                }
                break;
            case "live_mark_button_show":
                if (mediaView != null) {
                    mediaView.setMarkVisible(pluginEventData.getBoolean("live_mark_button_show"));
                }
                break;
            case "full_change_enable":
                if (mediaView != null) {
                    mediaView.setFullEnable(pluginEventData.getBoolean("full_change_enable"));
                }
                break;
            case "mark_unknow_button_show":
                if (mediaView != null) {
                    mediaView.setMarkUnknowVisible(pluginEventData.getBoolean("mark_unknow_button_show"));
                }
                break;
            case "entity_class_button_show":
                if (mediaView != null) {
                    mediaView.setClassVisible(pluginEventData.getBoolean("entity_class_button_show"));
                }
                break;

        }
    }

}
