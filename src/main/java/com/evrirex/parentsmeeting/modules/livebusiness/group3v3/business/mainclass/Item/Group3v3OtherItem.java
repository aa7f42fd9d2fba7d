/*
 * Drives the video tile of another group member in a 3v3 live class, showing either the remote
 * video surface or a round avatar, plus a mic toggle and an overlay while the member has not
 * joined. All state lives in the shared UserRTCStatus entity: clicks and RTC callbacks change it,
 * then setStatus redraws through updateVideoUI and updateMicUI. Engine mute calls for video and
 * for onOtherDis run on the work thread, while UI refreshes from callbacks are posted to the
 * handler. Until setInteractiveMode is called the mode is null, and the tile behaves as in any
 * non-FLUENT mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 3v3直播 其他成员的视频小窗
 *
 */
public class Group3v3OtherItem extends BaseGroup3v3PeopleItem {

    /**
     * Round avatar shown whenever the video surface is hidden; it is looked up in initViews, so it
     * is null before that runs.
     */
    protected ImageView ivHead;

    private int index = 0;//下标
    /**
     * Null until setInteractiveMode; the equals checks below treat a null mode like any mode other
     * than FLUENT.
     */
    private InteractivingStatus.InteractiveMode mInteractiveMode;

    public void setIndex(int index) {
        this.index = index;
    }

    public Group3v3OtherItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid, isEnglish);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_other_video;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        ivHead = root.findViewById(R.id.iv_group3v3_item_video_head);
    }
    /**
     * Gates the mic click toggle; it starts true, so the toggle works before setEnableMute is ever
     * called.
     */
    protected boolean enableMute = true;
    public void setEnableMute(boolean bool) {
        // A chosen entity keeps muting enabled whatever the argument: choosed=true with bool=false
        // still gives true, and only choosed=false with bool=false disables it.
        enableMute = entity.isChoosed() || bool;
    }

    @Override
    public void bindListener() {
        super.bindListener();
        iv_livevideo_primary_team_voice_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A teacher mute value of 1 locks the toggle: the click is still tracked, but no
                // state changes.
                if (entity.getTeacherMuteAudio() == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (enableMute) {
                    // Flip the local audio flag first, then record it as 1 or 0 through
                    // setUserAudioState, which also writes the shared value, so the listener and
                    // the UI below read the new state.
                    entity.setEnableAudio(!entity.isEnableAudio());
                    entity.setUserAudioState(entity.isEnableAudio() ? 1 : 0);
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteAudio(entity, entity.isEnableAudio());
                    }
                    voiceImageView.reset();
                    updateMicUI();
                    // Unlike the video path, the engine call here runs on the click thread, and it
                    // is skipped when the member has no mic.
                    if (entity.hasMic()) {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                            // The mute flag is the inverse of the new state, so enabled audio
                            // gives mute=false.
                            rtcEngine.muteRemoteAudio(uid, !entity.isEnableAudio());
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {
        // The base updates first, then the avatar loads as a circle with the default head as
        // placeholder; getIconUrl yields an empty string when the entity has no student.
        super.updateViews(entity, position, objTag);
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(entity.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
    }

    public void setInteractiveMode(InteractivingStatus.InteractiveMode interactiveMode) {
        mInteractiveMode = interactiveMode;
    }

    /**
     * Toggles whether this member's remote video is received. The listener is called before the
     * flag flips, so it receives the value held before this click. The engine mute runs on the
     * work thread and is skipped if there is none, and setStatus redraws at once from the new
     * flag.
     */
    @Override
    public void onVideo() {
        if (userVideoActionListener != null) {
            userVideoActionListener.onMuteVideo(entity, entity.isEnableVideo());
        }
        entity.setEnableVideo(!entity.isEnableVideo());
        // Stores 1 for on and 0 for off; updateVideoUI treats a state of 0 as video off.
        entity.setUserVideoState(entity.isEnableVideo() ? 1 : 0);
        if (entity.isEnableVideo()) {
            if (getWorkThread() != null) {
                getWorkThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                            rtcEngine.muteRemoteVideo(uid, false);
                        }
                    }
                });
            }
        } else if (getWorkThread() != null) {
            getWorkThread().execute(new Runnable() {
                @Override
                public void run() {
                    RTCEngine rtcEngine = getRTCEngine();
                    if (rtcEngine != null) {
                        rtcEngine.muteRemoteVideo(uid, true);
                    }
                }
            });
        }
        setStatus();
    }

    @Override
    public void invalidateDateChange(boolean isRemoteVideo, boolean isRemoteAudio) {
        // RTCControler setup runs only for the flags passed in, while setStatus runs in every
        // case.
        if (entity != null) {
            if (isRemoteVideo) {
                RTCControler.getInstance(mContext).setupVideo(entity, false);
            }
            if (isRemoteAudio) {
                RTCControler.getInstance(mContext).setupAudio(entity, false);
            }
        }
        setStatus();
    }

    /**
     * Logs the entity and mode, then redraws video before mic; both steps read only the entity and
     * mInteractiveMode, so repeated calls give the same result.
     */
    private void setStatus() {
        mLogtf.d("setStatus:" + entity.toString());
        mLogtf.d("setStatus:mInteractiveMode=" + mInteractiveMode);
        updateVideoUI();
        updateMicUI();
    }

    /**
     * Picks what the tile shows. Joined in FLUENT mode: avatar only, and the name is not
     * clickable. Joined in any other mode: the surface shows only when video is prepared, a camera
     * exists and all three gates pass, and the name is clickable whenever a camera exists. Not
     * joined: the overlay shows, the mic button is hidden and an event is posted.
     */
    protected void updateVideoUI() {
        if (entity.isJoined()) {
            iv_livevideo_primary_team_voice_open.setVisibility(View.VISIBLE);
            rl_livevideo_course_item_video_ufo.setVisibility(View.GONE);
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(mInteractiveMode)) {
                ivHead.setVisibility(View.VISIBLE);
                setSurfaceViewVisibility(false);
                enableNameClickable(false);
            } else {
                if (entity.isVideoPrepared()) {
                    if (entity.hasCamera()) {
                        //有视频
                        if (entity.isEnableVideo() && entity.getUserVideoState() != 0 && entity.getTeacherMuteVideo() != 1) {//音视频可用
                            setSurfaceViewVisibility(true);
                            ivHead.setVisibility(View.GONE);
                        } else {
                            ivHead.setVisibility(View.VISIBLE);
                            setSurfaceViewVisibility(false);
                        }
                        enableNameClickable(true);

                    } else {
                        //没有视频
                        ivHead.setVisibility(View.VISIBLE);
                        setSurfaceViewVisibility(false);
                        enableNameClickable(false);
                    }
                } else {
                    if (entity.hasCamera()) {//有视频
                        ivHead.setVisibility(View.VISIBLE);
                        setSurfaceViewVisibility(false);
                        enableNameClickable(true);
                    } else {//没有视频
                        ivHead.setVisibility(View.VISIBLE);
                        setSurfaceViewVisibility(false);
                        enableNameClickable(false);
                    }
                }
            }
        } else {
            voiceImageView.reset();
            ivHead.setVisibility(View.VISIBLE);
            iv_livevideo_primary_team_voice_open.setVisibility(View.GONE);
            rl_livevideo_course_item_video_ufo.setVisibility(View.VISIBLE);
            // Posted on every redraw while the member has not joined, so subscribers can receive
            // it many times.
            EventBus.getDefault().post(new EnterViewShowEvent());
            setSurfaceViewVisibility(false);
            enableNameClickable(false);
        }
    }

    /**
     * Without a mic the button is disabled. With a mic, the selected state marks audio off:
     * enabled audio shows the voice indicator and clears the selection, and disabled audio hides
     * the indicator and selects the button.
     */
    protected void updateMicUI() {
        if (entity.hasMic()) {
            iv_livevideo_primary_team_voice_open.setEnabled(true);
            if (entity.isEnableAudio()) {
                voiceImageView.setVisibility(View.VISIBLE);
                voiceImageView.reset();
                iv_livevideo_primary_team_voice_open.setSelected(false);
            } else {
                voiceImageView.setVisibility(View.GONE);
                iv_livevideo_primary_team_voice_open.setSelected(true);
            }
        } else {
            voiceImageView.reset();
            iv_livevideo_primary_team_voice_open.setEnabled(false);
        }
    }

    /**
     * Set on the first volume report, so remotefirstAudioRecvWithUid fires once per item; nothing
     * shown clears it.
     */
    private boolean baveVolume = false;

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceV) {
        super.doRenderRemoteUi(surfaceV);
        mLogtf.d("doRenderRemoteUi:videoStatus=" + entity.isEnableVideo());
        // After the base has rendered the surface, updateVideoUI decides whether that surface
        // shows or the avatar covers it.
        updateVideoUI();
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalVolume) {
        super.reportAudioVolumeOfSpeaker(totalVolume);
        if (!baveVolume) {
            baveVolume = true;
            remotefirstAudioRecvWithUid(uid);
        }
    }

    @Override
    public void onReport() {
    }

    @Override
    public void didOfflineOfUid(String method, final boolean join) {
        super.didOfflineOfUid(method, join);
        mLogtf.d("didOfflineOfUid:uid=" + uid + ",method=" + method + ",join=" + join + ",haveVideo=" + entity.isVideoPrepared());
        // Posted to the handler so the redraw runs there; with both flags false there is no RTC
        // setup, only the status refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidateDateChange(false, false);
            }
        });
    }

    public void remotefirstAudioRecvWithUid(int uid) {
        super.remotefirstAudioRecvWithUid(uid);
    }

    private int state;

    public void onRemoteVideoStateChanged(long uid, final int state) {
        this.state = state;
    }

    @Override
    public void updateStatus() {
        // The base refreshes first, then the tile redraws from the entity.
        super.updateStatus();
        setStatus();
    }

    @Override
    public void onOtherDis(final int dis, final boolean enable, final int mState) {
        super.onOtherDis(dis, enable, mState);
        if (dis == PrimaryClassConfig.MMTYPE_VIDEO) {
            mLogtf.d("onOtherDis:uid=" + this.uid + ",enable=" + enable + ",MMTYPE_VIDEO=" + entity.isEnableVideo());
            if (entity.isEnableVideo() && !InteractivingStatus.InteractiveMode.FLUENT.equals(mInteractiveMode)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVideoUI();
                    }
                });
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                // Example: enable=false gives muteRemoteVideo(uid, true), and
                                // enable=true unmutes.
                                rtcEngine.muteRemoteVideo(uid, !enable);
                            }
                        }
                    });
                }

            } else if (getWorkThread() != null) {
                // With local video off or in FLUENT mode, force the mute so no remote video is
                // received.
                getWorkThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                            rtcEngine.muteRemoteVideo(uid, true);
                        }
                    }
                });
            }
        } else {
            mLogtf.d("onOtherDis:uid=" + this.uid + ",enable=" + enable + ",MMTYPE_AUDIO=" + entity.isEnableVideo());
            // This audio branch is gated on isEnableAudio. With local audio off, remote audio is
            // forced muted whatever enable says.
            if (entity.isEnableAudio()) {
                // The indicator reset is posted to the handler, while the engine call goes to the
                // work thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceImageView.reset();
                    }
                });
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteAudio(uid, !enable);
                            }
                        }
                    });
                }
            } else {
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteAudio(uid, true);
                            }
                        }
                    });
                }
            }
        }
    }
}
