/*
 * Checks whether the live room's gold-control module is switched on and, if it is, shows a black
 * toast saying that all gold for the lesson's answering section has been earned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldCtrl {
    static String tip = "已获得本课答题环节所有金币";

    public static void showTip(ILiveRoomProvider liveRoomProvider) {
        if (hasGoldCtrl(liveRoomProvider)) {
            BigLiveToast.showBlackToast(tip);
        }
    }

    public static boolean hasGoldCtrl(ILiveRoomProvider liveRoomProvider) {
        // The module key depends on the plan's bizId: 1020 when bizId is 2, otherwise 12. A null
        // module string means the feature is off.
        String gold = liveRoomProvider.getModule("" + (liveRoomProvider.getDataStorage().getPlanInfo().getBizId() == 2 ? 1020 : 12));
        if (gold == null) {
            return false;
        }
        boolean has = false;
        try {
            // Only an openStatus of exactly 1 counts as on. Malformed JSON or a missing openStatus
            // is caught, and the result stays false.
            has = new JSONObject(gold).getInt("openStatus") == 1;
        } catch (JSONException e) {
        }
        return has;
    }
}
