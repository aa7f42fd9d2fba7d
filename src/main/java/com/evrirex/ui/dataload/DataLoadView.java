/*
 * Covers its parent's content with either a loading page (a spinner and optional tip text) or an
 * error page (a message, a refresh button and an optional help button). Both pages are built in
 * code and stacked in this frame. The show and hide methods switch which page is visible, and keep
 * the frame visible while either page is. Tips, colours and listeners are stored by setters and
 * read only when a page is shown or a button is clicked.
 */
package com.evrirex.ui.dataload;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay showing a loading spinner, or an error / empty page with "refresh" and "help" buttons;
 * with no refresh listener, "refresh" closes the error page.
 */
public class DataLoadView extends FrameLayout {

    /** Click on the refresh or help button of the error page. */
    public interface OnClickLoadListener {
        void onClick(View view);
    }

    private final LinearLayout mLoadingLayout;
    private final TextView mLoadingText;
    private final LinearLayout mErrorLayout;
    private final TextView mErrorText;
    private final TextView mBtnRefresh;
    private final TextView mBtnHelp;
    /**
     * Read by showLoadingView on each call, so changing this flag or the colour takes effect the
     * next time the loading page is shown.
     */
    private boolean mShowLoadingBackground = true;
    private boolean mInterceptTouch = true;
    private int mLoadingBackgroundColor = Color.WHITE;
    private OnClickLoadListener mRefreshListener;
    private OnClickLoadListener mHelpListener;

    public DataLoadView(Context context) {
        this(context, null);
    }

    public DataLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadingLayout.setGravity(Gravity.CENTER);
        mLoadingLayout.addView(new ProgressBar(context));
        mLoadingText = new TextView(context);
        mLoadingText.setTextColor(Color.parseColor("#999999"));
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mLoadingText.setVisibility(GONE);
        mLoadingLayout.addView(mLoadingText);
        // The loading page is added first and the error page second, so the error page would draw
        // on top; the show methods keep only one of them visible at a time.
        addView(mLoadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mErrorLayout = new LinearLayout(context);
        mErrorLayout.setOrientation(LinearLayout.VERTICAL);
        mErrorLayout.setGravity(Gravity.CENTER);
        mErrorText = new TextView(context);
        mErrorText.setGravity(Gravity.CENTER);
        mErrorText.setTextColor(Color.parseColor("#999999"));
        mErrorText.setText("网络异常，请检查网络后重试");
        mErrorLayout.addView(mErrorText);
        mBtnRefresh = new TextView(context);
        mBtnRefresh.setText("刷新");
        mBtnRefresh.setGravity(Gravity.CENTER);
        // Twelve density-independent pixels converted to pixels and truncated; at density 2.0 this
        // is 24, giving the refresh button 48 px side padding and 24 px above and below.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mBtnRefresh.setPadding(pad * 2, pad, pad * 2, pad);
        mBtnRefresh.setTextColor(Color.parseColor("#FF5E50"));
        mErrorLayout.addView(mBtnRefresh);
        mBtnHelp = new TextView(context);
        mBtnHelp.setText("查看帮助");
        mBtnHelp.setGravity(Gravity.CENTER);
        mBtnHelp.setPadding(pad, pad, pad, pad);
        mBtnHelp.setTextColor(Color.parseColor("#666666"));
        mBtnHelp.setVisibility(GONE);
        mErrorLayout.addView(mBtnHelp);
        addView(mErrorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorLayout.setVisibility(GONE);

        mBtnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshListener != null) {
                    mRefreshListener.onClick(v);
                } else {
                    hideErrorView();
                }
            }
        });
        mBtnHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a help listener the click is ignored; showErrorView normally keeps the
                // button hidden in that case.
                if (mHelpListener != null) {
                    mHelpListener.onClick(v);
                }
            }
        });
        // The frame starts hidden, with both pages hidden inside it, until a show method runs.
        setVisibility(GONE);
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
        mErrorLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        // With the background turned off the frame is transparent, but it still consumes touches
        // while mInterceptTouch is set.
        setBackgroundColor(mShowLoadingBackground ? mLoadingBackgroundColor : Color.TRANSPARENT);
    }

    public void hideLoadingView() {
        mLoadingLayout.setVisibility(GONE);
        // Leaves the frame visible while the error page is up, so stopping the spinner after an
        // error has been shown does not hide the error.
        if (mErrorLayout.getVisibility() != VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the error page.
     *
     * @param errorType 1 network error, 2 server error / no data, other: generic
     * @param style     1 keeps the refresh button, 0 hides it
     */
    public void showErrorView(int errorType, int style) {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        // The text is replaced only when it is empty, so a tip set earlier through a setter
        // survives repeated calls; errorType 1 picks the first text and any other value picks the
        // second.
        if (TextUtils.isEmpty(mErrorText.getText())) {
            mErrorText.setText(errorType == 1 ? "网络异常，请检查网络后重试" : "数据加载失败");
        }
        // Only style 0 hides refresh; any other value, not just 1, shows it.
        mBtnRefresh.setVisibility(style == 0 ? GONE : VISIBLE);
        mBtnHelp.setVisibility(mHelpListener != null ? VISIBLE : GONE);
    }

    public void showErrorView() {
        showErrorView(1, 1);
    }

    public void hideErrorView() {
        mErrorLayout.setVisibility(GONE);
        if (mLoadingLayout.getVisibility() != VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void setShowLoadingBackground(boolean show) {
        mShowLoadingBackground = show;
    }

    public void setLoadingBackgroundColor(int color) {
        mLoadingBackgroundColor = color;
    }

    public void setInterceptTouch(boolean intercept) {
        mInterceptTouch = intercept;
    }

    /** @return this view, so that {@code showErrorView()} can follow */
    public DataLoadView setWebErrorTipResource(String tip) {
        mErrorText.setText(tip);
        return this;
    }

    /** @return this view, so that {@code showErrorView()} can follow */
    public DataLoadView setWebErrorTipResource(int stringRes) {
        // Zero is never a valid resource id, so passing it leaves the current text unchanged
        // instead of failing the lookup.
        if (stringRes != 0) {
            mErrorText.setText(stringRes);
        }
        return this;
    }

    public void setDataIsEmptyTipResource(int stringRes) {
        if (stringRes != 0) {
            mErrorText.setText(stringRes);
        }
    }

    public void setDataIsEmptyTipResource(String tip) {
        mErrorText.setText(tip);
    }

    public void setLoadingTextTips(String tips) {
        mLoadingText.setText(tips);
        // A null or empty tip hides the text view, leaving the spinner as it is.
        mLoadingText.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public DataLoadView setBtnRefreshTips(String tips) {
        mBtnRefresh.setText(tips);
        return this;
    }

    public void setErrorBackgroundColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it through the resources.
        mErrorLayout.setBackgroundColor(getResources().getColor(colorRes));
    }

    /** Same as {@link #setErrorRefreshListener}: the listener hears the refresh button. */
    public void setOnClickListener(OnClickLoadListener listener) {
        setErrorRefreshListener(listener);
    }

    public void setErrorRefreshListener(OnClickLoadListener listener) {
        mRefreshListener = listener;
    }

    public DataLoadView setHelpCenterListener(OnClickLoadListener listener) {
        mHelpListener = listener;
        // Updates the button at once only while the error page is visible; otherwise the next
        // showErrorView sets it from the listener.
        mBtnHelp.setVisibility(listener != null && mErrorLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the frame, so views beneath the overlay
        // never get it; the buttons still get their clicks because children receive events before
        // this method runs.
        return mInterceptTouch || super.onTouchEvent(event);
    }
}
