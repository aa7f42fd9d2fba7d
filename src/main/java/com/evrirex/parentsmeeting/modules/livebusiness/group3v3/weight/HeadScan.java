/*
 * Draws a scanning frame: four corner bitmaps at the view's corners and a scan-line bitmap
 * stretched to the view width. The scan line moves down 6 px about every 20 ms and jumps back
 * above the top once it passes the bottom. startScan and stopScan switch the self-rescheduling
 * draw loop on and off. The view is clipped to an outline from an outline provider built with 8dp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

public class HeadScan extends View {
    private Bitmap bgLivebusGestureHornLeft;
    private Bitmap bgLivebusGestureHornLeftBot;
    private Bitmap bgLivebusGestureHornRight;
    private Bitmap bgLivebusGestureHornRightBot;
    private Bitmap bgLivebusGestureScan;

    /**
     * Taken from the top-left corner bitmap; all four corners are placed as if they share this
     * size.
     */
    private int hornWidth;
    private int hornHeight;
    /**
     * Y position of the scan bitmap's top edge. It starts at minus the bitmap height so the line
     * enters from above the view.
     */
    private int top = 0;
    private Rect scanSrc;
    private Rect scandst;
    /**
     * One matrix is shared by every bitmap draw and reset before each use.
     */
    private Matrix matrix;
    private boolean startScan = false;

    public HeadScan(Context context) {
        super(context);
        init();
    }

    public HeadScan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgLivebusGestureHornLeft = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_left);
        bgLivebusGestureHornLeftBot = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_left_bot);
        bgLivebusGestureHornRight = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_right);
        bgLivebusGestureHornRightBot = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_horn_right_bot);
        bgLivebusGestureScan = BitmapFactory.decodeResource(getResources(), R.drawable.bg_livebus_gesture_scan);
        hornWidth = bgLivebusGestureHornLeft.getWidth();
        hornHeight = bgLivebusGestureHornLeft.getHeight();
        scanSrc = new Rect(0, 0, bgLivebusGestureScan.getWidth(), bgLivebusGestureScan.getHeight());
        scandst = new Rect(0, 0, bgLivebusGestureScan.getWidth(), bgLivebusGestureScan.getHeight());
        matrix = new Matrix();
        top = -bgLivebusGestureScan.getHeight();
        setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
        setClipToOutline(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When stopped, nothing is drawn and no further frame is posted, which ends the loop.
        if (!startScan) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        drawBitmap(canvas, bgLivebusGestureHornLeft, 0, 0);
        drawBitmap(canvas, bgLivebusGestureHornRight, w - hornWidth, 0);
        drawBitmap(canvas, bgLivebusGestureHornLeftBot, 0, h - hornHeight);
        drawBitmap(canvas, bgLivebusGestureHornRightBot, w - hornWidth, h - hornHeight);
        // For a view 300 px tall and a scan bitmap 40 px tall, top steps -40, -34, … and is reset
        // to -40 after reaching 302.
        if (top > h) {
            top = -bgLivebusGestureScan.getHeight();
        }
        matrix.reset();
        matrix.postTranslate(0, top);
        // The scale only stretches x by w / bitmap width and leaves y at 1, so applying it after
        // the translation leaves the y offset intact. For example, w = 600 with a 300 px bitmap
        // gives 2x.
        matrix.postScale(1f * w / bgLivebusGestureScan.getWidth(), 1);
        canvas.drawBitmap(bgLivebusGestureScan, matrix, null);
        // Moving 6 px every 20 ms gives roughly 300 px per second, subject to frame timing.
        top += 6;
        postInvalidateDelayed(20);
    }


    public void startScan() {
        startScan = true;
        invalidate();
    }

    public void stopScan() {
        startScan = false;
        // Resetting top makes the next startScan begin from above, and the invalidate redraws the
        // view blank.
        top = -bgLivebusGestureScan.getHeight();
        invalidate();
    }

    /**
     * Draws the bitmap with its top-left corner at (x, y) using the shared matrix.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        matrix.reset();
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, null);
    }

}
