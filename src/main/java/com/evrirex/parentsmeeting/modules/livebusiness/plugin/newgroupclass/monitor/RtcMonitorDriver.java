/*
 * Turns live-room messages into RTC supervision state for the current student. onMessage reads the
 * tutor group stream and the teacher and server live-room lists. For each role,
 * handleMonitorChange checks whether this student's id is listed, updates the shared role map, and
 * pushes the result to the RTC bridge and to RTCMonitorListenerManager. The tutor stream also
 * carries the group members whose audio and video must be switched off, and that list is applied
 * on the main thread. Both feature flags are read once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcMonitorDriver extends BaseLivePluginDriver {

    private boolean enableSupervision;
    private boolean watchStudentVideos;

    /**
     * Roles whose latest message listed this student. The student keeps monitor permission while
     * any role remains here.
     */
    private final Map<MonitorRole, Boolean> monitorArray = new HashMap<>();

    private OnMonitorListener listener;
    private IRtcBridgeProvider rtcBridgeProvider;
    private String myStuId;
    /**
     * Nonce of the last disabled list that was applied, kept so that a repeated group-stream
     * message is not applied twice.
     */
    String nonce = "";
    private Context mContext;
    private DataStorage dataStorage;

    public RtcMonitorDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        dataStorage = mLiveRoomProvider.getDataStorage();
        myStuId = dataStorage.getUserInfo().getId();
        initProperty();
        rtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * classfollow_groupStream: stuids 为被监管的学生，disabled 为小组未回来的人，nonce 用于去重
     */
    @Override
    public void onMessage(String event, String message) {
        JSONObject body;
        // A message that is not valid JSON is dropped without any effect.
        try {
            body = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        //班级助教
        if (enableSupervision && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (body.has("classfollow_groupStream")) {
                JSONObject content = body.optJSONObject("classfollow_groupStream");
                JSONArray tutorStuIDs = content.optJSONArray("stuids");
                // The tutor role is updated on every group-stream message; only the disabled-list
                // step below is deduplicated by nonce.
                handleMonitorChange(MonitorRole.TUTOR, tutorStuIDs, myStuId);

                JSONArray disabledList = content.optJSONArray("disabled");
                String nonce1 = content.optString("nonce");
                // An empty nonce always passes, so messages without one are applied every time. A
                // repeated nonce, such as "n1" twice in a row, is skipped.
                if (TextUtils.isEmpty(nonce1) || !nonce1.equals(nonce)) {
                    nonce = nonce1;
                    AppMainHandler.post(() -> onTutorMonitor(disabledList));
                }
            }
        }
        if (watchStudentVideos && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            JSONArray teacherIds = null;
            if (body.has("teacher_liveroom")) {
                JSONObject content = body.optJSONObject("teacher_liveroom");
                JSONArray pub = content.optJSONArray("stuids");
                // When pub is false the list becomes null, which containsSelf treats as not
                // listed, so the teacher role is withdrawn.
                teacherIds = !content.optBoolean("pub") ? null : pub;
                handleMonitorChange(MonitorRole.TEACHER, teacherIds, myStuId);
            }
            JSONArray serverIds = null;
            if (body.has("server_liveroom")) {
                JSONObject content = body.optJSONObject("server_liveroom");
                JSONArray pub = content.optJSONArray("stuids");
                // Same rule for the server role as for the teacher role, with the condition
                // written the other way round.
                serverIds = content.optBoolean("pub") ? pub : null;
                handleMonitorChange(MonitorRole.SERVICE, serverIds, myStuId);
            }
        }
    }

    /**
     * Both branches call setMonitor; only the value from checkMonitorState differs. So every
     * message reaches the bridge, even when the overall permission is unchanged.
     */
    public void handleMonitorChange(MonitorRole currentRole, JSONArray currentStuIDs, String myStuID) {
        if (containsSelf(currentStuIDs, myStuID)) {
            setMonitor(currentRole, checkMonitorState(currentRole, true), myStuID);
        } else {
            setMonitor(currentRole, checkMonitorState(currentRole, false), myStuID);
        }
    }

    private boolean containsSelf(JSONArray currentStuIDs, String myStuID) {
        if (currentStuIDs != null) {
            for (int i = 0; i < currentStuIDs.length(); i++) {
                // Elements are converted to strings before the comparison, so a numeric 1001 in
                // the array matches myStuID "1001".
                String key = String.valueOf(currentStuIDs.opt(i));
                if (TextUtils.equals(key, myStuID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the combined permission across all roles, not just the given role. Example: TUTOR
     * listed gives true. TEACHER then not listed removes TEACHER but leaves TUTOR, so still true.
     * TUTOR then not listed empties the map and gives false.
     */
    private boolean checkMonitorState(MonitorRole currentRole, boolean currentMonitor) {
        if (currentMonitor) {
            monitorArray.put(currentRole, true);
            return true;
        } else {
            if (monitorArray.size() == 0) {
                return false;
            } else {
                //只要监管存在，听课权限始终为true
                monitorArray.remove(currentRole);
                return monitorArray.size() != 0;
            }
        }
    }

    /**
     * 设置监管权限
     */
    private void setMonitor(MonitorRole role, boolean permission, String stuId) {
        rtcBridgeProvider.setMonitor(role, permission, stuId);
        // Listeners hear only about this driver's own student. handleMonitorChange always passes
        // myStuId, so from there they are skipped only when myStuId is null.
        if (myStuId != null && myStuId.equals(stuId)) {
            RTCMonitorListenerManager.onMonitorChangeWithRole(permission, role);
        }
    }

    public void setListener(OnMonitorListener listener) {
        this.listener = listener;
    }

    public interface OnMonitorListener {
        void onMonitorChange(boolean isMonitor);
    }

    /**
     * Only the exact string "1" enables a flag; a missing property leaves it false.
     * enableSupervision comes from this plugin's own init module, and watchStudentVideos from
     * module 218.
     */
    public void initProperty() {
        String groupClassEnableSupervisionProperty = ParserInitModuleUtils
                .getInitModuleString(mInitModuleJsonStr, "enableSupervision");
        enableSupervision = groupClassEnableSupervisionProperty != null && groupClassEnableSupervisionProperty.equals("1");
        //老师直播班
        String watchStudentVideosProperty = ParserInitModuleUtils
                .getInitModuleString(mLiveRoomProvider.getModule(String.valueOf(218)), "watchStudentVideos");
        watchStudentVideos = watchStudentVideosProperty != null && watchStudentVideosProperty.equals("1");
    }

    /**
     * Posted to the main thread. Does nothing until the group-class share data exists.
     */
    private void onTutorMonitor(JSONArray disableList) {
        if (dataStorage != null) {
            if (dataStorage.getGroupClassShareData() != null) {
                disableUserByTeacher(dataStorage.getGroupClassShareData().getGroupInfo(), disableList);
            }
        }
    }

    /**
     * Each group member except this student is disabled when listed and re-enabled otherwise, so
     * the list acts as a full snapshot rather than a delta. An element that cannot be read as an
     * int is logged and skipped. If myStuId does not parse, it is compared as -1.
     */
    public void disableUserByTeacher(GroupHonorGroups3v3 honorGroup, JSONArray disableList) {
        if (honorGroup == null || disableList == null || rtcBridgeProvider == null) {
            return;
        }
        for (long currentStuId : honorGroup.getAllIds()) {
            if (currentStuId != XesConvertUtils.tryParseInt(myStuId, -1)) {
                boolean disable = false;
                for (int i = 0; i < disableList.length(); i++) {
                    try {
                        Integer id = disableList.getInt(i);
                        if (currentStuId == id) {
                            disable = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rtcBridgeProvider.disableUserVideo(MonitorRole.TUTOR, currentStuId, disable);
                rtcBridgeProvider.disableUserAudio(MonitorRole.TUTOR, currentStuId, disable);
            }
        }
        // The frame is refreshed once, after all members have been updated.
        GroupClassActionBridge.updateFrame(this.getClass());
    }
}
