/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and pushes it to
 * listeners through one shared instance. start waits for any thread that is still finishing, then
 * starts a new AudioRecordThread. That thread sets the state to RECORDING, sends a WAV header
 * first, and then passes each buffer it reads to the data listener and a loudness value to the
 * sound-size listener. stop only sets the state to STOP; the thread then ends its loop, releases
 * the recorder and returns to IDLE, reporting each change and any read failure to the state
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 录音控制类
 */
public class RecordHelper {

    /**
     * IDLE before the first recording and after the thread ends, RECORDING while the read loop
     * runs, and STOP from the stop call until the thread finishes.
     */
    public enum RecordState {
        /**
         * 空闲状态
         */

        IDLE,
        /**
         * 录音中
         **/
        RECORDING,
        /**
         * 正在停止
         **/
        STOP
    }

    /**
     * The latest recording thread; start joins it before replacing it.
     */
    private AudioRecordThread audioRecordThread;
    /**
     * 录音参数
     */
    private static final int RECORD_AUDIO_BUFFER_TIMES = 2;
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private final int ENCODING_CONFIG = AudioFormat.ENCODING_PCM_16BIT;
    private final int SAMPLE_RATE = 16000;

    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static RecordHelper instance;


    /**
     * 当前的状态
     */
    private volatile RecordState state;

    private RecordDataListener recordDataListener;
    private RecordStateListener recordStateListener;
    private RecordSoundSizeListener recordSoundSizeListener;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private RecordHelper() {
        state = RecordState.IDLE;
    }

    public static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    public RecordState getState() {
        return this.state;
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordDataListener(RecordDataListener recordDataListener) {
        this.recordDataListener = recordDataListener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        this.recordSoundSizeListener = recordSoundSizeListener;
    }


    public void start() {
        // Only IDLE or STOP may start; while RECORDING the call is logged and ignored. The state
        // becomes RECORDING only when the new thread runs, not here.
        if (this.state != RecordState.IDLE && this.state != RecordState.STOP) {
            logger.e("状态异常当前状态：" + state.name());
            return;
        }
        // Wait for a previous record thread that is still finishing after STOP.
        AudioRecordThread oldThread = audioRecordThread;
        if (oldThread != null && oldThread != Thread.currentThread() && oldThread.isAlive()) {
            try {
                // Joining first means the old thread has released its AudioRecord before the new
                // thread's constructor creates another. The current-thread check stops that thread
                // from joining itself. If interrupted, the interrupt flag is restored and no
                // thread is started.
                oldThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        audioRecordThread = new AudioRecordThread();
        audioRecordThread.start();
    }

    public void stop() {
        if (this.state == RecordState.IDLE) {
            logger.e("状态异常当前状态： " + state.name());
            return;
        }
        // Setting STOP is all it takes to end recording: the read loop checks the state on each
        // pass, so at most one more read finishes.
        this.state = RecordState.STOP;
        notifyState();
    }

    private void notifyState() {
        // Listeners are read into locals, so a concurrent setter cannot null them between the
        // check and the call.
        RecordStateListener listener = this.recordStateListener;
        if (listener == null) {
            return;
        }
        listener.onStateChange(state);
        // On STOP the sound-size listener is also given a level of 0.
        if (state == RecordState.STOP) {
            RecordSoundSizeListener recordSoundSizeListener = this.recordSoundSizeListener;
            if (recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(0);
            }
        }
    }

    private void notifyError(final String error) {
        RecordStateListener listener = this.recordStateListener;
        if (listener == null) {
            return;
        }
        listener.onError(error);
    }

    /**
     * 分发录音数据
     *
     * @param data
     */
    private void notifyData(final byte[] data) {
        RecordDataListener listener = this.recordDataListener;
        if (listener != null) {
            listener.onData(data);
        }
        RecordSoundSizeListener listener1 = this.recordSoundSizeListener;
        if (listener1 != null && data != null) {
            listener1.onSoundSize(getDb(data));
        }
    }

    private void notifyRecordPreData() {
        try {
            // The header is delivered through onRecordPreData before any PCM data. Any exception,
            // including one from building the header, is caught and sent to crash reporting, and
            // recording goes on.
            recordDataListener.onRecordPreData(getWavCommonHeader());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
    }

    private byte[] getWavCommonHeader() {
        int channelCount = 16;
        int encoding = ENCODING_CONFIG;
        // Channels and bit depth come from getChannels and getBitDepth, which throw
        // IllegalArgumentException for any value they do not map.
        int channels = getChannels(channelCount);
        int bitDepth = getBitDepth(encoding);
        int sampleSizeInBytes = bitDepth / 8;
        int blockAlign = sampleSizeInBytes * channels;
        // With one channel and 16-bit samples, this gives blockAlign 2 and byteRate 16000 × 1 × 2
        // = 32000.
        int bitrate = SAMPLE_RATE * channels * sampleSizeInBytes;
        // The 14 payload bytes are written little-endian, as the WAV format requires, and copied
        // into fixed offsets of the 44-byte header below.
        byte[] payload = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) channels)
                .putInt(SAMPLE_RATE)
                .putInt(bitrate)
                .putShort((short) (blockAlign))
                .putShort((short) bitDepth)
                .array();
        // Both size fields, at offsets 4 and 40, are left as zero bytes.
        return new byte[]{
                'R', 'I', 'F', 'F',                                 //RIFF       0-3
                0, 0, 0, 0,                     //填充newChunkLength   4-7
                'W', 'A', 'V', 'E',                                 //WAVE       8-11
                'f', 'm', 't', ' ',                                 //fmt        12-15
                16, 0, 0, 0,                    //Subchunk1Size      16-19
                1, 0,                           //audioFormat        20-21
                payload[0], payload[1],         //numChannels        22-23
                payload[2], payload[3], payload[4], payload[5],     //sampleRate         24-27
                payload[6], payload[7], payload[8], payload[9],     //byteRate           28-31
                payload[10], payload[11],       //blockAlign         32-33
                payload[12], payload[13],       //bitsPerSample      34-35
                'd', 'a', 't', 'a',                                 //data               36-39
                0, 0, 0, 0                       //subChunkLength     40-43
        };
    }

    private int getChannels(int channelMask) {
        switch (channelMask) {
            case AudioFormat.CHANNEL_IN_MONO:
                return 1;
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            default:
                throw new IllegalArgumentException("Unacceptable channel mask");
        }
    }

    private int getBitDepth(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 16;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
    }

    private int getDb(byte[] data) {
        double sumVolume = 0.0;
        double avgVolume = 0.0;
        double db = 0.0;

        // The level is the RMS of the little-endian 16-bit samples. A negative dB result is
        // reported as 27.
        int leng = data.length / 2;
        // Each pair of bytes forms one sample, low byte first, and an odd trailing byte is
        // ignored. For example, samples all of magnitude 1000 give an RMS of 1000 and 20 ×
        // log10(1000) = 60.
        for (int i = 0; i < leng; i++) {
            short sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sumVolume += sample * sample;
        }
        avgVolume = Math.sqrt(sumVolume / leng);
        // Silence gives an RMS of 0 and a log of negative infinity, which casts to a negative int
        // and so reports 27. An empty array gives NaN, which casts to 0 and reports 0.
        db = 20 * Math.log10(avgVolume);

        return (int) db < 0 ? 27 : (int) db;
    }

    private class AudioRecordThread extends Thread {
        private AudioRecord audioRecord;
        private int bufferSize;

        AudioRecordThread() {
            // The buffer is twice the platform minimum for these settings. The AudioRecord is
            // created here, on the thread that calls start, not on the recording thread.
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING_CONFIG)
                    * RECORD_AUDIO_BUFFER_TIMES;
            logger.d("record buffer size = " + this.bufferSize);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                    ENCODING_CONFIG, this.bufferSize);
        }

        @Override
        public void run() {
            super.run();
            startPcmRecorder();
        }

        private void startPcmRecorder() {
            // RECORDING is set before startRecording, so a stop call that lands in between still
            // ends the loop at its first check.
            RecordHelper.this.state = RecordState.RECORDING;
            notifyState();
            logger.d("开始录制 Pcm");
            try {
                audioRecord.startRecording();
                byte[] buffer = new byte[this.bufferSize];
                notifyRecordPreData();
                // The same buffer is handed to listeners on every full read and is overwritten by
                // the next read, so a listener that keeps the data must copy it.
                while (RecordHelper.this.state == RecordState.RECORDING) {
                    int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
                    // A negative result is an error and ends recording; a short read passes on only
                    // the bytes read.
                    if (bufferReadResult < 0) {
                        // This is thrown into the catch below, so a read error is reported through
                        // onError and the recorder is still released.
                        throw new IllegalStateException("AudioRecord read error: " + bufferReadResult);
                    }
                    if (bufferReadResult == buffer.length) {
                        notifyData(buffer);
                    } else if (bufferReadResult > 0) {
                        notifyData(Arrays.copyOf(buffer, bufferReadResult));
                    }
                }
                audioRecord.stop();
            } catch (Exception e) {
                logger.e(e.getMessage());
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                notifyError("录音失败");
            } finally {
                // Runs on both normal exit and error, so the recorder is released either way.
                if (null != audioRecord) {
                    audioRecord.release();
                    audioRecord = null;
                }
            }
            // IDLE is set only after the recorder is released. A STOP seen by start means this
            // thread may still be finishing, which is why start joins it.
            RecordHelper.this.state = RecordState.IDLE;
            notifyState();
            logger.d("录音结束");
        }
    }

}
