/*
 * Shows a gold count and a card count inside a BaseAchieveView, keeping int copies of both in step
 * with incoming UpdateRequests. It also reports where the gold icon sits so other views can target
 * it. initViews must run before updateUi or getAnchorViews, because both use the views it looks
 * up. Type 1 requests replace the totals, type 2 requests add to them, and this pager reports no
 * achievement state.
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

public class AchieveRecordRewardPager extends BaseAchieveView {
    private SmoothAddNumTextView tvGoldNum;
    private SmoothAddNumTextView tvCard;
    private ImageView ivGoladNum;
    private int mGoldNum;
    private int mCardNum;
    ILiveRoomProvider mILiveRoomProvider;

    public AchieveRecordRewardPager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_record_reward_layout_new;
    }

    @Override
    public void initViews() {
        tvGoldNum = findViewById(R.id.live_business_tv_achieve_goldnum);
        ivGoladNum = findViewById(R.id.live_business_iv_achive_gold);
        tvCard = findViewById(R.id.live_business_tv_achieve_card);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // Any type other than 1 or 2 matches no case and leaves both counts and both views
        // untouched.
        int updateType = updateRequest.getUpdateType();
        switch (updateType) {
            // 2: add to the current values
            case 2:
                // Example: totals of 10 gold and 2 cards with a request of 5 and 1 become 15 and
                // 3, while the views receive only the deltas 5 and 1, not the new totals.
                mGoldNum += updateRequest.getGoldNum();
                mCardNum += updateRequest.getCardNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                tvCard.smoothAddNum(updateRequest.getCardNum());
                break;
            // 1: set the values directly
            case 1:
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                mCardNum = updateRequest.getCardNum();
                // A card count of zero or less still updates mCardNum but leaves whatever text the
                // card view showed before.
                if (mCardNum > 0) {
                    tvCard.setText(mCardNum + "");
                }
                break;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo info = new AnchorViewInfo();
        // Measured sizes are zero until the icon has been through a layout pass, so calling this
        // earlier reports an empty anchor.
        info.setHeight(ivGoladNum.getMeasuredHeight());
        info.setWidth(ivGoladNum.getMeasuredWidth());
        // ViewUtil computes the position against the content view found from this view, and the
        // first two entries of the array are read as x then y.
        int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
        info.setX(loc[0]);
        info.setY(loc[1]);
        list.add(info);
        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns null rather than an entity, so callers must check for null before reading gold
        // or cards from the result.
        return null;
    }
}
