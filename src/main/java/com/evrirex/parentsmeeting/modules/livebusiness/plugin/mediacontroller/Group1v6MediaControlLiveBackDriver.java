/*
 * Adapts the YW live-back media controller to 1v6 group replays with a full-screen toggle, a gold
 * display and a mark-unknown button. getMediaView builds a LiveBack1v6MediaControlView once and
 * hides its full-screen button on pads and in training mode. It also wires the view's clicks to
 * the seek gesture view and to FullChangeEventBridge. isFull is the shared full-screen state:
 * button clicks toggle it, while init and mode messages re-broadcast it. onChanged applies plugin
 * events to the gold, the mark-unknown visibility and whether full screen is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack1v6MediaControlView;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6MediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {
    /**
     * This is the current full-screen state. It changes only through the full-screen button, and
     * only when isPad is false.
     */
    boolean isFull = false;
    /**
     * The value is re-read from room data on each getMediaView call. While it is true, full-screen
     * clicks and mode messages leave isFull alone.
     */
    boolean isPad = false;

    public Group1v6MediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        PluginEventBus.register(this, "full_mode_change", this);
    }


    @Override
    protected void init() {
        super.init();
        // The first full-screen report is posted 300 ms later on the main handler. Unlike click
        // reports, it includes the button location from getFullViewLocation. It relies on
        // mediaView being a LiveBack1v6MediaControlView by then.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class,isFull, ((LiveBack1v6MediaControlView)mediaView).getFullViewLocation());
            }
        }, 300L);
    }

    @Override
    protected boolean useLockSeekBar() {
        return true;
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Both flags are re-read on every call, but the button visibility below is set only when
        // the view is first created. Later mode switches are handled in onMessage.
        isPad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        boolean isInTraining = "in-training".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
        if (mediaView == null) {
            mediaView = new LiveBack1v6MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage(),getDLLogger());
            if (isPad || isInTraining) {
                ((LiveBack1v6MediaControlView)mediaView).setFullViewVisible(false);
            } else {
                ((LiveBack1v6MediaControlView)mediaView).setFullViewVisible(true);
            }

            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long currentPosition, long duration) {
                    // gestureView is inherited and may be null, so the seek time overlay is
                    // updated or hidden only when it exists.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(currentPosition, duration);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }

                @Override
                public void fullVideoOnClick(ImageView mIvFullScreen) {
                    super.fullVideoOnClick(mIvFullScreen);
                    // On a pad the base action still runs, but the full-screen state and the
                    // button's selection stay unchanged.
                    if(!isPad) {
                        isFull = !isFull;
                        mIvFullScreen.setSelected(isFull);
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class,isFull);
                    }
                }
            });
        }
        return mediaView;
    }


    @Override
    public void onMessage(String type, String data) {
        super.onMessage(type, data);
        // Only "mode" messages are handled here, and only off pads once the view exists. The
        // payload is JSON such as {"mode":"in-training"}, and that value hides the button at once.
        // Any other mode re-shows the button after 100 ms, restores its selected state from isFull
        // and re-broadcasts isFull. A payload without "mode" throws a JSONException, which is
        // printed and ignored.
        if(!isPad && mediaView!=null && "mode".equals(type)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mode = jsonObject.getString("mode");
                if("in-training".equals(mode)){
                    ((LiveBack1v6MediaControlView)(mediaView)).setFullViewVisible(false);
                }else{
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LiveBack1v6MediaControlView)(mediaView)).setFullViewVisible(true);
                            ((LiveBack1v6MediaControlView)(mediaView)).setSelected(isFull);
                            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class,isFull);
                        }
                    }, 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        // achieve_data and achieve_gold both read the "achieve_gold" value, so the view shows that
        // number as given rather than adding to it.
        if ("achieve_data".equals(pluginEventData.getOperation())) {
            mediaView.setGold(pluginEventData.getInt("achieve_gold"));
        }
        if ("achieve_gold".equals(pluginEventData.getOperation())) {
            mediaView.setGold(pluginEventData.getInt("achieve_gold"));
        }
        //标记不会
        if ("mark_unknow_button_show".equals(pluginEventData.getOperation())) {
            // A missing flag is read as false, which hides the button.
            boolean isVisible = pluginEventData.optBoolean("mark_unknow_button_show",false);
            if(mediaView != null && mediaView instanceof LiveBack1v6MediaControlView) {
                ((LiveBack1v6MediaControlView)mediaView).setMarkUnknowVisible(isVisible);
            }
        }
        if ("full_change_enable".equals(pluginEventData.getOperation())) {
            if(mediaView != null) {
                ((LiveBack1v6MediaControlView) mediaView).setFullEnable(pluginEventData.getBoolean("full_change_enable"));
            }
        }
    }

    @Override
    protected boolean showCourseRemind() {
        return true;
    }
}
