/*
 * Reports each RecyclerView row as shown once it has stayed attached to the window for a delay, by
 * posting a per-position runnable that calls itemBuryShow. Attaching a row posts the runnable and
 * records it for that holder; detaching cancels it, so rows scrolled out before the delay are not
 * reported. With singleBury on, reported positions are stored in buryedMap and skipped on later
 * attaches until the cache is cleared.
 */
package com.evrirex.ui.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报通用封装
 */
public abstract class XesBuryRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final String TAG = "RecyclerViewBuryAdapter";
    /**
     * Static, so the delay set on attach is shared by every instance of this adapter in the
     * process.
     */
    private static long STATISTIC_DELAY = 1000;
    /**
     * One runnable per adapter position, created on first use and reused for every later attach of
     * that position.
     */
    private SparseArray<StatisticRunnable> statisticRunnableMap = new SparseArray<>(30);
    /**
     * Keyed by holder so detach removes exactly the runnable that holder posted.
     */
    private final Map<T, StatisticRunnable> postedRunnableMap = new HashMap<>();
    /**
     * Maps each already reported position to itself; Integer.MIN_VALUE serves as the absent marker
     * in the lookup below.
     */
    SparseIntArray buryedMap = new SparseIntArray(100);
    boolean singleBury = false;
    private boolean firstInit = true;

    public void initCacheCount(int cacheCount) {
        // Replacing the map also drops every position recorded so far.
        buryedMap = new SparseIntArray(cacheCount);
    }

    /**
     * 是否每个Item只曝光一次，默认否
     */
    public void isItemSingleBury(boolean singleBury) {
        this.singleBury = singleBury;
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);
        int buryClearItemPosition = -1;
        //1、如果曝光一次，判断是否存在这个item的上报,存在则取出这个位置，不存在则为-1
        if (buryedMap.get(holder.getAdapterPosition(), Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            buryClearItemPosition = buryedMap.get(holder.getAdapterPosition());
        }
        //2、判断这个item是否上报过，没有上报则开始上报
        if (buryClearItemPosition != holder.getAdapterPosition()) {
            //首次加载时使用较短的延迟
            if (firstInit) {
                STATISTIC_DELAY = 200L;
            } else {
                STATISTIC_DELAY = 1000L;
            }
            // Example: when position 7 is in buryedMap, the stored 7 equals the holder's position
            // and nothing is posted. Otherwise the runnable goes out after 200 ms until the first
            // detach since creation or clearing, and after 1000 ms from then on.
            StatisticRunnable statisticRunnable = getRunnableInstance(holder.getAdapterPosition());
            postedRunnableMap.put(holder, statisticRunnable);
            holder.itemView.postDelayed(statisticRunnable, STATISTIC_DELAY);
        }
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        super.onViewDetachedFromWindow(holder);
        // The instance posted at attach is remembered per holder, which lets removeCallbacks
        // cancel it.
        StatisticRunnable statisticRunnable = postedRunnableMap.remove(holder);
        holder.itemView.removeCallbacks(statisticRunnable);
        //之后的曝光使用正常延迟
        firstInit = false;
    }

    private StatisticRunnable getRunnableInstance(int position) {
        StatisticRunnable runnable = getRunnableFromCache(position);
        if (runnable == null) {
            runnable = new StatisticRunnable(position);
            statisticRunnableMap.put(position, runnable);
        }
        return runnable;
    }

    private StatisticRunnable getRunnableFromCache(int position) {
        return statisticRunnableMap.get(position);
    }

    private class StatisticRunnable implements Runnable {
        private int position = -1;

        public StatisticRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // The position is the one captured when the runnable was first created for that slot.
            itemBuryShow(position);
            if (singleBury) {
                buryedMap.put(position, position);
            }
        }
    }

    public abstract void itemBuryShow(int position);

    /**
     * 清除曝光缓存
     */
    public void clearItemBuryCache() {
        // Clearing re-arms the short first delay. Cached runnables are kept, since they are keyed
        // by position only.
        buryedMap.clear();
        firstInit = true;
    }

    /**
     * 初始化曝光的id缓存
     */
    public void initItemBury() {
        buryedMap.clear();
        firstInit = true;
    }
}
