/*
 * Relays room messages in both directions between the courseware WebView and the live session's
 * message channel. sendData parses the page's "content" string into JSON and sends it through
 * LiveBll2, either to the listed user ids or to the whole room. onReceiveData wraps an incoming
 * message into an "onRecvRoomMessage" envelope for the page. Both directions run their final call
 * on the main thread through one shared Handler. Each posted task checks the bound field again
 * when it runs, so a release between post and run drops the task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRCDataTransfer implements DataTransfer<LiveBll2, WebView>{
    LiveBll2 mLiveBll;
    WebView webView;
    /**
     * Bound to the main looper, so the WebView and LiveBll2 calls happen on the main thread
     * whatever thread the caller uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

    @Override
    public void onReceiveData(JSONObject data, String from, String to, int msgPriority) {
        if (webView == null) {
            return ;
        }
        final JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        JSONObject fromData = new JSONObject();
        try {
            fromData.put("nickname", from);
            // The content is sent as a JSON string, not a nested object. The sender becomes an
            // object holding only "nickname".
            jsonData.put("content", data.toString());
            jsonData.put("msgPriority", msgPriority);
            jsonData.put("from", fromData);
            jsonData.put("to", to);
            jsonObject.put("type", "onRecvRoomMessage");
            jsonObject.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.d("sendToCourseware(): type = " + jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    StaticWeb.sendToCourseware(webView, jsonObject, "*", "2");
                }
            }
        });
    }

    @Override
    public void sendData(JSONObject data) {
        if (mLiveBll == null) {
            return ;
        }
        try {
            // "content" must be a string that holds a JSON object. If it does not parse, the
            // JSONException is caught below and nothing is sent.
            JSONObject jsonData = data.optJSONObject("data");
            String contentStr = jsonData.optString("content");
            final JSONObject contentObject = new JSONObject(contentStr);
            // 调用SDK IRC发送消息接口转发该消息
            if (jsonData.has("userIds")) {
                JSONArray uidsJson = jsonData.optJSONArray("userIds");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < uidsJson.length(); i++) {
                    list.add(uidsJson.getString(i));
                }
                logger.d("sendPeerMessage(): data = " + data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveBll != null) {
                            // A targeted send goes with priority 99; a room send uses the overload
                            // without a priority.
                            mLiveBll.sendMessage(list, contentObject, 99);
                        }
                    }
                });
            } else {
                logger.d("sendRoomMessage(): data = " + data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveBll != null) {
                            mLiveBll.sendMessage(contentObject);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(LiveBll2 liveBll2, WebView webView) {
        // Both fields must be set before either direction does anything.
        this.mLiveBll = liveBll2;
        this.webView = webView;
    }

    @Override
    public void release() {
        this.mLiveBll = null;
        this.webView = null;
    }
}
