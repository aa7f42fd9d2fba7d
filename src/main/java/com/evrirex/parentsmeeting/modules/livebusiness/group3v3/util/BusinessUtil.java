/*
 * Turns video scaling on or off for the live page reached through the context; turning it off also
 * asks the main class action to narrow. Each collaborator is looked up through ProxUtil and
 * skipped when the lookup returns null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class BusinessUtil {
    public static void setScaleEnable(Context baseContext, boolean isEnable) {
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(baseContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.setEnable(isEnable);
        }
        if (!isEnable) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(baseContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.narrow();
            }
        }
    }
}
