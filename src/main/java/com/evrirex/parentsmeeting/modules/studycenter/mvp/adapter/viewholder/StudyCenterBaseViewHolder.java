package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;

/**
 * Base of the study centre's list rows: looks its views up once (initViews) and binds an item
 * (onBindData).
 */
public abstract class StudyCenterBaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Activity mContext;
    /** Told when the row's action needs the list to reload. */
    protected OnStartRefreshListener onStartRefreshListener;

    public StudyCenterBaseViewHolder(View itemView, Activity context) {
        super(itemView);
        this.mContext = context;
        initViews(itemView);
    }

    public OnStartRefreshListener getOnStartRefreshListener() {
        return onStartRefreshListener;
    }

    public void setOnStartRefreshListener(OnStartRefreshListener onStartRefreshListener) {
        this.onStartRefreshListener = onStartRefreshListener;
    }

    /** Looks up the row's views. */
    public abstract void initViews(View itemView);

    /** Shows the item at the position. */
    public abstract void onBindData(int position, T data);
}
