package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;

import java.util.List;

/**
 * The choices of one filter group as a grid of chips. A tap picks the choice (the only one of the
 * group unless the group allows several) and reports it. Collapsed, the grid shows one row.
 */
public class FilterContentAdapter extends DelegateAdapter.Adapter<FilterContentAdapter.Holder> {

    private final Context mContext;
    private final StudyFilterSetEntity mSet;
    private final int mGap;
    private int mSpanCount = 3;
    private boolean mExpanded = true;
    private StudyMultiFilterPager.OnFilterClickListener mOnFilterClickListener;

    private final StudyMultiFilterPager.OnFilterTitleExpandListener mExpandListener =
            new StudyMultiFilterPager.OnFilterTitleExpandListener() {
                @Override
                public void onExpand(boolean isExpand) {
                    mExpanded = isExpand;
                    notifyDataSetChanged();
                }
            };

    public FilterContentAdapter(Context context, StudyFilterSetEntity set) {
        this.mContext = context;
        this.mSet = set;
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnFilterClickListener(StudyMultiFilterPager.OnFilterClickListener listener) {
        this.mOnFilterClickListener = listener;
    }

    /**
     * Chips per row; anything that is not a positive number keeps the current count. Must be set
     * before the adapter is given to the DelegateAdapter, which asks for the layout helper once.
     */
    public void setSpanCount(String spanCount) {
        try {
            int count = Integer.parseInt(spanCount == null ? "" : spanCount.trim());
            if (count > 0) {
                mSpanCount = count;
            }
        } catch (NumberFormatException ignored) {
            // keep the current count
        }
    }

    /** The listener the group's title row uses to expand or collapse this grid. */
    public StudyMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return mExpandListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(mSpanCount, -1, mGap, mGap);
        helper.setAutoExpand(false);
        return helper;
    }

    private List<StudyFilterEntity> filters() {
        return mSet == null ? null : mSet.getFilters();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * density)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setSingleLine(true);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final StudyFilterEntity entity = filters().get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(entity.getName());
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * mContext.getResources().getDisplayMetrics().density);
        bg.setColor(Color.parseColor(entity.isSelected() ? "#FFF0F0" : "#F5F6FA"));
        if (entity.isSelected()) {
            bg.setStroke(1, Color.parseColor("#EB002A"));
        }
        tv.setBackground(bg);
        tv.setTextColor(Color.parseColor(entity.isSelected() ? "#EB002A" : "#5C6673"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                boolean select = !entity.isSelected();
                if (!mSet.isMultiSelect()) {
                    for (StudyFilterEntity other : filters()) {
                        other.setSelected(false);
                    }
                }
                entity.setSelected(select);
                notifyDataSetChanged();
                if (mOnFilterClickListener != null) {
                    mOnFilterClickListener.onClick(entity, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        List<StudyFilterEntity> list = filters();
        int size = list == null ? 0 : list.size();
        return mExpanded ? size : Math.min(size, mSpanCount);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
