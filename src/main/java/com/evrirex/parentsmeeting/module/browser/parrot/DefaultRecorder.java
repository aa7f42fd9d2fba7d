/*
 * Records PCM audio with the platform AudioRecord and passes each chunk it reads, with the elapsed
 * recording time, to an attached controller. Every state change (start, resume, pause, stop,
 * repeat, destroy) runs under one lock and notifies the controller through
 * multiThreadHandler.postMain. The reading loop is posted via postOther and runs while the state
 * is START. setConfig must come before any start, because prepareRecorder reads the config.
 * Pausing stops the recorder but keeps it, while stopping releases it, so the next start builds a
 * new one.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseController;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

public class DefaultRecorder implements BaseRecorder {

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 录音状态
     */
    private volatile RecordState recordState = RecordState.NOT_PREPARE;

    private AudioRecord audioRecord;

    /**
     * Set by prepareRecorder and used both as the recorder's buffer size and as the size of each
     * read; it is 0 until the first prepare.
     */
    private int minBufferSize;

    private ParrotConfig config;

    private volatile BaseController controller;
    /**
     * Bytes of audio per second for the current config; calculateDuration divides by it.
     */
    private volatile long bytes;
    private MultiThreadHandler multiThreadHandler = new MultiThreadHandler();
    /**
     * Guards every state change and the posted update runnables, so a controller check and its
     * callbacks can't overlap with destroy clearing controller.
     */
    private final Object locker = new Object();
    /**
     * Compared against the millisecond duration from calculateDuration; reaching it stops
     * recording.
     */
    private volatile long maxDuration;
    /**
     * Bytes read since the last startRecord; resumeRecord doesn't reset it, so the reported
     * duration continues across a pause.
     */
    private volatile long totalSize;

    @Override
    public void setConfig(ParrotConfig config) {
        this.config = config;
    }

    /**
     * A recorder that is still initialized is reused, as after pauseRecord, which only calls stop.
     * After stopRecord's release its state is no longer initialized, so the else branch releases
     * it and a new one is built.
     */
    private void prepareRecorder() {
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return;
            } else {
                audioRecord.release();
            }
        }

        // Copies the limit and derives bytes per second before the recorder is created: 16-bit PCM
        // at 16000 Hz mono gives 2 × 16000 × 1 = 32000. Any encoding other than 8-bit counts as 2
        // bytes, and any channel mask other than stereo counts as one channel.
        this.maxDuration = config.getMaxDuration();

        // 每秒字节数
        this.bytes = (config.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2) *
                config.getSampleRate() *
                (config.getAudioChannel() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);

        // The smallest buffer the platform accepts for this rate, channel mask and format;
        // readPcmData also reads in chunks of this size.
        minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getAudioChannel(), config.getAudioFormat());

        // If construction throws, audioRecord stays null or still holds the released recorder, and
        // isAudioRecordInitialized returns false either way; a recorder built with unusable
        // settings also reports an uninitialized state.
        try {
            // 初始化录音器
            audioRecord = new AudioRecord(config.getAudioSource(),
                    config.getSampleRate(),
                    config.getAudioChannel(),
                    config.getAudioFormat(),
                    minBufferSize);
        } catch (Exception e) {
            // The caller reports the failure through its isAudioRecordInitialized check.

        }
    }


    @Override
    public void attach(BaseController controller) {
        this.controller = controller;
    }

    @Override
    public void startRecord() {
        // The early return stops a second start from launching a second read loop.
        synchronized (locker) {
            // 防止重复调用
            if (recordState == RecordState.START) {
                return;
            }
            // 准备录音机
            prepareRecorder();
            // 判断录音机是否 ready
            if (!isAudioRecordInitialized()) {
                // onInitialError calls the controller directly on the calling thread, not through
                // the handler, and the state stays unchanged.
                onInitialError();
                return;
            }
            // Resetting the byte count makes the reported duration restart at 0, unlike
            // resumeRecord.
            totalSize = 0;

            audioRecord.startRecording();

            // The state must be START before readPcmData posts the loop, or the loop would exit at
            // once.
            recordState = RecordState.START;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onStart();
                        }
                    }
                });
            }

            // 开始读取录音机数据
            readPcmData();
        }
    }


    @Override
    public void resumeRecord() {
        synchronized (locker) {
            // Same guard as startRecord; if stopRecord released the recorder, prepareRecorder
            // builds a new one, but totalSize keeps counting from its old value.
            if (recordState == RecordState.START) {
                return;
            }
            prepareRecorder();

            if (!isAudioRecordInitialized()) {
                onInitialError();
                return;
            }

            audioRecord.startRecording();

            recordState = RecordState.START;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onResume();
                        }
                    }
                });
            }

            // 开始读取录音机数据
            readPcmData();
        }
    }

    @Override
    public void pauseRecord() {
        synchronized (locker) {
            // Acts only on an initialized recorder whose state is not PAUSE or STOP.
            // AudioRecord.stop leaves it initialized for resume, and the PAUSE state ends the read
            // loop.
            if (isAudioRecordInitialized() && recordState != RecordState.PAUSE && recordState != RecordState.STOP) {
                audioRecord.stop();
                recordState = RecordState.PAUSE;
                if (multiThreadHandler != null) {
                    multiThreadHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null) {
                                controller.onPause();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void stopRecord() {
        synchronized (locker) {
            if (isAudioRecordInitialized() && recordState != RecordState.STOP) {
                // release leaves the recorder uninitialized, so this branch runs once per recorder
                // and the next start builds a new one. The read loop also calls this method when
                // maxDuration is reached.
                audioRecord.release();
                recordState = RecordState.STOP;

                if (multiThreadHandler != null) {
                    multiThreadHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null) {
                                controller.onStop();
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void repeatRecord() {
        // Releasing forces prepareRecorder to build a fresh recorder, and STOP lets startRecord
        // pass its duplicate-start guard; startRecord takes this lock again, which Java monitors
        // allow on the same thread.
        synchronized (locker) {
            // 如果正在使用
            if (audioRecord != null && recordState != RecordState.STOP) {
                audioRecord.release();
                recordState = RecordState.STOP;
            }
            // 重新启动录音
            startRecord();
        }
    }


    @Override
    public void destroy() {
        synchronized (locker) {
            // Releases whatever the state is, and clears controller so that queued runnables,
            // which check it under the lock, call nothing afterwards.
            if (audioRecord != null) audioRecord.release();
            recordState = RecordState.STOP;

            controller = null;

            if (multiThreadHandler != null) {
                multiThreadHandler.destroy();
                // With the handler null, updateData, readPcmData and every state notification skip
                // posting.
                multiThreadHandler = null;
            }
        }
    }

    /**
     * Posts the chunk and the running duration; the runnable checks controller under the same
     * lock, so it respects a destroy that happened after posting.
     */
    private void updateData(final byte[] data, final long duration) {
        synchronized (locker) {
            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (locker) {
                            if (controller != null) {
                                controller.onRecordDataUpdate(data);
                                controller.onDurationUpdate(duration);
                            }
                        }
                    }
                });
            }
        }
    }

    // 读取 PCM 数据
    private void readPcmData() {
        if (multiThreadHandler == null) {
            return;
        }
        multiThreadHandler.postOther(new Runnable() {
            @Override
            public void run() {
                // One read buffer is reused across reads, so each non-empty read is copied into
                // its own array before an update that may run later is posted.
                byte[] audioBuffer = new byte[minBufferSize];
                long duration = 0;
                // The loop polls the volatile state on each pass, so pause, stop, repeat or
                // destroy end it after the current read returns.
                while (recordState == RecordState.START) {
                    // A return of 0 or a negative error code skips the update for this pass.
                    int read = audioRecord.read(audioBuffer, 0, minBufferSize);
                    if (read > 0) {
                        byte[] data = new byte[read];
                        System.arraycopy(audioBuffer, 0, data, 0, read);
                        // 分包处理
                        totalSize += data.length;
                        // At 32000 bytes per second, a totalSize of 48000 gives 1500 ms.
                        duration = calculateDuration(totalSize);
                        updateData(data, duration);
                    }
                    // stopRecord sets STOP, which ends this loop; with a maxDuration of 0 or less,
                    // recording stops on the first pass.
                    if (duration >= maxDuration) {
                        stopRecord();
                    }
                }
            }
        });
    }

    private long calculateDuration(long bufferSize) {
        // Avoids dividing by zero; the result is whole milliseconds, rounded down.
        if (bytes == 0) {
            return 0;
        }
        return (1000 * bufferSize) / bytes;
    }

    @Override
    public int getMinBufferSize() {
        // 0 until prepareRecorder has run.
        return minBufferSize;
    }

    private boolean isAudioRecordInitialized() {
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    private void onInitialError() {
        if (controller != null) {
            controller.onError(-1, "AudioRecord 初始化失败");
        }
    }

}
