package com.evrirex.parentsmeeting.modules.listenread.adapter;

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

import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;

/**
 * The strip of question numbers of a result, green when answered right and red when wrong.
 */
public class LisAnswerAnsResNumListAdp extends RecyclerView.Adapter<LisAnswerAnsResNumListAdp.Holder> {

    private final Context mContext;
    private final AnswerResEntity mEntity;

    public LisAnswerAnsResNumListAdp(Context context, AnswerResEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 4, size / 4, size / 4, size / 4);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AnswerResEntity.AnswerListEntity item = mEntity.answerList.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.questionNum == null ? String.valueOf(position + 1) : item.questionNum);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor(item.isRight == 1 ? "#3FC380" : "#FF5E50"));
        tv.setBackground(bg);
    }

    @Override
    public int getItemCount() {
        return mEntity == null || mEntity.answerList == null ? 0 : mEntity.answerList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
