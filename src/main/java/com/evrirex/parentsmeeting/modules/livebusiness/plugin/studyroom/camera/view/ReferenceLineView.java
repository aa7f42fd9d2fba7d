/*
 * Draws a white rule-of-thirds grid, two vertical and two horizontal lines of 0.5dp, over whatever
 * sits beneath this view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class ReferenceLineView extends View {
    private Paint mPaint;

    public ReferenceLineView(Context context) {
        this(context, null);
    }

    public ReferenceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReferenceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        //拐角处的效果
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        //笔尖的效果
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 0.5dp is converted to pixels once, when the view is constructed.
        mPaint.setStrokeWidth(XesDensityUtils.dp2px(0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || mPaint == null) {
            return;
        }
        // Positions come from the full screen size rather than this view's measured size. Integer
        // division truncates them: a width of 1000 puts lines at 333 and 666.
        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        // 竖着两条线
        canvas.drawLine(width / 3 * 2, 0, width / 3 * 2, height, mPaint);
        canvas.drawLine(width / 3 , 0, width / 3, height, mPaint);
        // 横着两条线
        canvas.drawLine(0, height / 3 * 2, width, height / 3 * 2, mPaint);
        canvas.drawLine(0, height / 3 , width, height / 3, mPaint);
    }
}
