/*
 * Singleton that tracks the local student's microphone, camera and permission state in a
 * many-person video room and pushes it to three places: the RTC engine, the seat list of people
 * entities, and the UI through EventBus events. Callers must run init with an Activity first,
 * because the state controller, the context and the live id used by later calls come from it.
 * Permission requests go through checkPermissions, which may call back asynchronously and then
 * route through getPermissionSuccess to the camera or voice setters. clean resets most of the
 * fields, and the seat list is rebuilt lazily on its next access.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeAudioEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 多人视频逻辑统一管理中心
 * <p>
 * 注意：在调用这里的方法之前,一定要调用init方法进行初始化context,mLiveId
 */
public class VideoManyPeopleManger {

    /**
     * Threshold for isLowEndDevice, compared directly against DeviceUtils.getTotalRam(); 3 * 1024
     * = 3072, in whatever unit that call returns.
     */
    public static int VIDEO_CALL_BASIS_RAM = 3 * 1024;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile VideoManyPeopleManger instance;

    //========= 麦克风、视频状态管理 =========
    private Context mContext;

    /**
     * Stored by setOpenCameraState and copied into the default "me" entity; clean resets both
     * flags to false.
     */
    public boolean isOpenCameraState = false;
    public boolean isMuteVoiceState = false;

    public boolean isFirstIntoForHandUp = false;

    /**
     * Only assigned in init; getMyDefaultEntity and the no-arg syncMyStateUI read it without a
     * null check, so they need init to have run.
     */
    private VideoManyPeopleStateController stateController;

    /**
     * 多人视频状态池子
     */
    private Map<String, VideoManyPeopleEntity> videoModePeoplePool = new ConcurrentHashMap<>();
    //==============end================================

    //============== 日志KEY ===============
    private String mLiveId = "";
    private LiveGetInfo mGetInfo = null;
    /**
     * Cache for getMyUidForLong; 0 means the uid has not been parsed yet. clean does not reset it.
     */
    private long myUid = 0;


    //============= 权限相关记录 ============
    private int unPermissionCount = 0;
    /**
     * Derived from unPermissionCount: true only when no requested permission is still missing.
     */
    private boolean hasPermission = false;
    private boolean checkPermission = false;
    /**
     * Created without a context so logging works before init; init replaces it with a
     * context-bound logger.
     */
    private LogToFile logger = new LogToFile("VideoManyPeople");

    /**
     * Lazily built seat list; the local user's entry is looked up here by uid. clean sets it to
     * null so the next access rebuilds it.
     */
    private List<VideoManyPeopleEntity> videoManyPeopleEntities;

    /**
     * Returns the single shared instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static VideoManyPeopleManger getInstance() {
        if (instance == null) {
            synchronized (VideoManyPeopleManger.class) {
                if (instance == null) {
                    instance = new VideoManyPeopleManger();
                }
            }
        }
        return instance;
    }

    private int videoMode;

    private VideoManyPeopleManger() {
    }

    /**
     * Must run before the other methods. It replaces the logger, resolves the state controller
     * from the activity and takes the live id from getInfo, which is kept when getInfo is null.
     */
    public void init(Activity activity, LiveGetInfo getInfo) {
        setContext(activity);
        logger = new LogToFile(activity, "VideoManyPeople");
        mGetInfo = getInfo;
        // Other methods look the controller up again through their own Context argument; this
        // field copy is the one used by getMyDefaultEntity and syncMyStateUI.
        stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        setLiveId(mGetInfo);
    }

    //==================== 对外枚举接口 ===================

    public boolean isOpenCameraState() {
        return isOpenCameraState;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setLiveId(LiveGetInfo getInfo) {
        if (getInfo != null) {
            this.mLiveId = getInfo.getId();
        }
    }

    public String getLiveId() {
        return mLiveId;
    }

    /**
     * With isCheckPermission the request goes through the permission flow, which later applies
     * openCameraState; isFirst is passed as the negation of hasPermission's current value, so it
     * is true on the first call, when hasPermission is still false.
     */
    public void setOpenCameraState(Context object, boolean openCameraState, boolean isCheckPermission) {
        if (isCheckPermission) {
            getInstance().checkPermissions(object, true, openCameraState, !hasPermission);
        } else {
            setOpenCameraState(object, openCameraState);
        }
    }

    /**
     * 设置摄像头的打开状态
     * 1，图标UI状态改变
     * 2，具体摄像头的打开和关闭
     *
     * @param openCameraState boolean
     */
    public void setOpenCameraState(Context context, boolean openCameraState) {
        // Start or stop the local preview only; stream upload is handled separately by
        // openMyVideoCamera and setMyVideoUpload. When no RtcPlayer is registered for the context,
        // only the state and UI are updated.
        logger.d("setOpenCameraState openCameraState=" + openCameraState);
        isOpenCameraState = openCameraState;
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            if (!openCameraState) {
                rtcEngine.stopPreview();
            } else {
                rtcEngine.startPreview();
            }
        }
        // Order: store the field first, because syncUpdateMyItemVideoCameraView reads
        // isOpenCameraState rather than the argument.
        setMyVideoCamera(isOpenCameraState);
        syncBottomControlVideoCameraState(isOpenCameraState);
        syncUpdateMyItemVideoCameraView();
    }

    public boolean isMuteVoiceState() {
        return isMuteVoiceState;
    }

    /**
     * Same routing as the camera variant, with isCamera false so the permission flow ends in
     * setMuteVoiceState.
     */
    public void setMuteVoiceState(Context object, boolean muteVoiceState, boolean isCheckPermission) {
        if (isCheckPermission) {
            getInstance().checkPermissions(object, false, muteVoiceState, !hasPermission);
        } else {
            setMuteVoiceState(muteVoiceState);
        }
    }

    /**
     * 设置语音(麦克风)的状态
     * 1.图标UI状态改变
     *
     * @param muteVoiceState boolean
     */
    public void setMuteVoiceState(boolean muteVoiceState) {
        // Updates state and UI only and never calls the RTC engine. The value is passed unchanged
        // to the bottom bar's setOpenVoice, and getMyDefaultEntityState copies it into
        // setOpenVoice as well.
        logger.d("setMuteVoiceState muteVoiceState=" + muteVoiceState);
        isMuteVoiceState = muteVoiceState;
        setMyVoiceState(isMuteVoiceState);
        syncBottomControlVoiceState(isMuteVoiceState);
        syncUpdateMyItemVoiceView();
    }

    /**
     * Read fresh from UserBll on every call; the seat list matches the local user by this string.
     */
    public static String getMyUid() {
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    public static String getUserName() {
        return UserBll.getInstance().getMyUserInfoEntity().getRealName();
    }

    public String getMyAvatarUrl() {
        return UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
    }

    /**
     * 获取自己的信息
     *
     * @return VideoManyPeopleEntity 用户实体
     */
    public VideoManyPeopleEntity getMyDefaultEntity() {
        // The returned entity takes its voice and camera flags from this manager's fields. The
        // bottom bar events are built from the state controller, so the two can differ. Both
        // events are UI-only refreshes.
        VideoManyPeopleEntity entity = getMyDefaultEntityState();
        NotifyControllerBottomVoiceEvent bottomVoiceEvent = new NotifyControllerBottomVoiceEvent();
        bottomVoiceEvent.setOpenVoice(stateController.getMyVoiceState());
        bottomVoiceEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(bottomVoiceEvent);
        NotifyControllerBottomVideoEvent bottomVideoEvent = new NotifyControllerBottomVideoEvent();
        bottomVideoEvent.setOpenCamera(stateController.getMyCameraState());
        bottomVideoEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(bottomVideoEvent);
        return entity;
    }

    public VideoManyPeopleEntity getMyDefaultEntityState() {
        // A fresh object on every call; it is not added to the seat list here.
        VideoManyPeopleEntity myDefaultEntity = new VideoManyPeopleEntity();
        myDefaultEntity.setName("我");
        myDefaultEntity.setUid(getMyUid());
        myDefaultEntity.setAvatarUrl(getMyAvatarUrl());
        myDefaultEntity.setOpenVoice(isMuteVoiceState);
        myDefaultEntity.setOpenCamera(isOpenCameraState);
        myDefaultEntity.setOnstageEntity(null);
        return myDefaultEntity;
    }

    /**
     * 获取其他人的信息
     *
     * @return VideoManyPeopleEntity 用户实体
     */
    public VideoManyPeopleEntity getOtherDefaultEntityState(String uid) {
        // Placeholder for an empty seat: blank name and avatar, voice and camera shown as on. The
        // fill methods pass an empty uid.
        VideoManyPeopleEntity otherEntity = new VideoManyPeopleEntity();
        otherEntity.setName("");
        otherEntity.setUid(uid);
        otherEntity.setAvatarUrl("");
        otherEntity.setOpenVoice(true);
        otherEntity.setOpenCamera(true);
        otherEntity.setOnstageEntity(null);
        return otherEntity;
    }

    /**
     * First access builds 8 seats: the local user from getMyDefaultEntity, which also posts the
     * bottom bar events, then 7 placeholders. Later calls return the same list instance.
     */
    public synchronized List<VideoManyPeopleEntity> getRoomPeopleList() {
        if (videoManyPeopleEntities == null) {
            videoManyPeopleEntities = new ArrayList<>();
            VideoManyPeopleEntity myDefaultEntity = getMyDefaultEntity();
            videoManyPeopleEntities.add(myDefaultEntity);
            int maxCount = 7;
            for (int i = 0; i < maxCount; i++) {
                VideoManyPeopleEntity entity = getOtherDefaultEntityState("");
                videoManyPeopleEntities.add(entity);
            }
        }
        return videoManyPeopleEntities;
    }

    /**
     * Copies into a temporary list before clear(), so passing the list returned by
     * getRoomPeopleList itself does not empty it. The seat list must already exist.
     */
    public synchronized void setRoomPeopleList(List<VideoManyPeopleEntity> entities) {
        List<VideoManyPeopleEntity> groupEntities = new ArrayList<>();
        groupEntities.addAll(entities);
        videoManyPeopleEntities.clear();
        videoManyPeopleEntities.addAll(groupEntities);
    }

    /**
     * upload false mutes both audio and video at the engine; clean(Context, boolean) calls this
     * with false.
     */
    public synchronized void setMyVideoUpload(Context context, boolean upload) {
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            rtcEngine.muteAudio(!upload);
            rtcEngine.muteVideo(!upload);
        }
    }

    /**
     * Returns null when no RtcPlayer is registered for the context, so every caller checks the
     * engine for null before using it.
     */
    private synchronized RTCEngine getRtcEngine(Context context) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    /**
     * getMyUid() is also the uid the fallback compares against, so a missed lookup returns a fresh
     * default entity instead of null.
     */
    public synchronized VideoManyPeopleEntity getMyVideoManyPeopleEntity() {
        return getMyVideoManyPeopleEntity(getMyUid());
    }

    /**
     * Builds the list without getMyDefaultEntity, so no UI events are posted here, and pads it to
     * 8 seats. It returns the first entry with an equal uid. A null uid matches nothing in the
     * loop.
     */
    public synchronized VideoManyPeopleEntity getMyVideoManyPeopleEntity(String uid) {
        if (videoManyPeopleEntities == null) {
            videoManyPeopleEntities = new ArrayList<>();
            VideoManyPeopleEntity myDefaultEntity = getMyDefaultEntityState();
            videoManyPeopleEntities.add(myDefaultEntity);
            videoManyPeopleEntities = getFillSeatList(videoManyPeopleEntities);
        }

        for (VideoManyPeopleEntity entity : videoManyPeopleEntities) {
            if (entity != null) {
                if (uid != null) {
                    if (uid.equals(entity.getUid())) {
                        return entity;
                    }
                }
            }
        }

        // The fallback entity is newly built and is not in the list, so setters called on it do
        // not change the seat list.
        if (TextUtils.equals(uid, getMyUid())) {
            return getMyDefaultEntityState();
        }
        return null;
    }

    /**
     * Goes through getRoomPeopleList, so it may build the list and post UI events. Returns the
     * first match or null; an empty uid matches the first placeholder seat.
     */
    public synchronized VideoManyPeopleEntity getOnePeopleVideoManyPeopleEntity(String uid) {
        List<VideoManyPeopleEntity> roomPeopleList = getRoomPeopleList();
        VideoManyPeopleEntity entity = null;
        if (roomPeopleList != null) {
            for (VideoManyPeopleEntity en : roomPeopleList) {
                if (en.getUid().equals(uid)) {
                    entity = en;
                    break;
                }
            }
        }
        return entity;
    }

    /**
     * Pads the given list in place to 8 entries and returns that same instance; lists of 8 or more
     * are left unchanged.
     */
    public synchronized List<VideoManyPeopleEntity> getFillSeatList(List<VideoManyPeopleEntity> entities) {
        if (entities.size() < 8) {
            int dif = 8 - entities.size();
            for (int i = 0; i < dif; i++) {
                VideoManyPeopleEntity entity = getOtherDefaultEntityState("");
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Rounds the seat count up to a 4-seat or 9-seat grid, or trims it to 9. For example, 3
     * entries get 1 placeholder, 6 entries get 3, 9 stay as they are, and 12 lose the last 3.
     */
    public void getFillSeatListForVideoMode(List<VideoManyPeopleEntity> entities) {
        int inRoomEntitySize = XesEmptyUtils.size(entities);
        if (inRoomEntitySize <= 9) {
            int dif = (inRoomEntitySize <= 4 ? 4 : 9) - inRoomEntitySize;
            for (int i = 0; i < dif; i++) {
                VideoManyPeopleEntity entity = getOtherDefaultEntityState("");
                entities.add(entity);
            }
        } else {
            while (entities.size() > 9) {
                entities.remove(entities.size() - 1);
            }
        }
    }

    //=======================权限回调处理区域开始 ===============

    /**
     * 检测是否具备必备权限
     */
    public void checkPermissions(final Context context, final boolean isCamera, final boolean openState, final boolean isFirst) {
        // On the UI thread XesPermission may deliver results later through the callback, and each
        // result also calls getPermissionSuccess.
        if (logger == null) {
            logger = new LogToFile(context, "VideoManyPeople");
        }
        if (isCamera) {
            LightLiveSnoLog.snoShowCameraPermission(getLiveAndBackDebug());
        } else {
            LightLiveSnoLog.snoShowMicPermission(getLiveAndBackDebug());
        }
        VideoManyPeopleStatisticsLog.showNoPermissionDialogUI(isFirst, mLiveId);
        // Returns the permissions still missing. The callback reports each user decision; the two
        // trailing numbers are passed through unchanged.
        List<String> unPermissionList = XesPermission.checkPermissionUnPerList(context, new PermissionCallback() {
            @Override
            public void onFinish() {
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(), "2");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(), "2");
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                MajorTeacherLog.log("用户拒绝了权限 " + permission + " , position = " + position);
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(), "3");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(), "3");
                }
                // A denial switches the local user's permission, voice and camera off through
                // updateMyCameraState, even when only the microphone was requested.
                updateMyCameraState(context, false);

            }

            @Override
            public void onGuarantee(String permission, int position) {
                MajorTeacherLog.log("用户授权了权限 " + permission + " , position = " + position);
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(), "1");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(), "1");
                }
                // Counts down per granted permission. With 2 missing, the first grant leaves 1 and
                // hasPermission false; the second brings it to 0, so the original request is
                // applied.
                if (unPermissionCount > 0) {
                    unPermissionCount--;
                }
                hasPermission = unPermissionCount == 0;
                getPermissionSuccess(context, isCamera, openState, isFirst);
            }
        }, 201, 202);
        // The count is taken from the returned list and is immediately checked by the
        // getPermissionSuccess call below. When permissions are missing, that call marks the
        // entity as without permission and the grants above finish the request.
        unPermissionCount = unPermissionList.size();
        hasPermission = unPermissionCount == 0;

        // isFirstPermissionState also pushes the stored flag into the state controller, so this
        // check has that side effect besides gating the log.
        if (!isFirstPermissionState(context)) {
            logger.d("【本地摄像头与麦克风权限】hasPermission=" + hasPermission + ", unPermissionCount=" + unPermissionCount);
        }
        getPermissionSuccess(context, isCamera, openState, isFirst);
    }


    /**
     * 授权之后，设置用户的状态
     */
    private void getPermissionSuccess(final Context context, final boolean isCamera, final boolean openState, boolean isFirst) {
        // On the first request, when the stored permission flag is not yet set, it announces the
        // grant with an event and opens both camera and voice through showMeStateForHasPermission.
        // Otherwise it applies only the requested camera or voice state.
        if (hasPermission) {
            logger.d("getPermissionSuccess isCamera=" + isCamera + ", openState=" + openState + ", isFirst=" + isFirst);
            if (isFirst && !isFirstPermissionState(context)) {
                PermissionVideoManyPeopleEvent event = new PermissionVideoManyPeopleEvent();
                event.setFirst(isFirst);
                event.setGetPermission(hasPermission);
                EventBus.getDefault().post(event);
                showMeStateForHasPermission(context);
            } else {
                if (isCamera) {
                    setOpenCameraState(context, openState);
                } else {
                    setMuteVoiceState(openState);
                }
            }
        } else {
            //授权失败
            getMyVideoManyPeopleEntity().setHasPermission(false);
        }
    }

    /**
     * Marks the local user as permitted with voice and camera on, then refreshes both bottom
     * buttons to "on" as UI-only events.
     */
    public synchronized void showMeStateForHasPermission(Context context) {
        updateMyCameraState(context, true);

        NotifyControllerBottomVoiceEvent bottomVoiceEvent = new NotifyControllerBottomVoiceEvent();
        bottomVoiceEvent.setOpenVoice(true);
        bottomVoiceEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(bottomVoiceEvent);
        NotifyControllerBottomVideoEvent bottomVideoEvent = new NotifyControllerBottomVideoEvent();
        bottomVideoEvent.setOpenCamera(true);
        bottomVideoEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(bottomVideoEvent);
    }

    /**
     * Parses the string uid once and caches it. An empty or non-numeric uid leaves 0, so parsing
     * is retried on the next call.
     */
    public synchronized long getMyUidForLong() {
        if (myUid == 0) {
            String uid = VideoManyPeopleManger.getMyUid();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    myUid = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return myUid;
    }

    /**
     * One flag drives permission, voice, camera and both show flags on the local entity. The item
     * view event is built from isOpenCameraState, not from this argument. The value 3 is passed
     * through to the statistics call unchanged.
     */
    private synchronized void updateMyCameraState(Context context, boolean hasPermission) {
        logger.d("updateMyCameraState hasPermission=" + hasPermission);
        boolean openState = hasPermission;

        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        if (myVideoManyPeopleEntity != null) {
            myVideoManyPeopleEntity.setHasPermission(openState);
            myVideoManyPeopleEntity.setOpenVoice(openState);
            myVideoManyPeopleEntity.setOpenCamera(openState);
        }

        VideoManyPeopleStatisticsLog.setUserVideoState(3, getMyUidForLong());

        setMyVoiceAndVideoCamera(openState, openState);

        syncUpdateMyItemVideoCameraView();
    }

    //=======================权限回调处理区域结束 ===============


    /**
     * 清除连麦所有数据
     */
    public void clean(Context object) {
        // Full reset that also clears the stored last-mic state.
        clean(object, true);
    }


    /**
     * 清除连麦所有数据
     */
    public void clean(Context object, boolean isCleanMicState) {
        // Writes shared-data flags, mutes engine upload and then clears the in-memory state. The
        // engine is muted before clean() drops mContext.
        ShareDataManager dataManager = ShareDataManager.getInstance();
        dataManager.put("video_many_people_all_mic", false, 2);
        if (isCleanMicState) {
            dataManager.put("video_many_people_me_last_mic_state", 0, 2);
        }
        setMyVideoUpload(object, false);
        clean();
    }


    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    /**
     * Reads the video mode from the state controller for this context, not the local videoMode
     * field; false when no controller is found.
     */
    public boolean isVideoMode(Context context) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            return stateController.getVideoMode() == 2;
        }
        return false;
    }

    public boolean getMuteState(Context context) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            return stateController.isAllMuteState();
        }
        return false;
    }


    /**
     * 清空变量值
     */
    public void clean() {
        // Resets the seat list and the flags; videoMode goes back to 1. hasPermission,
        // unPermissionCount, myUid, stateController and the live info are kept.
        this.isOpenCameraState = false;
        this.isMuteVoiceState = false;
        this.videoManyPeopleEntities = null;
        this.videoMode = 1;
        this.mContext = null;
    }

    /**
     * Writes the flag both to the state controller and to shared data, which
     * isFirstPermissionState reads later.
     */
    public synchronized void setFirstPermissionState(Context context, boolean isFirst) {
        setMyPermissionState(context, isFirst);
        ShareDataManager.getInstance().put("video_many_people_has_permission", isFirst, 2);
    }

    /**
     * Reads the stored flag, false when unset, and copies it into the state controller on every
     * call.
     */
    public synchronized boolean isFirstPermissionState(Context context) {
        boolean isFirst = ShareDataManager.getInstance().getBoolean("video_many_people_has_permission", false, 2);
        setMyPermissionState(context, isFirst);
        return isFirst;
    }


    //============================= 操作多人视频混流摄像头操作 =================


    /**
     * 强制设置我的麦克风推流状态
     *
     * @param open boolean
     */
    public synchronized void openMyVoiceForMandatory(Context context, boolean open) {
        // Skips the permission, link and speak checks that openMyVoice applies. The entity and the
        // controller always take the requested state, but the engine is muted or unmuted only when
        // the private call uid is not the local user's.
        getMyVideoManyPeopleEntity().setOpenVoice(open);
        boolean isPrivateCall = false;
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setVoiceState(getMyUidForLong(), open);
            isPrivateCall = TextUtils.equals(stateController.getPrivateCallUid(), getMyUid());
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            if (!isPrivateCall) {
                rtcEngine.muteLocalAudio(!open);
                MajorTeacherLog.log("openMyVoiceForMandatory推音频流， open = " + open);
            }
        }
        MuteMeAudioEvent event = new MuteMeAudioEvent();
        event.setMute(!open);
        EventBus.getDefault().post(event);
    }

    /**
     * Like the mandatory variant, but it always pushes the state to the engine, including during a
     * private call.
     */
    public synchronized void openMyVoiceForPrivateCall(Context context, boolean open) {
        getMyVideoManyPeopleEntity().setOpenVoice(open);
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setVoiceState(getMyUidForLong(), open);
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudio(!open);
            MajorTeacherLog.log("openMyVoiceForPrivateCall推音频流， open = " + open);
        }
        MuteMeAudioEvent event = new MuteMeAudioEvent();
        event.setMute(!open);
        EventBus.getDefault().post(event);
    }

    /**
     * 开启我的语音(麦克风)
     *
     * @param open boolean
     */
    public synchronized void openMyVoice(Context context, boolean open) {
        // Returns without any change or event when no controller is found for the context.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController == null) {
            return;
        }
        boolean inRoom = stateController.isMyStateInRoom();
        boolean otherForbidden = stateController.isCanSpeak();
        boolean linked = stateController.isMyStateLinked();
        boolean hasPermission = stateController.getMyPermission();
        //有权限、已连麦、允许发言时才真正推音频流
        boolean realOpen = (hasPermission && linked && otherForbidden && open);
        MajorTeacherLog.log("openMyVoice推音频流，" +
                "meHasPermission=" + hasPermission
                + ", isOpen=" + open
                + ", isLinked=" + linked
                + ", canSpeak=" + otherForbidden
                + ", isNewState=" + realOpen);
        getMyVideoManyPeopleEntity().setOpenVoice(realOpen);
        // The controller keeps the requested value, not realOpen, so a later state change can
        // reapply the user's choice.
        stateController.setVoiceState(getMyUidForLong(), open);
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            // During a private call with the local user, the engine audio is left to
            // openMyVoiceForPrivateCall.
            boolean isPrivateCall = TextUtils.equals(stateController.getPrivateCallUid(), getMyUid());
            if (!isPrivateCall) {
                rtcEngine.muteLocalAudio(!realOpen);
                MajorTeacherLog.log("openMyVoice推音频流， open = " + realOpen);
            }
        }
        MuteMeAudioEvent event = new MuteMeAudioEvent();
        event.setMute(!open);
        EventBus.getDefault().post(event);
    }

    public synchronized void openMyVideoCameraForMandatory(Context context, boolean open) {
        // Without a controller the encoder falls back to 10 fps and bitrate 120. Otherwise the
        // on-mic or off-mic values are chosen by link state.
        getMyVideoManyPeopleEntity().setOpenCamera(open);
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        int fps = 10;
        int bitRate = 120;
        if (stateController != null) {
            stateController.setVideoState(getMyUidForLong(), open);
            boolean inMic = stateController.isMyStateLinked();
            fps = inMic ? stateController.getOnMicFps() : stateController.getOffMicFps();
            bitRate = inMic ? stateController.getOnMicBitRate() : stateController.getOffMicBitRate();
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            // The encoder is configured at 320x240 before muting or unmuting, so the chosen fps
            // and bitrate are in place when video starts.
            rtcEngine.setVideoEncoderConfiguration(320, 240, fps, bitRate, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.muteLocalVideo(!open);
            MajorTeacherLog.log("openMyVideoCameraForMandatory推视频流， open = " + open);
        }
        MuteMeVideoEvent event = new MuteMeVideoEvent();
        event.setMute(!open);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置状态池中的摄像头状态(开,关)
     *
     * @param open boolean
     */
    public synchronized void openMyVideoCamera(Context context, boolean open) {
        // Nothing happens, not even the event, when no controller is found.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            boolean hasPermission = stateController.getMyPermission();
            boolean inRoom = stateController.isMyStateInRoom();
            boolean inMic = stateController.isMyStateLinked();
            // The local name holds the negation, so realOpen needs the controller's isFirstEnter()
            // to be false, along with permission, room or link, the resumed state and the request.
            boolean isFirstEnter = !stateController.isFirstEnter();
            boolean isResumed = stateController.isResumed();
            boolean realOpen = (hasPermission && (inRoom || inMic) && open && isFirstEnter && isResumed);
            MajorTeacherLog.log("openMyVideoCamera推视频流， hasPermission=" + hasPermission
                    + ", isOpen=" + open
                    + ", isFirstEnter" + isFirstEnter
                    + ", （meInRoom=" + inRoom + " || meLinked=" + inMic + "）, resumed = " + isResumed + " , isNewState=" + realOpen);
            getMyVideoManyPeopleEntity().setOpenCamera(realOpen);
            stateController.setVideoState(getMyUidForLong(), open);
            RTCEngine rtcEngine = getRtcEngine(context);
            int fps = inMic ? stateController.getOnMicFps() : stateController.getOffMicFps();
            int bitRate = inMic ? stateController.getOnMicBitRate() : stateController.getOffMicBitRate();
            if (rtcEngine != null) {
                rtcEngine.setVideoEncoderConfiguration(320, 240, fps, bitRate, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
                rtcEngine.muteLocalVideo(!realOpen);
            }
            MuteMeVideoEvent event = new MuteMeVideoEvent();
            event.setMute(!open);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Both use the same request, and each applies its own checks to decide whether the stream
     * really opens.
     */
    public synchronized void openMyVoiceAndVideoCamera(Context context, boolean open) {
        openMyVideoCamera(context, open);
        openMyVoice(context, open);
    }

    /**
     * 设置 后台视频连麦人的真实麦克风UI 状态
     */
    public synchronized void setMyVoiceState(boolean isVoice) {
        // Sets the display flag on the local entity, which is separate from the openVoice flag the
        // stream methods change.
        getMyVideoManyPeopleEntity().setShowMeVoice(isVoice);
    }

    public synchronized void setMyVideoCamera(boolean isVideo) {
        getMyVideoManyPeopleEntity().setShowMeCamera(isVideo);
    }

    public synchronized void setMyVoiceAndVideoCamera(boolean isVoice, boolean isVideo) {
        setMyVoiceState(isVoice);
        setMyVideoCamera(isVideo);
    }

    /**
     * Reads both states from the init-time controller, so init must have run.
     */
    public synchronized void syncMyStateUI() {
        syncMyStateUI(stateController.getMyVoiceState(), stateController.getMyCameraState());
    }

    /**
     * <p>
     * 同步我的麦克风状态到UI
     */
    public synchronized void syncMyStateUI(boolean isVoiceState, boolean isVideoState) {
        // Refreshes the whole seat list first, then the bottom buttons.
        syncUpdateMyView();
        syncBottomControlState(isVoiceState, isVideoState);
    }

    /**
     * 1.主要是加考更新自己连麦UI状态
     */
    private synchronized void syncUpdateMyView() {
        // Posts the complete seat list with updateMe set; getRoomPeopleList may build the list
        // first.
        UpdateVideoManyPeopleListUIEvent event = new UpdateVideoManyPeopleListUIEvent();
        event.setNewList(getRoomPeopleList());
        event.setUpdateMe(true);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新我的头像语音类型的UI状态
     */
    private synchronized void syncUpdateMyItemVoiceView() {
        // Sends the stored field, so the caller must set isMuteVoiceState before calling.
        UpdateVideoManyPeopleMyVoiceUIEvent event = new UpdateVideoManyPeopleMyVoiceUIEvent();
        event.setVoice(this.isMuteVoiceState);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新我的头像视频显示类型的UI状态
     */
    private synchronized void syncUpdateMyItemVideoCameraView() {
        UpdateVideoManyPeopleMyVideoCameraUIEvent event = new UpdateVideoManyPeopleMyVideoCameraUIEvent();
        event.setCamera(this.isOpenCameraState);
        EventBus.getDefault().post(event);
    }

    /**
     * 同步底部按钮的状态
     */
    private synchronized void syncBottomControlState(boolean isVoiceState, boolean isVideoState) {
        // Voice first, then video; each posts its own UI-only event.
        syncBottomControlVoiceState(isVoiceState);
        syncBottomControlVideoCameraState(isVideoState);
    }

    private synchronized void syncBottomControlVoiceState(boolean isVoiceState) {
        NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
        event.setOpenVoice(isVoiceState);
        event.setOnlyUpdateUI(true);
        EventBus.getDefault().post(event);
    }

    private synchronized void syncBottomControlVideoCameraState(boolean isVideoState) {
        NotifyControllerBottomVideoEvent event = new NotifyControllerBottomVideoEvent();
        event.setOpenCamera(isVideoState);
        event.setOnlyUpdateUI(true);
        EventBus.getDefault().post(event);
    }


    //--------------------------------------------------------------------

    /**
     * 设备是否支持连麦
     * Android SDK 版本不低于 23
     * 内存不低于 VIDEO_CALL_BASIS_RAM
     *
     * @return 是否是低于视频连麦版本的标准
     */
    public boolean isLowEndDevice() {
        // True when the SDK level is below 23 or total RAM is below VIDEO_CALL_BASIS_RAM; either
        // check alone is enough.
        if (DeviceUtils.getSDKVersion() < 23) {
            return true;
        }
        if (DeviceUtils.getTotalRam() < VIDEO_CALL_BASIS_RAM) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the context has no registered controller.
     */
    private void setMyPermissionState(Context context, boolean hasPermission) {
        VideoManyPeopleStateController stateController =
                ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setMyPermission(hasPermission);
        }
    }

    /**
     * Uses the stored context, which is set by init and cleared by clean().
     */
    public LiveAndBackDebug getLiveAndBackDebug(){
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

}
