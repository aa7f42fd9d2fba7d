/*
 * Lists multiple-choice results with one row per question. Each row shows the correct option, the
 * student's option in white or red, and a right or wrong mark.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 选择题结果
 *
 */

public class SelectResultAdapter extends RecyclerView.Adapter<SelectResultHolder> {

    private String[] rightAnswer;
    private String[] userAnswer;

    public SelectResultAdapter(String[] rightAnswer, String[] userAnswer) {
        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
    }

    @Override
    public SelectResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.live_business_question_itemanswer, parent, false);
        SelectResultHolder holder = new SelectResultHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectResultHolder holder, final int position) {
        String right = rightAnswer[position];
        holder.tvRight.setText(right);
        String your = userAnswer[position];
        holder.tvYours.setText(your);
        // Uses plain equals on the raw strings, unlike the filtered comparison for blanks. Rows
        // come from the length of rightAnswer, so userAnswer must be at least as long and each
        // rightAnswer entry must be non-null.
        boolean isright = rightAnswer[position].equals(userAnswer[position]);
        holder.tvYours.setTextColor(isright ? 0xffffffff : 0xffff4d45);
        holder.tvImage.setImageResource(isright ? R.drawable.live_business_question_right_logo :
                R.drawable.live_business_question_wrong_logo);
    }

    @Override
    public int getItemCount() {
        return rightAnswer == null ? 0 : rightAnswer.length;
    }
}
