/*
 * Receives video-scale events as an androidx Observer and turns each into one call on a
 * VideoScaleListener. The event's operation string picks the callback. The three strings handled
 * match those VideoScaleBridge sends for start, update and end. If the listener is null, every
 * event is read and then dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 视频缩放
 */
public class VideoScaleObserver implements Observer<PluginEventData> {
    /**
     * Protected, so a subclass can swap the listener. It may be null, and each branch checks for
     * that.
     */
    protected VideoScaleListener videoScaleListener;

    public VideoScaleObserver(VideoScaleListener videoScaleListener) {
        this.videoScaleListener = videoScaleListener;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operate = pluginEventData.getOperation();
        // "scale_mode" is read for every event, before the operation is known, so an event without
        // that key still passes through here.
        boolean fullScreen = pluginEventData.getBoolean("scale_mode");
        // The default of 1 is overwritten in the update branch and is not used by the start or end
        // branches.
        float scaleValue = 1;
        // A switch on a String throws NullPointerException if the operation is null. Any operation
        // with no case, such as "video_scale_enable", falls through without a call.
        switch (operate) {
            case "video_scale_start":
                if(videoScaleListener!=null) {
                    videoScaleListener.onVideoScaleStart(fullScreen);
                }
                break;
            case "video_scale_update":
                scaleValue = pluginEventData.getfloat("scale_value");
                if(videoScaleListener!=null) {
                    videoScaleListener.onVideoScaleUpdate(fullScreen, scaleValue);
                }
                break;
            case "video_scale_end":
                if(videoScaleListener!=null) {
                    videoScaleListener.onVideoScaleEnd(fullScreen);
                }
                break;
        }
    }

    /**
     * 视频缩放
     */
    public interface VideoScaleListener {

        /**
         * 开始缩放
         * @param fullScreen
         */
        void onVideoScaleStart(boolean fullScreen);

        /**
         * 更新缩放
         * @param fullScreen
         */
        void onVideoScaleUpdate(boolean fullScreen, float scaleValue);

        /**
         * 结束缩放
         * @param fullScreen
         */
        void onVideoScaleEnd(boolean fullScreen);
    }
}
