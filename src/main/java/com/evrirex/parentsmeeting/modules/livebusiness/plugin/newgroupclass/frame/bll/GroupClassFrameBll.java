/*
 * Abstract controller for the group-class video strip: it owns the student pager, reacts to RTC
 * join, leave, volume and first-frame callbacks, and turns IRC messages and plugin-bus events into
 * mic, camera, energy, gold and answer-status updates. The constructor reads the config flags
 * through initData before it creates the pager and registers observers, so subclasses can rely on
 * those flags inside createPager and initEvent. Most UI calls go through rtcPager, which may still
 * be null early on, so nearly every method checks it first. Mic and camera state is synced after a
 * random delay, either in one batch for up to ten early joiners or per user. Interaction ids
 * carried by answer messages decide when completion views and the PK energy view are shown or
 * cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.http.GroupClassHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.PkEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GroupClassFrameBll<T extends GroupClassUserRtcStatus, V extends StudentView> extends BaseGroupClassBll<T, V> implements IGroupClassFrameView<V> {
    /**
     * Type codes shared by the 10127 state-change message, handleBan's flag and syncMicState: 1
     * means camera, 2 means microphone.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    /**
     * Both false on creation; requesting is cleared once group-honour data arrives.
     */
    boolean rtcInited = false;
    public final GroupClassHttpManager mGroupClassHttpManager;
    protected QuePkEnergy quePkEnergy;
    protected GroupClassRTCPager<V> rtcPager;
    protected PkEvent pkEvent;
    private boolean isInteractiving = false;
    boolean requesting = false;
    protected boolean videoAlways = false;
    /**
     * Set from the packageSendIRC config; when on, mic-state sync for early joiners is batched
     * into one delayed call instead of one per user.
     */
    boolean isPackageIrc = false;
    protected boolean hasPk;
    protected boolean hasFaceSticker;
    /**
     * True only while a published slide, test or voice question asks for the completion animation;
     * cleared when an interaction is withdrawn.
     */
    protected boolean isNeedShowCompleted = false;
    protected boolean isStartMonitor;
    /**
     * Id of the interaction currently published, or empty after it is withdrawn; answer-status
     * replies for any other id are dropped.
     */
    protected String mInteractId;
    /**
     * -1 when the last published interaction carried no h5Type.
     */
    protected int h5Type;
    protected String mode;
    /**
     * Holds only the most recently scheduled per-user sync; the list below tracks all pending ones
     * so onDestroy can cancel every one.
     */
    private Runnable syncMicRunnable;
    private final List<Runnable> syncMicRunnables = new ArrayList<>();
    protected boolean mAudioInteractOpen;
    protected boolean mVideoInteractOpen;

    public GroupClassFrameBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver mDriver, String businessTag, LiveHttpAction liveHttpAction, String mInitModuleJsonStr) {
        // Passes null for the second parent argument; the init-module JSON is then read back from
        // the parent field so the HTTP manager and the config flags use the same string.
        super(mDriver, null, businessTag, mInitModuleJsonStr, liveRoomProvider);
        mGroupClassHttpManager = new GroupClassHttpManager(liveHttpAction, this.mInitModuleJsonStr);
        // Must run before the mode check and the hasPk test below, because hasPk and the other
        // flags are only set inside initProperty.
        initData();
        // In class mode the pager is created right away and group data is requested over the
        // plugin bus; the reply arrives later through onGetGroupHonourSuccess.
        if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
            if (rtcPager == null) {
                rtcPager = createPager();
            }
            //请求团队接口
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(this.getClass(),
                    "getGroupHonor"));
        }

        // PkEvent exists only when the config enables PK, so every use of pkEvent checks for null.
        if (hasPk) {
            pkEvent = new PkEvent(mContext, mLiveRoomProvider, mDriver);
        }
        initEvent();
        addTestPager();
    }

    /**
     * 绑定需要监听的事件
     */

    protected void initEvent() {
        // Energy pushed by other plugins is handed straight to the pager using the pluginId and
        // newAddEnergy fields of the event.
        PluginEventBus.register(mDriver, "energy_add", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData eventData) {
                int pluginId = eventData.getInt("pluginId");
                int newAddEnergy = eventData.getInt("newAddEnergy");
                updateEnergy(pluginId, newAddEnergy);
            }
        });

        // Energy and gold updates that arrive over the IRC channel are routed by operation name in
        // GroupEnergyGold.
        PluginEventBus.register(mDriver, "group_tcp_event", new GroupEnergyGold());

        PluginEventBus.register(mDriver, "question_control", new QuestionEvent());
        // Caches the room mode so onModeChange can tell a real switch from a repeated message.
        mode = mDataStorage.getRoomData().getMode();

        addTestPager();
    }

    private class GroupEnergyGold implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Other operations on this channel are ignored.
            if ("updateEneryByIrc".equals(pluginEventData.getOperation())) {
                onUpdateEneryByIrc(pluginEventData);
            } else if ("updateGoldByIrc".equals(pluginEventData.getOperation())) {
                onUpdateGoldByIrc(pluginEventData);
            }
        }
    }

    private class QuestionEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Publishing a question closes every monitor and popup window so they do not cover the
            // question.
            if ("question_public".equals(pluginEventData.getOperation())) {
                loggerToDebug.d("QuestionEvent = " + pluginEventData);
                hideAllPopWindow();
            }
        }
    }

    protected void readRTCStatus() {
        // Restores the locally saved camera and mic choices into this student's RTC status record.
        new RTCLocalCtrlSaveHelper(getUserRtcStatus(myStuId)).readLocalRtcCtrlStatus();
    }

    protected void initData() {
        initProperty();
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        if (null == mDataStorage) {
            return;
        }
        // Each flag is on only when its config value is the string "1"; a missing key leaves it
        // false.
        videoAlways = "1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo"));
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        // The face-sticker flag is read only when the room is not new-record-and-main, so in that
        // case it keeps its previous value.
        if (!LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
            hasFaceSticker = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasFaceSticker"));
        }
    }

    /**
     * 说与不说麦，初始化显示
     *
     * @param uid
     */
    @Override
    public abstract void initVideoState(final long uid);

    /**
     * 说与不说麦，初始化显示
     *
     * @param uid
     */
    @Override
    public abstract void initAudioState(final long uid);

    @Override
    public V getStudentView(long stuId) {
        // Returns null until a pager exists, so callers must handle a missing view.
        if (rtcPager != null) {
            return rtcPager.getStudentView(stuId);
        }
        return null;
    }

    @Override
    public List<V> getAllStudentView() {
        if (rtcPager != null) {
            return rtcPager.getAllStudentView();
        }
        // Null, not an empty list, when no pager exists yet.
        return null;
    }

    @Override
    public void showSpeechVolume(boolean show) {
        if (rtcPager != null) {
            rtcPager.showSpeechVolume(show);
        }
    }

    @Override
    public void muteAllMode(boolean enable) {
        if (rtcPager != null) {
            rtcPager.muteAllMode(enable);
        }
    }

    @Override
    public View getRootView() {
        if (rtcPager != null) {
            return rtcPager.getRootView();
        }
        return null;
    }

    protected boolean isActive = true;

    @Override
    public void setActive(boolean active) {
        // Deactivating only stores the flag; activating also reapplies the defaults: camera
        // interaction follows alwaysTurnOnVideo, audio interaction is off, and the permission tip
        // is checked for the local student.
        isActive = active;
        if (isActive) {
            setVideoInteract("frame", videoAlways);
            setAudioInteract("frame", false);
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    public boolean isVideoAlways() {
        return videoAlways;
    }

    @Override
    public void updateStudentUI(long stuId) {
        if (rtcPager != null) {
            rtcPager.updateStudentUI(stuId);
        }
    }

    @Override
    public void setVideoInteract(String source, boolean videoInteract) {
        // The flag is stored even without a pager, so later code sees the requested state.
        mVideoInteractOpen = videoInteract;
        if (rtcPager != null) {
            rtcPager.setVideoInteract(source, videoInteract);
        }
    }

    @Override
    public void setAudioInteract(String source, boolean audioInteract) {
        setAudioInteract(source, audioInteract, false);
    }

    @Override
    public void setAudioInteract(String source, boolean audioInteract, boolean muteAllAudio) {
        // muteAllAudio acts on every remote audio stream in the RTC room, separately from the
        // per-source interaction state passed to the pager.
        mAudioInteractOpen = audioInteract;
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(muteAllAudio);
        }
        if (rtcPager != null) {
            rtcPager.setAudioInteract(source, audioInteract, muteAllAudio);
        }
    }

    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener stateListener) {
        // In fluent mode all remote video is muted to save bandwidth; in any other mode it is
        // unmuted, so each call restores the matching state.
        if (mRtcRoom != null) {
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView(stateListener);
        }
    }

    /**
     * 检测权限完毕量
     */
    @Override
    public void onPermissionCheckOver() {
        // Permission tips are only shown while the controller is active.
        if (isActive) {
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    private void addTestPager() {
        boolean debug = AppConfig.DEBUG;
    }

    public void sendPeerMessage(List<String> peerIds, JSONObject data, int role) {
        if (mLiveRoomProvider != null) {
            // The peer list is turned into an array and the JSON payload into its string form
            // before it is sent over IRC.
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(peerIds.toArray(new String[0]), data.toString(), role);
        }

    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 mGroupsInfo) {
        super.onGetGroupHonourSuccess(mGroupsInfo);

        // Clears the in-flight marker so a later request for group data is not blocked.
        requesting = false;
        //拥有数据才显示
        if (rtcPager == null) {
            rtcPager = createPager();
        }
        // The pager is created lazily here if construction skipped it, because group data can
        // arrive outside class mode.
        rtcPager.updateData(mGroupsInfo);
        onCheckPermission(mGroupsInfo);
        // In full screen the data is still loaded but the pager stays hidden.
        if (!mDataStorage.getRoomData().isFullScreen()) {
            rtcPager.show();
            rtcPager.updateView();
        }

        // Group data is a point where the PK energy helper may be needed, so it is created now
        // when the config allows it.
        ensurePk();
    }

    public void ensurePk() {
        // Created at most once and only when hasPk is true.
        if (quePkEnergy == null && hasPk) {
            quePkEnergy = new QuePkEnergy(mContext);
            quePkEnergy.setLiveGetInfo(mLiveRoomProvider, mDriver);
        }
    }

    /**
     * 获取参数延迟时间
     *
     * @return
     */
    protected int getDelayTime() {
        // Defaults used when the config value is missing or not a JSON array: a delay between 5
        // and 10 seconds.
        int delayTime5 = 5;
        int delayTime10 = 10;
        String string = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        try {
            JSONArray jsonArray = new JSONArray(string);
            // optInt gives 0 for a missing slot, so "[3]" yields a range of 3 down to 0 seconds.
            delayTime5 = jsonArray.optInt(0);
            delayTime10 = jsonArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Picks a uniform random point in the range so clients do not all sync at once; for
        // "[3,8]" and a random value of 0.5 the delay is 3 + 0.5 * 5 = 5.5 s, returned as 5500 ms.
        double delaySecond = delayTime5 + Math.random() * (delayTime10 - delayTime5);
        int delayTime = (int) (delaySecond * 1000);
        return delayTime;
    }

    /**
     * 同步麦状态
     */
    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        // Local state is only initialised once the pager exists; without one this join does
        // nothing beyond the parent call.
        if (rtcPager != null) {
            initAudioState(uid);
            initVideoState(uid);
            if (isPackageIrc) {
                int delayTime = getDelayTime();
                // Removing first means a repeated local join restarts the timer instead of
                // queueing a second batch sync.
                LiveMainHandler.removeCallbacks(syncRunnable);
                LiveMainHandler.postDelayed(syncRunnable, delayTime);
            }
        }
    }

    /**
     * True until the batch sync has run; while true and packageSendIRC is on, remote joiners are
     * gathered into uidArrayList instead of each getting its own sync.
     */
    private boolean isCollectData = true;
    private final List<Long> uidArrayList = new ArrayList<>();
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // At most ten ids are sent; with twelve collected, the array holds the first ten and
            // the list is cleared, so the last two are not in this batch.
            long[] uids = new long[Math.min(uidArrayList.size(), 10)];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    uids[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            // After the first batch, later joiners go through the per-user path in
            // remoteUserJoinWitnUidRtc.
            isCollectData = false;
            localJoinSync(uids);
        }
    };

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long stuId, int volume) {
        // Volume updates for students without a view are handled inside the pager.
        if (rtcPager != null) {
            //逻辑在里面处理了
            rtcPager.reportAudioVolumeOfSpeaker(stuId, volume);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        // The first video or audio frame from a remote user is when its camera or mic icon can
        // first reflect the real stream.
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        // Looked up before any sync work, so a missing view can trigger a group-data request
        // below.
        final V studentView = getStudentView(uid);

        // Duplicate joins of the same uid are added to the batch only once.
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
        }
        int delayTime = getDelayTime();
        // Per-user sync is used when batching is off or the batch has already been sent.
        if (!isCollectData || !isPackageIrc) {
            syncMicRunnable = new Runnable() {
                @Override
                public void run() {
                    // Removes itself from the pending list before syncing, so the list only ever
                    // holds syncs that have not run yet.
                    syncMicRunnables.remove(this);
                    remoteUserJoinSync(uid);
                }
            };
            syncMicRunnables.add(syncMicRunnable);
            LiveMainHandler.postDelayed(syncMicRunnable, delayTime);
        }
        // A known student gets its mic and camera state refreshed and is redrawn on the main
        // thread.
        if (studentView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> {
                studentView.invalidate();
            });
        } else {
            //没收到集体数据，请求团队接口
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(this.getClass(),
                    "getGroupHonor"));
        }

    }

    protected void localJoinSync(long[] uids) {
        // Sends camera then mic state; the 0 and true arguments are the same for both the batch
        // and the per-user form.
        syncMicState(VIDEO, 0, true, uids);
        syncMicState(AUDIO, 0, true, uids);
    }

    protected void remoteUserJoinSync(long uid) {
        syncMicState(VIDEO, 0, true, uid);
        syncMicState(AUDIO, 0, true, uid);
    }

    @Override
    public void didOfflineOfUidRtc(final long uid) {
        // Views are only redrawn for other students; the local student's view is left as it is
        // when an offline callback arrives.
        final V infoView = getStudentView(uid);
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
    }

    protected SurfaceView obtainRendererView(long uid) {
        // Assumes mRtcRoom has been created; there is no null check here.
        return mRtcRoom.obtainRendererView(uid);
    }

    public void onMessage(String key, String message) {
        // Messages are ignored until room data storage exists.
        if (null == mDataStorage) {
            return;
        }
        JSONObject jsonObject;
        JSONObject jsonObjectData;
        try {
            jsonObject = new JSONObject(message);
            // The payload may be nested under the message key or be the whole object; the nested
            // form wins when present.
            jsonObjectData = jsonObject.optJSONObject(key);
            if (null == jsonObjectData) {
                jsonObjectData = jsonObject;
            }
        } catch (Exception e) {
            // Messages that are not JSON objects are dropped without reaching onAnswerMessage.
            return;
        }
        loggerToDebug.d("group3v3", "ircTypeKey = " + key);
        switch (key) {
            case "105":
            case "146":
            case "163":
            case "175":
                // These message types close all popups and monitor windows.
                hideAllPopWindow();
                break;
            case "161":
                if (pkEvent != null) {
                    // This type also shows the PK finish view, using the whole message rather than
                    // the nested payload, before closing popups.
                    pkEvent.showFinish(jsonObject);
                }
                hideAllPopWindow();
                break;
            case "10127":
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(jsonObjectData.toString(), RtcStateChangeEntity.class);
                // Body id is a string; a non-numeric id throws NumberFormatException from here.
                long stuId = Long.parseLong(rtcStateChangeEntity.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                // Updates from the local student are skipped because local state is not driven by
                // this message.
                T userRtcStatus = getUserRtcStatus(stuId);
                if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                    if (rtcStateChangeEntity.body.type == VIDEO) {
                        RtcStateUtils.setUserVideoState(rtcStateChangeEntity.body.status, userRtcStatus);
                    } else if (rtcStateChangeEntity.body.type == AUDIO) {
                        RtcStateUtils.setUserAudioState(rtcStateChangeEntity.body.status, userRtcStatus);
                        // An audio-type update may also carry the camera status as a string, which
                        // is applied too.
                        if (rtcStateChangeEntity.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(Integer.parseInt(rtcStateChangeEntity.body.videoStatus), userRtcStatus);
                        }
                    }
                    // Other plugins listening on group_frame_event are told to refresh before this
                    // controller redraws the view.
                    sendSyncEvent();
                    if (rtcPager != null) {
                        rtcPager.updateStuView(stuId);
                    }
                }
                break;
            case "tutorial_ban_f":
                JSONArray jsonArrayBan = jsonObjectData.optJSONArray("banAudioStuList");
                JSONArray jsonArrayBan2 = jsonObjectData.optJSONArray("banVideoStuList");
                if (jsonArrayBan != null) {
                    // Audio ban list uses flag 2 and video ban list flag 1, matching the AUDIO and
                    // VIDEO codes.
                    handleBan(jsonArrayBan, 2);
                }
                if (jsonArrayBan2 != null) {
                    handleBan(jsonArrayBan2, 1);
                }
                break;
            case "mode":
                // Read from the top-level object, not from the nested payload.
                String mode = jsonObject.optString("mode", "");
                onModeChange(mode);
                break;
            default:
                break;
        }
        // Every message, whatever its key, is also checked for answer and interaction state using
        // the raw message text.
        onAnswerMessage(key, message);
    }

    private void hideAllPopWindow() {
        if (rtcPager != null) {
            // The null check is repeated inside each posted task because the field can change
            // before the main thread runs it.
            LiveMainHandler.post(() -> {
                if (rtcPager != null) {
                    rtcPager.hideMonitorWindow();
                    rtcPager.dismissPopupWindow();
                }
            });
        }
        if (popupWindow != null) {
            LiveMainHandler.post(() -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void onAnswerMessage(String key, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (key) {
                case "slide_test":
                case "slide_bigtest":
                case "light_question":
                case "slide_voice":
                    // Slide, test, light-question and voice interactions ask for the completion
                    // view; vote and danmu only fetch answer status.
                    checkAnswerStatus(jsonObject, key, true);
                    break;
                case "vote":
                case "danmu":
                    checkAnswerStatus(jsonObject, key, false);
                    break;
                case "110":
                case "113":
                case "112":
                case "115":
                case "137":
                    // When pub is true the interaction is started: its id and h5Type are stored,
                    // and h5Type 4 on type 137 closes the pager popup.
                    if (jsonObject.optBoolean("pub")) {
                        mInteractId = jsonObject.optString("interactId");
                        if (jsonObject.has("h5Type")) {
                            h5Type = jsonObject.optInt("h5Type");
                            if ("137".equals(key) && h5Type == 4) {
                                if (rtcPager != null) {
                                    rtcPager.dismissPopupWindow();
                                }
                            }
                        } else {
                            h5Type = -1;
                        }
                    } else {
                        // When pub is false the interaction is withdrawn: its PK view is hidden
                        // with the old id before the id is cleared, and completion state and views
                        // are reset.
                        if (quePkEnergy != null) {
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                        isNeedShowCompleted = false;
                        h5Type = -1;
                        if (rtcPager != null) {
                            rtcPager.hideAllCompletedView();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    protected void sendSyncEvent() {
        PluginEventBus.onEvent("group_frame_event", PluginEventData.obtainData(this.getClass(),
                "update_student_view"));
    }

    private void handleBan(JSONArray jsonArrayBan, int flag) {
        // Without group data the id list is empty and nothing changes.
        long[] studentIds = new long[0];
        if (mGroupsInfo != null) {
            studentIds = mGroupsInfo.getAllIds();
        }
        for (int i = 0; i < studentIds.length; i++) {
            long uid = studentIds[i];
            // The local student is never touched by a ban list.
            if (uid != myStuId) {
                boolean isBan = false;
                for (int j = 0; j < jsonArrayBan.length(); j++) {
                    try {
                        // The membership check rescans the whole ban array for every student.
                        if (uid == (Integer) (jsonArrayBan.get(j))) {
                            isBan = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns from the whole method, not just this student, when there is no RTC room.
                if (mRtcRoom == null) {
                    return;
                }
                T userRtcStatus = getUserRtcStatus(uid);
                if (flag == VIDEO) {
                    // Teacher-mute values are inverted against the list: 0 for a student in the
                    // list, 1 for one not in it, so students left out are set to 1.
                    userRtcStatus.setTeacherMuteVideo(isBan ? 0 : 1);
                    if (rtcPager != null) {
                        initVideoState(uid);
                    }
                } else {
                    userRtcStatus.setTeacherMuteAudio(isBan ? 0 : 1);
                    if (rtcPager != null) {
                        initAudioState(uid);
                    }
                }
            }
        }
    }

    /**
     * 监听im切换模式
     *
     * @param mode
     */
    public void onModeChange(String mode) {
        // An empty mode string is ignored completely.
        if (!TextUtils.isEmpty(mode)) {

            if (rtcPager != null) {
                // Resets any vertical offset and closes popups before handing the mode to the
                // pager.
                rtcPager.getRootView().setTranslationY(0f);
                rtcPager.dismissPopupWindow();
                rtcPager.onModeChange(mode);
            }
            loggerToDebug.d("MainClassBll onModeChange -> " + mode);
            // Entering class mode makes sure a pager exists and is shown, then checks the group
            // data.
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (rtcPager == null) {
                    rtcPager = createPager();
                }
                rtcPager.show();
                checkGroupData();
            }
            // The PK helper is told about a mode only when it differs from the stored one;
            // repeated messages still reset the pager above.
            if (!TextUtils.equals(this.mode, mode)) {
                if (quePkEnergy != null) {
                    quePkEnergy.onModeChange(mode);
                }
                this.mode = mode;

            } else {
                return;
            }
        }
    }

    public void hidePager() {
        // Stops receiving video and audio from every member of both groups before hiding the
        // pager, so hidden views do not keep pulling streams.
        if (mRtcRoom != null) {
            if (mGroupsInfo != null) {
                for (GroupHonorStudent stu : mGroupsInfo.getSelfList()) {
                    mRtcRoom.enableVideoNetStream(
                            stu.getStuId(), false);
                    mRtcRoom.enableAudioNetStream(
                            stu.getStuId(), false);
                }

                for (GroupHonorStudent stu : mGroupsInfo.getRivalList()) {
                    mRtcRoom.enableVideoNetStream(
                            stu.getStuId(), false);
                    mRtcRoom.enableAudioNetStream(
                            stu.getStuId(), false);
                }
            }
        }
        if (rtcPager != null) {
            rtcPager.hide();
        }
    }

    @Override
    public void showRtcItemPopupWindow(int x, int y, T userStatus, AbsStudentView absStudentView, boolean audioInteract, boolean videoInteract) {
        super.showRtcItemPopupWindow(x, y, userStatus, absStudentView, audioInteract, videoInteract);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loggerToDebug.d("MainClassBll onActivityDestroy");
        // Pending sync tasks are cancelled before the pager is destroyed so none runs against a
        // torn-down view.
        LiveMainHandler.removeCallbacks(syncMicRunnable);
        for (Runnable runnable : syncMicRunnables) {
            LiveMainHandler.removeCallbacks(runnable);
        }
        syncMicRunnables.clear();
        LiveMainHandler.removeCallbacks(syncRunnable);

        // The pager is destroyed and then removed from the room layout.
        if (rtcPager != null) {
            rtcPager.onDestroy();
            mLiveRoomProvider.removeView(rtcPager);
        }
        // Monitoring is turned off only if it was started.
        if (isStartMonitor) {
            monitor(false, rtcPager);
        }

        // PK helpers are destroyed and the fields nulled so later event handlers skip them.
        if (null != pkEvent) {
            pkEvent.destory();
            pkEvent = null;
        }
        if (null != quePkEnergy) {
            quePkEnergy.destory();
            quePkEnergy = null;
        }

    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded to the RTC room only; the pager is not notified.
        if (mRtcRoom != null) {
            mRtcRoom.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mRtcRoom != null) {
            mRtcRoom.onResume();
        }
    }

    @Override
    protected void getRtcTokenOnError() {
        // 默认先什么也不做,子类需要的做
    }

    public int getTotalEnergy() {
        // Base implementation reports no energy; subclasses may override it.
        return 0;
    }

    @Override
    protected void onRtcRoomCreate() {
        if (null != mRtcRoom) {
            // The group-class strategy is built from the init-module config plus plan and course
            // info.
            mRtcRoom.setStrategy(mContext, new GroupClassStrategy(mInitModuleJsonStr, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo()));
        }
    }

    @Override
    protected void onJoinRtcRoom(int ret) {
        // Runs on the main thread, since it touches views, after the RTC room join completes.
        LiveMainHandler.post(() -> {
            // 获取集体数据
            mGroupsInfo = mGroupClassShareData.getGroupInfo();
            createPager();
            updateView();
            // Same fluent-mode rule as updateView, read from room data directly.
            if (mDataStorage.getRoomData().isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        });
    }

    private void setEnergyTotal() {
        // A group total is only filled in when the stored total is 0; for example members with
        // energy 3, 5 and 7 give a total of 15.
        if (mGroupsInfo.getMyGroupEnergy() == 0) {
            int myTotalEnergy = 0;
            List<GroupHonorStudent> mygroup = mGroupsInfo.getSelfList();
            if (mygroup != null) {
                for (GroupHonorStudent groupHonorStudent : mygroup) {
                    myTotalEnergy += groupHonorStudent.getEnergy();
                }
                mGroupsInfo.setMyGroupEnergy(myTotalEnergy);
            }
        }
        // The rival group is handled the same way, using the rival list.
        if (mGroupsInfo.getOtherGroupEnergy() == 0) {
            int otherTotalEnergy = 0;
            List<GroupHonorStudent> othergroup = mGroupsInfo.getRivalList();
            if (othergroup != null) {
                for (GroupHonorStudent groupHonorStudent : othergroup) {
                    otherTotalEnergy += groupHonorStudent.getEnergy();
                }
                mGroupsInfo.setOtherGroupEnergy(otherTotalEnergy);
            }
        }
    }

    public void updateEnergy(int stuId, int newAddEnergy) {
        if (rtcPager != null) {
            rtcPager.updateEnergy(stuId, newAddEnergy);
        }
    }

    public void updateGold(int stuId, int newAddGold) {
        // The log label calls the id pluginId, but the value passed on is a student id.
        XesLog.dt("group3v3","updateGold:pluginId=" + stuId + ",goldNum=" + newAddGold);
        if (rtcPager != null) {
            rtcPager.updateGold(stuId, newAddGold);
        }
    }

    public void displayEnergy(int stuId, int newAddEnergy) {
        if (rtcPager != null) {
            rtcPager.displayEnergy(stuId, newAddEnergy);
        }
    }

    public void displayGold(int stuId, int newAddGold) {
        if (rtcPager != null) {
            rtcPager.displayGold(stuId, newAddGold);
        }
    }

    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getEnergyAnchorViews();
        } else {
            return null;
        }
    }

    public void update(UpdateRequest mRequest) {
        if (mGroupsInfo != null) {
            if (mRequest != null) {
                // The gold increment is added to the local student's stored total; 20 gold plus a
                // request of 5 becomes 25.
                GroupHonorStudent mygroupHonorStudent = mGroupsInfo.getSelfInfo();
                if (mygroupHonorStudent != null) {
                    loggerToDebug.d("update mygold before currentGold =" + mygroupHonorStudent.getGold() + ",increate" + "=" + mRequest.getGoldNum());
                    mygroupHonorStudent.setGold(mygroupHonorStudent.getGold() + mRequest.getGoldNum());
                }
            }
        }

        if (rtcPager != null) {
            rtcPager.update(mRequest);
        }
    }

    protected void onUpdateEneryByIrc(PluginEventData eventData) {
        // An empty interaction id means the energy is not tied to a question, so the PK view is
        // not updated.
        String interId = eventData.getString("interactionId");
        int pluginId = eventData.getInt("stuid");
        int energyType = eventData.getInt("energyType");
        int newAddEnergy = eventData.getInt("incrEnergy");
        // The continueRights value is read but not used.
        eventData.getInt("continueRights");
        String continueName = eventData.getString("continueName");
        if (rtcPager != null) {
            rtcPager.updateEneryByIrc(pluginId, newAddEnergy, energyType);
            rtcPager.updateTitleByIrc(pluginId, continueName);
        }
        // The PK helper may not exist yet when the first energy update arrives, so it is created
        // here if the config allows it.
        ensurePk();
        if (quePkEnergy != null && !TextUtils.isEmpty(interId)) {
            quePkEnergy.updateEnery(interId, mGroupsInfo);
        }
        showPlayCompleted(pluginId, energyType);
    }

    protected void onUpdateGoldByIrc(PluginEventData eventData) {
        int pluginId = eventData.getInt("stuid");
        int allAddGold = eventData.getInt("incrGold");
        updateGoldByIrc(pluginId, allAddGold);
    }

    private void showPlayCompleted(int stuid, int energyType) {
        V view = getStudentView(stuid);

        // The completion animation plays only for a 1v6 view, with an active interaction, energy
        // type 3, and a question that asked for completion.
        if (view instanceof Student1v6View && !TextUtils.isEmpty(mInteractId) && energyType == 3) {
            if (isNeedShowCompleted) {
                ((Student1v6View) view).playCompletedAnimation();
            }
        }
    }

    /**
     * Unlike update, the value here is an absolute gold total from IRC, not an increment.
     */
    public void updateGoldByIrc(int stuId, int gold) {
        if (mGroupsInfo != null) {
            // The shared group data is updated for every student, including the local one.
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            GroupHonorStudent firstdata = groupClassShareData.getStudentInfo((long) stuId);
            if (firstdata != null) {
                loggerToDebug.d("updateGoldByIrc before stuId=" + stuId + ",currentGoldcount=" + firstdata.getGold() + ",tcpgoldcount=" + gold);
                firstdata.setGold(gold);
            }
            // For other students the copy held in their RTC status record is also updated, so both
            // views stay in sync.
            if (!BusinessDataUtil.isMe(mDataStorage, stuId)) {
                T userRtcStatus = getUserRtcStatus((long) stuId);
                if (userRtcStatus != null) {
                    GroupHonorStudent groupHonorStudent = userRtcStatus.getGroupHonorStudent();
                    if (groupHonorStudent != null) {
                        groupHonorStudent.setGold(gold);
                    }
                }
            }
        }
        // The pager gets the total even when group data is missing.
        if (rtcPager != null) {
            rtcPager.displayGoldByIrc(stuId, gold);
        }
    }

    public void updateStuView(long mygroupstuid) {
        if (rtcPager != null) {
            rtcPager.updateStuView(mygroupstuid);
        }
    }

    private void checkAnswerStatus(JSONObject jsonString, String key, boolean needDec) {
        if (jsonString != null) {
            // These payloads are always nested under the message key; a flat message is ignored.
            JSONObject jsonObject = jsonString.optJSONObject(key);
            if (jsonObject != null) {
                if (jsonObject.has("pub") && jsonObject.optBoolean("pub")) {
                    String interactId = jsonObject.optString("interactId");
                    isNeedShowCompleted = needDec;
                    // A repeated publish of the same interaction does not send another request,
                    // but it still updates isNeedShowCompleted.
                    if (!TextUtils.equals(mInteractId, interactId)) {
                        mInteractId = interactId;
                        getAnswerStatusInfo(interactId, needDec);
                    }
                }
            }
        }
    }

    /**
     * 提交答题结果的学生id
     */
    private void getAnswerStatusInfo(final String interactId, final boolean showCom) {
        // Without group data there are no student ids to ask about.
        if (mGroupsInfo == null) {
            return;
        }
        XesLog.dt("group3v3","getAnswerStatusInfo:interactId=" + interactId+",showCom="+showCom);
        AnswerStatusRequestParams params = new AnswerStatusRequestParams();
        params.setBizId(mDataStorage.getPlanInfo().getBizId());
        // The plan id is a string here and must be numeric, or parseInt throws.
        params.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        params.setInteractionId(interactId);
        params.setSourceId(1);
        // Asks for the answer status of every student in both groups.
        params.setStuIds(mGroupsInfo.getAllIds());

        mGroupClassHttpManager.getAnswerStatus(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The reply is dropped if another interaction has started since the request, so
                // stale answers never reach the UI.
                if (interactId.equals(mInteractId)) {
                    if (rtcPager != null) {
                        AnswerStatusEntity answerStatusEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AnswerStatusEntity.class);
                        List<AnswerStatusEntity.AnswerStatusBean> list = answerStatusEntity.getStuList();
                        if (showCom) {
                            rtcPager.showAllCompletedView(list);
                        }
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                AnswerStatusEntity.AnswerStatusBean statusEntity = list.get(i);
                                // Only the local student's entry matters for PK; the loop stops at
                                // that entry.
                                if (statusEntity.getStuId().equals(mDataStorage.getUserInfo().getId())) {
                                    // Status 1 while in class starts the PK energy for this
                                    // interaction.
                                    if (statusEntity.getAnswerStatus() == 1) {
                                        if ("in-class".equals(mDataStorage.getRoomData().getMode())) {
                                            if (quePkEnergy != null) {
                                                quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTutorMonitor(JSONArray array) {
        // Applies teacher bans from the monitor array to the RTC status records, using the
        // fluent-mode flag, before the pager redraws the affected students.
        UserRTCStatusHelper.disableUserByTeacher(mContext, this, mGroupsInfo, array, mDataStorage.getRoomData().isFluentMode());
        if (rtcPager != null) {
            rtcPager.disableUserByTeacher();
        }
    }

    public void addOrderTest() {
        Button button = new Button(mContext);
        button.setText("清空数据");
        button.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // A debug button clears the two cached group-class entries for this plan and
                // closes the activity so they are fetched again on the next entry.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + mDataStorage.getPlanInfo().getId(),
                        "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mDataStorage.getPlanInfo().getId(),
                        null, 1);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mLiveRoomProvider.addTestButton(button);
    }

    /**
     * Subclasses supply the concrete pager; it may be called more than once, so the result is
     * stored only where the caller assigns it.
     */
    protected abstract GroupClassRTCPager createPager();
}
