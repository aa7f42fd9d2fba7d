package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver.SpeechAssessDriver;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/** Reads the settings of the room's plugins (modules). */
public class LiveBusPluginUtil {
    private static final com.alibaba.fastjson.JSONObject VOICE_ANSWER_HAND = JSON.parseObject("{\"answer_hand\":"
            + R.drawable.live_business_voice_answer_hand
            + ",\"answer_hand_width\":64,\"answer_hand_bottom\":16,\"answer_hand_left\":16,\"answer_hand_tip_bot\":84}");

    /** The whole-number property of the module, or 0 when it is missing or not a number. */
    public static int getPropertyByModeId(LiveGetInfo getInfo, int moduleId, String key) {
        if (getInfo == null || key == null) {
            return 0;
        }
        String value = getInfo.getProperties(moduleId, key);
        if (TextUtils.isEmpty(value) && (moduleId == 65 || moduleId == 62)) {
            // The speech assessment's own layout values (lines, record icons, bottom margin), as
            // its newer driver sets them; the big question's voice answer records with the same.
            value = JSON.parseObject(SpeechAssessDriver.initDefaultPluginParam("{}")).getString(key);
        }
        if (TextUtils.isEmpty(value) && moduleId == 62) {
            // The voice answer's hand button: its picture, 64dp square 16dp from the bottom left,
            // its tip 84dp up, over it.
            value = VOICE_ANSWER_HAND.getString(key);
        }
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }
}
