/*
 * Shows the gold count for the half-body playback layout and keeps the last gold total and right
 * label in fields. updateUi applies an UpdateRequest, getAnchorViews reports where the gold icon
 * sits, and getAchieveState copies the two fields into a new AchievementEntity. Views are looked
 * up in initViews, so the other methods depend on it having run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就直播的回播的半身像讲座模式
 */
public class AchieveBackHalfBodyPager extends BaseAchieveView {
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Running gold total, kept in step with the text view so getAchieveState can report it without
     * parsing text.
     */
    private int mGoldNum;
    /**
     * Starts at 0, so an incoming label of 0 before any other label counts as unchanged.
     */
    private int mRightLabel;
    private ImageView ivRightLabel;
    ILiveRoomProvider mILiveRoomProvider;
    public AchieveBackHalfBodyPager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_back_halfbody_layout_new;
    }
    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = (ImageView) findViewById(R.id.live_business_iv_contiright);
    }

    @Override
    public void updateUi( UpdateRequest updateRequest) {
        // Only INIT and ADD are handled; any other type, such as UPDATE_TYPE_CONTIRIGHT_ANIM,
        // leaves the view and fields as they are.
        switch (updateRequest.getUpdateType()) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                updateContiRightIcon(updateRequest.getRightLabel());
                // ADD treats the request's gold as a delta: with 10 shown and 3 sent, mGoldNum
                // becomes 13 and the text animates up by 3.
                int goldNum = updateRequest.getGoldNum();
                mGoldNum += goldNum;
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
        }
    }

    /**
     * Keeps only the label value for getAchieveState; a negative value, such as the UpdateRequest
     * default of -1, is ignored and a repeat returns early.
     */
    private void updateContiRightIcon(int rightLable) {
        if (rightLable >= 0) {
            if (rightLable == mRightLabel) {
                //没变化不更新戴纸花内容
                return;
            }
            mRightLabel = rightLable;
        }


    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        {
            AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
            anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
            anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
            // Measured size and location relative to android.R.id.content are read at call time;
            // before layout the measured size is 0 and this entry is added anyway.
            int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
            anchorViewInfo.setX(loc[0]);
            anchorViewInfo.setY(loc[1]);
            list.add(anchorViewInfo);
        }

        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
