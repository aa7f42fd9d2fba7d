/*
 * Reads single fields from the JSON object of a red-package response; each int reader uses optInt,
 * so a missing or non-numeric field yields 0 instead of an error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import android.util.Pair;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;

import org.json.JSONObject;

public class RedPackageHttpParse {
    public int parseGold(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // Claim responses carry the coin count under "value", while the lecture and old replay
        // readers use "gold".
        int gold = jsonObject.optInt("value");
        return gold;
    }

    public int parseLecGold(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int gold = jsonObject.optInt("gold");
        return gold;
    }

    public Pair<Integer, String> parseLecGoldControl(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        JSONObject goldControl = jsonObject.optJSONObject("userGoldControl");
        // Null when the response has no userGoldControl object; otherwise the pair holds showTip
        // and tipMsg, with "" for a missing message.
        if (goldControl == null) {
            return null;
        }
        int showtip = goldControl.optInt("showTip");
        String message = goldControl.optString("tipMsg");
        return new Pair<>(showtip, message);
    }

    public int parserOldGold(ResponseEntity responseEntity) {
        VideoResultEntity entity = new VideoResultEntity();
        int gold = 0;
        // Unlike the other readers, any exception here is swallowed and 0 is returned.
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            gold = jsonObject.optInt("gold");
        } catch (Exception e) {

        }
        return gold;
    }

    public int parseLevel(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int level = jsonObject.optInt("level");
        return level;
    }

    public int parseCombo(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int combo = jsonObject.optInt("combo");
        return combo;
    }

    public int parseStatus(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int status = jsonObject.optInt("status");
        return status;
    }
}
