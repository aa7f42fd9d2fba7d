/*
 * Ties the playback lifecycle of a recorded lesson to a RecordRewardBll. onCreate builds the
 * reward logic, onPositionChanged feeds it playback progress, and resultComplete or an
 * InteractionFinishNotice from the EventBus makes it request reward points. The driver registers
 * with the EventBus in its constructor and unregisters in onDestroy, where it also releases the
 * reward logic. Every callback skips the reward logic while recordRewardBll is still null, so
 * nothing reaches it before onCreate has run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordBackRewardDriver extends LiveBackBaseBll {
    private RecordRewardBll recordRewardBll;
    /**
     * Total media duration read from BackMediaPlayerControl. It stays 0 until the control reports
     * a positive value; after that it is cached and never read again.
     */
    long duration = 0;

    public RecordBackRewardDriver(Activity activity, LiveBackBll mparent) {
        super(activity, mparent);
        // Without this registration onEventInteractionFinish never fires; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // The duration is read lazily because early position callbacks may come before the player
        // knows it. A missing control or a zero duration leaves the field at 0, so the next
        // callback tries again.
        if (duration <= 0) {
            BackMediaPlayerControl backMediaPlayerControl = ProxUtil.getProxUtil().get(activity, BackMediaPlayerControl.class);
            if (backMediaPlayerControl != null) {
                duration = backMediaPlayerControl.getDuration();
            }
        }
        // Progress is forwarded only once a positive duration is known, so setProgress never
        // receives a zero duration.
        if (recordRewardBll != null && duration > 0) {
            recordRewardBll.setProgress(position, duration);
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        if (recordRewardBll != null) {
            // The check runs when the Runnable executes 200 ms later, not when it is posted. If
            // isSign is false by then, the player fragment is paused and its volume is set to full
            // on both channels.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!recordRewardBll.isSign) {
                        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (basePlayerFragment != null) {
                            basePlayerFragment.pause();
                            basePlayerFragment.setVolume(1.0f, 1.0f);
                        }
                    }
                }
            }, 200);
            // The reward logic is told that playback opened only when course info exists and the
            // course is not marked finished.
            if (liveGetInfo != null && !liveGetInfo.isFinishCourse()) {
                recordRewardBll.onPlayOpenSuccess();
            }
        }
    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        if (recordRewardBll != null) {
            // This path passes an empty string, while the interaction event passes "refresh". The
            // two callers differ only in that argument.
            recordRewardBll.requestRewardPoints("");
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Built here rather than in the constructor because it needs the LiveGetInfo that only
        // arrives with onCreate.
        recordRewardBll = new RecordRewardBll(mContext, getLiveHttpAction(), getLiveViewAction(), liveGetInfo, this.contextLiveAndBackDebug, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInteractionFinish(InteractionFinishNotice finishNotice) {
        if (recordRewardBll != null) {
            recordRewardBll.requestRewardPoints("refresh");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recordRewardBll != null) {
            recordRewardBll.onDestory();
        }
    }
}
