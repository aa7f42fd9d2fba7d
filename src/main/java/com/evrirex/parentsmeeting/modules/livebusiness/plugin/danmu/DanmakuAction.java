package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

/**
 * DanmakuAction
 */
public class DanmakuAction extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private ConstraintLayout.LayoutParams layoutParams;
    private boolean parent;
    private int layoutId;

    public DanmakuAction(android.content.Context arg0) {
    }

    public ConstraintLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(androidx.constraintlayout.widget.ConstraintLayout.LayoutParams arg0) {
        this.layoutParams = arg0;
    }

    public boolean getParent() {
        return parent;
    }

    public void addDanmu(com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity arg0, boolean arg1) {
    }

    public void clearDanmu() {
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void initData() {
    }

    public void initViews() {
    }
}
