package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;
import java.util.ArrayList;
import java.util.List;

public interface IRecordReward {
    Object getView();

    int getWidth();

    default void initPointData(List<RewardPointEntity> points) {
    }

    void setProgress(long position, int nextTime);

    void setRewardProgress(int rewardProgress);

    void startPlayVideo();

    void updateReward(RewardPointEntity rewardPointEntity);
}
