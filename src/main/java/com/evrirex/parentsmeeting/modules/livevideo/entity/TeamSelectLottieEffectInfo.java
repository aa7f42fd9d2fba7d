package com.evrirex.parentsmeeting.modules.livevideo.entity;

/** A team-select Lottie effect read from the assets (images folder, json, logo image), as the live business one. */
public class TeamSelectLottieEffectInfo extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamSelectLottieEffectInfo {

    public TeamSelectLottieEffectInfo(String imagesDir, String jsonPath, String logoImage) {
        super(imagesDir, jsonPath, logoImage);
    }
}
