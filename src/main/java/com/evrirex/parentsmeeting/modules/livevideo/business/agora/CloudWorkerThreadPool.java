package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one RTC engine of a business (video chat, video call, group speech) on its own thread:
 * {@link #start()} creates the engine with the room's token and tells {@link OnEngineCreate},
 * {@link #joinChannel(OnJoinChannel)} joins the room, {@link #leaveChannel()} and {@link #exit()}
 * leave and release it. The engine's events go to the listeners added to {@link #eventHandler()}.
 */
public class CloudWorkerThreadPool {
    private static final String TAG = "CloudWorkerThreadPool";
    private final Logger logger = LoggerFactory.getLogger(TAG);
    private final Context mContext;
    private final String mToken;
    private final RtcAuditStatusListener auditStatusListener;
    private final CloudEngineEventHandler mEngineEventHandler = new CloudEngineEventHandler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RTCEngine rtcEngine;
    private boolean enableLocalAudio = true;
    private Boolean enableLocalVideo;
    private RTCEngine.RTCRole role = RTCEngine.RTCRole.RTCRoleBroadcaster;
    private OnEngineCreate onEngineCreate;
    private MyEngineEventHandler.OnLastmileQuality onLastmileQuality;
    private volatile boolean exited;
    private String logPath;

    /** Passes the network test's result to its callback. */
    private final RTCEngine.IRtcEngineEventListener lastmileListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            MyEngineEventHandler.OnLastmileQuality callback = onLastmileQuality;
            if (callback != null && quality != null) {
                callback.onLastmileQuality(quality.ordinal());
            }
        }
    };

    /**
     * @param token               the room's RTC token
     * @param auditStatusListener whether the student lets the teacher see the camera (local video)
     */
    public CloudWorkerThreadPool(Context context, String token, RtcAuditStatusListener auditStatusListener) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mToken = token;
        this.auditStatusListener = auditStatusListener;
        mEngineEventHandler.addEventHandler(lastmileListener);
    }

    /** The events of the engine; businesses add their listeners here. */
    public CloudEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void setOnEngineCreate(OnEngineCreate onEngineCreate) {
        this.onEngineCreate = onEngineCreate;
    }

    public void setEnableLocalAudio(boolean enableLocalAudio) {
        this.enableLocalAudio = enableLocalAudio;
        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.enableLocalAudio(enableLocalAudio);
        }
    }

    public void setEnableLocalVideo(boolean enableLocalVideo) {
        this.enableLocalVideo = enableLocalVideo;
        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.enableLocalVideo(enableLocalVideo);
        }
    }

    /**
     * The role in the room: 1 speaks (broadcaster), anything else listens (audience). The second
     * value is kept for the old engine's profile and not used.
     */
    public void configEngine(int cRole, int vProfile) {
        role = cRole == 1 ? RTCEngine.RTCRole.RTCRoleBroadcaster : RTCEngine.RTCRole.RTCRoleAudience;
        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.setRole(role);
        }
    }

    /** Creates the engine on the worker thread (once) and tells {@link OnEngineCreate}. */
    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureEngine();
            }
        });
    }

    private void ensureEngine() {
        if (rtcEngine != null || exited) {
            return;
        }
        RTCEngine engine = new RTCEngine(mContext, mEngineEventHandler.rtcEngineEventListener);
        int result = engine.initWithToken(mToken);
        logger.d("initWithToken:result=" + result);
        File dir = mContext.getExternalFilesDir("rtclog");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "rtclog");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logPath = new File(dir, "rtc_" + System.currentTimeMillis() + ".log").getPath();
        engine.setRtcEngineLog(logPath, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
        engine.setRole(role);
        engine.enableLocalAudio(enableLocalAudio);
        boolean video = enableLocalVideo != null ? enableLocalVideo
                : auditStatusListener != null && auditStatusListener.getAuditStatus();
        engine.enableLocalVideo(video);
        rtcEngine = engine;
        OnEngineCreate callback = onEngineCreate;
        if (callback != null) {
            callback.onEngineCreate(engine, logPath);
        }
    }

    /** Joins the room on the worker thread; the callback gets the engine's result (negative on failure). */
    public void joinChannel(final OnJoinChannel onJoinChannel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureEngine();
                RTCEngine engine = rtcEngine;
                int result = engine != null ? engine.joinRoom() : -1;
                logger.d("joinChannel:result=" + result);
                if (onJoinChannel != null) {
                    onJoinChannel.onJoinChannel(result);
                }
            }
        });
    }

    public void leaveChannel() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine != null) {
                    engine.leaveRoom();
                    logger.d("leaveChannel");
                }
            }
        });
    }

    /** The engine, or null while it is not created. */
    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    /** Starts the network test (the engine is created first); the result comes to the callback. */
    public void enableLastmileTest(final MyEngineEventHandler.OnLastmileQuality onLastmileQuality) {
        this.onLastmileQuality = onLastmileQuality;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureEngine();
                RTCEngine engine = rtcEngine;
                if (engine != null) {
                    engine.enableLastmileProbeTest();
                }
            }
        });
    }

    /** Ends the network test: the engine that ran it is released and the callback told onQuit. */
    public void disableLastmileTest() {
        if (exited) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine != null) {
                    engine.disableLastmileProbeTest();
                }
            }
        });
        exit();
    }

    /** Releases the engine and stops the worker thread. */
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        final MyEngineEventHandler.OnLastmileQuality lastmile = onLastmileQuality;
        onLastmileQuality = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                rtcEngine = null;
                if (engine != null) {
                    engine.destory();
                }
                mEngineEventHandler.removeAll();
                if (lastmile != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lastmile.onQuit();
                        }
                    });
                }
            }
        });
        executor.shutdown();
    }

    /** Told on the worker thread when the engine exists; the path is the engine's log file. */
    public interface OnEngineCreate {
        void onEngineCreate(RTCEngine rtcEngine, String filePath);
    }

    /** Told the result of joining the room. */
    public interface OnJoinChannel {
        void onJoinChannel(int joinChannel);
    }
}
