package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.eaydu.omni.RTCEngine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Owns the RTC engine of the group class and runs the engine calls on one worker thread.
 * {@link #start()} creates the engine with the token (or initializes an engine handed in through
 * {@link #setRtcEngine(RTCEngine)}) and reports it, or null on failure, to the {@link OnEngineCreate}
 * on the main thread. The engine's events go to every listener added to {@link #eventHandler()}.
 */
public class RTCWorkerThreadPool {
    private static final String TAG = "RTCWorkerThreadPool";
    public static final String HANDLER_TYPE = "RTCWorkerThreadPool";

    private final Context context;
    private final String token;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EventHandler eventHandler = new EventHandler();
    private volatile RTCEngine rtcEngine;
    private volatile OnEngineCreate onEngineCreate;
    private volatile boolean exited;

    public RTCWorkerThreadPool(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    /** The listeners of the engine's events. */
    public EventHandler eventHandler() {
        return eventHandler;
    }

    /** The one listener the engine is given: it passes every event to the listeners added. */
    public RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        return eventHandler.dispatcher();
    }

    public void setOnEngineCreate(OnEngineCreate onEngineCreate) {
        this.onEngineCreate = onEngineCreate;
    }

    /** Uses an engine created elsewhere instead of creating one. */
    public void setRtcEngine(RTCEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    /** Initializes the engine held with a token; 0 on success, -1 without an engine. */
    public int initWithToken(String rtcToken) {
        RTCEngine engine = rtcEngine;
        if (engine == null) {
            return -1;
        }
        return engine.initWithToken(rtcToken);
    }

    /**
     * Creates and initializes the engine on the worker thread when none was handed in, then reports
     * it (null when the token was refused or the engine failed).
     */
    public void start() {
        execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine == null) {
                    try {
                        engine = new RTCEngine(context, getRtcEngineEventListener());
                        int ret = engine.initWithToken(token);
                        if (ret != 0) {
                            Log.w(TAG, "initWithToken failed " + ret);
                            engine.destory();
                            engine = null;
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "create engine", e);
                        engine = null;
                    }
                    rtcEngine = engine;
                }
                final RTCEngine created = engine;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnEngineCreate listener = onEngineCreate;
                        if (listener != null && !exited) {
                            listener.onEngineCreate(created, HANDLER_TYPE);
                        }
                    }
                });
            }
        });
    }

    /** Runs a task on the worker thread (dropped after {@link #exit()}). */
    public void execute(Runnable runnable) {
        if (runnable == null || exited) {
            return;
        }
        executor.execute(runnable);
    }

    /** Starts the local preview into previewView, or stops it. */
    public void preview(final boolean start, final SurfaceView previewView) {
        execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine == null) {
                    return;
                }
                if (start) {
                    engine.setupLocalVideo(previewView);
                    engine.startPreview();
                } else {
                    engine.stopPreview();
                }
            }
        });
    }

    /** Receives (true) or mutes (false) the audio and video of all the others. */
    public void enableAllStream(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine != null) {
                    engine.muteAllRemoteAudio(!enable);
                    engine.muteAllRemoteVideo(!enable);
                }
            }
        });
    }

    /** Opens (true) or closes the local audio recording. */
    public void enableRecord(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                RTCEngine engine = rtcEngine;
                if (engine != null) {
                    engine.enableLocalAudio(enable);
                }
            }
        });
    }

    /** Stops the worker thread; the engine itself is destroyed by its owner. */
    public void exit() {
        exited = true;
        onEngineCreate = null;
        eventHandler.clear();
        executor.shutdown();
    }

    /** The engine is ready (rtcEngine) or could not be created (null). */
    public interface OnEngineCreate {
        void onEngineCreate(RTCEngine rtcEngine, String handlerType);
    }

    /** The listeners of the engine's events, called in the order they were added. */
    public static class EventHandler {
        private final List<RTCEngine.IRtcEngineEventListener> listeners = new CopyOnWriteArrayList<>();
        private RTCEngine.IRtcEngineEventListener dispatcher;

        public void addEventHandler(RTCEngine.IRtcEngineEventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeEventHandler(RTCEngine.IRtcEngineEventListener listener) {
            listeners.remove(listener);
        }

        public void clear() {
            listeners.clear();
        }

        /** A listener that calls the same method on every listener added. */
        synchronized RTCEngine.IRtcEngineEventListener dispatcher() {
            if (dispatcher == null) {
                dispatcher = (RTCEngine.IRtcEngineEventListener) Proxy.newProxyInstance(
                        RTCEngine.IRtcEngineEventListener.class.getClassLoader(),
                        new Class<?>[]{RTCEngine.IRtcEngineEventListener.class},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getDeclaringClass() == Object.class) {
                                    if ("equals".equals(method.getName())) {
                                        return proxy == args[0];
                                    }
                                    if ("hashCode".equals(method.getName())) {
                                        return System.identityHashCode(proxy);
                                    }
                                    return TAG + "$dispatcher";
                                }
                                for (RTCEngine.IRtcEngineEventListener listener : listeners) {
                                    try {
                                        method.invoke(listener, args);
                                    } catch (Exception e) {
                                        Log.w(TAG, "listener " + method.getName(), e);
                                    }
                                }
                                return null;
                            }
                        });
            }
            return dispatcher;
        }
    }
}
