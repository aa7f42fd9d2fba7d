/*
 * Shows one list item as a titled vertical list of tools, or hides it when there is nothing to
 * bind. initViews bolds the title, sets up a vertical LinearLayoutManager with nested scrolling
 * off and creates one MineNavWXToolsAdapter that every bind reuses. onBindData hides the parent on
 * a null item or null data; otherwise it shows the parent, sets the title from getTplName and
 * passes getList to the adapter.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineNavWXToolsAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * 工具列表节点
 */
public class MineToolsViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {


    private View llNodeParent;
    private TextView nodeTitle;
    private RecyclerView rvNodeContent;

    private MineNavWXToolsAdapter mineNavWXToolsAdapter;


    public MineToolsViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llNodeParent = view.findViewById(R.id.ll_mine2_node_parent);

        nodeTitle = view.findViewById(R.id.tv_mine2_node_title);
        nodeTitle.getPaint().setFakeBoldText(true);//字体加粗

        rvNodeContent = view.findViewById(R.id.rv_mine2_node_content);
        rvNodeContent.setHasFixedSize(true);
        // With nested scrolling off, scroll gestures are left to the outer list rather than this
        // inner list.
        rvNodeContent.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        rvNodeContent.setLayoutManager(manager);
        mineNavWXToolsAdapter = new MineNavWXToolsAdapter(mContext);
        rvNodeContent.setAdapter(mineNavWXToolsAdapter);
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

        // The title is set on every bind, so a recycled holder never keeps the previous item's
        // title.
        nodeTitle.setText(data.getTplName());
        mineNavWXToolsAdapter.setMineNavList(data.getList());
    }
}
