package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * An empty full-size plugin view that plugins add to the live room as a container for the views
 * they place themselves (animations, tips...). Its content is the RelativeLayout
 * rl_livebusiness_empty: views added to this view go into it, so RelativeLayout params and
 * rules apply; a view added with FrameLayout params lies beside it, placed by its gravity.
 */
public class EmptyRelePlugView extends BaseLivePluginView {
    private RelativeLayout container;

    public EmptyRelePlugView(Context context) {
        super(context);
        setClipChildren(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_empty_rele_plug_view;
    }

    @Override
    public void initViews() {
        container = findViewById(R.id.rl_livebusiness_empty);
    }

    /** The RelativeLayout that holds the added views. */
    public RelativeLayout getContainer() {
        return container;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container != null && child != container && !(params instanceof FrameLayout.LayoutParams)) {
            container.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (container != null && view != null && view.getParent() == container) {
            container.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeAllViews() {
        if (container != null) {
            container.removeAllViews();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != container) {
                    super.removeViewAt(i);
                }
            }
        } else {
            super.removeAllViews();
        }
    }
}
