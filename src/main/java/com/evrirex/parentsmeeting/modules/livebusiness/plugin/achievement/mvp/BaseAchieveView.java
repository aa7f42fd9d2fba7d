package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

/**
 * BaseAchieveView
 */
public class BaseAchieveView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo> anchorViews;
    private int visibility;
    private android.view.ViewGroup.MarginLayoutParams layoutParams;
    private int layoutId;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity achieveState;

    /** Views of this class are built in code: there is no layout resource. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inits() {
        initViews();
        initData();
    }

    @Override
    public android.view.View getInflateView() {
        return this;
    }

    public BaseAchieveView(android.content.Context arg0) {
        super(arg0);
    }

    public void updateUi(com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest arg0) {
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo> getAnchorViews() {
        return anchorViews;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity getAchieveState() {
        return achieveState;
    }
}
