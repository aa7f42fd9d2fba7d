/*
 * Runs the H5 operation page for big live classes, using the big-live URL from property group 1005
 * and view level -1. The pager is created lazily, when a notice of type 524 or 525 arrives or a
 * topic carries a new activity_publish object. Mode changes remove the page in training mode and
 * re-attach it otherwise. Registered message types are not consulted here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class LiveOperationH5Bll extends AbsOperationH5Bll {
    /**
     * Text of the last forwarded activity_publish object, kept so that topics repeating the same
     * text are dropped.
     */
    private String mLastActiveTopic;

    LiveOperationH5Bll(Context mContext, OperationH5IRCBll liveBaseBll) {
        super(mContext, liveBaseBll);
    }

    @Override
    void onModeChange(String oldMode, String mode, boolean trainMode) {
        super.onModeChange(oldMode, mode, trainMode);
        if (mOperationH5Pager == null) {
            return;
        }
        // The check runs in a posted task, so it sees the training mode at that time. Outside
        // training mode, showPager re-adds the existing view with fresh layout params.
        mLiveBll.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveBll.isInTraningMode()) {
                    mLiveBll.removeView(mOperationH5Pager.getRootView());
                } else {
                    showPager();
                }
            }
        });
    }

    @Override
    protected String getLoadUrl() {
        if (mGetInfo != null) {
            return mGetInfo.getProperties(1005, OperationH5Config.BIG_LIVE_H5_ACTIVITY_KEY);
        }
        return null;
    }

    @Override
    protected LiveVideoLevel getViewLevel() {
        return new LiveVideoLevel(-1);
    }

    @Override
    void onNotice(String sourceNick, String target, JSONObject data, int type) {
        super.onNotice(sourceNick, target, data, type);
        // Only these two notice types reach the handler; every other type is ignored here.
        if (type == 524 || type == 525) {
            // The pager is created in a later posted task, so this notice reaches the handler
            // before that pager is attached.
            if (mOperationH5Pager == null) {
                mLiveBll.post(new Runnable() {
                    @Override
                    public void run() {
                        showPager();
                    }
                });
            }
            mTopicAndNoticeHandler.onNotice(sourceNick, target, data, type);
        }
    }

    @Override
    void onTopic(LiveTopic liveTopic, JSONObject topic, boolean modeChange) {
        super.onTopic(liveTopic, topic, modeChange);
        if (topic.has("activity_publish")) {
            JSONObject activity_publish = topic.optJSONObject("activity_publish");
            // A missing or non-object activity_publish, or one whose text equals the last
            // forwarded one, is ignored.
            if (activity_publish != null && !TextUtils.equals(activity_publish.toString(), mLastActiveTopic)) {
                if (mOperationH5Pager == null) {
                    mLiveBll.post(new Runnable() {
                        @Override
                        public void run() {
                            showPager();
                        }
                    });
                }
                mLastActiveTopic = activity_publish.toString();
                mTopicAndNoticeHandler.onTopic(liveTopic, topic, modeChange);
            }
        }
    }
}
