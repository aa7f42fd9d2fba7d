/*
 * Holds the client-side state of a multi-person live video room. It keeps flags for the local user
 * (hand-raise permission, camera, mic, linked, on stage, private call), per-uid maps for video,
 * voice, volume, energy, round energy, RTC state and SurfaceView, and settings such as video mode
 * and mic frame rate and bit rate. Getters on the per-uid maps fall back to fixed defaults when a
 * uid has no entry. The setters for permission, camera, mic, linked, on-stage and private call
 * each rewrite their key in intimateInfoMap as a small integer code, so that map follows those
 * fields after every such call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.SurfaceView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description:直播间状态
 */
public class VideoManyPeopleStateController implements IUserRTCState, IMyState, IUserEnergy, ILiveRoomState {

    /**
     * Writes under the "VideoManyPeople" tag; most setters and several getters log through it, so
     * reads such as getUserRoundEnergy and isOnstageRoundState add a log line on every call.
     */
    private final LogToFile logger;


    /**
     * Starts at 1 and changes only through setVideoMode.
     */
    private int videoMode = 1;

    private final Context mContext;

    /**
     * Both updateIntimateInfoCamera and updateIntimateInfoMic check this flag first; while it is
     * false they write 0 whatever the camera or mic flag holds.
     */
    private boolean isMyGetPermission = false;//是否获取举手许可
    private boolean isAllMuteState = false;//是否处于全体静音状态
    private boolean isSingleMeMuteState = false;//是否处于禁言自己状态
    private boolean istMyCameraState = true;//摄像头是否打开
    private boolean isMyVoiceState = true;//麦克风是否打开
    private boolean canSpeak = true;//是否可以发言
    private boolean isMyStateInRoom = false;//是否在上麦列表
    private boolean isMyStateLinked = false;//是否已连麦
    private boolean isOnStage = false;//是否在台上
    /**
     * getVideoState compares this against 4 to choose the default for uids with no saved video
     * state; it stays 0 until setClassLiveType is called.
     */
    private int classLiveType;//直播间类型
    /**
     * Filled by setMyStateLinked and setMeOnStageState with the value they are about to replace,
     * so each holds the state from before the latest change.
     */
    private boolean isMyStateLinkedForLastTime = false;//上次是否已连麦
    private boolean isMeOnStageStateForLastTime = false;//上次是否已上台
    private String privateCallUid;//私密通话的对象
    private boolean isOnStageRoundBegan = false;//是否在发言轮
    private boolean isInPraiseEnergyState = false;//是否在表扬能量中
    private boolean isOpenOptimize = false;//是否平衡网络压力
    private int videoModeGridCount = 0;


    private boolean isFirstEnter = false;//是否是首次进入
    private boolean showEnergyEnable = false;


    /**
     * Only the exact value "1" selects the old strategy in isNewPrivateCallStrategy; the default
     * "2", null and any other string count as the new one.
     */
    private String mPrivateCallStrategy = "2";//1：旧的私密通话策略
    private String mInteractId;
    private String mRoundInteractId;

    private boolean isResumed;
    private boolean isTeacherInRTCRoom;

    /**
     * Holds four keys, "camera", "mic", "state" and "singlemic", each an integer code. It is
     * created in the constructor, and the private update methods write into it directly.
     */
    private Map<String, Object> intimateInfoMap;

    /**
     * 是否已连麦或者在上麦列表
     */
    private boolean insideLinkedOrPushList = false;

    /**
     * Defaults for the on-mic and off-mic video settings; they change only through their setters
     * and nothing in this class reads them.
     */
    private int onMicFps = 10;
    private int onMicBitRate = 120;
    private int offMicFps = 10;
    private int offMicBitRate = 120;

    /**
     * 保存每个人的视频状态
     */
    public ConcurrentHashMap<Long, Boolean> userVideoStateMap = new ConcurrentHashMap<Long, Boolean>();
    /**
     * 保存每个人的音频状态，默认打开音频
     */
    public ConcurrentHashMap<Long, Boolean> userVoiceStateMap = new ConcurrentHashMap<>();

    /**
     * Energy per uid; setUserEnergy only raises a value, so an entry goes down only when
     * clearUserEnergyMap removes it.
     */
    public ConcurrentHashMap<Long, Integer> userEnergyMap = new ConcurrentHashMap<>();

    /**
     * Per-round energy for each uid. Cleared all at once, or per uid by clearUserSaveStateMapInfo.
     */
    public ConcurrentHashMap<Long, Integer> userTempRoundEnergyMap = new ConcurrentHashMap<>();
    /**
     * 保存说话音量
     */
    public ConcurrentHashMap<Long, Integer> userVoiceVolumeMap = new ConcurrentHashMap<>();

    /**
     * RTC state per uid as an int; getUserRTCState returns 0 for a uid with no entry.
     */
    public ConcurrentHashMap<Long, Integer> userRTCStateMap = new ConcurrentHashMap<>();

    /**
     * Filled only by putSurfaceView, and no method in this class removes entries from it.
     */
    private Map<Long, SurfaceView> userSurfaceViewMap = new ConcurrentHashMap<>();

    public VideoManyPeopleStateController(Context context) {
        this.logger = new LogToFile(context, "VideoManyPeople");
        this.mContext = context;
        // Must run before any setter that updates intimateInfoMap; otherwise those update methods
        // would find the map null and throw.
        initIntimateInfoMap();
    }

    public void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    public boolean isInsideLinkedOrPushList() {
        return insideLinkedOrPushList;
    }

    public void setInsideLinkedOrPushList(boolean insideLinkedOrPushList) {
        this.insideLinkedOrPushList = insideLinkedOrPushList;
    }

    public int getOnMicFps() {
        return onMicFps;
    }

    public void setOnMicFps(int onMicFps) {
        this.onMicFps = onMicFps;
    }

    public int getOnMicBitRate() {
        return onMicBitRate;
    }

    public void setOnMicBitRate(int onMicBitRate) {
        this.onMicBitRate = onMicBitRate;
    }

    public int getOffMicFps() {
        return offMicFps;
    }

    public void setOffMicFps(int offMicFps) {
        this.offMicFps = offMicFps;
    }

    public int getOffMicBitRate() {
        return offMicBitRate;
    }

    public void setOffMicBitRate(int offMicBitRate) {
        this.offMicBitRate = offMicBitRate;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getVideoMode() {
        return videoMode;
    }

    @Override
    public void clearAllUserTempRoundEnergy() {
        userTempRoundEnergyMap.clear();
    }

    @Override
    public void clearUserVideoStateMap(long uid) {
        userVideoStateMap.remove(uid);
    }

    @Override
    public void clearUserVoiceStateMap(long uid) {
        userVoiceStateMap.remove(uid);
    }

    @Override
    public void clearUserRTCStateMap(long uid) {
        userRTCStateMap.remove(uid);
    }

    /**
     * Removes the uid's entries from the RTC, video, voice, volume and energy maps, so later
     * getters for that uid return their defaults again.
     */
    @Override
    public void clearUserSaveStateMapInfo(long uid) {
        clearUserRTCStateMap(uid);
        clearUserVideoStateMap(uid);
        clearUserVoiceStateMap(uid);
        clearUserVoiceVolumeMap(uid);
        clearUserEnergyMap(uid);
        // Like the other steps, this removes only this uid's round energy entry.
        userTempRoundEnergyMap.remove(uid);
    }

    @Override
    public void clearUserEnergyMap(long uid) {
        userEnergyMap.remove(uid);
    }

    @Override
    public void clearUserVoiceVolumeMap(long uid) {
        userVoiceVolumeMap.remove(uid);
    }


    @Override
    public void setVideoMode(int videoMode) {
        logger.d("VideoManyPeopleStateController setVideoMode: videoMode=" + videoMode);
        this.videoMode = videoMode;
    }

    @Override
    public boolean isOpenOptimize() {
        return isOpenOptimize;
    }

    @Override
    public void setOpenOptimize(boolean isOpenOptimize) {
        logger.i("VideoManyPeopleStateController isOpenOptimize: isOpenOptimize=" + isOpenOptimize);
        this.isOpenOptimize = isOpenOptimize;
    }

    @Override
    public void setVideoModeGridCount(int count) {
        logger.d("VideoManyPeopleStateController setVideoModeGridCount: count=" + count);
        this.videoModeGridCount = count;
    }

    @Override
    public int getVideoModeGridCount() {
        return videoModeGridCount;
    }

    @Override
    public void setPrivateCallStrategy(String privateCallStrategy) {
        this.mPrivateCallStrategy = privateCallStrategy;
    }

    /**
     * With the default "2" this returns true; it returns false only after
     * setPrivateCallStrategy("1").
     */
    @Override
    public boolean isNewPrivateCallStrategy() {
        return !TextUtils.equals(mPrivateCallStrategy, "1");
    }

    @Override
    public void setVideoState(long uid, boolean showVideo) {
        logger.d("VideoManyPeopleStateController setVideoState: uid=" + uid + ", isShowVideo=" + showVideo);
        userVideoStateMap.put(uid, showVideo);
    }

    @Override
    public void setVoiceState(long uid, boolean showVoice) {
        logger.d("VideoManyPeopleStateController setVoiceState: uid=" + uid + ", isShowVoice=" + showVoice);
        userVoiceStateMap.put(uid, showVoice);

    }

    /**
     * Without a saved entry, a room whose type is 4 reports video off and any other type reports
     * it on. For example, with classLiveType 4 an unknown uid yields false, and once
     * setVideoState(uid, true) is called it yields true.
     */
    @Override
    public boolean getVideoState(long uid) {
        //直播间类型为4时默认不打开视频
        boolean isDefaultOpen = (classLiveType != 4);
        Boolean state = userVideoStateMap.get(uid);
        return state != null ? state : isDefaultOpen;
    }

    @Override
    public boolean getVoiceState(long uid) {
        // A uid with no saved entry counts as having voice on.
        Boolean state = userVoiceStateMap.get(uid);
        return state != null ? state : true;
    }

    @Override
    public void setVoiceVolume(long uid, int newVolume) {
        userVoiceVolumeMap.put(uid, newVolume);
    }

    @Override
    public int getVoiceVolume(long uid) {
        // A uid with no recorded volume reads as 0.
        Integer volume = userVoiceVolumeMap.get(uid);
        return volume != null ? volume : 0;
    }

    /**
     * Permission gates both the camera and mic codes, so both entries are rebuilt from the current
     * camera and mic flags.
     */
    @Override
    public void setMyPermission(boolean isMyGetPermission) {
        this.isMyGetPermission = isMyGetPermission;
        updateIntimateInfoCamera();
        updateIntimateInfoMic();
    }

    @Override
    public boolean getMyPermission() {
        return isMyGetPermission;
    }

    @Override
    public boolean isAllMuteState() {
        return isAllMuteState;
    }

    @Override
    public void setSingleMeMuteState(boolean isSingleMeMuteState) {
        this.isSingleMeMuteState = isSingleMeMuteState;
    }

    @Override
    public boolean isSingleMeMuteState() {
        return isSingleMeMuteState;
    }

    /**
     * Only the "camera" entry is refreshed; if permission is false the code stays 0 even when the
     * camera is switched on.
     */
    @Override
    public void setMyCameraState(boolean istMyCameraState) {
        logger.d("VideoManyPeopleStateController setMyCameraState: openMyCamera=" + istMyCameraState);
        this.istMyCameraState = istMyCameraState;
        updateIntimateInfoCamera();
    }

    @Override
    public void setMyVoiceState(boolean isMyVoiceState) {
        logger.d("VideoManyPeopleStateController setMyVoiceState: openMyVoice=" + isMyVoiceState);
        this.isMyVoiceState = isMyVoiceState;
        updateIntimateInfoMic();
    }

    @Override
    public boolean getMyCameraState() {
        return istMyCameraState;
    }

    @Override
    public boolean getMyVoiceState() {
        return isMyVoiceState;
    }

    public boolean isCanSpeak() {
        return canSpeak;
    }

    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }

    @Override
    public void setAllMuteState(boolean isAllMuteState) {
        this.isAllMuteState = isAllMuteState;
    }

    @Override
    public void setMyStateInRoom(boolean isMyStateInRoom) {
        logger.d("VideoManyPeopleStateController setMyStateInRoom: inRoom=" + isMyStateInRoom);
        this.isMyStateInRoom = isMyStateInRoom;
    }

    /**
     * The old value is saved as the last-time state before the field is overwritten. If the two
     * steps were swapped, the last-time flag would always equal the new value.
     */
    @Override
    public void setMyStateLinked(boolean isMyStateLinked) {
        logger.d("VideoManyPeopleStateController setMyStateLinked: isLinked=" + isMyStateLinked);
        setMyStateLinkedForLastTime(this.isMyStateLinked);
        this.isMyStateLinked = isMyStateLinked;
        // The "state" code depends on both linked and on-stage, so it is rebuilt after the field
        // changes.
        updateIntimateInfoState();
    }

    @Override
    public boolean isMyStateInRoom() {
        return isMyStateInRoom;
    }

    @Override
    public boolean isMyStateLinked() {
        return isMyStateLinked;
    }

    /**
     * Same save-then-overwrite order as setMyStateLinked. If the user is not linked, the "state"
     * code stays 0 even when they are on stage.
     */
    @Override
    public void setMeOnStageState(boolean isOnStage) {
        logger.d("VideoManyPeopleStateController setMeOnStageState: isOnStage=" + isOnStage);
        setMeOnStageStateForLastTime(this.isOnStage);
        this.isOnStage = isOnStage;
        updateIntimateInfoState();
    }

    @Override
    public boolean isMeOnStageState() {
        return isOnStage;
    }

    /**
     * Any string is accepted; "singlemic" becomes 1 only when it matches the local user's uid.
     */
    @Override
    public void setPrivateCallUser(String uid) {
        privateCallUid = uid;
        updateIntimateInfoSingleMic();
    }

    @Override
    public String getPrivateCallUid() {
        return privateCallUid;
    }

    @Override
    public void setMyStateLinkedForLastTime(boolean linkedForLastTime) {
        logger.d("VideoManyPeopleStateController setMyStateLinkedForLastTime: isLinkedForLastTime=" + linkedForLastTime);
        this.isMyStateLinkedForLastTime = linkedForLastTime;
    }

    @Override
    public boolean isMyStateLinkedForLastTime() {
        return isMyStateLinkedForLastTime;
    }

    @Override
    public void setMeOnStageStateForLastTime(boolean onStageStateForLastTime) {
        logger.d("VideoManyPeopleStateController setMeOnStageStateForLastTime: isMeOnStageStateForLastTime=" + onStageStateForLastTime);
        this.isMeOnStageStateForLastTime = onStageStateForLastTime;
    }

    @Override
    public boolean isMeOnStageStateForLastTime() {
        return isMeOnStageStateForLastTime;
    }

    @Override
    public boolean isFirstEnter() {
        return isFirstEnter;
    }

    @Override
    public void setFirstEnter(boolean isFirstEnter) {
        logger.d("VideoManyPeopleStateController setFirstEnter: isFirstEnter=" + isFirstEnter);
        this.isFirstEnter = isFirstEnter;
    }

    @Override
    public void setShowEnergyEnable(boolean showEnergyEnable) {
        this.showEnergyEnable = showEnergyEnable;
    }

    @Override
    public boolean isShowEnergyEnable() {
        return this.showEnergyEnable;
    }

    /**
     * Keeps the larger of the stored and new values. For example, stored 5 and new 3 leaves 5,
     * while stored 5 and new 8 stores 8; an absent entry counts as 0.
     */
    @Override
    public void setUserEnergy(long uid, int energyNum) {
        energyNum = Math.max(getUserEnergy(uid), energyNum);
        userEnergyMap.put(uid, energyNum);
    }

    @Override
    public int getUserEnergy(long uid) {
        Integer energy = userEnergyMap.get(uid);
        return energy != null ? energy : 0;
    }

    @Override
    public void setUserRoundEnergy(long uid, int energyNum) {
        // Round energy keeps the maximum in the same way. It only drops when the whole map is
        // cleared by clearAllUserTempRoundEnergy or the uid's entry by clearUserSaveStateMapInfo.
        energyNum = Math.max(getUserRoundEnergy(uid), energyNum);
        userTempRoundEnergyMap.put(uid, energyNum);
    }

    /**
     * Missing entries read as 0; because setUserRoundEnergy calls this, every update of round
     * energy also writes a log line.
     */
    @Override
    public int getUserRoundEnergy(long uid) {
        Integer roundEnergy = userTempRoundEnergyMap.get(uid);
        int energyNum = roundEnergy != null ? roundEnergy : 0;
        logger.d("VideoManyPeopleStateController getUserRoundEnergy: uid=" + uid + ", energyNum=" + energyNum);
        return energyNum;
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void setResumed(boolean resumed) {
        isResumed = resumed;
    }

    public boolean isTeacherInRTCRoom() {
        return isTeacherInRTCRoom;
    }

    public void setTeacherInRTCRoom(boolean teacherInRTCRoom) {
        isTeacherInRTCRoom = teacherInRTCRoom;
    }

    @Override
    public void setOnStageRound(boolean isOnStageRound) {
        logger.d("VideoManyPeopleStateController setOnStageRound: isBegan=" + isOnStageRound);
        this.isOnStageRoundBegan = isOnStageRound;
    }

    @Override
    public boolean isOnstageRoundState() {
        logger.d("VideoManyPeopleStateController isOnstageRoundState: isOnStageRoundBegan=" + isOnStageRoundBegan);
        return isOnStageRoundBegan;
    }

    @Override
    public void setInPraiseEnergyState(boolean praiseEnergy) {
        this.isInPraiseEnergyState = praiseEnergy;
    }

    @Override
    public boolean isInPraiseEnergyState() {
        return isInPraiseEnergyState;
    }

    @Override
    public void setUserRTCState(long uid, int state) {
        logger.d("VideoManyPeopleStateController setUserRTCState: uid=" + uid + " , state :" + state);
        this.userRTCStateMap.put(uid, state);
    }

    /**
     * Returns 0 when the uid has no recorded state.
     */
    @Override
    public int getUserRTCState(long uid) {
        logger.d("VideoManyPeopleStateController getUserRTCState: uid=" + uid);
        if (userRTCStateMap.containsKey(uid)) {
            return userRTCStateMap.get(uid);
        }
        return 0;
    }


    public void putSurfaceView(long uid, SurfaceView surfaceView) {
        userSurfaceViewMap.put(uid, surfaceView);
    }

    /**
     * Returns null for a uid that was never passed to putSurfaceView and logs that miss.
     */
    public SurfaceView getSurfaceView(long uid) {
        SurfaceView surfaceView = null;
        if (userSurfaceViewMap.containsKey(uid)) {
            surfaceView = userSurfaceViewMap.get(uid);
        } else {
            logger.d("VideoManyPeopleStateController getSurfaceView return null! uid = " + uid);
        }
        return surfaceView;
    }

    public String getInteractId() {
        return mInteractId;
    }

    public void setInteractId(String mInteractId) {
        this.mInteractId = mInteractId;
    }

    public String getRoundInteractId() {
        return mRoundInteractId;
    }

    public void setRoundInteractId(String mRoundInteractId) {
        this.mRoundInteractId = mRoundInteractId;
    }

    /**
     * Returns the map field itself, so callers see later updates made by the setters, and any
     * changes they make land in this controller's map.
     */
    public Map<String, Object> getIntimateInfoMap() {
        return intimateInfoMap;
    }

    /**
     * 0：无举手许可，1：已关闭，2：已打开
     */
    private void updateIntimateInfoCamera() {
        // Permission is checked first and decides code 0 before the camera flag is looked at.
        int state;
        if (!isMyGetPermission) {
            state = 0;
        } else {
            if (istMyCameraState) {
                state = 2;
            } else {
                state = 1;
            }
        }
        intimateInfoMap.put("camera", state);
    }

    /**
     * Uses the same 0/1/2 encoding as the camera code: 0 without permission, 1 with the mic off, 2
     * with the mic on.
     */
    private void updateIntimateInfoMic() {
        int state;
        if (!isMyGetPermission) {
            state = 0;
        } else {
            if (isMyVoiceState) {
                state = 2;
            } else {
                state = 1;
            }
        }
        intimateInfoMap.put("mic", state);
    }

    /**
     * 0：未连麦，1：已连麦未上台，2：已上台
     */
    private void updateIntimateInfoState() {
        // For example, linked with isOnStage false gives 1, and linked and on stage gives 2.
        int state;
        if (!isMyStateLinked) {
            state = 0;
        } else {
            if (isOnStage) {
                state = 2;
            } else {
                state = 1;
            }
        }
        intimateInfoMap.put("state", state);
    }

    private void updateIntimateInfoSingleMic() {
        // A null or empty uid gives 0 before any comparison; otherwise the value is 1 only on an
        // exact match with Util.getMyUid().
        boolean singleMic = !TextUtils.isEmpty(privateCallUid) && TextUtils.equals(privateCallUid, Util.getMyUid());
        intimateInfoMap.put("singlemic", singleMic ? 1 : 0);
    }

    /**
     * Every key starts at 0, the same as "no permission", "not linked" and "no private call",
     * until the first matching setter runs.
     */
    private void initIntimateInfoMap() {
        intimateInfoMap = new ArrayMap<>();
        intimateInfoMap.put("camera", 0);
        intimateInfoMap.put("mic", 0);
        intimateInfoMap.put("state", 0);
        intimateInfoMap.put("singlemic", 0);
    }
}
