/*
 * A FlexboxLayout that limits how many flex lines are kept. It takes the line limit away from the
 * parent class and applies it by trimming the computed line list instead. The constructor moves
 * the max-line value the parent read into maxLines and sets the parent's own limit to -1.
 * getFlexLinesInternal then drops every line past maxLines.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class MaxLineFlex extends FlexboxLayout {

    /**
     * Line cap; zero or below means no limit.
     */
    private int maxLines = -1;

    // 最大行数
    @Override
    @Deprecated
    public int getMaxLine() {
        return -1;
    }

    @Override
    public void setMaxLine(int maxLine) {
        this.maxLines = maxLine;
    }

    public int getMaxLines(){
        return this.maxLines;
    }


    public MaxLineFlex(Context context) {
        this(context, null);
    }

    public MaxLineFlex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLineFlex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //保存父类读取到的行数，再让父类不限制行数，读取行时再进行控制
        int maxLine = super.getMaxLine();
        setMaxLine(maxLine);
        super.setMaxLine(-1);
    }

    /**
     * 超出最大行数的行会被移除
     *
     * @return a list of {@link FlexLine}
     */
    @Override
    public List getFlexLinesInternal() {
        List<FlexLine> flexLinesInternal = super.getFlexLinesInternal();
        final int childCount = flexLinesInternal.size();
        if (maxLines > 0 && childCount > maxLines) {
            flexLinesInternal.subList(maxLines, childCount).clear();
        }
        return flexLinesInternal;
    }



}
