package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http;

/**
 * AchievementHttpResponsParser
 */
public class AchievementHttpResponsParser {

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity parseAchievement(com.evrirex.common.http.ResponseEntity arg0) {
        return null;
    }
}
