/*
 * Shows options as tappable text items where at most one can be chosen, keeping the choice only as
 * an index. A tap calls updateSelected, which changes the index, asks RecyclerView to rebind the
 * old and new rows, and reports the new index to the listener. onBindViewHolder then draws each
 * row's selected state from that index.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 选择题 单选
 *
 */

public class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectHolder> {
    private String[] testOption;
    /**
     * -1 means nothing is chosen, and getSelected returns the value as it is.
     */
    private int selected = -1;
    private SingleSelectListener listener;
    private boolean bigLivePrimarySchool;

    public SingleSelectAdapter(String[] testOption, SingleSelectListener listener) {
        this.testOption = testOption;
        this.listener = listener;
    }

    public SingleSelectAdapter(boolean bigLivePrimarySchool, String[] testOption, SingleSelectListener
            listener) {
        this(testOption, listener);
        this.bigLivePrimarySchool = bigLivePrimarySchool;
    }

    public int getSelected() {
        return selected;
    }

    public void updateSelected(int selected) {
        if (selected < 0) {
            return;
        }
        int lastSelected = this.selected;
        // For example, with 2 chosen, tapping 5 rebinds rows 2 and 5 and reports 5. Tapping 5
        // again rebinds only row 5 and reports -1.
        if (selected == this.selected) {
            this.selected = -1;
        } else {
            this.selected = selected;
        }
        if (lastSelected >= 0) {
            notifyItemChanged(lastSelected);
        }
        if (this.selected >= 0) {
            notifyItemChanged(this.selected);
        }
        if (listener != null) {
            listener.onSelectChanged(this.selected);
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
        // The selected state comes from the index on every bind, so recycled views do not keep an
        // old mark.
        holder.textView.setSelected(position == selected);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelected(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return testOption != null ? testOption.length : 0;
    }

}
