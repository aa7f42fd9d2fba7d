/*
 * Routes each text frame from the long-lived channel either to a waiting request callback or to
 * the custom-message listener. A frame whose "uuid" matches an entry in
 * MsgStackChannelProxy.uuidHttpCallbackBackMap is taken out of that map and turned into a
 * ResponseEntity for that callback. Frames with no uuid, an unknown uuid or text that is not JSON
 * go to the custom listener as the raw text.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.irc.cn.OnSimpleMsgListener;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy.MsgStackChannelProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages of the long-lived channel. A reply to a message sent by this app (its
 * "uuid" was registered when sending) goes to that send's callback; anything else is handed on as
 * a custom message, like a push.
 */
public class SingleMsgListenerImpl implements OnSimpleMsgListener {
    private static final String TAG = "SingleMsgListenerImpl";

    private final XesPushManager.OnCustomMessageListener customMessageListener;

    public SingleMsgListenerImpl(XesPushManager.OnCustomMessageListener customMessageListener) {
        this.customMessageListener = customMessageListener;
    }

    @Override
    public void onReceiveMessage(String data) {
        // Empty or null frames are dropped before parsing and reach neither listener.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String uuid = json.optString("uuid");
            // remove both looks up and deletes the entry, so a second frame with the same uuid
            // finds nothing and falls through to the custom listener.
            HttpCallBack callBack = TextUtils.isEmpty(uuid) ? null
                    : MsgStackChannelProxy.uuidHttpCallbackBackMap.remove(uuid);
            if (callBack != null) {
                reply(callBack, json);
                return;
            }
        } catch (JSONException e) {
            // Text that is not JSON is only logged here and is then still passed on as a custom
            // message below.
            Log.w(TAG, "not json: " + data);
        }
        if (customMessageListener != null) {
            customMessageListener.onReceiveCustomMessage(data);
        }
    }

    private void reply(HttpCallBack callBack, JSONObject json) {
        ResponseEntity entity = new ResponseEntity();
        // "code" wins over "stat", and when neither key is present the code is 1, which counts as
        // success. For example {"stat":0} gives 0 and {"code":2,"stat":0} gives 2, an error.
        int code = json.optInt("code", json.optInt("stat", 1));
        boolean ok = code == 0 || code == 1;
        entity.setStatus(ok);
        entity.setJsonObject(json.opt("data"));
        entity.setErrorMsg(json.optString("msg"));
        try {
            if (ok) {
                callBack.onPmSuccess(entity);
            } else {
                callBack.onPmError(entity);
            }
        } catch (Exception e) {
            callBack.onPmFailure(e, e.getMessage());
        }
    }
}
