package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter.StudyMultiFilterPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The study centre's filter bar: a row of tabs (one per course kind) and, under it, chips that
 * narrow the current tab's courses by subject ({@link #TYPE_SUBJECT}) or state
 * ({@link #TYPE_STATUS}), and a "筛选" chip that opens both groups in the multi-filter panel
 * ({@link StudyMultiFilterPager}), whose confirmed choices narrow the list the same way.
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
    /** The chosen chip id of each chip type ({@link #TYPE_SUBJECT}, {@link #TYPE_STATUS}). */
    private final Map<Integer, String> mSelected = new HashMap<>();
    private StudyCenterResponse mResponse;
    private StudyMultiFilterPager mFilterPager;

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
        mResponse = response;
        llChips.removeAllViews();
        if (response == null) {
            hsvChips.setVisibility(GONE);
            return;
        }
        addChips(response.getSubjects(), TYPE_SUBJECT);
        addChips(response.getCouStatus(), TYPE_STATUS);
        if (llChips.getChildCount() > 0) {
            addFilterEntry();
        }
        hsvChips.setVisibility(llChips.getChildCount() > 0 ? VISIBLE : GONE);
    }

    /** The "筛选" chip at the end of the row: opens every group in the multi-filter panel. */
    private void addFilterEntry() {
        TextView entry = new TextView(getContext());
        entry.setText("筛选");
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(dp(12), dp(4), dp(12), dp(4));
        entry.setTextColor(Color.parseColor("#333333"));
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPanel();
            }
        });
        llChips.addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the subjects and states of the current answer in the multi-filter panel under this
     * bar. "确定" applies the groups whose choice changed, "重置" goes back to each group's first
     * choice.
     */
    public void showFilterPanel() {
        if (mResponse == null) {
            return;
        }
        final List<StudyFilterSetEntity> sets = new ArrayList<>();
        final List<Integer> types = new ArrayList<>();
        addFilterSet(sets, types, "科目", mResponse.getSubjects(), TYPE_SUBJECT);
        addFilterSet(sets, types, "状态", mResponse.getCouStatus(), TYPE_STATUS);
        if (sets.isEmpty()) {
            return;
        }
        // The panel's view belongs to one popup, so each opening makes a new panel.
        final StudyMultiFilterPager pager = new StudyMultiFilterPager(getContext());
        mFilterPager = pager;
        pager.showFilterOperator();
        pager.setOnFilterClickListener(new StudyMultiFilterPager.OnFilterClickListener() {
            @Override
            public void onClick(StudyFilterEntity filterEntity, int position) {
            }

            @Override
            public void onSure(List<StudyFilterEntity> filterEntities) {
                applyFilterSets(sets, types);
            }
        });
        pager.setOnFilterResetListener(new StudyMultiFilterPager.OnFilterResetListener() {
            @Override
            public void onReset() {
                for (StudyFilterSetEntity set : sets) {
                    List<StudyFilterEntity> filters = set.getFilters();
                    for (int i = 0; i < filters.size(); i++) {
                        filters.get(i).setSelected(i == 0);
                    }
                }
                pager.setFilterData(sets);
            }
        });
        pager.setFilterData(sets);
        int[] location = new int[2];
        getLocationOnScreen(location);
        pager.show(this, getContext(), XesDensityUtils.px2dp(location[1] + getHeight()));
    }

    /** The panel opened last, or null. */
    public StudyMultiFilterPager getFilterPager() {
        return mFilterPager;
    }

    private void addFilterSet(List<StudyFilterSetEntity> sets, List<Integer> types, String title, List<Card> cards, int type) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        StudyFilterSetEntity set = new StudyFilterSetEntity();
        set.setTitle(title);
        set.setMultiSelect(false);
        List<StudyFilterEntity> filters = new ArrayList<>();
        for (Card card : cards) {
            if (card == null) {
                continue;
            }
            StudyFilterEntity filter = new StudyFilterEntity();
            filter.setName(card.getName());
            filter.setValue(card.getId());
            filter.setKey(type == TYPE_SUBJECT ? "subjectId" : "couStatus");
            filter.setSelected(isChosen(card, type));
            filters.add(filter);
        }
        set.setFilters(filters);
        sets.add(set);
        types.add(type);
    }

    /** Sends the groups whose choice changed to the callback and shows the new choices. */
    private void applyFilterSets(List<StudyFilterSetEntity> sets, List<Integer> types) {
        for (int i = 0; i < sets.size(); i++) {
            int type = types.get(i);
            for (StudyFilterEntity filter : sets.get(i).getFilters()) {
                if (filter.isSelected() && !TextUtils.equals(filter.getValue(), mSelected.get(type))) {
                    mSelected.put(type, filter.getValue());
                    if (mFilterCallBack != null) {
                        mFilterCallBack.onFilterItemClick(type, filter.getValue());
                    }
                }
            }
        }
        setData(mResponse, mCurrent);
    }

    private boolean isChosen(Card card, int type) {
        String chosen = mSelected.get(type);
        return chosen == null ? card.getSelected() == 1 : chosen.equals(card.getId());
    }

    private void addChips(List<Card> cards, final int type) {
        if (cards == null) {
            return;
        }
        for (final Card card : cards) {
            if (card == null) {
                continue;
            }
            if (!mSelected.containsKey(type) && card.getSelected() == 1) {
                mSelected.put(type, card.getId());
            }
            TextView chip = new TextView(getContext());
            chip.setText(card.getName());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dp(12), dp(4), dp(12), dp(4));
            boolean selected = isChosen(card, type);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(14));
            bg.setColor(Color.parseColor(selected ? "#FFF0F0" : "#F5F6FA"));
            chip.setBackground(bg);
            chip.setTextColor(Color.parseColor(selected ? "#E02727" : "#666666"));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected.put(type, card.getId());
                    if (mFilterCallBack != null) {
                        mFilterCallBack.onFilterItemClick(type, card.getId());
                    }
                    // The chips are drawn again with the new choice of this type.
                    setData(mResponse, mCurrent);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            llChips.addView(chip, lp);
        }
    }

    private void selectTab(int position) {
        mCurrent = position;
        mSelected.clear();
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
