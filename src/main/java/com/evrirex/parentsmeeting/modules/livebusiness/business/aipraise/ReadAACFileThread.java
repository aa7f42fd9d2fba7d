/*
 * Decodes an ADTS AAC file on a thread of its own, passing each whole frame to an AACDecoderUtil
 * until end of file or stopRun. Failures are reported with codes -1 (no file), -2 (decoder not
 * prepared) and -3 (read or framing error). Once prepare succeeds, the decoder is stopped and the
 * stream closed however the loop ends. Success is reported only if stopRun did not end the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an ADTS AAC file: reads it frame by frame (each frame starts with the 0xFFF sync word and
 * carries its length in the header) and hands the frames to {@link AACDecoderUtil}, which decodes
 * them into the audio track. The listener hears onSuccess(path) at the end, onFailure when the file
 * is missing or unreadable; {@link #stopRun()} ends the playback early without a callback.
 */
public class ReadAACFileThread extends Thread {
    private static final String TAG = "ReadAACFileThread";
    private static final int ADTS_HEADER = 7;
    /**
     * Frames longer than this are rejected, and the frame buffer has this size, so any accepted
     * frame fits.
     */
    private static final int MAX_FRAME = 8192;

    private final String filePath;
    /**
     * Volatile so that a stopRun called from another thread is seen by the read loop at its next
     * check.
     */
    private volatile boolean running = true;
    private PlayAACFileCallBack listener;

    public ReadAACFileThread(String filePath) {
        super(TAG);
        this.filePath = filePath;
    }

    public void setListener(PlayAACFileCallBack listener) {
        this.listener = listener;
    }

    public void stopRun() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            if (listener != null) {
                listener.onFailure(-1, "file not found: " + filePath);
            }
            return;
        }
        AACDecoderUtil decoder = new AACDecoderUtil();
        if (!decoder.prepare()) {
            if (listener != null) {
                listener.onFailure(-2, "decoder init failed");
            }
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] header = new byte[ADTS_HEADER];
            byte[] frame = new byte[MAX_FRAME];
            while (running) {
                if (!readFully(in, header, 0, ADTS_HEADER)) {
                    break;
                }
                // Checks the 12 sync bits: all of byte 0 and the high nibble of byte 1.
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF0) != 0xF0) {
                    Log.w(TAG, "lost ADTS sync");
                    throw new IOException("lost ADTS sync");
                }
                // The 13-bit length spans bytes 3 to 5: the low 2 bits of byte 3, all of byte 4
                // and the high 3 bits of byte 5. For example, bytes 0x01, 0x20 and 0x40 give 2048
                // + 256 + 2 = 2306.
                int frameLength = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
                // A length below 7 cannot hold its own header, and one above MAX_FRAME would
                // overrun the buffer.
                if (frameLength < ADTS_HEADER || frameLength > MAX_FRAME) {
                    Log.w(TAG, "bad frame length " + frameLength);
                    throw new IOException("bad frame length " + frameLength);
                }
                // The header is copied to the front so the decoder receives the whole frame,
                // header included.
                System.arraycopy(header, 0, frame, 0, ADTS_HEADER);
                // A file that ends inside a frame drops that frame and leaves the loop as if at
                // end of file, so it still reports success.
                if (!readFully(in, frame, ADTS_HEADER, frameLength - ADTS_HEADER)) {
                    break;
                }
                decoder.decode(frame, 0, frameLength);
            }
            // Captured before the reset: true only when the loop ended at end of file rather than
            // through stopRun.
            boolean finished = running;
            running = false;
            if (finished && listener != null) {
                listener.onSuccess(filePath);
            }
        } catch (IOException e) {
            Log.e(TAG, "read " + filePath, e);
            if (listener != null) {
                listener.onFailure(-3, e.getMessage());
            }
        } finally {
            // Runs on every path after a successful prepare, including exceptions and stopRun.
            decoder.stop();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Loops because read may return fewer bytes than asked; returns false at end of stream even
     * after a partial read.
     */
    private boolean readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int read = 0;
        while (read < len) {
            int n = in.read(buf, off + read, len - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }
}
