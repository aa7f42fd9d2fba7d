/*
 * Callbacks for a mark list item: one when it is deleted and one when it is clicked, each given
 * that item's entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * OnItemClickListener
 */
public interface OnItemClickListener {

    void onItemDelete(com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity entity);

    void onItemClick(com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity entity);
}
