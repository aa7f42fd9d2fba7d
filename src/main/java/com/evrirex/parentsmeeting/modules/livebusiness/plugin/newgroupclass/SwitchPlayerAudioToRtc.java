/*
 * Routes a media player's decoded PCM audio into an RTC engine and mutes the player itself. start
 * registers a plugin action that hands each player frame to PlayerAudioListener and asks
 * PlayerActionBridge to deliver audio; the first frame mutes the player on the main thread and, in
 * mix mode, installs RtcAudioListener on the RTC room. In mix mode player audio is queued in a
 * ByteInOutBuffer and added into each RTC playback frame when the engine calls back; otherwise
 * each frame is pushed to the room as external audio. stop restores the player's volume and
 * detaches the listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import android.util.Log;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ByteInOutBuffer;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将播放器的音频混入rtc的播放音频中，并把播放器自身的音量调为0。
 */
public class SwitchPlayerAudioToRtc {
    public static final String TAG = "SwitchPlayerAudioToRtc";
    public static boolean enableSetParam = true;
    /**
     * When false, start and stop do nothing, so audio stays with the player.
     */
    public static boolean enableMix = true;
    /**
     * True buffers player audio for mixing in the RTC playback callback; false pushes each frame
     * to the room as external audio. It is read on every frame.
     */
    public static boolean useMix = true;
    private PlayerAudioListener mPlayerAudioListener;
    private FileOutputStream mOutputStream;
    private FileOutputStream mOutputStream1;
    private FileOutputStream mOutputStream2;
    /**
     * Debug switch; when true the RTC playback, player and mixed PCM streams are written to
     * rtc.pcm, player.pcm and mix.pcm in the external cache directory.
     */
    private boolean writeFile = false;
    private ILiveRoomProvider mLiveRoomProvider;
    private IRtcRoom mRtcRoom;
    /**
     * Guards start and stop against repeats and is checked again by the first-frame handler so
     * that work queued after stop does not mute the player.
     */
    private boolean hasStart;
    /**
     * Holds player PCM between the player callback, which pushes, and the RTC playback callback,
     * which pulls; its capacity is fixed in the constructor.
     */
    private ByteInOutBuffer mByteInOutBuffer;
    /**
     * Lets checkRtcRoom apply the playback frame parameters only once per start.
     */
    private boolean isSetRtcConfig = false;

    public SwitchPlayerAudioToRtc(ILiveRoomProvider liveRoomProvider, IRtcRoom rtcRoom) {
        mLiveRoomProvider = liveRoomProvider;
        mRtcRoom = rtcRoom;
        mByteInOutBuffer = new ByteInOutBuffer(122880);
        if (writeFile) {
            try {
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/rtc.pcm");
                mOutputStream = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/rtc.pcm");
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/player.pcm");
                mOutputStream1 = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/player.pcm");
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/mix.pcm");
                mOutputStream2 = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/mix.pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // Reset even when already started, so the next checkRtcRoom applies the playback
        // parameters again.
        isSetRtcConfig = false;
        if(!hasStart&&enableMix){
            XesLog.it(TAG, "start");
            hasStart = true;
            // A new listener per start has a fresh first-frame flag, so muting and observer setup
            // happen again after a restart.
            mPlayerAudioListener = new PlayerAudioListener();
            IPluginAction o = new IPluginAction() {

                @Override
                public PluginActionData onAction(PluginActionData action) {
                    byte[] data = action.getByteArray("data");
                    int sampleRate = action.getInt("sampleRate");
                    int channels = action.getInt("channels");
                    int format = action.getInt("format");
                    // The listener's result, the buffer position or the push result, goes back to
                    // the caller under res.
                    int onPCM = mPlayerAudioListener.onPCM(data, sampleRate, channels, format);
                    PluginActionData obtainData = PluginActionData.obtainData("");
                    obtainData.putInt("res",onPCM);
                    return obtainData;
                }

                @Override
                public String getActionName() {
                    return "player_audio_callback_key";
                }
            };
            mLiveRoomProvider.registerPluginAction(o);
            PlayerActionBridge.addAudioListener(getClass(), true);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "recordLiveDebug", "startSwitchAudio");
            // Resolves the room and sets its playback parameters before the first frame if the
            // room is already available.
            checkRtcRoom();
        }
    }
    public void stop() {
        if(hasStart&&enableMix){
            hasStart = false;
            // Volume goes back to full before the audio listener is removed, undoing the mute
            // applied on the first frame.
            PlayerActionBridge.setVolume(getClass(),100.0F,2);
            PlayerActionBridge.addAudioListener(getClass(), false);
            if(useMix){
                if(mRtcRoom!=null){
                    // Detaching the observer ends the mixing callback; clearing the buffer then
                    // keeps old audio from being mixed in after a later start.
                    mRtcRoom.setAudioObserver(null);
                }
                mByteInOutBuffer.clear();
            }
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "recordLiveDebug", "stopSwitchAudio");
        }
        if(writeFile){
            // The debug files are closed on every stop, even one that finds nothing started.
            CloseUtils.closeIO(mOutputStream,mOutputStream1,mOutputStream2);
        }
    }

    private class PlayerAudioListener implements IjkAudioListener {
        boolean firstFrame = false;
        long startTime;
        @Override
        public int onPCM(byte[] data, int sampleRate, int channels, int format) {
            // time measures this call's own duration, while startTime measures the gap since the
            // previous frame for the debug log.
            long time = System.currentTimeMillis();
            if (writeFile) {
                try {
                    mOutputStream1.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!firstFrame) {
                startTime = System.currentTimeMillis();
                // Only the first frame seen by this listener instance triggers the mute and the
                // RTC observer setup.
                onFirstAudioFrame(sampleRate, channels, data.length);
            }
            firstFrame = true;
            if (AppConfig.DEBUG) {
                Log.d(TAG, "onPCM:length=" + data.length + ",t=" + (System.currentTimeMillis() - startTime));
            }
            startTime = System.currentTimeMillis();
            if(useMix){
                // The frame is queued for RtcAudioListener, and the buffer position after the push
                // is returned.
                mByteInOutBuffer.pushData(data);
                int position = mByteInOutBuffer.position();
                XesLog.it(TAG, "onPCM:position=" + position + ",t=" + (System.currentTimeMillis() - time));
                return position;
            }else {
                checkRtcRoom();
                // Push mode hands the frame straight to the room with the player's sample rate and
                // channel count.
                int res = mRtcRoom.pushExternalAudioFrame(data, 0, sampleRate, channels, 2, 0);
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onPCM:res=" + res + ",t=" + (System.currentTimeMillis() - time));
                }
                return res;
            }
        }



    }

    private void onFirstAudioFrame(int sampleRate, int channels, int length) {
        if(!hasStart){
            return;
        }
        // The volume change is posted to the main thread; hasStart is checked again inside because
        // stop may run before the post executes, and muting after stop restored 100 would leave
        // the player silent.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(hasStart){
                    PlayerActionBridge.setVolume(getClass(),0.0F, 1);
                }
            }
        });
        if(useMix){
            checkRtcRoom();
            if(mRtcRoom!=null){
                mRtcRoom.setAudioObserver(new RtcAudioListener());
            }
        }
    }

    /**
     * Fetches the current engine room if none was given. The read-write mode is requested because
     * RtcAudioListener writes mixed samples back into the frame's buffer.
     */
    private void checkRtcRoom() {
        if(mRtcRoom==null){
            mRtcRoom = mLiveRoomProvider.getRtcBridge().getCurrentEngineRoom();
        }
        if(mRtcRoom!=null&&!isSetRtcConfig){
            RTCEngine.RawAudioFrameOpMode mode = RTCEngine.RawAudioFrameOpMode.MODE_READ_WRITE;
            mRtcRoom.setPlaybackAudioFrameParameters(44100,2,mode,1024);
            isSetRtcConfig = true;
        }
    }

    private class RtcAudioListener extends RTCEngine.IRTCAudioObserver {

        @Override
        public void onPlaybackAudioData(RTCEngine.RTCPlayBackAudioFrame audioFrame) {
            long time = System.currentTimeMillis();
            super.onPlaybackAudioData(audioFrame);
            try {
                if(writeFile){
                    mOutputStream.write(audioFrame.buffer);
                }
                // Pulls as many bytes of queued player audio as the RTC frame holds and adds them
                // into the frame's buffer in place, so the engine plays both; exceptions are
                // caught so the playback callback keeps running.
                byte[] bytes = mByteInOutBuffer.pullData(audioFrame.bufferLength);
                ByteInOutBuffer.mixBuffer(audioFrame.buffer, audioFrame.bufferLength, bytes);
                if(writeFile){
                    mOutputStream2.write(audioFrame.buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppConfig.DEBUG) {
                Log.d(TAG, "onPlaybackAudioData:time=" + (System.currentTimeMillis() - time));
            }
        }
    }
}
