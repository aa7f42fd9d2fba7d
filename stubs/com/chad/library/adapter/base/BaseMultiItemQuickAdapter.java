// Stand-in for BaseMultiItemQuickAdapter: BaseRecyclerViewAdapterHelper 2.x (not served).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A quick adapter whose items pick their layout by item type. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int TYPE_NOT_FOUND = -404;
    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getItemType() : TYPE_NOT_FOUND;
    }

    protected void setDefaultViewTypeLayout(int layoutResId) {
        addItemType(TYPE_NOT_FOUND, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    /**
     * Unregistered types fall back to the setDefaultViewTypeLayout layout here; BRVAH 2.x returns
     * TYPE_NOT_FOUND as the layout id instead.
     */
    private int getLayoutId(int viewType) {
        return layouts.get(viewType, layouts.get(TYPE_NOT_FOUND));
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}
