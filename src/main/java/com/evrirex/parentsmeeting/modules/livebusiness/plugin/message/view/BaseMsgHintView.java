/*
 * Base class for message hint views in the live plugin. Subclasses get two initParams hooks that
 * do nothing here and must implement setShowMsg, while getMsgSize works out a text size from
 * screen width and density and caches it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

public abstract class BaseMsgHintView extends BaseLivePluginView {
    public BaseMsgHintView(Context context) {
        super(context);
    }

    protected int messageSize;

    public void initParams(boolean isPad, IMsgProvider mProvider) {

    }

    public void initParams(int pkHeight) {

    }

    public abstract void setShowMsg(String sendName, String content, int type);

    protected int getMsgSize() {
        if (messageSize == 0) {
            // Example: a width of 1080 and a density of 2.75 give 1080*320/1280 = 270, so size2 =
            // 270/13 = 20 and size1 = 33, and the larger value, 33, is kept. A result of 0 is not
            // treated as cached, so it is worked out again on the next call.
            int fontsize = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280);
            int size2 = fontsize / 13;
            int size1 = (int) (12.0f * XesScreenUtils.getScreenDensity());
            messageSize = Math.max(size1, size2);
        }
        return messageSize;
    }
}
