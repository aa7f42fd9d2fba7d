/*
 * Supplies a fixed number of rows that each inflate the same background layout and bind nothing,
 * so every row looks identical; only the count given at construction varies.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class PlanListBgOneAdapter extends RecyclerView.Adapter<PlanListBgOneAdapter.CurveViewHolder> {

    /**
     * Fixed at construction with no setter, so a different count needs a new adapter.
     */
    private int mDataCount;

    public PlanListBgOneAdapter(int dataCount){
        this.mDataCount = dataCount;
    }

    @Override
    public CurveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .study_center_bg_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataCount;
    }

    /**
     * Rows carry no data, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(CurveViewHolder holder, int position) {

    }

    public static class CurveViewHolder extends RecyclerView.ViewHolder {

        public CurveViewHolder(View itemView) {
            super(itemView);
        }
    }
}
