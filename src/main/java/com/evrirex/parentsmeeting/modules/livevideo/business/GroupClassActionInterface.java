package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface GroupClassActionInterface {

    void updateAchievementGold(int p0, int p1);

    java.util.List<android.view.View> getTargetViews();

    com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity getAchieveState();

    void onVolumeUpdate(int p0);

    void showAction(int p0);
}
