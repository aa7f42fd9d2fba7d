/*
 * Shows the gold count and a right-label icon for the playback layout, and keeps the last gold
 * total and label in fields. updateUi applies an UpdateRequest, refreshing the label icon before
 * the gold; getAnchorViews reports where the gold icon sits; getAchieveState copies the two fields
 * into a new AchievementEntity. Views are found in initViews, which must run before the other
 * methods.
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

public class AchieveBackPager extends BaseAchieveView {
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private int mGoldNum;
    private int mRightLabel;
    /**
     * Starts at 0, so a first label of 0 counts as unchanged and leaves the icon as the layout set
     * it.
     */
    private ImageView ivRightLabel;
    ILiveRoomProvider mILiveRoomProvider;
    public AchieveBackPager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_back_layout_new;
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
        // Types other than INIT and ADD fall through with no effect.
        switch (updateRequest.getUpdateType()) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequest.getRightLabel());
                // INIT replaces the total outright with no animation, so a total of 25 shows "25"
                // whatever was displayed before.
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                updateContiRightIcon(updateRequest.getRightLabel());
                int goldNum = updateRequest.getGoldNum();
                // ADD adds the request's gold as a delta: 10 shown plus 3 gives 13, with the text
                // animating by 3.
                mGoldNum += goldNum;
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
        }
    }

    private void updateContiRightIcon(int rightLable) {
        // Negative labels, including the UpdateRequest default of -1, and repeats of the current
        // label change nothing.
        if (rightLable >= 0) {
            if (rightLable == mRightLabel) {
                //没变化不更新戴纸花内容
                return;
            }
            mRightLabel = rightLable;
            // Labels 0 and 1 hide the icon with INVISIBLE, which keeps its space in the layout; 2
            // and above show it with the drawable AchieveLabelUtil returns for that label.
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
            // Size and position are read when called, relative to android.R.id.content; before
            // layout the measured size is 0 and the entry is still returned.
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
