package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;

public class AchievementHttpResponsParser {
    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        return null;
    }
}
