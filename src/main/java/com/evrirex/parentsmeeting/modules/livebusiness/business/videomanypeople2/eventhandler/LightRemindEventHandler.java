/*
 * Handles two notice types from the live class: type 27 asks the student to grant camera or mic
 * permission or to switch the camera or mic on, and type 29 shows a focus reminder. Each notice is
 * moved to the main thread. It is then either pushed to the Unity scene as a named event, when
 * Unity is ready, or shown as a native dialog with a sound and a log entry. The student's answer
 * comes from a dialog button or from Unity's onEventEnd callback, and goes back through
 * sendNoticeToMain with the notice's interaction id. The dialog fields and the Unity id map are
 * the shared state that links each notice to its reply.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.VideoManyPeopleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.RemindDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 灯伴提醒事件处理
 */
public class LightRemindEventHandler extends AbsEventHandler implements UnityAPIManager.UnityEventListener {

    /**
     * Shared controller looked up by context through ProxUtil. It holds this user's permission,
     * camera and voice flags, the private-call uid, the speak flag and the video mode that this
     * handler reads and updates.
     */
    private final VideoManyPeopleStateController mStateController;

    /**
     * Each dialog field is set when its dialog is shown and cleared only by its own button or
     * close listener. While any of them is non-null, onReceiveLightRemindNotice drops new
     * reminders.
     */
    private ConfirmAlertDialog mPermissionDialog;
    private ConfirmAlertDialog mCameraDialog;
    private ConfirmAlertDialog mMicDialog;
    private RemindDialog mRemindDialog;
    /**
     * Holds the id of the latest notice of either type. Replies that Unity triggers later use the
     * id stored for their event in mUnityInteractionIds.
     */
    private String mInteractionId;
    /**
     * Maps a Unity event name to the interaction id of the last notice pushed under that name. A
     * second push of the same event replaces the earlier id, and entries are never removed here.
     */
    private final Map<String, String> mUnityInteractionIds = new HashMap<>();
    /**
     * Becomes true only in the success callback of reportUserGuide, so a failed post is tried
     * again on the next userGuide event.
     */
    private boolean mHasReport;

    private final LightRemindLog mLightRemindLog;
    /**
     * Plays the alert sound for each native dialog. It is released in onDestroy.
     */
    private final SoundPoolHelper mSoundPoolHelper;

    public LightRemindEventHandler(Context context, LiveBaseBll driver, MultiVideoCallAction multiVideoCallAction,
            LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, driver, multiVideoCallAction, getInfo, logToFile);
        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        mLightRemindLog = new LightRemindLog(driver.getLiveAndBackDebug(), getInfo, mStateController);
        mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 0);

        // Registration with the UnityAPIManager singleton is undone in onDestroy. Without that,
        // the singleton would keep calling onEventEnd on a destroyed handler.
        UnityAPIManager.getInstance().registerUnityEventListener(this);
    }

    @Override
    public int[] getNoticeStatus() {
        // handleNotice dispatches exactly these two types. Any other type is ignored.
        return new int[]{27, 29};
    }

    @Override
    public void handleNotice(int type, final JSONObject data) {
        // Both branches run their work on the Android main thread through RxAndroid, because they
        // build dialogs, play sounds and change shared fields. This holds whatever thread
        // delivered the notice.
        if (type == 27) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    onReceivePermissionNotice(data);
                }
            });
        } else if (type == 29) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    onReceiveLightRemindNotice(data);
                }
            });
        }
    }

    @Override
    public void handleTopic(JSONObject data) {
    }

    @Override
    public boolean subscribeTopic() {
        // Returning false means no topic is subscribed, so the empty handleTopic is not expected
        // to receive data.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings screen opened by
        // launchAppDetail. If both permissions are now held but the controller still records none,
        // the flag is set and one event is posted. The flag check keeps this to one post per
        // change from false to true.
        boolean isHaveMyPermission = mStateController.getMyPermission();
        // 201: camera, 202: record audio
        if (XesPermission.checkPermissionHave(mContext, 201, 202) && !isHaveMyPermission) {
            mStateController.setMyPermission(true);
            PermissionVideoManyPeopleEvent event = new PermissionVideoManyPeopleEvent();
            event.setFirst(true);
            event.setGetPermission(true);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSoundPoolHelper.release();
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
    }

    /**
     * 权限申请提醒
     */
    private void onReceivePermissionNotice(JSONObject notice) {
        final int kind = notice.optInt("kind");
        final String interactionId = notice.optString("interactionid");
        // Every notice overwrites the stored id. The Unity replies in onEventEnd use the id stored
        // for their event when it was pushed to Unity.
        mInteractionId = interactionId;
        // Chooses the text from the two checks. With camera and audio both missing it uses the
        // combined message. With only audio missing it uses the audio message. With only the
        // camera missing it uses the camera message. With both held it shows no dialog: it sends
        // the hand-up message and replies accept=1 at once. Example: kind1=true, kind2=false gives
        // the audio message.
        if (kind == KIND_GRANT_PERMISSION) {
            // Only one permission dialog is shown at a time. A notice that arrives while it is
            // showing is dropped, although mInteractionId was already replaced above.
            if (mPermissionDialog != null && mPermissionDialog.isDialogShow()) {
                return;
            }
            boolean kind1 = XesPermission.checkPermissionHave(mContext, 201);
            boolean kind2 = XesPermission.checkPermissionHave(mContext, 202);
            String permMsg = null;
            if (!kind1 && !kind2) {
                permMsg = mContext.getString(R.string.video_many_people_permission_camera_audio);
            } else if (!kind2) {
                permMsg = mContext.getString(R.string.video_many_people_permission_audio);
            } else if (kind1) {
                sendHandUpMsg();
                sendGrantPermissionResponse(kind, 1, interactionId);
                return;
            } else {
                permMsg = mContext.getString(R.string.video_many_people_permission_camera);
            }
            // The branch where both permissions are held has already returned, so permMsg here
            // holds one of the three messages.
            if (!TextUtils.isEmpty(permMsg)) {
                mPermissionDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                        false, 2);
                mPermissionDialog.initInfo(mContext.getResources().getString(
                        R.string.video_many_people_permission_title, permMsg),
                        mContext.getResources().getString(R.string.video_many_people_permission_msg))
                        .setCancelShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_setting));
                mPermissionDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deny replies accept=0 and clears the field, so the next reminder is no
                        // longer blocked.
                        sendGrantPermissionResponse(kind, 0, interactionId);
                        mLightRemindLog.onClickPermissionDlgDeny(interactionId);
                        mPermissionDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mPermissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open replies accept=1 before the user has granted anything, then opens
                        // the system settings. The actual grant is picked up later in onResume.
                        sendGrantPermissionResponse(kind, 1, interactionId);
                        mLightRemindLog.onClickPermissionDlgOpen(interactionId);
                        launchAppDetail();
                        mPermissionDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mPermissionDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowPermissionDlg(interactionId);
            }
        } else if (kind == KIND_GRANT_CAMERA) {
            // On the Unity path the id is stored under the event name before the push, so
            // onEventEnd can recover it. Here and throughout, the second log argument is 2 on the
            // Unity path and 1 on the native dialog path.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "requestCameraRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUnityInteractionIds.put("requestCameraRemind", interactionId);
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestCameraRemind", object.toString());
                mLightRemindLog.onShowCameraDlg(interactionId, 2);
            } else {
                // On the native path nothing is shown and nothing is replied if a camera dialog is
                // already showing or the camera is already on.
                if (mCameraDialog != null && mCameraDialog.isDialogShow()) {
                    return;
                }
                if (mStateController.getMyCameraState()) {
                    return;
                }
                mCameraDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                        false, 1);
                mCameraDialog.initInfo(mContext.getResources().getString(R.string.video_many_people_open_camera))
                        .setCancelShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_open));
                mCameraDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGrantPermissionResponse(kind, 0, interactionId);
                        mLightRemindLog.onClickCameraDlgDeny(interactionId, 1);
                        mCameraDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mCameraDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera is switched on before the reply is sent, so the controller
                        // state is already updated when the reply goes out.
                        openMyCamera();
                        sendGrantPermissionResponse(kind, 1, interactionId);
                        mLightRemindLog.onClickCameraDlgOpen(interactionId, 1);
                        mCameraDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mCameraDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowCameraDlg(interactionId, 1);
            }
        } else if (kind == KIND_GRANT_VOICE) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "requestMicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUnityInteractionIds.put("requestMicRemind", interactionId);
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestMicRemind", object.toString());
                mLightRemindLog.onShowMicDlg(interactionId, 2);
            } else {
                if (mMicDialog != null && mMicDialog.isDialogShow()) {
                    return;
                }
                // The mic dialog is also skipped when the controller says the user may not speak.
                // In that case no reply is sent.
                if (mStateController.getMyVoiceState() || !mStateController.isCanSpeak()) {
                    return;
                }
                mMicDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                        false, 1);
                mMicDialog.initInfo(mContext.getResources().getString(R.string.video_many_people_open_mic))
                        .setCancelShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(mContext.getResources().getString(
                                R.string.video_many_people_request_permission_open));
                mMicDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGrantPermissionResponse(kind, 0, interactionId);
                        mLightRemindLog.onClickMicDlgDeny(interactionId, 1);
                        mMicDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mMicDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message in this log line names a different method from the one
                        // called next; openMyAudio chooses between the private-call and normal
                        // voice paths.
                        logger.d("call ropenMyVoiceForPrivateCall by setVerifyBtnListener click");
                        openMyAudio();
                        sendGrantPermissionResponse(kind, 1, interactionId);
                        mLightRemindLog.onClickMicDlgOpen(interactionId, 1);
                        mMicDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mMicDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowMicDlg(interactionId, 1);
            }
        }
    }

    /**
     * 灯伴提醒
     */
    private void onReceiveLightRemindNotice(final JSONObject notice) {
        // Any open or pending dialog from either notice type blocks reminders. The check comes
        // before the id is read, so mInteractionId keeps its previous value when a reminder is
        // dropped.
        if (mRemindDialog != null || mPermissionDialog != null || mCameraDialog != null || mMicDialog != null) {
            return;
        }
        // The kind values 1 to 3 mean reminder types here, unlike in the permission notice.
        int room_kind = notice.optInt("kind");
        final String interactionId = notice.optString("interactionid");
        mInteractionId = interactionId;
        if (room_kind == KIND_REMIND_SITUATION) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "situationRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUnityInteractionIds.put("situationRemind", interactionId);
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("situationRemind", object.toString());
                mLightRemindLog.onShowSituationRemind(interactionId, 2);
            } else {
                // The message is formatted with the main teacher's name and this user's name. The
                // button replies accept=1, shows an encouraging toast and clears the field.
                mRemindDialog = new RemindDialog(mContext, mLiveViewAction,
                        R.drawable.livebusiness_img_remind_dlg_girl,
                        mContext.getResources().getString(R.string.video_many_people_focus_situation_title),
                        mContext.getResources().getString(R.string.video_many_people_focus_situation_msg,
                                mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                        mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendLightRemindResponse(room_kind, 1, interactionId);
                                mLightRemindLog.onConformSituationRemind(interactionId, 1);
                                Util.showBigToast(mContext.getResources()
                                        .getString(R.string.video_many_people_remind_encourage));
                                mRemindDialog = null;
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_sitting, 0.6f, false);
                mLightRemindLog.onShowSituationRemind(interactionId, 1);
                // The dialog closes itself after 5 * 1000 = 5000 ms. Only this situation reminder
                // replies accept=0 on that close; the focus and image reminders just clear their
                // field.
                mRemindDialog.showDialogAutoDismiss(5 * 1000, new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        sendLightRemindResponse(room_kind, 0, interactionId);
                        mRemindDialog = null;
                        return false;
                    }
                });
            }
        } else if (room_kind == KIND_REMIND_FOCUS) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "focusRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUnityInteractionIds.put("focusRemind", interactionId);
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("focusRemind", object.toString());
                mLightRemindLog.onShowFocusRemind(interactionId, 2);
            } else {
                // This one passes 0 as the image argument, where the other two reminders pass a
                // drawable.
                mRemindDialog = new RemindDialog(mContext, mLiveViewAction,
                        0,
                        mContext.getResources().getString(R.string.video_many_people_focus_remind_title),
                        mContext.getResources().getString(R.string.video_many_people_focus_remind_msg,
                                mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                        mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendLightRemindResponse(room_kind, 1, interactionId);
                                mLightRemindLog.onConformFocusRemind(interactionId, 1);
                                Util.showBigToast(mContext.getResources()
                                        .getString(R.string.video_many_people_remind_encourage));
                                mRemindDialog = null;
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_concentration, 0.6f, false);
                mLightRemindLog.onShowFocusRemind(interactionId, 1);
                // The auto-close here only clears the field so that later reminders can show. No
                // reply is sent.
                mRemindDialog.showDialogAutoDismiss(5 * 1000, new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        mRemindDialog = null;
                        return false;
                    }
                });
            }
        } else if (room_kind == KIND_REMIND_IMAGE) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "invisiblePicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mUnityInteractionIds.put("invisiblePicRemind", interactionId);
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisiblePicRemind", object.toString());
                mLightRemindLog.onShowImageRemind(interactionId, 2);
            } else {
                mRemindDialog = new RemindDialog(mContext, mLiveViewAction,
                        R.drawable.livebusiness_img_remind_dlg_boy,
                        mContext.getResources().getString(R.string.video_many_people_focus_image_title),
                        mContext.getResources().getString(R.string.video_many_people_focus_image_msg,
                                mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                        mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendLightRemindResponse(room_kind, 1, interactionId);
                                mLightRemindLog.onConformImageRemind(interactionId, 1);
                                Util.showBigToast(mContext.getResources()
                                        .getString(R.string.video_many_people_remind_encourage));
                                mRemindDialog = null;
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_frames, 0.6f, false);
                mLightRemindLog.onShowImageRemind(interactionId, 1);
                mRemindDialog.showDialogAutoDismiss(5 * 1000, new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        mRemindDialog = null;
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The values 1 to 3 are reused by both notice types. Which constant applies depends on the
     * handler that reads the kind.
     */
    private static final int KIND_GRANT_PERMISSION = 1;
    private static final int KIND_GRANT_CAMERA = 2;
    private static final int KIND_GRANT_VOICE = 3;
    private static final int KIND_REMIND_SITUATION = 1;
    private static final int KIND_REMIND_FOCUS = 2;
    private static final int KIND_REMIND_IMAGE = 3;

    /**
     * Builds the reply to a permission notice: type "528", status 28, this user's uid, the kind,
     * accept (0 or 1) and the interaction id, sent to the main side through the driver. If
     * building the JSON fails, the stack trace is printed and nothing is sent.
     */
    private void sendGrantPermissionResponse(int kind, int accept, String interactionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "528");
            object.put("status", 28);
            object.put("id", Util.getMyUid());
            object.put("kind", kind);
            object.put("accept", accept);
            object.put("interactionid", interactionId);
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as sendGrantPermissionResponse, but with status 30, for replies to reminders.
     */
    private void sendLightRemindResponse(int kind, int accept, String interactionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "528");
            object.put("status", 30);
            object.put("id", Util.getMyUid());
            object.put("kind", kind);
            object.put("accept", accept);
            object.put("interactionid", interactionId);
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when a permission notice finds both permissions already granted. The uid and name
     * come from VideoManyPeopleManger, and the network state is included. Any exception goes to
     * the crash reporter instead of propagating.
     */
    private void sendHandUpMsg() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("status", 6);
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("name", VideoManyPeopleManger.getUserName());
            object.putOpt("network", NetWorkHelper.getNetWorkState(mContext));
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(e);
        }
    }

    /**
     * Posts an event that only updates the bottom-bar UI, then sets the controller flag, then asks
     * the manager to actually open the camera.
     */
    private void openMyCamera() {
        NotifyControllerBottomVideoEvent event = new NotifyControllerBottomVideoEvent();
        event.setOnlyUpdateUI(true);
        event.setOpenCamera(true);
        EventBus.getDefault().post(event);
        mStateController.setMyCameraState(true);
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, true);
    }

    private void openMyAudio() {
        // Persists the last mic state as open under this shared key before the mic is turned on.
        ShareDataManager.getInstance().put("video_many_people_me_last_mic_state", 1, 2);
        NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
        event.setOpenVoice(true);
        event.setOnlyUpdateUI(true);
        EventBus.getDefault().post(event);
        mStateController.setMyVoiceState(true);


        // When the private-call uid equals this user's uid, the voice is opened for the private
        // call. Otherwise the normal open path is used.
        if (TextUtils.equals(mStateController.getPrivateCallUid(), Util.getMyUid())) {
            logger.d("call ropenMyVoiceForPrivateCall by openMyAudio");
            VideoManyPeopleManger.getInstance().openMyVoiceForPrivateCall(mContext, true);
        } else {
            SimpleBusinessPlayLog.log("otherAllLeave call openMyVoice");
            VideoManyPeopleManger.getInstance().openMyVoice(mContext, true);
        }
    }

    /**
     * Opens the system app-details settings for this package. FLAG_ACTIVITY_NEW_TASK is added
     * because mContext may not be an Activity, and Android requires this flag when an activity is
     * started from a non-Activity context.
     */
    private void launchAppDetail() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    @Override
    public void onEventStart(String event) {

    }

    @Override
    public void onEventEnd(String event, int result, JSONObject data) {
        // Restores the id saved when this event was pushed. For event names with no entry,
        // mInteractionId keeps the id of the latest notice. The branches that reach here without
        // an entry do not read it.
        if (mUnityInteractionIds.containsKey(event)) {
            mInteractionId = mUnityInteractionIds.get(event);
        }
        if (TextUtils.equals(event, "focusRemind")) {
            sendLightRemindResponse(KIND_REMIND_FOCUS, 1, mInteractionId);
            mLightRemindLog.onConformFocusRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "situationRemind")) {
            sendLightRemindResponse(KIND_REMIND_SITUATION, 1, mInteractionId);
            mLightRemindLog.onConformSituationRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "invisiblePicRemind")) {
            sendLightRemindResponse(KIND_REMIND_IMAGE, 1, mInteractionId);
            mLightRemindLog.onConformImageRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "requestCameraRemind")) {
            // Result 1 opens the camera and replies accept=1. Result 2 replies accept=0. Any other
            // result sends nothing.
            if (result == 1) {
                openMyCamera();
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 1, mInteractionId);
                mLightRemindLog.onClickCameraDlgOpen(mInteractionId, 2);
            } else if (result == 2) {
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 0, mInteractionId);
                mLightRemindLog.onClickCameraDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(event, "requestMicRemind")) {
            if (result == 1) {
                openMyAudio();
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 1, mInteractionId);
                mLightRemindLog.onClickMicDlgOpen(mInteractionId, 2);
            } else if (result == 2) {
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 0, mInteractionId);
                mLightRemindLog.onClickMicDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(event, "brightnessRemind")) {
            // These two branches read remindId from data, so they need a non-null payload from
            // Unity. They report the confirmation to the server and log it with source 1 or 2.
            String remindId = data.optString("remindId");
            reportRemindConform(remindId);
            VirtualIdolLog.onClickAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo,1, mStateController.getVideoMode());
        }else if (TextUtils.equals(event, "invisibleRemind")){
            String remindId = data.optString("remindId");
            reportRemindConform(remindId);
            VirtualIdolLog.onClickAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo,2, mStateController.getVideoMode());
        }else if (TextUtils.equals(event, "finishLiveRemind")){
            VirtualIdolLog.onClickTaskFinish(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, mStateController.getVideoMode());
        }else if (TextUtils.equals(event, "userGuide")){
            reportUserGuide();
            int pageIndex = data.optInt("pageIndex");
            // The display log fires only for page indexes 1 to 5 and records result + 1. For
            // example, pageIndex=3 with result=2 logs 3. The click log fires for every index.
            if (pageIndex > 0 && pageIndex < 6){
                VirtualIdolLog.onShowUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, result+1, mStateController.getVideoMode());
            }
            VirtualIdolLog.onClickUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo,pageIndex, result, mStateController.getVideoMode());
        }
    }

    /**
     * A post whose outcome is not used: the success callback is empty and no failure handling is
     * defined here.
     */
    private void reportRemindConform(String remindid) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("remind_id", remindid);

        mLiveHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_REMIND_ACTION, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    private void reportUserGuide() {
        if (mHasReport) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The class type is sent as a string, and max_page_id is always "6".
        httpRequestParams.addBodyParam("class_type", "" + mGetInfo.getClassLiveType());
        httpRequestParams.addBodyParam("max_page_id", "6");

        mLiveHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_USER_GUIDE, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Set only when the server reports success, so several userGuide events that
                // arrive before the first reply can each send a report.
                mHasReport = true;
            }
        });

    }
}
