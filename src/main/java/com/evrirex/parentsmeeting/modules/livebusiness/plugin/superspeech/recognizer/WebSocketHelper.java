/*
 * Wraps a RecognizerManager built from the stored URL and headers. connect builds it, registers
 * the callback and queues an opening JSON message; sendMsg queues later audio bytes or text; close
 * destroys the manager. connect must run first, because sendMsg drops input while no manager
 * exists and close calls the manager directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class WebSocketHelper {
    private Logger mLogger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private String mUrl;
    private RecognizerManager mRecognizerManager;
    private Map<String, String> mHeaders;

    public WebSocketHelper(String url, Map<String, String> headerMap) {
        mUrl = url;
        mHeaders = headerMap;
    }

    public void connect(final WebSocketHelperCallBack callBack) throws Exception {
        Config config = new Config.Builder().setHeaders(mHeaders).setUrl(mUrl).build();

        mRecognizerManager = new RecognizerManager(config);
        mRecognizerManager.setWebSocketCallback(callBack);
        // The first task queued on a new connection is a fixed JSON descriptor with env, type,
        // grade and subject fields, sent with no audio bytes.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("env", "Online");
        jsonObject.put("type", "演讲秀");
        jsonObject.put("grade", 6);
        jsonObject.put("subject", "语文");
        sendMsg(null, jsonObject.toString());
    }

    /**
     * 获取当前时间（yyyy-MM-dd'T'HH:mm:ss） 北京时间
     *
     * @return 格式化后的当前时间
     */
    public static String getCurrentDate() {
        // A fixed GMT+8 offset makes the result independent of the device time zone; for example,
        // 23:30 UTC on one day formats as 07:30 on the next day.
        TimeZone timeZoneBeiJing = TimeZone.getTimeZone("GMT+8:00");
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormatBeiJing = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormatBeiJing.setTimeZone(timeZoneBeiJing);
        return dateFormatBeiJing.format(new Date());
    }

    /**
     * Either argument may be null; data and msg are queued together as one upload task.
     */
    public void sendMsg(byte[] data, final String msg) {
        if (mRecognizerManager == null) {
            return;
        }
        mRecognizerManager.addUploadTask(data, msg);
    }

    public void close() {
        mRecognizerManager.destroy();
    }

    public interface WebSocketHelperCallBack {

        public void onError();

        public void onMessage(String message);

        public void onOpen();

        public void onClose();
    }
}
