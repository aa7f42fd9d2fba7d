package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;

// @gen
public interface OnItemActionClickListener {

    void onItemActionClick(int position,  ItemEntity itemEntity);
}
