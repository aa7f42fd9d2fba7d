/*
 * Holds one room's shared data, filled mainly by setEnterEntity. That call swaps in the enter
 * response, rebuilds the config proxy, and pushes server time, mode, accompany flag and RTC tokens
 * into RoomData and GroupClassShareData. The part getters lazily store an empty part into the
 * current EnterEntity when the response lacked it, so repeated calls return the same object and
 * writes to it persist. The playback flag is fixed at construction and copied into RoomData.
 * Nothing here is synchronized.
 */
package com.evrirex.base.live.framework.live.datastorage;

import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.EnterXeslideProxy;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the room shared by every plugin: the enter response, the launch parameters, the room
 * state and the group-class data. Getters never return null for the enter-response parts.
 */
public class DataStorage {
    /**
     * Final, because every EnterConfigProxy built here receives it and RoomData gets the same
     * value in the constructor.
     */
    private final boolean isPlayback;
    /**
     * Starts as an empty entity so the lazy part getters work before any enter response arrives.
     */
    private EnterEntity enterEntity = new EnterEntity();
    private String enterJson;
    /**
     * Placeholder built from no configs; replaced on each setEnterEntity with a non-null entity.
     */
    private EnterConfigProxy enterConfig = new EnterConfigProxy(null, false);
    private LiveRoomData liveRoomData;
    private MetaDataEntity metadataEntity;
    private final RoomData roomData = new RoomData();
    private GroupClassShareData groupClassShareData = new GroupClassShareData();
    /**
     * One shared Bundle with no setter: every caller reads and writes the same instance.
     */
    private final Bundle tempData = new Bundle();
    private List<String> loadingTips = new ArrayList<>();

    public DataStorage(boolean isPlayback) {
        this.isPlayback = isPlayback;
        roomData.setPlayback(isPlayback);
    }

    /** Stores the enter response; json is its raw text. */
    public void setEnterEntity(EnterEntity entity, String json) {
        // A null entity leaves the previous entity, config proxy, room data and tokens as they
        // were; only enterJson below is still replaced.
        if (entity != null) {
            this.enterEntity = entity;
            this.enterConfig = new EnterConfigProxy(entity.getConfigs(), isPlayback);
            // Pairing the response's nowTime with its cached elapsed-realtime lets RoomData
            // advance server time later without a new request.
            roomData.setServerTime(entity.nowTime, entity.cacheElapsedRealtime);
            // The plugins read the mode when created; stream mode 1 is the main teacher's class.
            roomData.setMode(getLiveStatus().getStreamMode() == 1 ? "in-class" : "in-training");
            // getLiveStatus here reads, or lazily creates, the live status of the entity just
            // stored, not the previous one.
            roomData.setAccompany(getLiveStatus().isAccompany());
            // The players join the teacher's (the tutor's, in accompany) RTC with the enter answer's tokens.
            RtcConfig rtcConfig = getExtraInfo().getRtcConfig();
            // Without an RTC config, any tokens set by an earlier enter response stay in
            // groupClassShareData.
            if (rtcConfig != null) {
                groupClassShareData.setToken(TokenEnum.TEACHER, rtcConfig.getToken());
                groupClassShareData.setToken(TokenEnum.COUNSELOR, rtcConfig.getTutorToken());
            }
        }
        // Stored even when entity is null.
        this.enterJson = json;
    }

    public EnterEntity getEnterEntity() {
        return enterEntity;
    }

    public String getEnterJson() {
        return enterJson;
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    /**
     * Each part getter follows this pattern: if the part is missing, an empty one is stored into
     * enterEntity and then read back, so the caller gets the stored instance.
     */
    public PlanInfoProxy getPlanInfo() {
        if (enterEntity.getPlanInfo() == null) {
            enterEntity.setPlanInfo(new PlanInfoProxy());
        }
        return enterEntity.getPlanInfo();
    }

    public UserInfoProxy getUserInfo() {
        if (enterEntity.getUserInfo() == null) {
            enterEntity.setStuInfo(new UserInfoProxy());
        }
        return enterEntity.getUserInfo();
    }

    public CourseInfoProxy getCourseInfo() {
        if (enterEntity.getCourseInfo() == null) {
            enterEntity.setCourseInfo(new CourseInfoProxy());
        }
        return enterEntity.getCourseInfo();
    }

    public TeacherInfoProxy getTeacherInfo() {
        if (enterEntity.getTeacherInfo() == null) {
            enterEntity.setTeacherInfo(new TeacherInfoProxy());
        }
        return enterEntity.getTeacherInfo();
    }

    public CounselorInfoProxy getCounselorInfo() {
        if (enterEntity.getCounselorInfo() == null) {
            enterEntity.setCounselorInfo(new CounselorInfoProxy());
        }
        return enterEntity.getCounselorInfo();
    }

    public ExtraInfoProxy getExtraInfo() {
        if (enterEntity.getExtraInfo() == null) {
            enterEntity.setExtraInfo(new ExtraInfoProxy());
        }
        return enterEntity.getExtraInfo();
    }

    public LiveStatus getLiveStatus() {
        if (enterEntity.getLiveStatus() == null) {
            enterEntity.setLiveStatus(new LiveStatus());
        }
        return enterEntity.getLiveStatus();
    }

    /**
     * Unlike the part getters, returns what the entity holds and creates no default.
     */
    public UrlConfig getUrls() {
        return enterEntity.getUrls();
    }

    /**
     * A new proxy is built by each non-null setEnterEntity, so a held reference can outlive the
     * entity it was built from.
     */
    public EnterConfigProxy getEnterConfig() {
        return enterConfig;
    }

    /**
     * A new proxy on each call; it wraps null when the entity has no configs.
     */
    public EnterXeslideProxy getEnterXeslide() {
        return new EnterXeslideProxy(enterEntity.getConfigs() != null ? enterEntity.getConfigs().getXeslide() : null);
    }

    public RoomData getRoomData() {
        return roomData;
    }

    public LiveRoomData getLiveRoomData() {
        return liveRoomData;
    }

    public void setLiveRoomData(LiveRoomData liveRoomData) {
        this.liveRoomData = liveRoomData;
    }

    public MetaDataEntity getMetadataEntity() {
        return metadataEntity;
    }

    public void setMetadataEntity(MetaDataEntity metadataEntity) {
        this.metadataEntity = metadataEntity;
    }

    public GroupClassShareData getGroupClassShareData() {
        return groupClassShareData;
    }

    public void setGroupClassShareData(GroupClassShareData groupClassShareData) {
        // Null becomes a fresh empty instance. The TEACHER and COUNSELOR tokens set by
        // setEnterEntity live on the replaced instance, so they are gone after replacement unless
        // carried over, for example with GroupClassShareData.copy.
        this.groupClassShareData = groupClassShareData != null ? groupClassShareData : new GroupClassShareData();
    }

    /** Scratch values that plugins share for the life of the room. */
    public Bundle getTempData() {
        return tempData;
    }

    public List<String> getLoadingTips() {
        return loadingTips;
    }

    public void setLoadingTips(List<String> loadingTips) {
        // Null becomes an empty list, so getLoadingTips never returns null; a non-null list is
        // kept by reference.
        this.loadingTips = loadingTips != null ? loadingTips : new ArrayList<String>();
    }

    /** Portrait ("vertical") rooms are the full-body and half-body patterns. */
    public boolean isVerticalLive(int pattern) {
        // For example, pattern 6 returns true, while patterns 7 and 11 return false.
        return pattern == 2 || pattern == 6 || pattern == 10 || pattern == 18 || pattern == 22;
    }

    /** True for old recorded lessons whose video is the main teacher's live stream. */
    public boolean isOldRecordMainTeacherLive() {
        // getPlanInfo creates an empty plan if missing, so this never meets a null plan. A
        // record-live plan with pattern 10 gives true; with pattern 2 it gives false.
        int pattern = getPlanInfo().getPattern();
        return getPlanInfo().isRecordLive() && (pattern == 7 || pattern == 10);
    }
}
