package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Manager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePluginRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The playback room's core: holds the playback businesses ({@link LiveBackBaseBll}), gives them
 * the room data and the player's progress, and shows the question whose time span the player
 * has reached to the businesses that handle its category.
 */
public class LiveBackBll implements LiveAndBackDebug, OnPointClick {

    /** Told when a business has finished showing a question. */
    public interface ShowQuestion {
        void onHide(VideoQuestionEntity questionEntity);
    }

    private final Logger logger = new Logger("LiveBackBll");
    /** Whether the playback's businesses have been created. */
    private boolean created;
    /** The module list's businesses added since, created once their views are made. */
    private final List<LiveBackBaseBll> pluginBlls = new ArrayList<>();
    protected final Activity activity;
    protected final VideoLivePlayBackEntity mVideoEntity;
    protected final List<LiveBackBaseBll> liveBackBaseBlls = new CopyOnWriteArrayList<>();
    protected final HashMap<String, Object> businessShareParamMap = new HashMap<>();
    private final LiveHttpManager mHttpManager;
    private final LiveVideoSAConfig liveVideoSAConfig = new LiveVideoSAConfig();
    private LiveGetInfo rommInitData;
    private VideoQuestionEntity mQuestionEntity;
    private boolean showQuestion;
    private String mode = "in-class";
    private float speed = 1.0f;
    private LiveBackActionListener liveBackActionListener;
    private String stuCourId;
    private PlayerService vPlayer;

    private final ShowQuestion questionHider = new ShowQuestion() {
        @Override
        public void onHide(VideoQuestionEntity questionEntity) {
            // the question stays the current one until its time span is left, so it is not shown again
            showQuestion = false;
        }
    };

    public LiveBackBll(Activity activity, VideoLivePlayBackEntity videoEntity) {
        this.activity = activity;
        this.mVideoEntity = videoEntity;
        this.mHttpManager = new LiveHttpManager(activity);
        mHttpManager.setLiveVideoSAConfig(liveVideoSAConfig);
        ProxUtil.getProxUtil().put(activity, LiveAndBackDebug.class, this);
        ProxUtil.getProxUtil().put(activity, LiveBackBll.class, this);
    }

    public LiveHttpManager getmHttpManager() {
        return mHttpManager;
    }

    public LiveVideoSAConfig getLiveVideoSAConfig() {
        return liveVideoSAConfig;
    }

    public List<LiveBackBaseBll> getLiveBackBaseBlls() {
        return liveBackBaseBlls;
    }

    public boolean isShowQuestion() {
        return showQuestion;
    }

    /** The room information of the playback: the cached enter data, else one made from the video. */
    public LiveGetInfo getRommInitData() {
        if (rommInitData == null) {
            String liveId = mVideoEntity != null ? mVideoEntity.getLiveId() : null;
            String stuId = LiveAppUserInfo.getInstance().getStuId();
            rommInitData = LiveRoomDataManager.getInstance().getLiveInfo(0, stuId, liveId);
            if (rommInitData == null && mVideoEntity != null) {
                rommInitData = CourseWareV2Manager.createLiveGetInfo(mVideoEntity);
                // The playback's class, team and course of the pupil and whether the course is finished,
                // which the enter answer gives the video and the businesses read.
                LiveGetInfo.StudentLiveInfoEntity student = new LiveGetInfo.StudentLiveInfoEntity();
                student.setClassId(mVideoEntity.getClassId());
                student.setTeamId(mVideoEntity.getTeamId());
                rommInitData.setStudentLiveInfo(student);
                rommInitData.setStuCouId(mVideoEntity.getStuCourseId());
                rommInitData.setFinishCourse(mVideoEntity.isFinishCourse());
            }
            if (rommInitData == null) {
                rommInitData = new LiveGetInfo(new com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic());
                rommInitData.setId(liveId);
                rommInitData.setStuId(stuId);
                if (mVideoEntity != null) {
                    LiveGetInfo.MainTeacherInfo mainTeacherInfo = new LiveGetInfo.MainTeacherInfo();
                    mainTeacherInfo.setTeacherName(mVideoEntity.getMainTeacherName());
                    mainTeacherInfo.setTeacherImg(mVideoEntity.getMainTeacherImg());
                    rommInitData.setMainTeacherInfo(mainTeacherInfo);
                }
            }
        }
        return rommInitData;
    }

    public void setRommInitData(LiveGetInfo rommInitData) {
        this.rommInitData = rommInitData;
    }

    public int getPattern() {
        return getRommInitData().getPattern();
    }

    public String getMode() {
        return mode;
    }

    /** The teacher's mode of the playback, which the businesses read from the room data. */
    public void setMode(String mode) {
        this.mode = mode;
        getRommInitData().setMode(mode);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.setSpeed(speed);
        }
    }

    public void setLiveBackActionListener(LiveBackActionListener listener) {
        this.liveBackActionListener = listener;
    }

    public String getStuCourId() {
        return stuCourId;
    }

    public void setStuCourId(String stuCourId) {
        this.stuCourId = stuCourId;
    }

    public PlayerService getvPlayer() {
        return vPlayer;
    }

    public void setvPlayer(PlayerService vPlayer) {
        this.vPlayer = vPlayer;
        addBusinessShareParam("vPlayer", vPlayer);
    }

    public void addBusinessShareParam(String key, Object value) {
        businessShareParamMap.put(key, value);
    }

    public Object getBusinessShareParam(String key) {
        return businessShareParamMap.get(key);
    }

    // ---------------------------------------------------------------- businesses

    /**
     * Adds a business; one added after the playback's creation is created at once, or, loaded from
     * the module list (with its plugin id), once the page has made its views ({@link #addCommonData}).
     */
    public void addBusinessBll(LiveBackBaseBll bll) {
        if (bll != null && !liveBackBaseBlls.contains(bll)) {
            liveBackBaseBlls.add(bll);
            if (created && bll.getPluginId() != -1) {
                pluginBlls.add(bll);
            } else if (created) {
                create(bll);
            }
        }
    }

    public void removeBusinessBll(LiveBackBaseBll bll) {
        liveBackBaseBlls.remove(bll);
    }

    /** Puts the common objects (the room data, the player) into the shared parameters, then creates the module list's businesses. */
    public void addCommonData(boolean isLand) {
        addBusinessShareParam("isLand", isLand);
        addBusinessShareParam("liveGetInfo", getRommInitData());
        if (vPlayer != null) {
            addBusinessShareParam("vPlayer", vPlayer);
        }
        for (LiveBackBaseBll bll : pluginBlls) {
            create(bll);
        }
        pluginBlls.clear();
    }

    /** Creates the businesses: each gets the video, the room data and the shared parameters. */
    public void onCreate() {
        created = true;
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            create(bll);
        }
    }

    /** Gives the business the video, the room data and the shared parameters. */
    private void create(LiveBackBaseBll bll) {
        try {
            bll.onCreateF(mVideoEntity, getRommInitData(), businessShareParamMap);
        } catch (Exception e) {
            logger.e("onCreate:" + bll.getClass().getSimpleName(), e);
        }
    }

    public void onModeChange(String oldMode, String mode, String isPresent) {
        setMode(mode);
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onModeChange(oldMode, mode, isPresent);
        }
    }

    public void onReusme() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onResume();
        }
    }

    public void onRestart() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onRestart();
        }
    }

    public void onStop() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onStop();
        }
    }

    public void onPlayOpenSuccess() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onOpenSuccess();
            bll.onPlayOpenSuccess();
            bll.onPlaySuccess();
        }
    }

    public void resultComplete() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.resultComplete();
        }
    }

    public void onPausePlayer() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onPausePlayer();
        }
    }

    public void onStartPlayer() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onStartPlayer();
        }
    }

    /** Whether a business consumed the back key (it closes its own page). */
    public boolean onUserBackPressed() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            if (bll.onUserBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onDestroy();
        }
        liveBackBaseBlls.clear();
        businessShareParamMap.clear();
        ProxUtil.getProxUtil().clear(activity);
    }

    /** Hands an H5 event (JSON with a "type") to every business. */
    public void dispatchH5EventToModule(String event) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(event);
            int type = jsonObject.optInt("type");
            // The page sends the event's values under "property"; an event without it goes whole.
            org.json.JSONObject property = jsonObject.optJSONObject("property");
            for (LiveBackBaseBll bll : liveBackBaseBlls) {
                bll.onNewH5Event(type, property != null ? property : jsonObject);
            }
        } catch (org.json.JSONException e) {
            logger.e("dispatchH5EventToModule", e);
        }
    }

    // ---------------------------------------------------------------- progress and questions

    /** The player's position moved: every business is told, then the questions are scanned. */
    public void onPlayerPositionChanged(long position) {
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            bll.onPositionChanged(position / 1000);
            bll.onPlayerPositionChanged(position);
        }
        scanQuestion(position);
    }

    /**
     * Finds the question whose time span holds the position (ms) and shows it to the businesses
     * of its category; a question whose span has passed is ended.
     */
    public void scanQuestion(long position) {
        if (mVideoEntity == null || mVideoEntity.getLstVideoQuestion() == null) {
            return;
        }
        long seconds = position / 1000;
        VideoQuestionEntity found = null;
        for (VideoQuestionEntity entity : mVideoEntity.getLstVideoQuestion()) {
            long start = entity.getvQuestionInsretTime();
            long end = entity.getvEndTime();
            if (seconds >= start && (end <= start || seconds < end)) {
                found = entity;
                break;
            }
        }
        VideoQuestionEntity old = mQuestionEntity;
        if (old != null && old != found) {
            for (LiveBackBaseBll bll : liveBackBaseBlls) {
                if (bll.handlesCategory(old.getvCategory())) {
                    bll.onQuestionEnd(old);
                }
            }
            showQuestion = false;
            mQuestionEntity = null;
        }
        if (found != null && found != old) {
            showQuestion(old, found);
        }
    }

    private void showQuestion(VideoQuestionEntity old, VideoQuestionEntity entity) {
        mQuestionEntity = entity;
        for (LiveBackBaseBll bll : liveBackBaseBlls) {
            if (bll.handlesCategory(entity.getvCategory())) {
                showQuestion = true;
                bll.showQuestion(old, entity, questionHider);
            }
        }
    }

    @Override
    public void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long position) {
        if (vPlayer != null) {
            vPlayer.seekTo(position);
        }
        scanQuestion(position);
    }

    /** Asks the plugin (gray) configuration of the playback. */
    public void getGrayControl(LivePluginRequestParam param, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("bizId", param.bizId);
            json.put("planId", param.planId);
            json.put("acceptPlanVersion", param.acceptPlanVersion);
            json.put("isPlayback", param.isPlayback);
        } catch (org.json.JSONException e) {
            logger.e("getGrayControl", e);
        }
        params.setJson(json.toString());
        // The playback's enter answer names the module list's address.
        String url = mVideoEntity != null && !android.text.TextUtils.isEmpty(mVideoEntity.getInitModuleUrl())
                ? mVideoEntity.getInitModuleUrl() : LivePluginHttpConfig.baseUrl;
        mHttpManager.sendJsonPostDefault(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo info =
                        com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo
                                .parse((org.json.JSONObject) responseEntity.getJsonObject());
                // The room data holds the plugins, whose properties the businesses read.
                getRommInitData().setLiveModuleConfigInfo(info);
                callBack.onDataSucess(info);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /** The creator (teacher) information of a public lesson, on the live host. */
    public static final String URL_CREATOR_INFO = "/v1/student/creator/info";
    /** Follows or stops following a creator, on the live host. */
    public static final String URL_CREATOR_FOLLOW = "/v1/student/creator/follow";

    /** Asks the creator's information; the view gets it when the request succeeds. */
    public void getCreatorInfo(int creatorId, final com.evrirex.parentsmeeting.modules.livepublic.business.follow.IFollowAction viewAction) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("creatorId", creatorId);
        } catch (org.json.JSONException e) {
            logger.e("getCreatorInfo", e);
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        mHttpManager.sendJsonPostDefault(com.evrirex.base.live.framework.http.LiveInterConfig.HTTP_HOST + URL_CREATOR_INFO,
                params, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity entity =
                                new com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity();
                        entity.setStat(1);
                        Object data = responseEntity.getJsonObject();
                        if (data != null) {
                            entity.setData(com.evrirex.common.util.GsonUtils.fromJson(data.toString(),
                                    com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity.DataBean.class));
                        }
                        if (viewAction != null) {
                            viewAction.onCreatorInfoInit(entity);
                        }
                    }
                });
    }

    /**
     * Follows (type follow) or stops following (type cancel) the creator; fromType tells where the
     * pupil pressed (inline or popup). The view gets the answer, or the failure message.
     */
    public void setFollow(int creatorId, int type, int fromType, final com.evrirex.parentsmeeting.modules.livepublic.business.follow.IFollowAction followAction) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("creatorId", creatorId);
            json.put("type", type);
            json.put("fromType", fromType);
        } catch (org.json.JSONException e) {
            logger.e("setFollow", e);
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        mHttpManager.sendJsonPostDefault(com.evrirex.base.live.framework.http.LiveInterConfig.HTTP_HOST + URL_CREATOR_FOLLOW,
                params, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        answer(1, "");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        answer(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        answer(0, responseEntity.getErrorMsg());
                    }

                    private void answer(int stat, String msg) {
                        com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight info =
                                new com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight();
                        info.setStat(stat);
                        info.setMsg(msg);
                        if (followAction != null) {
                            followAction.onFollowStateInit(info);
                        }
                    }
                });
    }

    // ---------------------------------------------------------------- logs

    private Map<String, String> roomData(Map<String, String> data) {
        Map<String, String> map = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        if (mVideoEntity != null && !TextUtils.isEmpty(mVideoEntity.getLiveId())) {
            map.put("liveid", mVideoEntity.getLiveId());
        }
        map.put("uid", LiveAppUserInfo.getInstance().getStuId());
        map.put("isplayback", "1");
        return map;
    }

    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> data) {
        UmsAgentManager.systemLog(activity, eventId, roomData(data));
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        UmsAgentManager.umsAgentDebug(activity, eventId, roomData(data));
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> data) {
        Map<String, String> map = roomData(data);
        map.put("logtype", "pv");
        UmsAgentManager.umsAgentDebug(activity, eventId, map);
    }
}
