/*
 * Looks up a live plugin by module id and treats it as enabled only when its openStatus property
 * is exactly the string "1". showTip runs that check and, only when it passes, shows the fixed tip
 * text as a black toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GoldCtrl {
    static String tip = "已获得本课答题环节所有金币";

    public static void showTip(LiveGetInfo liveGetInfo){
        boolean isHasGoLd = hasGoldCtrl(liveGetInfo);
        if(isHasGoLd){
            BigLiveToast.showBlackToast(tip);
        }
    }

    /**
     * 是否开启了金币控制
     *
     * @param liveGetInfo
     */
    public static boolean hasGoldCtrl(LiveGetInfo liveGetInfo) {
        // Module id 1020 is used when the live type is 2, otherwise 12. A missing plugin, or any
        // openStatus other than "1" (including a missing one), counts as off.
        LivePlugin msgPlugin = liveGetInfo.getLivePluginByModuleId(liveGetInfo.getLiveType() == 2 ? 1020 : 12);
        if (msgPlugin == null) {
            return false;
        }
        if ("1".equals(msgPlugin.properties.get("openStatus"))) {
            return true;
        }
        return false;
    }
}
