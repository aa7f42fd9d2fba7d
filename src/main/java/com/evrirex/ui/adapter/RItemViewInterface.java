package com.evrirex.ui.adapter;

/** One view type of an {@link RCommonAdapter}. */
public interface RItemViewInterface<T> {

    int getItemLayoutId();

    /** Whether this delegate draws the item at the position. */
    boolean isShowView(T entity, int position);

    /** Looks up the holder's views; called right before each {@link #convert} of that holder. */
    void initView(ViewHolder holder, int position);

    /** Binds the item to the holder. */
    void convert(ViewHolder holder, T entity, int position);
}
