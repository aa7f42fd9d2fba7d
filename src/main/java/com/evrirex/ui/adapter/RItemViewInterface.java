package com.evrirex.ui.adapter;

/** One view type of an {@link RCommonAdapter}. */
public interface RItemViewInterface<T> {

    int getItemLayoutId();

    /** Whether this delegate draws the item at the position. */
    boolean isShowView(T entity, int position);

    /** Called once when the holder is created. */
    void initView(ViewHolder holder, int position);

    /** Binds the item to the holder. */
    void convert(ViewHolder holder, T entity, int position);
}
