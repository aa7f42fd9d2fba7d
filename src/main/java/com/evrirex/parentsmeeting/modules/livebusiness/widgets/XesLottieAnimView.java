/*
 * Keeps a click rectangle in the composition's coordinates. The callback handed to
 * LottieUtil.getBitMapLoc fills it from an image's position and size, widened by the padding
 * scales. onTouchEvent maps a touch into those coordinates, using the smaller of the two
 * view-to-composition scales and centring the composition, and on ACTION_UP inside the rectangle
 * calls the listener. Padding is read when the callback runs, so set it before
 * setImgClickListenerV2.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;

/**
 * A Lottie view whose images can be clicked: {@link #setImgClickListenerV2} makes a tap inside
 * the area of one image (grown or shrunk by padding scales) call the listener.
 */
public class XesLottieAnimView extends LottieAnimationView {
    public interface ImgClickListener {
        void onImgClick();
    }

    private ImgClickListener imgClickListener;
    private final RectF imgRect = new RectF();
    private float padLeft;
    private float padTop;
    private float padRight;
    private float padBottom;

    public XesLottieAnimView(Context context) {
        super(context);
    }

    public XesLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XesLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Grows (positive) or shrinks the click area by these parts of the image's size. */
    public void setClickImgPaddingScale(float left, float top, float right, float bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    /** Calls the listener when the image of this id is tapped. */
    public void setImgClickListenerV2(String imageId, ImgClickListener listener) {
        imgClickListener = listener;
        LottieUtil.getBitMapLoc(this, imageId, 0, info -> {
            PointF p = info.pointF;
            float w = info.width;
            float h = info.height;
            // Example: an image at (100, 50), 40 wide and 20 tall, with all pads 0.5 gives left
            // 80, top 40, right 100 + 40 * 1.5 = 160 and bottom 50 + 20 * 1.5 = 80.
            imgRect.set(p.x - w * padLeft, p.y - h * padTop, p.x + w * (1 + padRight), p.y + h * (1 + padBottom));
        });
    }

    public void cancleImgClickListener() {
        imgClickListener = null;
        // An empty rectangle turns off the click branch in onTouchEvent, so touches go back to the
        // parent class.
        imgRect.setEmpty();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the rectangle is filled and a composition is loaded, touches take the normal path.
        if (imgClickListener != null && !imgRect.isEmpty() && getComposition() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                android.graphics.Rect bounds = getComposition().getBounds();
                // A zero-sized composition falls back to scale 1 to avoid dividing by zero.
                float scaleX = bounds.width() == 0 ? 1 : (float) getWidth() / bounds.width();
                float scaleY = bounds.height() == 0 ? 1 : (float) getHeight() / bounds.height();
                float scale = Math.min(scaleX, scaleY);
                float offsetX = (getWidth() - bounds.width() * scale) / 2;
                float offsetY = (getHeight() - bounds.height() * scale) / 2;
                // Example: a 200x100 view with a 400x400 composition gives scale min(0.5, 0.25) =
                // 0.25, offsetX 50 and offsetY 0, so a touch at (100, 40) maps to (200, 160).
                float x = (event.getX() - offsetX) / scale;
                float y = (event.getY() - offsetY) / scale;
                if (imgRect.contains(x, y)) {
                    imgClickListener.onImgClick();
                    return true;
                }
            }
            // Every event is consumed while a listener is set. Returning true on ACTION_DOWN is
            // what lets the view receive the later ACTION_UP, and the parent class's own touch
            // handling does not run.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
