/*
 * Media controller for recorded playback that uses a reward-capable control view while the course
 * is unfinished, and otherwise behaves like its parent driver. The constructor, getMediaView and
 * onDestroy each re-read getEnterConfig().isFinishCourse(), so all three branch the same way for
 * one room. While the course is unfinished, gesture seeking is off. The control bar's seek
 * callbacks show and hide the time on the gesture view, and destroy logs the first-arrival event
 * instead of the playback-view event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordRewardMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;

/**
 * Description:录播下具有打赏功能的控制器
 */
public class RecordRewardMediaControlLiveBackDriver extends MediaControlLiveBackDriver {

    /**
     * Runs after the parent constructor, so gestureView must already be non-null here; both drag
     * seeking and seek-to jumps stay disabled until the course is finished.
     */
    public RecordRewardMediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        if (!mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            gestureView.setCanSeek(false);
            gestureView.setCanSeekTo(false);
        }
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (!mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            if (mediaView == null) {
                // Built once and cached in mediaView; the final false is passed to the view
                // unchanged.
                mediaView = new LiveBackRecordRewardMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage(), false);
                mediaView.setBusinessClickListener(new BaseBusinessAction() {
                    @Override
                    public void switchUrlOnClick() {
                        // Only clears isInitPointView and does not call super, so the base
                        // action's switch handling is skipped.
                        isInitPointView = false;
                    }

                    @Override
                    public void markUnknowOnClick() {
                        super.markUnknowOnClick();
                        // Reports the click with MediaControlLiveBackDriver.class as the source,
                        // after the base handling has run.
                        MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                    }

                    @Override
                    public void onRealSeekControl(long progress, long max) {
                        // Forwards the live drag position to the gesture overlay, e.g. progress 30
                        // of max 60 shows the halfway point.
                        if (gestureView != null) {
                            gestureView.setPlayTimeShow(progress, max);
                        }
                    }

                    @Override
                    public void onRealSeekEnd() {
                        if (gestureView != null) {
                            gestureView.hidePlayTimeShow();
                        }
                    }

                    @Override
                    public void screenShotOnClick(View view, Context context) {
                        super.screenShotOnClick(view, context);
                    }

                });
            }
            return mediaView;
        }
        // For finished courses the parent decides which view is used.
        return super.getMediaView();
    }

    @Override
    public void onDestroy() {
        // Picks the log event by course state, then always hands off to the parent's teardown.
        if (mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            LiveRoomLog.playBackView(mLiveRoomProvider.getDLLogger());
        } else {
            LiveRoomLog.firstArriveTimes(mLiveRoomProvider.getDLLogger());
        }
        super.onDestroy();
    }
}
