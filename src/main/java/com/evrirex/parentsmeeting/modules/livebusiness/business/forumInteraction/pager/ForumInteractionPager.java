/*
 * Shows interaction entries as a vertical RecyclerView list inside a RelativeLayout, with items
 * entering through a staggered layout animation. The constructor stores the display flags and the
 * Bll, then calls initData. initData builds the adapter from those flags and attaches it to
 * mRecyclerView, so the view must already exist by then. setData hands a new list to the adapter,
 * and clearData empties the adapter's list in place and refreshes it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.adapter.MultiplyContinuouslyAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.List;

/**
 * 连成互动
 */

public class ForumInteractionPager extends BasePager {
    private MultiplyContinuouslyAdapter multiplyAdapter;
    private final ForumInteractionBll mBll;
    private RecyclerView mRecyclerView;
    private boolean isPrimarySchool;
    private boolean isHalfBodyState;
    private boolean is3v3Three;
    private RelativeLayout mContainer;

    public ForumInteractionPager(Context context, boolean isPrimarySchool, boolean isHalfBodyState, boolean is3v3Three, ForumInteractionBll forumInteractionBll) {
        super(context);
        this.isPrimarySchool = isPrimarySchool;
        this.isHalfBodyState = isHalfBodyState;
        this.is3v3Three = is3v3Three;
        mBll = forumInteractionBll;
        initData();
    }

    @Override
    public View initView() {
        mContainer = new RelativeLayout(mContext);
        mRecyclerView = new RecyclerView(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end pins items to the bottom, so a short list sits low and new items
        // appear near the bottom edge.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mContainer.addView(mRecyclerView);
        // The height is set after addView, because addView is what gives the RecyclerView its
        // layout params.
        mRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        //底部布局动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_foruminteraction_liancheng_list_item);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child's animation starts 0.3 of the animation's duration after the previous one,
        // going top to bottom with ORDER_NORMAL.
        layoutAnimationController.setDelay(0.3f);
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
        return mContainer;
    }

    /**
     * Adds a button that sends a test message through the Bll and records the click.
     */
    private void addTestBtn() {
        Button button = new Button(mContext);
        button.setText("TEST");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBll.sendTestMesg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mContainer.addView(button);
    }

    @Override
    public void initData() {
        multiplyAdapter = new MultiplyContinuouslyAdapter(isPrimarySchool, isHalfBodyState, is3v3Three);
        mRecyclerView.setAdapter(multiplyAdapter);
    }


    public void setData(List<LianChengEntity> newList) {
        multiplyAdapter.setData(newList);
    }

    public void clearData() {
        // Returns early when initData has not yet created the adapter.
        if (multiplyAdapter == null) {
            return;
        }
        // Clears the adapter's own list rather than replacing it, then redraws every row.
        multiplyAdapter.getData().clear();
        multiplyAdapter.notifyDataSetChanged();
    }
}
