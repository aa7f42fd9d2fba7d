/*
 * Runs offline speech recognition on a HandlerThread and can also write the same audio to an MP3
 * file. Callers queue PCM chunks with addTask. Each AudioRecord periodic notification, or message
 * 401 on this thread's handler, drains the queue through processData. That method decodes each
 * chunk with the native engine, encodes it with LAME if an audio path was given, and reports every
 * parsed result to the listener. A final or error status closes the file and empties the queue.
 * sendStopMessage sets isFinish and posts PROCESS_STOP, and the handler then drains the queue and
 * makes one last end-of-input decode. mDecodeLock keeps the handler's work and processData from
 * overlapping.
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
import com.garrora.speech.speechrecognizer.ResultEntity;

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

public class RecogEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener{
	private static final int FRAME_COUNT = 8000;
	private static final int DEFAULT_SAMPLING_RATE = 44100;
	private static final int DEFAULT_AUDIO_SOURCE = 1;
	private static final int DEFAULT_CHANNEL_CONFIG = 1;
	private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
	private static final int DEFAULT_LAME_MP3_QUALITY = 7;
	private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;

	private static final int ON_BEGIN_OF_SPEECH = 200;
	private static final int ON_RESULT = 201;
	private static final int ON_VOLUME_UPDATE = 202;
	private static final int RE_RECORD_CODE = 302;//重新录制的标志
	private static final int PROCESS_STOP = 400;
	private static final int RECORD_TIME_OUT = 95000;
	private byte[] mMp3Buffer;
	private byte[] mMp3FlushBuffer;
	private byte[] mMp3Total;
	private String mUrl;
	/**
	 * Given a per-instance suffix from the static counter in the constructor, so the first thread
	 * logs as RecogEncodeThread0, the next as RecogEncodeThread1, and so on.
	 */
	String TAG="RecogEncodeThread";
	/**
	 * Volatile because it is written by the handler thread and by sendStopMessage, and read by the
	 * recorder callback thread in beginSendEncode.
	 */
	private volatile boolean isFinish;
	private final Object mDecodeLock = new Object();
	private FileOutputStream mFileOutputStream;
	private boolean isRepeat = false;
	private int mIdx = 0;
	private boolean mPause;
	private UUID mSid = UUID.randomUUID();
	private long beginStamp;
	private long endStamp;
	/**
	 * Synchronized list, because the recording side adds tasks while this thread and the recorder
	 * callback remove them.
	 */
	private List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
	private Map<String, String> mParams;
	private EvaluatorListener mEvaluatorListener;
	private StopHandler mHandler;
	private ResultEntity mResultEntity;
	boolean recog = false;
	private static int index = 0;

	CFunUtil readCFun = new CFunUtil(4096);
	JavaTalAsrJni javaTalAsrJni;

	public RecogEncodeThread(Map<String, String> params, EvaluatorListener listener, int bufferSize,JavaTalAsrJni javaTalAsrJni) throws FileNotFoundException {
		super("SpeechRecognizerThread");
		// The counter increments even when params is null and the constructor returns early.
		TAG = TAG + index++;
		byte b[] = new byte[8192];
		Arrays.fill(b, (byte) 0);

		// With null params the fields stay null, including the listener and the JNI wrapper.
		if (params == null) {
			return;
		}

		this.javaTalAsrJni = javaTalAsrJni;
		mParams = params;
		mEvaluatorListener = listener;
		recog = "1".equals(params.get("recog"));
		String audioPath = params.get("audio_path");
		if (!TextUtils.isEmpty(audioPath)) {
			// An MP3 file is written only when audio_path is non-empty; mFileOutputStream stays
			// null otherwise and every MP3 step is skipped.
			mFileOutputStream = new FileOutputStream(new File(audioPath));
		}
		final double ratio = 2 * 1.25;
		final int recordBufferBytes = bufferSize;
		// Sizes the LAME output buffers as 7200 bytes plus 2.5 bytes per input buffer byte. For
		// bufferSize 4096 this gives 7200 + 10240 = 17440 bytes, and mMp3Total gets 14400 + 10240
		// = 24640.
		final double BUFFER_SIZE = recordBufferBytes * ratio;
		mMp3Buffer = new byte[(int) (7200 + BUFFER_SIZE)];
		mMp3FlushBuffer = new byte[(int) (7200 + BUFFER_SIZE)];
		mMp3Total = new byte[(int) (14400 + BUFFER_SIZE)];
	}

	public void setPause(boolean mPause) {
		this.mPause = mPause;
	}

	public boolean getPause() {
		return mPause;
	}
	@Override
	public void onMarkerReached(AudioRecord recorder) {

	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		beginSendEncode();
	}

	private void beginSendEncode() {
		// Stops as soon as a final result sets isFinish, or while paused; tasks queued during a
		// pause wait for the next notification.
		while (mTasks.size() > 0 && !isFinish && !mPause) {
			processData();
		}
	}

	@Override
	public synchronized void start() {
		super.start();
		// The handler is built after super.start because getLooper waits until the thread's looper
		// exists; getHandler returns null before start.
		mHandler = new StopHandler(getLooper(), this);
	}

	/** Writes out what the MP3 encoder still holds, then closes the file. */
	private void closeMp3File() {
		if (mFileOutputStream != null) {
			try {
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

	private int processData() {
		int readSize = 0;
		synchronized (mDecodeLock) {
		if (mTasks.size() > 0 && !isFinish) {
			// Takes the head task under the lock. Marker tasks of type 1 or 2 are removed here and
			// do nothing, since only type 0 is handled.
			Task task = mTasks.remove(0);
			switch (task.mType) {
				case 0:
					short[] buffer = task.getData();
					int land = task.getReadSize();
					readSize = land;
					Log.i("yzl_" + "RecogEncodeThread", "readSize = " + land);
					// Mode 1 with the end-of-input flag false; the end-of-input call is made only
					// by StopHandler.
					String decodeResult = javaTalAsrJni.RecogDecodeJava(1,0,buffer, land, false);
					SpeechLog.d(TAG, "processData:out=" + decodeResult);
					if (mFileOutputStream != null) {
						// The mono samples are passed as both the left and right channel.
						int encodedSize = LameUtil.encode(buffer, buffer, land, mMp3Buffer);
						if (encodedSize > 0) {
							System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodedSize);
							try {
								mFileOutputStream.write(mMp3Total, 0, encodedSize);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					ResultEntity entity = parseResultJson(decodeResult);
					if (entity != null) {
						// Status 1 is an intermediate result. Any other status ends the MP3 file;
						// status 0 (final) or -100 (error) also stops all further decoding.
						if (entity.getStatus() != 1) {
							mResultEntity = entity;
							closeMp3File();
							if (entity.getStatus() == 0) {
								isFinish = true;
								mTasks.clear();
							} else if (entity.getStatus() == -100) {
								isFinish = true;
								mTasks.clear();
							}
						}
						if (entity.getStatus() != 1) {
							SpeechLog.d(TAG, "processData:onResult");
						}
						// Every parsed entity reaches the listener, intermediate ones included,
						// tagged with this thread's session id.
						entity.setSid(mSid);
						mEvaluatorListener.onResult(entity);
					}
			}
		}
		}
		return readSize;
	}

	public void addTask(short[] bs, int readSize, boolean isFinish) {
		mTasks.add(new Task(bs, readSize, isFinish));
	}

	/**
	 * Types 1 and 2 only record the begin and end timestamps; the queued marker itself is
	 * discarded by processData.
	 */
	public void addTask(int type, long currentTimeStamp) {
		mTasks.add(new Task(type));
		if (type == 1) {
			beginStamp = currentTimeStamp;
		} else if (type == 2) {
			endStamp = currentTimeStamp;

		}
	}

	/**
	 * The engine returns JSON members without braces, so they are wrapped before parsing. Status
	 * maps from result: a value above 0 becomes 0 (final), -3 becomes 1 (intermediate), and any
	 * other value becomes -100 with the result as the error number, except -4, which becomes 1302.
	 * For "result":-3 the listener gets status 1 and decoding continues. If parsing fails, the
	 * entity keeps status -100 with whatever fields were set before the failure.
	 */
	private ResultEntity parseResultJson(String result) {

		ResultEntity resultEntity = new ResultEntity();
		resultEntity.setStatus(-100);
		JSONObject object;
		try {

			object = new JSONObject("{" + result + "}");
			Log.i("yzl_" + "RecogEncodeThread", "content = " + object.toString());
			int resultNo = object.getInt("result");
			resultEntity.setResult(resultNo);
			if (resultNo > 0) {
				resultEntity.setStatus(0);
			} else if (resultNo != -3) {
				resultEntity.setStatus(-100);
				if (resultNo == -4){
					resultEntity.setErrorNo(1302);
				}else {
					resultEntity.setErrorNo(resultNo);
				}
			}else {
				resultEntity.setStatus(1);
			}

			JSONArray word_list = object.optJSONArray("nbest");
			// With no nbest array, or a null first entry, the current string is empty rather than
			// null.
			if (word_list != null && !word_list.isNull(0)) {
				word_list.getString(0);
				resultEntity.setCurString(word_list.getString(0));
			} else {
				resultEntity.setCurString("");
			}
			resultEntity.setSpeechDuration(object.optDouble("speech_duration", 0.0));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return resultEntity;
	}
	public Handler getHandler() {
		return mHandler;
	}

	private class Task {

		public void addrawData(short[] bs, int length, boolean eof) {
		}
		private int mType;
		private short[] rawData;
		private int readSize;
		private boolean isEof;

		public Task(short[] bs, int length, boolean eof) {
			// Copies the samples, so the caller may reuse its read buffer right after addTask.
			rawData = bs.clone();
			readSize = length;
			isEof = eof;
			mType = 0;
		}
		public Task(int beginTag) {
			mType = beginTag;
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
	private static class StopHandler extends Handler {
		String TAG = "";
		private RecogEncodeThread encodeThread;
		JavaTalAsrJni javaTalAsrJni;
		public StopHandler(Looper lop, RecogEncodeThread encodeThread) {
			super(lop);
			this.encodeThread = encodeThread;
			javaTalAsrJni = encodeThread.javaTalAsrJni;
			RecogEncodeThread.StopHandler.this.TAG = encodeThread.TAG;
		}

		@Override
		public void handleMessage(Message msg) {
			// Final decode with mode 2 and the end-of-input flag set, using the audio task the
			// drain below leaves. If none is left, it uses a single zero sample of length 1.
			if (msg.what == PROCESS_STOP) {
				synchronized (encodeThread.mDecodeLock) {
				// Audio still queued at stop is decoded and written to the MP3 file as while
				// recording, all but the last task, which the final decode below takes. A final
				// or error result on the way ends the drain.
				encodeThread.isFinish = encodeThread.mResultEntity != null;
				while (encodeThread.mTasks.size() > 1 && !encodeThread.isFinish) {
					encodeThread.processData();
				}
				encodeThread.isFinish = true;
				SpeechLog.i(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size() + ",Result=" + (encodeThread.mResultEntity == null));
				// Skipped when a final or error result already arrived during recording or the
				// drain, so that result is not reported twice.
				if (encodeThread.mResultEntity == null) {
					Task task = null;
					try {
						if (!encodeThread.mTasks.isEmpty()) {
							// Takes the first audio task; marker tasks left in the queue are
							// passed over.
							for (int i = 0; i < encodeThread.mTasks.size(); i++) {
								Task t = encodeThread.mTasks.get(i);
								if (t.mType == 0) {
									task = t;
									break;
								}
							}
						}
					} catch (Exception e) {
						SpeechLog.e(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size(), e);
					}
					SpeechLog.i(TAG, "onProcessEnd:task=" + (task == null));
					short[] buffer;
					int land = 1;
					if (task != null) {
						buffer = task.getData();
						land = task.readSize;
					}else {
						buffer = new short[1];
					}
					SpeechLog.d(TAG, "processData:out1");
					String decodeResult = javaTalAsrJni.RecogDecodeJava(2,0,buffer, land, true);

					SpeechLog.d(TAG, "processData:out1=" + decodeResult);
					ResultEntity entity = encodeThread.parseResultJson(decodeResult);
					entity.setSid(encodeThread.mSid);
					if (entity != null) {
						SpeechLog.d(TAG, "handleMessage:onResult");
						encodeThread.mEvaluatorListener.onResult(entity);
					}
					encodeThread.closeMp3File();
				}
				// Leaves the queue empty, so later notifications find nothing to decode.
				encodeThread.mTasks.clear();
				}
			}else if(msg.what == 401){
				encodeThread.beginSendEncode();
			}
		}

	}

	public void sendStopMessage() {

		// Set before posting, so beginSendEncode stops taking tasks and the stop handler decodes
		// what is left.
		isFinish = true;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(PROCESS_STOP);
		}
		// isRepeat is only written here.
		isRepeat = true;

	}

	public boolean isRunning(){
		return true;
	}


}
