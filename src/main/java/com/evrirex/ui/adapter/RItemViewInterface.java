package com.evrirex.ui.adapter;

/** One view type of an {@link RCommonAdapter}. */
public interface RItemViewInterface<T> {

    int getItemLayoutId();

    /** Whether this delegate draws the item at the position. */
    boolean isShowView(T entity, int position);

    /** Takes hold of the views of the row about to be bound; called before each {@link #convert}. */
    void initView(ViewHolder holder, int position);

    /** Binds the item to the holder. */
    void convert(ViewHolder holder, T entity, int position);
}
