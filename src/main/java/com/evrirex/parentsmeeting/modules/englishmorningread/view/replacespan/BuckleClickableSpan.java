/*
 * A clickable span that keeps the range and string given at construction, plus the view from the
 * latest click and the paint from the latest draw. onTouch later hands all of these to the
 * subclass's onClickSpan.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view.replacespan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 记录点击的控件与绘制画笔，由 onTouch 回调 onClickSpan
 */
public abstract class BuckleClickableSpan extends ClickableSpan {
    View mWidget;
    int mStart;
    int mEnd;
    String mNeedStr;
    TextPaint mDs;
    TextView mTvChapContent;
    public BuckleClickableSpan(int start,int end,String needRepStr){
        mStart = start;
        mEnd = end;
        mNeedStr = needRepStr;
    }
    /**
     * Before any onClick or updateDrawState call, the widget and paint passed on are still null.
     */
    public void onTouch(){
        onClickSpan(mWidget,mStart,mEnd,mNeedStr,mDs);
    }

    public abstract void onClickSpan(View widget,int start,int end,String answerStr,TextPaint ds);
    @Override
    public void onClick(View widget) {
        mWidget = widget;
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        mDs = ds;
    }

}
