/*
 * Wraps one content child and a header view. A downward drag at the content's top becomes a
 * refresh, and an upward drag at its bottom becomes a load-more. onInterceptTouchEvent decides
 * whether to take a gesture from its direction and the edge checks canRefresh/canLoadMore, which
 * defer to a ScrollBoundaryDecider when one is set. onTouchEvent then slides the content and, on
 * release past the trigger distance, calls autoRefresh or autoLoadMore. Those set the refreshing
 * or loading flag and call the listener. The caller ends each cycle with finishRefresh or
 * finishLoadMore, because no new pull is taken while either flag is set.
 */
package com.evrirex.ui.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.api.ScrollBoundaryDecider;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh container for one scrolling content view. Pulling down at the top past a
 * threshold starts a refresh; pulling up at the bottom starts a load-more. The header view
 * (a spinner unless {@link #setRefreshHeader(View)} gives another) shows while refreshing.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Only half the finger's travel moves the content or counts toward the trigger. The 60 dp
     * trigger therefore needs about 120 dp of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    /**
     * When false and no boundary decider is set, load-more is refused for content too short to
     * scroll in either direction.
     */
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableNestedScroll = true;
    /**
     * When true, every touch is taken from the content while a refresh runs; see
     * onInterceptTouchEvent.
     */
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mBoundaryDecider;
    private View mHeader;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, fixed at construction. At density 3 this is 180 px.
     */
    private final int mTriggerDistance;
    /**
     * Y of the last down event. Both intercept and touch handling measure drag distance from it.
     */
    private float mDownY;
    private boolean mDragging;
    /**
     * 1 for a pull down (refresh), -1 for a pull up (load-more). It only has meaning while
     * mDragging is true.
     */
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        ProgressBar bar = new ProgressBar(context);
        // The default header is a plain spinner. It is added as a child before any inflated
        // children.
        setHeaderView(bar);
    }

    private void setHeaderView(View header) {
        // Removing the old header first keeps exactly one header child, so getContentView never
        // mistakes an old header for content.
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(header, lp);
        // The header stays hidden until autoRefresh shows it, and finishRefresh hides it again.
        header.setVisibility(GONE);
    }

    /** Replaces the header shown while refreshing. */
    public SmartRefreshLayout setRefreshHeader(View header) {
        if (header != null) {
            setHeaderView(header);
        }
        return this;
    }

    /**
     * Finds the content by identity rather than by index, so it still works after bringToFront
     * reorders the header. When several non-header children exist, only the first is treated as
     * content.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    private boolean canRefresh() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (mBoundaryDecider != null) {
            return mBoundaryDecider.canRefresh(content);
        }
        // Without a decider, refresh may start only when the content can no longer scroll up,
        // meaning it is at its top.
        return !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (mBoundaryDecider != null) {
            return mBoundaryDecider.canLoadMore(content);
        }
        // "full" means the content overflows, because it can scroll in at least one direction.
        boolean full = content.canScrollVertically(-1) || content.canScrollVertically(1);
        if (!full && !mEnableLoadMoreWhenContentNotFull) {
            return false;
        }
        // Content that cannot scroll at all also passes this check, when the not-full case is
        // allowed.
        return !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so this reads (refreshing and disabled-while-refreshing) or
        // (loading and disabled-while-loading). Returning true takes every event away from the
        // content.
        if (mRefreshing && mDisableContentWhenRefresh || mLoading && mDisableContentWhenLoading) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning false on the down lets the content receive it. Dragging only starts on
                // a later move.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved down.
                float dy = ev.getY() - mDownY;
                if (!mRefreshing && !mLoading) {
                    // Refresh is tried before load-more. Example: with a 24 px slop, a 25 px
                    // downward move at the content's top starts a refresh drag.
                    if (dy > mTouchSlop && mEnableRefresh && canRefresh()) {
                        mDragging = true;
                        mDragDirection = 1;
                    } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && canLoadMore()) {
                        mDragging = true;
                        mDragDirection = -1;
                    }
                }
                break;
            default:
                break;
        }
        // Once this returns true, the content gets CANCEL and the rest of the gesture goes to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // When no drag is active, events are consumed only while the content is disabled;
            // otherwise FrameLayout's default handling applies.
            return mRefreshing && mDisableContentWhenRefresh || mLoading && mDisableContentWhenLoading
                    || super.onTouchEvent(ev);
        }
        View content = getContentView();
        // Measured from the down point and halved by DRAG_RATE.
        float dy = (ev.getY() - mDownY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    // Clamped so a pull down never moves the content above its rest position, and
                    // a pull up never moves it below. Example: pulling down, then moving the
                    // finger back to 20 px above the start gives dy -10, so translation 0.
                    content.setTranslationY(mDragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (content != null) {
                    // The content springs back over 200 ms whether or not the pull triggers
                    // anything.
                    content.animate().translationY(0).setDuration(200).start();
                }
                // Only UP can trigger; a CANCEL never does. Example: at density 3 the trigger is
                // 180 px, so a 400 px finger pull gives dy 200 and triggers.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mTriggerDistance) {
                    if (mDragDirection > 0) {
                        autoRefresh();
                    } else {
                        autoLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a refresh as if the user had pulled. */
    public boolean autoRefresh() {
        // Returns false when already refreshing or disabled. It does not check whether a load-more
        // is running.
        if (mRefreshing || !mEnableRefresh) {
            return false;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        // Brought to front so the header draws over the content.
        mHeader.bringToFront();
        if (mRefreshListener != null) {
            // The listener runs synchronously after the state is set, so it may call finishRefresh
            // right away.
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts a load-more as if the user had pulled up. */
    public boolean autoLoadMore() {
        if (mLoading || !mEnableLoadMore || mNoMoreData) {
            return false;
        }
        // Load-more shows no header; it only sets the flag and calls the listener.
        mLoading = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        mEnableNestedScroll = enabled;
        // Also sets the view's own nested-scrolling flag.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    /** Whether the content ignores touches while more is loading. */
    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mBoundaryDecider = decider;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Setting a listener turns load-more on, but passing null never turns it off.
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    /**
     * One object serves both callbacks. Unlike setOnLoadMoreListener, this does not change the
     * load-more enabled flag.
     */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // A plain finish counts as success.
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // Clears the flag and hides the header whatever success is.
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        // Only clears the flag; success has no effect here.
        mLoading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        // Upward pulls and autoLoadMore are refused from here until setNoMoreData(false).
        mNoMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
}
