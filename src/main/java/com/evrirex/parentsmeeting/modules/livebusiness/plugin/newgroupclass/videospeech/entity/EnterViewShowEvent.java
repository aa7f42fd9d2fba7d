/*
 * Carries one flag telling whether a tip should be shown, defaulting to false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.entity;

public class EnterViewShowEvent {

    /**
     * 是否显示Tip
     */
    private boolean isShowTip;

    public void setShowTip(boolean showTip) {
        isShowTip = showTip;
    }

    public boolean isShowTip() {
        return isShowTip;
    }
}
