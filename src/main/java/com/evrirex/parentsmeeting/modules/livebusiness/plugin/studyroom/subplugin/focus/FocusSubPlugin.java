/*
 * Shows a teacher avatar header in the study room's video mode only while the teacher is absent
 * from the RTC channel. The constructor builds the header, reads the teacher's current join
 * status, and places the header in the teacher_header region. RTC leave and join callbacks for the
 * teacher's uid then update mTeacherOnline and the header's visibility. teacher_state messages
 * reapply visibility from the mutedVideo flag combined with that online flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus;

import android.text.TextUtils;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONObject;

/**
 * 学习中心 - 专注模式 老师头像
 */
public class FocusSubPlugin extends AbsSubPlugin {
    /**
     * Set by the RTC callbacks below and from the join status read in the constructor. It starts
     * false.
     */
    private boolean mTeacherOnline;

    private final FocusHeaderView mHeaderView;
    /**
     * Parsed from the RTC config's teacher video uid and compared with the uid in both RTC
     * callbacks.
     */
    private final long mTeacherId;

    public FocusSubPlugin(StudyRoomDriver driver) {
        super(driver);

        mHeaderView = new FocusHeaderView(getContext());
        mHeaderView.loadAvatar(mDataStorage.getTeacherInfo().getAvatar());
        mHeaderView.showOrHideView(true);

        mTeacherId = Util.safeParseLong(mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid());
        // 如果当前老师正在上课，什么都不显示，否则显示老师头像
        UserRTCStatus userStatus = liveRoomProvider.getRtcBridge().getUserStatus("study_room", mTeacherId, UserRTCStatus.class);
        // With no status found, the header stays shown and mTeacherOnline stays false until a join
        // callback arrives.
        if (userStatus != null) {
            mTeacherOnline = userStatus.isJoined();
            mHeaderView.showOrHideView(!userStatus.isJoined());
        }

        liveRoomProvider.addView(driver, mHeaderView, "video_mode", new LiveViewRegion("teacher_header"));

        // Callbacks for any uid other than mTeacherId change nothing.
        driver.registerRtcEventListener(new RtcEventListenerAdapter() {
            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                if (uid == mTeacherId) {
                    mTeacherOnline = false;
                    mHeaderView.showOrHideView(true);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);
                if (uid == mTeacherId) {
                    mTeacherOnline = true;
                    mHeaderView.showOrHideView(false);
                }
            }
        });
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"teacher_state"};
    }

    @Override
    public void onMessage(String ircTypeKey, JSONObject content) {
        super.onMessage(ircTypeKey, content);

        if (TextUtils.equals(ircTypeKey, "teacher_state")) {
            boolean hasVideo = content.optBoolean("mutedVideo");
            // mutedVideo true while the teacher is joined shows the header; any message received
            // while the teacher is offline hides it.
            mHeaderView.showOrHideView(hasVideo && mTeacherOnline);
        }
    }

}
