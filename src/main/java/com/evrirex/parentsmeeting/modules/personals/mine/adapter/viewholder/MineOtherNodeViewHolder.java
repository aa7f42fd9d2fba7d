/*
 * Shows one list item as a grid of entrance nodes, four per row, or hides it when there is nothing
 * to bind. initViews hides the title, sets up the RecyclerView and creates a single
 * MineNodesAdapter that every bind reuses. onBindData hides the parent on a null item or null
 * data; otherwise it makes the parent visible and hands the data's entrance list to that adapter.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineNodesAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * 其他节点
 */
public class MineOtherNodeViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    private View llNodeParent;
    private TextView nodeTitle;
    private RecyclerView rvNodeContent;

    private MineNodesAdapter mineNodesAdapter;

    public MineOtherNodeViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llNodeParent = view.findViewById(R.id.ll_mine2_node_parent);

        nodeTitle = view.findViewById(R.id.tv_mine2_node_title);
        nodeTitle.setVisibility(View.GONE);

        rvNodeContent = view.findViewById(R.id.rv_mine2_node_content);
        rvNodeContent.setHasFixedSize(true);
        // With nested scrolling off, scroll gestures are left to the outer list rather than this
        // grid.
        rvNodeContent.setNestedScrollingEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        rvNodeContent.setLayoutManager(manager);
        mineNodesAdapter = new MineNodesAdapter(mContext);
        rvNodeContent.setAdapter(mineNodesAdapter);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity mineV2ItemEntity) {
        if (mineV2ItemEntity == null) {
            // 双重保险，命中空数据时，不渲染界面，并隐藏节点框
            llNodeParent.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity data = mineV2ItemEntity.getData();
        if (data == null) {
            // 双重保险，命中空数据时，不渲染界面，并隐藏节点框
            llNodeParent.setVisibility(View.GONE);
            return;
        }

        // 展示数据
        llNodeParent.setVisibility(View.VISIBLE);

        mineNodesAdapter.setMineNodesEntities(data.getEntrance());
    }
}
