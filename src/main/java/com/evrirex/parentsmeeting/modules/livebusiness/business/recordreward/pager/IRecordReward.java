package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;
import java.util.ArrayList;
import java.util.List;

public interface IRecordReward {
    int getLayoutId();

    Object getRootView();

    Object getView();

    int getViewWidth();

    int getWidth();

    void initData();

    default void initPointData(List<RewardPointEntity> points) {
    }

    default void initViews() {
    }

    default void setPlayerProgress(long currentPosition) {
    }

    void setProgress(long position, int nextTime);

    void setRewardProgress(int rewardProgress);

    void startPlayVideo();

    void updateReward(RewardPointEntity rewardPointEntity);
}
