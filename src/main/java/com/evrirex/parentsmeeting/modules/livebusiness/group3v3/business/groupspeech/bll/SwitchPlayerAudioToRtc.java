/*
 * Routes the live player's decoded audio into the RTC engine's playback so both come out through
 * one stream. start registers PlayerAudioListener on the player fragment; on the first PCM frame
 * the player is muted and RtcAudioListener is installed on the engine. Player frames are pushed
 * into a shared ByteInOutBuffer, and each RTC playback callback pulls as many bytes as its frame
 * holds and mixes them into that frame in place. stop reverses these steps and clears the buffer;
 * the engine is in call mode while mixing and music mode afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ByteInOutBuffer;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SwitchPlayerAudioToRtc {
    public static final String TAG = "SwitchPlayerAudioToRtc";
    /**
     * 播放器的声音是否能切换到RTC
     */
    public static boolean enableMix = true;
    public static boolean enableSetParam = true;
    private RTCEngine mRTCEngine;
    private ByteInOutBuffer mByteInOutBuffer;
    /**
     * Set by start, cleared by stop; blocks double starts and makes a first frame arriving after
     * stop do nothing.
     */
    private boolean hasStart;
    /**
     * When true, three raw PCM dumps go to the external cache dir: player input, the RTC frame
     * before mixing and the frame after mixing.
     */
    private boolean writeFile = false;
    private FileOutputStream mOutputStream, mOutputStream1, mOutputStream2;
    private Context mContext;

    public SwitchPlayerAudioToRtc(Context context, RTCEngine mRTCEngine) {
        // The engine used everywhere below is the one RTCControler holds for this context.
        this.mRTCEngine = RTCControler.getInstance(context).getRTCEngine();
        mByteInOutBuffer = new ByteInOutBuffer(40960);
        mContext = context;
        if (writeFile) {
            try {
                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/rtc.pcm");
                mOutputStream = new FileOutputStream(context.getExternalCacheDir() + "/rtc.pcm");

                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/player.pcm");
                mOutputStream1 = new FileOutputStream(context.getExternalCacheDir() + "/player.pcm");

                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/mix.pcm");
                mOutputStream2 = new FileOutputStream(context.getExternalCacheDir() + "/mix.pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    BasePlayerFragment basePlayerFragment;

    public void start() {
        basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        // Without a player fragment, when already started or when mixing is off, nothing changes.
        if (hasStart || !enableMix || basePlayerFragment == null) {
            return;
        }
        mRTCEngine.setAudioMode(RTCEngine.RTCAudioMode.Mode_Call);
        XesLog.it(TAG, "start");
        hasStart = true;
        // A fresh listener per start resets firstFrame, so muting happens again only once audio
        // actually flows.
        basePlayerFragment.addPlayerAudioListener(new PlayerAudioListener());
        UmsAgentManager.umsAgentDebug(mContext, "recordLiveDebug", "startSwitchAudio");
    }

    public void stop() {
        if (hasStart && enableMix) {
            // Restores music mode, unmutes the player, detaches both listeners, then clears the
            // buffer so leftover player audio is not mixed into the next session.
            mRTCEngine.setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
            hasStart = false;
            basePlayerFragment.setMuteMode(false);
            basePlayerFragment.addPlayerAudioListener(null);
            mRTCEngine.setAudioObserver(null);
            mByteInOutBuffer.clear();
            UmsAgentManager.umsAgentDebug(mContext, "recordLiveDebug", "stopSwitchAudio");
        }
        if (writeFile) {
            CloseUtils.closeIO(mOutputStream, mOutputStream1, mOutputStream2);
        }
    }

    private class PlayerAudioListener implements IjkAudioListener {
        boolean firstFrame = false;

        @Override
        public int onPCM(byte[] data, int sampleRate, int channels, int format) {
            long start = System.currentTimeMillis();
            if (writeFile) {
                try {
                    mOutputStream1.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Muting waits for the first frame so the player is not silenced before its audio can
            // reach the RTC output.
            if (!firstFrame) {
                onFirstAudioFrame(sampleRate, channels, data.length);
            }
            firstFrame = true;
            mByteInOutBuffer.pushData(data);
            XesLog.it(TAG, "pcm time:" + (System.currentTimeMillis() - start));
            return mByteInOutBuffer.position();
        }
    }

    private void onFirstAudioFrame(int sampleRate, int numberOfChannels, int frameSize) {
        if (!hasStart) {
            return;
        }
        basePlayerFragment.setMuteMode(true);
        mRTCEngine.setAudioObserver(new RtcAudioListener());
    }

    private class RtcAudioListener extends RTCEngine.IRTCAudioObserver {
        @Override
        public void onPlaybackAudioData(RTCEngine.RTCPlayBackAudioFrame audioFrame) {
            long start = System.currentTimeMillis();
            super.onPlaybackAudioData(audioFrame);
            try {
                if (writeFile) {
                    mOutputStream.write(audioFrame.buffer);
                }
                // Pulls exactly bufferLength bytes to match the RTC frame; any exception from
                // pulling or mixing is caught and printed inside the callback.
                byte[] pullData = mByteInOutBuffer.pullData(audioFrame.bufferLength);
                ByteInOutBuffer.mixBuffer(audioFrame.buffer, audioFrame.bufferLength, pullData);
                if (writeFile) {
                    mOutputStream2.write(audioFrame.buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            XesLog.it(TAG, "rtc time:" + (System.currentTimeMillis() - start));
        }
    }
}
