package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;

/** Receives a click on a settings row. */
public interface OnItemActionClickListener {

    void onItemActionClick(int position, ItemEntity itemEntity);
}
