/*
 * Draws a rule-of-thirds grid as two white vertical lines and two white horizontal lines that
 * split the area into nine cells. The line positions come from the full screen size rather than
 * from this view's own width and height, so the grid lines up with the screen when the view covers
 * the whole screen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/**
 * 类描述：参考线绘制（辅助线）
 */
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
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is half a dp, converted to pixels, so the lines stay thin on any screen
        // density.
        mPaint.setStrokeWidth(XesDensityUtils.dp2px(0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || mPaint == null) {
            return;
        }
        // Screen size is read on every draw, so the grid follows the current screen size rather
        // than a cached one.
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();

        // Integer division drops any remainder; a 1080-pixel-wide screen gives 360, with lines at
        // x=360 and x=720, and 1081 gives the same positions.
        int widthThird = screenWidth / 3;

        // 绘制竖直方向线条-右侧
        canvas.drawLine(2 * widthThird, 0, 2 * widthThird, screenHeight, mPaint);

        // 绘制竖直方向线条-左侧
        canvas.drawLine(widthThird, 0, widthThird, screenHeight, mPaint);

        int heightThird = screenHeight / 3;
        // 绘制水平方向线条-下方
        canvas.drawLine(0, 2 * heightThird, screenWidth, 2 * heightThird, mPaint);

        // 绘制水平方向线条-上方
        canvas.drawLine(0, heightThird, screenWidth, heightThird, mPaint);
    }
}
