/*
 * Half-body reward pager that draws nothing itself: it forwards seek progress and the reward point
 * list through RecordRewardBridge so that another component can render them. The remaining pager
 * callbacks are left empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.recordreward.RecordRewardBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

public class RecordRewardHalfPager extends IRecordReward {

    /**
     * The logger argument is accepted but not kept.
     */
    public RecordRewardHalfPager(Context mContext, DLLoggerToDebug mLogtf) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_back_half_record_reward;
    }


    @Override
    public void setRewardProgress(int seekProgress) {
        // Progress goes out as a bridge notice tagged with this class instead of moving a local
        // seek bar.
        RecordRewardBridge.noticeRewardProgress(RecordRewardHalfPager.class,seekProgress);
    }

    @Override
    public void initPointData(final ArrayList<RewardPointEntity> rewardTimeList){
        //将List<RewardPointEntity>对象转换为List<Map>对象
        JSONArray array = JSONArray.parseArray(JSON.toJSONString(rewardTimeList));

        // Nothing is sent when parsing yields no array.
        if (array != null) {
            RecordRewardBridge.noticeRewardStatus(RecordRewardHalfPager.class,array.toString());
        }

    }

    @Override
    public View getView() {
        return getRootView();
    }

    @Override
    public void updateReward(RewardPointEntity rewardPointEntity) {

    }

    @Override
    public void startPlayVideo() {

    }

    @Override
    public void setProgress(long progress, int nextTime) {

    }

    @Override
    public void setPlayerProgress(long currentPosition) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public int getViewWidth() {
        // There is no view of its own to measure, so the width is reported as 0.
        return 0;
    }
}
