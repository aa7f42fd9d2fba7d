/*
 * Builds one styled TextView per tag and places the tags left to right in a single row, hiding any
 * tag that does not fit in the remaining width. onMeasure decides which children fit and marks the
 * others with a view tag. onLayout reads that mark, so the layout depends on the measure pass that
 * comes before it. The whole view is set to GONE when no tag is left after filtering.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tags in one line: as many as fit are shown, the rest are left out (never wrapped).
 */
public class SingleLineFlowLayout extends ViewGroup {

    /**
     * Gap in pixels between shown tags; 6dp by default.
     */
    private int spacing;

    public SingleLineFlowLayout(Context context) {
        this(context, null);
    }

    public SingleLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setSpacing(int px) {
        spacing = px;
        requestLayout();
    }

    /** Tags separated by commas (or Chinese commas). */
    public void setData(String tags) {
        if (TextUtils.isEmpty(tags)) {
            // The cast selects the list overload, which clears the old tags and hides the view.
            setData((List<String>) null);
            return;
        }
        // Splits on both ASCII and full-width commas; empty or blank pieces, as in "a,,b", are
        // dropped later by the list overload.
        setData(new ArrayList<>(Arrays.asList(tags.split("[,，]"))));
    }

    public void setData(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            setVisibility(GONE);
            return;
        }
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag) || tag.trim().isEmpty()) {
                continue;
            }
            TextView tv = new TextView(getContext());
            tv.setText(tag.trim());
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.content_tag_text));
            tv.setBackgroundResource(R.drawable.content_shape_tag_bg);
            int h = (int) (6 * getResources().getDisplayMetrics().density);
            int v = (int) (2 * getResources().getDisplayMetrics().density);
            tv.setPadding(h, v, h, v);
            addView(tv);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int used = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unspecified specs give each tag its natural single-line width, so a tag is never
            // squeezed to fit.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth() + (used > 0 ? spacing : 0);
            // Example: maxWidth 100, spacing 6, widths 40, 40 and 20. used becomes 40, then 86,
            // and then 86 + 26 = 112 overflows, so the third tag is hidden. A later, narrower tag
            // can still fit after a hidden one. With an unspecified width, nothing is hidden.
            if (!unbounded && used + w > maxWidth) {
                child.setTag(R.id.content_flow_hidden, Boolean.TRUE);
                continue;
            }
            // Cleared so that a tag hidden in an earlier, narrower pass is shown again.
            child.setTag(R.id.content_flow_hidden, null);
            used += w;
            height = Math.max(height, child.getMeasuredHeight());
        }
        int width = unbounded ? used + getPaddingLeft() + getPaddingRight()
                : resolveSize(used + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(R.id.content_flow_hidden) != null) {
                // Hidden tags get an empty frame instead of being removed, so they can come back
                // after a wider measure.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Spacing goes only between shown tags and never before the first one.
            if (x > getPaddingLeft()) {
                x += spacing;
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
