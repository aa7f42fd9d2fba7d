/*
 * One floating praise icon that moves along a five-point path, given as fractions of the drawing
 * area, and is timed by the wall clock. The constructor picks one of nine fixed paths from a
 * static counter that all instances share, so new icons take the paths in turn. move() turns the
 * time since the first move into progress from 0 to 1. draw() interpolates the position, then
 * shrinks and fades the icon in the second half. isFinish reports the end, and destroy drops the
 * path and drawable, after which draw must not be called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 一个表情动画
 *
 */
public class VideoPlatformPraiseMovie {
    /**
     * Counts every construction across all instances; countflag % 9 chooses the path, so
     * consecutive icons differ.
     */
    static int countflag;
    // 动画的时长
    private long duration;
    // 动画运动的路径
    private Curve[] movepath;
    // 已经过的时间占总时长的比例
    private float progress;
    /**
     * 0 means not started; the first move() sets it.
     */
    private long fromtime;
    private Drawable drawable;

    public VideoPlatformPraiseMovie(Drawable drawable,long duration) {
        this.drawable = drawable;
        this.duration = duration;
        this.fromtime = 0;
        countflag++;
        // Each path lists x then y fractions, with y going from 0.9 down to 0.1, so the icon rises
        // from near the bottom to near the top.
        if (countflag % 9 == 0) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.18f, 0.9f);
            movepath[1] = new Curve(0.12f, 0.7f);
            movepath[2] = new Curve(0.24f, 0.5f);
            movepath[3] = new Curve(0.10f, 0.3f);
            movepath[4] = new Curve(0.26f, 0.1f);
        }else if (countflag % 9 == 1) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.2f, 0.9f);
            movepath[1] = new Curve(0.14f, 0.7f);
            movepath[2] = new Curve(0.26f, 0.5f);
            movepath[3] = new Curve(0.06f, 0.3f);
            movepath[4] = new Curve(0.34f, 0.1f);
        }else if (countflag % 9 == 2) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.3f, 0.9f);
            movepath[1] = new Curve(0.24f, 0.7f);
            movepath[2] = new Curve(0.36f, 0.5f);
            movepath[3] = new Curve(0.16f, 0.3f);
            movepath[4] = new Curve(0.44f, 0.1f);
        }else if (countflag % 9 == 3) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.4f, 0.9f);
            movepath[1] = new Curve(0.34f, 0.7f);
            movepath[2] = new Curve(0.46f, 0.5f);
            movepath[3] = new Curve(0.26f, 0.3f);
            movepath[4] = new Curve(0.54f, 0.1f);
        }else if (countflag % 9 == 4) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.5f, 0.9f);
            movepath[1] = new Curve(0.5f, 0.7f);
            movepath[2] = new Curve(0.5f, 0.5f);
            movepath[3] = new Curve(0.5f, 0.3f);
            movepath[4] = new Curve(0.5f, 0.1f);
        }else if (countflag % 9 == 5) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.6f, 0.9f);
            movepath[1] = new Curve(0.66f, 0.7f);
            movepath[2] = new Curve(0.54f, 0.5f);
            movepath[3] = new Curve(0.74f, 0.3f);
            movepath[4] = new Curve(0.46f, 0.1f);
        }else if (countflag % 9 == 6) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.7f, 0.9f);
            movepath[1] = new Curve(0.76f, 0.7f);
            movepath[2] = new Curve(0.64f, 0.5f);
            movepath[3] = new Curve(0.84f, 0.3f);
            movepath[4] = new Curve(0.56f, 0.1f);
        }else if (countflag % 9 == 7) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.8f, 0.9f);
            movepath[1] = new Curve(0.86f, 0.7f);
            movepath[2] = new Curve(0.74f, 0.5f);
            movepath[3] = new Curve(0.94f, 0.3f);
            movepath[4] = new Curve(0.66f, 0.1f);
        }else if (countflag % 9 == 8) {
            // 设置路径
            movepath = new Curve[5];
            movepath[0] = new Curve(0.82f, 0.9f);
            movepath[1] = new Curve(0.88f, 0.7f);
            movepath[2] = new Curve(0.78f, 0.5f);
            movepath[3] = new Curve(0.90f, 0.3f);
            movepath[4] = new Curve(0.86f, 0.1f);
        }
    }

    /**
     * 是否运动结束
     *
     * @return 运动是否结束
     */
    public boolean isFinish() {
        return (progress >= 1);
    }

    /**
     * 向前运动一下
     */
    public void move() {
        long now = System.currentTimeMillis();
        // The clock starts at the first move, not at construction, so progress stays 0 until the
        // view first animates the icon.
        if (fromtime <= 0) {
            fromtime = now;
        }
        long tmp = now - fromtime;
        // 考虑时间倒流的问题
        if (tmp < 0) {
            tmp = 0;
            fromtime = now;
        }
        // 记录已经过去的动画时间比例
        progress = tmp / (float) duration;
        progress = Math.max(progress, 0.0f);
        progress = Math.min(progress, 1.0f);
    }

    /**
     * 画一下自己
     *
     * @param canvas 画布
     * @param width  绘制区域宽度
     * @param height 绘制区域高度
     */
    public void draw(Canvas canvas,int width,int height) {
        // 按照比例先算出实际的路径
        float percent = 1f / (movepath.length - 1);
        // Progress 0.6 gives part 2 and position 0.4 within it; on the fifth path y = 0.5 + (0.3 -
        // 0.5) * 0.4 = 0.42.
        int part = (int) (progress / percent);
        float radiox;
        float radioy;
        // Only progress 1 reaches part 4, the last point, which has no next point to interpolate
        // to.
        if (part + 1 >= movepath.length) {
            radiox = movepath[part].radioX;
            radioy = movepath[part].radioY;
        } else {
            radiox = movepath[part].radioX + (movepath[part + 1].radioX - movepath[part].radioX) * (progress - part * percent) / (percent * (part + 1) - part * percent);
            radioy = movepath[part].radioY + (movepath[part + 1].radioY - movepath[part].radioY) * (progress - part * percent) / (percent * (part + 1) - part * percent);
        }
        int x = (int) (width * radiox);
        int y = (int) (height * radioy);
        // 用时占比决定透明度和大小
        float scale = 1.8f;
        float al = 1.0f;
        // Full size 1.8 and full opacity until halfway; after that both fall in a straight line,
        // so at progress 0.75 the scale is 1.35 and alpha is 127, and at 1 the scale is 0.9 and
        // alpha is 0.
        if (progress > 0.5f) {
            scale = 1.8f * (1 - (progress - 0.5f));
            al = 2 - progress * 2;
        }
        int alpha = (int) (al * 255);

        // 按照定义的路径画
        int dw = (int) (drawable.getIntrinsicWidth() * scale);
        int dh = (int) (drawable.getIntrinsicHeight() * scale);
        // The bounds are centred on the path point.
        int l = x - dw / 2;
        int t = y - dh / 2;
        int r = dw + l;
        int b = dh + t;
        // The drawable may be shared with other icons, so its bounds and alpha are set again just
        // before each draw.
        drawable.setBounds(l, t, r, b);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    /**
     * 路径上的一个点，按宽高比例表示
     *
     */
    static class Curve {
        final float radioX;
        final float radioY;

        public Curve(float x, float y) {
            radioX = x;
            radioY = y;
        }
    }

    public void destroy() {
        movepath = null;
        drawable = null;
    }
}
