package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http;

import android.util.Log;

import com.google.gson.Gson;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;

/**
 * Reads the honour (achievement) answer: the JSON data object maps field by field onto
 * {@link AchievementEntity} (gold, energy, contiRights, rightLabel, effectLevel...).
 */
public class AchievementHttpResponsParser {
    private static final String TAG = "AchievementParser";
    private final Gson gson = new Gson();

    /** The entity of the answer's data, or null when there is none or it cannot be read. */
    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        if (responseEntity == null || responseEntity.getJsonObject() == null) {
            return null;
        }
        try {
            return gson.fromJson(responseEntity.getJsonObject().toString(), AchievementEntity.class);
        } catch (Exception e) {
            Log.e(TAG, "parseAchievement", e);
            return null;
        }
    }
}
