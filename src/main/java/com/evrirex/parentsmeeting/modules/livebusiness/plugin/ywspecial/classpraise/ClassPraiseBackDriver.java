/*
 * Listens for course-ware messages of type "145" and reads content and className from the JSON's
 * "properties" object. When both are non-empty it hands them to ClassPraiseShowBll, which plays
 * the class praise animation. The helper is created once per driver and destroyed with it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPraiseBackDriver extends BaseLivePluginDriver {

    private ClassPraiseShowBll mClassPraiseShowBll;



    public ClassPraiseBackDriver(ILiveRoomProvider context, Bundle bundle) {
        super(context, bundle);
        mClassPraiseShowBll = new ClassPraiseShowBll(context);
    }

    @Override
    public void onMessage(String courseWareType, String msg) {
        // Other message types are ignored. Malformed JSON is printed and dropped, and a missing
        // "properties" object or an empty field shows nothing.
        if (TextUtils.equals(courseWareType, "145")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject properties = jsonObject.optJSONObject("properties");
                if (properties != null) {
                    String content = properties.optString("content");
                    String className = properties.optString("className");
                    if (!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(className)) {
                        mClassPraiseShowBll.showLottie(this,content, className);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending auto-dismiss and releases the praise view.
        if (mClassPraiseShowBll != null) {
            mClassPraiseShowBll.destroy();
        }
    }


}
