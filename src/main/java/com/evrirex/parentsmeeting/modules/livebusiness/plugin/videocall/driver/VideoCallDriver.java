/*
 * Runs the student side of a teacher-started audio/video call in a live room. onMessage parses
 * call topic and notice messages on an io thread and handles the result on the main thread.
 * Open/close changes in the topic become videoCallOn, which builds the view and the business
 * object, fetches an RTC token and joins the room, or videoCallOff, which tears them down and
 * destroys the plugin. The driver passes itself to the business object, and its public methods
 * send hand-raise notices, set player volume and report whether RTC cover is needed. Subclasses
 * change placement and construction by overriding the protected factory and hook methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllRecord;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.VideoCallNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.VideoCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.StuNameUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播录播音视频通话驱动类。不同的视图区域，或者不同的业务，继承此类调用方法。
 */
public class VideoCallDriver extends BaseLivePluginDriver {
    protected final DLLoggerToDebug mDebugLog;
    protected final VideoCallLog mBusinessLog;

    protected final IircControllerProvider mIRCProvider;
    protected final IRtcBridgeProvider mRtcBridge;

    /**
     * Read once in the constructor from the user info. When the id is empty, topic parsing never
     * marks hasSelf.
     */
    protected final String stuId;
    protected final String stuImg;

    /**
     * Assigned only after the token fetch succeeds, so it stays null while that request is pending
     * or has failed.
     */
    protected IRtcRoom mRtcRoom;
    protected BaseVideoCallView mVideoCallView;
    /**
     * Last open topic, or null while no call is open. createAndSetupView and getRTCToken read its
     * interactId.
     */
    protected VideoCallTopic mVideoCallTopic;

    protected IVideoCallAction mVideoCallBll;
    protected VideoCallHelper mVideoCallHelper;
    /**
     * Mode seen last; the "mode" message acts only when the stored mode differs from this.
     */
    protected String mCurrentMode;

    /**
     * Subscription covering the token fetch and room creation; onDestroy disposes it.
     */
    private Disposable mCreateRtcDispose;
    /** rtc推流区域，为1时需要rtc覆盖 */
    private int mRtcPushArea;
    /** 上次收到的举手人数 */
    private int lastHandNum;
    /**
     * Hand-raise thresholds from the init config. They stay 0 when a key is missing or not an
     * integer, and a cpuMax of 0 makes requestMicro always report isEnableLink 0.
     */
    protected int cpuMax, rtcQuality;

    public VideoCallDriver(ILiveRoomProvider provider, Bundle initBundle) {
        super(provider, initBundle);

        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "VideoCallLog");
        mBusinessLog = new VideoCallLog(mLiveRoomProvider.getDLLogger());

        UserInfoProxy dataStorage = mLiveRoomProvider.getDataStorage().getUserInfo();
        mIRCProvider = mLiveRoomProvider.getIrcControllerProvider();
        mRtcBridge = mLiveRoomProvider.getRtcBridge();

        stuId = dataStorage.getId();
        stuImg = dataStorage.getAvatar();

        // The same init config string feeds both the helper and the threshold parsing below.
        String initModuleJsonStr = getInitModuleJsonStr();
        mVideoCallHelper = new VideoCallHelper(mLiveRoomProvider.getDataStorage(),
                mLiveRoomProvider.getHttpManager(), initModuleJsonStr, mDebugLog);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();

        // cpuMax is parsed before rtcQuality, so a bad network value still keeps the CPU limit.
        // Example: androidCpuMax "80" with androidRtcQuality missing gives optString "", parseInt
        // throws, and the result is cpuMax 80, rtcQuality 0.
        try {
            JSONObject jsonObject = new JSONObject(initModuleJsonStr);
            String cpu = jsonObject.optString("androidCpuMax");
            String network = jsonObject.optString("androidRtcQuality");
            cpuMax = Integer.parseInt(cpu);
            rtcQuality = Integer.parseInt(network);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The business object is released first. Disposing the pending token subscription then
        // stops its success callback from creating a room after destroy.
        if (mVideoCallBll != null) {
            mVideoCallBll.onDestroy();
        }

        if (mCreateRtcDispose != null && !mCreateRtcDispose.isDisposed()) {
            mCreateRtcDispose.dispose();
            mCreateRtcDispose = null;
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Lifecycle events reach the business object only after a call has created it.
        if (mVideoCallBll != null) {
            mVideoCallBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mVideoCallBll != null) {
            mVideoCallBll.onPause();
        }
    }

    /**
     * Dispatches four groups of messages: call topics, call notices, mode switches, and everything
     * else, which is ignored.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        // 训练模式下过滤掉 video_mic 消息
        if (isInTrainingMode() && TextUtils.equals(ircTypeKey, "video_mic")) return;
        // 非训练模式下过滤掉 video_mic_f 消息
        if (!isInTrainingMode() && TextUtils.equals(ircTypeKey, "video_mic_f"))
            return;
        // After the two filters above, training mode handles only video_mic_f and other modes
        // handle only video_mic.
        mDebugLog.d("onMessage : " + message);
        if (TextUtils.equals(ircTypeKey, "video_mic") || TextUtils.equals(ircTypeKey, "video_mic_f")) {
            // Parsing runs on an io thread; results are observed on the main thread, so the
            // driver's call state is touched only there.
            Single.create((SingleOnSubscribe<VideoCallTopic>) e -> {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject dataObj;
                if (TextUtils.equals(ircTypeKey, "video_mic")) {
                    dataObj = jsonObject.optJSONObject("video_mic");
                } else {
                    dataObj = jsonObject.optJSONObject("video_mic_f");
                }
                // A missing payload becomes an error, which the error consumer only logs; no state
                // changes.
                if (dataObj != null) {
                    VideoCallTopic videoCallTopic = new VideoCallTopic();
                    videoCallTopic.from = dataObj.optString("from");
                    videoCallTopic.interactId = dataObj.optString("interactId");
                    videoCallTopic.open = dataObj.optBoolean("open");
                    videoCallTopic.rtcPushArea = dataObj.optInt("rtcPushArea");
                    videoCallTopic.orderType = dataObj.optInt("orderType");
                    JSONArray array = dataObj.optJSONArray("data");
                    // Users are filled only for an open topic with a data array; otherwise users
                    // stays unset and hasSelf stays false.
                    if (videoCallTopic.open && array != null) {
                        List<StudentEntity> list = new ArrayList<>();
                        boolean hasSelf = false;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            StudentEntity studentEntity = new StudentEntity(obj.optString("id"), obj.optString("name"));
                            studentEntity.setOnMic(obj.optBoolean("isOnMic", false));
                            studentEntity.setClassName(obj.optString("className", ""));
                            studentEntity.setMp4url(obj.optString("mp4url", ""));
                            studentEntity.setBeginTime(obj.optInt("beginTime"));
                            studentEntity.setDuration(obj.optInt("duration"));
                            list.add(studentEntity);
                            // hasSelf becomes true if any entry's id equals this student's id; an
                            // empty stuId skips the check.
                            if (!TextUtils.isEmpty(stuId)) {
                                if (studentEntity.getId().equals(stuId)) {
                                    hasSelf = true;
                                }
                            }
                        }
                        videoCallTopic.users = list;
                        videoCallTopic.hasSelf = hasSelf;
                    }

                    e.onSuccess(videoCallTopic);
                } else {
                    e.onError(new RuntimeException("data is null"));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(topic -> {
                        // Only a change in open state starts or ends a call. With no current
                        // topic, an open message starts one and a closed one still runs
                        // videoCallOff.
                        if (mVideoCallTopic != null) {
                            if (mVideoCallTopic.open != topic.open) {
                                if (topic.open) {
                                    mVideoCallTopic = topic;
                                    videoCallOn(topic.interactId, topic.from, topic.rtcPushArea);
                                } else {
                                    videoCallOff(topic.interactId);
                                    mVideoCallTopic = null;
                                }
                            }
                        } else {
                            if (topic.open) {
                                mVideoCallTopic = topic;
                                videoCallOn(topic.interactId, topic.from, topic.rtcPushArea);
                            } else {
                                videoCallOff(topic.interactId);
                                mVideoCallTopic = null;
                            }
                        }

                        // Every open message, including repeats, refreshes the topic and forwards
                        // the user list. Example: open, then open with new users, then closed
                        // gives videoCallOn plus choose, then choose only, then videoCallOff.
                        if (topic.open) {
                            mVideoCallTopic = topic;
                            videoCallChoose(topic.interactId, topic.orderType, topic.users, topic.hasSelf);
                        }
                    }, throwable -> mDebugLog.d("onMessage fail = " + Log.getStackTraceString(throwable)));
        } else if (TextUtils.equals(ircTypeKey, "video_mic_info") || TextUtils.equals(ircTypeKey, "video_mic_notice")) { // 音视频通话所有IRC消息
            // Keys missing from the notice default to "" or 0.
            Single.create((SingleOnSubscribe<VideoCallNotice>) e -> {
                JSONObject jsonObject = new JSONObject(message);
                VideoCallNotice videoCallNotice = new VideoCallNotice();
                videoCallNotice.type = jsonObject.optString("type");
                videoCallNotice.status = jsonObject.optInt("status");
                videoCallNotice.from = jsonObject.optString("from");
                videoCallNotice.interactId = jsonObject.optString("interactId");
                videoCallNotice.handNum = jsonObject.optInt("handNum");

                e.onSuccess(videoCallNotice);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(notice -> {
                        switch (notice.status) {
                            case 3: // 举手人数
                                // Only changed counts are forwarded. lastHandNum starts at 0, so a
                                // first count of 0 is not sent; 0 then 5 sends 5, and a repeated 5
                                // is ignored.
                                if (notice.handNum != lastHandNum) {
                                    handNumChange(notice.handNum);
                                    lastHandNum = notice.handNum;
                                }

                                break;
                            case 8: // 老师离开
                                teacherQuit();
                                break;
                        }
                    });
        } else if (TextUtils.equals(ircTypeKey, "mode")) { // 切换房间类型
            // The message body is unused; the new mode is read from room data.
            String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
            if (!TextUtils.equals(mode, mCurrentMode)) {
                mCurrentMode = mode;
                if (mVideoCallBll != null) {
                    mVideoCallBll.onModeChange();
                }
                // With a call view showing, a mode change removes it and destroys the plugin.
                if (mVideoCallView != null) {
                    mLiveRoomProvider.removeView(mVideoCallView);
                    destroySelf();
                }
            }
        }
    }

    /**
     * Overridable hook that forwards a mode change to the business object when one exists.
     */
    protected void onModeChange() {
        if (mVideoCallBll != null) {
            mVideoCallBll.onModeChange();
        }
    }

    protected void videoCallOn(String interactId, String from, int rtcPushArea) {
        mDebugLog.d("videoCallOn interactId = " + interactId + " , from = " + from + " , rtcPushArea = " + rtcPushArea);

        // Stored before the view and business object are built, so needRtcCover answers for this
        // call.
        mRtcPushArea = rtcPushArea;
        // The view comes first because the business object is built around it, and it is added
        // before videoCallOn runs on the business object.
        mVideoCallView = createAndSetupView();
        mVideoCallBll = createVideoCallBll(mVideoCallView);
        addView(mVideoCallView);
        mVideoCallBll.videoCallOn(interactId, from);

        // The token is fetched on an io thread; the room is created on the main thread.
        mCreateRtcDispose = Single.create(createSingleOnSubscribe())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokenId -> {
                    mDebugLog.d("videoCallOn token = " + tokenId);
                    // The room is requested under this driver's business tag with the fetched
                    // token.
                    mRtcRoom = mRtcBridge.getRoom(getRTCBusinessTag(), tokenId, new RoomListener() {
                        @Override
                        public void onRoomCreate() {

                        }

                        @Override
                        public void onJoinRoom(int code) {
                            mDebugLog.d("videoCallOn onJoinRoom = " + code);
                            // The join result is posted to the main thread, where the other
                            // business-object calls in this driver run; the null check happens
                            // when the task runs.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (mVideoCallBll != null) {
                                    mVideoCallBll.rtcJoinRoom();
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                    // The room is attached right after getRoom returns, which can be before
                    // onJoinRoom arrives.
                    if (mVideoCallBll != null) {
                        mVideoCallBll.attachRTCRoom(mRtcRoom);
                    }
                }, e -> mDebugLog.d("videoCallOn fail = " + Log.getStackTraceString(e)));

        // Logged synchronously, before the token request completes.
        mBusinessLog.snoReceive(interactId, "topic");
    }

    /**
     * 音视频通话关闭
     */
    protected void videoCallOff(String interactId) {
        mDebugLog.d("videoCallOff interactId = " + interactId);
        // The business object is told first, then the view is switched off and removed, and
        // finally the plugin destroys itself.
        if (mVideoCallBll != null) {
            mVideoCallBll.videoCallOff(interactId);
        }

        if (mVideoCallView != null) {
            mVideoCallView.off();

            mLiveRoomProvider.removeView(mVideoCallView);
        }

        mBusinessLog.snoReceiveOver(interactId, "topic");

        destroySelf();
    }

    /**
     * 音视频通话举手人数变化
     */
    protected void handNumChange(int handNum) {
        // Counts are forwarded only once a call has created the business object. lastHandNum still
        // updates in onMessage, so a count dropped here is not resent.
        if (mVideoCallBll != null) {
            mVideoCallBll.videoCallHandNum(handNum);
        }
    }

    /**
     * 音视频通话选人
     */
    protected void videoCallChoose(String interactId, int orderType, List<StudentEntity> users, boolean hasSelf) {
        mDebugLog.d("videoCallChoose interactId = " + interactId + " , orderType = " + orderType + " , hasSelf = " + hasSelf);
        if (mVideoCallBll != null) {
            mVideoCallBll.videoCallChoose(interactId, orderType, users, hasSelf);
        }

        // Logged even when no business object exists yet.
        mBusinessLog.snoReceiveOnMic(interactId, "topic", hasSelf);
    }

    /**
     * 老师离开了
     */
    protected void teacherQuit() {
        if (mVideoCallBll != null) {
            mVideoCallBll.teacherQuit();
        }
    }

    // 创建View
    protected BaseVideoCallView createAndSetupView() {
        // The view is built with whatever the weak reference still holds.
        WeakReference<Context> weakRefContext = mLiveRoomProvider.getWeakRefContext();
        boolean isPrimary = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        VideoCallView videoCallView = new VideoCallView(weakRefContext.get(), isPrimary, false, mBusinessLog);
        // onMessage assigns mVideoCallTopic before calling videoCallOn, so this id belongs to the
        // topic that opened the call.
        if (mVideoCallTopic != null) {
            videoCallView.setInteractionId(mVideoCallTopic.interactId);
        }
        return videoCallView;
    }

    protected void addView(BaseVideoCallView videoCallView) {
        // Placed in the "ppt" region under the "student_view" key; subclasses may change the
        // region.
        mLiveRoomProvider.addView(this, videoCallView, "student_view", new LiveViewRegion("ppt"));
    }

    /**
     * 获取token
     */
    protected SingleOnSubscribe<String> createSingleOnSubscribe() {
        // The token Single in videoCallOn is built from this source; subclasses can supply
        // another.
        return this::getRTCToken;
    }

    /**
     * IVideoCallAction
     */
    protected IVideoCallAction createVideoCallBll(BaseVideoCallView videoCallView) {
        // Record-live rooms in class mode get the record variant; otherwise, and whenever the
        // check throws, the base variant is used.
        if (isRecordLive()) {
            return new VideoCallBllRecord(this, videoCallView,
                    mLiveRoomProvider, mVideoCallHelper, mDebugLog, mBusinessLog);
        }
        return new VideoCallBllBase(this, videoCallView,
                mLiveRoomProvider.getDataStorage(), mVideoCallHelper, mDebugLog, mBusinessLog);
    }

    /**
     * rtc推流区域为1时需要rtc覆盖
     */
    public boolean needRtcCover() {
        return mRtcPushArea == 1;
    }

    public void openRtmpVolume(boolean open) {
        // Volume is 100 when open and 0 when closed.
        PlayerActionBridge.setVolume(getClass(), open ? 100f : 0f, open ? 2 : 1);
    }

    public void requestMicro(int applyNum, int linkNum, int network, String from, int isNew,
                             int isContinue, int recommended, String tutorName, String className,
                             String interactionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "125");
            jsonObject.put("status", 6);// 6,举手
            jsonObject.put("id", stuId);
            jsonObject.put("name", StuNameUtil.getShowName());
            jsonObject.put("image", TextUtils.isEmpty(stuImg) ? "" : stuImg);
            jsonObject.put("linkNum", linkNum);// 连麦人数
            jsonObject.put("applyNum", applyNum);
            jsonObject.put("network", network);
            jsonObject.put("isNew", isNew);
            jsonObject.put("isContinue", isContinue);
            jsonObject.put("recommended", recommended);
            jsonObject.put("tutorName", tutorName);
            jsonObject.put("className", className);

            // Example: appCpuRatio 0.35 gives cpu 35. With cpuMax 60, network 2 and rtcQuality 3,
            // both checks pass and isEnableLink is 1. Network 4 would make it 0.
            int cpu = (int) (CpuUsage.getCpuInfo().appCpuRatio * 100.0);
            boolean isEnableLinkByCpu = cpuMax > 0 && cpu <= cpuMax;
            boolean isEnableLinkByNet = network <= rtcQuality;
            jsonObject.put("isEnableLink", (isEnableLinkByCpu && isEnableLinkByNet) ? 1 : 0);

            // A from value starting with "f" goes to the counselor channel; any other value, or
            // null, goes to the main channel.
            if (from != null && from.startsWith("f")) {
                mIRCProvider.sendNoticeToCounselor(jsonObject.toString());
            } else {
                mIRCProvider.sendNoticeToMain(jsonObject.toString());
            }
            mDebugLog.d("举手：" + jsonObject.toString());
            // Success is logged after the send; any exception while building or sending logs a
            // failed hand raise.
            mBusinessLog.snoRaiseHand(interactionId, true);
        } catch (Exception e) {
            e.printStackTrace();
            mBusinessLog.snoRaiseHand(interactionId, false);
            mDebugLog.d("举手错误 " + Log.getStackTraceString(e));
        }
    }

    public void giveUpMicro(String from, String interactionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "125");
            jsonObject.put("status", 7);// 7,取消举手
            jsonObject.put("id", stuId);
            // The give-up is logged before sending, so it is recorded even if the send throws.
            mBusinessLog.snoGiveup(interactionId);
            if (from != null && from.startsWith("f")) {
                mIRCProvider.sendNoticeToCounselor(jsonObject.toString());
            } else {
                mIRCProvider.sendNoticeToMain(jsonObject.toString());
            }
            mDebugLog.d("取消举手" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            mDebugLog.d("取消举手错误", Log.getStackTraceString(e));
        }
    }

    /**
     * Tag used when requesting the RTC room.
     */
    protected String getRTCBusinessTag() {
        return "video_call";
    }

    /**
     * The mode is read from room data on each call, so it follows mode switches without caching.
     */
    public boolean isInTrainingMode() {
        return LiveBussUtil.isInTraningMode(
                mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * 获取临时通话token
     */
    private void getRTCToken(SingleEmitter<String> e) {
        try {
            // linkType defaults to 0 when absent, and interactId is "" when no topic is open.
            String initModuleJsonStr = getInitModuleJsonStr();
            JSONObject moduleJson = new JSONObject(initModuleJsonStr);
            int linkType = moduleJson.optInt("linkType");
            String interactId = mVideoCallTopic != null ? mVideoCallTopic.interactId : "";
            mVideoCallHelper.getRTCToken(linkType, interactId, new CommonCallback<String>() {
                @Override
                public void onSuccess(String itemBean) {
                    e.onSuccess(itemBean);
                }

                @Override
                public void onError(Throwable error) {
                    // Choosing "是" calls getRTCToken again with the same emitter, so the Single
                    // stays pending across retries. Choosing "否" fails it, and videoCallOn's error
                    // consumer logs the failure.
                    showGetTokenFailDialog(v -> {
                        getRTCToken(e);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }, v -> {
                        e.onError(error);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            });
        } catch (Exception ex) {
            // Config parse errors fail the Single at once, without offering a retry.
            e.onError(ex);
        }
    }

    /**
     * 弹出重连弹框对话框
     */
    private void showGetTokenFailDialog(View.OnClickListener conformListener, View.OnClickListener cancelListener) {
        // The dialog is built from whatever context the weak reference still holds.
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(
                mLiveRoomProvider.getWeakRefContext().get(), ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(conformListener);
        dialog.setCancelBtnListener(cancelListener);
        dialog.setVerifyShowText("是").setCancelShowText("否")
                .initInfo("当前网络信号差，是否需要重连？")
                .showDialog();
    }

    private boolean isRecordLive() {
        boolean isRecord;
        try {
            // Both a class-mode room and a new record-live plan are required; if either lookup
            // throws, the result is false.
            boolean newRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
            isRecord = LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && newRecordLive;
        } catch (Exception e) {
            e.printStackTrace();
            isRecord = false;
        }

        return isRecord;
    }
}
