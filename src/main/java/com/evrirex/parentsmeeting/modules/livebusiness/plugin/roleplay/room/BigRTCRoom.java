/*
 * Joins a role-play RTC room using a token fetched over HTTP, streams the captured microphone
 * audio into speech recognition, and tears everything down at the end. preGrouping requests the
 * token and hands it to CallBack.getDataSuccess. The caller then passes it to addRoom, which runs
 * initCloudEngineThread to create the preprocessor, join the room as broadcaster, open a debug PCM
 * file and register a capture listener. Captured frames go to the preprocessor, and processed data
 * comes back through onDatePrepare, which writes it to the file and forwards it to
 * SpeechManagerDelegate. leaveChannelEnd undoes these steps, using the same lock on this that the
 * capture callback takes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.json.JSONObject;

public class BigRTCRoom implements RTCRoomBridge, PreprocessorListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Null until initCloudEngineThread runs and again after leaveChannelEnd, so muteSelfVoice and
     * openSelfVoice do nothing in those windows.
     */
    private IRtcRoom mRtcRoom;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Taken from the provider's weak reference at construction; initRoomRTC can replace it, and it
     * is later used for the preprocessor, the speech manager and the dialog.
     */
    public Context mContext;
    RolePlayRequesEntity groupsEntity;
    /**
     * Read by the audio capture callback and released in leaveChannelEnd, both inside synchronized
     * blocks on this object.
     */
    private RTCDatePreprocessor mRTCDatePreprocessor;
    protected boolean isUseNewRecognizer = false;
    /**
     * Created on first use in rolePlayEnd and bound to the main looper.
     */
    private Handler mHandler;
    private int patten;
    private boolean isJoinRoom = false;
    /**
     * Held so that leaveChannelEnd can remove the same instance that was registered.
     */
    private RTCEngine.IRTCMediaAudioProcess mAudioProcessListener;

    public BigRTCRoom(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
        mContext = liveRoomProvider.getWeakRefContext().get();
    }


    /**
     * Must run before initCloudEngineThread to affect the preprocessor, which captures mContext at
     * creation.
     */
    public void initRoomRTC(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Order matters here: the preprocessor exists before the capture listener is registered, and
     * the strategy is set before joinRoom. An error with code 5 and text "timeout" shows the toast
     * "RtcRoom error [5]: timeout".
     */
    public void initCloudEngineThread(final String rtcToken) {
        IRtcBridgeProvider rtcBridgeProvider = liveRoomProvider.getRtcBridge();
        auditStatusChange(true);
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);
        mRtcRoom = rtcBridgeProvider.getRoom("roleplay_room", rtcToken, UserRTCStatus.class, new RoomListener() {
            @Override
            public void onError(int errorCode, String errorString) {
                BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                        errorCode, errorString));
            }
        });
        DefaultStrategy defaultStrategy = new DefaultStrategy();
        mRtcRoom.setStrategy(mContext, defaultStrategy);
        mRtcRoom.joinRoom();
        mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        debugRecordPCM(true);
        mAudioProcessListener = new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
                // Shares the lock on this with leaveChannelEnd, so a frame cannot reach a
                // preprocessor that is being released; the null check drops frames that arrive
                // after teardown.
                synchronized (BigRTCRoom.this) {
                    if (mRTCDatePreprocessor != null && audioData != null) {
                        mRTCDatePreprocessor.handleData(audioData.buffer, audioData.bufferLength);
                    }
                }
            }

            @Override
            public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {

            }
        };
        // Registered on the bridge rather than on the room, so it stays active until
        // leaveChannelEnd removes it.
        liveRoomProvider.getRtcBridge().addMediaAudioProcessListener(mAudioProcessListener);
    }


    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager,
                            final RolePlayRequesEntity rolePlayRequesEntity, final CallBack callBack) {
        final String stuId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // If the manager is null, no request is made and the callback is never invoked; a
        // non-numeric liveId or bizId is sent as 0.
        if (null != mRolePlayerHttpManager)
            mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, rolePlayRequesEntity.getLiveHttpAction(), stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"), stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"), stuId, rolePlayRequesEntity.getGroupId(),
                    rolePlayRequesEntity.getInteractionId(), new HttpCallBack(true) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    BigRTCRoom.this.logger.i("requestRTCToken onPmSuccess");
                    if (null != jsonObject) {
                        // org.json's optString returns an empty string when "token" is absent, so
                        // the callback may receive "".
                        String rtcToken = jsonObject.optString("token");
                        if (null != callBack) {
                            callBack.getDataSuccess(rtcToken);
                        }
                    }

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // The error and failure paths only log; the callback is not notified.
                    super.onPmError(responseEntity);
                    if (null != callBack) {
                        BigRTCRoom.this.logger.i("requestRTCToken onPmError");
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    BigRTCRoom.this.logger.i("requestRTCToken onPmFailure");
                }
            });
    }

    @Override
    public void addRoom(String rtcToken) {
        // Expects the token that preGrouping delivered through getDataSuccess.
        initCloudEngineThread(rtcToken);
    }

    @Override
    public void selfSpeak() {
        // Only re-enables the local user's net stream; enableAudioCapture is not called here.
        openSelfVoice();
    }

    @Override
    public void robotSpeak() {
    }

    @Override
    public void otherSpeak(String interactId) {
        // interactId is ignored, and the local user is muted whoever speaks.
        muteSelfVoice();
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    @Override
    public void startSpeech() {
    }

    @Override
    public void rolePlayEnd(Context mContext, int patten) {
        // After 2000 ms on the main thread, the question player's volume is set to 0; the room
        // stays joined.
        this.patten = patten;
        if(mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openVolume(false);

            }
        },2000);

    }

    /**
     * When the engine reports a change, the user is told to rejoin through showChangeDialog.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    @Override
    public void openQuestion() {
        openVolume(false);

    }

    @Override
    public void closedQuestions() {
        // Restores player volume before leaving, so playback is audible once the room is gone.
        openVolume(true);
        leaveChannelEnd();
    }

    @Override
    public void openVolume() {
        openVolume(true);
    }

    /**
     * Stops capture and the local user's stream; a non-numeric user id makes Long.parseLong throw
     * here.
     */
    public void muteSelfVoice() {
        if (null != mRtcRoom) {
            //暂停采集发送
            mRtcRoom.enableAudioCapture(false);
            //停止本地用户接收
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), false);
        }
    }

    public void openSelfVoice() {
        if (null != mRtcRoom) {
            //开启本地用户接收
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), true);
        }

    }

    public void leaveChannelEnd() {
        // All teardown runs in one try, so an exception at any step skips the remaining steps and
        // is only logged.
        try {
            liveRoomProvider.getRtcBridge().removeMediaAudioProcessListener(mAudioProcessListener);
            // The PCM file is closed and nulled so that later onDatePrepare calls stop writing to
            // it.
            CloseUtils.closeIO(outputStream);
            outputStream = null;
            if (mRtcRoom != null) {
                mRtcRoom.destroy();
            }
            mRtcRoom = null;
            synchronized (this) {
                if (mRTCDatePreprocessor != null) {
                    mRTCDatePreprocessor.release();
                }
                mRTCDatePreprocessor = null;
            }
            // Reports "rtcready" to the audit helper.
            auditStatusChange(false);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }


    @Override
    public int getRtcType() {
        // Returns 0; the 3v3/1v6 room returns 2.
        return 0;
    }

    @Override
    public void onDatePrepare(byte[] data, int bufferLength) {
        // The outer catch keeps an exception in the speech transfer from reaching the
        // preprocessor.
        try {
            //采集录音
            if (outputStream != null) {
                try {
                    outputStream.write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(data, bufferLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opened by debugRecordPCM and closed in leaveChannelEnd; writes are skipped while it is null.
     */
    private OutputStream outputStream;

    /**
     * Creates the testSpeech folder under the app's external files if needed and opens
     * "ise<currentMillis>.pcm". The new stream is assigned before the old one is closed, and if
     * opening fails the exception is swallowed and the previous stream stays in place.
     */
    private void debugRecordPCM(boolean isStart) {
        File file = new File(ContextManager.getContext().getExternalFilesDir("/parentsmeeting/testSpeech").getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "ise" + System.currentTimeMillis() + ".pcm";
        File child = new File(file, fileName);

        try {
            OutputStream previous = outputStream;
            outputStream = new FileOutputStream(child);
            CloseUtils.closeIO(previous);
        } catch (Exception e) {

        }

    }

    /**
     * "42" gives 42; null or "abc" logs the field label and returns 0.
     */
    private int stringParseInt(String data, String methodName) {
        try {
            return Integer.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", methodName + " String数据转化Int失败,默认返回0" + data);
            return 0;
        }
    }

    /**
     * true sets the question player's volume to 100, false sets it to 0.
     */
    private void openVolume(boolean open) {
        if (open) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100f);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0f);
        }
    }


    /**
     * Builds a confirm dialog whose only button returns to the live room through the provider, or
     * finishes mContext as an Activity if the provider is null.
     */
    public void showChangeDialog(){
        final ConfirmAlertDialog changeDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 7);
        changeDialog.initInfo("","连接不小心断开了，退出重进才能看到老师同学哦！");
        changeDialog.setVerifyShowText("好的");
        changeDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liveRoomProvider != null){
                    liveRoomProvider.backLiveRoom();
                }else{
                    ((Activity) mContext).finish();
                }
                // Reports the click to the analytics SDK after handling it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        changeDialog.showDialog();
    }



    /**
     * 审计上报用户的直播状态
     *
     * @param isEngineOpen 开启或者关闭

     */
    protected void auditStatusChange(boolean isEngineOpen) {
        // Maps true to "rtchudong" and false to "rtcready".
        AuditHelper.getInstance(this.liveRoomProvider.getDataStorage()).auditStatusChange(isEngineOpen ?
                "rtchudong" : "rtcready");
    }

}
