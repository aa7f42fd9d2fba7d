package com.evrirex.lib.share.listener;

/**
 * A share listener also told when a target was picked and the share may start.
 */
public interface XesShareItemClickListener extends XesShareListener {
    void onClickAndCanShare(int shareType);
}
