package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A message text that folds to a few lines with a "展开" (more) link when it is longer, and shows
 * it all after a tap on the link (then "收起" folds it again). The state survives row recycling:
 * the adapter stores it through {@link OnExpandListener} and passes it back to
 * {@link #updateForRecyclerView}. Text of emojis only is never folded.
 */
public class ExpandableTextView extends AppCompatTextView {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int MAX_LINES_SHRINK = 3;
    private static final String ELLIPSIS = "…";
    private static final String TEXT_EXPAND = " 展开";
    private static final String TEXT_SHRINK = " 收起";

    private CharSequence origText = "";
    private int textViewWidth;
    private int moreColor = Color.parseColor("#FF3F9AFF");
    private int expandState = STATE_SHRINK;
    private boolean allIsEmoji;
    private OnExpandListener expandListener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the text is emojis only (then it is never folded). */
    public boolean isAllIsEmoji(boolean allIsEmoji) {
        this.allIsEmoji = allIsEmoji;
        return allIsEmoji;
    }

    /** The width (px) the text is laid out in; 0 uses the view's width. */
    public ExpandableTextView setTextViewWidth(int width) {
        this.textViewWidth = width;
        return this;
    }

    /** Colour of the expand/shrink link; 0 keeps the default. */
    public ExpandableTextView setMoreColor(int color) {
        if (color != 0) {
            this.moreColor = color;
        }
        return this;
    }

    public void setText(String text) {
        origText = text != null ? text : "";
        super.setText(origText);
    }

    public void setText(SpannableStringBuilder text) {
        origText = text != null ? text : "";
        super.setText(origText);
    }

    /** Shows text in the given state (STATE_SHRINK or STATE_EXPAND), folding it when needed. */
    public ExpandableTextView updateForRecyclerView(SpannableStringBuilder text, int width, int state) {
        origText = text != null ? text : "";
        if (width > 0) {
            textViewWidth = width;
        }
        expandState = state;
        applyState();
        return this;
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    private void applyState() {
        int width = textViewWidth > 0 ? textViewWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        if (allIsEmoji || width <= 0) {
            super.setText(origText);
            return;
        }
        TextPaint paint = getPaint();
        Layout layout = new StaticLayout(origText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= MAX_LINES_SHRINK) {
            super.setText(origText);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        String link;
        if (expandState == STATE_EXPAND) {
            shown.append(origText);
            link = TEXT_SHRINK;
        } else {
            int lineStart = layout.getLineStart(MAX_LINES_SHRINK - 1);
            int end = layout.getLineEnd(MAX_LINES_SHRINK - 1);
            float room = paint.measureText(ELLIPSIS + TEXT_EXPAND);
            // Drop characters until the ellipsis and the link fit on the last line.
            while (end > lineStart && paint.measureText(origText, lineStart, end) + room > width) {
                end--;
            }
            shown.append(origText.subSequence(0, end)).append(ELLIPSIS);
            link = TEXT_EXPAND;
        }
        int start = shown.length();
        shown.append(link);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(moreColor);
                ds.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(shown);
    }

    private void toggle() {
        expandState = expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        applyState();
        if (expandListener != null) {
            if (expandState == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }

    /** Told when the text is expanded or folded by the user. */
    public interface OnExpandListener {

        void onShrink(ExpandableTextView view);

        void onExpand(ExpandableTextView view);
    }
}
