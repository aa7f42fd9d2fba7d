/*
 * Layout-only delegate for the wide gap between groups. It claims entities whose view type is
 * VIEW_GAP and binds nothing, so the gap has no text and no click.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/** The grey gap between groups of settings rows. */
public class RSettingGapItem implements RItemViewInterface<ItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personal_setting_gap;
    }

    @Override
    public boolean isShowView(ItemEntity entity, int position) {
        // A null entity is refused rather than dereferenced.
        return entity != null && entity.getViewType() == ItemEntity.VIEW_GAP;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, ItemEntity entity, int position) {
    }
}
