/*
 * Builds one framed request and sends it over a WebSocketASR when run as a Callable. A frame is
 * the JSON parameter header between the first and second delimiter strings, then a body, then a
 * closing delimiter. mType selects the content: 0 sends evaluation parameters with the raw audio
 * block as the body, 1 sends a small user JSON body, and 2 sends start, end and elapsed times. The
 * two constructors differ in which fields they fill; optional string settings keep their defaults
 * unless a non-empty value is passed.
 */
package com.garrora.speech.speechrecognizer;

import android.text.TextUtils;

import com.garrora.speech.asr.SpeechLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the data for one send; every field is assigned only in a constructor and
 * only read afterwards.
 */
public class HttpCallable implements Callable<String> {
	private final byte[] mBlkData;
	private WebSocketASR mWebSocket;
    private String mSid;
    private String mIdx;
    private long mBeginStamp;
    private long mEndStamp;
    private boolean mIsRepeat;
    private String mPid;
    private int mUid;
    private int mType = 0; // 0:普通评测， 1:用户行为，2:听力时长上传
    private String mPostProcess;
    private String mAssesRef;
    /**
     * Default used when the caller passes a null or empty compress; only the type 0 header
     * includes it.
     */
    private String compress = "2";

    private String learning_stage = "";
    private String vad_max_sec = "";
    private String early_return_sec = "";
    private String vad_pause_sec = "";
    private String is_long_speech = "";
    private String multi_sent_loop = "";

    /**
     * Audio-block constructor: it always builds type 0, so the user id, timestamps and repeat flag
     * stay at their zero defaults.
     */
    public HttpCallable(byte[] data, WebSocketASR reader,String idx,String sid,String pid,String post_process,String assessRef,String compress,String learningStage,
                        String VadMaxSec,String early_return_sec,String vad_pause_sec,String is_long_speech,String multiSentloop) {
		mBlkData = data;
		mWebSocket = reader;
		mIdx = idx;
        mSid = sid;
        mPid = pid;
        mPostProcess = post_process;
        mAssesRef = assessRef;

        if(!TextUtils.isEmpty(is_long_speech)){
            this.is_long_speech = is_long_speech;
        }

        if(!TextUtils.isEmpty(compress)){
            this.compress = compress;
        }
        if(!TextUtils.isEmpty(learningStage)){
            this.learning_stage = learningStage;
        }
        if(!TextUtils.isEmpty(VadMaxSec)){
            this.vad_max_sec = VadMaxSec;
        }
        if(!TextUtils.isEmpty(early_return_sec)){
            this.early_return_sec = early_return_sec;
        }
        if(!TextUtils.isEmpty(vad_pause_sec)){
            this.vad_pause_sec = vad_pause_sec;
        }
        if(!TextUtils.isEmpty(multiSentloop)){
            this.multi_sent_loop = multiSentloop;
        }

        mType = 0;
	}

	/**
	 * Constructor for types 1 and 2, which carry no audio. idx, post_process and assess_ref stay
	 * null, and the one-byte block becomes the body only if a type other than 1 or 2 is passed.
	 */
	public HttpCallable(int type, String sid, String pid,int uid,long beginStamp,long endStamp,WebSocketASR reader,boolean repeat,String compress,
                        String learningStage, String VadMaxSec,String early_return_sec,String vad_pause_sec,String is_long_speech,String multiSentloop) {
		mBlkData = new byte[1];
		mWebSocket = reader;
        mSid = sid;
        mPid = pid;
        mType = type;
        mUid = uid;
        mBeginStamp = beginStamp;
        mEndStamp = endStamp;
        mIsRepeat = repeat;

        if(!TextUtils.isEmpty(is_long_speech)){
            this.is_long_speech = is_long_speech;
        }
        if(!TextUtils.isEmpty(compress)){
            this.compress = compress;
        }
        if(!TextUtils.isEmpty(learningStage)){
            this.learning_stage = learningStage;
        }
        if(!TextUtils.isEmpty(VadMaxSec)){
            this.vad_max_sec = VadMaxSec;
        }
        if(!TextUtils.isEmpty(early_return_sec)){
            this.early_return_sec = early_return_sec;
        }
        if(!TextUtils.isEmpty(vad_pause_sec)){
            this.vad_pause_sec = vad_pause_sec;
        }

        if(!TextUtils.isEmpty(multiSentloop)){
            this.multi_sent_loop = multiSentloop;
        }
	}

	@Override
	public String call() throws Exception {
		try {
			// Sends the whole frame and returns null on success; a send failure is printed and
			// rethrown so whoever runs this Callable sees it.
			mWebSocket.sendMsg(prepareRequest());
			return null;
		} catch (Exception e) {
            e.printStackTrace();
            throw e;
		}
	}

	private byte[] prepareRequest() {
		try {
			JSONObject json = getJsonParams();
			String params = json.toString();
            SpeechLog.i("TalTestDemo","send:"+json.toString());

			byte[] paramsData = params.getBytes("utf-8");
			// The frame order is delimiter a, JSON parameters, delimiter b, body, delimiter c.
			byte[] b1 = "\r\n--PP**ASR**LIB_a\r\n".getBytes();
			byte[] b2 = "\r\n--PP**ASR**LIB_b\r\n".getBytes();
			byte[] b3 = "\r\n--PP**ASR**LIB_c\r\n".getBytes();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(b1);
			baos.write(paramsData);
			baos.write(b2);
			byte[] infoBody = getInfoBody();
			baos.write(infoBody);

			// 最后写入结束分隔符
			baos.write(b3);

			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	private JSONObject getJsonParams() throws IOException, JSONException {
		JSONObject json = new JSONObject();

		// Each branch starts with sid, pid and an echo of mType. Optional settings are written
		// only when non-empty, so an empty string means the key is absent. A type other than 0, 1
		// or 2 yields an empty object.
		if(mType == 0){
            json.put("sid", mSid);
            json.put("idx", mIdx);
            json.put("pid", mPid);
            if(!TextUtils.isEmpty(mPostProcess))
                json.put("post_process",mPostProcess);
            json.put("assess_ref", mAssesRef);
            // compress is never empty here, because the constructors fall back to "2".
            json.put("compress",compress);
            // 二进制音频数据的mime类型
			json.put("mimeType", "audio/mp3");

			json.put("mType", 0);


			// 长语音
            if(!TextUtils.isEmpty(is_long_speech)){
                // Only type 0 carries long_speech; types 1 and 2 leave it out even when it is set.
                json.put("long_speech", is_long_speech);
            }
            // 传参 学习阶段
            if (!TextUtils.isEmpty(learning_stage)) {
                json.put("learning_stage", learning_stage);
            }

            // 传参 vad_max_sec
            if (!TextUtils.isEmpty(vad_max_sec)) {
                json.put("vad_max_sec", vad_max_sec);
            }

            // 传参 early_return_sec
            if (!TextUtils.isEmpty(early_return_sec)) {
                json.put("early_return_sec", early_return_sec);
            }

            // 传参 vad_pause_sec
            if(!TextUtils.isEmpty(vad_pause_sec)){
                json.put("vad_pause_sec", vad_pause_sec);
            }


            // 多句 loop 参数
            if(!TextUtils.isEmpty(multi_sent_loop)){
                json.put("multi_sent_loop",multi_sent_loop);
            }


		}else if(mType == 1){
		        json.put("sid", mSid);
				json.put("pid", mPid);
				json.put("mType", 1);
                if(!TextUtils.isEmpty(learning_stage)){
                    json.put("learning_stage", learning_stage);
                }
                if(!TextUtils.isEmpty(vad_max_sec)){
                    json.put("vad_max_sec", vad_max_sec);
                }
                if(!TextUtils.isEmpty(early_return_sec)){
                    json.put("early_return_sec", early_return_sec);
                }
                if(!TextUtils.isEmpty(vad_pause_sec)){
                    json.put("vad_pause_sec", vad_pause_sec);
                }

                if(!TextUtils.isEmpty(multi_sent_loop)){
                    json.put("multi_sent_loop",multi_sent_loop);
                }

        } else if(mType == 2){
		    json.put("sid", mSid);
		    json.put("pid",mPid);
		    json.put("mType", 2);
            if(!TextUtils.isEmpty(learning_stage)){
                json.put("learning_stage", learning_stage);
            }
            if(!TextUtils.isEmpty(vad_max_sec)){
                json.put("vad_max_sec", vad_max_sec);
            }
            if(!TextUtils.isEmpty(early_return_sec)){
                json.put("early_return_sec", early_return_sec);
            }
            if(!TextUtils.isEmpty(vad_pause_sec)){
                json.put("vad_pause_sec", vad_pause_sec);
            }

            if(!TextUtils.isEmpty(multi_sent_loop)){
                json.put("multi_sent_loop",multi_sent_loop);
            }
        }

		return json;
	}

	private byte[] getInfoBody() throws JSONException, IOException {
		// Type 1 body: the user agent, the user id and the repeat flag as 1 or 0, as UTF-8 JSON.
		if(mType == 1){
            JSONObject json = new JSONObject();
            json.put("userAgent","Android");
            json.put("stuid",mUid);
            json.put("isRepeat",mIsRepeat?1:0);
            SpeechLog.i("TalTestDemo","send_body:"+json.toString());
            return json.toString().getBytes("utf-8");
        }

        if(mType == 2){
            JSONObject json = new JSONObject();
            long enter = mBeginStamp;
            long leave = mEndStamp;
            // Elapsed time is end minus begin in the stamps' own unit. For example, begin 1000 and
            // end 4500 give audioTime 3500, and a begin later than the end gives a negative value.
            long use = leave-enter;
            json.put("startTime", mBeginStamp);
            json.put("endTime",mEndStamp);
            json.put("audioTime",use);
            SpeechLog.i("TalTestDemo","send_body:"+json.toString());
            return json.toString().getBytes("utf-8");
        }


		// Type 0, and any type other than 1 or 2, sends mBlkData unchanged as the body.
		return mBlkData;
	}
}
