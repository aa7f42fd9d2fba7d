package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import org.json.JSONObject;

import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;

/**
 * The toast that shows the result of a question with the gold and energy won. It closes by
 * itself and then tells the close listener.
 */
public interface GoldEnergyToast {
    void setOnCloseListener(CloseViewPagerListener onCloseListener);

    void destroy();

    boolean checkShowGold(JSONObject testResultJson);

    boolean createGoldToastView(JSONObject testResultJson, boolean flyGold, boolean isEnglish, boolean isForce);

    void energyFlyAndUpdate();

    void flyEnergyLottieInfo();

    void flyGoldLottieInfo();

    void goldFlyAndUpdate();
}
