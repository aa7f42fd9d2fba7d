package com.evrirex.common.pad;

import android.content.Context;

import com.evrirex.lib.log.Loger;

/**
 * Sets up the pad adaptation configuration at start-up: pad support is on by default only on a
 * tablet.
 */
public class PadAdaptionInit {

    public void initConfig(Context context) {
        if (context == null) {
            return;
        }
        boolean tablet = WindowAdaptionUtil.isTablet(context);
        Loger.d("PAD", "PadAdaptionInit.initConfig: tablet=" + tablet);
        PadAdaptionGlobalConfig.setIsDefaultSupportPad(tablet);
    }
}
