/*
 * Shows and hides the role-play page during playback in response to event "114" messages, each
 * carrying a time window, an interaction id and properties. The playback position decides the
 * action. Inside the window, an idle driver opens the page through a lazily built RolePlayDrive.
 * Outside the window, or when a different id arrives, the page closes. isInQuestion, rolePlayDrive
 * and interactionId track what is on screen, and they are reset by closeRolePlay or by the page's
 * own ViewListener close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色扮演回放
 */
public class RolePlayBackDrive extends BaseLivePluginDriver {

    /**
     * Id of the interaction now shown. It is cleared on every close, so a later message with the
     * same id can reopen it.
     */
    private String interactionId;
    RolePlayDrive rolePlayDrive;
    /**
     * True from acceptOpenPager until a close. closeRolePlay acts only while this is set.
     */
    private boolean isInQuestion = false;
    private Bundle bundle;

    private UserInfoProxy mUserInfoProxy;

    private PlanInfoProxy mPlanInfoProxy;

    private CourseInfoProxy mCourseInfoProxy;

    private EnterConfigProxy mEnterConfigProxy;

    private RoomData mRoomData;

    protected DLLogger dlLogger;


    public RolePlayBackDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        this.bundle = bundle;
        mUserInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = mLiveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        dlLogger = mLiveRoomProvider.getDLLogger();
    }

    @Override
    public void onDestroy() {
        rolePlayDrive = null;
        interactionId = null;
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        closeRolePlay();
    }

    /**
     * Does nothing unless a driver exists and a page is showing, so a second call after a close
     * does nothing.
     */
    private void closeRolePlay() {
        if (rolePlayDrive != null && isInQuestion) {
            interactionId = null;
            rolePlayDrive.closeCurPage();
            isInQuestion = false;
            rolePlayDrive = null;
            setVolume(100, 100);
            // Uses interactId, which unlike interactionId is not cleared here, so the end record
            // still names the closed interaction.
            RoleplayAssessLog.end(dlLogger, interactId);

        }
    }

    private void setVolume(float left, float right) {
    }

    /**
     * Holds the last opened interaction id for logging. Closes do not reset it.
     */
    private String interactId;
    @Override
    public void onMessage(String event, String message) {
        switch (event) {
            case "114":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    long beginTime = jsonObject.optLong("beginTime");
                    long endTime = jsonObject.optLong("endTime");
                    String interactionId = jsonObject.optString("interactionId");
                    // getJSONObject throws when properties is missing, so such a message is
                    // dropped by the catch below.
                    JSONObject properties = jsonObject.getJSONObject("properties");
                    // Playback time in milliseconds is compared in whole seconds. With beginTime
                    // 100 and endTime 160, 130500 ms gives 130 and shows the page, while 160000 ms
                    // gives 160 and closes it.
                    long currentTimeSecond = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    if (currentTimeSecond >= beginTime && currentTimeSecond < endTime) {//展示
                        if (!isInQuestion) {
                            this.interactionId = interactionId;
                            interactId = interactionId;
                            // An existing driver is reused. Otherwise one is built with a listener
                            // that resets the state when the page closes itself.
                            if (rolePlayDrive == null) {
                                rolePlayDrive = new RolePlayDrive(mLiveRoomProvider, bundle, new ViewListener() {
                                    @Override
                                    public void close() {
                                        setVolume(100, 100);
                                        RolePlayBackDrive.this.interactionId = null;
                                        isInQuestion = false;
                                        rolePlayDrive = null;
                                    }
                                });
                            }
                            setVolume(0, 0);
                            isInQuestion = true;
                            rolePlayDrive.acceptOpenPager(properties, "", true, RolePlayBackDrive.this);


                        } else {
                            // The same interaction repeated inside its window is ignored. A
                            // different one closes the current page, and the new one opens only on
                            // a later in-range message.
                            if (TextUtils.equals(interactionId, this.interactionId)) {
                                return;
                            }
                            closeRolePlay();

                        }
                    } else if (currentTimeSecond < beginTime || currentTimeSecond >= endTime) {//关闭
                        closeRolePlay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /** 关闭弹框 */
    public interface ViewListener {
        void close();
    }
}
