package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

/** The reward bar of a recorded class: its reward points along the video and the progress. */
public interface IRecordReward {
    View getView();

    int getWidth();

    void initPointData(ArrayList<RewardPointEntity> rewardTimeList);

    void setProgress(long duration, int currentPosition);

    void setRewardProgress(int seekProgress);

    void updateReward(RewardPointEntity rewardPointEntity);

    void startPlayVideo();
}
