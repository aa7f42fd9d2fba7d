package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.QuestionInfo;

import java.util.List;

/**
 * The questions of one material with their choices; tapping a choice selects it for that question.
 * {@link #getOptions()} gives the chosen letter per question ("" when none).
 */
public class LisChoAnsItemAdapter extends RecyclerView.Adapter<LisChoAnsItemAdapter.Holder> {

    private final Context mContext;
    private final LisChoAnsPerPageEntity mEntity;
    private final int mPageIndex;
    private final String[] mOptions;
    private OnCheckLisenter mLisenter;

    public LisChoAnsItemAdapter(Context context, LisChoAnsPerPageEntity entity, int pageIndex) {
        this.mContext = context;
        this.mEntity = entity;
        this.mPageIndex = pageIndex;
        int n = entity == null || entity.questionInfo == null ? 0 : entity.questionInfo.size();
        mOptions = new String[n];
        for (int i = 0; i < n; i++) {
            mOptions[i] = "";
        }
    }

    public void setLisenter(OnCheckLisenter lisenter) {
        this.mLisenter = lisenter;
    }

    /** The chosen letter of each question, in order. */
    public String[] getOptions() {
        return mOptions;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(12);
        layout.setPadding(pad, pad, pad, pad);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        layout.removeAllViews();
        QuestionInfo question = mEntity.questionInfo.get(position);
        TextView title = new TextView(mContext);
        title.setTextColor(Color.parseColor("#212831"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setText((position + 1) + ". " + (question.testInfo == null ? "" : question.testInfo));
        layout.addView(title);
        List<String> choices = mEntity.options != null && position < mEntity.options.size()
                ? mEntity.options.get(position) : null;
        if (choices == null) {
            return;
        }
        for (int i = 0; i < choices.size(); i++) {
            final String letter = String.valueOf((char) ('A' + i));
            TextView choice = new TextView(mContext);
            choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            choice.setPadding(dp(8), dp(8), dp(8), dp(8));
            boolean chosen = letter.equals(mOptions[position]);
            choice.setTextColor(Color.parseColor(chosen ? "#FFFFFF" : "#5C6673"));
            choice.setBackgroundColor(Color.parseColor(chosen ? "#FF5E50" : "#F5F6FA"));
            choice.setText(choices.get(i));
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOptions[position] = letter;
                    notifyItemChanged(position);
                    if (mLisenter != null) {
                        mLisenter.onCheck();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(6);
            layout.addView(choice, lp);
        }
    }

    @Override
    public int getItemCount() {
        return mOptions.length;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /** A choice was picked. */
    public interface OnCheckLisenter {
        void onCheck();
    }
}
