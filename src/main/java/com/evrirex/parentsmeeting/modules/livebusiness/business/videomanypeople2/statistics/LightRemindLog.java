/*
 * Logs the lifecycle of the light-on, camera, microphone and reminder dialogs, plus a separate set
 * of camera-permission screen events. The 100 to 105 events go to qzb_lightremind as "interact"
 * records. Each of these carries the interaction id, often a type code, and the shared context
 * written by putExtras: plan, teacher, student, video mode and derived stage state. The 199.x
 * events go to qzb_basis_camera and carry only a status flag. All state is the three final
 * references from the constructor, so one instance serves a room for its lifetime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 灯开白名单提醒框相关日志
 *
 */
public class LightRemindLog {

    /**
     * 事件 id
     */
    private static final String EVENT_ID = "qzb_lightremind";
    /**
     * Only the five 199.x methods send to this event id, and none of them call putExtras.
     */
    private static final String EVENT_VIDEO_ID = "qzb_basis_camera";
    /**
     * Every public method returns early when this sink is null, which turns logging into a no-op.
     */
    private final LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Read only inside putExtras and with no null check, so it must be non-null whenever a 100 to
     * 105 event is logged.
     */
    private final LiveGetInfo mGetInfo;
    /**
     * Supplies video mode and link or stage state at log time, so stuState describes the moment of
     * the event and not the moment of construction.
     */
    private final VideoManyPeopleStateController mStateController;

    public LightRemindLog(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo,
                          VideoManyPeopleStateController stateController) {
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mGetInfo = getInfo;
        this.mStateController = stateController;
    }

    /**
     * 请求权限提示框
     *
     * @param interactionId
     */
    public void onShowPermissionDlg(String interactionId) {
        // This guard covers only the sink; a null getInfo or state controller still fails later,
        // inside putExtras.
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Snos follow a pattern of x.1 for showing a dialog, x.1.1 for the accept or confirm click
        // and x.1.2 for the deny click.
        umsHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 请求权限:去开启点击
     *
     * @param interactionId
     */
    public void onClickPermissionDlgOpen(String interactionId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.1.1" pairs with the 100.1 show event for the "go enable" click.
        umsHashMap.addSno("100.1.1").addStable("1").addInteractionId(interactionId);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 请求权限:拒绝点击
     *
     * @param interactionId
     */
    public void onClickPermissionDlgDeny(String interactionId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.1.2" pairs with 100.1 for the deny click.
        umsHashMap.addSno("100.1.2").addStable("1").addInteractionId(interactionId);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 摄像头权限申请弹框
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onShowCameraDlg(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Camera dialogs use the 102.1 family, while microphone dialogs use 101.1, so sno order
        // differs from method order.
        umsHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
        // The int type is concatenated to a string without a range check, so 2 becomes "2" and an
        // out-of-range value is sent as is.
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }


    /**
     * 摄像头权限开启，点击上麦
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onClickCameraDlgOpen(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102.1.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 摄像头权限禁灯，放弃上麦
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onClickCameraDlgDeny(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102.1.2").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 上麦权限申请弹框
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onShowMicDlg(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // The microphone dialog family uses the same 1, 2, 3 type codes as the camera family.
        umsHashMap.addSno("101.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 上麦权限:开灯点击
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onClickMicDlgOpen(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("101.1.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 上麦权限:禁灯点击，放弃上麦
     *
     * @param interactionId
     * @param type          1 第一次点击邀请上麦，2 第一次自动邀请上麦 3 下麦后，申请上麦
     */
    public void onClickMicDlgDeny(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("101.1.2").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 聚焦提醒：显示
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onShowFocusRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Reminder families use 103 for focus, 104 for environment and 105 for image quality; for
        // these, type 0 or 1 is the on-stage flag from the Javadoc.
        umsHashMap.addSno("103.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 聚焦提醒:好的我知道了点击
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onConformFocusRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("103.1.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 灯开环境提示：显示
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onShowSituationRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "104.1" marks the environment reminder being shown.
        umsHashMap.addSno("104.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 灯开环境提示:好的我知道了点击
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onConformSituationRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("104.1.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 画质提醒:显示
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onShowImageRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "105.1" marks the image-quality reminder being shown, with confirm at 105.1.1.
        umsHashMap.addSno("105.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    /**
     * 画质提醒:好的，我知道了点击
     *
     * @param interactionId
     * @param type          0 未上麦，1 以上麦
     */
    public void onConformImageRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("105.1.1").addStable("1").addInteractionId(interactionId);
        umsHashMap.put("type", "" + type);
        putExtras(umsHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    private void putExtras(StableLogHashMap umsHashMap) {
        // The plan, teacher and student ids come from getInfo, unlike CoreTargetLog, which reads
        // the student id from Util.
        umsHashMap.put("planId", mGetInfo.getId());
        umsHashMap.put("teaId", mGetInfo.getTeacherId());
        umsHashMap.put("stuId", mGetInfo.getStuId());
        // Video mode is concatenated to text, so for example 1 becomes "1".
        umsHashMap.put("videoMode", "" + mStateController.getVideoMode());
        // 新增用户状态
        // 和线上互动区状态保持一致
        // 1:普通直播间状态
        // 2. 连麦
        // 3. 台上主讲
        int linkedState = mStateController.isMyStateLinked() ? 2 : 1;
        // Being on stage takes priority over the link flag: on stage and linked gives 3, linked
        // only gives 2, and neither gives 1.
        int stuState = mStateController.isMeOnStageState() ? 3 : linkedState;
        umsHashMap.put("stuState", String.valueOf(stuState));
    }

    /**
     * 打开摄像头权限异常日志
     *
     * @param isAuthorization true 为授权，false 为非授权
     */
    public void onWarningOpenCamera(boolean isAuthorization) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        // This event is typed "show" rather than "interact" and carries no interaction id or
        // putExtras context.
        StableLogHashMap umsHashMap = new StableLogHashMap("show");
        umsHashMap.addSno("199.1").addStable("1");
        // The boolean is sent as "on" or "off" under camallow_status.
        umsHashMap.put("camallow_status", isAuthorization ? "on" : "off");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, umsHashMap);
    }

    /**
     * 点击“确定开启” 按钮
     */
    public void onClickOpenCamera(boolean isSuccess) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("199.2").addStable("1");
        // The 199.2, 199.4 and 199.5 clicks all use the same videostatus key with "success" or
        // "fail".
        umsHashMap.put("videostatus", isSuccess ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, umsHashMap);
    }

    /**
     * 显示打开摄像头权限 UI
     */
    public void onOpenCameraShowUI() {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("show");
        // Only sno and stable are written, so this event has no status field.
        umsHashMap.addSno("199.3").addStable("1");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, umsHashMap);
    }

    /**
     * 点击“进入直播间”按钮
     */
    public void onClickEnterLive(boolean hasPermission) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("199.4").addStable("1");
        // True sends "success" and false sends "fail".
        umsHashMap.put("videostatus", hasPermission ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, umsHashMap);
    }

    /**
     * 点击“返回上一页”按钮
     */
    public void onClickGoBack(boolean hasPermission) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("199.5").addStable("1");
        // Same mapping as 199.4, distinguished only by sno "199.5".
        umsHashMap.put("videostatus", hasPermission ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, umsHashMap);
    }


}
