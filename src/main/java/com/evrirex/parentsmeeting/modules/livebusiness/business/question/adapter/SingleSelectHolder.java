package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.View;

public class SingleSelectHolder {
    public Object textView;
    public View view;

    public SingleSelectHolder() {
    }

    public SingleSelectHolder(View view) {
        this.view = view;
    }
}
