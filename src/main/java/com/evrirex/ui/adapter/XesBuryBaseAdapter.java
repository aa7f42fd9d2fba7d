package com.evrirex.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that report item exposure: each row that stays bound for a moment
 * (200 ms for the first screen, 1 s afterwards) is passed to {@link #itemBuryShow(int)},
 * once per position if {@link #isItemSingleBury(boolean)} is set. Subclasses call
 * {@code super.getView} after binding a row.
 */
public abstract class XesBuryBaseAdapter<T> extends BaseAdapter {
    private static final long FIRST_DELAY = 200L;
    private static final long DELAY = 1000L;
    /** View tag key of a row's pending report (outside the app's and the framework's id ranges). */
    private static final int TAG_PENDING_REPORT = 0xFE00B001;

    protected Context mContext;
    /** The context that a subclass keeps for its rows (the chat adapters' emoji loading). */
    protected Context context;
    protected List<T> list;
    private final SparseIntArray mBuried = new SparseIntArray();
    private boolean mSingleBury;
    private boolean mFirstInit = true;

    protected XesBuryBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /** Whether each position is reported only once (default: each time it is shown again). */
    public void isItemSingleBury(boolean singleBury) {
        mSingleBury = singleBury;
    }

    /** Forgets the reported positions. */
    public void clearItemBuryCache() {
        mBuried.clear();
        mFirstInit = true;
    }

    /**
     * Schedules the exposure report of the row just bound; a row rebound to another position
     * before the delay is over is not reported for the old one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return null;
        }
        Object old = convertView.getTag(TAG_PENDING_REPORT);
        if (old instanceof Runnable) {
            convertView.removeCallbacks((Runnable) old);
        }
        if (mSingleBury && mBuried.get(position, -1) == position) {
            return convertView;
        }
        final View row = convertView;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                row.setTag(TAG_PENDING_REPORT, null);
                itemBuryShow(position);
                if (mSingleBury) {
                    mBuried.put(position, position);
                }
            }
        };
        row.setTag(TAG_PENDING_REPORT, report);
        row.postDelayed(report, mFirstInit ? FIRST_DELAY : DELAY);
        if (position > 0) {
            mFirstInit = false;
        }
        return convertView;
    }

    /**
     * A row was shown: report its exposure. Adapters without exposure tracking leave this as it
     * is.
     */
    public void itemBuryShow(int position) {
    }
}
