/*
 * Click callback for a hot-word item, given the clicked view and its position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

/**
 * HotItemClickListener
 */
public interface HotItemClickListener {

    void onItemClick(android.view.View view, int position);
}
