/*
 * A row holder that only writes its own class name into the title view once during setup.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

public class MineMiniCardViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    public MineMiniCardViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("MineMiniCardViewHolder");
    }

    /**
     * No data is read here, so rebinding never changes the title set in initViews.
     */
    @Override
    public void onBindData(int position, MineV2ItemEntity mineV2ItemEntity) {
    }
}
