/*
 * Achievement pager for new record-back rooms. It shows two animated counters, gold and cards, and
 * keeps their running totals. INIT sets both counters, and ADD accumulates both and animates the
 * deltas. getAnchorViews returns the gold icon's bounds in content-root coordinates, while
 * getAchieveState returns null, so callers get no state entity from this view.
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

public class AchieveRecordRewardPager extends LiveBasePager
        implements IAchieveView {

    /**
     * Inflates the layout and supplies the content root for anchor positions.
     */
    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private SmoothAddNumTextView tvCard;
    /**
     * Gold total: INIT replaces it and ADD increments it.
     */
    private int mGoldNum;
    /**
     * Card total, kept the same way as the gold.
     */
    private int mCardNum;

    public AchieveRecordRewardPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Assigned before initView because inflation uses it.
        mViewManager = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_achievement_record_reward_layout);
        tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
        ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
        tvCard = view.findViewById(R.id.live_business_tv_achieve_card);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequestInfo) {
        // Labels and effect levels are not read here, and types other than INIT and ADD do
        // nothing.
        int type = updateRequestInfo.getUpdateType();
        switch (type) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                mGoldNum = updateRequestInfo.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                mCardNum = updateRequestInfo.getCardNum();
                // The card text is written only for a positive count, so an INIT with 0 cards
                // leaves the layout's own text in place.
                if (mCardNum > 0) {
                    tvCard.setText("" + mCardNum);
                }
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                mGoldNum += updateRequestInfo.getGoldNum();
                // Both totals accumulate. Example: gold 10, cards 1, and ADD of 5 gold and 2 cards
                // give 15 and 3.
                mCardNum += updateRequestInfo.getCardNum();
                tvGoldNum.smoothAddNum(updateRequestInfo.getGoldNum());
                // Runs even when the card delta is 0.
                tvCard.smoothAddNum(updateRequestInfo.getCardNum());
                break;
            default:
                break;
        }
    }


    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        // The measured size stays 0 until the view is laid out.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The location is resolved against android.R.id.content.
        int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) mViewManager.findViewById(android.R.id.content));
        anchorViewInfo.setX(loc[0]);
        anchorViewInfo.setY(loc[1]);
        anchorViewInfos.add(anchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }
}
