/*
 * Layout-only delegate for the thin divider between rows. It claims entities of view type
 * VIEW_GAP_LINE and leaves the inflated layout as it is, with no text or click handling.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/** The thin divider between two settings rows. */
public class RSettingGapLineItem implements RItemViewInterface<ItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personal_setting_gap_line;
    }

    @Override
    public boolean isShowView(ItemEntity entity, int position) {
        // Null entities are refused; the wide gap, type 3, goes to RSettingGapItem instead.
        return entity != null && entity.getViewType() == ItemEntity.VIEW_GAP_LINE;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, ItemEntity entity, int position) {
    }
}
