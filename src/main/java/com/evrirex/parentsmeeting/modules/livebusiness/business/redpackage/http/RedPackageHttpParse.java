/*
 * Pulls single values out of parsed red-package responses. Each method casts the entity's JSON to
 * JSONObject and reads one key with optInt or optJSONObject, so a missing or non-numeric field
 * gives 0 rather than an error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import android.util.Pair;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;

import org.json.JSONObject;

/**
 * 解析http
 */
public class RedPackageHttpParse {
    /**
     * 解析红包
     */
    public int parseGold(ResponseEntity responseEntity) {
        int gold = 0;
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        // A body of {"value":30} returns 30, and a body with no value key returns 0.
        gold = jsonObj.optInt("value");
        return gold;
    }

    /**
     * 直播页解析红包
     */
    public int parseLecGold(ResponseEntity responseEntity) {
        int gold = 0;
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        gold = jsonObj.optInt("gold");
        return gold;
    }

    /**
     * 解析红包提示
     *
     * @return (showTip, tipMsg) 或 null
     */
    public Pair<Integer, String> parseLecGoldControl(ResponseEntity responseEntity) {
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        final JSONObject userGoldControl = jsonObj.optJSONObject("userGoldControl");
        // A response without userGoldControl yields null, which callers must check; inside it, a
        // missing showTip becomes 0 and a missing tipMsg becomes the empty string.
        if (userGoldControl == null) {
            return null;
        }
        {
            final int showTip = userGoldControl.optInt("showTip");
            final String tipMsg = userGoldControl.optString("tipMsg");
            return new Pair<Integer, String>(showTip, tipMsg);
        }
    }

    /**
     * 班级直播
     */
    public int parserOldGold(ResponseEntity responseEntity) {
        new VideoResultEntity();
        int gold = 0;
        // Only this method catches failures, so a null or non-object body returns 0 here while the
        // other parsers throw.
        try {
            JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
            gold = jsonObj.optInt("gold");
        } catch (Exception e) {
        }

        return gold;
    }

    /**
     * 解析连胜接口
     */
    public int parseLevel(ResponseEntity responseEntity) {
        int level = 0;
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        level = jsonObj.optInt("level");
        return level;
    }

    /**
     * 解析手速连击
     */
    public int parseCombo(ResponseEntity responseEntity) {
        int level = 0;
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        // Reads the combo count from the hand-speed response, 0 when it is absent.
        level = jsonObj.optInt("combo");
        return level;
    }

    /**
     * 获取中奖状态
     */
    public int parseStatus(ResponseEntity responseEntity) {
        int level = 0;
        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
        // The status is returned as the server sent it, or 0 when it is absent.
        level = jsonObj.optInt("status");
        return level;
    }
}
