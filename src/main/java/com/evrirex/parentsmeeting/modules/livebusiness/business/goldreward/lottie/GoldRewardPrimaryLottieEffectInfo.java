package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie.AddEnergyLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * The gold reward toast's animation (assets): its text image shows the title and the gold and
 * energy won, each when the result shows it.
 */
public class GoldRewardPrimaryLottieEffectInfo extends AddEnergyLottieEffectInfo {

    public GoldRewardPrimaryLottieEffectInfo(Context context, LiveGetInfo getInfo, String imgDir, String jsonFilePath) {
        super(imgDir, jsonFilePath, "img_0.png");
    }

    public void setGoldRewardInfo(int resultType, int gold, int energy, String title, boolean showEnergy,
                                  boolean showGold, JSONObject resultJson) {
        setCenterText(rewardText(title, gold, energy, showGold, showEnergy));
    }

    /** "title 金币+gold 能量+energy", with the parts that show. */
    public static String rewardText(String title, int gold, int energy, boolean showGold, boolean showEnergy) {
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        if (showGold) {
            text.append(text.length() > 0 ? " " : "").append("金币+").append(gold);
        }
        if (showEnergy) {
            text.append(text.length() > 0 ? " " : "").append("能量+").append(energy);
        }
        return text.toString();
    }
}
