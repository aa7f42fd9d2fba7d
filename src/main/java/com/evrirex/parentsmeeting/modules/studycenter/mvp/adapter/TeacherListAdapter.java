/*
 * Shows a list of teachers in a RecyclerView, one row per TeacherInfo, and reports taps back by
 * row position. The adapter reads the list it was given on every bind and size query, so the
 * caller owns that list and must notify the adapter after changing it. Each row is a
 * TeacherListHolder whose two text views are filled from the entry's content and title. Entries of
 * type "1" get a highlighted background.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<TeacherInfo> mTeachers;
    private TeacherClickListener mListener;

    public TeacherListAdapter(List<TeacherInfo> teacherInfoList, TeacherClickListener listener) {
        this.mTeachers = teacherInfoList;
        this.mListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeacherListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_popupwindow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TeacherListHolder holder2 = (TeacherListHolder) holder;
        holder2.tvName.setText(mTeachers.get(position).getContent());
        holder2.tvValue.setText(mTeachers.get(position).getTitle());
        // Type "1" rows get the tinted colour and every other row is reset to white. The reset
        // matters because holders are recycled and would otherwise keep an earlier row's tint.
        if (mTeachers.get(position).getType().equals("1")) {
            holder2.itemView.setBackgroundColor(Color.parseColor("#22c8a384"));

        } else {
            holder2.itemView.setBackgroundColor(Color.WHITE);
        }
        holder2.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (null != mListener) {
                    // Reports the position captured when this row was bound; with a null listener
                    // a tap does nothing.
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTeachers.size();
    }

    public static class TeacherListHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvValue;

        public TeacherListHolder(@NonNull final View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }


    public interface TeacherClickListener {
        void onItemClick(int position);
    }
}
