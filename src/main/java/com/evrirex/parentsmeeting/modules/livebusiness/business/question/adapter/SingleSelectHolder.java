package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One option of a choice question: the option's text, which the pupil taps. */
public class SingleSelectHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SingleSelectHolder(View view) {
        super(view);
        textView = (TextView) view;
    }
}
