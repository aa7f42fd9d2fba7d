/*
 * Declares the achievement plugin's actions: destroy, mode change and visibility, state updates
 * through UpdateRequest, reading the anchor views and the current AchievementEntity, a
 * PluginActionData exchange, and a right-streak animation trigger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

/**
 * IAchievementAction
 */
public interface IAchievementAction extends com.evrirex.base.live.framework.pluginaction.IPluginAction {

    void onDestroy();

    void onModeChange(String mode);

    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo> getAnchorViews();

    void update(com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest request);

    void setVisibility(int visibilty);

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity getAchieveState();

    String getActionName();

    com.evrirex.base.live.framework.pluginaction.PluginActionData onAction(com.evrirex.base.live.framework.pluginaction.PluginActionData data);

    /**
     * Takes the update request plus an AnimatorListenerAdapter that receives the animation's
     * callbacks, and returns a boolean to the caller.
     */
    boolean showContiRightAnim(com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest request, android.animation.AnimatorListenerAdapter animListener);
}
