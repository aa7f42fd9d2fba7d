/*
 * Runs the same praise flow as the back driver, but for message type "10113", where content and
 * className sit at the top level of the JSON rather than under "properties". If either field is
 * empty, or the JSON cannot be parsed, nothing is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPraiseDriver extends BaseLivePluginDriver {

    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseDriver(ILiveRoomProvider context, Bundle bundle) {
        super(context, bundle);
        mClassPraiseShowBll = new ClassPraiseShowBll(context);
    }

    @Override
    public void onMessage(String courseWareType, String msg) {
        if (TextUtils.equals(courseWareType, "10113")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String content = jsonObject.optString("content");
                String className = jsonObject.optString("className");
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                    // Passes this driver so the praise view is added to the live room on its
                    // behalf.
                    mClassPraiseShowBll.showLottie(this, content, className);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the pending dismiss timer and tears down the praise view.
        if (mClassPraiseShowBll != null) {
            mClassPraiseShowBll.destroy();
        }
    }


}
