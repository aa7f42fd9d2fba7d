/*
 * Exposes live-room data and actions to page JavaScript, handing each bridged call to the
 * ILiveInfoProvider given at construction, on top of the base message bridge. Page-supplied JSON
 * is reshaped before it reaches native code. Event objects become a string map for the provider,
 * and rectangle arrays are wrapped under "rect" and posted to the OnMessage listener with type
 * "rect_change". Malformed JSON is only printed, and the call is dropped.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWebJsProvider extends WebJsProvider {

    /**
     * Set once in the constructor and dereferenced by every bridged method without a null check,
     * so it must not be null.
     */
    private ILiveInfoProvider mLiveInfoProvider;

    public LiveWebJsProvider(Activity activity, WebView webView, WebJsProvider.OnMessage onMessage,ILiveInfoProvider liveInfoProvider){
        super(activity,webView, onMessage);
        mLiveInfoProvider = liveInfoProvider;
    }

    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    @JavascriptInterface
    public String getChatRegionRect(){
        Log.d("wng","getChatRegionRect mLiveInfoProvider = "+mLiveInfoProvider.toString());
        return mLiveInfoProvider.getChatRegionRect();
    }

    @JavascriptInterface
    public int getDuration() {
        return mLiveInfoProvider.getDuration();
    }

    @JavascriptInterface
    public int getAcquiredCoins(){
        return mLiveInfoProvider.getAcquiredCoins();
    }

    @JavascriptInterface
    public void exitLiveRoom(){
        mLiveInfoProvider.exitLiveRoom();
    }

    @JavascriptInterface
    public String getLiveRoomInfo(){
        return mLiveInfoProvider.getLiveRoomInfo();
    }

    @JavascriptInterface
    public void takeControlWithEvents(String jsonStr){
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray jsonArray = obj.names();
            // names() is null for an empty object
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getString(i);
                    // Android's getString coerces non-string values to text, so {"a":1,"b":"x"}
                    // yields a→"1" and b→"x"; nested objects arrive as their JSON text.
                    map.put(key, obj.getString(key));
                }
            }
            // An input of "{}" still reaches the provider, as an empty map.
            mLiveInfoProvider.takeControlWithEvents(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendRects(String rect){
        JSONArray array = null;
        try {
            array = new JSONArray(rect);
            JSONObject sendObj = new JSONObject();
            sendObj.put("rect", array);
            // Input "[{...}]" becomes {"rect":[{...}]}, the shape that
            // X5TouchEventConsumer.updateRect reads.
            onMessage.postMessage(sendObj, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
