/*
 * Lays out one group's child grades as a three-column vlayout grid inside a DelegateAdapter, with
 * one cell per grade. Each cell shows the grade name, styled by the entity's selected flag, and
 * reports clicks with the position and entity to the listener. The pager uses those clicks to
 * change the flags and then calls notifyDataSetChanged. The adapter keeps the caller's list
 * itself, so flag changes on those entities appear at the next bind.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.List;

public class GradeItemChildAdapter extends DelegateAdapter.Adapter<GradeItemChildAdapter.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<XesGradeEntity> mData;
    private final OnItemClickListener onItemClickListener;

    public GradeItemChildAdapter(Context context, List<XesGradeEntity> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The item count is the list size when the helper is created, and a null list gives an
        // empty grid. With auto-expand off, a short last row keeps the normal column width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3, mData == null ? 0 : mData.size());
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setIgnoreExtra(true);
        return gridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_home_grade_switch, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final XesGradeEntity xesGradeEntity = mData.get(position);
        // A null entry is skipped entirely, so the holder keeps the text, style and click listener
        // from its previous bind.
        if (xesGradeEntity != null) {
            String name = xesGradeEntity.getName();
            holder.mGradeName.setText(name);
            // Both branches set colour, background and boldness, which recycled holders need.
            if (xesGradeEntity.isSelected()) {
                holder.mGradeName.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));
                holder.mGradeName.setBackgroundResource(R.drawable.shape_corners_45_1aff5e59_solid);
                holder.mGradeName.getPaint().setFakeBoldText(true);
            } else {
                holder.mGradeName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                holder.mGradeName.setBackgroundResource(R.drawable.shape_corners_45_fafafa_solid);
                holder.mGradeName.getPaint().setFakeBoldText(false);
            }
            // Clicks are debounced by the app's click delay and report the position captured at
            // bind time.
            holder.mGradeName.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, xesGradeEntity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mGradeName;

        public ViewHolder(View itemView) {
            super(itemView);
            mGradeName = itemView.findViewById(R.id.tv_grade_switch_item);
        }
    }
}
