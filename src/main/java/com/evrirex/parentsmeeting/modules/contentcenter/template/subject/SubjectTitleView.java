/*
 * Builds a horizontal title row in code rather than from a layout. The row has a bold single-line
 * title, a secondary title that takes the remaining width, and a trailing more label.
 * setData(SubjectHeaderMsg) hides the whole row for a null header; otherwise it fills the texts
 * and chooses the more wording. setOnSubTitleClickListener alone decides whether the more label
 * shows and whether the row reacts to taps. Because the two calls are independent, the more text
 * can be set while the label stays hidden until a listener arrives.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

/**
 * Title row of a subject section: a bold title, a grey secondary title and, when a click listener
 * is set, a "more" entry at the end.
 */
public class SubjectTitleView extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvSecTitle;
    private final TextView tvMore;
    /**
     * Kept so that getOnSubTitleClickListener can return it; the same object is set as the row's
     * own click listener.
     */
    private OnUnDoubleClickListener onSubTitleClickListener;

    public SubjectTitleView(Context context) {
        this(context, null);
    }

    public SubjectTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp at the sides and 8dp at top and bottom, converted to pixels for the current screen.
        int padding = XesDensityUtils.dp2px(12);
        setPadding(padding, XesDensityUtils.dp2px(8), padding, XesDensityUtils.dp2px(8));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.personal_subject_title));
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvSecTitle = new TextView(context);
        tvSecTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvSecTitle.setTextColor(ContextCompat.getColor(context, R.color.personal_subject_sec_title));
        tvSecTitle.setSingleLine(true);
        tvSecTitle.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with weight 1 lets the secondary title take the space left after the title
        // and the more label are measured, so a long title squeezes the secondary title first.
        LayoutParams secParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        secParams.leftMargin = XesDensityUtils.dp2px(8);
        addView(tvSecTitle, secParams);

        tvMore = new TextView(context);
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvMore.setTextColor(ContextCompat.getColor(context, R.color.personal_subject_sec_title));
        tvMore.setText(R.string.personal_subject_more);
        // Hidden until a click listener is set.
        tvMore.setVisibility(GONE);
        addView(tvMore, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the header of a subject section; a null header hides the row. */
    public void setData(SubjectHeaderMsg headerMsg) {
        if (headerMsg == null) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set again because an earlier null header may have hidden the row.
        setVisibility(VISIBLE);
        setData(headerMsg.getTitle(), headerMsg.getIcon(), headerMsg.getSecTitle());
        if (!TextUtils.isEmpty(headerMsg.getMoreText())) {
            tvMore.setText(headerMsg.getMoreText());
        } else {
            tvMore.setText(R.string.personal_subject_more);
        }
    }

    /**
     * Shows a title and a secondary title. The icon, when given, is described to accessibility
     * services; the row draws text only.
     */
    public void setData(String title, String icon, String secTitle) {
        // A null title or secondary title becomes empty text, so a reused row clears its old
        // values.
        tvTitle.setText(title == null ? "" : title);
        tvSecTitle.setText(secTitle == null ? "" : secTitle);
        tvSecTitle.setVisibility(TextUtils.isEmpty(secTitle) ? GONE : VISIBLE);
        // With title "Math" and icon "star", accessibility services read "Math star"; with no icon
        // they read the title alone.
        tvTitle.setContentDescription(TextUtils.isEmpty(icon) ? title : title + " " + icon);
    }

    /** Makes the row clickable and shows the "more" entry. */
    public void setOnSubTitleClickListener(OnUnDoubleClickListener listener) {
        onSubTitleClickListener = listener;
        // Passing null hides the more label again.
        tvMore.setVisibility(listener == null ? GONE : VISIBLE);
        setOnClickListener(listener);
        // setOnClickListener also makes the view clickable, so this line is needed to stop a null
        // listener from leaving the row clickable.
        setClickable(listener != null);
    }

    public OnUnDoubleClickListener getOnSubTitleClickListener() {
        return onSubTitleClickListener;
    }

    /** Sets the bottom margin in dp. */
    public void setBottomMargin(int bottomMarginDp) {
        // Takes effect only when the view already has margin-capable layout params from its
        // parent; before the view is added, or when the params have no margins, the call changes
        // nothing.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).bottomMargin = XesDensityUtils.dp2px(bottomMarginDp);
            setLayoutParams(lp);
        }
    }

    /** The title text view, for callers that restyle it. */
    public View getTitleView() {
        // Returns the live TextView; its text and content description are overwritten on the next
        // setData call.
        return tvTitle;
    }
}
