package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;

import org.json.JSONObject;

/**
 * The toast that shows the result of a question with the gold and energy won. It closes by
 * itself and then tells the close listener.
 */
public interface GoldEnergyToast {
    void setOnCloseListener(CloseViewPagerListener onCloseListener);

    /**
     * Builds and shows the toast for the answer result (keys "gold", "energy", "releaseGold",
     * "userGoldControl"...); false when nothing is shown.
     */
    boolean createGoldToastView(JSONObject testResultJson, boolean flyGold, boolean isEnglish, boolean isForce);

    void destroy();
}
