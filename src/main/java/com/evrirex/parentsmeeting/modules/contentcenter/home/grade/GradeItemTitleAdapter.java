/*
 * Shows one header row holding a group title in the grade dialog; the pager places one of these
 * before each group's child-grade grid.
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class GradeItemTitleAdapter extends DelegateAdapter.Adapter<GradeItemTitleAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final String mTitle;

    public GradeItemTitleAdapter(Context context, String title) {
        this.inflater = LayoutInflater.from(context);
        this.mTitle = title;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear vlayout helper with a divider height of 10 and exactly one item, which matches
        // getItemCount.
        return new LinearLayoutHelper(10, 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_home_grade_title, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Every bind shows the title given to the constructor, whatever the position.
        holder.mTitle.setText(mTitle);

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_grade_name_title);
        }
    }
}
