/*
 * Stores one recording on disk from receiver callbacks: onStart opens the file, the data callbacks
 * append to it, and onStop, onError or release close it. The type picks which of the two data
 * streams is kept, and any other type writes nothing. The open stream is shared state, so open,
 * write and close are synchronized on the instance.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a recording to a file: raw PCM for type 0, encoded audio for type 1. The file is started
 * afresh when recording starts and closed when it stops.
 */
public class RecordFileReceiver extends BaseReceiver.Adapter {
    private final int type;
    private final String filePath;
    private FileOutputStream out;

    public RecordFileReceiver(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void onStart() {
        open();
    }

    private synchronized void open() {
        // Closing first keeps a second onStart without a stop from leaving the previous stream
        // open; append false then truncates the file, so each start begins empty.
        close();
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, false);
        } catch (IOException e) {
            Log.e("RecordFileReceiver", "Cannot open record file: " + filePath, e);
            out = null;
        }
    }

    @Override
    public void onReceivePCMData(byte[] data) {
        if (type == 0) {
            write(data);
        }
    }

    @Override
    public void onReceiveEncodeData(byte[] data) {
        if (type == 1) {
            write(data);
        }
    }

    private synchronized void write(byte[] data) {
        // Data that arrives after a failed open or after close is dropped without notice.
        if (out == null || data == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            // A failed write closes the file, so later chunks are dropped rather than retried.
            close();
        }
    }

    @Override
    public void onStop() {
        close();
    }

    @Override
    public void onError(int errorCode, String msg) {
        close();
    }

    private synchronized void close() {
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    /** Closes the file; the recording written so far stays on disk. */
    public void release() {
        close();
    }
}
