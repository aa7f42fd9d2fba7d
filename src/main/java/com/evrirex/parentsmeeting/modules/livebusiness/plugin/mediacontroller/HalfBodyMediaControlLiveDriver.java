/*
 * Drives the live control bar for half-body classes. It lazily builds one
 * LiveHalfBodyMediaControlView and attaches it full-region on the "base" layer. It then pushes
 * student counts and mode changes from room messages, and button and chat states from plugin
 * events, into that view. The constructor registers on two event channels and onDestroy releases
 * them. Each update checks mediaView for null, so anything arriving after onDestroy is ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveHalfBodyMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 半身直播控制条
 *
 */
public class HalfBodyMediaControlLiveDriver extends BaseMediaControlDriver {
    public HalfBodyMediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        // 初始化view
        initViews();

        // The driver observes both channels itself; the matching unregister calls are in
        // onDestroy.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "chat_message", this);
    }

    /**
     * Concrete view type, so half-body setters can be called directly. It is null until created
     * and again after onDestroy.
     */
    LiveHalfBodyMediaControlView mediaView;

    protected BaseMediaControlView getMediaView() {
        // Single creation point. The listener opens the message-type popup after the default
        // selectMsgTypeOnClick handling.
        if (mediaView == null) {
            mediaView = new LiveHalfBodyMediaControlView(mContext, this,
                    mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        // Uses the mediaView field as it stands, not getMediaView.
        mLiveRoomProvider.addView(this,
                mediaView, "base", new LiveViewRegion("all"));
    }

    public void onDestroy() {
        if (mediaView != null) {
            mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("chat_message", this);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        // Expects JSON such as {"count":12}. An absent count becomes -1, and only values above
        // zero reach the view. A parse failure is reported and swallowed.
        if ("local_userCount".equals(ircTypeKey)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int count = jsonObject.optInt("count", -1);
                if (count > 0 && mediaView != null) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        } else if ("mode".equals(ircTypeKey)) {
            // Only the view reacts to a mode change here; the base onMessage is not called for
            // this key.
            if (mediaView != null) {
                mediaView.modeChange();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // The base class sees every event first; operations not matched below do nothing more
        // here.
        super.onChanged(pluginEventData);
        switch (pluginEventData.getOperation()) {
            case "media_control_classpk_flow_visible":
                // If no flag is present, the class PK flow stays visible.
                boolean b = pluginEventData.optBoolean(
                        "media_control_classpk_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setClassPkVisible(b);
                }
                break;
            case "entity_class_button_show":
                if (mediaView != null) {
                    mediaView.setClassVisible(pluginEventData.getBoolean("entity_class_button_show"));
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
            case "chat_notice_status":
                // Defaults to 0 when the event omits the status.
                int chart_notice_status = pluginEventData.optInt("chat_notice_status", 0);
                if (mediaView != null) {
                    mediaView.setChatStatus(chart_notice_status);
                }
                break;
        }
    }
}
