/*
 * Runs role-play audio inside the group class's main RTC room, picking the 1v6 room when liveType
 * is 2 and the 3v3 room otherwise. All setup happens in the constructor: it reads the common
 * token, creates the preprocessor, joins the room as broadcaster and registers a capture listener
 * that feeds the preprocessor under a lock on this. The speaking-turn methods decide which group
 * members can be heard: selfSpeak enables capture, robotSpeak and otherSpeak mute the question
 * player, and all three cut audio from other students. Processed audio arrives in onDatePrepare
 * and goes to one of two speech managers. leaveChannelEnd removes the listener and releases the
 * preprocessor, but leaves the room alive when its tag is a main-class tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.eaydu.omni.RTCEngine;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.OutputStream;
import java.util.Locale;

/**
 * description:3v3和1v6业务逻辑
 */
public class RTC3V3And1V6Room implements RTCRoomBridge, PreprocessorListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private IRtcRoom mRtcRoom;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Captured once at construction; the member loops in the speak methods are skipped when it is
     * null.
     */
    protected GroupClassShareData shareData;
    /**
     * 2 selects the 1v6 room; any other value selects the 3v3 room.
     */
    protected int liveType;
    private Context mContext;
    private RolePlayRequesEntity groupsEntity;
    private RTCDatePreprocessor mRTCDatePreprocessor;
    protected boolean isUseNewRecognizer = false;
    /**
     * Read at construction and refreshed by preGrouping.
     */
    protected String rtcToken;
    private RTCEngine.IRTCMediaAudioProcess mAudioProcessListener;

    //2是1v6，否则是3v3
    public RTC3V3And1V6Room(ILiveRoomProvider liveRoomProvider, int liveType) {
        this.liveRoomProvider = liveRoomProvider;
        this.shareData = liveRoomProvider.getDataStorage().getGroupClassShareData();
        this.liveType = liveType;
        rtcToken = liveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON);
        IRtcBridgeProvider rtcBridgeProvider = liveRoomProvider.getRtcBridge();
        mContext = liveRoomProvider.getWeakRefContext().get();
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);

        // liveType 2 gives the "1v6_main_class" tag; 3 or any other value gives "3v3_main_class".
        if (liveType == 2) {
            mRtcRoom = rtcBridgeProvider.getRoom("1v6_main_class", rtcToken, UserRTCStatus.class, new RoomListener() {
                @Override
                public void onError(int errorCode, String errorString) {
                    BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                            errorCode, errorString));
                }
            });
        } else {
            mRtcRoom = rtcBridgeProvider.getRoom("3v3_main_class", rtcToken, UserRTCStatus.class, new RoomListener() {
                @Override
                public void onError(int errorCode, String errorString) {
                    BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                            errorCode, errorString));
                }
            });
        }
        // If getRoom returns null, nothing is joined or registered, and the later room calls are
        // skipped by their own null checks.
        if (null != mRtcRoom) {
            //调用DefaultStrategy的API进行相关的初始化操作
            DefaultStrategy defaultStrategy = new DefaultStrategy();
            mRtcRoom.setStrategy(mContext, defaultStrategy);
            //调用IRtcRoom的API进行业务相关的设置
            mRtcRoom.joinRoom();
            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            mAudioProcessListener = new RTCEngine.IRTCMediaAudioProcess() {
                @Override
                public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
                    // In debug builds the raw buffer is written to outputStream when one is open.
                    if (AppConfig.DEBUG) {
                        if (outputStream != null) {
                            try {
                                outputStream.write(audioData.buffer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Takes the same lock on this as leaveChannelEnd, so a frame cannot reach a
                    // preprocessor that is being released.
                    synchronized (RTC3V3And1V6Room.this) {
                        if (null != mRTCDatePreprocessor) {
                            mRTCDatePreprocessor.handleData(audioData.buffer, audioData.bufferLength);
                        }
                    }
                }

                @Override
                public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {

                }
            };
            liveRoomProvider.getRtcBridge().addMediaAudioProcessListener(mAudioProcessListener);
        }
    }


    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager, RolePlayRequesEntity rolePlayRequesEntity, CallBack callBack) {
        // Returns without any callback when the share data is missing; calls pmDataError only for
        // a null or empty token, and nothing on success.
        groupsEntity = rolePlayRequesEntity;
        if (liveRoomProvider.getDataStorage().getGroupClassShareData() == null) {
            return;
        }
        String tokenOriginal = liveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON);
        this.rtcToken = tokenOriginal;
        if (null == rtcToken || rtcToken.isEmpty()) {
            callBack.pmDataError();
        }
    }

    @Override
    public void addRoom(String type) {
    }

    @Override
    public void selfSpeak() {
        if (null != mRtcRoom) {
            //开启采集发送
            mRtcRoom.enableAudioCapture(true);
            //开启本地用户接收
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), true);
            debugRecordPCM(true);
        }

        if (null != mRtcRoom && null != shareData) {
            // Member ids are compared as strings. With ids {101, 102, 9}, user 101 and teacher 9,
            // only 102's stream is disabled.
            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!(liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))
                )) {
                    mRtcRoom.enableAudioNetStream(id, false);
                }
            }
        }
    }

    @Override
    public void robotSpeak() {
        // Disables the local user's stream and other students' streams, then silences the question
        // player.
        debugRecordPCM(false);
        if (null != mRtcRoom) {
            //停止本地用户接收
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), false);
        }
        if (null != mRtcRoom && null != shareData) {
            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!(liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))
                )) {
                    mRtcRoom.enableAudioNetStream(id, false);
                }
            }
        }
        openVolume(false);
    }

    @Override
    public void otherSpeak(String interactId) {
        // interactId must parse as a long. With ids {101, 102, 103}, self 101 and interactId
        // "103", only 102 is muted and 103 is heard.
        debugRecordPCM(false);
        if (null != mRtcRoom) {
            //开启接收
            mRtcRoom.enableAudioNetStream(Long.parseLong(interactId), true);
        }
        if (null != shareData) {
            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!(liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id))
                        || liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))
                        || TextUtils.equals(interactId, String.valueOf(id))
                )) {

                    if (null != mRtcRoom) {
                        //停止本地用户接收
                        mRtcRoom.enableAudioNetStream(id, false);
                    }
                }
            }
        }
        openVolume(false);
    }

    @Override
    public int getRtcType() {
        // Returns 2; BigRTCRoom returns 0.
        return 2;
    }

    @Override
    public void startSpeech() {
    }

    @Override
    public void rolePlayEnd(Context mContext, int patten) {
        // Ignores both arguments and leaves the channel.
        leaveChannel();
    }

    @Override
    public void openQuestion() {
        openVolume(false);

    }

    @Override
    public void closedQuestions() {
        // Restores volume but, unlike BigRTCRoom, stays in the room.
        openVolume(true);
    }

    @Override
    public void openVolume() {
        openVolume(true);
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    public void leaveChannelEnd() {
        try {
            liveRoomProvider.getRtcBridge().removeMediaAudioProcessListener(mAudioProcessListener);
            // Rooms tagged "1v6_main_class" or "3v3_main_class" are not destroyed; mRtcRoom is
            // nulled either way, so this object stops controlling the room.
            if (mRtcRoom != null && !TextUtils.equals("1v6_main_class", mRtcRoom.getTag()) && !TextUtils.equals("3v3_main_class", mRtcRoom.getTag())) {
                mRtcRoom.destroy();
            }
            mRtcRoom = null;
            synchronized (this) {
                if (mRTCDatePreprocessor != null) {
                    mRTCDatePreprocessor.release();
                }
                mRTCDatePreprocessor = null;
            }
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }

    private void openVolume(boolean open) {
        // Every volume change also calls debugRecordPCM(false).
        debugRecordPCM(false);
        if (open) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100f);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0f);
        }
    }


    private OutputStream outputStream;

    private void debugRecordPCM(boolean isStart) {
        // Returns immediately when AppConfig.DEBUG is false.
        if (!AppConfig.DEBUG) {
            return;
        }
    }

    @Override
    public void onDatePrepare(byte[] data, int bufferLength) {
        try {
            // isUseNewRecognizer defaults to false, so data goes to SpeechManagerDelegate unless a
            // subclass sets the flag.
            if (isUseNewRecognizer) {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(data, bufferLength);
            } else {
                Loger.i("RolePlayerPagerThree", " onDatePrepare采集数据" + bufferLength);
                SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(data, bufferLength);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
