/*
 * Shows class praise animations in a live session from notices of type 10113. getNoticeFilter
 * subscribes to that type. onNotice reads content and className from the notice data and posts a
 * show to a ClassPraiseShowBll. onDestroy tears that helper down so that its pending dismissal and
 * views are released.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll.ClassPraiseShowBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;

import org.json.JSONObject;

public class ClassPraiseDriver extends LiveBaseBll implements NoticeAction {

    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mClassPraiseShowBll = new ClassPraiseShowBll();
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10113};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // The type is checked again even though the filter lists only 10113.
        if (type == 10113) {
            if (data != null) {
                final String content = data.optString("content");
                final String className = data.optString("className");
                // optString returns an empty string for a missing key, so a notice lacking either
                // field is ignored.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mClassPraiseShowBll.showLottie(activity, ClassPraiseDriver.this, content, className);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClassPraiseShowBll != null) {
            mClassPraiseShowBll.destroy();
        }
    }
}
