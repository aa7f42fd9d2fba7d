/*
 * Shows the user's class entries as a horizontal list inside a node with the icon shown and the
 * title hidden. initViews builds the list with its own layout manager and adapter, and onBindData
 * passes the class list to that adapter, hiding the whole node when the entity, its data or the
 * list is null or empty. initViews must have run before onBindData, since the views it uses are
 * only assigned there.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineClassAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.List;

public class MineClassViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    private TextView nodeTitle;
    private ImageView nodeIcon;
    private RecyclerView rvNodeContent;
    private MineClassAdapter mineClassAdapter;
    private View llNodeParent;

    public MineClassViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llNodeParent = view.findViewById(R.id.ll_mine2_node_parent);
        nodeTitle = view.findViewById(R.id.tv_mine2_node_title);
        // Title and icon visibility are fixed once here, as nothing in onBindData changes them.
        nodeTitle.setVisibility(View.GONE);
        nodeIcon = view.findViewById(R.id.iv_mine2_node_icon);
        nodeIcon.setVisibility(View.VISIBLE);
        rvNodeContent = view.findViewById(R.id.rv_mine2_node_content);
        rvNodeContent.setHasFixedSize(true);
        // Nested scrolling is disabled so this inner list does not pull scroll events away from
        // the outer list it sits in.
        rvNodeContent.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        rvNodeContent.setLayoutManager(layoutManager);
        mineClassAdapter = new MineClassAdapter(mContext);
        rvNodeContent.setAdapter(mineClassAdapter);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity mineV2ItemEntity) {
        if (mineV2ItemEntity == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity itemDataEntity = mineV2ItemEntity.getData();
        if (itemDataEntity == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }

        List<MineMeClassEntity> classEntityList = itemDataEntity.getClasses();
        // An empty list is treated like a missing one, so a node with zero classes is hidden
        // rather than shown blank.
        if (classEntityList != null && classEntityList.size() > 0) {
            llNodeParent.setVisibility(View.VISIBLE);
            mineClassAdapter.setClassEntity(classEntityList);
        } else {
            llNodeParent.setVisibility(View.GONE);
        }
    }
}
