/*
 * Static entry points that forward user-online data to the UserOnLineBatchPush singleton: one
 * triggers the playback batch send, and the other stores a record, but only while the shared
 * "enableAQR" flag is on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.UserOnLineBatchPush;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

/**
 * 反射调用入口
 */

public class ReflexEntrance {
    public static void uploadUserOnLineBatch() {
        UserOnLineBatchPush.getInstance().sendPlayBackUserOnLineBatch();
    }

    public static void saveUserOnLineData(UserOnLineRequestParam entity) {
        // The flag is stored as a string and defaults to "false" when missing, so nothing is saved
        // unless it reads exactly "true".
        String enableAQR = ShareDataManager.getInstance()
                .getString("enableAQR", "false", 2);
        if ("true".equals(enableAQR)) {
            UserOnLineBatchPush.getInstance().saveUserOnLineData(entity);
        }
    }
}
