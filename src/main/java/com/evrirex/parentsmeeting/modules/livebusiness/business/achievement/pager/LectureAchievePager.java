/*
 * Shows a gold counter for the lecture layout and tracks no right label. The constructor inflates
 * the layout through LiveViewAction and keeps it in mView for getRootView. updateUi either sets or
 * adds to mGoldNum and updates the text view to match. getAchieveState reports that number, and
 * getAnchorViews gives the gold icon's size and position so other views can be placed against it.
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

public class LectureAchievePager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private LiveViewAction liveViewAction;
    /**
     * The gold total reported by getAchieveState; tvGoldNum only displays it.
     */
    private int mGoldNum ;

    public LectureAchievePager(Context context, LiveViewAction viewAction) {
        super(context, false);
        this.liveViewAction = viewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_business_lecture_achievement_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);

        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        int updateType = updateRequest.getUpdateType();
        // Only types 1 and 2 act; any other type leaves the count unchanged.
        switch (updateType) {
            // replace the whole state
            case 1:
                // Type 1 sets the count and text outright, for example from 0 to 25 with no
                // animation.
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(""+mGoldNum);
                break;
            // add gold on top of the current amount
            case 2:
                // Type 2 adds: 25 held plus 5 requested gives 30, while the text animates the +5.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo goldAnchorViewInfo = new AnchorViewInfo();
        // Measured sizes are zero before the first layout pass, so anchors are only meaningful
        // once the view is on screen.
        goldAnchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        goldAnchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup rootContent = liveViewAction.findViewById(android.R.id.content);
        // Location is relative to the activity content root, with x at index 0 and y at index 1.
        int[] goldLoc = ViewUtil.getLoc(ivGoladNum, rootContent);
        goldAnchorViewInfo.setX(goldLoc[0]);
        goldAnchorViewInfo.setY(goldLoc[1]);
        anchorViewInfos.add(goldAnchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        // Only gold is set, so the right label keeps whatever value a new AchievementEntity starts
        // with.
        entity.setGold(mGoldNum);
        return entity;
    }
}
