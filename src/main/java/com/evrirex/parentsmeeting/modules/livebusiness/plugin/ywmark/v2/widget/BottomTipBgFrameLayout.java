/*
 * Paints a white bubble behind its children: a rounded rectangle, plus a downward triangle drawn
 * in the bottom padding strip. The arrow size is the bottom padding read at construction, so later
 * padding changes do not resize it. Both paths are rebuilt on each size change. The arrow is
 * centered unless setLeftArrowDistance has been called; after that call, its left offset is kept
 * through later resizes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @Description 底部的箭头气泡
 */
public class BottomTipBgFrameLayout extends FrameLayout {
    private int ROUND_CORNER; //圆角
    private int ARROW_HEIGHT; //箭头高度
    private int ARROW_WIDTH; //箭头宽度
    private int mLeftArrowDistance ; //距离左边的距离
    /**
     * Set once by setLeftArrowDistance and never cleared, so later resizes keep the custom offset.
     */
    private boolean mHasCustomArrowDistance;
    private Paint mRectPaint; //绘制矩形画笔
    private Paint mArrowPaint; //绘制箭头画笔

    private Path mRectPath;
    private Path mArrowPath;

    public BottomTipBgFrameLayout(Context context) {
        super(context);
        initialize();
    }

    public BottomTipBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BottomTipBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        ROUND_CORNER = 25;
        ARROW_HEIGHT =  ARROW_WIDTH =getPaddingBottom();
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
        // The paths are rebuilt when the size changes or the arrow distance is set.
        mRectPath = createRectCornerBgPath();
        mArrowPath = mHasCustomArrowDistance ? createBottomArrowPath() : createMiddleBottomArrowPath();
        // ViewGroups skip onDraw by default; leaving the flag false is what lets the paths below
        // be drawn.
        setWillNotDraw(true);
        invalidate();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the children are drawn, so the bubble stays underneath the content.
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
        // The rectangle stops where the bottom padding begins. Example: height 100 and padding 20
        // put the rectangle's bottom edge at 80, and the arrow tip at 100. Each corner is a
        // quadratic curve with the sharp corner as its control point, 25 px along each edge.
        int spaceHeight = getHeight() - getPaddingBottom();
        Path path = new Path();
        path.moveTo(ROUND_CORNER, 0);
        path.quadTo(0, 0, 0, ROUND_CORNER); // 左上角
        path.lineTo(0, spaceHeight - ROUND_CORNER);
        path.quadTo(0, spaceHeight, ROUND_CORNER, spaceHeight);//左下角
        path.lineTo(getWidth() - ROUND_CORNER, spaceHeight);
        path.quadTo(getWidth(), spaceHeight, getWidth(), spaceHeight - ROUND_CORNER);//右下角
        path.lineTo(getWidth(), ROUND_CORNER);
        path.quadTo(getWidth(), 0, getWidth() - ROUND_CORNER, 0);//右上角
        path.lineTo(ROUND_CORNER, 0);
        path.close();
        return path;
    }

    /**
     * @Description 创建矩形底部指向人的箭头,默认箭头
     */
    private Path createBottomArrowPath() {
        int spaceHeight = getHeight() - getPaddingBottom();
        Path path = new Path();
        path.moveTo(mLeftArrowDistance, spaceHeight);
        // The triangle's base runs along the rectangle's bottom edge, and its tip sits half the
        // arrow width to the right, one arrow height lower.
        path.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2, spaceHeight + ARROW_HEIGHT);
        path.lineTo(mLeftArrowDistance + ARROW_WIDTH, spaceHeight);
        path.close();
        return path;
    }

    /**
     * @Description 创建矩形底部指向人的箭头,中间
     */
    private Path createMiddleBottomArrowPath() {
        // Overwrites the stored offset so the arrow is centered. Example: width 200 and arrow
        // width 20 give an offset of 90, with the tip at 100.
        mLeftArrowDistance = getWidth() / 2 - ARROW_WIDTH / 2;
        int spaceHeight = getHeight() - getPaddingBottom();
        Path path = new Path();
        path.moveTo(mLeftArrowDistance, spaceHeight);
        path.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2, spaceHeight + ARROW_HEIGHT);
        path.lineTo(mLeftArrowDistance + ARROW_WIDTH, spaceHeight);
        path.close();
        return path;
    }

    /**
     * Before layout the height is 0, so this path is placed wrongly until onSizeChanged rebuilds
     * it with the same offset.
     */
    public void setLeftArrowDistance(int leftArrowDistance) {
        mLeftArrowDistance = leftArrowDistance;
        mHasCustomArrowDistance = true;
        mArrowPath = createBottomArrowPath();
        invalidate();
    }
}
