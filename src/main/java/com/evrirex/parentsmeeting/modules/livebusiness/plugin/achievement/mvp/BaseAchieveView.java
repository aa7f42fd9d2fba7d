package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

/**
 * BaseAchieveView
 */
public class BaseAchieveView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;
    private java.lang.Object anchorViews;
    private int visibility;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int layoutId;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity achieveState;

    public BaseAchieveView(android.content.Context arg0) {
    }

    public java.lang.Object getRootView() {
        return rootView;
    }

    public void updateUi(com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest arg0) {
    }

    public java.lang.Object getAnchorViews() {
        return anchorViews;
    }

    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(android.view.ViewGroup.MarginLayoutParams arg0) {
        this.layoutParams = arg0;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void initViews() {
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity getAchieveState() {
        return achieveState;
    }
}
