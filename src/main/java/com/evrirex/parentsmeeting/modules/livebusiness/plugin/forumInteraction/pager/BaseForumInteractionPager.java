/*
 * Base for plugin views that show LianChengEntity items in a vertical RecyclerView filled from the
 * bottom, with a staggered item animation and every touch swallowed. This class only reads
 * multiplyAdapter, so it must be assigned before setData is called; clearData tolerates it being
 * unset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyContinuouslyAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.LianChengEntity;

import java.util.List;

public abstract class BaseForumInteractionPager extends BaseLivePluginView {
    protected RecyclerView mRecyclerView;
    protected MultiplyContinuouslyAdapter multiplyAdapter;

    public BaseForumInteractionPager(Context context) {
        super(context);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_forum_interaction_layout;
    }

    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_live_business_forum_interaction);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps short content at the bottom of the view, with the last item
        // in sight.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_foruminteraction_liancheng_list_item);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts its animation 0.3 of the animation's duration after the previous one,
        // in child order, so rows appear one by one.
        layoutAnimationController.setDelay(0.3f);
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true intercepts every touch event, and the empty onTouchEvent then
                // drops it, so the user cannot scroll or tap the list.
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    public void setData(List<LianChengEntity> mData) {
        multiplyAdapter.setData(mData);
    }

    public void clearData() {
        // Returns quietly when no adapter exists yet, so clearing before any data is set does
        // nothing.
        if (multiplyAdapter == null) {
            return;
        }
        multiplyAdapter.getData().clear();
        multiplyAdapter.notifyDataSetChanged();
    }
}
