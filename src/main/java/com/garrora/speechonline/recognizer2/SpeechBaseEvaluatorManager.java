/*
 * Moves recorder frames to a websocket evaluation service through two worker threads and three
 * task lists. onFrame queues PCM on mTasks and wakes the encode thread. Each encoded chunk is
 * stored in the data source provider and turned into a send task, while startEncode and stopEncode
 * add control tasks of types 1 and 2. Until parseJson sees a status-1 reply, audio and end tasks
 * wait in mSendCacheTasks; that reply moves them into mSendTasks, the list handed to the request
 * thread along with mRequestLock. A final result with status 0 or -100 reaches the listener once,
 * and not at all after cancel.
 */
package com.garrora.speechonline.recognizer2;

import android.os.Handler;
import android.os.Looper;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListenerWithPCM;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.WebSocketASR;
import com.evrirex.lib.log.Loger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpeechBaseEvaluatorManager implements WxPassOnlineManager {

    /**
     * Raw PCM frames wait here for the encode thread and are woken through mEncodeLock.
     */
    private List<EncodeTask> mTasks = Collections.synchronizedList(new ArrayList<EncodeTask>());
    /**
     * Tasks ready for the request thread, which is woken through mRequestLock.
     */
    private List<SpeechWxCallable> mSendTasks = Collections.synchronizedList(new ArrayList<SpeechWxCallable>());
    /**
     * Holds audio and end tasks until parseJson sees status 1. It is also used as the lock that
     * makes the connection check and the cache flush one step.
     */
    private List<SpeechWxCallable> mSendCacheTasks = Collections.synchronizedList(new ArrayList<SpeechWxCallable>());


    private PcmDataEncodeThread pcmDataEncodeThread;
    RequestThread requestThread;
    protected EvaluatorOnlineListener mEvaluatorListener;
    protected final Object mRequestLock = new Object();
    private final Object mEncodeLock = new Object();
    /**
     * Becomes true only in parseJson on a status-1 reply; it decides whether new tasks go to the
     * cache or straight to mSendTasks.
     */
    protected AtomicBoolean isConnectWebSocket = new AtomicBoolean(false);
    protected AtomicBoolean aiReturnResult = new AtomicBoolean(false);
    protected AtomicBoolean aiReturnError = new AtomicBoolean(false);
    private Handler closeWebSocketTimeoutHandler;

    protected WXPassOnlineDataSourceProvider wxPassOnlineDataSourceProvider;
    /**
     * Set on the first final result, so later status 0, -100 or 1 replies are only logged.
     */
    private boolean isFinish = false;
    /**
     * When true, parseJson still updates state but no longer calls onResult.
     */
    protected boolean isCancel  = false;
    private boolean isStop  = false;
    WebSocketASR webSocketASR;
    private Runnable closeWebSocketTimeRunnable;

    public SpeechBaseEvaluatorManager(Map<String, String> mParams, int bufferSize) {
        // If the factory returns no provider, the constructor stops here, leaving the handler,
        // socket and both threads unset.
        wxPassOnlineDataSourceProvider = SpeechOnlineRecognizerFactory.getSpeechOnlineDataService(mParams);
        if (wxPassOnlineDataSourceProvider == null) return;
        closeWebSocketTimeoutHandler = new Handler(Looper.getMainLooper());
        webSocketASR = new WebSocketASR();
        // connect runs before the threads start, and as an overridable call made from the
        // constructor it runs before any subclass field initializers.
        connect(mParams);
        // The request thread is given the same send list and lock that this class fills and
        // notifies. Its reconnect callback does nothing.
        requestThread = new RequestThread(mSendTasks, mRequestLock, webSocketASR, new RequestTHreadCallback() {
            @Override
            public void onReSocketConnect() {
            }
        });
        requestThread.start();
        pcmDataEncodeThread = new PcmDataEncodeThread(mParams, mTasks, mEncodeLock, new EncodeListener() {
            @Override
            public void onEncode(byte[] buffer, int readSize) {
                // Only readSize bytes are valid, so they are copied out, keeping the stored chunk
                // independent of later writes into buffer.
                byte[] bs = new byte[readSize];
                System.arraycopy(buffer, 0, bs, 0, readSize);
                wxPassOnlineDataSourceProvider.set(bs);
                // Type 0 is an audio send task; before the connection is confirmed it goes to the
                // cache.
                addSpeechCallableTask(0);
                // The wake-up happens only when connected, because before that the new task sits
                // in the cache, which the request thread is not given.
                if (isConnectWebSocket.get()) {
                    synchronized (mRequestLock) {
                        try {
                            mRequestLock.notifyAll();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, bufferSize);
        pcmDataEncodeThread.start();
    }
    public void connect(final Map<String, String> mParams) {
    }

    @Override
    public void onFrame(short[] mPCMBuffer, int mBufferSize, boolean isEof) {
       // Listeners that also want raw audio get every frame, including the end-of-stream one.
       if (mEvaluatorListener != null && mEvaluatorListener instanceof EvaluatorOnlineListenerWithPCM) {
           ((EvaluatorOnlineListenerWithPCM) mEvaluatorListener). onRecordPCMData(mPCMBuffer, mBufferSize);
       }
        // At end of stream the volume is reset to 0 instead of being measured.
        if (isEof) {
            if(mEvaluatorListener != null){
                mEvaluatorListener.onVolumeUpdate(0);
            }
        }else{
            calculateRealVolume(mPCMBuffer, mBufferSize);
        }
        // The frame is queued before the encode thread is woken, so the woken thread can find it.
        addEncodeTask(mPCMBuffer, mBufferSize, isEof);
        synchronized (mEncodeLock) {
            mEncodeLock.notifyAll();
        }
    }

    @Override
    public void startEncode(long startTime) {
        // Type 1 goes straight to mSendTasks, bypassing the cache, so it is not held back by the
        // connection check.
        addSpeechControlParamCallableTask(1);
        if(mEvaluatorListener != null){
            mEvaluatorListener.onBeginOfSpeech();
        }
        // The wake-up happens whether or not the connection is confirmed, since the type 1 task is
        // already in mSendTasks.
        synchronized (mRequestLock) {
            try {
                mRequestLock.notifyAll();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void stopEncode(long stopTime) {
        // Before the connection is confirmed, the end task waits in the cache behind the
        // cached audio. The close timeout is registered in both cases.
        if(isConnectWebSocket.get()){
            addSpeechControlParamCallableTask(2);
            Loger.d("Speech WebSocketManager", "注册 Websocket 超时关闭");
            //注册websocket关闭检测器
            registerCloseWebSocketTimeout();
        }else{
            addSpeechCallableTask(2);
            Loger.d("Speech WebSocketManager", "注册 Websocket 超时关闭");
            registerCloseWebSocketTimeout();
        }
        // Only a confirmed connection has the end task in mSendTasks worth waking for; otherwise
        // the status-1 reply triggers the wake-up later.
        if (isConnectWebSocket.get()) {
            synchronized (mRequestLock) {
                try {
                    mRequestLock.notifyAll();
                } catch (Exception e) {
                }
            }
        }
    }


    private void addEncodeTask(short[] mPCMBuffer, int mBufferSize, boolean isEof) {
        EncodeTask encodeTask = new EncodeTask(mPCMBuffer, mBufferSize, isEof);
        // mTasks is a synchronized list, so this add is safe from the recorder thread.
        mTasks.add(encodeTask);
    }

    /**
     * 根据 PCM 数据的均方根计算音量（0~30）并回调给监听器
     */
    private void calculateRealVolume(short[] data, int dataNum) {
        double mAvgVolume = 0;
        for (int i = 0; i < dataNum; i++) {
            // The sum of squares is kept in a double. Each short product fits in an int, since
            // 32768 squared is 1073741824.
            mAvgVolume += data[i] * data[i];
        }
        // An empty frame produces no volume callback at all.
        if (dataNum > 0) {
            // The cast applies to the square root before the scaling, so the arithmetic is
            // integer. For example, an RMS of 5000 gives 5000*30/10000 = 15, and an RMS of 12000
            // gives 36, which is clamped to 30.
            int mRealVolume = (int) Math.sqrt(mAvgVolume / dataNum) * 30 / 10000;
            if (mRealVolume > 30) {
                mRealVolume = 30;
            }
            if(mEvaluatorListener != null){
                mEvaluatorListener.onVolumeUpdate(mRealVolume);
            }
        }
    }

    protected void parseJson(String json) {
        // The provider turns the server text into an entity and receives isFinish so it knows
        // whether a final result was already delivered.
        ResultOnlineEntity resultOnlineEntity = wxPassOnlineDataSourceProvider.parseJson(json, isFinish);
        // Status 0 is handled as a final result: it is delivered at most once and suppressed after
        // cancel.
        if (resultOnlineEntity.getStatus() == 0 && !isFinish) {
            aiReturnResult.set(true);
            //防止重复回调 onResult
            isFinish = true;
            if(!isCancel){
                if(mEvaluatorListener != null){
                    mEvaluatorListener.onResult(resultOnlineEntity);
                }
            }

        } else if (resultOnlineEntity.getStatus() == -100 && !isFinish) {
            aiReturnResult.set(true);
            //防止重复回调 onResult
            isFinish = true;
            if(!isCancel){
                if(mEvaluatorListener != null){
                    mEvaluatorListener.onResult(resultOnlineEntity);
                }
            }

        } else if (resultOnlineEntity.getStatus() == 1 && !isFinish) {
            if(!isCancel) {
                if(mEvaluatorListener != null){
                    mEvaluatorListener.onResult(resultOnlineEntity);
                }
            }
            // This uses the same lock as addSpeechCallableTask, so no task can land in the cache
            // after the flush but before the flag turns true. The cached order is kept by addAll.
            synchronized (mSendCacheTasks) {
                if(!isConnectWebSocket.get() && !mSendCacheTasks.isEmpty()){
                    //缓存的任务，发送给mSendTask
                    mSendTasks.addAll(mSendCacheTasks);
                    mSendCacheTasks.clear();
                }
                isConnectWebSocket.set(true);
            }
            // Wakes the request thread so it sends the tasks that were just moved into mSendTasks.
            synchronized (mRequestLock) {
                try {
                    mRequestLock.notifyAll();
                } catch (Exception e) {
                }
            }
        } else if( resultOnlineEntity.getStatus() == 2) {
            Loger.d("Speech WebSocketManager", "WebSocket 成功 断开连接");
        }else{
            Loger.d("Speech WebSocketManager", "已经返回结果，不再返回：" + json);

        }

    }

    protected void stopEncodeAndSend(String from) {
        Loger.d("Speech WebSocketManager", "停止编码和发送线程：" + from);
        // The encode thread is stopped and released before sending stops; each thread is skipped
        // if the constructor never created it.
        if (pcmDataEncodeThread != null) {
            pcmDataEncodeThread.stopEncode();
            pcmDataEncodeThread.release();
        }
        if (requestThread != null) {
            requestThread.stopSend();
        }
    }


    public void addSpeechCallableTask(int type) {
        // Each task shares the socket and the provider, and type selects what it sends: 0 for
        // audio and 2 for the end of audio in this class.
        SpeechWxCallable callable = new SpeechWxCallable(webSocketASR, type, wxPassOnlineDataSourceProvider);
        synchronized (mSendCacheTasks) {
            // The connection check and the add happen under one lock, which pairs with the flush
            // in parseJson.
            if (isConnectWebSocket.get()) {
                mSendTasks.add(callable);
            } else {
                mSendCacheTasks.add(callable);
            }
        }
    }
    public void addSpeechControlParamCallableTask(int type) {
        SpeechWxCallable callable = new SpeechWxCallable(webSocketASR, type, wxPassOnlineDataSourceProvider);
        // Control tasks skip the cache and are queued for sending immediately, whatever the
        // connection state.
        mSendTasks.add(callable);
    }

    @Override
    public void setEvaluatorListener(EvaluatorOnlineListener evaluatorListener) {
        mEvaluatorListener = evaluatorListener;
    }

    private void registerCloseWebSocketTimeout() {
        // The runnable is built once, so release can remove it by identity.
        if (closeWebSocketTimeRunnable == null) {
            closeWebSocketTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webSocketASR != null && webSocketASR.isOpen()) {
                        Loger.d("Speech WebSocketManager", "WebSocket 关闭超时，手动关闭好了");
                        //断开websocket连接 手动关闭
                        webSocketASR.close();
                    } else {
                        Loger.d("Speech WebSocketManager", "WebSocket 已经正常关闭");
                    }
                }
            };
        }
        // Each call posts another run 15 seconds later on the main thread. If the socket is still
        // open then, it is closed; otherwise the run only logs.
        closeWebSocketTimeoutHandler.postDelayed(closeWebSocketTimeRunnable, 15 * 1000);
    }

    /**
     * 释放所有资源
     */
    @Override
    public void releaseEncode() {
        Loger.d("Speech WebSocketManager", "释放 测评 资源");
        // The threads stop before the socket closes, so no new task is sent on a closing socket.
        stopEncodeAndSend("releaseEncode");
        closeWebSocket();
    }

    @Override
    public void cancel() {
        // Stop and cancel exclude each other in the log: after stop, no cancel is reported, and a
        // repeated cancel is not reported twice.
        if (isStop) {
            Loger.d("Speech WebSocketManager", "测评已经 停止，不再记录cancel 日志");
        } else {
            if(wxPassOnlineDataSourceProvider != null && !isCancel){
                Loger.d("Speech WebSocketManager", "测评 取消，记录cancel 日志");
                wxPassOnlineDataSourceProvider.cancel();
            }else{
                Loger.d("Speech WebSocketManager", "测评 已经取消，不再记录cancel 日志");
            }
        }
        // This is set even when nothing is logged, so later results are still suppressed.
        isCancel = true;
    }

    @Override
    public void stop() {
        // This mirrors cancel: once canceled, stop is not reported, and a second stop is ignored.
        if (isCancel) {
            Loger.d("Speech WebSocketManager", "测评已经 取消，不再记录 stop 日志");
        } else {
            if(wxPassOnlineDataSourceProvider != null && !isStop){
                Loger.d("Speech WebSocketManager", "测评 停止，记录 stop 日志");
                wxPassOnlineDataSourceProvider.stop();
            }else{
                Loger.d("Speech WebSocketManager", "测评 已经停止，不再记录 stop 日志");
            }
        }
        isStop = true;
    }

    @Override
    public void release() {
        // This removes every pending post of the close-timeout runnable. It does not stop the
        // threads or close the socket.
        if (closeWebSocketTimeoutHandler != null && closeWebSocketTimeRunnable != null) {
            closeWebSocketTimeoutHandler.removeCallbacks(closeWebSocketTimeRunnable);
        }
    }

    private void closeWebSocket() {
        // Errors from the close call are caught and logged, so releaseEncode always completes.
        try {
            if (webSocketASR != null && webSocketASR.isOpen()) {
                Loger.d("Speech WebSocketManager", "WebSocket 释放资源未关闭，手动关闭好了");
                //断开websocket连接 手动关闭
                webSocketASR.close();
            } else {
                Loger.d("Speech WebSocketManager", "WebSocket 检查 已经正常关闭");
            }
        } catch (Exception e) {
            Loger.e("Speech WebSocketManager", "关闭WebSocket Error: " + e.getMessage());
        }
    }
}
