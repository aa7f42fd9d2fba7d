/*
 * Drives the media control bar for live classes by building a LiveMediaControlView, adding it to
 * the room's "base" layer across the "all" region, and updating it from two sources. Room messages
 * keyed "local_userCount" set the student count, while PluginEventBus events on the
 * "media_control_bar" topic toggle single buttons and flows or show and hide the bar. Every view
 * update is skipped while mediaView is null, which holds before getMediaView runs and after
 * onDestroy. getLivePattern lets subclasses decide whether the extra right-side controller view is
 * added when the view is built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaControlLiveDriver extends BaseMediaControlDriver {
    LiveMediaControlView mediaView;

    public MediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        initViews();
        // The driver is itself the observer, and onDestroy unregisters it with the same topic
        // name.
        PluginEventBus.register(this, "media_control_bar", this);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // getLivePattern returns 1 here, so this class always adds the right-side view; a
            // subclass returning any other value gets the bar without it.
            if (getLivePattern() == 1) {
                mediaView.addControllerRightView();
            }
            // Message-type selection runs the base action and then opens the popup on this view;
            // the unknown-mark click runs the base action and then reports through the bridge
            // keyed by this class.
            mediaView.setBusinessClickListener(new BaseBusinessAction() {

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveDriver.class);

                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        // Within this class mediaView is assigned only by getMediaView, so the view added here is
        // whatever that method has stored by the time initViews runs.
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // Removing and nulling the view turns later messages and events into no-ops for the view.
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
                // A missing count reads as -1 and, like 0, is ignored, so only positive counts
                // reach the view: {"count":35} shows 35, while {"count":0} keeps the old value.
                // Malformed JSON is reported to the crash log under TAG instead of being thrown.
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
        // The base driver handles each event first; this switch then adds the bar's own
        // operations.
        super.onChanged(eventData);
        String operation = eventData.getOperation();
        switch (operation) {
            // The four button flags are read with getBoolean, which takes no default, unlike the
            // flow flags below.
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
            case "mark_unknow_button_show":
                if (mediaView != null) {
                    mediaView.setMarkUnknowVisible(eventData.getBoolean("mark_unknow_button_show"));
                }
                break;
            case "live_mark_button_enable":
                if (mediaView != null) {
                    mediaView.setMarkEnable(eventData.getBoolean("live_mark_button_enable"));
                }
                break;
            case "media_control_select_flow_visible":
                // The three flow flags default to true, so an event without the value shows the
                // flow.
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
                // Defaults to false, so an event without the value hides the bar.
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
                // Called without the mediaView null check used by the other cases.
                showLong();
                break;
            default:
                break;
        }
    }

    /**
     * Hook for subclasses; the value 1 makes getMediaView add the right-side controller view.
     */
    protected int getLivePattern() {
        return 1;
    }
}
