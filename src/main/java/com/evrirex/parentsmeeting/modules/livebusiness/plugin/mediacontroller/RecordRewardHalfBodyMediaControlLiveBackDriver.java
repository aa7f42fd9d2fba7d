/*
 * Drives the half-body media controller for recorded playback and picks the control view according
 * to whether the course is finished. Before the course is finished it builds the reward view,
 * whose listener also forwards real seek progress to the gesture view. Once the course is finished
 * it builds the plain half-body playback view. onDestroy writes one of two logs before the parent
 * teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackHalfBodyMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordRewardMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;

public class RecordRewardHalfBodyMediaControlLiveBackDriver extends MediaControlLiveBackDriver {
    public RecordRewardHalfBodyMediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Both branches return the existing mediaView when there is one, so the branch taken on
        // the first call fixes the view type even if the finished flag changes later.
        if (!mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            //聊天打赏的入口是在媒体控制器上
            if (mediaView == null) {
                mediaView = new LiveBackRecordRewardMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage(), true);
                mediaView.setBusinessClickListener(new BaseBusinessAction() {
                    @Override
                    public void switchUrlOnClick() {
                        // Switching the URL skips the base action and only clears isInitPointView.
                        isInitPointView = false;
                    }

                    @Override
                    public void markUnknowOnClick() {
                        super.markUnknowOnClick();
                        MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);

                    }

                    @Override
                    public void onRealSeekControl(long currentPosition, long duration) {
                        // During a seek the gesture view shows the current position and duration,
                        // and the end of the seek hides it; both callbacks do nothing when
                        // gestureView is null.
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
                    public void screenShotOnClick(View view, Context context) {
                        // Only delegates to the base action.
                        super.screenShotOnClick(view, context);
                    }
                });
            }
            return mediaView;
        } else {
            if (mediaView == null) {
                mediaView = new LiveBackHalfBodyMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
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
                });
            }
            return mediaView;
        }
    }

    @Override
    public void onDestroy() {

        // The finished flag is read again here, so the log chosen follows its value at destroy
        // time, not the view type built earlier: playback-view data when finished, first-arrival
        // times otherwise.
        if (mLiveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            LiveRoomLog.playBackView(mLiveRoomProvider.getDLLogger());
        } else {
            LiveRoomLog.firstArriveTimes(mLiveRoomProvider.getDLLogger());
        }
        super.onDestroy();
    }
}
