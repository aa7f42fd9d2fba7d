/*
 * Streams recorded audio to a speech-assessment WebSocket from a dedicated looper thread, and
 * turns the JSON replies into ResultEntity callbacks. Callers queue audio chunks and start/end
 * commands with addTask. Each task is stored twice: one list is consumed by sending and the other
 * is kept for resends. processData takes the oldest queued task and encodes it as PCM, AAC or MP3
 * according to head_compress. It wraps the result in an HttpCallable and submits it to a
 * single-thread executor, while also writing MP3 to an optional local file. Sending is driven by
 * AudioRecord periodic notifications, PROCESS_DATA and PROCESS_STOP messages, and a CHECK_RESULT
 * resend timer. Socket callbacks set isFinish, which halts sending, and quit the thread, which
 * shuts the executor down.
 */
package com.garrora.speech.speechrecognizer;

import android.media.AudioRecord;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAACcodingJni;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends HandlerThread so that its looper runs StopHandler. Listens to AudioRecord position
 * updates so that each periodic notification pushes queued audio out while the socket is open.
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private WebSocketASR mWebSocket;
    private ResultEntity mResultEntity;

    /**
     * Message codes. StopHandler acts on PROCESS_STOP, CHECK_RESULT, INIT_BV and PROCESS_DATA;
     * PROCESS_DATA is public so callers can post it through getHandler().
     */
    private static final int PROCESS_STOP = 400;
    private static final int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int RECORD_TIME_OUT = 95000;
    /**
     * 25 000 ms, the delay between INIT_BV messages.
     */
    private static final int WAIT_BV_INIT_TIME = 1000 * 25;
    private static final int INIT_BV = 600;
    private static final int CHECK_RESULT = 500;
    public static final int PROCESS_DATA = 401;
    /**
     * One AAC encoder input frame is 2048 bytes, which is 1024 16-bit samples.
     */
    private static final int AAC_ENCODE_LENGTH = 1024 * 2;//计算一帧的长度
    /**
     * Set by sendStopMessage and passed as the check flag of every start/end command callable
     * built after that point.
     */
    private boolean isRepeat = false;
    /**
     * Static, so an INIT_BV message from any instance sets it for all of them.
     */
    private static boolean isInitBv = false;

    /**
     * 内部音频处理handler
     */
    private StopHandler mHandler;

    /**
     * A single worker thread runs the submitted requests one at a time, in submission order. It is
     * only created when both pid and assess_ref are present.
     */
    private ExecutorService mExecutorService = null;

    /**
     * MP3音频输出文件
     */
    private FileOutputStream mFileOutputStream;

    /**
     * 请求序号
     */
    private int mIdx = 0;

    /**
     * uuid
     */
    private UUID mSid = UUID.randomUUID();

    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    private static final int DEFAULT_AUDIO_SOURCE = 1;
    private static final int FRAME_COUNT = 8000;

    /**
     * 保存编码后的 mp3 数据
     */
    private byte[] mMp3Buffer;

    /**
     * Separate output buffer for LameUtil.flush on the eof task, the same size as mMp3Buffer.
     */
    private byte[] mMp3FlushBuffer;

    /**
     * 站存临时储存task
     */
    private List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());

    /**
     * 栈存储存task
     */
    private List<Task> mMemoryTasks = Collections.synchronizedList(new ArrayList<Task>());

    /**
     * 储存最终编码合成的数据
     */
    private byte[] mMp3Total;
    /**
     * mAACBuffer receives the output of a single encoder call. mAACTotal accumulates all encoder
     * output for one task before it is copied into a callable.
     */
    private byte[] mAACBuffer;
    private byte[] mAACTotal;
    /**
     * 上次未满一帧的AAC剩余数据
     */
    private byte[] mAACRemain = new byte[0];
    /**
     * head_compress mp3、m4a参数
     */
    private String head_compress = "2";
    /**
     * Session options read straight from params and forwarded unchanged in every callable. Each
     * one is null when its key is missing from params.
     */
    private String vad_max_sec = "";
    private String early_return_sec = "";
    private String vad_pause_sec = "";
    private String multi_sent_loop = "";


    /**
     * 是否取消评测
     */
    private boolean isCancel = false;

    /**
     * 评测是否已结束
     */
    private boolean isFinish;

    /**
     * 是否正在发送任务
     */
    private boolean isRunning = false;

    /**
     * 是否连接成功
     */
    private boolean isStart = false;

    /**
     * Socket address, read from the extra_url param in start().
     */
    private String mUrl;

    /**
     * 异步接收web返回消息，结果数据
     */
    private EvaluatorListener mEvaluatorListener;
    /**
     * 开始、结束时间
     */
    private long beginStamp, endStamp;

    /**
     * Sampled raw replies, at most one per 1.5 s and at most six kept. They are attached to final
     * and error results.
     */
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();
    /**
     * Wall-clock ms of the last sampled reply. It starts at 0, so the first reply is always
     * sampled.
     */
    private long lastOutTime = 0;
    private Map<String, String> mParams;
    /**
     * mPid and mAssessRef are required. If either is empty, the constructor reports an error and
     * allocates no buffers or executor.
     */
    private String mPid, mPostProcess, mAssessRef;
    /**
     * True only when multiple_ref is exactly "1". It switches how nbest is parsed and drops
     * intermediate replies.
     */
    private boolean multRef;
    private String learning_stage;
    private String isLongSpeech;
    /**
     * Parsed from the uid param and left at 0 when absent. A non-numeric uid makes the constructor
     * throw NumberFormatException.
     */
    private int mUid;

    /**
     * Reads the session options from params and sizes every encode buffer from bufferSize. The
     * listener is stored before validation, so a missing pid or assess_ref is reported through it
     * immediately.
     */
    public DataEncodeThread(Map<String, String> params, EvaluatorListener listener, int bufferSize) throws FileNotFoundException {
        super("SpeechRecognizerThread");
        // With null params, nothing beyond the thread name is set up.
        if (params == null) {
            return;
        }
        this.mParams = params;
        mEvaluatorListener = listener;
        String audioUrl = params.get("audio_path");
        // The local copy is only made when audio_path is given. FileOutputStream creates or
        // truncates the file and throws FileNotFoundException if it cannot be opened.
        if (!TextUtils.isEmpty(audioUrl)) {
            File file = new File(audioUrl);
            mFileOutputStream = new FileOutputStream(file);
        }
        mPid = params.get("pid");
        mPostProcess = params.get("post_process");
        mAssessRef = params.get("assess_ref");
        multRef = "1".equals(params.get("multiple_ref"));
        head_compress = params.get("head_compress");
        learning_stage = params.get("learning_stage");
        vad_max_sec = params.get("vad_max_sec");
        early_return_sec = params.get("early_return_sec");
        vad_pause_sec = params.get("vad_pause_sec");
        isLongSpeech = params.get("is_long_speech");
        multi_sent_loop = params.get("multi_sent_loop");

        String uidStr = params.get("uid");
        if (!TextUtils.isEmpty(uidStr)) {
            mUid = Integer.parseInt(uidStr);
        }
        mEvaluatorListener = listener;
        // The error result carries status -100 and is delivered synchronously from the
        // constructor. The buffers and executor stay null in that case.
        if (TextUtils.isEmpty(mPid) || TextUtils.isEmpty(mAssessRef)) {
            ResultEntity resultEntity = new ResultEntity();
            resultEntity.setStatus(-100);
            listener.onResult(resultEntity);
        } else {
            // Buffer sizes follow the LAME rule of 1.25 × input plus 7200 bytes. For bufferSize
            // 2048: 7200 + 2048·2·1.25 = 12 320 bytes per buffer, and 14 400 + 5 120 = 19 520 for
            // the totals.
            int mp3Length = (int) (7200 + (bufferSize * 2 * 1.25));
            mMp3Buffer = new byte[mp3Length];
            mMp3FlushBuffer = new byte[mp3Length];
            int totalLength = (int) (14400 + (bufferSize * 2 * 1.25));
            mMp3Total = new byte[totalLength];
            // The AAC buffers reuse the same sizes as the MP3 ones.
            mAACBuffer  = new byte[mp3Length];
            mAACTotal = new byte[totalLength];
            mExecutorService = Executors.newSingleThreadExecutor();//初始化线程池
        }
    }

    /**
     * Cancelling only suppresses listener callbacks. Queued tasks are still sent, and the socket
     * callbacks still end the session.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    /**
     * Drains the entire queue synchronously on whatever thread AudioRecord delivers notifications
     * to. start() must have run first, because mWebSocket is created there.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        //连接已打开时发送待处理的task
        if (mWebSocket.isOpen()) {
            beginSendEncode();
        }
    }

    /**
     * Connects to extra_url only when no socket exists yet, then starts the looper and creates
     * mHandler on it.
     */
    @Override
    public synchronized void start() {
        if (mWebSocket == null) {
            mWebSocket = new WebSocketASR();
            mUrl = this.mParams.get("extra_url");
            mWebSocket.connect(mUrl, new WebSocketASR.RealWebSocketCallBack() {

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // isFinish makes only the first terminal event report. After a final or error
                    // reply has set isFinish, a later close reports nothing.
                    if (!isFinish) {
                        isFinish = true;
                        ResultEntity resultEntity = new ResultEntity();
                        resultEntity.setStatus(-100);//其他错误
                        resultEntity.setErrorNo(1133);//websocket错误
                        resultEntity.setSid(mSid);
                        // When cancelled, the session still ends but the listener is not told.
                        if (!isCancel) {
                            ResultEntity.SoketErrorExtra soketErrorExtra = new ResultEntity.SoketErrorExtra();
                            soketErrorExtra.code = code;
                            soketErrorExtra.reason = reason;
                            soketErrorExtra.remote = remote;
                            resultEntity.setSoketErrorExtra(soketErrorExtra);
                            mEvaluatorListener.onResult(resultEntity);
                        }
                        SpeechLog.i("TalTestDemo", "webSocket:onClose");
                    }
                    // The session's socket is gone: the thread ends, and its sender pool with it.
                    quitSafely();
                }

                @Override
                public void onError(Exception e) {
                    // Same guard as onClose: only the first terminal event reaches the listener,
                    // but the thread quits either way.
                    if (!isFinish) {
                        SpeechLog.i("TalTestDemo", "webSocket:onError");
                        isFinish = true;
                        ResultEntity resultEntity = new ResultEntity();
                        resultEntity.setStatus(-100);//其他错误
                        resultEntity.setErrorNo(1133);//websocket错误
                        resultEntity.setSid(mSid);
                        if (!isCancel) {
                            ResultEntity.SoketErrorExtra soketErrorExtra = new ResultEntity.SoketErrorExtra();
                            soketErrorExtra.e = e;
                            resultEntity.setSoketErrorExtra(soketErrorExtra);
                            mEvaluatorListener.onResult(resultEntity);
                        }
                    }
                    quitSafely();
                }

                // isStart is exposed through isStart() and is not reset in this class. Sending
                // itself checks mWebSocket.isOpen() instead.
                @Override
                public void onOpen() {
                    isStart = true;
                    SpeechLog.i("TalTestDemo", "websocket:onOpen");
                }

                @Override
                public void onMessage(String result) {
                    if (mEvaluatorListener != null) {
                        SpeechLog.i("TalTestDemo", "result:" + result);
                        // parseResultJson returns null only for intermediate replies in multi-ref
                        // mode, and those replies are dropped here.
                        ResultEntity resultEntity = parseResultJson(result);
                        if (resultEntity == null) {
                            return;
                        }//根据结果，回调
                        try {
                            long now = System.currentTimeMillis();
                            // Example: replies at t, t+1000 and t+1600 ms record only the first
                            // and the last, because each one must be more than 1500 ms after the
                            // previous sample.
                            if (now - lastOutTime > 1500) {
                                lastOutTime = now;
                                // Removing the oldest entry when there are more than five, then
                                // adding one, caps the list at six.
                                if (lastOut.size() > 5) {
                                    lastOut.remove(0);
                                }
                                TimeSpeechOut speechOut = new TimeSpeechOut();
                                speechOut.lastOutTime = lastOutTime;
                                speechOut.out = result;
                                lastOut.add(speechOut);
                            }
                        } catch (Exception e) {
                            XrsCrashReport.postCatchedException(e);
                        }
                        // Final result. It is stored, so CHECK_RESULT skips the resend, and it is
                        // delivered with the sampled replies. Then the socket is closed; isFinish
                        // is set first so the close does not report an error.
                        if (resultEntity.getStatus() == 0) {//最后结果
                            mResultEntity = resultEntity;
                            mResultEntity.setLastOut(lastOut);
                            resultEntity.setSid(mSid);
                            if (!isCancel) {
                                mEvaluatorListener.onResult(resultEntity);
                            }
                            isFinish = true;
                            //发送成功，关闭流
                            if (mWebSocket != null) {
                                mWebSocket.close();
                            }
                        } else if (resultEntity.getStatus() == -100) {
                            mResultEntity = resultEntity;
                            mResultEntity.setLastOut(lastOut);
                            resultEntity.setSid(mSid);
                            isFinish = true;
                            if (!isCancel) {
                                mEvaluatorListener.onResult(resultEntity);
                            }
                        } else if (resultEntity.getStatus() == 1) {//中间结果
                            mResultEntity = resultEntity;
                            if (!isCancel) {
                                mEvaluatorListener.onResult(resultEntity);
                            }
                        }
                    }
                }

                // These argument-less overloads do nothing; only the parameterised onClose and
                // onError act.
                @Override
                public void onError() {

                }

                @Override
                public void onClose() {

                }

            });
        }
        // getLooper() waits for the thread's looper, so the handler can only be built after
        // super.start(). INIT_BV then fires every 25 s until stop or the socket's end.
        super.start();
        mHandler = new StopHandler(getLooper(), this);
        mHandler.sendEmptyMessageDelayed(INIT_BV, WAIT_BV_INIT_TIME);
    }

    @Override
    public void run() {
        super.run();
        // The looper has quit, so no more requests are sent from it.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
    }

    /**
     * 最后一帧数据，发送停止指令
     */
    public void sendStopMessage() {
        // Builds the handler here only if start() has not already done so.
        if (mHandler == null) {
            mHandler = new StopHandler(getLooper(), this);
        }
        // PROCESS_STOP drains the remaining tasks on the handler thread. CHECK_RESULT resends
        // everything if no final result has arrived 5 s later and the socket has not ended.
        // Removing INIT_BV stops its 25 s self-rescheduling.
        mHandler.sendEmptyMessage(PROCESS_STOP);
        // From here on, every start/end command callable carries check set to true, including
        // those resent by CHECK_RESULT.
        isRepeat = true;
        mHandler.sendEmptyMessageDelayed(CHECK_RESULT, 5000);
        mHandler.removeMessages(INIT_BV);
    }

    /**
     * 发送待处理的音频任务
     */
    private void beginSendEncode() {
        // Sends tasks one by one until the queue is empty or the session has finished. isRunning
        // stays true during the loop so that PROCESS_DATA does not start a second drain. It may
        // run on the AudioRecord notification thread, on the handler thread or on the caller of
        // reSubmit.
        while (mTasks.size() > 0 && !isFinish) {
            processData();
            isRunning = true;
        }
        isRunning = false;
    }

    /**
     * 执行编码任务，返回本次处理的采样数
     */
    private int processData() {
        // encodeSize holds the MP3 bytes produced for this task and decides whether the local file
        // is written. bufferReadResult is returned and stays 0 for command tasks.
        int encodeSize = 0;
        if (mTasks.size() > 0 && !isFinish) {
            // The oldest task goes first. The size check and the remove are separate calls on the
            // synchronized list.
            Task task = mTasks.remove(0);
            HttpCallable httpCallable = null;
            int bufferReadResult = 0;
            if (task.mType == 0) {//录音数据
                // Raw PCM is sent as little-endian 16-bit bytes, so the sample 0x1234 becomes
                // 0x34, 0x12. The same samples are still MP3-encoded for the local file.
                if("0".equals(head_compress)) {//PCM
                    short[] buffer = task.getData();
                    bufferReadResult = task.getReadSize();
                    byte[] data = new byte[bufferReadResult * 2];
                    for (int i = 0; i < bufferReadResult; ++i) {
                        data[2 * i] = (byte) buffer[i];
                        data[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    httpCallable = callable(data, 0, data.length, task.isEof);
                    // The mono samples are passed as both the left and right input.
                    encodeSize = LameUtil.encode(buffer, buffer, bufferReadResult, mMp3Buffer);
                    if (encodeSize > 0) {//保存音频数据
                        // mMp3Total is overwritten from offset 0 on every task, so it only ever
                        // holds the latest chunk.
                        System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodeSize);
                    }
                }else if ("4".equals(head_compress)) {//AAC
                    short[] buffer = task.getData();
                    bufferReadResult = task.getReadSize();
                    encodeSize = LameUtil.encode(buffer, buffer, bufferReadResult, mMp3Buffer);
                    // The MP3 output is kept only for the local file; the request carries AAC.
                    System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodeSize);
                    //转换为byte[]
                    byte[] data = new byte[bufferReadResult * 2];
                    for (int i = 0; i < bufferReadResult; ++i) {
                        data[2 * i] = (byte) buffer[i];
                        data[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    // Prepends the bytes left over from the previous task so that frames stay
                    // contiguous across tasks.
                    if (mAACRemain.length > 0) {//拼接上次剩余数据
                        byte[] joined = new byte[mAACRemain.length + data.length];
                        System.arraycopy(mAACRemain, 0, joined, 0, mAACRemain.length);
                        System.arraycopy(data, 0, joined, mAACRemain.length, data.length);
                        data = joined;
                    }
                    int length = data.length;
                    // Only whole 2048-byte frames reach the AAC encoder. For 2500 samples, data is
                    // 5000 bytes, so count is 2, 4096 bytes are encoded and the last 904 bytes are
                    // kept and passed with the next task. The last task pads its final partial
                    // frame with zeros.
                    int count = (int) Math.floor(length / (double)AAC_ENCODE_LENGTH);
                    // Example: 5000 bytes on the eof task gives count 3, and data is zero-padded
                    // to 6144 bytes. When the length is an exact multiple, such as 4096, nothing
                    // is padded.
                    if (task.isEof) {
                        if (length % AAC_ENCODE_LENGTH > 0) {
                            count++;
                            data = Arrays.copyOf(data, count * AAC_ENCODE_LENGTH);
                        }
                        mAACRemain = new byte[0];
                    } else {
                        mAACRemain = Arrays.copyOfRange(data, count * AAC_ENCODE_LENGTH, length);
                    }
                    SpeechLog.i("AACENCODE", "AACENCODE.count = " + count);
                    // With count 0 on a non-eof task, nothing is sent. For example, 500 samples
                    // are 1000 bytes, which all wait in mAACRemain for the next task.
                    if(count > 0 || task.isEof) {
                        //循环读取 存放 AAC_ENCODE_LENGTH 长度的数据 保存在encode 数组
                        byte[] encode = new byte[AAC_ENCODE_LENGTH];
                        int AAClength = 0;
                        for (int i = 1; i <= count; i++) {
                            System.arraycopy(data,(i - 1) * AAC_ENCODE_LENGTH,encode,0,encode.length);
                            // Each frame's output is appended to mAACTotal at the running offset
                            // AAClength. A call that yields no bytes adds nothing.
                            int forLength = talAACcodingJni.JavaAacEncode("AACENCODE" , encode , AAC_ENCODE_LENGTH, mAACBuffer);
                            SpeechLog.i("AACENCODE", "AACENCODE.forLength = " + forLength);
                            if(forLength > 0) {
                                System.arraycopy(mAACBuffer,0,mAACTotal,AAClength,forLength);
                                AAClength += forLength;
                            }
                        }
                        if(task.isEof) {//最后一帧数据 需要保存数据
                           // On eof, the encoder is called with zero input until it stops
                           // returning bytes, collecting its pending output, and is then closed.
                           while(true) {
                                int length_encode = talAACcodingJni.JavaAacEncode("isEof", encode, 0 , mAACBuffer);
                                if(length_encode <= 0) {//说明最后一帧数据存储完毕，
                                    break;
                                }
                               System.arraycopy(mAACBuffer,0,mAACTotal,AAClength,length_encode);
                               AAClength += length_encode;
                            }
                            talAACcodingJni.JavaAacClose("processData");
                        }
                        // The eof task is always sent, even with no AAC bytes, so that its
                        // negative index reaches the server.
                        if (AAClength > 0 || task.isEof) {//保存音频数据
                            SpeechLog.i("AACENCODE","AACENCODE.TotalLength = " + AAClength);
                            httpCallable = callable(mAACTotal, 0, AAClength, task.isEof);
                        }
                    }
                } else {
                    // Any other head_compress value, including the default "2" or a missing one,
                    // sends the MP3 bytes of this chunk.
                    short[] buffer = task.getData();
                    bufferReadResult = task.getReadSize();
                    encodeSize = LameUtil.encode(buffer, buffer, bufferReadResult, mMp3Buffer);
                    System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodeSize);
                    httpCallable = callable(mMp3Total, 0, encodeSize, task.isEof);
                }
            } else {//开始/结束指令
                // Start/end commands do not advance mIdx; they are sent with the stored
                // timestamps.
                httpCallable = callable(task.mType, isRepeat);
            }
            if (httpCallable != null) {
                // The request runs later on the executor thread, which is why callable copied the
                // bytes out of the shared buffers.
                mExecutorService.submit(httpCallable);
                // The local file always receives the MP3 output (mMp3Total), whatever
                // head_compress selects for sending. It is written only when the MP3 encoder
                // produced bytes and a request was submitted. On the eof task the encoder is
                // flushed into it and it is closed.
                if (encodeSize > 0 && task.mType == 0 ) {
                    try {//写出MP3
                        if (mFileOutputStream != null) {
                            mFileOutputStream.write(mMp3Total, 0, encodeSize);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The eof task flushes the MP3 encoder into the file and closes it, whether or not a
            // request was built for the task.
            if (task.mType == 0 && task.isEof && mFileOutputStream != null) {
                try {//写出剩余MP3
                    int flushSize = LameUtil.flush(mMp3FlushBuffer);
                    if (flushSize > 0) {
                        mFileOutputStream.write(mMp3FlushBuffer, 0, flushSize);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The number of samples in the audio task, or 0 for a command. PROCESS_STOP uses this
            // value.
            return bufferReadResult;
        }
        return 0;
    }


    /**
     * 保存 mp3
     *
     * @param data byte array
     */
    private void saveMp3(final byte[] data, final int dataLen) {
        // Writes dataLen bytes to a timestamped .mp3 file under msc on external storage, after
        // logging the first eight bytes as hex. data must hold at least eight bytes, or arraycopy
        // throws.
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/msc/" + System.currentTimeMillis() + ".mp3");
            fileOutputStream = new FileOutputStream(file);
            byte[] tmp = new byte[8];
            System.arraycopy(data, 0, tmp, 0, 8);
            bytesToHexString(tmp);
            fileOutputStream.write(data, 0, dataLen);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input logs nothing.
        if (src == null || src.length <= 0) {
            return;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a signed byte into 0–255, so -1 prints as ff. Values below 16 get a
            // leading zero, so {0x0A, (byte)0xFF} logs "0aff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        SpeechLog.i("TalTestDemo", stringBuilder.toString());
    }

    /**
     * 构建任务实体
     */
    private HttpCallable callable(byte[] data, int offset, int length, boolean isStop) {
        // The index is pre-incremented and negated for the last chunk. If mIdx was 2, this chunk
        // is "3", or "-3" when isStop is true.
        int len = ++mIdx * (isStop ? -1 : 1);
        byte[] bytes = new byte[length];
        // The copy is required because mMp3Total and mAACTotal are overwritten by the next task
        // before the executor may have run this request.
        System.arraycopy(data, offset, bytes, 0, length);

        HttpCallable callable = new HttpCallable(bytes, mWebSocket, "" + len,
                mSid.toString(), mPid, mPostProcess, mAssessRef, head_compress, learning_stage,
                vad_max_sec, early_return_sec, vad_pause_sec, isLongSpeech, multi_sent_loop);


        return callable;
    }

    /**
     * Captures beginStamp, endStamp and mUid as they are at build time, together with the check
     * flag.
     */
    private HttpCallable callable(int flag, boolean check) {
        //开始/结束请求
        HttpCallable callable = new HttpCallable(flag, mSid.toString(), mPid, mUid, beginStamp,
                endStamp, mWebSocket, check, head_compress, learning_stage, vad_max_sec,
                early_return_sec, vad_pause_sec, isLongSpeech, multi_sent_loop);
        return callable;
    }

    /**
     * 添加一段音频相关的任务
     */
    public void addTask(short[] rawData, int readSize, boolean isEof) {
        // Each list gets its own Task, and each Task clones rawData, so the caller may reuse its
        // buffer straight away.
        mTasks.add(new DataEncodeThread.Task(rawData, readSize, isEof));
        mMemoryTasks.add(new DataEncodeThread.Task(rawData, readSize, isEof));
    }

    /**
     * 重发
     */
    public void reSubmit() {
        // Replays the session from the stored tasks under a new sid, restarting the index at 0 and
        // discarding any partial AAC frame. It then drains on the calling thread. This matches
        // what CHECK_RESULT does.
        SpeechLog.i("TalTestDemo", "尝试重发");
        mTasks.clear();
        mTasks.addAll(mMemoryTasks);
        // Clearing isFinish is what lets processData accept tasks again after a terminal reply.
        isFinish = false;
        mIdx = 0;
        mAACRemain = new byte[0];
        mSid = UUID.randomUUID();
        beginSendEncode();
    }

    /**
     * 添加一个指令任务
     *
     * @param type 1 : 开始，2 : 结束
     */
    public void addTask(int type, long timeStamp) {
        // Type 1 records beginStamp and type 2 records endStamp. Any other type is queued without
        // a timestamp.
        mTasks.add(new DataEncodeThread.Task(type));
        mMemoryTasks.add(new DataEncodeThread.Task(type));
        if (type == 1) {
            beginStamp = timeStamp;
        } else if (type == 2) {
            endStamp = timeStamp;
        }
    }

    /**
     * Null until start() or sendStopMessage has created the handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * True only while beginSendEncode is looping.
     */
    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Holds an explicit reference to the thread rather than being an inner class, and reads its
     * private state directly.
     */
    private final static class StopHandler extends Handler {

        private DataEncodeThread encodeThread;

        public StopHandler(Looper looper, DataEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {
                while (true) {
                    // Drains the queue on the handler thread. processData returns 0 for an empty
                    // queue and for a start/end command task. The loop therefore keeps going past
                    // command tasks and stops once the queue is empty or the session has finished.
                    int readSize = encodeThread.processData();
                    if (readSize <= 0 && (encodeThread.mTasks.isEmpty() || encodeThread.isFinish)) {
                        break;
                    }
                }
            } else if (msg.what == CHECK_RESULT) {
                // The resend is skipped only when a final (0) or error (-100) result is held. No
                // result at all, or only an intermediate (1), triggers a full resend.
                if (encodeThread.mResultEntity != null && (encodeThread.mResultEntity.getStatus() == 0 || encodeThread.mResultEntity.getStatus() == -100)) {
                    return;
                }
                SpeechLog.i("TalTestDemo", "尝试重发");
                encodeThread.mTasks.clear();
                encodeThread.mTasks.addAll(encodeThread.mMemoryTasks);
                encodeThread.isFinish = false;
                encodeThread.mIdx = 0;
                encodeThread.mAACRemain = new byte[0];
                encodeThread.mSid = UUID.randomUUID();
                // The replay runs on the handler thread, so it delays any later messages until it
                // finishes.
                encodeThread.beginSendEncode();
            } else if (msg.what == INIT_BV) {
                // isInitBv is static, so this affects every instance.
                isInitBv = true;
                // Re-arms itself, so isInitBv is set every 25 s until sendStopMessage removes the
                // message or the thread ends.
                sendEmptyMessageDelayed(INIT_BV, WAIT_BV_INIT_TIME);
            } else if (msg.what == PROCESS_DATA) {
                // Skips the drain if another thread is already sending.
                if (!encodeThread.isRunning) {
                    encodeThread.beginSendEncode();
                }
            }
        }
    }


    /**
     * mType 0 is an audio chunk, 1 is start and 2 is end. Command tasks carry no data and isEof is
     * false.
     */
    private class Task {

        private short[] rawData;
        private int readSize;
        private boolean isEof;
        private int mType;

        public Task(short[] rawData, int readSize, boolean isEof) {
            // The clone keeps this task's samples intact even when the recorder reuses its read
            // buffer.
            this.rawData = rawData.clone();
            this.readSize = readSize;
            this.isEof = isEof;
            mType = 0;
        }

        public Task(int type) {
            this.mType = type;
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

        public void addrawData(short[] rawData, int readSize, boolean isEof) {

        }
    }

    /**
     *分析结果数据
     */
    private ResultEntity parseResultJson(String jsonObj) {
        // Starts as -100, so a JSONException anywhere leaves an error result. null is returned
        // only for intermediate replies in multi-ref mode.
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMultRef(multRef);
        resultEntity.setStatus(-100);
        try {
            JSONObject resultJson = new JSONObject(jsonObj);
            // A non-empty error field wins: the result gets status -100 and the top-level
            // errorCode.
            String error = resultJson.optString("error");
            if (!TextUtils.isEmpty(error)) {//服务器错误信息
                resultEntity.setStatus(-100);
                resultEntity.setErrorNo(resultJson.optInt("errorCode"));
                return resultEntity;
            }
            // A missing data object throws and falls through to the -100 result without an error
            // number.
            JSONObject dataJson = resultJson.getJSONObject("data");

            if (dataJson.has("asr_content")) {
                JSONObject asrContent = dataJson.getJSONObject("asr_content");
                if (asrContent != null) {
                    // In multi-ref mode, scores are an empty array and each nbest string becomes a
                    // PhoneScore with an empty first part.
                    if (multRef) {
                        resultEntity.setScores(new int[0]);
                    } else {
                        resultEntity.setScore(asrContent.optInt("total_score"));
                    }
                    resultEntity.setStatus(0);
                    resultEntity.setLevel(asrContent.optInt("level"));
                    resultEntity.setContScore(asrContent.optInt("cont_score"));
                    resultEntity.setPronScore(asrContent.optInt("pron_score"));
                    resultEntity.setSpeechDuration(asrContent.optDouble("speech_duration", 0));
                    resultEntity.setNewSenIdx(asrContent.optInt("new_sen_idx", -1));
                    resultEntity.setCurPos(asrContent.optString("pos", ""));
                    Object obj = asrContent.opt("nbest");
                    resultEntity.setCurString(asrContent.toString());
                    if (obj instanceof JSONArray) {
                        JSONArray array = asrContent.getJSONArray("nbest");
                        if (array != null) {
                            if (multRef) {
                                for (int i = 0; i < array.length(); i++) {
                                    PhoneScore phoneScore = new PhoneScore("", array.optString(i));
                                    resultEntity.getLstPhonemeScore().add(phoneScore);
                                }
                            } else {
                                // Single-ref mode parses only the first nbest string. "a:1,b:2"
                                // yields PhoneScore("a","1") and PhoneScore("b","2"); pieces that
                                // do not split into exactly two parts are skipped.
                                String pass = array.optString(0);
                                if (!TextUtils.isEmpty(pass)) {
                                    String[] eachPass = pass.split(",");
                                    for (int i = 0; i < eachPass.length; i++) {
                                        String[] every = eachPass[i].split(":");
                                        if (every != null && every.length == 2) {
                                            PhoneScore phoneScore = new PhoneScore(every[0], every[1]);
                                            resultEntity.getLstPhonemeScore().add(phoneScore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The status stays 0 (final). An asr_param status of 1 adds error number 11 and a
                // status of 2 adds 12, and the raw status is kept as curStatus.
                if (dataJson.has("asr_param")) {
                    JSONObject asrParamJson = dataJson.getJSONObject("asr_param");
                    int status = asrParamJson.optInt("status");
                    if(status == 1) {//no_data
                        resultEntity.setErrorNo(11);
                    }else if(status == 2) {//text_unmatch
                        resultEntity.setErrorNo(12);
                    }
                    resultEntity.setCurStatus(status);
                }
            } else {
                if (dataJson.has("asr_param")) {
                    JSONObject asrParamJson = dataJson.getJSONObject("asr_param");
                    // err_no is required; if it is absent, getInt throws and the default -100
                    // result is returned.
                    int errNo = asrParamJson.getInt("err_no");
                    int status = asrParamJson.optInt("status");
                    resultEntity.setCurStatus(status);
                    int httpCode = resultJson.optInt("errorCode");
                    // err_no 0 means an intermediate score (status 1). Any other value is an error
                    // carrying the top-level errorCode.
                    if (errNo == 0) {//中间结果
                        if (multRef) {
                            return null;
                        }
                        resultEntity.setStatus(1);
                        if (dataJson.has("imme_content")) {
                            JSONObject object = dataJson.getJSONObject("imme_content");
                            if (object != null) {
                                resultEntity.setScore(object.optInt("total_score"));
                                resultEntity.setContScore(object.optInt("cont_score"));
                                resultEntity.setPronScore(object.optInt("pron_score"));
                                resultEntity.setPartScore(object.optInt("part_score"));
                                resultEntity.setSpeechDuration(object.optDouble("speech_duration", 0));
                                resultEntity.setNewSenIdx(object.optInt("new_sen_idx", -1));
                                resultEntity.setCurPos(object.optString("pos", ""));
                                // Unlike the final branch, a missing nbest throws here. The catch
                                // then returns the entity with status 1 and the scores already
                                // filled in.
                                Object nobj = object.get("nbest");
                                resultEntity.setCurString(object.toString());
                                if (nobj instanceof JSONArray) {
                                    JSONArray array = object.getJSONArray("nbest");
                                    if (array != null) {
                                        // An empty nbest array also throws, with the same outcome
                                        // as a missing nbest.
                                        String pass = array.getString(0);
                                        if (!TextUtils.isEmpty(pass)) {
                                            String[] eachPass = pass.split(",");
                                            for (int i = 0; i < eachPass.length; i++) {
                                                String[] every = eachPass[i].split(":");
                                                if (every != null && every.length == 2) {
                                                    PhoneScore phoneScore = new PhoneScore(every[0], every[1]);
                                                    resultEntity.getLstPhonemeScore().add(phoneScore);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {//取分错误
                        resultEntity.setErrorNo(httpCode);
                        resultEntity.setStatus(-100);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultEntity;
    }
}
