/*
 * Plays one teacher's RTC video into the first render slot and tracks whether that teacher is
 * still connected. The base player asks isTargeUser to pick the teacher's stream and hands each
 * created surface to onRenderViewCreated. It reports connection drops to connectionChanged, which
 * clears the joined flag that playerSuccess returns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class Group3v3RtcPlayer extends BaseRtcPlayer {

    public Group3v3RtcPlayer(Context mContext, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver) {
        super(mContext, mLiveRoomProvider);
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    /**
     * Matching uses uid against teacherId alone and does not consult type, so any stream from the
     * teacher qualifies.
     */
    @Override
    public boolean isTargeUser(int type, long uid) {
        boolean isTarge = teacherId == uid;
        XesLog.d(RrcPlayLog.TAG, "isTargeUser:uid=" + uid + ":tid=" + teacherId);
        return isTarge;
    }

    @Override
    public void onRenderViewCreated(SurfaceView surfaceView, ConstraintLayout.LayoutParams layoutParams) {
        XesLog.dt(RrcPlayLog.TAG, "onRenderViewCreated:rtcViews=" + rtcViews.length);
        // Only the first slot is used; if its root view is null, the new surface is not attached
        // and the old one stays.
        RtcView rtcView = rtcViews[0];
        BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
        SurfaceView oldSurfaceView = rtcView.getCurrentView();
        if (baseLivePluginView != null) {
            if (oldSurfaceView != null) {
                rtcView.removeView(oldSurfaceView);
            }
            // The previous surface is removed first, so repeated calls swap surfaces instead of
            // stacking them.
            rtcView.setCurrentView(surfaceView);
            rtcView.addView(surfaceView, layoutParams);
        }
    }

    @Override
    protected void connectionChanged(final RTCConnectionStateType state, String reason) {
        // Only Disconnected and Failed count as the teacher leaving. The listener call is posted
        // to the main handler while the flags change at once, and teacherConnectionLeve is set
        // only if the teacher had joined before the drop.
        if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)
                || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(state)) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onVideoTeacherLeveRoom();
                    }
                }
            });
            if (videoTeacherJoined) {
                teacherConnectionLeve = true;
            }
            videoTeacherJoined = false;
        }
    }

    @Override
    String getRtcTag() {
        return "rtc_group";
    }
}
