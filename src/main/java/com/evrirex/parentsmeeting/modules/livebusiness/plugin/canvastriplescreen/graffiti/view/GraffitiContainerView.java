/*
 * Hosts a graffiti canvas in a scroll view whose only child is a ConstraintLayout, where the
 * canvas fills the width and takes its height from an aspect ratio. Each layout pass records the
 * sizes of the scroll view and the area, which scrollToContent uses to turn fractional positions
 * into pixel offsets. attachCanvasView must run before resetCanvasSize, which otherwise does
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView;

public class GraffitiContainerView extends NoTouchScrollView implements IGraffitiContainerView {
    private ConstraintLayout graffitiArea;
    private View mCanvasView;

    private int scrollViewWidth;
    private int scrollViewHeight;
    private int width;
    private int height;

    public GraffitiContainerView(Context context) {
        super(context);
        initView();
    }

    public GraffitiContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        graffitiArea = new ConstraintLayout(getContext());
        addView(graffitiArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tells Android this view is not a scroll container, which the window uses to choose
        // between resizing and panning when the soft keyboard opens.
        setScrollContainer(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollViewWidth = getWidth();
        scrollViewHeight = getHeight();
        width = graffitiArea.getWidth();
        height = graffitiArea.getHeight();
    }

    @Override
    public void attachCanvasView(View canvasView) {
        if (graffitiArea == null || canvasView == null) {
            return;
        }
        // Height 0 with a dimension ratio lets ConstraintLayout compute the height from the
        // matched width.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        //初始4:3可以保证后面宽高为0的时候宽高比
        layoutParams.dimensionRatio = "4:3";
        graffitiArea.addView(canvasView, layoutParams);
        canvasView.bringToFront();
        mCanvasView = canvasView;
    }

    @Override
    public void scrollToContent(float x, float y) {
        // x and y are fractions of the scrollable range: with area height 1500, view height 600
        // and y 0.5, scrollY is (1500-600)*0.5 = 450. Before the first layout all sizes are 0, so
        // it scrolls to 0.
        int scrollY = (int) ((height - scrollViewHeight) * y);
        scrollTo((int) ((width - scrollViewWidth) * x), scrollY);
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public void resetCanvasSize(int canvasWidth, int canvasHeight) {
        if (mCanvasView != null) {
            // Non-positive sizes fall back to 4:3; 1920 by 1080 gives "1920:1080", so a
            // 960-pixel-wide canvas becomes 540 tall.
            if (canvasWidth <= 0 || canvasHeight <= 0) {
                canvasWidth = 4;
                canvasHeight = 3;
            }
            // The cast holds because attachCanvasView gave the canvas ConstraintLayout params.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCanvasView.getLayoutParams();
            layoutParams.dimensionRatio = canvasWidth + ":" + canvasHeight;
            mCanvasView.requestLayout();
        }
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
