package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

/**
 * IRecordReward
 */
public interface IRecordReward {

    void startPlayVideo();

    void setRewardProgress(int arg0);

    void setProgress(long arg0, int arg1);

    int getLayoutId();

    void initViews();

    void initData();

    void initPointData(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity> rewardTimeList);

    int getViewWidth();

    void setPlayerProgress(long currentPosition);

    android.view.View getView();

    void updateReward(com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity rewardPointEntity);
}
