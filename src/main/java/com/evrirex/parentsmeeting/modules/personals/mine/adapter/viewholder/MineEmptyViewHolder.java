/*
 * A row holder that binds nothing and leaves its inflated views as they are, for list slots that
 * carry no content.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

public class MineEmptyViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    public MineEmptyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity mineV2ItemEntity) {
    }
}
