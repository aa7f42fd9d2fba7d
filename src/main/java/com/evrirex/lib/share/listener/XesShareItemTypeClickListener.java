package com.evrirex.lib.share.listener;

/**
 * A share listener also told which panel entry (xes type) and which platform type was picked.
 */
public interface XesShareItemTypeClickListener extends XesShareListener {
    void onClickItemTypeShare(int xesShareType, int sharePlatType);
}
