// Stand-in for RequestThread: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import android.util.Log;

import com.garrora.speechonline.speechrecognizer.WebSocketASR;

import java.util.List;

/** Sends the queued packets of a session in order (waiting on the lock when there are none). */
public class RequestThread extends Thread {
    private final List<SpeechWxCallable> tasks;
    private final Object lock;
    private final WebSocketASR webSocket;
    private final RequestTHreadCallback callback;
    private volatile boolean running = true;

    public RequestThread(List<SpeechWxCallable> tasks, Object lock, WebSocketASR webSocket, RequestTHreadCallback callback) {
        super("SpeechRequestThread");
        this.tasks = tasks;
        this.lock = lock;
        this.webSocket = webSocket;
        this.callback = callback;
    }

    @Override
    public void run() {
        while (running) {
            SpeechWxCallable task;
            synchronized (lock) {
                if (tasks.isEmpty()) {
                    try {
                        lock.wait(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                task = tasks.remove(0);
            }
            try {
                if (!task.call() && callback != null && webSocket != null && !webSocket.isOpen()) {
                    callback.onReSocketConnect();
                }
            } catch (Exception e) {
                Log.w("RequestThread", "send failed: " + e);
            }
        }
    }

    public void stopSend() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
