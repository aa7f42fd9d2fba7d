package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;

/**
 * Reads the honour answer: its data object maps field by field onto {@link AchievementEntity}
 * (gold, energy, contiRights, rightLabel, effectLevel, cardNum...).
 */
public class AchievementHttpResponsParser {

    /** The entity of the answer's data, or null when there is none or it cannot be read. */
    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        Object data = responseEntity == null ? null : responseEntity.getJsonObject();
        return data == null ? null : GsonUtils.fromJson(data.toString(), AchievementEntity.class);
    }
}
