/*
 * Shows exercise tasks as grid cells whose views are built in code rather than inflated: a 40dp
 * icon above a 13sp centred name. onCreateViewHolder builds each cell and stores its two child
 * views on the Holder, and onBindViewHolder fills them from the task at that position. Each
 * adapter position is reported to IBury at most once for the adapter's lifetime, tracked in
 * mShown. A tap goes to the OnItemClickListener with the holder's position as read at tap time.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid cells of a plan's exercise tasks: the task's icon and name. Each task is reported to the
 * bury callback once when first shown; taps go to the click listener with the position.
 */
public class TaskOtherAdapter extends RecyclerView.Adapter<TaskOtherAdapter.Holder> {

    private final List<StudyTask> mTasks;
    private final IBury mBury;
    /**
     * Positions already reported to mBury. The set is never cleared, so a position bound again
     * after scrolling is not reported a second time, and neither is a different task that later
     * lands on the same position.
     */
    private final Set<Integer> mShown = new HashSet<>();
    private OnItemClickListener mOnItemClickListener;

    public TaskOtherAdapter(List<StudyTask> tasks, IBury bury) {
        this.mTasks = tasks;
        this.mBury = bury;
    }

    /**
     * The listener is read on each tap, not at bind time, so it can be set or replaced after cells
     * are bound. With no listener set, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        float density = parent.getResources().getDisplayMetrics().density;
        // Converts 8dp to pixels and truncates the result: at density 2.75 this gives 22px. The
        // name's top padding below uses half of that, 11px.
        int pad = (int) (8 * density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(cell);
        holder.ivIcon = new ImageView(parent.getContext());
        // Square icon side of 40dp, for example 120px at density 3.
        int size = (int) (40 * density);
        cell.addView(holder.ivIcon, new LinearLayout.LayoutParams(size, size));
        holder.tvName = new TextView(parent.getContext());
        holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.tvName.setTextColor(Color.parseColor("#212831"));
        holder.tvName.setGravity(Gravity.CENTER);
        holder.tvName.setPadding(0, pad / 2, 0, 0);
        cell.addView(holder.tvName);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        StudyTask task = mTasks.get(position);
        holder.tvName.setText(task.getName());
        // The same drawable serves as both placeholder and error image, so a task whose icon fails
        // to load keeps the look it had while loading.
        ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                .error(R.drawable.shape_circle_color_e7e8eb).load(task.getSmallLowFullLinIcon()).into(holder.ivIcon);
        // add returns false for a position already in the set, which stops a rebind from reporting
        // the task twice. The null check runs first, so with no callback the set stays empty.
        if (mBury != null && mShown.add(position)) {
            mBury.buryShow(task.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the position at tap time rather than using the bound one, because
                    // items may have moved since binding. It can be RecyclerView.NO_POSITION (-1)
                    // for a holder no longer in the adapter, and it is passed on unchecked.
                    mOnItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null task list gives zero cells, so onBindViewHolder never calls mTasks.get on it.
        return mTasks == null ? 0 : mTasks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        Holder(View itemView) {
            super(itemView);
        }
    }

    /** A task was shown for the first time. */
    public interface IBury {
        void buryShow(String name);
    }

    /** A task was tapped. */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
