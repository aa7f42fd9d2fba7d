/*
 * Runs a bundled raw audio clip through the native recogniser, logging a timestamp when decoding
 * starts and another at the end. start spawns a thread that reads the resource in 3200-byte
 * chunks, decodes each with talAsrJni.RecogDecode and passes every parsed result to the listener.
 * After the last chunk it sends a zeroed end-of-stream call and reports the final result.
 * Parameters set through the interface are only stored in a map.
 */
package com.garrora.speech.offline;

import android.content.Context;
import android.util.Log;

import com.garrora.speech.android.CFunUtil;
import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.wxspeech.speechrecognizer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCPUPerformance implements SpeechEvaluatorInter {
    private Context mContext;
    private Map<String, String> mParams = new HashMap<String, String>();
    JavaTalAsrJni javaTalAsrJni;
    static String TAG = "CheckCPUPerformance";

    public CheckCPUPerformance(Context context) {
        mContext = context;
    }

    public void setJavaTalAsrJni(JavaTalAsrJni javaTalAsrJni) {
        this.javaTalAsrJni = javaTalAsrJni;
    }
    private UUID mSid = UUID.randomUUID();

    @Override
    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public void clearParameter() {
        try {
            mParams.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void transferData(byte[] pcmdata, int size) {

    }

    @Override
    public void start(final EvaluatorListener listener) throws IOException {

        // Decoding runs on its own thread, so start returns at once and every listener callback
        // arrives on that thread.
        new Thread("CheckCPUPerformance") {
            @Override
            public void run() {
                InputStream stream = null;
                byte[] bt = new byte[3200];
                CFunUtil readCFun = new CFunUtil(3200);
                try {
                    stream = mContext.getResources().openRawResource(R.raw.recogtest);
                    if (stream != null) {
                        int readSize;
                        try {
                            // If onBeginOfSpeech throws, nothing is decoded, and the finally block
                            // still closes the stream.
                            listener.onBeginOfSpeech();
                            SpeechLog.i(TAG, "start:" + System.currentTimeMillis());
                        } catch (Exception e) {
                            SpeechLog.e(TAG, "RecogDecode,error:", e);
                            return;
                        }
                        while (true) {
                            try {
                                readSize = stream.read(bt);
                                if (readSize != -1) {
                                    SpeechLog.i(TAG, "buffer:" + readSize);
                                    // The whole buffer goes to byteToShortArray, but only readSize
                                    // / 2 samples are passed to the decoder at two bytes each; a
                                    // full 3200-byte read gives 1600.
                                    short[] rawData = readCFun.byteToShortArray(bt);
                                    SpeechLog.i(TAG, "short buffer:" + rawData.length);
                                    String str = talAsrJni.RecogDecode(rawData, readSize / 2, false);
                                    ResultEntity resultEntity=parseResultJson(str);
                                    // Only the per-chunk results carry the session id; the final
                                    // result below is sent without it.
                                    resultEntity.setSid(mSid);
                                    listener.onResult(resultEntity);
                                    SpeechLog.i(TAG, "1  " + str + "\n");
                                    // Zeroing after each read means that a short final read is
                                    // followed by zeros, not stale audio.
                                    Arrays.fill(bt, (byte) 0);
                                } else {
                                    // 数据读完后发送结束帧
                                    Arrays.fill(bt, (byte) 0);
                                    // The end call passes 512 samples of the zeroed buffer with
                                    // the end flag set to true.
                                    String str = talAsrJni.RecogDecode(readCFun.byteToShortArray(bt), 512, true);
                                    ResultEntity resultEntity=parseResultJson(str);
                                    listener.onResult(resultEntity);
                                    SpeechLog.i(TAG, "end:" + System.currentTimeMillis() + " status:" + resultEntity.getStatus() + " str:" + resultEntity.getCurString());
                                    SpeechLog.i(TAG, "2  " + str + "\n");
                                    if (str.length() > 13) {
                                        SpeechLog.i(TAG, "2  " + str + "\n");
                                    }
                                    break;
                                }

                            } catch (Exception e) {
                                // Any exception from reading or decoding ends the loop without a
                                // final result being sent.
                                SpeechLog.e(TAG, "RecogDecode,error:", e);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    SpeechLog.e(TAG, "InputStream,error:", e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void reSubmit() {

    }

    /**
     * 通过json解析来获取设置内部状态信息（当不需要获取结果的时候只需要改变状态量就可以了）
     */
    private ResultEntity parseResultJson(String jsonObj) {

        // Never returns null, which lets start read the status without a check: a positive result
        // gives status 0, -3 gives 1, and anything else gives -100 with -4 reported as error 1302;
        // after a JSONException the entity keeps status -100. The first nbest string becomes the
        // current text, or "" when nbest is absent or its first entry is null.
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setStatus(-100);
        try {
            JSONObject jObject = new JSONObject("{" + jsonObj + "}");
            Log.i("yzl_RecogEncodeThread", "content = " + jObject.toString());
            int result = jObject.getInt("result");
            resultEntity.setResult(result);
            if (result > 0) {
                resultEntity.setStatus(0);
            } else if (result == -3) {
                resultEntity.setStatus(1);
            } else {
                resultEntity.setStatus(-100);
                if (result == -4) {
                    resultEntity.setErrorNo(1302);
                } else {
                    resultEntity.setErrorNo(result);
                }
            }
            JSONArray jsonArray = jObject.optJSONArray("nbest");
            if (jsonArray != null && !jsonArray.isNull(0)) {
                jsonArray.getString(0);
                resultEntity.setCurString(jsonArray.getString(0));
            } else {
                resultEntity.setCurString("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultEntity;
    }
}
