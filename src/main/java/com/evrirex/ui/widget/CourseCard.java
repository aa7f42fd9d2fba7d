/*
 * Builds a vertical course card in code and fills it from a CourseListItemEntity. The constructor
 * creates every child view once, sizes paddings and margins through dp, and keeps the views in
 * final fields. updateViews then only sets text and visibility, so one card can be rebound to
 * different items. updateViews reads mHideCourseTag on every call, so the tag setting carries over
 * when the card is rebound. The other setters restyle the built views or change the card's own
 * layout params.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

/**
 * A card showing one course: tag and name, lesson time and teachers, and the price (with the
 * original price struck through), above a divider line.
 */
public class CourseCard extends LinearLayout {
    private final TextView mTag;
    private final TextView mName;
    private final TextView mTime;
    private final TextView mTeachers;
    private final TextView mPrice;
    private final TextView mOriginalPrice;
    private final View mDivider;
    /**
     * Set by setHideCourseTag. While it is true, updateViews passes null for the tag, so the tag
     * stays gone.
     */
    private boolean mHideCourseTag;

    public CourseCard(Context context) {
        this(context, null);
    }

    public CourseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        // Bottom padding is 0 because the divider's top margin gives the space below the price
        // row.
        setPadding(pad, pad, pad, 0);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mTag = text(context, 11, Color.WHITE);
        mTag.setBackgroundColor(Color.parseColor("#FF6A24"));
        mTag.setPadding(dp(4), 0, dp(4), 0);
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLp.rightMargin = dp(6);
        titleRow.addView(mTag, tagLp);
        mName = text(context, 16, Color.parseColor("#333333"));
        mName.setTypeface(Typeface.DEFAULT_BOLD);
        mName.setMaxLines(2);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the name take whatever width the tag leaves in the row. A
        // long name then wraps to its two lines and ellipsizes instead of pushing the tag out.
        titleRow.addView(mName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(titleRow);

        mTime = text(context, 12, Color.parseColor("#999999"));
        addView(mTime, margins(dp(6)));
        mTeachers = text(context, 12, Color.parseColor("#666666"));
        addView(mTeachers, margins(dp(4)));

        LinearLayout priceRow = new LinearLayout(context);
        // END gravity pushes both prices to the row's trailing edge: the original price first,
        // then the current price.
        priceRow.setGravity(Gravity.BOTTOM | Gravity.END);
        mOriginalPrice = text(context, 12, Color.parseColor("#999999"));
        // OR-ing keeps the paint's existing flags and adds the strike-through.
        mOriginalPrice.setPaintFlags(mOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceRow.addView(mOriginalPrice);
        mPrice = text(context, 15, Color.parseColor("#FF6A24"));
        mPrice.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLp.leftMargin = dp(6);
        priceRow.addView(mPrice, priceLp);
        addView(priceRow, margins(dp(6)));

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Height 1 is in raw px, not dp, so the line stays one pixel high on every density.
        LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divLp.topMargin = dp(12);
        addView(mDivider, divLp);
    }

    /**
     * Converts dp to px, rounding to the nearest pixel. 12 dp at density 2.75 gives 33.0 + 0.5,
     * truncated to 33. 6 dp at density 1.5 gives 9.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Full-width, wrap-content params with only a top margin, used to space the stacked rows.
     */
    private static LinearLayout.LayoutParams margins(int top) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = top;
        return lp;
    }

    /**
     * Shows the course; a null course empties the card.
     *
     * @param position the card's position in its list
     */
    public void updateViews(CourseListItemEntity entity, int position) {
        // The divider and the price row stay visible. Only the texts are cleared and the optional
        // rows hidden.
        if (entity == null) {
            mName.setText("");
            mTag.setVisibility(GONE);
            mTime.setVisibility(GONE);
            mTeachers.setVisibility(GONE);
            mPrice.setText("");
            mOriginalPrice.setVisibility(GONE);
            return;
        }
        mName.setText(entity.getCourseName());
        // When the tag is hidden, null goes to the gone branch of setTextOrGone, so the entity's
        // tag is never shown.
        setTextOrGone(mTag, mHideCourseTag ? null : entity.getCourseTag());
        setTextOrGone(mTime, entity.getSchoolTimeName());
        setTextOrGone(mTeachers, entity.getTeacherNames());
        // An empty price leaves the view visible with empty text, while an empty original price
        // hides its view. A price of 99 shows as ¥99.
        mPrice.setText(TextUtils.isEmpty(entity.getPrice()) ? "" : "¥" + entity.getPrice());
        setTextOrGone(mOriginalPrice, TextUtils.isEmpty(entity.getOriginalPrice()) ? null : "¥" + entity.getOriginalPrice());
    }

    /**
     * Both empty and null text hide the view. Otherwise the view is made visible again, which
     * undoes a gone left over from a previous item.
     */
    private static void setTextOrGone(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(text);
        }
    }

    public void setHideCourseTag(boolean hide) {
        mHideCourseTag = hide;
        // Only hiding takes effect at once. Passing false shows the tag again only at the next
        // updateViews, which re-reads the entity's tag.
        if (hide) {
            mTag.setVisibility(GONE);
        }
    }

    public void setDividerColorRes(int colorRes) {
        mDivider.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setCardBackgroundResource(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** @param sp text size of the price */
    public void setPriceTextSize(float sp) {
        mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Margins in px; the card must already be in a layout that gives margin params. */
    public void setCardMargin(int left, int top, int right, int bottom) {
        // Nothing happens when the card has no params yet or its params are not
        // MarginLayoutParams. setLayoutParams is called again so the new margins trigger a layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            setLayoutParams(lp);
        }
    }
}
