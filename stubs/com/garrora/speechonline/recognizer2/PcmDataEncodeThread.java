// Stand-in for PcmDataEncodeThread: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import java.util.List;
import java.util.Map;

/**
 * Takes PCM blocks from the task list (waiting on the lock when it is empty) and hands them on
 * as 16-bit little-endian bytes to the listener.
 */
public class PcmDataEncodeThread extends Thread {
    private final Map<String, String> params;
    private final List<EncodeTask> tasks;
    private final Object lock;
    private final EncodeListener listener;
    private volatile boolean running = true;

    public PcmDataEncodeThread(Map<String, String> params, List<EncodeTask> tasks, Object lock, EncodeListener listener) {
        this(params, tasks, lock, listener, 0);
    }

    public PcmDataEncodeThread(Map<String, String> params, List<EncodeTask> tasks, Object lock, EncodeListener listener, int bufferSize) {
        super("PcmDataEncodeThread");
        this.params = params;
        this.tasks = tasks;
        this.lock = lock;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (running) {
            EncodeTask task = null;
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
            byte[] out = new byte[task.getSize() * 2];
            short[] d = task.getData();
            for (int i = 0; i < task.getSize(); i++) {
                out[2 * i] = (byte) d[i];
                out[2 * i + 1] = (byte) (d[i] >> 8);
            }
            if (listener != null && out.length > 0) {
                listener.onEncode(out, out.length);
            }
            if (task.isEof()) {
                running = false;
            }
        }
    }

    public void stopEncode() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void release() {
        stopEncode();
        tasks.clear();
    }
}
