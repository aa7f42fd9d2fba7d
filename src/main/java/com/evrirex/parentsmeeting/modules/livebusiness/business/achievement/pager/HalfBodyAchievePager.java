/*
 * Shows a gold total for the half-body layout and keeps the last reported right label alongside
 * it. The constructor inflates the layout through the supplied LiveViewAction and stores it in
 * mView, so getRootView can return it right away. updateUi either replaces or adds to the gold
 * count held in mGoldNum and updates the text view to match. getAchieveState reports the current
 * gold and label as a new entity, and getAnchorViews exposes the gold icon's size and position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.IAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

public class HalfBodyAchievePager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    LiveViewAction mViewManager;

    /**
     * Holds the gold total that getAchieveState reports; tvGoldNum only displays it.
     */
    private int mGoldNum ;
    /**
     * Starts at 0, so a first label of 0 counts as unchanged.
     */
    private int mRightLabel;
    public HalfBodyAchievePager(Context context, LiveViewAction viewAction) {
        super(context, false);
        this.mViewManager = viewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_halfbody_achievement_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);

        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        int updateType = updateRequest.getUpdateType();
        // Update types other than 1 and 2 are ignored, leaving gold and label as they were.
        switch (updateType) {
            // replace the whole state
            case 1:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(""+mGoldNum);
                break;
            // add gold on top of the current amount
            case 2:
                // With 10 gold held and a request of 3, mGoldNum becomes 13 while the text
                // animates the +3 from its current value.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
        }
    }

    private void updateContiRightIcon(int rightLable) {
        // Negative labels are ignored, as is a repeat of the stored label.
        if(rightLable >= 0 && rightLable != mRightLabel){
            mRightLabel = rightLable;
            //TODO 刷新连对图标
        }
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo goldAnchorViewInfo = new AnchorViewInfo();
        // Measured sizes stay zero until the icon has been through a layout pass, so the anchor is
        // only meaningful once the pager is on screen.
        goldAnchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        goldAnchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup rootContent = mViewManager.findViewById(android.R.id.content);
        // Position is taken relative to the activity content root via ViewUtil.getLoc, with x at
        // index 0 and y at index 1.
        int[] goldLoc = ViewUtil.getLoc(ivGoladNum, rootContent);
        goldAnchorViewInfo.setX(goldLoc[0]);
        goldAnchorViewInfo.setY(goldLoc[1]);
        anchorViewInfos.add(goldAnchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // A new entity is built on each call, so callers get a snapshot of gold and label at that
        // moment.
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mGoldNum);
        achievementEntity.setRightLabel(mRightLabel);
        return achievementEntity;
    }
}
