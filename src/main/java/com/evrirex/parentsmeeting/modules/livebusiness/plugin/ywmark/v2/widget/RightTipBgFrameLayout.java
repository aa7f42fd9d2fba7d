/*
 * Paints a white bubble behind its children: a rounded rectangle, plus a right-pointing triangle
 * drawn in the right padding strip. The arrow size is the right padding read at construction. On
 * every size change, both paths are rebuilt and the arrow is centered vertically on the
 * rectangle's right edge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @Description 右侧指向人的气泡框
 */
public class RightTipBgFrameLayout extends FrameLayout {
    private int ROUND_CORNER; //圆角
    private int ARROW_HEIGHT; //箭头高度
    private int ARROW_WIDTH; //箭头宽度
    private int mLeftArrowDistance ; //距离左边的距离
    private Paint mRectPaint; //绘制矩形画笔
    private Paint mArrowPaint; //绘制箭头画笔

    private Path mRectPath;
    private Path mArrowPath;

    public RightTipBgFrameLayout(Context context) {
        super(context);
        initialize();
    }

    public RightTipBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RightTipBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        ROUND_CORNER = 25;
        // Arrow height and width are the same value, so the arrow's base is as long as its depth.
        ARROW_HEIGHT =  ARROW_WIDTH =getPaddingRight();
        mLeftArrowDistance = 50;
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(0xFFFFFFFF);
        mArrowPaint.setColor(0xFFFFFFFF);
        mRectPaint.setStyle(Paint.Style.FILL); //圆角矩形填充
        mArrowPaint.setStyle(Paint.Style.FILL); //箭头填充
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectPath = createRectCornerBgPath();
        mArrowPath = createMiddleBottomArrowPath();
        // ViewGroups skip onDraw by default; leaving the flag false is what lets the paths below
        // be drawn.
        setWillNotDraw(true);
        invalidate();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mRectPath != null) {
            canvas.drawPath(mRectPath, mRectPaint);
        }
        if (mArrowPath != null) {
            canvas.drawPath(mArrowPath, mArrowPaint);
        }
    }

    /**
     * @Description 创建圆角矩形背景
     */
    private Path createRectCornerBgPath() {
        int spaceHeight = getHeight();
        // The rectangle stops where the right padding begins, leaving that strip for the arrow.
        // Corners are quadratic curves reaching 25 px along each edge.
        int spaceWidth = getWidth() - getPaddingRight();
        Path rectPath = new Path();
        rectPath.moveTo(ROUND_CORNER, 0);
        rectPath.quadTo(0, 0, 0, ROUND_CORNER); // 左上角
        rectPath.lineTo(0, spaceHeight - ROUND_CORNER);
        rectPath.quadTo(0, spaceHeight, ROUND_CORNER, spaceHeight);//左下角
        rectPath.lineTo(spaceWidth - ROUND_CORNER, spaceHeight);
        rectPath.quadTo(spaceWidth, spaceHeight, spaceWidth, spaceHeight - ROUND_CORNER);//右下角
        rectPath.lineTo(spaceWidth, ROUND_CORNER);
        rectPath.quadTo(spaceWidth, 0, spaceWidth - ROUND_CORNER, 0);//右上角
        rectPath.lineTo(ROUND_CORNER, 0);
        rectPath.close();
        return rectPath;
    }

    /**
     * @Description 创建矩形右侧指向人的箭头,垂直居中
     */
    private Path createMiddleBottomArrowPath() {
        int spaceWidth = getWidth() - getPaddingRight();
        int spaceHeight = getHeight();
        // The stored offset is reset on each size change to the rectangle's right edge.
        mLeftArrowDistance = spaceWidth;
        Path arrowPath = new Path();
        // Example: width 220, height 100 and padding 20 give a base from (200, 40) to (200, 60),
        // with the tip at (220, 50).
        arrowPath.moveTo(mLeftArrowDistance, (spaceHeight - ARROW_HEIGHT)/2);
        arrowPath.lineTo(spaceWidth + ARROW_WIDTH, spaceHeight / 2);
        arrowPath.lineTo(mLeftArrowDistance, (spaceHeight + ARROW_WIDTH)/2);
        arrowPath.close();
        return arrowPath;
    }
}
