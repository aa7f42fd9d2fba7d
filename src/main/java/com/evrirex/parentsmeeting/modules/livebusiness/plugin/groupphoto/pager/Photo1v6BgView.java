/*
 * A custom view that reveals a background picture through a circle centred on the view, growing or
 * shrinking over about 60 drawn frames. startOut() grows the radius from 0 to the view width, and
 * startIn() shrinks it from the width to 0. Each onDraw scales the picture to cover the view and
 * masks it with DST_IN using a bitmap that holds a black disc of the current radius. It then draws
 * the result and invalidates again until the radius reaches its end. An optional interpolator
 * reshapes progress, a listener hears start and end, and nothing is drawn unless a run has
 * started.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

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

import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.ref.WeakReference;

public class Photo1v6BgView extends View {

    /**
     * Both callbacks run from inside onDraw: start on the first frame of a run, and end on the
     * frame after the radius reaches its target.
     */
    public interface AnimationListener {


        void onAnimationStart();

        void onAnimationEnd();

    }

    Paint mPaint;
    Paint paint2;

    private Drawable mDrawable;                             // 目标图片
    /**
     * DST_IN keeps the picture already on the bitmap only where the mask drawn over it is opaque,
     * so the disc acts as a window.
     */
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private WeakReference<Bitmap> mWeakBitmap;

    private Rect mSrcRect;      // 图片要截取的部分
    private Rect mDestRect;     // 图片要显示的大小

    //动画与画笔绘制时需用到的默认常量
    private static final int TOTAL_FRAMES = 60;
    /**
     * The value 0 means no resource id is set, and getDrawable then falls back to the built-in
     * background.
     */
    private int mDrawableId;

    private int frameIndex = 0;//帧

    /**
     * Current circle radius in pixels: startOut starts it at 0, startIn starts it at the width,
     * and each frame recomputes it.
     */
    private float radio2 = 0f;

    private BaseInterpolator mInterpolator;//补时器

    /**
     * These hold the size from the last onSizeChanged, and onDraw and getBitmap size their bitmaps
     * from them. The view must therefore be laid out before a run, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    int onWidth;
    int onHeight;
    private Bitmap bm;

    private int mStep = 5;
    boolean start = false;
    /**
     * True for startOut (radius grows from 0 to the width) and false for startIn (radius shrinks
     * from the width to 0).
     */
    private boolean zeroToWidth = true;//是否是0到最大
    PorterDuffXfermode porterDuffXfermode;
    private Context context;

    public Photo1v6BgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        paint2 = new Paint();
        paint2.setColor(Color.CYAN);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Forces a software layer, so this view's drawing, including the PorterDuff masking, is
        // done on the CPU.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Resets the radius and frame count to 0 and starts the onDraw loop; calling this mid-run
     * restarts the animation.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0f;
        frameIndex = 0;
        invalidate();
    }

    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        // The radius starts at the current width, so the view must already be laid out when this
        // is called.
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    /**
     * Maps a frame count to progress: frameIndex divided by 60, clamped to the range 0 to 1, then
     * passed through the interpolator if one is set. For example, frame 30 gives 0.5 linearly, so
     * a startOut radius is half the width.
     */
    private float getInterpolation(int frameIndex) {
        float x = frameIndex * 1f / TOTAL_FRAMES;
        if (x < 0.0f) {
            x = 0;
        } else if (x > 1.0f) {
            x = 1;
        }

        return (mInterpolator != null) ? mInterpolator.getInterpolation(x) : x;
    }

    /**
     * 设置属性动画的补时器
     *
     * @param interpolator
     */
    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * 停止绘制
     */
    public void stop() {
        // Only clears the flag: the next onDraw draws nothing and stops invalidating, and
        // onAnimationEnd is not called.
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onWidth = w;
        onHeight = h;
    }

    private int color = 0xFFFFCC44;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!start) {
            return;
        }
        // Resolved on every frame, so without an explicit Drawable this calls
        // ResourcesCompat.getDrawable again each time.
        Drawable drawable = getDrawable();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Incremented before drawing, so the first frame computes the next radius from frame 1.
        frameIndex++;

        Bitmap src = null;
        if (drawable != null) {
            src = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(src);
            // The larger ratio is used so the picture covers both dimensions, anchored at 0,0,
            // with any overflow cropped at the right or bottom. For example, a 400x300 view with a
            // 200x200 picture gives max(2, 1.5) = 2, so it draws at 400x400 and the bottom 100 px
            // fall outside.
            float scale = Math.max(onWidth * 1f / dw, onHeight * 1f / dh);
            drawable.setBounds(0, 0, (int) (dw * scale), (int) (scale * dh));
            drawable.draw(mCanvas);/*将源图画到画布上*/
            // The mask uses radio2 as computed by the previous frame, so the first frame of a run
            // uses the starting radius.
            Bitmap dstB = getBitmap();
            mPaint.reset();
            mPaint.setFilterBitmap(false);
            mPaint.setXfermode(mXfermode);    /*设置混合模式*/
            mCanvas.drawBitmap(dstB, 0, 0, mPaint);/*目标图也画到画布上*/
            canvas.drawBitmap(src, 0, 0, null);
            mPaint.setXfermode(null);
        }
        mPaint.setXfermode(null);
        canvas.drawBitmap(src, 0, 0, mPaint);

        // Fires only while the radius is at its starting value, that is, on the first frame after
        // startOut or startIn.
        if (radio2 == (zeroToWidth ? 0f : getWidth()) && listener != null) {
            listener.onAnimationStart();
        }
        // Computes the radius for the next frame and keeps redrawing until it reaches the width
        // (or 0 after startIn). The final frame is drawn with the full radius.
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0) {
            // For example, with width 600 and linear progress, frame 30 gives a radius of 300
            // under startOut, and 600 × (1 − 0.5) = 300 under startIn.
            radio2 = getWidth() * (zeroToWidth ? getInterpolation(frameIndex) : 1 - getInterpolation(frameIndex));
            invalidate();
        } else {
            // Clearing start makes later onDraw calls draw nothing until startOut or startIn runs
            // again.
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

    private Bitmap getBitmap() {
        // The mask is transparent everywhere except one opaque disc; DST_IN reads only its alpha,
        // so the colour never appears on screen.
        Bitmap bitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);//一般使用黑色,只需要填充白色部分,但是一般为什么使用黑色来填充的原因是模板填充的是颜色信息
        // Integer division places the centre on the lower pixel for odd sizes, and a radius of 0
        // leaves no opaque area, hiding the whole picture.
        canvas.drawCircle(onWidth / 2, onHeight / 2, radio2, paint);
        return bitmap;
    }

    /**
     * 设置为圆角
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        // Returns a new bitmap of the same size, clipped to rounded corners with a 30 px radius.
        // An opaque rounded rectangle is drawn first, and then SRC_IN keeps the input's pixels
        // only inside it; the input bitmap itself is left as is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 30;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public void setDrawable(int id) {
        mDrawableId = id;
    }

    /**
     * A null argument is ignored, and any previously set drawable is kept.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            mDrawable = drawable;
        }
    }

    /**
     * 获得目标图片
     */
    public Drawable getDrawable() {
        // Precedence: an explicit Drawable first, then a resource id set through setDrawable(int),
        // then the built-in default background resource.
        if (mDrawable != null) {
            return mDrawable;
        } else if (mDrawableId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), mDrawableId, null);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_group3v3_photo_bg, null);
        }
    }

    /**
     * Null means no callbacks, and onDraw checks this before each call.
     */
    AnimationListener listener;

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
