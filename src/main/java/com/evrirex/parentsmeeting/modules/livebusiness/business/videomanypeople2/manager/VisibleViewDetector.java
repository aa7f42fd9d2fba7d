/*
 * Watches a RecyclerView and reports the range of visible adapter positions to a
 * VisibleViewChangeListener as a two-element [first, last] array. The scroll callbacks and
 * onDataSetChange all lead to calculateVisibleViews. That method reads the range from the layout
 * manager and calls back only when first or last differs from the range last reported. It handles
 * grid, linear and staggered-grid layout managers and throws for any other kind.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView的可见View位置变化监听
 */
public class VisibleViewDetector extends RecyclerView.OnScrollListener {
    /** 待监听的可见View改变 */
    private VisibleViewChangeListener mVisibleViewChangeListener;
    /** 最后一次计算的可见View位置记录 */
    private int[] mLastVisibleViewPositions;

    /**
     * 可见View改变回调接口
     */
    public interface VisibleViewChangeListener {
        /**
         * Receives the detector's own array, not a copy: index 0 is the first visible position and
         * index 1 the last, and both entries are overwritten on the next reported change.
         */
        void onVisibleViewChange(int[] visibleViewPositions);
    }

    /**
     * 构造器
     * @param change listener
     */
    public VisibleViewDetector(VisibleViewChangeListener change) {
        mVisibleViewChangeListener = change;
        // The array starts as [0, 0], so a first calculation that yields first 0 and last 0 is not
        // reported.
        mLastVisibleViewPositions = new int[2];
    }

    /**
     * 滑动时计算可见view位置
     *
     * @param recyclerView {@link RecyclerView}
     * @param dx 水平滑动
     * @param dy 垂直滑动
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 计算可见View
        calculateVisibleViews(recyclerView);
    }

    /**
     * 滑动状态变化时计算可见view位置
     *
     * @param recyclerView {@link RecyclerView}
     * @param newState 新的滑动状态信息
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 计算可见View
        calculateVisibleViews(recyclerView);
    }

    /**
     * 数据变化重新计算可见view位置
     */
    public void onDataSetChange(RecyclerView recyclerView) {
        // 计算可见View
        calculateVisibleViews(recyclerView);
    }

    /**
     * 计算可见view位置
     *
     * @param recyclerView RecyclerView
     */
    private void calculateVisibleViews(RecyclerView recyclerView) {
        // 获取可见Item位置
        int firstVisibleItemPosition;
        int lastVisibleItemPosition;

        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so the linear branch would catch it as
        // well; both branches make the same calls.
        if (layoutManager instanceof GridLayoutManager) {
            // 网格布局：获取首个可见Item和末尾可见Item
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            // 线性布局：计算逻辑和网格布局一样
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局：取各列首个可见位置的最小值和末尾可见位置的最大值
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null makes the layout manager allocate an array with one entry per span;
            // e.g. spans whose first positions are [3, 2] and last positions are [7, 8] give the
            // range 2 to 8.
            int[] firstVisibleViewPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            int[] lastVisibleViewPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            firstVisibleItemPosition = min(firstVisibleViewPositions);
            lastVisibleItemPosition = max(lastVisibleViewPositions);
        } else {
            // Any other layout manager, including a custom one, makes the scroll callback throw
            // this exception.
            throw new UnsupportedOperationException("LayoutManager Not Support!");
        }

        // 通过前后判断，就仅回调给页面可视位置改变的场景
        if (firstVisibleItemPosition != mLastVisibleViewPositions[0] ||
                lastVisibleItemPosition != mLastVisibleViewPositions[1]) {
            // For linear managers an empty list gives RecyclerView.NO_POSITION (-1), which differs
            // from the starting [0, 0], so the listener receives [-1, -1].
            mLastVisibleViewPositions[0] = firstVisibleItemPosition;
            mLastVisibleViewPositions[1] = lastVisibleItemPosition;
            if (mVisibleViewChangeListener != null) {
                mVisibleViewChangeListener.onVisibleViewChange(mLastVisibleViewPositions);
            }
        }
    }

    /**
     * 数组最大值
     *
     * @param arr 数据
     * @return 最大值
     */
    private int max(int[] arr) {
        // Null or empty input returns 0 instead of failing; min below does the same.
        if (arr == null || arr.length == 0) {
            return 0;
        }
        int max = arr[0];
        for (int num : arr) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    /**
     * 数组最小值
     *
     * @param arr 数据
     * @return 最小值
     */
    private int min(int[] arr){
        if (arr == null || arr.length == 0) {
            return 0;
        }
        int min = arr[0];
        for (int num: arr) {
            if (num < min) {
                min = num;
            }
        }
        return min;
    }
}
