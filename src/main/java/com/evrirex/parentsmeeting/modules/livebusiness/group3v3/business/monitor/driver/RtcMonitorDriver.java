/*
 * Turns live-class topic snapshots and notices into monitor-role changes for the RTC layer.
 * onLiveInited must run first, because it reads the room properties that set the enableSupervision
 * and watchStudentVideos flags; while both flags are false, onTopic and onNotice do nothing. Tutor
 * monitoring comes from the classfollow_groupStream topic field or notice 145, and teacher and
 * service monitoring come from teacher_liveroom and server_liveroom or notices 165 and 174. Each
 * of these goes to RTCControler.handleMonitorChange with this student's id. Tutor updates also
 * carry a disabled list, which is posted to the main thread and passed to the speech, audio and
 * main-class actions, with repeats filtered by a nonce shared by both paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.driver;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtcMonitorDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    private boolean enableSupervision;
    private boolean watchStudentVideos;
    private String myStuId;

    public RtcMonitorDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    public RtcMonitorDriver(Activity context, String liveId, int liveType) {
        super(context, liveId, liveType);
    }

    public RtcMonitorDriver(LiveEnvironment mLiveEnvironment, LiveBll2 mLiveBll) {
        super(mLiveEnvironment, mLiveBll);
    }

    public RtcMonitorDriver(LiveEnvironment mLiveEnvironment, String liveId, int liveType) {
        super(mLiveEnvironment, liveId, liveType);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        myStuId = getInfo.getStuId();
        String supervisionString = mGetInfo.getProperties(245, "enableSupervision");
        // The flag is true only for the exact string "1"; a null or any other value leaves tutor
        // supervision off.
        enableSupervision = supervisionString != null && supervisionString.equals("1");
        // Property group 101 is read for 3v3 patterns and 218 for all others; as above, only "1"
        // turns teacher and service watching on.
        int prop = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        String propertiesValue = mGetInfo.getProperties(prop,
                "watchStudentVideos");
        watchStudentVideos = (propertiesValue != null && propertiesValue.equals("1"));
    }

    /**
     * Holds the last nonce that triggered onTutorMonitor. It is shared by onTopic and onNotice, so
     * the same tutor update arriving by both routes is handed on once. It starts empty.
     */
    String nonce = "";

    @Override
    public void onTopic(final LiveTopic liveTopic, JSONObject dataObj, boolean modeChange) {
        if (enableSupervision) {
            if (mGetInfo != null) {
                if ("in-class".equals(mGetInfo.getMode())) {
                    if (dataObj != null && dataObj.has("classfollow_groupStream")) {
                        JSONObject groupStream = dataObj.optJSONObject("classfollow_groupStream");
                        JSONArray monitors = groupStream.optJSONArray("stuids");
                        RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.TUTOR, monitors, myStuId);
                        final JSONArray disabled = groupStream.optJSONArray("disabled");
                        final String newNonce = groupStream.optString("nonce");
                        // Example: nonce "n1" dispatches and is stored, a later "n1" is skipped,
                        // and "n2" dispatches again. A missing nonce gives "" from optString,
                        // which always dispatches and resets the stored nonce to empty.
                        if (XesStringUtils.isEmpty(newNonce) || !newNonce.equals(nonce)) {
                            nonce = newNonce;
                            // The hand-off runs on the main thread through AppMainHandler, not on
                            // the thread that delivered the topic.
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onTutorMonitor(disabled);
                                }
                            });
                        }
                    }
                }
            }
        }
        if (watchStudentVideos) {
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                if (dataObj != null && dataObj.has("teacher_liveroom")) {
                    JSONObject teacher = dataObj.optJSONObject("teacher_liveroom");
                    JSONArray monitors = teacher.optJSONArray("stuids");
                    // When pub is false or absent, optBoolean gives false and null is passed in
                    // place of the id list.
                    if (!teacher.optBoolean("pub")) {
                        monitors = null;
                    }
                    RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.TEACHER, monitors, myStuId);
                }
                if (dataObj != null && dataObj.has("server_liveroom")) {
                    JSONObject teacher = dataObj.optJSONObject("server_liveroom");
                    JSONArray monitors = teacher.optJSONArray("stuids");
                    if (!teacher.optBoolean("pub")) {
                        monitors = null;
                    }
                    RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.SERVICE, monitors, myStuId);
                }
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (enableSupervision) {
            if (type == 145) {
                // Only the monitor-list update is limited to in-class mode here; the disabled and
                // nonce handling below runs in any mode.
                if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                    JSONArray monitors = data.optJSONArray("stuids");
                    RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.TUTOR, monitors, myStuId);
                }
                final JSONArray disabled = data.optJSONArray("disabled");
                final String newNonce = data.optString("nonce");
                if (XesStringUtils.isEmpty(newNonce) || !newNonce.equals(nonce)) {
                    nonce = newNonce;
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTutorMonitor(disabled);
                        }
                    });
                }
            }
        }
        if (watchStudentVideos) {
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                JSONArray monitors = data.optJSONArray("stuids");
                // Type 145 also reaches this switch when watching is on, and it matches no case,
                // so it does nothing here.
                switch (type) {
                    case 165:
                        RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.TEACHER, monitors, myStuId);
                        break;
                    case 174:
                        RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.SERVICE, monitors, myStuId);
                        break;
                }
            }
        }
    }

    /**
     * Looks up each action for this context through ProxUtil; a null lookup is skipped, so the
     * disabled list reaches only the actions that are found.
     */
    private void  onTutorMonitor(JSONArray disabled) {
        GroupSpeechAction speechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        GroupAudioAction audioAction = ProxUtil.getProxUtil().get(mContext, GroupAudioAction.class);
        MainClassAction classAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (speechAction != null) {
            speechAction.onTutorMonitor(disabled);
        }
        if (audioAction != null) {
            audioAction.onTutorMonitor(disabled);
        }
        if (classAction != null) {
            classAction.onTutorMonitor(disabled);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Lists the notice types that onNotice handles: 145 for tutor, 165 for teacher and 174 for
        // service monitoring.
        return new int[]{
                145,
                165,
                174,
        };
    }

    /**
     * Returns true when context is null. Otherwise it returns true only when permission 201 is
     * held and the user's RTC video state for myUid is non-zero; every other case returns false.
     */
    public static boolean needTips(Context context, long myUid) {
        if (context == null) {
            return true;
        }
        boolean hasVideoPermission = XesPermission.checkPermissionHave(context, 201);
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(context, myUid);
        if (hasVideoPermission && userRTCStatus.getUserVideoState() != 0) {
            return true;
        }
        return false;
    }

}
