package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;

/**
 * The video may start in the background while the room shows its floating window.
 */
public class FloatingWindowBackgroundPlay extends AllowBackgroundPlay {

    @Override
    public boolean isAllow() {
        return FloatingWindow.isShowFloatingWindow;
    }
}
