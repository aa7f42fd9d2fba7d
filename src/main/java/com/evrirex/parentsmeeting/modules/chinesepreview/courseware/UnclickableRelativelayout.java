package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can swallow every touch so that its children (the courseware web view)
 * can't be used, e.g. while an answer is shown.
 */
public class UnclickableRelativelayout extends RelativeLayout {

    private boolean canClick = true;

    public UnclickableRelativelayout(Context context) {
        super(context);
    }

    public UnclickableRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnclickableRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return canClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !canClick || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !canClick || super.onTouchEvent(event);
    }
}
