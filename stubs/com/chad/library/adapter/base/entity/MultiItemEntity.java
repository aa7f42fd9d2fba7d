// Stand-in for MultiItemEntity: BaseRecyclerViewAdapterHelper 2.x (not served).
package com.chad.library.adapter.base.entity;

/** An item that tells its view type. */
public interface MultiItemEntity {
    int getItemType();
}
