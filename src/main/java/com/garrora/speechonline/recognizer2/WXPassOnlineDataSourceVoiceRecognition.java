/*
 * Adapts a streaming speech-recognition session over a WebSocket. It supplies the service URL, a
 * model-selection query parameter, a JSON opening message and a literal "end" closing message. In
 * between it hands out queued audio blocks one at a time, and it turns each server text reply into
 * a ResultOnlineEntity. The caller should call setWebSocketOpenTime before the handshake reply
 * arrives, because parseJson measures the handshake from that moment; the "started" reply then
 * stamps the time that success latency is measured from. Each stage is logged to SnoLogReco with
 * the business type, language flag and session id.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.Loger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPassOnlineDataSourceVoiceRecognition implements WXPassOnlineDataSourceProvider {
    /**
     * Audio blocks waiting to be sent, in arrival order: set appends to the tail and
     * getBodyDataPackage takes from the head.
     */
    private List<byte[]> mBlkData = new ArrayList<>();
    private Map<String, String> param;
    /**
     * Server codes that mark a reply as a failure (status -100), but only when the action is
     * "close" or "error". They are copied into errorCodeList for contains lookups.
     */
    private String[] errorCodeArray = {"3006015001", "3006015002", "3006015003", "3006015004", "3006015005",
            "3006015006", "3006015007", "3006015008",};
    private List<String> errorCodeList = new ArrayList<>();
    private String businessType;
    /**
     * One random id per instance, reused as the session id in every log call.
     */
    private UUID mSid = UUID.randomUUID();
    /**
     * Stays 0 until setWebSocketOpenTime runs.
     */
    private long webSocketOpenTime;
    private long webSocketHandTime;
    private boolean isEnglish = true;

    public WXPassOnlineDataSourceVoiceRecognition(Map<String, String> param) {
        this.param = param;
        errorCodeList.addAll(Arrays.asList(errorCodeArray));
        // Null when param has no business_type entry; the value is passed to every log call as is.
        businessType = param.get("business_type");
        isEnglish = SpeechEvaluationUtil.isEnglish(param);
    }

    @Override
    public void set(byte[] blkData) {
        mBlkData.add(blkData);
    }

    @Override
    public String getSid() {
        String sid = mSid.toString();
        if (TextUtils.isEmpty(sid)) {
            sid = "";
        }
        return sid;
    }

    @Override
    public String getServiceURL() {
        return AppHostInfo.getHostWSSOpenAi() + "/airtasr";
    }

    @Override
    public Map<String, Object> getUrlHashMapParam() {
        Map<String, Object> map = new HashMap<>();
        // The "mod" URL query value picks an English or Chinese model, using the flag fixed in the
        // constructor.
        if (isEnglish) {
            map.put("mod", "PEIY-Eng-0-STU");
        } else {
            map.put("mod", "PEIY-Chn-0-STU");
        }
        return map;
    }

    @Override
    public Map<String, Object> getBodyHashMapParam() {
        return new HashMap<>();
    }

    @Override
    public String getFirstDataPackage() throws Exception {
        Loger.d("Speech WebSocketManager", "Send first package data");
        JSONObject jsonObject = new JSONObject();
        // user_info is embedded as a JSON string, not as a nested object.
        jsonObject.put("nbest", 10);
        jsonObject.put("output_end_silence", false);
        JSONObject userInfoJson = new JSONObject();
        userInfoJson.put("platform", "android");
        jsonObject.put("user_info", userInfoJson.toString());
        SnoLogReco.putWebSocketSendFirstPackage(businessType, isEnglish, getSid());
        return jsonObject.toString();
    }

    @Override
    public String getEndDataPackage() throws Exception {
        Loger.d("Speech WebSocketManager", "Send end package data");
        SnoLogReco.putWebSocketSendEndPackage(businessType, isEnglish, getSid());
        return "end";
    }

    @Override
    public byte[] getBodyDataPackage(ByteArrayOutputStream baos) throws Exception {
        baos.write(mBlkData.remove(0));
        return baos.toByteArray();
    }

    @Override
    public ResultOnlineEntity parseJson(String text, boolean isFinish) {
        ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
        try {
            JSONObject jsonObject = new JSONObject(text);
            String code = jsonObject.optString("code");
            String action = jsonObject.optString("action");
            String requestId = jsonObject.optString("request_id");
            if ("20000".equals(code) && "started".equals(action)) {
                Loger.d("Speech WebSocketManager", "连接 WebSocket 成功");
                resultOnlineEntity.setStatus(1);
                // Handshake time, e.g. open at 1000 ms and the started reply at 1250 ms logs 250.
                webSocketHandTime = System.currentTimeMillis();
                long webSocketUseTime = webSocketHandTime - webSocketOpenTime;
                SnoLogReco.putWebSocketHand(businessType, isEnglish, webSocketUseTime, action, requestId, getSid());
            } else if ("20000".equals(code) && "close".equals(action)) {
                Loger.d("Speech WebSocketManager", "断开 WebSocket 成功");
                // 服务端返回后主动断开 socket
                resultOnlineEntity.setStatus(2);
            } else if (errorCodeList.contains(code) && "close".equals(action)) {
                Loger.d("Speech WebSocketManager", "WebSocket 异常断开");
                resultOnlineEntity.setStatus(-100);
            } else if (errorCodeList.contains(code) && "error".equals(action)) {
                Loger.d("Speech WebSocketManager", "连接 WebSocket 失败");
                SnoLogReco.putWebSocketServiceErrorRecoOnline(businessType, isEnglish, code, "", requestId, getSid(),
                        isFinish);
                resultOnlineEntity.setStatus(-100);
            } else {
                int duration = jsonObject.optInt("duration");
                String result = jsonObject.optString("result");
                boolean isPartial = jsonObject.optBoolean("is_partial");
                // A code containing any non-digit character skips this block, so status and error
                // number keep the entity defaults and only the text is set.
                if (TextUtils.isDigitsOnly(code)) {
                    int errorNo = Integer.parseInt(code);
                    if (errorNo == 0) { // 0代表无错误，大于0代表错误码
                        // A partial flag or an empty text means more is coming, so status 1 keeps
                        // the session going. Only a non-partial, non-empty result is final (status
                        // 0) and is logged with its latency since the handshake.
                        if (isPartial || TextUtils.isEmpty(result)) {
                            // 结果不完成，继续返回
                            resultOnlineEntity.setStatus(1);
                        } else {
                            resultOnlineEntity.setStatus(0);
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("duration", jsonObject.optInt("duration"));
                            resultJson.put("result", result);
                            long webSocketUseTime = System.currentTimeMillis() - webSocketHandTime;
                            SnoLogReco.putWebSocketServiceSuccessOnline(businessType, isEnglish, webSocketUseTime,
                                    String.valueOf(errorNo), requestId, resultJson, getSid(), isFinish);
                        }
                        try {
                            // Divided by 1000, e.g. 2350 becomes 2.35. This is set for partial
                            // replies as well as final ones.
                            resultOnlineEntity.setSpeechDuration(duration / 1000.0);
                        } catch (Exception e) {
                            resultOnlineEntity.setSpeechDuration(0.0);
                        }
                    } else {
                        // Any nonzero numeric code is a failure; errorNo is still recorded below.
                        resultOnlineEntity.setStatus(-100);
                    }
                    resultOnlineEntity.setErrorNo(errorNo);
                }
                // The result text is passed on for every payload reply, including partial and
                // failed ones.
                resultOnlineEntity.setCurString(result);
            }
        } catch (JSONException e) {
            // Unparseable JSON becomes status -100 with error number 1133.
            Loger.e("PassDataSourceVoiceEvaluation", "解析识别失败", e);
            resultOnlineEntity.setStatus(-100);
            resultOnlineEntity.setErrorNo(1133);
        }
        return resultOnlineEntity;
    }

    @Override
    public void cancel() {
        SnoLogReco.putWebSocketServiceCancel(businessType, isEnglish, true, getSid());
    }

    @Override
    public void stop() {
        SnoLogReco.putWebSocketServiceStop(businessType, isEnglish, true, getSid());
    }

    @Override
    public void setWebSocketOpenTime() {
        webSocketOpenTime = System.currentTimeMillis();
    }
}
