package com.evrirex.ui.adapter;

import androidx.collection.SparseArrayCompat;

/** Keeps the {@link RItemViewInterface} delegates of an adapter, keyed by view type. */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<RItemViewInterface<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(RItemViewInterface<T> delegate) {
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, RItemViewInterface<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An item view delegate is already registered for viewType " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isShowView(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No item view delegate matches the item at position " + position);
    }

    public RItemViewInterface<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            RItemViewInterface<T> delegate = delegates.valueAt(i);
            if (delegate.isShowView(item, position)) {
                // The delegate first takes hold of the row's views (delegates keep them in fields,
                // so this runs on every bind, for the row being bound), then fills them.
                delegate.initView(holder, position);
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No item view delegate matches the item at position " + position);
    }
}
