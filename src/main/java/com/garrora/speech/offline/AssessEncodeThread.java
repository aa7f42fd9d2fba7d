/*
 * Runs a background stage that takes queued PCM chunks, feeds them to the native assessment
 * decoder (AssessDecode, or KWSDecodeJava when the multiple_ref parameter is "1"), optionally
 * encodes the same audio to an MP3 file named by audio_path, and turns each decoder output into a
 * ResultEntity for the EvaluatorListener. A producer appends chunks with addTask. Either the
 * AudioRecord periodic callback or a PROCESS_DATA message on this thread's Handler drains the
 * queue, both through the synchronized beginSendEncode. sendStopMessage sets isFinish and posts
 * PROCESS_STOP; its handler drains what is left under the same monitor, then runs one
 * end-of-stream decode unless a final or error result was already produced. start must run before
 * getHandler returns a Handler or a stop message can be posted.
 */
package com.garrora.speech.offline;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.android.CFunUtil;
import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PCMFormat;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {


    private static final int DEFAULT_AUDIO_SOURCE = 1;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    /**
     * 44.1KHz is currently the only rate that is guaranteed to work on all devices, but other rates may be used by
     * some devices.
     */
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    private static final int FRAME_COUNT = 8000;
    /**
     * Each instance gets its own tag suffix from the static counter, so logs of successive threads
     * can be told apart; the first instance is suffixed 0.
     */
    String TAG = "AssessEncodeThread" + index++;
    private static int index;
    // 编转码线程的Handler
    private StopHandler mHandler;
    private static final int RECORD_TIME_OUT = 95000;
    private static final int PROCESS_STOP = 400;

    public static final int PROCESS_DATA = 401;
    private boolean isRepeat = false;
    private static final int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int RE_RECORD_CODE = 302;
    JavaTalAsrJni javaTalAsrJni;
    private Map<String, String> mParams;
    private EvaluatorListener mEvaluatorListener;
    CFunUtil readCFun;
    private int mIdx = 0;
    private byte[] mMp3Buffer;
    private byte[] mMp3Total;
    private byte[] mMp3FlushBuffer;
    private FileOutputStream mFileOutputStream;
    private UUID mSid = UUID.randomUUID();
    /**
     * Shared between the producer calling addTask and whichever thread drains it; tasks are
     * appended at the end and always taken from index 0, so audio is decoded in arrival order.
     */
    private List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
    /**
     * Set by parseResultJson only for a final or error result, never for an intermediate one; the
     * stop handler uses it to decide whether a last decode is still needed.
     */
    private ResultEntity mResultEntity;
    /**
     * Snapshots of decoder output, attached to a final or error result; one is sampled at most
     * every 1500 ms, and the list holds up to six because the oldest is dropped only once it
     * exceeds five, before the new one is added.
     */
    private ArrayList<TimeSpeechOut> lastOut;

    boolean multRef = false;
    private long lastOutTime;
    private boolean isRunning = false;
    private boolean isStart = false;
    /**
     * Set once a final or error result arrives or a stop is requested; processData and
     * beginSendEncode take no tasks while it is true.
     */
    private boolean isFinish;
    private String mUrl;
    private long beginStamp;
    private long endStamp;
    private boolean mPause;

    public AssessEncodeThread(Map<String, String> params, EvaluatorListener evaluatorListener, int readSize, JavaTalAsrJni javaTalAsrJni) throws FileNotFoundException {
        super("SpeechRecognizerThread");
        byte[] bt = new byte[8192];
        readCFun = new CFunUtil(4096);
        Arrays.fill(bt, (byte) 0);
        lastOut = new ArrayList<>();
        lastOutTime = 0;
        // With null params the instance keeps no decoder, listener or buffers, so it must not be
        // started or fed.
        if(params==null){
            return;
        }
        this.javaTalAsrJni = javaTalAsrJni;
        mParams = params;
        mEvaluatorListener = evaluatorListener;
        multRef = "1".equals(params.get("multiple_ref"));
        String audioPath = params.get("audio_path");
        if (!TextUtils.isEmpty(audioPath)) {
            // Opening the file here makes a bad audio_path fail the constructor with
            // FileNotFoundException instead of failing later during encoding.
            mFileOutputStream = new FileOutputStream(new File(audioPath));
        }
        // 初始化转码器
        double mMp3SizeByBuff = readSize * 2 * 1.25;
        int mMp3Buff = (int) (7200.0 + mMp3SizeByBuff);
        mMp3Buffer = new byte[mMp3Buff];
        mMp3FlushBuffer = new byte[mMp3Buff];
        mMp3Total = new byte[(int) (14400.0 + mMp3SizeByBuff)];

    }

    /**
     * While paused, a running drain stops after its current task and new drains do nothing; queued
     * tasks are kept.
     */
    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean getPause() {
        return mPause;
    }

    @Override

    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    /**
     * Each periodic notification from the recorder drains the whole queue on the callback's
     * thread.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        beginSendEncode();
    }

    /** Writes out what the MP3 encoder still holds, then closes the file. */
    private void closeMp3File() {
        if (mFileOutputStream != null) {
            try {
                // The encoder can hold frames back until flushed, so they are written before
                // closing; a flush result of zero or less writes nothing.
                int flushSize = LameUtil.flush(mMp3FlushBuffer);
                if (flushSize > 0) {
                    mFileOutputStream.write(mMp3FlushBuffer, 0, flushSize);
                }
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loops until the queue is empty, isFinish is set by a final result or a stop, or a pause is
     * set; the monitor serialises it with the stop handler, and isRunning lets a PROCESS_DATA
     * message skip the call while a drain is looping.
     */
    private synchronized void beginSendEncode() {
        while (mTasks.size() > 0 && !isFinish && !mPause) {
            processData();
            isRunning = true;
        }
        isRunning = false;
    }

    @Override
    public synchronized void start() {
        // The Handler is built only after the looper thread is started, since getLooper waits for
        // that looper; until then mHandler is null.
        super.start();
        mHandler = new StopHandler(getLooper(), this);
        isStart = true;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStart() {
        return isStart;
    }

    public void sendStopMessage() {
        // Setting isFinish first stops the recorder's drain from taking more tasks, so the
        // handler decodes what is left in the queue.
        isFinish = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(PROCESS_STOP);
        }
        isRepeat = true;
    }

    /**
     * Takes one task off the head and returns how many samples it decoded, or 0 when the queue is
     * empty, finishing has begun, or the task is a marker (type other than 0), which is dropped
     * without decoding.
     */
    private int processData() {
        if (mTasks.size() <= 0 || isFinish) {
            return 0;
        }
        String out;
        int readSize = 0;
        Task tempTask = mTasks.remove(0);
        if (tempTask.mType == 0) {
            short[] rawData = tempTask.getData();
            readSize = tempTask.getReadSize();
            Log.i("yzl_AssesEncodeThread", "readSize = " + readSize);
            if (multRef) {
                // Mid-stream decodes pass 1 and false here, while the stop handler's final decode
                // passes 2 and true.
                out = javaTalAsrJni.KWSDecodeJava(1, 0, rawData, readSize, false);
            } else {
                out = javaTalAsrJni.AssessDecode(1, 0, rawData, readSize, false);
            }
            try {
                long nowTime = System.currentTimeMillis();
                // Because lastOutTime starts at 0, the first decode is always recorded; after
                // that, outputs within 1500 ms of the last recorded one are skipped.
                if ((nowTime - lastOutTime) > 1500) {
                    lastOutTime = nowTime;
                    if(lastOut.size()>5){
                        lastOut.remove(0);
                    }
                    TimeSpeechOut tOut=new TimeSpeechOut();
                    tOut.lastOutTime=lastOutTime;
                    tOut.out=out;
                    lastOut.add(tOut);
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
            SpeechLog.d(TAG, "processData:out=" + out);
            if (mFileOutputStream != null) {
                // The mono samples are passed as both left and right input; bytes are written only
                // when the encoder returns a positive count.
                int result = LameUtil.encode(rawData, rawData, readSize, mMp3Buffer);
                if (result > 0)//当转码器返回有效数据的bit时，将有效的bit流转存到mp3Total字节数组
                {
                    System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, result);
                    try {
                        mFileOutputStream.write(mMp3Total, 0, result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            ResultEntity resultEntity = parseResultJson(out);
            // parseResultJson gives null for unparsable output and for intermediate output in
            // multi-reference mode, and such outputs reach no listener.
            if (resultEntity != null) {
                // A non-null result has status 0 (final), 1 (intermediate) or -100 (error);
                // anything but 1 closes the MP3 file, attaches the sampled outputs and, by setting
                // isFinish and clearing the queue, stops all further decoding.
                if (resultEntity.getStatus() != 1) {

                    closeMp3File();
                    resultEntity.setLastOut(lastOut);
                    if (resultEntity.getStatus() == 0) {
                        isFinish = true;
                        mTasks.clear();
                    } else if (resultEntity.getStatus() == -100) {
                        isFinish = true;
                        mTasks.clear();
                    }
                }
                if (resultEntity.getStatus() != 1) {
                    SpeechLog.d(TAG, "processData:onResult");
                }
                // Intermediate results are delivered as well, on whichever thread is draining.
                mEvaluatorListener.onResult(resultEntity);

            }
        }
        return readSize;
    }

    /**
     * 处理停止和数据处理消息
     */
    private static class StopHandler extends Handler {
        String TAG = "";
        private AssessEncodeThread encodeThread;
        JavaTalAsrJni javaTalAsrJni;

        /**
         * Copies the decoder and log tag from the thread when start builds this Handler, and keeps
         * the thread only through this explicit reference.
         */
        public StopHandler(Looper looper, AssessEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
            javaTalAsrJni = encodeThread.javaTalAsrJni;
            TAG = encodeThread.TAG;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_STOP:
                    synchronized (encodeThread) {
                    // Audio still queued at stop is decoded and written to the MP3 file as while
                    // recording, all but the last task, which the final decode below takes. A
                    // final or error result on the way ends the drain.
                    encodeThread.isFinish = encodeThread.mResultEntity != null;
                    while (encodeThread.mTasks.size() > 1 && !encodeThread.isFinish) {
                        encodeThread.processData();
                    }
                    // From here on no drain, on this thread or the recorder's, takes another task.
                    encodeThread.isFinish = true;
                    // 当转码缓冲数据仍然还有剩余时处理该数据
                    ResultEntity result = encodeThread.mResultEntity;
                    SpeechLog.i(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size() + ",Result=" + (result == null));
                    // With no final or error result yet, one end-of-stream decode is run to get
                    // the decoder's final output.
                    if (result == null) {
                        String out;
                        Task task = null;
                        try {
                            // At most one task is left here, and it is used only if it holds audio
                            // rather than being a marker.
                            if (!encodeThread.mTasks.isEmpty()) {
                                for (int i = 0; i < encodeThread.mTasks.size(); i++) {
                                    Task item = encodeThread.mTasks.get(i);
                                    if (item.mType == 0) {
                                        task = item;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            SpeechLog.e(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size(), e);
                        }
                        SpeechLog.i(TAG, "onProcessEnd:task=" + (task == null));
                        // With no audio left, a single zero sample is sent so the final decode
                        // still runs with the end flag set.
                        short[] rawData = new short[1];
                        int readSize = 1;
                        if (task != null) {
                            rawData = task.getData();
                            readSize = task.readSize;
                        }
                        SpeechLog.d(TAG, "processData:out1");
                        if (encodeThread.multRef) {
                            out = javaTalAsrJni.KWSDecodeJava(2, 0, rawData, readSize, true);
                        } else {
                            out = javaTalAsrJni.AssessDecode(2, 0, rawData, readSize, true);
                        }
                        SpeechLog.d(TAG, "processData:out1=" + out);
                        ResultEntity resultEntity = encodeThread.parseResultJson(out);
                        if (resultEntity != null) {
                            SpeechLog.d(TAG, "handleMessage:onResult");
                            encodeThread.mEvaluatorListener.onResult(resultEntity);
                        }
                        // The file is closed on this path only; when a final or error result came
                        // earlier, processData already closed it.
                        encodeThread.closeMp3File();
                    }
                    // Leftover entries such as markers are discarded, so any later drain finds
                    // nothing.
                    encodeThread.mTasks.clear();
                    }
                    break;
                case PROCESS_DATA:
                    // Skips the call while a drain loop is flagged as running; otherwise the queue
                    // is drained on this handler thread.
                    if (!encodeThread.isRunning) {
                        encodeThread.beginSendEncode();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A queue entry: type 0 carries audio, and any other type is a marker from addTask(int, long)
     * carrying no samples.
     */
    private class Task {
        private short[] rawData;
        private int readSize;
        private boolean isEof;
        private int mType;

        public Task(short[] data, int readSize, boolean isEof) {
            // Cloned so the caller may reuse its read buffer while the task waits in the queue.
            rawData = data.clone();
            this.readSize = readSize;
            this.isEof = isEof;
            mType = 0;
        }

        public Task(int type) {
            mType = type;
        }

        public void addrawData(short[] rawData, int readSize, boolean isEof) {

        }

        public short[] getData() {
            return rawData;
        }


        public int getReadSize() {
            return readSize;
        }

        public boolean isEof() {
            return isEof;
        }
    }

    public void addTask(short[] data, int readSize, boolean isEof) {
        mTasks.add(new Task(data, readSize, isEof));
    }

    /**
     * Markers are queued in order with audio but never decoded; type 1 and type 2 also store their
     * time as the begin and end stamps, while other types are only queued.
     */
    public void addTask(int type, long time) {
        mTasks.add(new Task(type));
        if (type == 1) {
            beginStamp = time;
        } else if (type == 2) {
            endStamp = time;
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 通过json解析来获取设置内部状态信息（当不需要获取结果的时候只需要改变状态量就可以了）
     */
    private ResultEntity parseResultJson(String jsonObj) {

        // Maps the integer result field to a status: above 0 is final (status 0), -30 is
        // intermediate (status 1) outside multi-reference mode, and any other value is an error
        // (status -100); null comes back on a JSONException, such as a missing result field, and
        // for -30 in multi-reference mode.
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setStatus(-100);
        resultEntity.setMultRef(multRef);
        try {
            // The decoder output is a JSON object body without braces, so they are added here; for
            // example "result":-30,"nbest":["a:80,b:70"] parses to an intermediate result with two
            // phoneme scores.
            JSONObject jObject = new JSONObject("{" + jsonObj + "}");
            SpeechLog.d("yzl_AssesEncodeThread", "content = " + jObject.toString());
            int result = jObject.getInt("result");
            resultEntity.setResult(result);
            if (result > 0) {
                if (multRef) {
                    // 正在测试并回报分数;
                    resultEntity.setCurStatus(result);
                    // In multi-reference mode the result value is kept as the current status, and
                    // each score_list entry becomes one score, with non-numeric entries read as 0.
                    JSONArray jScoreArray = jObject.optJSONArray("score_list");
                    if (jScoreArray != null) {
                        int[] scores = new int[jScoreArray.length()];
                        for (int i = 0; i < jScoreArray.length(); ++i) {
                            scores[i] = jScoreArray.optInt(i);
                        }
                        resultEntity.setScores(scores);
                    }
                } else {
                    resultEntity.setScore(jObject.optInt("total_score"));
                }
                resultEntity.setStatus(0);

                int level = jObject.optInt("level");
                resultEntity.setLevel(level);
                int contScore = jObject.optInt("cont_score");
                resultEntity.setContScore(contScore);
                int pronScore = jObject.optInt("pron_score");
                resultEntity.setPronScore(pronScore);

                double speechDuration = jObject.optDouble("speech_duration", 0);
                resultEntity.setSpeechDuration(speechDuration);
                int newSenIdx = jObject.optInt("new_sen_idx", -1);
                resultEntity.setNewSenIdx(newSenIdx);
                // getJSONArray throws when nbest is missing, so even a positive result then
                // returns null and leaves mResultEntity unset.
                JSONArray jPhonemeScoreArray = jObject.getJSONArray("nbest");
                if (jPhonemeScoreArray != null) {
                    if (multRef) {
                        for (int i = 0; i < jPhonemeScoreArray.length(); i++) {
                            // Each nbest string becomes one PhoneScore with an empty first field.
                            PhoneScore phoneScore = new PhoneScore("", jPhonemeScoreArray.optString(i));
                            resultEntity.getLstPhonemeScore().add(phoneScore);
                        }
                    } else {
                        String scoreStr = jPhonemeScoreArray.getString(0);
                        String[] strs = null;
                        if (!TextUtils.isEmpty(scoreStr)) {
                            // Splits the first nbest string on commas, then each part on colons;
                            // "a:80,b:70" gives (a, 80) and (b, 70), while a part such as "a" or
                            // "a:1:2" is skipped.
                            strs = scoreStr.split(",");
                            for (int j = 0; j < strs.length; j++) {
                                String[] item = strs[j].split(":");
                                if (item.length == 2) {
                                    PhoneScore phoneScore = new PhoneScore(item[0], item[1]);
                                    resultEntity.getLstPhonemeScore().add(phoneScore);
                                }
                            }
                        }
                    }
                }
                mResultEntity = resultEntity;
                return resultEntity;
            }
            if (result != -30) {
                mResultEntity = resultEntity;
                resultEntity.setStatus(-100);
                // Decoder code -4 is reported as error number 1302; every other code is passed on
                // unchanged.
                if (result == -4) {
                    resultEntity.setErrorNo(1302);
                } else {
                    resultEntity.setErrorNo(result);
                }
                return resultEntity;
            }
            // 背诵中间结果返回; 多参考模式下不返回结果
            if (!multRef) {
                JSONArray jPhonemeScoreArray = jObject.getJSONArray("nbest");
                String scoreStr = jPhonemeScoreArray.getString(0);
                String[] strs = null;
                if (!TextUtils.isEmpty(scoreStr)) {
                    strs = scoreStr.split(",");
                    for (int j = 0; j < strs.length; j++) {
                        String[] item = strs[j].split(":");
                        if (item.length == 2) {
                            PhoneScore phoneScore = new PhoneScore(item[0], item[1]);
                            resultEntity.getLstPhonemeScore().add(phoneScore);
                        }
                    }
                }

                int reciteHint = jObject.optInt("recite_hint");
                resultEntity.setReciteHint(reciteHint);
                double speechDuration = jObject.optDouble("speech_duration", 0);
                resultEntity.setSpeechDuration(speechDuration);
                resultEntity.setSpeechDuration(speechDuration);
                int newSenIdx = jObject.optInt("new_sen_idx", -1);
                resultEntity.setNewSenIdx(newSenIdx);
                int pronScore = jObject.optInt("pron_score");
                resultEntity.setPronScore(pronScore);
                int contScore = jObject.optInt("cont_score");
                resultEntity.setContScore(contScore);
                int totalScore = jObject.optInt("total_score");
                resultEntity.setScore(totalScore);

                SpeechLog.i("yzl_AssesEncodeThread", "reciteHint = " + reciteHint + "speech_duration = " + speechDuration + " pron_score = " + pronScore + " cont_score = " + contScore + " totalScore = " + totalScore);
                resultEntity.setStatus(1);
                return resultEntity;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
