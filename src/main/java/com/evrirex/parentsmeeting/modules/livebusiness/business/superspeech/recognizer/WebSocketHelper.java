/*
 * Opens a recognizer connection and sends messages through a RecognizerManager. connect builds a
 * Config from the stored URL and headers, creates the manager, registers the callback, and queues
 * a JSON start message. sendMsg and close do nothing before connect.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class WebSocketHelper {

    private Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());

    private RecognizerManager mRecognizerManager;
    private String mUrl;
    private Map<String, String> mHeaders;

    public WebSocketHelper(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }


    /**
     * Each call creates a new RecognizerManager that replaces the one held here. Throws if
     * building the JSON fails.
     */
    public void connect(WebSocketHelperCallBack callBack) throws Exception{
        Config mConfig = new Config.Builder()
                .setHeaders(mHeaders)
                .setUrl(mUrl).build();
        mRecognizerManager = new RecognizerManager(mConfig);
        mRecognizerManager.setWebSocketCallback(callBack);
        JSONObject startObj = new JSONObject();
        startObj.put("env", "Online");
        startObj.put("type" , "演讲秀");
        startObj.put("grade", 6);
        startObj.put("subject", "语文");
        // Sent with null bytes. Because the manager sends in order, this goes ahead of any later
        // sendMsg call.
        sendMsg(null, startObj.toString());
    }


    /**
     * Uses a fixed UTC+8 offset and the pattern yyyy-MM-dd'T'HH:mm:ss, which has no zone suffix.
     */
    public static String getCurrentDate() {
        TimeZone gmtTime = TimeZone.getTimeZone("GMT+8:00"); // 标准时区
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(gmtTime);
        return format.format(new Date());
    }




    public void sendMsg(byte[] bytes, String msg) {
        if (mRecognizerManager == null) return;
        mRecognizerManager.addUploadTask(bytes, msg);
    }


    public void close() {
        if (mRecognizerManager == null) return;
        mRecognizerManager.destroy();
    }

    /**
     * Implemented by callers and passed to connect, which hands it on to the socket.
     */
    public interface WebSocketHelperCallBack {
        void onOpen();

        void onMessage(String result);

        void onError();

        void onClose();
    }

}
