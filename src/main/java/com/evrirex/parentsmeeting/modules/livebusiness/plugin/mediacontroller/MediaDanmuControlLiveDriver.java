/*
 * Drives the media control bar for the danmu variant of recorded classes with a
 * LiveRecordDanmuMediaControlView. The pattern matches the live driver: the view is created lazily
 * in getMediaView and added to the room's "base" layer over the "all" region. It is then updated
 * from "local_userCount" messages and from "media_control_bar" events delivered to this driver as
 * observer. Unlike the live driver, it has no mark-unknown operation, adds no right-side
 * controller view, and its click listener overrides only message-type selection.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveRecordDanmuMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDanmuControlLiveDriver extends BaseMediaControlDriver {
    LiveRecordDanmuMediaControlView mediaView;

    public MediaDanmuControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveRecordDanmuMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // Only message-type selection is overridden: it runs the base action and then opens
            // the popup, while every other click keeps the BaseBusinessAction behavior.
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
        // In this class mediaView is assigned only by getMediaView, so this adds whatever that
        // method has stored before initViews runs.
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // After removal the field is null, so later messages and events leave the view alone; the
        // unregistration uses the same topic and observer as the constructor.
        if (mediaView != null) {
            mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

        if ("local_userCount".equals(ircTypeKey)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing count becomes -1, and counts of 0 or less are ignored: {"count":12}
                // sets 12, while {"count":0} changes nothing. JSON parse errors go to the crash
                // log rather than being thrown.
                int count = jsonObject.optInt("count", -1);
                if (count > 0 && mediaView != null) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        // Base handling runs first; operations not listed here, including
        // "mark_unknow_button_show", fall to default and this switch ignores them.
        super.onChanged(eventData);
        String operation = eventData.getOperation();
        switch (operation) {
            case "live_mark_button_show":
                if (mediaView != null) {
                    mediaView.setMarkVisible(eventData.getBoolean("live_mark_button_show"));
                }
                break;
            case "entity_class_button_show":
                if (mediaView != null) {
                    mediaView.setClassVisible(eventData.getBoolean("entity_class_button_show"));
                }
                break;
            case "live_mark_button_enable":
                if (mediaView != null) {
                    mediaView.setMarkEnable(eventData.getBoolean("live_mark_button_enable"));
                }
                break;
            case "media_control_select_flow_visible":
                // Flow flags default to true when absent, so a bare event shows the flow.
                boolean currentFlowVisible = eventData.optBoolean("media_control_select_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setSelectFlowVisible(currentFlowVisible);
                }
                break;
            case "media_control_sw_flow_visible":
                boolean swFlowVisible = eventData.optBoolean("media_control_sw_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setSwFlowVisible(swFlowVisible);
                }
                break;
            case "media_control_classpk_flow_visible":
                boolean classPkFlowVisible = eventData.optBoolean("media_control_classpk_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setClassPkVisible(classPkFlowVisible);
                }
                break;
            case "media_control_view_show":
                // An absent value counts as false, which hides the bar.
                boolean mediaControlShow = eventData.optBoolean("media_control_view_show", false);
                if (mediaView != null) {
                    if (mediaControlShow) {
                        mediaView.show();
                    } else {
                        mediaView.hide();
                    }
                }
                break;
            case "media_control_view_show_long":
                // Called without checking mediaView, unlike the cases above.
                showLong();
                break;
            default:
                break;
        }
    }
}
