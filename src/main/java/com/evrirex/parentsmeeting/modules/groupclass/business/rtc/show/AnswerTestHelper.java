/*
 * Runs English speech assessment on audio captured by the RTC engine and reports the score. start
 * opens a session through the speech delegate, right away the first time and after a 1-second
 * delay on later calls. Once the engine signals the start of speech, didCapturedAuidoData forwards
 * each captured buffer to it and pushes a volume level to the video pager. A successful result is
 * packed into a VoiceResult for the listener, while an error result restarts the session. The
 * mIsReceive flag, set on speech start and cleared on success, gates the audio forwarding.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AnswerTestHelper {
    /**
     * Copied into every SpeechParam built by getSpeechParam.
     */
    protected boolean mIsNeedRecord;
    /**
     * 是否已经开始接收测评数据
     */
    private boolean mIsReceive;
    /**
     * 是否强制停止
     */
    private boolean mIsForceStop;
    private LogToFile logger;
    private final Context mContext;
    private final RTCVideoPager mAbsVideoPager;
    private OnShowVoiceEndListener mListener;
    private SpeechManagerDelegate speechManagerDelegate;
    private final File savedir;
    /**
     * False only until the first start call; after that, every start, including the retry after an
     * error, waits 1000 ms.
     */
    private boolean isFirstStart;

    public interface OnShowVoiceEndListener {

        public void onVoiceTestEndListener(VoiceResult result, boolean isForceStop, boolean isCancelled);
    }

    public AnswerTestHelper(Context context, RTCVideoPager videoPager, boolean isNeedRecord, OnShowVoiceEndListener onShowVoiceEndListener) {
        logger = new LogToFile(context, ShowStragey.SHOW_BUSINESS_LOG_TAG);
        mContext = context;
        mAbsVideoPager = videoPager;
        mListener = onShowVoiceEndListener;
        mIsNeedRecord = isNeedRecord;
        savedir = LiveCacheFile.geCacheFile(context, "livevoice");
        // Online assessment is initialized here, before any start call, under the same business
        // name that getSpeechParam sets later.
        speechManagerDelegate = SpeechManagerDelegate.getInstance(context);
        SpeechInitParam param = new SpeechInitParam("AnswerTestHelper", true, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(param, null);
    }

    public void setVoiceEndListener(OnShowVoiceEndListener listener) {
        mListener = listener;
    }

    /**
     * 评测开始
     *
     * @param pageId
     * @param id
     * @param strEvaluator 测评内容
     * @param singleTime   // 单词显示时长
     */
    public void start(final int pageId, final int id, final String strEvaluator, final int singleTime) {
        // The first call starts the engine at once; later calls are delayed by 1 second on the
        // main handler.
        if (!isFirstStart) {
            isFirstStart = true;
            reStart(pageId, id, strEvaluator, singleTime);
        } else {
            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reStart(pageId, id, strEvaluator, singleTime);
                }
            }, 1000);
        }
    }

    /**
     * 评测开始
     *
     * @param pageId
     * @param id
     * @param strEvaluator 测评内容
     * @param singleTime   // 单词显示时长
     */
    private void reStart(final int pageId, final int id, final String strEvaluator, final int singleTime) {
        // Taken before the engine starts and passed through to the VoiceResult as its start time.
        final long startTime = System.currentTimeMillis();
        SpeechParam spparam = getSpeechParam(strEvaluator);
        speechManagerDelegate.startSpeechLib(spparam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mIsReceive = true;
                logger.d("onBeginOfSpeech mIsReceive=" + mIsReceive);
            }

            @Override
            public void onVolumeUpdate(int i) {
                // The engine's own volume reports go to the pager alongside the levels computed in
                // didCapturedAuidoData.
                if (mAbsVideoPager != null)
                    mAbsVideoPager.updateVolume(i);
            }

            @Override
            public void onResult(String resultJson) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(resultJson, ResultEntityDelegate.class);
                int score = resultEntity.getScore();
                double speechDuration = resultEntity.getSpeechDuration();
                // Status 0 is success and -100 is an error that restarts the session through
                // start, with the 1-second delay. Any other status neither reports nor retries.
                if (resultEntity.getStatus() == 0) {
                    logger.d("onResult success totalScore=" + score);
                    stopVoiceTest(pageId, id, score, speechDuration, startTime, singleTime, strEvaluator, resultEntity);
                } else if (resultEntity.getStatus() == -100) {// 错误
                    logger.d("onResult ERROR");
                    start(pageId, id, strEvaluator, singleTime);
                }
            }
        });
    }

    private SpeechParam getSpeechParam(String strEvaluator) {
        SpeechParam spparam = new SpeechParam();
        spparam.setNeedRecord(mIsNeedRecord); //是否需要录音
        spparam.setEnglish(true);
        spparam.setStrEvaluator(strEvaluator);
        spparam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        spparam.setBusinessType("AnswerTestHelper");
        spparam.setVad_max_sec("90");

        return spparam;
    }

    public void stop() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    public void cancel() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
    }

    protected String buildKey(int pageId, int answerId) {
        // Example: pageId 3 and answerId 12 give "3-12". VoiceResult equality relies on this key.
        return pageId + "-" + answerId;
    }

    private void stopVoiceTest(int pageId, int id, final int score,
                               final double speechDuration, final long startTime, final int singleTime, String text, ResultEntityDelegate resultEntity) {
        logger.d("stopVoiceTest key=" + buildKey(pageId, id) + ",totalScore=" + score
                + ",text=" + text);
        // Clearing the flag stops captured audio from being forwarded until the next
        // onBeginOfSpeech.
        mIsReceive = false;
        if (mListener != null) {
            VoiceResult voiceResult = new VoiceResult();
            voiceResult.setKey(buildKey(pageId, id));
            voiceResult.setScore(score);
            voiceResult.setSpeechDuration(speechDuration);
            voiceResult.setStartTime(startTime);
            voiceResult.setSingleTime(singleTime);
            voiceResult.setPageId(pageId);
            voiceResult.setId(id);
            voiceResult.setText(text);
            voiceResult.setResultEntity(resultEntity);
            // This class always reports with both the force-stop and cancelled flags false.
            mListener.onVoiceTestEndListener(voiceResult, false, false);
        }
    }

    public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
        // Audio is dropped until the engine signals the start of speech.
        if (mIsReceive) {
            {
                if (rtcAudioData != null && rtcAudioData.bufferLength > 0) {
                    try {
                        // Any exception from the transfer or the volume math is caught and printed
                        // below, so a bad buffer does not escape into the engine's capture
                        // callback.
                        speechManagerDelegate.transferData(rtcAudioData.buffer, rtcAudioData.bufferLength);
                        //计算音量
                        int volume = calculateRealVolume(bytesToShort(rtcAudioData.buffer), rtcAudioData.bufferLength / 2);
                        if (mAbsVideoPager != null) {
                            mAbsVideoPager.updateVolume(volume);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Computes a volume from 0 to 30 out of the RMS of the samples.
     */
    private int calculateRealVolume(short[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // Each product is int arithmetic of at most 32768 squared, which fits in an int,
            // before it is added to the double sum.
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            // The cast applies to the square root before scaling. Example: samples all at ±5000
            // give a mean of 25,000,000 and a root of 5000, so 5000*30/10000 = 15. An RMS of 10000
            // or more reaches the cap of 30.
            int volume = (int) Math.sqrt(amplitude) * 30 / 10000;
            if (volume > 30) {
                volume = 30;
            }
            return volume;
        }
        return 0;
    }

    /**
     * Decodes little-endian 16-bit PCM. The sample count is the byte length halved and rounded
     * down, so 5 bytes give 2 samples and the last byte is ignored.
     */
    public static short[] bytesToShort(byte[] buf) {
        if (buf == null) {
            return null;
        }
        byte bLength = 2;
        short s[] = new short[buf.length / bLength];
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /**
     * One assessment outcome as reported to the listener. Its identity is the key built from
     * pageId and id.
     */
    public static class VoiceResult {
        private int stuId;
        private String key;
        private int pageId;
        private int id;
        private int score;
        private double speechDuration;
        private int singleTime;
        private int second;
        private long startTime;
        private String text;
        private int falseStartTime;
        private ResultEntityDelegate resultEntity;

        public ResultEntityDelegate getResultEntity() {
            return resultEntity;
        }

        public void setResultEntity(ResultEntityDelegate resultEntity) {
            this.resultEntity = resultEntity;
        }

        public int getFalseStartTime() {
            return falseStartTime;
        }

        public void setFalseStartTime(int falseStartTime) {
            this.falseStartTime = falseStartTime;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public double getSpeechDuration() {
            return speechDuration;
        }

        public void setSpeechDuration(double speechDuration) {
            this.speechDuration = speechDuration;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        ExtraEntity extraEntity = new ExtraEntity();

        /**
         * Consistent with equals: results with the same key hash alike, and a null key hashes to
         * 0.
         */
        @Override
        public int hashCode() {
            if (key == null) {
                return 0;
            }
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Two results for the same pageId and id are equal whatever their scores. A result
            // with a null key equals nothing.
            if (obj instanceof VoiceResult) {
                if (key != null) {
                    return key.equals(((VoiceResult) obj).key);
                }
            }
            return false;
        }

        public ExtraEntity getExtraEntity() {
            return extraEntity;
        }

    }

    /**
     * Holds a rest time and a voice time for a VoiceResult; each VoiceResult creates its own
     * instance.
     */
    public static class ExtraEntity {
        private long restTime;
        private double voiceTime;

        public long getRestTime() {
            return restTime;
        }

        public void setRestTime(long restTime) {
            this.restTime = restTime;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }

    }
}
