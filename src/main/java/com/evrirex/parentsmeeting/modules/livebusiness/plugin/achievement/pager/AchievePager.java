/*
 * Shows the gold count and a right-label icon for the live layout, holding the running gold total
 * and current label in fields. updateUi applies each UpdateRequest, getAnchorViews reports the
 * gold icon's measured size and position, and getAchieveState snapshots the fields into a new
 * AchievementEntity. initViews fills the view fields, so it has to run before the other methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

public class AchievePager extends BaseAchieveView {
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private int mGoldNum;
    /**
     * Starts at 0, so a first label of 0 is treated as no change and the icon keeps its layout
     * state.
     */
    private int mRightLabel;
    private ImageView ivRightLabel;



    ILiveRoomProvider mILiveRoomProvider;

    public AchievePager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_layout_new;
    }


    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = (ImageView) findViewById(R.id.live_business_iv_contiright);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // UPDATE_TYPE_CONTIRIGHT_ANIM and any other unlisted type are ignored here.
        switch (updateRequest.getUpdateType()) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");

                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                // Here the gold animation starts before the label icon changes, the reverse of
                // INIT and of the playback pagers; with 40 shown and 5 added, mGoldNum is 45 and
                // the text counts up by 5.
                int goldNum = updateRequest.getGoldNum();
                mGoldNum += goldNum;
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
        }
    }

    /**
     * Repeated or negative labels return without work, so the -1 of an UpdateRequest that never
     * set one leaves the icon alone.
     */
    private void updateContiRightIcon(int rightLable) {
        if (rightLable >= 0) {
            if (rightLable == mRightLabel) {
                //没变化不更新戴纸花内容
                return;
            }
            mRightLabel = rightLable;
            // Below 2 the icon is INVISIBLE but still holds its space; from 2 up it shows the
            // drawable AchieveLabelUtil gives for the label.
            ivRightLabel.setVisibility(rightLable >= 2 ? View.VISIBLE : View.INVISIBLE);
            Drawable rightLabel = AchieveLabelUtil.getRightLabel(mContext, mRightLabel);
            ivRightLabel.setImageDrawable(rightLabel);
        }


    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        {
            AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
            anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
            anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
            // Size and location are read at call time against android.R.id.content; unlike the
            // primary pager, a zero-size entry is still added.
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
