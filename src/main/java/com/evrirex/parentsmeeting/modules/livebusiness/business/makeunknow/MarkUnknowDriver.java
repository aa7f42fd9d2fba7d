/*
 * Shows or hides the controller's mark control according to the live mode, and passes class
 * readiness from topic messages to the same controller. The controller comes from the onCreate
 * bundle; while it is null, both updates skip it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.makeunknow;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

import java.util.HashMap;

import org.json.JSONObject;

public class MarkUnknowDriver extends LiveBaseBll implements TopicAction {

    private BaseLiveMediaControllerRight mLiveMediaControllerRight;
    /**
     * True only while the mode string equals "in-class"; recomputed on creation and on each mode
     * change.
     */
    private boolean isInClass;

    public MarkUnknowDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public MarkUnknowDriver(Activity context, String liveId, int termId) {
        super(context, liveId, termId);
    }

    @Override
    public void onCreate(HashMap<String, Object> bundleObj) {
        super.onCreate(bundleObj);
        // If the bundle lacks this key, the field stays null and the controller is never updated.
        mLiveMediaControllerRight = (BaseLiveMediaControllerRight) bundleObj.get("liveMediaControllerRight");
        isInClass = mLiveBll.getMode().equals("in-class");
        checkShowMark();
    }


    @Override
    public void onModeChange(String oldMode, String mode, boolean trueLeadFalseBack) {
        super.onModeChange(oldMode, mode, trueLeadFalseBack);
        // Uses the new mode so visibility follows the switch immediately.
        isInClass = mode.equals("in-class");
        checkShowMark();
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject message, boolean isOnTopic) {
        // A null message leaves readiness unchanged.
        if (message != null) {
            // Any other classmode value, including a missing one, marks the class not ready.
            boolean isClassReady = "onclass".equals(message.optString("classmode"));
            if (mLiveMediaControllerRight != null) {
                mLiveMediaControllerRight.setClassReady(isClassReady);
            }
        }
    }


    private void checkShowMark() {
        if (mLiveMediaControllerRight == null) {
            return;
        }
        // Outside "in-class" the control is removed from layout with GONE rather than hidden.
        if (isInClass) {
            mLiveMediaControllerRight.setMarkUnknowVisible(View.VISIBLE);
        } else {
            mLiveMediaControllerRight.setMarkUnknowVisible(View.GONE);
        }
    }
}
