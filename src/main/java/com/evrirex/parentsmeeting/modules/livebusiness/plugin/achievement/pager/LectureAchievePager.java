/*
 * Displays a single gold count in a BaseAchieveView and keeps an int copy of it so getAchieveState
 * can report the total. getAnchorViews exposes the gold icon's bounds. Type 1 requests overwrite
 * the total and type 2 requests add to it. initViews must run before either update path or the
 * anchor lookup, since both use the views it assigns.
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

public class LectureAchievePager extends BaseAchieveView {

    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivGoladNum;
    private int mGoldNum;
    private ILiveRoomProvider mILiveRoomProvider;

    public LectureAchievePager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_lecture_achievement_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = findViewById(R.id.live_business_tv_achieve_goldnum);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        int updateType = updateRequest.getUpdateType();
        // Types other than 1 and 2 match no case and change nothing.
        switch (updateType) {
            // 2: add to the current value
            case 2:
                // Example: a total of 7 and a request of 3 stores 10, while smoothAddNum receives
                // only the 3.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
            // 1: set the value directly
            case 1:
                mGoldNum = updateRequest.getGoldNum();
                // Writes the full new total as text instead of passing a delta to the view.
                tvGoldNum.setText("" + mGoldNum);
                break;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo info = new AnchorViewInfo();
        // Width and height read as zero if this runs before the icon is measured.
        info.setHeight(ivGoladNum.getMeasuredHeight());
        info.setWidth(ivGoladNum.getMeasuredWidth());
        // The first two entries of the returned array are used as x and y, computed against the
        // content view.
        int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
        info.setX(loc[0]);
        info.setY(loc[1]);
        list.add(info);
        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Built fresh on each call from mGoldNum, so later updates do not change an entity already
        // returned.
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(mGoldNum);
        return entity;
    }
}
