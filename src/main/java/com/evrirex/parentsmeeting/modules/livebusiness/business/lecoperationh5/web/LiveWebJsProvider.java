/*
 * Adds live-room methods to the page's JavaScript bridge, most of which hand their arguments
 * straight to an ILiveInfoProvider and return its answer. A few parse JSON first. exitLiveRoom can
 * open a route before leaving, and takeControlWithEvents flattens an object into a string map.
 * sendRects reports touch regions through OnMessage, and shareLive builds a ShareEntity and shows
 * the share dialog from a posted Runnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName LiveWebJsProvider
 */
public class LiveWebJsProvider extends WebJsProvider {

    /**
     * Set at construction and used without a null check by every bridge method except sendRects,
     * so it must not be null.
     */
    private ILiveInfoProvider mLiveInfoProvider;

    public LiveWebJsProvider(Activity activity, WebView wvSubjectWeb,
                             OnMessage onMessage, ILiveInfoProvider infoProvider) {
        super(activity, wvSubjectWeb, onMessage);
        this.mLiveInfoProvider = infoProvider;
    }

    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    @JavascriptInterface
    public String getChatRegionRect() {
        Log.d("wng","getChatRegionRect mLiveInfoProvider = " + mLiveInfoProvider.toString());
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
    public void exitLiveRoom(String callbackJson) {
        // Empty input skips routing, and a missing targetSchema passes an empty string to
        // StartPath. Bad JSON is only logged; in every case the room is still exited afterwards.
        if (!TextUtils.isEmpty(callbackJson)) {
            try {
                JSONObject jsonObject = new JSONObject(callbackJson);
                String schema = jsonObject.optString("targetSchema");
                StartPath.start(mActivity, schema);
            } catch (JSONException e) {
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
    public void takeControlWithEvents(String json) {
        // Example: {"a":"x","b":"y"} becomes a map of a to x and b to y. An empty object has no
        // names, so an empty map is passed. Any JSONException skips the provider call altogether.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            final JSONArray names = jsonObject.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String key = names.getString(i);
                params.put(key, jsonObject.getString(key));
            }
            mLiveInfoProvider.takeControlWithEvents(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendRects(String rect) {
        try {
            // The input must be a JSON array. It is posted as {"rect":[...]} with the message
            // rect_change, the shape that X5TouchEventConsumer.updateRect reads.
            JSONArray array = new JSONArray(rect);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rect", array);
            onMessage.postMessage(jsonObject, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void dispatchLiveRoomEventToNativeModule(String jsonParam) {
        mLiveInfoProvider.dispatchLiveRoomEventToNativeModule(jsonParam);
    }

    @JavascriptInterface
    public void registerMsgTypes(String[] msgTypes) {
        mLiveInfoProvider.registerMsgTypes(msgTypes);
    }

    @JavascriptInterface
    public void shareLive(String json, final String callBack) {
        final ShareEntity entity = new ShareEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys fall back to the opt defaults, with shareType defaulting to 1 and
            // wxMiniProgramType to 0. If any step throws, the method returns without showing
            // anything.
            entity.setShareType(jsonObject.optInt("shareType", 1));
            entity.setTitle(jsonObject.optString("title"));
            entity.setDescription(jsonObject.optString("description"));
            entity.setUrl(jsonObject.optString("actionUrl"));
            entity.setImgUrl(jsonObject.optString("imagePath"));
            entity.setImageLocalPath(jsonObject.optString("imageLocalPath"));
            entity.setIconUrl(jsonObject.optString("iconUrl"));
            int shareScence = jsonObject.optInt("shareScence", 31);
            // Both an absent shareScence and an explicit 0 end up as 31; any other value, such as
            // 5, is kept.
            entity.setShareScene(shareScence == 0 ? 31 : shareScence);
            entity.setBusinessId(jsonObject.optInt("businessId"));
            entity.setOneKeyShare(jsonObject.optBoolean("isOneKeyShare"));
            entity.setWxMiniId(jsonObject.optString("wxMiniId"));
            entity.setWxMiniPath(jsonObject.optString("wxMiniPath"));
            entity.setAgentKey(jsonObject.optString("agentKey"));
            int wxMiniProgramType = jsonObject.optInt("wxMiniProgramType", 0);
            entity.setWxMiniProgramType(wxMiniProgramType);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The dialog is shown from a Runnable posted through LiveMainHandler rather than on the
        // calling bridge thread. Landscape is chosen when getScreenDirection equals
        // Configuration.ORIENTATION_LANDSCAPE.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareUtils.showDialog(mActivity,
                        mLiveInfoProvider.getLiveViewAction(),
                        getScreenDirection() == Configuration.ORIENTATION_LANDSCAPE, entity);


            }
        });
    }

    @JavascriptInterface
    public void sendNotice(String[] msgTypes, String noticeContent) {
        mLiveInfoProvider.sendNotice(msgTypes, noticeContent);
    }
}
