package com.evrirex.parentsmeeting.modules.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** The role play reading list; while unScroll is set, the user can't drag it (the pager moves it by setSelection). */
public class CustomUnScorllListView extends ListView {
    private boolean unScroll;

    public CustomUnScorllListView(Context context) {
        super(context);
    }

    public CustomUnScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnScroll(boolean unScroll) {
        this.unScroll = unScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (unScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
