/*
 * Keeps the seat list in step with room events while the class is in courseware mode. Each
 * callback reads the room list from the VideoManyPeopleManger singleton, builds a working copy,
 * changes flags on the matching entities and hands the result to the shared adapter. In courseware
 * mode the copy drops the local user from the first seat and appends a default entry, so the seats
 * show other people. Mode checks and the local camera and voice state come from the
 * VideoManyPeopleStateController that ProxUtil looks up for mContext. Changes to the local user
 * are passed to the bottom controls as EventBus events that only update the UI.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyMyStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课件模式下的麦位状态处理
 */

public class CoursewareModeState extends ModeStateAbs {


    public CoursewareModeState(Context context, VideoManyPeopleAdapter adapter) {
        super(context, adapter);
    }

    /**
     * 人员 进入 或 退出
     *
     * @param eventNewList
     * @param isUpdateMe   是否是自己或不是自己
     */
    @Override
    public void onPeopleStateChange(List<VideoManyPeopleEntity> eventNewList, boolean isUpdateMe) {
        // When others change, the incoming list is filtered, each person's voice and camera flags
        // are set, padded by getFillSeatList and shown with setNewData(..., false). A change to
        // the local user instead posts NotifyMyStateEvent in courseware mode, or reloads the full
        // room list otherwise.
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        if (!isUpdateMe) {
            /*人员有变化时*/
            List<VideoManyPeopleEntity> newList = new ArrayList<>();
            List<VideoManyPeopleEntity> videoManyPeopleEntityArrayList = new ArrayList<>();
            if (eventNewList != null && eventNewList.size() > 0) {
                videoManyPeopleEntityArrayList.addAll(handleMorePeopleData(eventNewList));
            }
            // A null or empty event list means nobody else is present, so the local audio and
            // video state is restored. A non-empty list whose entries are all the local user still
            // takes the else branch, leaving newList empty before seat filling.
            if (XesEmptyUtils.isEmpty(eventNewList)) {
                otherAllLeave();
            } else {
                for (VideoManyPeopleEntity videoManyPeopleEntity : videoManyPeopleEntityArrayList) {
                    if (videoManyPeopleEntity != null) {
                        boolean openVoice = true;
                        boolean openCamera = true;
                        // Looks up the manager's entity for this uid. If one is found, its voice
                        // and camera flags are copied onto the incoming entity; otherwise both
                        // default to open.
                        VideoManyPeopleEntity myVideoManyPeopleEntity = videoManyPeopleManger.getMyVideoManyPeopleEntity(videoManyPeopleEntity.getUid());
                        if (myVideoManyPeopleEntity != null) {
                            openVoice = myVideoManyPeopleEntity.isOpenVoice();
                            openCamera = myVideoManyPeopleEntity.isOpenCamera();
                        }
                        videoManyPeopleEntity.setLoading(false);
                        videoManyPeopleEntity.setShowMeVoice(openVoice);
                        videoManyPeopleEntity.setOpenVoice(openVoice);
                        videoManyPeopleEntity.setShowMeCamera(openCamera);
                        videoManyPeopleEntity.setOpenCamera(openCamera);
                        newList.add(videoManyPeopleEntity);
                    }
                }
            }
            List<VideoManyPeopleEntity> fillList = videoManyPeopleManger.getFillSeatList(newList);
            mAdapter.setNewData(fillList, false);
        } else {
            if (isCourseWareMode()) {
                NotifyMyStateEvent event = new NotifyMyStateEvent();
                EventBus.getDefault().post(event);
            } else {
                /*非课件模式时刷新列表*/
                List<VideoManyPeopleEntity> roomPeopleList = videoManyPeopleManger.getRoomPeopleList();
                mAdapter.setNewData(roomPeopleList, true);
            }
        }
    }

    /**
     * Resolves the controller on every call, without caching, so it can be null; callers check for
     * that.
     */
    private VideoManyPeopleStateController getVideoManyPeopleStateController() {
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * 某人视频状态 变化
     *
     * @param uid
     * @param isCamera
     * @param isJustCamera
     * @param isUpdateMe   是否是自己或不是自己
     */
    @Override
    public void onSomeoneVideoStateChange(long uid, boolean isCamera, boolean isJustCamera, boolean isUpdateMe) {
        // The room list is copied only in courseware mode. In other modes newList stays empty, the
        // camera loop finds nothing, and the untouched room list is sent with position 0.
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        List<VideoManyPeopleEntity> list = videoManyPeopleManger.getRoomPeopleList();
        List<VideoManyPeopleEntity> newList = new ArrayList<>();
        int position = 0;
        if (isCourseWareMode()) {
            newList.addAll(list);
            if (isCourseWareMode() && newList.size() > 0) {
                VideoManyPeopleEntity videoManyPeopleEntity = newList.get(0);
                // If the first seat holds the local user, it is removed and a default entry is
                // appended, so the seat count stays the same.
                if (videoManyPeopleEntity != null && videoManyPeopleEntity.getUid().equals(String.valueOf(getMyUid()))) {
                    newList.remove(0);
                    newList.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
                }
            }
        }
        /*如果是 摄像头 状态编号*/
        if (isJustCamera) {
            if (!isUpdateMe) {
                // 取最后一个匹配的位置
                for (int i = 0; i < newList.size(); i++) {
                    VideoManyPeopleEntity videoManyPeopleEntity = newList.get(i);
                    if (videoManyPeopleEntity != null && String.valueOf(uid).equals(videoManyPeopleEntity.getUid())) {
                        videoManyPeopleEntity.setOpenCamera(!isCamera);
                        videoManyPeopleEntity.setShowMeCamera(!isCamera);
                        position = i;
                    }
                }
            } else {
                VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
                if (videoManyPeopleStateController != null) {
                    // A bottom-bar event is posted only when the reported camera state differs
                    // from the controller's, which avoids redundant UI refreshes.
                    if (isCamera != videoManyPeopleStateController.getMyCameraState()) {
                        NotifyControllerBottomVideoEvent event = new NotifyControllerBottomVideoEvent();
                        event.setOpenCamera(isCamera);
                        event.setOnlyUpdateUI(true);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
        // An empty working list, meaning not courseware mode or no people, falls back to the
        // manager's room list.
        if (newList.size() > 0) {
            mAdapter.setNewDataForVideo(newList, isUpdateMe, position);
        } else {
            mAdapter.setNewDataForVideo(list, isUpdateMe, position);
        }
    }

    /**
     * @param uid
     * @param isVoice
     * @param isJustVoice
     * @param isUpdateMe
     */
    @Override
    public void onSomeoneVoiceStateChange(long uid, boolean isVoice, boolean isJustVoice, boolean isUpdateMe) {
        // Mirrors the video handler for voice, with one difference: the first seat is replaced
        // when the changed uid is the local user, not when the first entry is the local user.
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        List<VideoManyPeopleEntity> list = videoManyPeopleManger.getRoomPeopleList();
        List<VideoManyPeopleEntity> newList = new ArrayList<>();
        int position = 0;
        if (isCourseWareMode()) {
            newList.addAll(list);
            if (isCourseWareMode() && uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
                newList.remove(0);
                newList.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
            }
        }
        /*如果是语音状态编号*/
        if (isJustVoice) {
            if (!isUpdateMe) {
                // 取最后一个匹配的位置
                for (int i = 0; i < newList.size(); i++) {
                    VideoManyPeopleEntity videoManyPeopleEntity = newList.get(i);
                    if (videoManyPeopleEntity != null && String.valueOf(uid).equals(videoManyPeopleEntity.getUid())) {
                        videoManyPeopleEntity.setOpenVoice(!isVoice);
                        videoManyPeopleEntity.setShowMeVoice(!isVoice);
                        position = i;
                    }
                }
            } else {
                // The local user's showMeVoice flag is the reference here; a bottom-bar voice
                // event is posted only when isVoice differs from it.
                boolean showMeVoice = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity().isShowMeVoice();
                if (isVoice != showMeVoice) {
                    NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
                    event.setOpenVoice(isVoice);
                    event.setOnlyUpdateUI(true);
                    EventBus.getDefault().post(event);
                }
            }
        }
        if (newList.size() > 0) {
            mAdapter.setNewDataForVoice(newList, isUpdateMe, position);
        } else {
            mAdapter.setNewDataForVoice(list, isUpdateMe, position);
        }
    }

    @Override
    public void onSomeoneVoiceAnimChange(long uid, boolean isAnimation) {
        // Returns early when isCloseVoiceWaveAnimation says the wave must not show under the
        // current mute state.
        if (isCloseVoiceWaveAnimation(uid, VideoManyPeopleManger.getInstance().getMuteState(mContext))) {
            return;
        }
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        long myUidForLong = VideoManyPeopleManger.getInstance().getMyUidForLong();
        boolean isMe = uid == myUidForLong;
        List<VideoManyPeopleEntity> list = videoManyPeopleManger.getRoomPeopleList();
        List<VideoManyPeopleEntity> newList = new ArrayList<>();
        if (isCourseWareMode()) {
            newList.addAll(list);
            if (isCourseWareMode() && isMe && newList.size() > 0) {
                newList.remove(0);
                newList.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
            }
        }
        int position = 0;
        // Unlike the voice and video handlers, this loop stops at the first match. The animation
        // flag is set on the shared entity object, so it is visible through the room list passed
        // below.
        for (int i = 0; i < newList.size(); i++) {
            VideoManyPeopleEntity videoManyPeopleEntity = newList.get(i);
            if (videoManyPeopleEntity != null && String.valueOf(uid).equals(videoManyPeopleEntity.getUid())) {
                position = i;
                videoManyPeopleEntity.setShowVoiceAnimation(isAnimation);
                break;
            }
        }
        // isMe is passed as the isUpdateMe flag, and the full room list is passed.
        mAdapter.setNewDataForVoice(list, isMe, position);
    }

    @Override
    public void onMyVideoStateChange(boolean isVideo, List<VideoManyPeopleEntity> newList) {
        // A null list means the seat data has not changed, so a copy of the room list is used.
        // Lists of more than 6 entries are not refreshed here.
        if (newList == null) {
            newList = new ArrayList<>();
            newList.addAll(VideoManyPeopleManger.getInstance().getRoomPeopleList());
        }
        if (newList.size() <= 6) {
            mAdapter.setNewDataForVideo(newList, true, 0);
        }
    }

    @Override
    public void onMyVoiceStateChange(boolean isVoice, List<VideoManyPeopleEntity> newList) {
        if (newList == null) {
            newList = new ArrayList<>();
            newList.addAll(VideoManyPeopleManger.getInstance().getRoomPeopleList());
        }
        if (newList.size() <= 6) {
            mAdapter.setNewDataForVoice(newList, true, 0);
        }
    }

    @Override
    public void onPeopleEnergyStateChange(List<EnergyEntity> peopleEntityList, boolean isPraise) {
        // Calls setNewDataForEnergy once for each non-null room entry, with that entry's index.
        // peopleEntityList and isPraise are not read.
        List<VideoManyPeopleEntity> roomPeopleList = VideoManyPeopleManger.getInstance().getRoomPeopleList();
        for (int i = 0; i < roomPeopleList.size(); i++) {
            VideoManyPeopleEntity entity = roomPeopleList.get(i);
            if (entity != null) {
                if (mAdapter != null) {
                    mAdapter.setNewDataForEnergy(roomPeopleList, i);
                }
            }
        }
    }

    /**
     * 开始,结束私聊
     *
     * @param stuList
     * @param inPrivateCall 是否有人进入私聊
     * @param meInPrivateCall   是否自己进入私聊
     */
    @Override
    public void onPrivateCallStateChange(List<Pair<String, String>> stuList, boolean inPrivateCall, boolean meInPrivateCall) {
        // Passes the call straight to the adapter when one is set.
        if (mAdapter != null) {
            mAdapter.onPrivateCallStateChange(stuList, inPrivateCall, meInPrivateCall);
        }
    }

    /**
     * 多人处理单个人数据，去掉自己并最多保留8人
     *
     * @param videoManyPeopleEntityArrayList
     */
    private List<VideoManyPeopleEntity> handleMorePeopleData(List<VideoManyPeopleEntity> videoManyPeopleEntityArrayList) {
        // Drops null entries and every entry with the local uid, calling synMyState for each local
        // entry found. The list is then trimmed from the end to 8 entries; for example, 10 others
        // leave the first 8.
        List<VideoManyPeopleEntity> newList = new ArrayList<>();
        String myUid = VideoManyPeopleManger.getMyUid();
        for (VideoManyPeopleEntity videoManyPeopleEntity : videoManyPeopleEntityArrayList) {
            if (videoManyPeopleEntity == null) {
                continue;
            } else if (TextUtils.equals(videoManyPeopleEntity.getUid(), myUid)) {
                synMyState();
                continue;
            }
            newList.add(videoManyPeopleEntity);
        }
        while (newList.size() > 8) {
            int index = newList.size() - 1;
            newList.remove(index);
        }
        return newList;
    }

    /**
     * 其他人全部离开时恢复自己的音视频状态
     */
    private void otherAllLeave() {
        // Each controller value defaults to false when there is no controller. Voice is reopened
        // only when it was on and the user is still in the room; for example, voice on but not in
        // room gives openMyVoice(false).
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
        boolean isCameraOpen = videoManyPeopleStateController == null ? false : videoManyPeopleStateController.getMyCameraState();
        boolean isVoiceOpen = videoManyPeopleStateController == null ? false : videoManyPeopleStateController.getMyVoiceState();
        boolean myStateInRoom = videoManyPeopleStateController == null ? false : videoManyPeopleStateController.isMyStateInRoom();
        SimpleBusinessPlayLog.log("LightRemindEventHandler  otherAllLeave call openMyVoice");
        videoManyPeopleManger.openMyVoice(mContext, isVoiceOpen && myStateInRoom);
        videoManyPeopleManger.openMyVideoCamera(mContext, isCameraOpen);
        videoManyPeopleManger.setMyVoiceAndVideoCamera(true, true);
    }

    /**
     * Returns true only when the entity and its onstage entity are non-null and isChanged() is
     * set.
     */
    private boolean isOnstage(VideoManyPeopleEntity peopleEntity) {
        if (peopleEntity != null) {
            VideoManyPeopleEntity.OnstageEntity onstageEntity = peopleEntity.getOnstageEntity();
            if (onstageEntity != null && onstageEntity.isChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats video mode value 1 from the controller as courseware mode; a missing controller
     * counts as not courseware.
     */
    public boolean isCourseWareMode() {
        VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
        return videoManyPeopleStateController != null && videoManyPeopleStateController.getVideoMode() == 1;
    }


}
