/*
 * Achievement pager for primary-school rooms. It tracks a gold total on an animated counter and
 * stores the right label without showing any icon. getAnchorViews reports the gold icon only once
 * it has a measured size, so callers can receive an empty list. getAchieveState returns the stored
 * gold and label.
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

public class AchievePsPager extends LiveBasePager
        implements IAchieveView {

    /**
     * Source of the inflated layout and of the content root used for anchor positions.
     */
    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Set by INIT, increased by ADD, and reported by getAchieveState.
     */
    private int mGoldNum;
    /**
     * Starts at 0, and only a label of 0 or more that differs from it replaces it.
     */
    private int mRightLabel;

    public AchievePsPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Needed by initView, so it is assigned before that call.
        mViewManager = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_ps_achievement_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequestInfo) {
        // Only INIT and ADD are handled, and other types fall through to a no-op.
        int type = updateRequestInfo.getUpdateType();
        switch (type) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                mGoldNum = updateRequestInfo.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                // Stores the sum while the counter animates the delta, e.g. 0 + 4 stores 4 and
                // animates +4.
                mGoldNum += updateRequestInfo.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequestInfo.getGoldNum());
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the label only, since this layout has no label icon.
     */
    private void updateContiRightIcon(int updateRightLabel) {
        if ((updateRightLabel >= 0 && updateRightLabel != mRightLabel)) {
            mRightLabel = updateRightLabel;
        }
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        // Before layout both measured sizes are 0, and then no anchor is reported. Example: with
        // height 0 the list comes back empty.
        if (ivGoladNum.getMeasuredHeight() != 0 && ivGoladNum.getMeasuredWidth() != 0) {
            AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
            anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
            anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
            // Coordinates are relative to the content root.
            int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) mViewManager.findViewById(android.R.id.content));
            anchorViewInfo.setX(loc[0]);
            anchorViewInfo.setY(loc[1]);
            anchorViewInfos.add(anchorViewInfo);
        }
        return anchorViewInfos;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mGoldNum);
        achievementEntity.setRightLabel(mRightLabel);
        return achievementEntity;
    }

}
