package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

/** One blank of a fill-in question: the input the pupil types the answer into. */
public class WriteBlankHolder extends RecyclerView.ViewHolder {
    public final EditText editText;
    int position;

    public WriteBlankHolder(EditText editText) {
        super(editText);
        this.editText = editText;
    }
}
