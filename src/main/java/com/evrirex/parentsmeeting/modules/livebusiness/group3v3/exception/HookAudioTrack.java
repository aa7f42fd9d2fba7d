/*
 * Installs native audio-track hooks through XHook, and offers a probe that creates one streaming
 * AudioTrack and then releases it. test() stores the track's getState() result in mState. init()
 * and release() add the track to XesAudioTrackList and remove it again. init(Context) registers
 * hooks only after XHook reports it is initialized.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.qiyi.xhook.XHook;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.lib.malloc.AudioTrackHook;

public class HookAudioTrack {
    private static String TAG = "HookAudioTrack";
    AudioTrack mAudioTrack = null;
    /**
     * Keeps its initial value until test() runs, then holds the state of the last probe track.
     */
    public static int mState = -2345;

    public static void test() {
        HookAudioTrack hookAudioTrack = new HookAudioTrack();
        mState = hookAudioTrack.init();
        hookAudioTrack.release();
    }

    private int init() {
        int sampleRateInHz = 48000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The probe asks only for the minimum buffer the platform reports for 48 kHz mono 16-bit
        // PCM.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        mAudioTrack = new AudioTrack(0, sampleRateInHz, channelConfig, audioFormat,
                minBufferSize, AudioTrack.MODE_STREAM);
        XesAudioTrackList.addAudioTrack(mAudioTrack);
        return mAudioTrack.getState();
    }

    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            XesAudioTrackList.removeAudioTrack(mAudioTrack);
            // Clearing the field makes a repeated release() do nothing.
            mAudioTrack = null;
        }

    }

    public static void init(Context context) {
        XHook.getInstance().init(context);
        boolean inited = XHook.getInstance().isInited();
        // If initialization failed, no hook is registered and no refresh thread starts.
        if (!inited) {
            Log.d(TAG, "isInited=false");
            return;
        }
        XHook.getInstance().enableDebug(true);                // 启用调试日志
        XHook.getInstance().enableSigSegvProtection(false);    // 关闭SIGSEGV保护
        AudioTrackHook.hookAudio("libandroid_runtime");
        XHook.getInstance().refresh(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit, and an interrupt only prints a trace, so the thread keeps
                // refreshing the hooks every five seconds.
                while (true) {
                    XHook.getInstance().refresh(true);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
