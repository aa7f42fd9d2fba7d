package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The study centre's filter bar: a row of tabs (one per course kind) and, under it, chips that
 * narrow the current tab's courses by subject ({@link #TYPE_SUBJECT}) or state
 * ({@link #TYPE_STATUS}).
 */
public class StudyCenterFilterView extends LinearLayout {

    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_STATUS = 2;

    private final LinearLayout llTabs;
    private final LinearLayout llChips;
    private final HorizontalScrollView hsvChips;
    private final List<FilterViewItem> mTabs = new ArrayList<>();
    private List<StudyCenterResponse.Tag> mTags = new ArrayList<>();
    private FilterCallBack mFilterCallBack;
    private int mCurrent;
    private String mSelectedChip;

    public StudyCenterFilterView(Context context) {
        this(context, null);
    }

    public StudyCenterFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView hsvTabs = new HorizontalScrollView(context);
        hsvTabs.setHorizontalScrollBarEnabled(false);
        llTabs = new LinearLayout(context);
        llTabs.setOrientation(HORIZONTAL);
        hsvTabs.addView(llTabs);
        addView(hsvTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hsvChips = new HorizontalScrollView(context);
        hsvChips.setHorizontalScrollBarEnabled(false);
        llChips = new LinearLayout(context);
        llChips.setOrientation(HORIZONTAL);
        int pad = dp(8);
        llChips.setPadding(pad, pad / 2, pad, pad / 2);
        hsvChips.addView(llChips);
        hsvChips.setVisibility(GONE);
        addView(hsvChips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFilterCallBack(FilterCallBack callBack) {
        this.mFilterCallBack = callBack;
    }

    /** Rebuilds the tabs from the tags and selects the one at pos. */
    public void updateTags(List<StudyCenterResponse.Tag> tags, int pos) {
        mTags = tags == null ? new ArrayList<StudyCenterResponse.Tag>() : new ArrayList<>(tags);
        reInitTab();
        selectTab(pos);
    }

    /** Builds the tab row again from the last tags. */
    public void reInitTab() {
        llTabs.removeAllViews();
        mTabs.clear();
        for (int i = 0; i < mTags.size(); i++) {
            final int index = i;
            FilterViewItem item = new FilterViewItem(getContext());
            item.setData(mTags.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilterCallBack != null) {
                        mFilterCallBack.onSwitchTab(index);
                    }
                }
            });
            mTabs.add(item);
            llTabs.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        selectTab(mCurrent);
    }

    /** The tab at position, or null. */
    public FilterViewItem getTabItem(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    /** Selects the tab at position and shows the chips of its courses. */
    public void switchTab(StudyCenterResponse response, int position) {
        selectTab(position);
        setData(response, position);
    }

    /** Shows the chips (subjects and states) of the answer for the tab at position. */
    public void setData(StudyCenterResponse response, int position) {
        if (position != mCurrent) {
            selectTab(position);
        }
        llChips.removeAllViews();
        if (response == null) {
            hsvChips.setVisibility(GONE);
            return;
        }
        addChips(response.getSubjects(), TYPE_SUBJECT);
        addChips(response.getCouStatus(), TYPE_STATUS);
        hsvChips.setVisibility(llChips.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void addChips(List<Card> cards, final int type) {
        if (cards == null) {
            return;
        }
        for (final Card card : cards) {
            if (card == null) {
                continue;
            }
            final String key = type + ":" + card.getId();
            if (mSelectedChip == null && card.getSelected() == 1) {
                mSelectedChip = key;
            }
            TextView chip = new TextView(getContext());
            chip.setText(card.getName());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dp(12), dp(4), dp(12), dp(4));
            boolean selected = key.equals(mSelectedChip);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(14));
            bg.setColor(Color.parseColor(selected ? "#FFF0F0" : "#F5F6FA"));
            chip.setBackground(bg);
            chip.setTextColor(Color.parseColor(selected ? "#E02727" : "#666666"));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedChip = key;
                    for (int i = 0; i < llChips.getChildCount(); i++) {
                        View child = llChips.getChildAt(i);
                        boolean on = child == v;
                        GradientDrawable d = new GradientDrawable();
                        d.setCornerRadius(dp(14));
                        d.setColor(Color.parseColor(on ? "#FFF0F0" : "#F5F6FA"));
                        child.setBackground(d);
                        ((TextView) child).setTextColor(Color.parseColor(on ? "#E02727" : "#666666"));
                    }
                    if (mFilterCallBack != null) {
                        mFilterCallBack.onFilterItemClick(type, card.getId());
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            llChips.addView(chip, lp);
        }
    }

    private void selectTab(int position) {
        mCurrent = position;
        mSelectedChip = null;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** A chip was tapped (type and chip id), or a tab. */
    public interface FilterCallBack {
        void onFilterItemClick(int type, String id);

        void onSwitchTab(int pos);
    }
}
