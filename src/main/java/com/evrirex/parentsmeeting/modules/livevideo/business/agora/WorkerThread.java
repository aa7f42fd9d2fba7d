package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;

import io.agora.rtc.RtcEngine;

/**
 * Runs the Agora engine of a business (the role play's voice channel) on its own thread:
 * {@link #start()} creates the engine and tells {@link OnEngineCreate}, {@link #waitForReady()}
 * waits for it, {@link #configEngine(int, int)} and {@link #joinChannel} set up and join the
 * channel, {@link #leaveChannel} leaves it and {@link #exit()} ends the thread.
 */
public class WorkerThread extends Thread {
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final Object lock = new Object();
    private volatile RtcEngine mRtcEngine;
    private volatile boolean mReady;
    private volatile boolean mExit;
    private OnEngineCreate onEngineCreate;

    /**
     * @param enableVideo   whether the channel carries the local video (the stand-in engine sends no media)
     * @param externalAudio whether the local audio is pushed by the business (pushExternalAudioFrame)
     */
    public WorkerThread(Context context, int uid, boolean enableVideo, boolean externalAudio) {
        super("WorkerThread");
        mEngineConfig.mUid = uid;
    }

    public void setOnEngineCreate(OnEngineCreate onEngineCreate) {
        this.onEngineCreate = onEngineCreate;
    }

    @Override
    public void run() {
        RtcEngine engine = new RtcEngine();
        mRtcEngine = engine;
        if (onEngineCreate != null) {
            onEngineCreate.onEngineCreate(engine);
        }
        synchronized (lock) {
            mReady = true;
            lock.notifyAll();
            while (!mExit) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        mRtcEngine = null;
    }

    /** Blocks until the engine is created. */
    public void waitForReady() {
        synchronized (lock) {
            while (!mReady && !mExit) {
                try {
                    lock.wait(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void configEngine(int clientRole, int videoProfile) {
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mVideoProfile = videoProfile;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /** The engine, or null while it is not created or after exit. */
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public void joinChannel(String token, String channel, int uid, OnJoinChannel onJoinChannel) {
        mEngineConfig.mChannel = channel;
        mEngineConfig.mUid = uid;
        if (onJoinChannel != null) {
            onJoinChannel.onJoinChannel(mRtcEngine != null ? 0 : -1);
        }
    }

    public void leaveChannel(String channel, OnLeaveChannel onLeaveChannel) {
        int status = mRtcEngine != null && channel != null && channel.equals(mEngineConfig.mChannel) ? 0 : -1;
        mEngineConfig.mChannel = null;
        if (onLeaveChannel != null) {
            onLeaveChannel.onLeaveChannel(status);
        }
    }

    /** Ends the thread; join() then waits for it. */
    public void exit() {
        synchronized (lock) {
            mExit = true;
            lock.notifyAll();
        }
    }

    /** The channel settings of the engine. */
    public static class EngineConfig {
        public int mClientRole;
        public int mVideoProfile;
        public int mUid;
        public String mChannel;
    }

    public interface OnEngineCreate {
        void onEngineCreate(RtcEngine rtcEngine);
    }

    public interface OnJoinChannel {
        void onJoinChannel(int status);
    }

    public interface OnLeaveChannel {
        void onLeaveChannel(int status);
    }
}
