package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.ui.widget.helper.OnLoadMoreListener;

/**
 * Footer of the paper list: "加载更多" while more pages can be loaded (tapping it, or the list
 * reaching it, asks for the next page), "加载中…" while loading and "没有更多了" at the end.
 */
public class ListenreadLoadingFooter extends FrameLayout {

    private final TextView tvState;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loading;

    public ListenreadLoadingFooter(Context context) {
        this(context, null);
    }

    public ListenreadLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvState = new TextView(context);
        tvState.setTextColor(Color.parseColor("#A2AAB8"));
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvState.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tvState.setPadding(0, pad, 0, pad);
        addView(tvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadMore();
            }
        });
        updateText();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        updateText();
    }

    /** Asks the listener for the next page if loading more is allowed and nothing is loading. */
    public void requestLoadMore() {
        if (!enableLoadMore || loading || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        updateText();
        onLoadMoreListener.onLoadMore();
    }

    /** The page request ended; hasMore false ends the list. */
    public void onRequestComplete(boolean hasMore) {
        loading = false;
        enableLoadMore = hasMore;
        updateText();
    }

    private void updateText() {
        tvState.setText(loading ? "加载中…" : enableLoadMore ? "加载更多" : "没有更多了");
    }
}
