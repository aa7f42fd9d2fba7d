/*
 * Shows a gold count within a BaseAchieveView, tracking the total and a right-side label value
 * from UpdateRequests and exposing both through getAchieveState. Type 1 requests replace the gold
 * total, type 2 requests add to it, and both pass their label through updateContiRightIcon.
 * getAnchorViews reports the gold icon's size and position. initViews has to run first, because
 * updateUi and getAnchorViews use the views it finds.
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

public class HalfBodyAchievePager extends BaseAchieveView {

    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivGoladNum;
    private int mGoldNum;
    ILiveRoomProvider mILiveRoomProvider;

    public HalfBodyAchievePager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_achievement_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = findViewById(R.id.live_business_tv_achieve_goldnum);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        int updateType = updateRequest.getUpdateType();
        // Unknown update types are ignored entirely, including the label they carry.
        switch (updateType) {
            // 2: add to the current values
            case 2:
                // Example: a total of 20 and a request of 4 gives mGoldNum 24, while the view is
                // handed just the 4.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
            // 1: set the values directly
            case 1:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
        }
    }

    /**
     * Starts at 0 and is read only by getAchieveState; no view changes when it updates.
     */
    private int mRightLabel;

    private void updateContiRightIcon(int rightLable) {
        // Negative labels are ignored so the last accepted one survives: with 3 stored, a request
        // of -1 keeps 3, while a request of 5 stores 5.
        if (rightLable >= 0 && rightLable != mRightLabel) {
            mRightLabel = rightLable;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo info = new AnchorViewInfo();
        // Measured sizes stay zero until the icon has been laid out.
        info.setHeight(ivGoladNum.getMeasuredHeight());
        info.setWidth(ivGoladNum.getMeasuredWidth());
        int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
        info.setX(loc[0]);
        info.setY(loc[1]);
        list.add(info);
        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Creates a fresh entity on each call, filled with the running gold total and the last
        // accepted label.
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
