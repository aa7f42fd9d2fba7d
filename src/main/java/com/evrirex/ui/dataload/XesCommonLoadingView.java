/*
 * Shows a spinner centred in this frame: startLoadingView makes both the frame and the spinner
 * visible, and stopLoadingView hides both.
 */
package com.evrirex.ui.dataload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Plain centred spinner that callers start and stop. */
public class XesCommonLoadingView extends FrameLayout {

    private final ProgressBar mProgressBar;

    public XesCommonLoadingView(Context context) {
        this(context, null);
    }

    public XesCommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XesCommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Only the spinner starts hidden; the frame keeps its default visibility and stays empty
        // until startLoadingView runs.
        mProgressBar.setVisibility(GONE);
    }

    public void startLoadingView() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopLoadingView() {
        mProgressBar.setVisibility(GONE);
        setVisibility(GONE);
    }
}
