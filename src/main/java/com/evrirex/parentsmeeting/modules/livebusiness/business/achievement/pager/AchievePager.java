/*
 * Main live achievement pager. It keeps a running gold total shown on an animated counter, plus a
 * continuous-right label whose icon comes from AchieveLabelUtil. updateUi changes both according
 * to the request type. getAnchorViews exposes the gold icon's bounds relative to the content root,
 * and getAchieveState returns the gold and label values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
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

public class AchievePager extends LiveBasePager
        implements IAchieveView {

    /**
     * Inflates the layout and resolves the content root used for anchor coordinates.
     */
    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;
    /**
     * Gold total. INIT sets it and ADD accumulates into it.
     */
    private int mGoldNum;
    /**
     * Starts at 0, so a first label of 0 triggers no icon update and the layout's initial icon
     * stays.
     */
    private int mRightLabel;

    public AchievePager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Set before initView, which depends on it.
        mViewManager = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_achievement_layout);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = view.findViewById(R.id.live_business_iv_contiright);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequestInfo) {
        // Types other than INIT and ADD are ignored, including UPDATE_TYPE_CONTIRIGHT_ANIM.
        int type = updateRequestInfo.getUpdateType();
        switch (type) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                mGoldNum = updateRequestInfo.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                // In ADD the gold is applied before the label, the reverse of INIT. Example: total
                // 8 with ADD 2 stores 10 and animates +2.
                mGoldNum += updateRequestInfo.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequestInfo.getGoldNum());
                updateContiRightIcon(updateRequestInfo.getRightLabel());
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for negative labels or an unchanged label, so the drawable is reloaded only on
     * a real change.
     */
    private void updateContiRightIcon(int updateRightLabel) {
        if ((updateRightLabel >= 0 && updateRightLabel != mRightLabel)) {
            mRightLabel = updateRightLabel;
            // The icon is visible only for labels of 2 or more. Example: 3 shows it, 1 hides it.
            ivRightLabel.setVisibility(mRightLabel >= 2 ? View.VISIBLE : View.INVISIBLE);
            // The drawable is set even when the icon is hidden, so it is ready if a later label
            // shows it.
            Drawable rightLabelDrawable = AchieveLabelUtil.getRightLabel(mContext, mRightLabel);
            ivRightLabel.setImageDrawable(rightLabelDrawable);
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
        // The measured size is 0 until layout, and the anchor is added regardless.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The position is in the coordinate space of the activity's content view.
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
