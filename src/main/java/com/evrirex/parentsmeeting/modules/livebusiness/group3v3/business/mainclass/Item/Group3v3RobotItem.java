/*
 * Renders a robot member's tile: the layout and base views come from the superclass, but remote
 * rendering only logs, and the report, offline and enable/disable callbacks do nothing, so no RTC
 * media is attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 3v3直播 机器人窗口
 *
 */
public class Group3v3RobotItem extends BaseGroup3v3PeopleItem {
    static final String robotUrl = "https://img.example/files/image/gif/livevideo_group_class_robot_default.gif";

    private int totalEnergy;


    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video_robot;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
    }

    @Override
    public void bindListener() {
        super.bindListener();
    }
    private boolean noMic = false;
    public Group3v3RobotItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid, isEnglish);
        // Energy is read once at construction; getEnergy gives 0 when the entity has no student,
        // and later changes to the entity do not update this value.
        totalEnergy = entity.getEnergy();
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {
        super.updateViews(entity, position, objTag);
    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceV) {
        // super is not called, so no remote surface is set up for the robot.
        logger.d("doRenderRemoteUi MyItemView@" + hashCode());
    }

    @Override
    public void onReport() {

    }

    @Override
    public void didOfflineOfUid(String uid, final boolean mute) {

    }

    @Override
    public void onOtherDis(final int dis, final boolean enable, final int mState) {

    }

    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
    }
}
