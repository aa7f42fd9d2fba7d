package com.evrirex.common.widget.navigation;

/**
 * Told by a bottom item when it was checked, or tapped while already checked.
 */
public interface OnChildCheckedListener {

    void onChecked(IBaseBottomItem child);

    void onClickedOnly(IBaseBottomItem child);
}
