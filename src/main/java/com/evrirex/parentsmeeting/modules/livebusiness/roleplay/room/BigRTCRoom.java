/*
 * Runs the big-class role-play voice room on its own RTC engine, which a CloudWorkerThreadPool
 * creates. preGrouping requests a token over HTTP and passes it to the callback, and addRoom then
 * builds the pool with that token. Once the pool reports the engine, local voice is muted and each
 * captured audio frame goes through the preprocessor into onDatePrepare, which feeds the speech
 * manager. selfSpeak and otherSpeak switch local audio on and off. rolePlayEnd and closedQuestions
 * adjust the player volume and, for patten 13, restart the RTC player, and leaveChannelEnd shuts
 * the pool down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data.RTCDatePreprocessor;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 英语大班话剧和3v3的代码
 */
public class BigRTCRoom implements RTCRoomBridge, PreprocessorListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());// 基类日志输出工具
    private Context context;
    /**
     * agora封装线程池
     */
    private CloudWorkerThreadPool cloudWorkerThreadPool;
    /**
     * 是否连接讯飞（标识）
     */
    protected boolean isUseNewRecognizer = false;
    /**
     * Set only inside the pool's engine-creation hook, so until that runs muteSelfVoice and
     * openSelfVoice do nothing.
     */
    private RTCEngine rtcEngine;
    BasePlayerFragment videoFragment;
    /**
     * Written by rolePlayEnd and read by closedQuestions; only the value 13 leads to a player
     * restart.
     */
    private int patten;
    /**
     * Becomes true only after the delayed restart in rolePlayEnd succeeds, which stops a later
     * rolePlayEnd or closedQuestions from restarting the player again.
     */
    private boolean isJoinRoom = false;
    /**
     * 大班回放必传字段
     */
    RolePlayRequesEntity groupsEntity;
    /**
     * Created lazily on the main looper the first time rolePlayEnd runs, and reused after that.
     */
    private Handler mHandler;
    public Context mContext;
    /**
     * 大班回放需要的讯飞数据处理
     */
    private RTCDatePreprocessor mRTCDatePreprocessor;

    private RtcAuditStatusListener rtcAuditStatusListener;

    /**
     * Registered on the pool's event handler in initCloudEngineThread; every callback body is
     * empty, so these engine events cause no action here.
     */
    RTCEngine.IRtcEngineEventListener iRtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long uid) {

        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {

        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {

        }

        @Override
        public void didOfflineOfUid(long uid) {

        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode err) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }
    };

    /**
     * Attached to the engine once it is created; an engine-change notification runs the base
     * behaviour and then shows the reconnect dialog.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver
            = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    /**
     * The preprocessor gets this object as its listener, so the audio it prepares comes back
     * through onDatePrepare.
     */
    public BigRTCRoom(Context context, RtcAuditStatusListener rtcAuditStatusListener) {
        this.mContext = context;
        this.rtcAuditStatusListener = rtcAuditStatusListener;
        mRTCDatePreprocessor = new RTCDatePreprocessor(context, this);
    }

    /**
     * 回放语音活动初始化
     *
     * @param context
     */
    public void initRoomRTC(Context context) {
        // The capture callback reads mRTCDatePreprocessor when each frame arrives, so audio
        // captured after this call goes to the new preprocessor.
        this.mContext = context;
        //上传讯飞初始化
        mRTCDatePreprocessor = new RTCDatePreprocessor(context, this);
    }

    /**
     * Order matters here: the audit flag, the event listener and the creation hook are all set on
     * the pool before start(), configEngine and joinChannel are called.
     */
    public void initCloudEngineThread(final String astToken) {
        // agora rtc
        cloudWorkerThreadPool = new CloudWorkerThreadPool(mContext, astToken, rtcAuditStatusListener);
        // A null audit listener turns local video off; otherwise the flag follows the listener's
        // current audit status.
        cloudWorkerThreadPool.setEnableLocalVideo(rtcAuditStatusListener == null ? false : rtcAuditStatusListener.getAuditStatus());
        cloudWorkerThreadPool.eventHandler().addEventHandler(iRtcEngineEventListener);
        cloudWorkerThreadPool.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {
                // Keeping the engine in a field lets the mute and open methods use it later, after
                // this callback has returned.
                BigRTCRoom.this.rtcEngine = mRtcEngine;
                if (rtcEngine != null) {
                    rtcEngine.setRecordingAudioParameters(16000, 1);
                    // 默认关闭自身语音发言
                    muteSelfVoice();
                    // Captured microphone frames are passed to the preprocessor by buffer and
                    // length; rendered remote audio is ignored.
                    rtcEngine.setMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                        // 音频采集回调
                        @Override
                        public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
                            mRTCDatePreprocessor.handleData(data.buffer, data.bufferLength);
                        }

                        @Override
                        public void didRenderAudioData(long uid, RTCEngine.RTCAudioData data) {

                        }
                    });
                    rtcEngine.setRtcEngineEventObserver(rtcEngineEventObserver);
                    logger.i("agora rtcEngine stop other");
                }
            }
        });
        cloudWorkerThreadPool.start();
        cloudWorkerThreadPool.configEngine(1, 0);
        cloudWorkerThreadPool.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
            @Override
            public void onJoinChannel(int channel) {
                logger.i("channel: " + channel);
                Loger.i("RolePlayerPagerThree", "channel: " + channel);
            }
        });
    }

    /**
     * 大班获取Token
     */
    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager, final RolePlayRequesEntity rolePlayRequesEntity,
                            final CallBack callback) {
        // The psim id of the logged-in user is sent as the user id in the token request.
        String myUID = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // With a null manager no request is made and the callback is never called.
        if (mRolePlayerHttpManager != null) {
            // liveId and bizId go through stringParseInt, so a non-numeric value such as "abc" is
            // sent as 0 rather than throwing.
            mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, rolePlayRequesEntity.getLiveHttpAction(),
                    stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"),
                    stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"),
                    myUID, rolePlayRequesEntity.getGroupId(), rolePlayRequesEntity.getInteractionId(),
                    new HttpCallBack(true) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            RTCRoomBridge.CallBack response = callback;
                            logger.i("requestRTCToken onPmSuccess");
                            // The callback receives the token only when the response carries a
                            // JSON object and the callback is non-null; otherwise the success is
                            // only logged.
                            if (jsonObject != null) {
                                String token = jsonObject.optString("token");
                                if (response != null) {
                                    response.getDataSuccess(token);
                                }
                            }
                        }

                        // On error or failure the callback is never called, so the caller gets no
                        // token and no error signal.
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            if (callback != null) {
                                logger.i("requestRTCToken onPmError");
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            logger.i("requestRTCToken onPmFailure");
                        }
                    });
        }
    }

    /**
     * Does nothing here; local capture is switched on by selfSpeak instead.
     */
    @Override
    public void startSpeech() {

    }

    @Override
    public void addRoom(String astToken) {
        // The token obtained through preGrouping is what authorises the pool's channel join.
        initCloudEngineThread(astToken);
    }

    @Override
    public void robotSpeak() {

    }

    @Override
    public void selfSpeak() {
        openSelfVoice();
    }

    @Override
    public void otherSpeak(String otherStuId) {
        // The other student's id is ignored; the only effect is muting this user.
        muteSelfVoice();
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    @Override
    public void rolePlayEnd(final Context context, final int patten) {
        this.patten = patten;
        this.context = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {//此处延时2秒处理，视频重新拉流操作
            @Override
            public void run() {
                // Example: the first call with patten 13 restarts the RtcPlayer and sets
                // isJoinRoom, so a second call skips the restart. The player is muted in every
                // case.
                if (!isJoinRoom && patten == 13) {
                    RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
                    if (rtcPlayer != null) {
                        rtcPlayer.reStart();
                        isJoinRoom = true;
                    }
                }
                openVolume(false);
            }
        }, 2000);
    }

    @Override
    public void openQuestion() {
        openVolume(false);
    }

    @Override
    public void closedQuestions() {
        if (!isJoinRoom && patten == 13) {
            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
            if (rtcPlayer != null) {
                rtcPlayer.reStart();
            }
        }
        openVolume(true);
        leaveChannelEnd();
    }

    @Override
    public void openVolume() {
        openVolume(true);
    }

    /**
     * 自己静音
     */
    public void muteSelfVoice() {
        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(false); //关闭采集音频
            rtcEngine.muteAudio(true);
        }
    }

    /**
     * The reverse of muteSelfVoice: it unmutes sending and then restarts capture.
     */
    public void openSelfVoice() {
        if (rtcEngine != null) {
            rtcEngine.muteAudio(false);
            rtcEngine.enableLocalAudio(true);//开启采集音频
        }
    }


    /**
     * 退出房间
     */
    public void leaveChannelEnd() {
        try {
            if (cloudWorkerThreadPool != null) {
                cloudWorkerThreadPool.leaveChannel();
                cloudWorkerThreadPool.exit();
                cloudWorkerThreadPool = null;
            }
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }

    @Override
    public void onDatePrepare(byte[] mBuffer, int bufferLength) {
        try {
            SpeechManagerDelegate.getInstance(mContext.getApplicationContext())
                    .transferData(mBuffer, bufferLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "123" gives 123, while null or "12a" makes Integer.valueOf throw; the exception is
     * caught, logged with msg, and 0 is returned.
     */
    private int stringParseInt(String mString, String msg) {
        int mInt = 0;
        try {
            mInt = Integer.valueOf(mString);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", msg + " String数据转化Int失败,默认返回0" + mString);
        }
        return mInt;
    }

    /**
     * Looks up the player fragment lazily and retries the lookup on each call until one is found.
     * true sets both channels to 1 and false sets both to 0; with no fragment nothing happens.
     */
    private void openVolume(boolean type) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (type) {
                videoFragment.setVolume(1, 1, null);
            } else {
                videoFragment.setVolume(0, 0, null);
            }
        }
    }

    /**
     * The dialog asks the user to leave and re-enter the room. Confirming casts mContext to
     * Activity and finishes it, so mContext must be an Activity, and the application context must
     * be an Application.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(),
                false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        confirmAlertDialog.showDialog();
    }
}
