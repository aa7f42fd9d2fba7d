package com.evrirex.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * A piece of UI built in code and added to a parent view by its owner. The constructor calls
 * {@link #initView()} (which returns the root view) and the owner then calls {@link #initData()}.
 *
 * @param <T> type of the data the pager shows
 */
public abstract class BasePager<T> {

    protected Context mContext;
    /** Root view of the pager, as returned by {@link #initView()}. */
    protected View mView;
    protected String TAG = getClass().getSimpleName();
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected T mEntity;

    public BasePager(Context context) {
        this(context, true);
    }

    /** For a subclass that sets its own fields first, then calls {@link #init(Context)} and {@link #initView()}. */
    public BasePager() {
    }

    protected void init(Context context) {
        mContext = context;
    }

    /**
     * @param createView whether the root view is built now; when false the subclass calls
     *                   {@link #initView()} itself, e.g. after setting its own fields
     */
    public BasePager(Context context, boolean createView) {
        mContext = context;
        if (createView) {
            mView = initView();
        }
    }

    public BasePager(Context context, T entity) {
        mContext = context;
        mEntity = entity;
        mView = initView();
    }

    /**
     * Builds the root view of the pager.
     */
    public abstract View initView();

    /**
     * Fills the views with data.
     */
    public abstract void initData();

    /**
     * Sets the listeners of the views.
     */
    public void initListener() {
    }

    public View getRootView() {
        return mView;
    }

    public void setRootView(View view) {
        mView = view;
    }

    public T getEntity() {
        return mEntity;
    }

    public void setEntity(T entity) {
        mEntity = entity;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Releases the pager; detaches its root view from its parent.
     */
    public void onDestroy() {
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
    }
}
