/*
 * A FrameLayout that adds only the three standard view constructors and a public addViewInLayout
 * taking FrameLayout.LayoutParams, so callers can attach a child at a given index without the
 * layout request that addView would make.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ChatUpStageFrameLayout extends FrameLayout {

    public ChatUpStageFrameLayout(Context context) {
        super(context);
    }

    public ChatUpStageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatUpStageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Public overload exposing ViewGroup's protected addViewInLayout
    public void addViewInLayout(View child, int index, FrameLayout.LayoutParams params) {
        super.addViewInLayout(child, index, params);
    }
}
