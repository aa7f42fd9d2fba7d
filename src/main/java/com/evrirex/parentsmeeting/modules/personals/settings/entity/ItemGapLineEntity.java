package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A thin divider line between two rows of a group. */
public class ItemGapLineEntity extends ItemEntity {

    @Override
    public int getViewType() {
        return VIEW_GAP_LINE;
    }
}
