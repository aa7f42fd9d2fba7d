/*
 * Handles the teacher's light reminders for a study-room student: "27" notices ask for device
 * permissions, camera or microphone, and "29" notices remind the student about situation, focus or
 * picture. Each notice either goes to the Unity scene as a named event, when Unity is ready, or is
 * shown as a native dialog with a sound and a log entry. The student's answer goes back to the
 * teacher as a peer message. Unity answers come back through onEventEnd, which replies with the
 * interaction id stored from the latest notice. The plugin registers as a Unity listener when it
 * is built and unregisters in onDestroy; onEventEnd also reports idol reminders and the user guide
 * over HTTP.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.VideoManyPeopleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻提醒相关
 */
public class LightRemindSubPlugin extends AbsSubPlugin implements UnityAPIManager.UnityEventListener {
    /** 申请权限 */
    private static final int KIND_GRANT_PERMISSION = 1;
    /** 申请摄像头 */
    private static final int KIND_GRANT_CAMERA = 2;
    /** 申请麦克风 */
    private static final int KIND_GRANT_VOICE = 3;
    /** 提醒专注 */
    private static final int KIND_REMIND_FOCUS = 2;
    /** 提醒情况 */
    private static final int KIND_REMIND_SITUATION = 1;
    /** 反馈画面 */
    private static final int KIND_REMIND_IMAGE = 3;

    /**
     * Non-null from the moment a reminder dialog is built until it is confirmed or auto-dismissed.
     * While it is non-null, every new "29" notice is dropped.
     */
    private RemindDialog mRemindDialog;
    /**
     * The three confirm dialogs are cleared to null only in their own button listeners. While any
     * of them is non-null, "29" notices are dropped as well.
     */
    private ConfirmAlertDialog mPermissionDialog;
    private ConfirmAlertDialog mCameraDialog;
    private ConfirmAlertDialog mMicDialog;
    /**
     * Set from every "27" notice, even ones that show nothing, and from "29" notices that are not
     * dropped; all replies sent from onEventEnd carry this id.
     */
    private String mInteractionId;
    /**
     * Field initializers run after the AbsSubPlugin constructor, so this sees whatever value the
     * superclass has given liveRoomProvider by then.
     */
    private final LightRemindLog mLightRemindLog = new LightRemindLog(liveRoomProvider);
    /**
     * Plays the short cue sounds for the native dialogs. It is released in onDestroy.
     */
    private final SoundPoolHelper mSoundPoolHelper = new SoundPoolHelper(getContext(), 1, 0);
    /**
     * Becomes true only after a user-guide report succeeds. It is never reset, so the report is
     * sent at most once per successful round.
     */
    private boolean mHasReport;

    /**
     * The Unity registration made here is undone in onDestroy. Without that, a destroyed plugin
     * would go on getting scene callbacks.
     */
    public LightRemindSubPlugin(StudyRoomDriver driver) {
        super(driver);
        UnityAPIManager.getInstance().registerUnityEventListener(this);
    }

    @Override
    public String[] registerIRCType() {
        // onMessage handles only these two types. Each type has its own set of kind values, and a
        // value such as 2 means camera in "27" but focus in "29".
        return new String[]{
                // 申请权限
                "27",
                // 老师提醒
                "29"
        };
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        // The superclass sees every message before it is routed here.
        super.onMessage(type, data);
        if (TextUtils.equals(type, "27")) {
            onReceivePermissionNotice(data);
        } else if (TextUtils.equals(type, "29")) {
            onReceiveLightRemindNotice(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound pool is released before the Unity listener is removed. After this, no further
        // dialog sounds can play.
        mSoundPoolHelper.release();
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
    }

    /**
     * 收到权限申请
     */
    private void onReceivePermissionNotice(JSONObject data) {
        // A missing "kind" gives 0, which matches no branch below, so nothing is shown and nothing
        // is replied.
        int kind = data.optInt("kind");
        final String interactionId = data.optString("interactionid");
        mInteractionId = interactionId;
        // The state is read for every kind but used only by the camera and microphone branches, to
        // skip devices that are already on.
        StudentState state = StudentStateManager.get().getMyState();
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (kind == KIND_GRANT_PERMISSION) {
            // A second permission notice that arrives while the dialog is still up is ignored, and
            // no reply is sent for it.
            if (mPermissionDialog != null && mPermissionDialog.isDialogShow()) {
                return;
            }
            // 201: 摄像头, 202: 麦克风
            boolean camera = XesPermission.checkPermissionHave(context, 201);
            boolean audio = XesPermission.checkPermissionHave(context, 202);
            String title = null;
            // The title follows which permission is missing: both missing gives the combined text,
            // and a single missing one gives its own text. With both granted, the student hands up
            // and accepts at once, with no dialog.
            if (camera == false && audio == false) {
                title = context.getString(R.string.video_many_people_permission_camera_audio);
            }else if(audio == false){
                title = context.getString(R.string.video_many_people_permission_audio);
            }else if(camera == false){
                title =  context.getString(R.string.video_many_people_permission_camera);
            }else{
                // The hand-up message is sent before the accept reply, so the teacher gets both in
                // that order.
                sendHandUpMsg();
                sendGrantPermissionResponse(kind, 1, interactionId);
                return;
            }
            // Guards against an empty resource string, so a dialog with a blank title is not
            // shown.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            mPermissionDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 2);
            mPermissionDialog.initInfo(context.getResources().getString(R.string.video_many_people_permission_title, title),
                    context.getResources().getString(R.string.video_many_people_permission_msg));
            mPermissionDialog.setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                    .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_setting));
            mPermissionDialog.setCancelBtnListener(v -> {
                // A deny replies accept=0 with the id captured for this dialog, not with
                // mInteractionId, which a later notice may have changed.
                sendGrantPermissionResponse(kind, 0, interactionId);
                mLightRemindLog.onClickPermissionDlgDeny(interactionId);
                mPermissionDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mPermissionDialog.setVerifyBtnListener(v -> {
                // Accept=1 is sent as soon as the student chooses to go to settings, before the
                // system settings page opens and before any permission is actually granted.
                sendGrantPermissionResponse(kind, 1, interactionId);
                mLightRemindLog.onClickPermissionDlgOpen(interactionId);
                launchAppDetail();
                mPermissionDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mPermissionDialog.showDialog();
            // The cue plays only on the native path. Unity-path notices return earlier and play no
            // sound here.
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
            mLightRemindLog.onShowPermissionDlg(interactionId);
        } else if (kind == KIND_GRANT_CAMERA) {
            // When Unity is ready, the scene shows the camera request and later answers through
            // onEventEnd with action 1 or 2. Logs pass 2 on the Unity path and 1 on the native
            // path.
            if(UnityAPIManager.getInstance().isUnityReady()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "requestCameraRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestCameraRemind", jsonObject.toString());
                // The Unity path runs before the mute check, so the scene is asked even when the
                // camera is already on.
                mLightRemindLog.onShowCameraDlg(interactionId, 2);
                return;
            }
            // A duplicate camera request is ignored while the dialog is still showing.
            if (mCameraDialog != null && mCameraDialog.isDialogShow()) {
                return;
            }
            // If the camera is already on, the request ends with no dialog and no reply to the
            // teacher.
            if (state.isMuteCamera() == false) {
                return;
            }
            mCameraDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
            mCameraDialog.initInfo(context.getResources().getString(R.string.video_many_people_open_camera));
            mCameraDialog.setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                    .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_open));
            mCameraDialog.setCancelBtnListener(v -> {
                sendGrantPermissionResponse(kind, 0, interactionId);
                mLightRemindLog.onClickCameraDlgDeny(interactionId, 1);
                mCameraDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mCameraDialog.setVerifyBtnListener(v -> {
                // The video is enabled and then opened before accept=1 is sent, so the teacher's
                // view should already be starting when the reply arrives.
                StudyRoomBridge.enableControllerVideo(getClass(), true);
                StudyRoomBridge.openControllerVideo(getClass(), true);
                sendGrantPermissionResponse(kind, 1, interactionId);
                mLightRemindLog.onClickCameraDlgOpen(interactionId, 1);
                mCameraDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mCameraDialog.showDialog();
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
            mLightRemindLog.onShowCameraDlg(interactionId, 1);
        } else if (kind == KIND_GRANT_VOICE) {
            // Same flow as the camera branch, for the microphone. The Unity event is
            // "requestMicRemind" and the reply kind is KIND_GRANT_VOICE.
            if(UnityAPIManager.getInstance().isUnityReady()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "requestMicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestMicRemind", jsonObject.toString());
                mLightRemindLog.onShowMicDlg(interactionId, 2);
                return;
            }
            if (mMicDialog != null && mMicDialog.isDialogShow()) {
                return;
            }
            // If the microphone is already open, the request ends with no dialog and no reply to
            // the teacher.
            if (state.isMuteMic() == false) {
                return;
            }
            mMicDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
            mMicDialog.initInfo(context.getResources().getString(R.string.video_many_people_open_mic));
            mMicDialog.setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                    .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_open));
            mMicDialog.setCancelBtnListener(v -> {
                sendGrantPermissionResponse(kind, 0, interactionId);
                mLightRemindLog.onClickMicDlgDeny(interactionId, 1);
                mMicDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mMicDialog.setVerifyBtnListener(v -> {
                // Voice is enabled and then opened before accept=1 goes out, in the same order as
                // for the camera.
                StudyRoomBridge.enableControllerVoice(getClass(), true);
                StudyRoomBridge.openControllerVoice(getClass(), true);
                sendGrantPermissionResponse(kind, 1, interactionId);
                mLightRemindLog.onClickMicDlgOpen(interactionId, 1);
                mMicDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mMicDialog.showDialog();
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
            mLightRemindLog.onShowMicDlg(interactionId, 1);
        }
    }

    /**
     * 收到轻提醒
     */
    private void onReceiveLightRemindNotice(JSONObject data) {
        // This check runs before mInteractionId is overwritten, so a reminder dropped while any
        // dialog is open leaves the stored id unchanged.
        if (mRemindDialog != null || mPermissionDialog != null || mCameraDialog != null || mMicDialog != null) {
            return;
        }
        int kind = data.optInt("kind");
        final String interactionId = data.optString("interactionid");
        mInteractionId = interactionId;
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The teacher's name and the student's own name are put into each reminder message.
        String teacherName = mDataStorage.getTeacherInfo().getName();
        if (kind == KIND_REMIND_SITUATION) {
            // On the Unity path, the confirmation comes back as a "situationRemind" event in
            // onEventEnd, which always replies accept=1.
            if(UnityAPIManager.getInstance().isUnityReady()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "situationRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("situationRemind", jsonObject.toString());
                mLightRemindLog.onShowSituationRemind(interactionId, 2);
                return;
            }
            mRemindDialog = new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_girl,
                    context.getResources().getString(R.string.video_many_people_focus_situation_title),
                    context.getResources().getString(R.string.video_many_people_focus_situation_msg, teacherName, Util.getMyName()),
                    context.getResources().getString(R.string.video_many_people_i_know_btn),
                    v -> {
                        // Confirming replies accept=1, logs it, shows an encouragement toast and
                        // frees the slot for the next reminder.
                        sendLightRemindResponse(kind, 1, interactionId);
                        mLightRemindLog.onConformSituationRemind(interactionId, 1);
                        Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                        mRemindDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_sitting, 0.6f, false);
            mLightRemindLog.onShowSituationRemind(interactionId, 1);
            // The dialog closes itself after 5000 ms. For the situation reminder only, that
            // timeout replies accept=0.
            mRemindDialog.showDialogAutoDismiss(5000, () -> {
                sendLightRemindResponse(kind, 0, interactionId);
                mRemindDialog = null;
                return false;
            });
        } else if (kind == KIND_REMIND_FOCUS) {
            if(UnityAPIManager.getInstance().isUnityReady()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "focusRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("focusRemind", jsonObject.toString());
                mLightRemindLog.onShowFocusRemind(interactionId, 2);
                return;
            }
            // A drawable id of 0 is passed here, while the other two reminders pass an
            // illustration.
            mRemindDialog = new RemindDialog(context, mDriver, 0,
                    context.getResources().getString(R.string.video_many_people_focus_remind_title),
                    context.getResources().getString(R.string.video_many_people_focus_remind_msg, teacherName, Util.getMyName()),
                    context.getResources().getString(R.string.video_many_people_i_know_btn),
                    v -> {
                        sendLightRemindResponse(kind, 1, interactionId);
                        mLightRemindLog.onConformFocusRemind(interactionId, 1);
                        Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                        mRemindDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_concentration, 0.6f, false);
            mLightRemindLog.onShowFocusRemind(interactionId, 1);
            // A focus reminder that times out only clears the field and sends no reply, so the
            // teacher hears back only if the student taps the button.
            mRemindDialog.showDialogAutoDismiss(5000, () -> {
                mRemindDialog = null;
                return false;
            });
        } else if (kind == KIND_REMIND_IMAGE) {
            // Picture-reminder Unity path; its confirmation arrives as "invisiblePicRemind" in
            // onEventEnd.
            if(UnityAPIManager.getInstance().isUnityReady()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "invisiblePicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisiblePicRemind", jsonObject.toString());
                mLightRemindLog.onShowImageRemind(interactionId, 2);
                return;
            }
            mRemindDialog = new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_boy,
                    context.getResources().getString(R.string.video_many_people_focus_image_title),
                    context.getResources().getString(R.string.video_many_people_focus_image_msg, teacherName, Util.getMyName()),
                    context.getResources().getString(R.string.video_many_people_i_know_btn),
                    v -> {
                        sendLightRemindResponse(kind, 1, interactionId);
                        mLightRemindLog.onConformImageRemind(interactionId, 1);
                        Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                        mRemindDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_frames, 0.6f, false);
            mLightRemindLog.onShowImageRemind(interactionId, 1);
            // As with focus, a timeout sends no reply and only frees the slot for the next
            // reminder.
            mRemindDialog.showDialogAutoDismiss(5000, () -> {
                mRemindDialog = null;
                return false;
            });
        }
    }

    /** 发送学生端是否同意给老师权限（申请权限、打开摄像头、打开麦克风） */
    private void sendGrantPermissionResponse(int kind, int accept, String interactionId) {
        // SendMsgToTeacher builds the payload from kind, accept (1 yes, 0 no) and the interaction
        // id. The string passed with it is a log label.
        JSONObject data = SendMsgToTeacher.sendGrantPermissionResponse(kind, accept, interactionId);
        sendPeerMessage("轻提醒相关 学生端回复教师端打开结果：", data);
    }

    /** 发送学生端对轻提醒的响应（注意力不集中、情况不正常、反馈画面不好） */
    private void sendLightRemindResponse(int kind, int accept, String interactionId) {
        // Uses the same accept convention as permission replies: 1 for confirmed, 0 for timed out.
        JSONObject data = SendMsgToTeacher.sendLightRemindResponse(kind, accept, interactionId);
        sendPeerMessage("轻提醒相关 学生端对轻提醒的响应：", data);
    }

    /** 发送举手消息给教师端 */
    private void sendHandUpMsg() {
        // The current network state is sent along with the hand-up message.
        int netWorkState = NetWorkHelper.getNetWorkState(getContext());
        JSONObject data = SendMsgToTeacher.sendHandUpServer(netWorkState);
        sendPeerMessage("发送举手消息给教师端：", data);
    }

    /**
     * Opens the system's details page for this app so the student can grant camera and microphone
     * permissions. It does nothing if there is no context.
     */
    private void launchAppDetail() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    @Override
    public void onEventStart(String event) {

    }

    @Override
    public void onEventEnd(String event, int action, JSONObject data) {
        Context context = getContext();
        // Reminders answered in the Unity scene always reply accept=1; there is no timeout reply
        // on this path.
        if (TextUtils.equals(event, "focusRemind")) {
            sendLightRemindResponse(KIND_REMIND_FOCUS, 1, mInteractionId);
            mLightRemindLog.onConformFocusRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
            return;
        }
        if (TextUtils.equals(event, "situationRemind")) {
            sendLightRemindResponse(KIND_REMIND_SITUATION, 1, mInteractionId);
            mLightRemindLog.onConformSituationRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
            return;
        }
        if (TextUtils.equals(event, "invisiblePicRemind")) {
            sendLightRemindResponse(KIND_REMIND_IMAGE, 1, mInteractionId);
            mLightRemindLog.onConformImageRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
            return;
        }
        if (TextUtils.equals(event, "requestCameraRemind")) {
            // An action of 1 opens the device and accepts, and 2 denies. Any other action sends no
            // reply at all.
            if(action == 1){
                StudyRoomBridge.enableControllerVideo(getClass(), true);
                StudyRoomBridge.openControllerVideo(getClass(), true);
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 1, mInteractionId);
                mLightRemindLog.onClickCameraDlgOpen(mInteractionId, 2);
            }else if(action == 2){
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 0, mInteractionId);
                mLightRemindLog.onClickCameraDlgDeny(mInteractionId, 2);
            }
            return;
        }
        if (TextUtils.equals(event, "requestMicRemind")) {
            if(action == 1){
                StudyRoomBridge.enableControllerVoice(getClass(), true);
                StudyRoomBridge.openControllerVoice(getClass(), true);
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 1, mInteractionId);
                mLightRemindLog.onClickMicDlgOpen(mInteractionId, 2);
            }else if(action == 2){
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 0, mInteractionId);
                mLightRemindLog.onClickMicDlgDeny(mInteractionId, 2);
            }
            return;
        }
        if (TextUtils.equals(event, "brightnessRemind")) {
            // The remind id comes from the scene's data and is posted to the server. The log tags
            // brightness reminders with 1 and invisible reminders with 2.
            String remindId = data.optString("remindId");
            reportRemindConform(remindId);
            VirtualIdolLog.onClickAIDlg(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, 1, LiveStateManager.get().getLiveState().getVideoMode());
            return;
        }
        if (TextUtils.equals(event, "invisibleRemind")) {
            String remindId = data.optString("remindId");
            reportRemindConform(remindId);
            VirtualIdolLog.onClickAIDlg(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, 2, LiveStateManager.get().getLiveState().getVideoMode());
            return;
        }
        if (TextUtils.equals(event, "finishLiveRemind")) {
            // Finishing the live task is only logged; nothing is sent to the teacher or to the
            // server.
            VirtualIdolLog.onClickTaskFinish(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, LiveStateManager.get().getLiveState().getVideoMode());
            return;
        }
        if (TextUtils.equals(event, "userGuide")) {
            // Every userGuide event tries the one-time report; mHasReport stops any repeat after
            // the first success.
            reportUserGuide();
            int pageIndex = data.optInt("pageIndex");
            // The show log is written only for page indexes 1 through 5 and is passed action+1;
            // for example, pageIndex 3 with action 0 logs 1. The click log is written for every
            // page index.
            if(pageIndex > 0 && pageIndex < 6){
                VirtualIdolLog.onShowUserGuide(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, action + 1, LiveStateManager.get().getLiveState().getVideoMode());
            }
            VirtualIdolLog.onClickUserGuide(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, pageIndex, action, LiveStateManager.get().getLiveState().getVideoMode());
            return;
        }
    }

    /**
     * Posts the remind id as remind_id. The success callback is empty, and a failed post is not
     * retried here.
     */
    private void reportRemindConform(String remindId) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("remind_id", remindId);
        mHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_REMIND_ACTION, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    private void reportUserGuide() {
        // Skips the post once an earlier report has succeeded. Because the flag is set only on
        // success, a failed post is tried again on the next userGuide event.
        if(mHasReport){
            return;
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        int classType = mDataStorage.getPlanInfo().getClassLiveType();
        // The live class type is sent as a string, together with a fixed maximum page id of 6.
        requestParams.addBodyParam("class_type", "" + classType);
        requestParams.addBodyParam("max_page_id", "6");
        mHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_USER_GUIDE, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Set inside the success callback, so only a successful response stops later
                // reports.
                mHasReport = true;
            }
        });
    }
}
