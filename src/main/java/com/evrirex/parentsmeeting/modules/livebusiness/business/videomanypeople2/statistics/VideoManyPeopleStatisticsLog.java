/*
 * Static helpers that send the 15_16 group of buried-point events for the multi-person video
 * feature through XrsBury. The low-level show_/click_ methods each resolve their event key from a
 * string resource via the application context and pass their arguments positionally. The
 * higher-level methods fetch the live id from the VideoManyPeopleManger singleton, read the
 * student's permission and stage state from a VideoManyPeopleStateController when one is needed,
 * and turn booleans or ints into the string codes the low-level methods expect. Argument order in
 * each XrsBury call is part of the event format.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import android.content.Context;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 15_16
 */

public class VideoManyPeopleStatisticsLog {

    //15_16_001 展示-（视频组合）用户是否上台
    public static void show_15_16_001(String on_stage_status, String live_id) {
        // Unlike most methods here, this one passes live_id before the status value, so callers'
        // argument order does not match the order sent.
        XrsBury.showBury(getString(R.string.show_15_16_001), live_id, on_stage_status);
    }

    /**
     * The event is sent only when isFirstPermission is true and the manager reports that the
     * first-permission state is not set, so the guide case is skipped.
     */
    public static void showNoPermissionDialogUI(boolean isFirstPermission, String liveId) {
        //15_16_004 展示-（视频组合）权限提示，小能量引导时不发送
        if (isFirstPermission && !VideoManyPeopleManger.getInstance().isFirstPermissionState(getContext())) {
            VideoManyPeopleStatisticsLog.show_15_16_004(liveId);
        }
    }

    public static void onMyStageChangeStatus(String stageState) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        //15_16_001 展示-（视频组合）用户是否上台
        VideoManyPeopleStatisticsLog.show_15_16_001(stageState, liveId);
    }

    /**
     * Nothing is logged when no VideoManyPeopleStateController can be found for the context,
     * unlike clickVoiceState, which logs regardless.
     */
    public static void clickVideoState(Context context, boolean isToState) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        boolean onStage = false;
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (stateController != null) {
            boolean permission = stateController.getMyPermission();
            boolean myStateInRoom = stateController.isMyStateInRoom();
            boolean myStateLinked = stateController.isMyStateLinked();
            if (permission) {//有权限
                // onStage becomes true only when all three hold: permission, being in the room or
                // linked, and isToState. Example: permission true, linked true, isToState false
                // gives "2".
                if (myStateInRoom || myStateLinked) {//已上台
                    if (isToState) {//请求成功
                        onStage = true;
                    }
                }
            }

            //摄像头点击日志
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            // The same "1"/"2" code goes to both the sno camera-click log and the 15_16_002 event,
            // so the two stay consistent.
            LightLiveSnoLog.snoClickCamera(liveAndBackDebug, onStage ? "1" : "2", "1");

            //15_16_002 点击-（视频组合）用户是否打开摄像头
            click_15_16_002(onStage ? "1" : "2", liveId);
        }
    }

    public static void clickVoiceState(Context mContext, boolean isOpenVoiceSuccess) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (stateController != null) {
            boolean myStateInRoom = stateController.isMyStateInRoom();
            boolean allMuteState = stateController.isAllMuteState();
            boolean myStateLinked = stateController.isMyStateLinked();
            boolean isPermission = stateController.getMyPermission();
        }
        //15_16_003 点击-（视频组合）用户是否打开麦克风
        click_15_16_003(isOpenVoiceSuccess ? "1" : "2", liveId);
    }

    public static void enterLiveRoomPermission(boolean gimalSyncVoiceState, boolean gimalSyncVideoState) {
        //15_16_005 展示-（视频组合）连麦权限
        String maikeState;
        String cameraState;
        // Each permission maps to "1" when granted and "3" when not; this method never produces
        // "2".
        if (gimalSyncVoiceState) {
            maikeState = "1";
        } else {
            maikeState = "3";
        }
        if (gimalSyncVideoState) {
            cameraState = "1";
        } else {
            cameraState = "3";
        }
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();

        show_15_16_005(maikeState, cameraState, liveId);
    }

    public static void setMyOnLineState(int state) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        //15_16_006 展示-（视频组合）用户是否开麦
        show_15_16_006(String.valueOf(state), liveId);
    }

    public static void switchClassMode(int videoMode) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();

        //15_16_007 展示-（视频组合）课堂视频模式
        show_15_16_007(String.valueOf(videoMode), liveId);
    }

    public static void setUserVideoState(int connectState, long userCurrentId) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();

        //15_16_008 展示-（视频组合）视频连接状态
        show_15_16_008(String.valueOf(connectState), String.valueOf(userCurrentId), liveId);
    }

    public static void clickListForMyNoPermissionView() {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        //15_16_009 点击--（上麦场景）未上麦右侧人像
        click_15_16_009(liveId);
    }


    //15_16_002 点击-（视频组合）用户是否打开摄像头
    public static void click_15_16_002(String video_status, String live_id) {
        XrsBury.clickBury(getString(R.string.click_15_16_002), video_status, live_id);
    }

    //15_16_003 点击-（视频组合）用户是否打开麦克风
    public static void click_15_16_003(String multimedia_status, String live_id) {
        XrsBury.clickBury(getString(R.string.click_15_16_003), multimedia_status, live_id);
    }


    //15_16_004 展示-（视频组合）权限提示
    public static void show_15_16_004(String live_id) {
        XrsBury.showBury(getString(R.string.show_15_16_004), live_id);
    }

    //15_16_005 展示-（视频组合）连麦权限
    public static void show_15_16_005(String micallow, String camallow, String live_id) {
        XrsBury.showBury(getString(R.string.show_15_16_005), micallow, camallow, live_id);
    }

    //15_16_006 展示-（视频组合）用户是否开麦
    public static void show_15_16_006(String on_mic_status, String live_id) {
        XrsBury.showBury(getString(R.string.show_15_16_006), on_mic_status, live_id);
    }

    //15_16_007 展示-（视频组合）课堂视频模式
    public static void show_15_16_007(String modeswitch, String live_id) {
        XrsBury.showBury(getString(R.string.show_15_16_007), modeswitch, live_id);
    }

    //15_16_008 展示-（视频组合）视频连接状态
    public static void show_15_16_008(String videoconnect, String stu_id, String live_id) {
        XrsBury.showBury(getString(R.string.show_15_16_008), videoconnect, stu_id, live_id);
    }

    //15_16_009 点击--（上麦场景）未上麦右侧人像
    public static void click_15_16_009(String live_id) {
        XrsBury.clickBury(getString(R.string.click_15_16_009), live_id);
    }

    //15_16_010展示-（上麦场景）我要上麦
    public static void show_15_16_010(String liveid) {
        XrsBury.showBury(getString(R.string.show_15_16_010), liveid);
    }

    //15_16_011展示-（上麦场景）自动上麦（观摩）
    public static void show_15_16_011(String liveid) {
        XrsBury.showBury(getString(R.string.show_15_16_011), liveid);
    }


    //15_16_012展示-用户没有摄像头或者摄像头被占用
    public static void show_15_16_012(String liveid) {
        XrsBury.showBury(getString(R.string.show_15_16_012), liveid);
    }

    //15_16_013 点击-（视频组合）（大班课小班化场景）用户主动加入
    public static void show_15_16_013(String liveid) {
        XrsBury.showBury(getString(R.string.show_15_16_013), liveid);
    }


    //15_16_014 点击-（视频组合）用户主动离开
    public static void click_15_16_014(String live_id) {
        XrsBury.clickBury(getString(R.string.click_15_16_014), live_id);
    }


    //15_16_015 展示-小班化用户是否到达论坛上限
    public static void show_15_16_015(String liveid, int answer_status) {
        // The int answer_status is turned into a string before it is sent, as in 15_16_019 and
        // 15_16_021.
        XrsBury.showBury(getString(R.string.show_15_16_015), liveid, String.valueOf(answer_status));
    }


    //15_16_019 展示-本节课我与老师的视频连接状态
    public static void show_15_16_019(String liveId, int statusId) {
        XrsBury.showBury(getString(R.string.show_15_16_019), liveId, String.valueOf(statusId));
    }


    //15_16_020 点击-分组联动统计
    public static void click_15_16_020(String live_id, int platform) {
        // Here, and in click_15_16_022, platform is passed as an int rather than being turned into
        // a string.
        XrsBury.clickBury(getString(R.string.click_15_16_020), live_id, platform);
    }

    //15_16_021 展示-（视频直播）再次增加麦的状态打印
    public static void show_15_16_021(String liveId, int statusId) {
        XrsBury.showBury(getString(R.string.show_15_16_021), liveId, String.valueOf(statusId));
    }


    //15_16_022 点击-分组联动统计
    public static void click_15_16_022(String live_id, int platform) {
        XrsBury.clickBury(getString(R.string.click_15_16_022), live_id, platform);
    }

    /**
     * Resolves the event key from resources on the application context, so it works without an
     * Activity but needs ContextManager's application to be set before any event is sent.
     */
    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static Context getContext() {
        return ContextManager.getApplication();
    }
}
