package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils;

import android.view.View;

/**
 * Tells its listeners when the soft keyboard opens (with its height) and closes, watching the
 * layout of a parent view: the older rooms' manager
 * ({@link com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils.SoftKeyBroadManager}).
 */
public class SoftKeyBroadManager extends com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils.SoftKeyBroadManager {

    public SoftKeyBroadManager(View parentView) {
        super(parentView);
    }
}
