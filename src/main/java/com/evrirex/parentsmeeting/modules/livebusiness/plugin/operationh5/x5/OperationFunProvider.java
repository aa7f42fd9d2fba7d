/*
 * Bridges an H5 page in a WebView to the native live room through methods the page can call from
 * JavaScript. Messages from the page are parsed as JSON and passed to the OnMessage receiver
 * together with a callback type. Queries and room actions are delegated to ILiveInfoProvider.
 * addMessageListener records a JavaScript function name, and sendToWeb later uses that name to
 * push data back to the page, so sendToWeb has no effect until the page has registered one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationFunProvider extends WebFunctionProvider {
    /**
     * Source of live-room state and actions; most bridge methods return or forward to it directly.
     */
    private final ILiveInfoProvider mLiveInfoProvider;
    private final OnMessage onMessage;
    /**
     * Name of the page function that sendToWeb calls. It is null until addMessageListener runs,
     * and each new registration replaces the previous one.
     */
    private String callback;
    private final Activity mContext;

    public OperationFunProvider(Activity context, WebView webView, OnMessage onMessage, ILiveInfoProvider liveInfoProvider) {
        super(webView);
        this.mContext = context;
        this.onMessage = onMessage;
        mLiveInfoProvider = liveInfoProvider;
    }

    @Override
    @JavascriptInterface
    public void postMessage(String msg) {
        try {
            // Malformed JSON is only logged. The type passed along is the "type" field, or an
            // empty string when the field is absent.
            JSONObject jsonObject = new JSONObject(msg);
            onMessage.postMessage(jsonObject, jsonObject.optString("type"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // Posts a fixed message with callback type "close" so the receiver can tell a close
            // request apart from messages the page sends itself.
            onMessage.postMessage(new JSONObject("{type = close}"), "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void addMessageListener(String callback) {
        // The name is stored before the post, so sendToWeb can use it even if building the
        // notification object below fails.
        this.callback = callback;
        try {
            // The receiver recognises this registration by the "callback" type. A parse failure is
            // logged and nothing is posted.
            onMessage.postMessage(new JSONObject("{type = " + callback + "}"), "callback");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    /**
     * @return 聊天区域的位置和大小
     */
    @JavascriptInterface
    public String getChatRegionRect() {
        Log.d("wng", "getChatRegionRect mLiveInfoProvider = " + mLiveInfoProvider.toString());
        return mLiveInfoProvider.getChatRegionRect();
    }

    @JavascriptInterface
    public int getDuration() {
        return mLiveInfoProvider.getDuration();
    }

    @JavascriptInterface
    public int getAcquiredCoins() {
        return mLiveInfoProvider.getAcquiredCoins();
    }

    @JavascriptInterface
    public void exitLiveRoom() {
        mLiveInfoProvider.exitLiveRoom();
    }

    @JavascriptInterface
    public void exitLiveRoom(String json) {
        // When json is null or empty, the jump is skipped and the method only exits. Otherwise the
        // "targetSchema" URI is opened before leaving the room.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.optString("targetSchema");
                JumpBll.getInstance(mActivity.getApplication()).startMoudle(Uri.parse(url));
            } catch (JSONException e) {
                // A parse failure skips the jump, but the exit below still runs.
                e.printStackTrace();
            }
        }
        mLiveInfoProvider.exitLiveRoom();
    }

    @JavascriptInterface
    public String getLiveRoomInfo() {
        return mLiveInfoProvider.getLiveRoomInfo();
    }

    @JavascriptInterface
    public void takeControlWithEvents(String events) {
        // Flattens a one-level object such as {"a":"x","b":"y"} into a map from key to string
        // value. Any JSONException aborts before the provider is called, so the provider never
        // receives a partial map.
        try {
            final Map<String, String> eventsMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(events);
            JSONArray names = jsonObject.names();
            // names() is null for an empty object
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                String value = jsonObject.getString(name);
                eventsMap.put(name, value);
            }
            mLiveInfoProvider.takeControlWithEvents(eventsMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver for messages that start in the page. callbackType tells which bridge call produced
     * msgObj: "close", "callback", "rect_change", or the page's own "type".
     */
    public interface OnMessage {
        void postMessage(JSONObject msgObj, String callbackType);
    }

    @JavascriptInterface
    public void sendRects(String data) {
        try {
            // Wraps the page's array as {"rect": [...]}, the shape X5TouchEventConsumer.updateRect
            // reads, and posts it as "rect_change". A payload that is not an array is logged and
            // dropped.
            JSONArray jsonArray = new JSONArray(data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rect", jsonArray);
            onMessage.postMessage(jsonObject, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void dispatchLiveRoomEventToNativeModule(String data) {
        mLiveInfoProvider.dispatchLiveRoomEventToNativeModule(data);
    }

    @JavascriptInterface
    public void shareLive(String json, final String callback) {
        ShareEntity shareEntity = new ShareEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // shareType defaults to 1 when the key is absent.
            shareEntity.setShareType(jsonObject.optInt("shareType", 1));
            shareEntity.setTitle(jsonObject.optString("title"));
            shareEntity.setDescription(jsonObject.optString("description"));
            shareEntity.setUrl(jsonObject.optString("actionUrl"));
            shareEntity.setImgUrl(jsonObject.optString("imagePath"));
            shareEntity.setImageLocalPath(jsonObject.optString("imageLocalPath"));
            shareEntity.setIconUrl(jsonObject.optString("iconUrl"));
            // The scene falls back to 31 both when "shareScence" is missing and when it is
            // explicitly 0; for example, {"shareScence":0} yields 31.
            int shareScene = jsonObject.optInt("shareScence", 31);
            if (shareScene == 0) {
                shareScene = 31;
            }
            shareEntity.setShareScene(shareScene);
            shareEntity.setBusinessId(jsonObject.optInt("businessId"));
            shareEntity.setOneKeyShare(jsonObject.optBoolean("isOneKeyShare"));
            shareEntity.setWxMiniId(jsonObject.optString("wxMiniId"));
            shareEntity.setWxMiniPath(jsonObject.optString("wxMiniPath"));
            shareEntity.setAgentKey(jsonObject.optString("agentKey"));
            shareEntity.setWxMiniProgramType(jsonObject.optInt("wxMiniProgramType", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void registerMsgTypes(String[] types) {
        mLiveInfoProvider.registerMsgTypes(types);
    }

    @JavascriptInterface
    public void sendNotice(String[] types, String data) {
        mLiveInfoProvider.sendNotice(types, data);
    }

    /**
     * A native-side push that the page cannot call. It invokes the function named by the last
     * addMessageListener and does nothing before one has been registered.
     */
    public void sendToWeb(String data) {
        if (callback != null)
            jsCallBack(callback, data);
    }

}
