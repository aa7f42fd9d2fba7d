/*
 * Shows question options as a list of tappable text items and tracks which ones are chosen. It
 * works as single choice or multiple choice, depending on the isSingleSelected flag given at
 * construction. A tap goes from the item's click listener into updateSelected, which updates the
 * model and tells the SingleSelectListener, and then the tapped view's selected flag is flipped.
 * In single mode the adapter also keeps the previously tapped view so it can unmark it.
 * getSelected returns the chosen indices as a list in either mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大直播 多选
 *
 */

public class BigQuestionMutilSelectAdapter extends RecyclerView.Adapter<SingleSelectHolder> {
    private String[] testOption;
    /**
     * Index chosen in single mode, or -1 when none is chosen.
     */
    private int selected = -1;
    private SingleSelectListener listener;
    private boolean bigLivePrimarySchool;
    /**
     * Indices chosen in multiple mode, kept in tap order.
     */
    private List<Integer> select;

    public BigQuestionMutilSelectAdapter(boolean isSingleSelected, String[] testOption,
                                         SingleSelectListener listener) {
        this.testOption = testOption;
        this.listener = listener;
        select = new ArrayList<>(4);
        this.isSingleSelected = isSingleSelected;
    }

    public BigQuestionMutilSelectAdapter(boolean bigLivePrimarySchool, boolean isSingleSelected, String[] testOption, SingleSelectListener
            listener) {
        this(isSingleSelected, testOption, listener);
        this.bigLivePrimarySchool = bigLivePrimarySchool;
    }

    private View currentView;
    boolean isSingleSelected = false;

    public void updateSelected(int selected, View view) {
        if (isSingleSelected) {
            if (selected < 0) {
                return;
            }

            // Flips the previous view back when another option is tapped. The click handler then
            // flips the tapped view, so only one view stays marked.
            if (currentView != null && currentView != view) {
                currentView.setSelected(!currentView.isSelected());
            }

            // Tapping the chosen option again clears the choice.
            if (selected == this.selected) {
                this.selected = -1;
                currentView = null;
            } else {
                this.selected = selected;
                currentView = view;
            }
            if (listener != null) {
                listener.onSelectChanged(this.selected);
            }
        } else {
            if (select.contains(selected)) {
                // The cast to Integer makes remove(Object) drop the value rather than the element
                // at that index. For example, with [3, 0], tapping 0 leaves [3].
                select.remove((Integer) selected);
            } else {
                select.add(selected);
            }
            if (listener == null) {
                return;
            }
            // In this mode the listener gets 1 when any option is chosen and -1 when none is,
            // never an index.
            if (select.size() > 0) {
                listener.onSelectChanged(1);
            } else {
                listener.onSelectChanged(-1);

            }
        }
    }

    @Override
    public SingleSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.live_business_question_selectoption, parent, false);
        SingleSelectHolder holder = new SingleSelectHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SingleSelectHolder holder, final int position) {
        String option = testOption[position];
        holder.textView.setText(option);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelected(position, v);
                // updateSelected runs first, and this step then marks or unmarks the tapped view
                // itself.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public List<Integer> getSelected() {
        if (isSingleSelected) {
            // In single mode each call appends the current index, or -1 when none, to the same
            // list. The list returned is the adapter's own.
            select.add(selected);
        }
        return select;
    }

    @Override
    public int getItemCount() {
        return testOption != null ? testOption.length : 0;
    }

    public void destroy() {
        // After this, later taps still update the selection but no longer reach the listener.
        listener = null;
    }
}
