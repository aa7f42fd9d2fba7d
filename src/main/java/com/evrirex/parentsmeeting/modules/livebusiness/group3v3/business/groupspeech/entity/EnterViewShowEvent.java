/*
 * Holds one flag recording whether a tip prompt was shown, written with setShowTip and read back
 * with isShowTip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class EnterViewShowEvent {

    /**
     * 是否显示了tip提示
     */
    private boolean isShowTip;

    public void setShowTip(boolean isShow) {
        this.isShowTip = isShow;
    }

    public boolean isShowTip() {
        return isShowTip;
    }

}
