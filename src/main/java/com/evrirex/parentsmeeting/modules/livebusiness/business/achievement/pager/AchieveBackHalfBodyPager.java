/*
 * Achievement pager for half-body playback. It inflates its layout through LiveViewAction, keeps a
 * running gold total and the last accepted right label, and shows the gold on a counter that
 * animates added amounts. getAnchorViews reports the gold icon's size and position so other views
 * can target it. getAchieveState hands back the current totals.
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

public class AchieveBackHalfBodyPager extends LiveBasePager
        implements IAchieveView {

    /**
     * Inflates the layout and finds the content root for anchor positions.
     */
    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;
    /**
     * Running gold total. INIT replaces it, ADD increments it, and getAchieveState reads it.
     */
    private int mGoldNum;
    /**
     * Last accepted label. It starts at 0, so an incoming 0 counts as no change.
     */
    private int mRightLabel;

    public AchieveBackHalfBodyPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Must be set before initView, which inflates through it.
        mViewManager = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_achievement_back_halfbody_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = view.findViewById(R.id.live_business_iv_contiright);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequestInfo) {
        // Any type other than INIT or ADD, including the continuous-right animation type, leaves
        // the view unchanged.
        int type = updateRequestInfo.getUpdateType();
        switch (type) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                mGoldNum = updateRequestInfo.getGoldNum();
                // INIT sets the text directly, with no animation.
                tvGoldNum.setText("" + mGoldNum);
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                // Example: a total of 10 and an ADD of 5 give mGoldNum 15, while the counter
                // animates up by the delta of 5.
                mGoldNum += updateRequestInfo.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequestInfo.getGoldNum());
                break;
            default:
                break;
        }
    }

    /**
     * Records the label only. This class changes no icon here.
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
        // Measured sizes are 0 until the view has been laid out.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The location is taken relative to the activity's content root, so anchors share one
        // coordinate space.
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
