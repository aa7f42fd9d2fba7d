/*
 * Lecture variant that shows the page right after construction and forwards room messages as
 * notice or topic calls; the URL comes from the "lightLiveActivityUrl" field of the module init
 * JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 纯讲座运营H5
 */

public class OperationH5BllLec extends OperationH5BllAbs{

    public OperationH5BllLec(Context context, BaseLivePluginDriver h5Driver, DLLoggerToDebug debugLog) {
        super(context, h5Driver, debugLog);
        // Posted to the main thread, so showPager runs after construction finishes rather than
        // inside it.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                showPager();
            }
        });
    }

    @Override
    protected String getLoadUrl() {
        String str = mH5Driver.getInitModuleJsonStr();
        // Stays null if the init JSON fails to parse, and a missing field gives an empty string;
        // either way showPager shows nothing.
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            url = jsonObject.optString("lightLiveActivityUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onMessage(String type, String message) {
        // Type "528" messages with status 52 or 53 are dropped; if that message's JSON fails to
        // parse, it is still forwarded.
        if (TextUtils.equals(type, "528")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int status = jsonObject.optInt("status");
                if (status == 52 || status == 53) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty registered-type list forwards every type; otherwise only the listed types pass.
        if (XesEmptyUtils.isEmpty(msgTypes)) {
            sendNoticeOrTopic(type, message);
        } else if (msgTypes.contains(type)) {
            sendNoticeOrTopic(type, message);
        }
    }

    private void sendNoticeOrTopic(String type, String message){
        int t;
        // Numeric types such as "528" go to the notice listener (type 2), and other types, such as
        // "chat", go to the topic listener (type 1).
        try {
            Integer.parseInt(type);
            t = 1;
        } catch (NumberFormatException e) {
            t = 0;
        }
        sendMessage2H5(message, t == 1 ? 2 : 1);
    }

    @Override
    protected String getLevelKey() {
        return "lecture";
    }
}
