/*
 * Holds two pad settings: a default-support flag kept only in memory for the process, and a
 * landscape-mode flag persisted in shared data under KEY_PAD_ADAPT.
 */
package com.evrirex.common.pad;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.Loger;

public class PadAdaptionGlobalConfig {

    public final static String KEY_PAD_ADAPT = "KEY_PAD_ADAPT";
    private static boolean isDefaultSupportPad = true;

    public static boolean isDefaultSupportPad() {
        return isDefaultSupportPad;
    }

    public static void setIsDefaultSupportPad(boolean isDefaultSupportPad) {
        Loger.d("PAD", "PadAdaptionGlobalConfig.setIsDefaultSupportPad:"+isDefaultSupportPad);
        PadAdaptionGlobalConfig.isDefaultSupportPad = isDefaultSupportPad;
    }

    public static void enableLandscapeMode(boolean enable) {
        ShareDataManager.getInstance().put(KEY_PAD_ADAPT, enable, 2, true);
    }

    public static boolean isLandscapeMode() {
        // Returns true while nothing has been saved, so landscape mode stays on until
        // enableLandscapeMode(false) is called.
        return ShareDataManager.getInstance().getBoolean(KEY_PAD_ADAPT, true, 2);
    }

}
