/*
 * Hosts a single tip content view inside a container and places it beside an anchor given in
 * screen coordinates. setContentView must run first: it swaps in the content, hidden. showAsDropUp
 * then measures the content, positions it by translation and makes it visible. dismiss empties the
 * container, which makes isShowing false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class MarkV2TipView extends BaseLivePluginView {
    private FrameLayout flContainer;
    private View mContentView;
    public MarkV2TipView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_ywmark_view_tip_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = findViewById(R.id.fl_live_business_ywmark_container);
    }

    /**
     * The content is added invisible so it does not flash at the container's origin before
     * showAsDropUp moves it. removeAllViewsInLayout drops earlier content without its own layout
     * request; addView then requests one.
     */
    public void setContentView(View view) {
        mContentView = view;
        mContentView.setVisibility(View.INVISIBLE);
        flContainer.removeAllViewsInLayout();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flContainer.addView(mContentView, layoutParams);
    }

    /**
     * 点击外围是否dismiss
     */
    public void setOutsideTouchable(boolean outsideTouchable) {
        flContainer.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // setOnClickListener makes the view clickable, so apply the flag afterwards
        flContainer.setClickable(outsideTouchable);
    }

    /**
     * Does nothing until setContentView has run. After dismiss the content is detached, so it must
     * be set again before it can show.
     */
    public void showAsDropUp(int anchorLeft, int anchorTop, int anchorWidth, int anchorHeight, int pattern) {
        if (mContentView == null) {
            return;
        }
        int[] location = new int[2];
        // Subtracting this view's screen position turns the anchor's screen coordinates into
        // offsets inside the container, which the translations below are relative to.
        getLocationOnScreen(location);
        int actualX = anchorLeft - location[0];
        int actualY = anchorTop - location[1];

        // Content that has not been laid out reports zero size, so it is measured unconstrained to
        // get its natural size.
        if (mContentView.getMeasuredWidth() == 0 || mContentView.getMeasuredHeight() == 0) {
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int vWidth = mContentView.getMeasuredWidth();
        int vHeight = mContentView.getMeasuredHeight();

        // Example: anchor offset (300, 400), anchor 80x60, content 200x40. The listed patterns put
        // the content left of the anchor, vertically centered, at (100, 410). Any other pattern
        // centers it above the anchor at (240, 360).
        if (is1v6or3v3(pattern)) {
            actualX = actualX - vWidth;
            actualY = actualY - (vHeight - anchorHeight) / 2;
        } else {
            actualX = actualX + anchorWidth / 2 - vWidth / 2;
            actualY = actualY - vHeight;
        }
        this.mContentView.setTranslationX(actualX);
        this.mContentView.setTranslationY(actualY);
        this.mContentView.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        if (flContainer == null) {
            return false;
        }
        return flContainer.getChildCount() > 0
                && flContainer.getChildAt(0) == mContentView;
    }

    /**
     * Turning clicks off means outside taps stop dismissing until setOutsideTouchable is called
     * again.
     */
    public void dismiss() {
        if (flContainer != null) {
            flContainer.setClickable(false);
            flContainer.removeAllViews();
        }
    }

    private boolean is1v6or3v3(int pattern) {
        return  pattern == 14
                || pattern == 16
                || pattern == 11
                || pattern == 15;
    }
}
