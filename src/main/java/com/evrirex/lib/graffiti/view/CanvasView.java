/*
 * Draws the engine's current page by walking its draw actions in list order, so later actions
 * paint over earlier ones. Image actions draw a looked-up drawable into a rectangle given as
 * fractions of the view size. Stroke actions become one polyline path each, using the action's
 * colour and its width in dp. After the list, an optional pen-tip drawable is placed at the last
 * point of the last non-empty stroke. Nothing at all is drawn unless the engine is a
 * WXTGraffitiEngineImpl.
 */
package com.evrirex.lib.graffiti.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;

import java.util.List;

/**
 * Draws the current whiteboard page of an engine. Point coordinates are relative (0..1) to the
 * view's width and height; a pen tip drawable, if set, marks the end of the last stroke.
 */
@SuppressLint("ViewConstructor")
public class CanvasView extends View {

    private final WXTGraffitiEngine engine;
    /**
     * Shared by every stroke; colour and width are set again before each path is drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every stroke and reset first, so points from one stroke never join the next.
     */
    private final Path path = new Path();

    public CanvasView(Context context, WXTGraffitiEngine engine) {
        super(context);
        this.engine = engine;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any other engine implementation leaves the view blank, including the pen tip.
        if (!(engine instanceof WXTGraffitiEngineImpl)) return;
        WXTGraffitiEngineImpl impl = (WXTGraffitiEngineImpl) engine;
        int w = getWidth(), h = getHeight();
        // Converts stroke widths from dp to pixels: lineWidth 2 at density 3 draws 6 px.
        float density = getResources().getDisplayMetrics().density;
        List<WXWBAction> actions = impl.getDrawActions();
        // -1 means no stroke point has been seen; image actions never update these.
        float lastX = -1, lastY = -1;
        for (WXWBAction a : actions) {
            if (a.getMessageType() == WXWBAction.TYPE_IMAGE) {
                WXWBAction.RefConfig ref = a.getRefConfig();
                Drawable d = ref == null ? null : impl.getImage(ref.getText());
                WXWBAction.CanvasInfo info = a.getCanvasInfo();
                if (d != null) {
                    if (info != null) {
                        // Fractions map to pixels: x 0.25 and width 0.5 on a 400 px wide view give
                        // left 100 and right 300.
                        d.setBounds((int) (info.getX() * w), (int) (info.getY() * h),
                                (int) ((info.getX() + info.getWidth()) * w), (int) ((info.getY() + info.getHeight()) * h));
                    } else {
                        // Without canvas info the image fills the whole view.
                        d.setBounds(0, 0, w, h);
                    }
                    d.draw(canvas);
                }
                continue;
            }
            List<WXWBAction.PointData> points = a.getPointList();
            // Actions of other types and strokes with no points are skipped and leave lastX/lastY
            // unchanged.
            if (a.getMessageType() != WXWBAction.TYPE_STROKE || points.isEmpty()) continue;
            paint.setColor(a.getColor());
            paint.setStrokeWidth(a.getLineWidth() * density);
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                float x = points.get(i).getX() * w, y = points.get(i).getY() * h;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                lastX = x;
                lastY = y;
            }
            canvas.drawPath(path, paint);
        }
        WXTGraffitiEngine.CustomUI.DrawableDesc pen = engine.getCustomUI().getPenPointDrawable();
        // lastX < 0 also covers a stroke whose final point lies left of the view.
        if (pen != null && pen.drawable != null && lastX >= 0) {
            int dw = pen.drawable.getIntrinsicWidth(), dh = pen.drawable.getIntrinsicHeight();
            // The drawable's bottom-left sits on the point by default: lastX 100, lastY 200,
            // height 40, offsetX 4, offsetY 6 give left 96 and top 166.
            int left = (int) lastX - pen.offsetX, top = (int) lastY - dh + pen.offsetY;
            pen.drawable.setBounds(left, top, left + dw, top + dh);
            pen.drawable.draw(canvas);
        }
    }
}
