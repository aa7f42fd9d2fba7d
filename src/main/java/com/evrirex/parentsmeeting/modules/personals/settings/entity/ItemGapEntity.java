package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A wide grey gap between groups of rows. */
public class ItemGapEntity extends ItemEntity {

    @Override
    public int getViewType() {
        return VIEW_GAP;
    }
}
