/*
 * Achievement pager for ordinary playback. It inflates its layout through LiveViewAction, tracks a
 * gold total and the last accepted right label, and animates gold increases on a counter. The
 * right-label icon is hidden when the view is built. getAnchorViews returns the gold icon's bounds
 * in content-root coordinates for other views to aim at, and getAchieveState returns the totals.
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

public class AchieveBackPager extends LiveBasePager
        implements IAchieveView {

    /**
     * Used both to inflate the layout and to look up the content root when measuring anchors.
     */
    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;
    /**
     * Replaced by INIT and increased by ADD. This is the value getAchieveState reports.
     */
    private int mGoldNum;
    /**
     * Starts at 0, and only values of 0 or more that differ from it are accepted.
     */
    private int mRightLabel;

    public AchieveBackPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Assigned before initView because inflation goes through it.
        mViewManager = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_achievement_back_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = view.findViewById(R.id.live_business_iv_contiright);
        // Hidden at build time, and no code in this class makes it visible again.
        ivRightLabel.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequestInfo) {
        // Only INIT and ADD are handled; every other type falls to the default and does nothing.
        int type = updateRequestInfo.getUpdateType();
        switch (type) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                mGoldNum = updateRequestInfo.getGoldNum();
                // An initial snapshot is shown without animation.
                tvGoldNum.setText("" + mGoldNum);
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                // The sum is stored while the widget animates only the delta, e.g. 20 + 3 stores
                // 23 and animates +3.
                mGoldNum += updateRequestInfo.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequestInfo.getGoldNum());
                break;
            default:
                break;
        }
    }

    /**
     * A label below 0, such as UpdateRequest's default -1, or a label equal to the current one is
     * ignored.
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
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        // Before the first layout pass both sizes read 0, and the anchor is still added.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // Offsets are relative to android.R.id.content, not the screen.
        int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) mViewManager.findViewById(android.R.id.content));
        anchorViewInfo.setX(loc[0]);
        anchorViewInfo.setY(loc[1]);
        anchorViewInfos.add(anchorViewInfo);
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
