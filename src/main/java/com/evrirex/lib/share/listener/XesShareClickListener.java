package com.evrirex.lib.share.listener;

import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * Clicks on the entries of the share panel.
 */
public interface XesShareClickListener {
    void onItemClick(int position, XesShareEntity xesShareEntity);

    /** The panel was closed without a choice. */
    default void onCancel() {
    }
}
