/*
 * Builds the animation's centre text by passing the label, gold and energy to
 * GoldRewardPrimaryLottieEffectInfo.rewardText, so both toast kinds share one text format.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.lottiev2;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.GoldRewardPrimaryLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie.AddEnergyLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/** The star-level reward toast's animation (assets), its text image as the primary toast's. */
public class GoldEnergyStarLevelLottieEffectInfo extends AddEnergyLottieEffectInfo {

    public GoldEnergyStarLevelLottieEffectInfo(Context context, LiveGetInfo getInfo, String imgDir, String jsonFilePath) {
        super(imgDir, jsonFilePath, "img_0.png");
    }

    /**
     * Example: label "Great", gold 5, energy 3 with both shown gives "Great 金币+5 能量+3"; with
     * showGold false it gives "Great 能量+3".
     */
    public void setGoldRewardInfo(Context context, int gold, int energy, String touchLable, boolean showEnergy,
                                  boolean showGold, int key, JSONObject resultJson) {
        // rewardText takes showGold before showEnergy, the reverse of this method's parameter
        // order, so the two flags are passed swapped here.
        setCenterText(GoldRewardPrimaryLottieEffectInfo.rewardText(touchLable, gold, energy, showGold, showEnergy));
    }
}
