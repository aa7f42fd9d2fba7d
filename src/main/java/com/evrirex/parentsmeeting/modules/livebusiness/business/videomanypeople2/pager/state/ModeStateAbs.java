/*
 * Defines the callbacks that a seat-list mode state must handle: people entering or leaving,
 * camera and voice changes, voice animation, energy updates and private calls. It also holds the
 * context and adapter shared by its subclasses. The helpers here restore the local user's
 * microphone and camera through VideoManyPeopleManger, redraw one row when a video frame arrives,
 * and decide whether the voice wave animation is suppressed. Controller access always goes through
 * ProxUtil and allows for a null result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class ModeStateAbs {

    protected Context mContext;
    protected VideoManyPeopleAdapter mAdapter;

    public ModeStateAbs(Context context, VideoManyPeopleAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
    }

    /**
     * 人员 进入 或 退出
     *
     * @param eventNewList
     * @param isUpdateMe
     */
    public abstract void onPeopleStateChange(List<VideoManyPeopleEntity> eventNewList, boolean isUpdateMe);

    public abstract void onSomeoneVideoStateChange(long uid, boolean isCamera, boolean isJustCamera, boolean isUpdateMe);

    public abstract void onSomeoneVoiceStateChange(long uid, boolean isVoice, boolean isJustVoice, boolean isUpdateMe);

    public abstract void onSomeoneVoiceAnimChange(long uid, boolean isAnimation);

    public void onReceiveVideoFrame(long uid) {
        // Redraws only the first adapter row whose uid matches, instead of the whole list. A
        // position of -1 means the uid is not shown and nothing is redrawn.
        List<VideoManyPeopleEntity> list = mAdapter.getData();
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            VideoManyPeopleEntity videoManyPeopleEntity = list.get(i);
            if (Util.safeParseLong(videoManyPeopleEntity.getUid()) == uid) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 私聊状态回调
     *
     * @param stuList
     * @param inPrivateCallList 是否有人进入私聊
     * @param meInPrivateCall   是否自己进入私聊
     */
    public abstract void onPrivateCallStateChange(List<Pair<String, String>> stuList, boolean inPrivateCallList, boolean meInPrivateCall);

    /**
     * 平滑麦克风和摄像头状态
     *
     * @param isCamera
     * @param newList  需要更新麦位信息，则不为空
     */
    public abstract void onMyVideoStateChange(boolean isCamera, List<VideoManyPeopleEntity> newList);

    public abstract void onMyVoiceStateChange(boolean isVoice, List<VideoManyPeopleEntity> newList);

    public abstract void onPeopleEnergyStateChange(List<EnergyEntity> peopleEntityList, boolean isPraise);

    protected void setBottomIconLayoutState(boolean isDisable) {

    }

    /**
     * Posts DisableControllerBottomVoiceIconEvent with muted set to isDisable; the bottom controls
     * receive it through EventBus.
     */
    protected void setBottomVoiceIconLayoutState(boolean isDisable) {
        DisableControllerBottomVoiceIconEvent event = new DisableControllerBottomVoiceIconEvent();
        event.setMuted(isDisable);
        EventBus.getDefault().post(event);
    }


    /**
     * 被填坑后，刷新自己的状态
     *
     * @return 处于优化模式不刷新
     */
    protected boolean synMyState() {
        // Returns false without syncing while the controller reports optimize mode. With no
        // controller, optimize counts as off and the sync runs.
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean isOpen = videoManyPeopleStateController != null && videoManyPeopleStateController.isOpenOptimize();
        if (isOpen) {
            return false;
        }
        syncMyState2OtherPeople();
        return true;
    }

    protected void syncMyState2OtherPeople() {
        if (getMySelfEntity() != null) {
            VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (videoManyPeopleStateController != null) {
                boolean isMySelfVoiceOpen = videoManyPeopleStateController.getMyVoiceState();
                boolean isCameraOpen = videoManyPeopleStateController.getMyCameraState();
                boolean isAllMute = videoManyPeopleStateController.isAllMuteState();
                VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
                // The mandatory call comes first with the opposite of the desired state; under
                // all-mute it is always true. The normal open call follows. The camera uses the
                // same mandatory-then-normal order.
                if(isAllMute){
                    videoManyPeopleManger.openMyVoiceForMandatory(mContext, true);
                }else {
                    videoManyPeopleManger.openMyVoiceForMandatory(mContext, !isMySelfVoiceOpen);
                }
                SimpleBusinessPlayLog.log("call openMyVoice    syncMyState2OtherPeople");
                videoManyPeopleManger.openMyVoice(mContext, isMySelfVoiceOpen);
                videoManyPeopleManger.openMyVideoCameraForMandatory(mContext, !isCameraOpen);
                videoManyPeopleManger.openMyVideoCamera(mContext, isCameraOpen);
            }
        }
    }

    /**
     * Any parse failure, including a null string, gives 0. For example, "42" gives 42 and "abc"
     * gives 0.
     */
    protected long safeParseLong(String s) {
        long uid = 0;
        try {
            uid = Long.parseLong(s);
        } catch (Exception e) {

        }
        return uid;
    }

    protected String getMyUid() {
        return VideoManyPeopleManger.getMyUid();
    }

    protected VideoManyPeopleEntity getMySelfEntity() {
        return VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
    }

    /**
     * Returns true only when allMuteState is set, the speaker is not on the mic, and
     * notPrivateCallUser is false. That last condition holds when the controller is missing or the
     * speaker's uid equals the private-call uid.
     */
    protected boolean isCloseVoiceWaveAnimation(long onSpeakUid, boolean allMuteState) {
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean isOnMic = videoManyPeopleStateController != null && videoManyPeopleStateController.getVoiceState(onSpeakUid);
        boolean notPrivateCallUser = videoManyPeopleStateController != null
                && Util.safeParseLong(videoManyPeopleStateController.getPrivateCallUid()) != onSpeakUid;
        return allMuteState && !isOnMic && !notPrivateCallUser;
    }
}
