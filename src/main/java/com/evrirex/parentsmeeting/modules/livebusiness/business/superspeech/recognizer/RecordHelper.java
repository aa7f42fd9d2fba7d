/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a worker thread and hands it to listeners.
 * start launches an AudioRecordThread. That thread sets the state to RECORDING, sends a 44-byte
 * WAV header through onRecordPreData, then reads the microphone in a loop, passing each chunk to
 * the data listener and its loudness to the sound-size listener. stop only sets the volatile state
 * to STOP; the loop sees this, stops and releases the recorder, and sets the state back to IDLE.
 * Listeners run on the recording thread, except the STOP notice from stop, which runs on the
 * caller's thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RecordHelper {

    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private final int ENCODING_CONFIG = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The WAV header repeats 16000 as its own local value instead of reading this field.
     */
    private final int SAMPLE_RATE = 16000;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private static volatile RecordHelper instance;

    /**
     * Written both by the caller of stop and by the recording thread. It is volatile so the read
     * loop sees the change to STOP.
     */
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener recordStateListener;
    private RecordDataListener recordDataListener;
    private RecordSoundSizeListener recordSoundSizeListener;

    /**
     * The AudioRecord buffer, and each chunk read from it, is twice the minimum size the platform
     * reports.
     */
    private static final int RECORD_AUDIO_BUFFER_TIMES = 2;

    private AudioRecordThread audioRecordThread;

    // 单例，通过 getInstance() 获取
    private RecordHelper() {
    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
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

    /**
     * 公开方法
     */
    public RecordState getState() {
        return state;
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

    /**
     * Allowed only from IDLE or STOP. The state changes to RECORDING only once the new thread
     * runs, so until then getState still returns the old value.
     */
    public void start() {
        if (state != RecordState.IDLE && state != RecordState.STOP) {
            logger.e("状态异常当前状态：" + state.name());
            return;
        }
        // Wait for a previous record thread that is still finishing after STOP.
        AudioRecordThread oldThread = audioRecordThread;
        // Joining lets the previous thread release its AudioRecord and set IDLE before a new
        // recorder is built. The current-thread check stops a thread from joining itself, for
        // example when start is called from an IDLE state listener on the recording thread. If the
        // wait is interrupted, the interrupt flag is restored and no thread is started.
        if (oldThread != null && oldThread != Thread.currentThread() && oldThread.isAlive()) {
            try {
                oldThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // 新建开始录制线程
        audioRecordThread = new AudioRecordThread();
        audioRecordThread.start();

    }

    /**
     * Any state except IDLE is accepted, so a second call while in STOP repeats the notice.
     * Recording ends asynchronously, and the state returns to IDLE later on the recording thread.
     */
    public void stop() {
        if (state == RecordState.IDLE) {
            logger.e("状态异常当前状态： " + state.name());
            return;
        }
        state = RecordState.STOP;
        notifyState();

    }

    /**
     * 工具
     */
    private void notifyState() {
        // With no state listener set, nothing is sent, including the zero sound size on STOP.
        if (recordStateListener == null) {
            return;
        }
        recordStateListener.onStateChange(state);
        // A sound size of 0 on STOP resets any level display.
        if (state == RecordState.STOP) {
            if (recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(0);
            }
        }
    }

    private void notifyError(final String error) {
        if (recordStateListener == null) {
            return;
        }
        recordStateListener.onError(error);
    }

    /**
     * getDb runs only when a sound-size listener is set. The data listener and getDb both read the
     * same array.
     */
    private void notifyData(final byte[] data) {
        if (recordDataListener != null) {
            recordDataListener.onData(data);
        }
        if (recordSoundSizeListener != null) {
            if (data != null) {
                recordSoundSizeListener.onSoundSize(getDb(data));
            }
        }
    }

    /**
     * Sent once per recording, after startRecording and before the first chunk. A failure here is
     * logged and reported, and recording continues.
     */
    private void notifyRecordPreData() {
        try {
            byte[] recordPreDataByte = getWavCommonHeader();
            recordDataListener.onRecordPreData(recordPreDataByte);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }

    }

    /**
     * 获取wav音频头信息
     *
     * @return
     */
    private byte[] getWavCommonHeader() {
        // 采样率
        int sampleRate = 16000;
        // 音频的声道数
        int channels = getChannels(CHANNEL_CONFIG);
        // 采样位数
        int bitsPerSample = getBitDepth(ENCODING_CONFIG);
        // Added to the fmt chunk length, giving 16.
        int remainder = 0;

        // 音频帧所占的字节数
        int blockAlign = channels * (bitsPerSample / 8);
        // For mono 16-bit audio at 16000 Hz: blockAlign = 1 * (16 / 8) = 2 and byteRate = 16000 *
        // 2 = 32000.
        int byteRate = sampleRate * blockAlign;

        // 14 bytes hold channels (2), sample rate (4), byte rate (4), block align (2) and bits per
        // sample (2), in the little-endian order WAV uses. They are copied into bytes 23-36 of the
        // header.
        ByteBuffer b = ByteBuffer.allocate(14);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) channels);
        b.putInt(sampleRate);
        b.putInt(byteRate);
        b.putShort((short) blockAlign);
        b.putShort((short) bitsPerSample);
        byte[] arry = b.array();

        // 44 bytes in total. The RIFF size and data size fields are left zero because the header
        // is built before any audio exists.
        byte[] pcmWavHeader = new byte[]{
                /* RIFF header */
                // 01-04
                (byte) 'R', (byte) 'I', (byte) 'F', (byte) 'F',
                // 05-08
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                /* WAVE header */
                // 09-12
                (byte) 'W', (byte) 'A', (byte) 'V', (byte) 'E',
                /* 'fmt ' chunk */
                // 13-16
                (byte) 'f', (byte) 'm', (byte) 't', (byte) ' ',
                // 17-20 Length of 'fmt' header
                (byte) (16 + remainder), (byte) 0x00, (byte) 0x00, (byte) 0x00,
                /* Wave format (raw pcm) */
                ///21-22 format tag (PCM)
                (byte) 1, (byte) 0x00,

                // 23-24 number of channels
                arry[0], arry[1],
                // 25-28  sample rate
                arry[2], arry[3], arry[4], arry[5],
                // 29-32 Average bytes per second (B/s)
                arry[6], arry[7], arry[8], arry[9],
                // 33-34  Block align (B)
                arry[10], arry[11],
                // 35-36  Significant bits per sample (bit)
                arry[12], arry[13],

                // 数据段
                // 37-40 'data' chunk id
                (byte) 'd', (byte) 'a', (byte) 't', (byte) 'a',
                // 41-44 Raw data size,,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };

        return pcmWavHeader;
    }


    /**
     * Maps an AudioFormat channel mask to a channel count; any mask other than mono or stereo
     * throws.
     */
    private int getChannels(int channelConfig) {

        int mChannels = 0;

        switch (channelConfig) {
            case AudioFormat.CHANNEL_IN_MONO:
                mChannels = 1;
                break;
            case AudioFormat.CHANNEL_IN_STEREO:
                mChannels = 2;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable channel mask");
        }
        return mChannels;
    }


    /**
     * Returns the bits per sample: 8, 16, or 32 for float; any other encoding throws.
     */
    private int getBitDepth(int encodingConfig) {

        int sampleSizeInBits = 0;
        switch (encodingConfig) {
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleSizeInBits = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                sampleSizeInBits = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                sampleSizeInBits = 32;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
        return sampleSizeInBits;
    }

    private int getDb(byte[] buffer) {
        // 求 平均值
        double sum = 0;

        // Reads the buffer as little-endian 16-bit samples and sums their squares.
        int len = buffer.length / 2;
        for (int i = 0; i < len; i++) {
            // The low byte is masked to 0-255 and the shifted high byte keeps its sign, so the
            // bytes 0x00 0x80 give -32768. If the buffer has an odd length, its last byte is
            // ignored.
            short sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            // The product is computed as an int. The largest, 32768 * 32768 = 1073741824, still
            // fits.
            sum += sample * sample;
        }
        double sumSquares = sum / len;
        double sd = Math.sqrt(sumSquares);

        // Example: an RMS amplitude of 512 gives 20 * log10(512), which is about 54.
        int value = (int) (20 * Math.log10(sd));
        // A silent buffer gives log10(0) = negative infinity, which casts to Integer.MIN_VALUE and
        // becomes 27 here; an empty buffer gives NaN, which casts to 0 and is kept.
        if (value < 0) {
            value = 27;
        }
        return value;

    }



    private class AudioRecordThread extends Thread {

        private AudioRecord audioRecord;
        /**
         * Computed when the thread object is constructed, before the AudioRecord that uses it is
         * created.
         */
        private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING_CONFIG) * RECORD_AUDIO_BUFFER_TIMES;
        AudioRecordThread() {
            logger.d("record buffer size = " + bufferSize);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, ENCODING_CONFIG, bufferSize);
        }

        @Override
        public void run() {
            // Thread.run without a Runnable does nothing, so only startPcmRecorder matters.
            super.run();
            startPcmRecorder();
        }

        /**
         * 开启pcm录制
         */
        private void startPcmRecorder() {
            // Set on the recording thread, so getState returns RECORDING only from this point.
            state = RecordState.RECORDING;
            notifyState();
            logger.d("开始录制 Pcm");
            try {
                audioRecord.startRecording();
                byte[] byteBuffer = new byte[bufferSize];
                notifyRecordPreData();
                while (state == RecordState.RECORDING) {
                    int end = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                    // A negative result is an error and ends recording. A short read passes on
                    // only the bytes read; a full read reuses the same array every time, so a
                    // listener that keeps a reference sees it overwritten.
                    if (end < 0) {
                        throw new IllegalStateException("AudioRecord read error: " + end);
                    }
                    if (end == byteBuffer.length) {
                        notifyData(byteBuffer);
                    } else if (end > 0) {
                        notifyData(Arrays.copyOf(byteBuffer, end));
                    }

                }
                // Reached only when the loop ends because the state changed; an exception skips
                // this. The release in finally frees the recorder in both cases.
                audioRecord.stop();
            } catch (Exception e) {
                logger.e(e.getMessage());
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                notifyError("录音失败");
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            }

            // Runs after both the normal and the failed ending, so listeners see IDLE after any
            // error notice.
            state = RecordState.IDLE;
            notifyState();
            logger.d("录音结束");
        }
    }


    /**
     * Cycle: IDLE, then RECORDING once the thread starts, STOP after stop, and IDLE again when the
     * thread finishes.
     */
    public enum RecordState {
        IDLE,      // 录音结束
        RECORDING, // 录音中
        STOP       // 结束录音中

    }
}
