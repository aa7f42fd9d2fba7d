/*
 * Draws a background image seen through a circle at the view's centre, which either grows from
 * nothing (startOut) or shrinks from full width (startIn). Each onDraw renders the drawable into
 * an offscreen bitmap sized to the view and builds a black circle mask of the current radius. It
 * keeps only the part of the image under the mask with DST_IN, paints the result, then computes
 * the next radius and invalidates again. Progress is counted in frames: 60 draws take the radius
 * across its range, optionally shaped by an interpolator, and the listener is told when the first
 * and last frames are drawn.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BaseInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.ref.WeakReference;

public class Photo1v6BgView extends View {

    int onWidth;
    int onHeight;
    PorterDuffXfermode porterDuffXfermode;
    private Context context;
    Paint paint2;
    private Drawable mDrawable;
    boolean start = false;
    Paint mPaint = new Paint();
    private Bitmap bm;

    private int mDrawableId;
    private Rect mSrcRect;
    private Rect mDestRect;

    /**
     * DST_IN keeps the destination (the drawn image) only where the source mask is opaque, which
     * cuts the image to the circle.
     */
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private int frameIndex = 0;

    // 动画总帧数
    private static final int TOTAL_FRAMES = 60;
    /**
     * Current circle radius in pixels; each frame draws with the value left by the previous draw.
     */
    private float radio2 = 0;
    private int mStep = 5;
    private WeakReference<Bitmap> mWeakBitmap;
    private BaseInterpolator mInterpolator;
    /**
     * True grows the circle from 0 to the width; false shrinks it from the width to 0.
     */
    private boolean zeroToWidth = true;

    private int color = 0xffffcc44;

    public Photo1v6BgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mPaint.setColor(Color.RED);
        paint2 = new Paint();
        paint2.setColor(Color.CYAN);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        invalidate();
    }

    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        // Reads getWidth, so startIn should be called after layout; before that the starting
        // radius would be 0.
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    private float getInterpolation(int i) {
        // 根据总帧数，获取百分比
        float r = i * 1.0f / TOTAL_FRAMES;
        // Clamping keeps the fraction in 0..1, so frames past 60 still give 1; for example, frame
        // 30 gives 0.5 before the interpolator is applied.
        if (r < 0) {
            r = 0f;
        } else if (r > 1) {
            r = 1f;
        }
        if (mInterpolator != null) {
            r = mInterpolator.getInterpolation(r);
        }
        return r;
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void stop() {
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw sizes both of its bitmaps from these values, and Bitmap.createBitmap throws on a
        // zero width or height, so drawing needs a laid-out view.
        onWidth = w;
        onHeight = h;
    }

    public void setColor(int value) {
        color = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted while start is false, including redraws after an animation has
        // finished or stop was called; stop does not fire onAnimationEnd.
        if (!start) {
            return;
        }
        Drawable drawable = getDrawable();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        // 每次绘制前帧数加 1
        frameIndex++;
        Bitmap tmpBitmap = null;
        if (drawable != null) {


            // A new bitmap is allocated on every frame to hold the image before masking.
            tmpBitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
            // 缩放比率,根据最大宽高来计算
            final float scale = Math.max(1.0f * onWidth / dw, 1.0f * onHeight / dh);
            final Canvas tmpCanvas = new Canvas(tmpBitmap);
            // Scaling by the larger ratio makes the image cover the view, anchored at the
            // top-left, with overflow cropped; a 200 by 200 image in a 600 by 300 view gets scale
            // max(3, 1.5) = 3 and is drawn 600 by 600, losing its lower 300 px.
            drawable.setBounds(0, 0, (int) (scale * dw), (int) (scale * dh));
            // 绘制 drawable
            drawable.draw(tmpCanvas);
            // The mask is drawn over the image with DST_IN, leaving image pixels only inside the
            // circle of radius radio2 and transparent elsewhere.
            final Bitmap bitmap = getBitmap();
            mPaint.reset();
            mPaint.setFilterBitmap(false);
            mPaint.setXfermode(mXfermode);

            tmpCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            canvas.drawBitmap(tmpBitmap, 0, 0, null);
            mPaint.setXfermode(null);
        } else {
            tmpBitmap = null;
        }
        mPaint.setXfermode(null);
        canvas.drawBitmap(tmpBitmap, 0, 0, mPaint);
        // Fires on a frame where the radius is still at its starting value, which is the first
        // frame after startOut or startIn.
        if (radio2 == (zeroToWidth ? 0 : getWidth()) && listener != null) {
            listener.onAnimationStart();
        }
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0) {
            // Radius = width × progress. For example, a 600 px view at frame 15 with no
            // interpolator gives 150. It reaches the width at frame 60; the next draw then stops
            // and fires onAnimationEnd. After startIn the radius is width × (1 - progress) instead.
            radio2 = getWidth() * (zeroToWidth ? getInterpolation(frameIndex) : 1 - getInterpolation(frameIndex));

            // Each draw schedules the next, so the animation advances once per frame; at 60 frames
            // per second the 60-frame run lasts about one second.
            invalidate();
        } else {
            start = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Builds the mask: an opaque black circle of radius radio2 at the view centre, on a
     * transparent bitmap the size of the view, allocated fresh each frame. With radius 0 the mask
     * is empty, so the first frame after startOut shows no image.
     */
    private Bitmap getBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);// 创建画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(onWidth / 2, onHeight / 2, radio2, paint);
        return bitmap;
    }

    /**
     * Returns a new bitmap the size of the input with corners rounded at a fixed 30 px radius. A
     * grey rounded rectangle sets the shape, and SRC_IN then draws the input only where that shape
     * is opaque, so the grey itself never shows.
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 30;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 设置资源文件
     *
     * @param id drawable res id
     */
    public void setDrawable(int id) {
        mDrawableId = id;
    }

    /**
     * 直接设置 Drawable
     */
    public void setDrawable(Drawable drawable) {
        // A null argument is ignored, so an existing drawable cannot be cleared this way.
        if (drawable != null) {
            mDrawable = drawable;
        }
    }

    /**
     * 获取 Drawable，均未设置时使用默认背景
     */
    public Drawable getDrawable() {
        // A drawable set directly takes precedence over a resource id, which takes precedence over
        // the default background. Resource lookups happen on each call, and onDraw calls this once
        // per frame.
        if (mDrawable != null) {
            return mDrawable;
        }

        if (mDrawableId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), mDrawableId, null);
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_group3v3_photo_bg, null);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    AnimationListener listener;

    public interface AnimationListener {
        void onAnimationEnd();

        void onAnimationStart();
    }
}
