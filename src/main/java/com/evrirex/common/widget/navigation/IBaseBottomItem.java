package com.evrirex.common.widget.navigation;

import com.evrirex.common.entity.BottomItemEntity;

/**
 * An item of the bottom navigation bar.
 */
public interface IBaseBottomItem {

    void onClickedOnly();

    void setChecked(boolean checked);

    boolean isChecked();

    void setOnChildCheckedListener(OnChildCheckedListener onChildCheckedListener);

    void setEntity(BottomItemEntity entity);

    BottomItemEntity getEntity();

    /** Redraws the item for its entity and checked state. */
    void updateViews();
}
