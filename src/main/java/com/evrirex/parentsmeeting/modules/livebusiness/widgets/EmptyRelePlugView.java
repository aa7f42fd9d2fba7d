package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * An empty full-size RelativeLayout that plugins add to the live room as a container for the
 * views they place themselves (animations, tips...). It carries the id rl_livebusiness_empty,
 * so findViewById(R.id.rl_livebusiness_empty) on it returns the view itself.
 */
public class EmptyRelePlugView extends RelativeLayout {

    public EmptyRelePlugView(Context context) {
        this(context, null);
    }

    public EmptyRelePlugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.rl_livebusiness_empty);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setClipChildren(false);
    }
}
