/*
 * Draws a picture cropped to a circle whose radius animates over about 60 frames, growing from 0
 * to the view width (startOut) or shrinking from the width to 0 (startIn). Each onDraw renders the
 * drawable, scaled to cover the view, into an offscreen bitmap. It then masks that bitmap with a
 * black circle of radius radio2 using DST_IN, so only the picture inside the circle stays, and
 * draws the result. It then advances frameIndex, recomputes radio2 through getInterpolation() and
 * keeps invalidating until the end value is reached. Listeners hear the start on the first frame
 * and the end on the last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.content.Context;
import android.content.res.Resources;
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

public class Photo1v6BgView extends View{
    private static final int TOTAL_FRAMES = 60;
    Paint mPaint;
    boolean start=false;

    //他是根据起始的时候大小，再然后伸展
    int onWidth;
    int onHeight;
    private Xfermode mXfermode;
    private Bitmap bm;
    private Drawable mDrawable;
    private int frameIndex = 0;
    private int mDrawableId;
    private Context context;
    private WeakReference<Bitmap> mWeakBitmap;
    private BaseInterpolator mInterpolator;
    /**
     * Current circle radius in pixels. It is compared with 0 or getWidth() to detect the first and
     * last frames.
     */
    private float radio2 = 0;
    PorterDuffXfermode porterDuffXfermode;

    private int mStep = 5;
    private boolean zeroToWidth = true;
    private int color = 0xFFFFCC44;
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
    AnimationListener listener;
    private Rect mSrcRect;
    private Rect mDestRect;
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

    Paint paint2 ;
    public Photo1v6BgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.RED);

        paint2 = new Paint();
        paint2.setColor(0xFF00FFFF);

        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        //设置后，支持混合
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The circle grows from nothing. The first onDraw sees radio2 == 0 and fires onAnimationStart.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        invalidate();
    }

    public void startIn(){
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        // startIn also needs a laid-out view, since getWidth() is 0 before layout.
        radio2 = getWidth();//要求最小的宽度，能遮住整个范围
        mStep = getWidth()/TOTAL_FRAMES;
        //赋初始值
        invalidate();
    }

    /**
     * Maps a frame to progress in [0,1] and clamps frames past TOTAL_FRAMES to 1. Frame 30 gives
     * 0.5 when linear, or whatever the interpolator returns for 0.5.
     */
    private float getInterpolation(int frameIndex){
        float x = frameIndex * 1f /(TOTAL_FRAMES);
        if (x < 0){
            x = 0;
        }else if (x > 1){
            x = 1;
        }
        if (mInterpolator != null){
            return mInterpolator.getInterpolation(x);
        }else{
            return x;
        }
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Only clears the flag. The next onDraw then draws nothing and fires no listener.
     */
    public void stop(){
        start = false;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onWidth = w;
        onHeight = h;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    /**
     * Trace with startOut and width 600, linear: frame 1 draws radius 0 and fires
     * onAnimationStart, then sets radio2 to 10. Frame 60 sets radio2 to 600. Frame 61 finds 600
     * not below 600, stops and fires onAnimationEnd.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!start) {
            return ;
        }

        Drawable drawable = getDrawable();


        int widthBounds = drawable.getIntrinsicWidth();
        int heightBounds = drawable.getIntrinsicHeight();
        frameIndex ++ ;
        Bitmap drawBitmap = null;
        //图片
        if(drawable != null){
            //图片
            drawBitmap = Bitmap.createBitmap(onWidth,onHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(drawBitmap);
            float w = onWidth * 1f/ widthBounds;
            float h = onHeight * 1f/ heightBounds ;
            // Using the larger scale factor makes the drawable cover the whole view, cropping
            // whichever side overflows rather than leaving gaps.
            float d = Math.max(w, h);

            drawable.setBounds(0, 0, (int)(d * widthBounds), (int)(d * heightBounds));

            drawable.draw(canvas2);
            Bitmap dstBitmap = getBitmap();

            mPaint.reset();
            mPaint.setFilterBitmap(false);

            //定义两种Bitmap的合成模式
            mPaint.setXfermode(mXfermode);
            // With DST_IN, the picture keeps its pixels only where the circle mask is opaque, so
            // everything outside radius radio2 becomes transparent.
            canvas2.drawBitmap(dstBitmap,0,0, mPaint);
            canvas.drawBitmap(drawBitmap,0,0,null);

            //清除之前设置的
            mPaint.setXfermode(null);
        }
        mPaint.setXfermode(null);

        canvas.drawBitmap(drawBitmap,0,0, mPaint);

        if (radio2 == (zeroToWidth ? 0 : getWidth())){
            if (listener != null){
                listener.onAnimationStart();
            }
        }
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0){
            // frameIndex was already incremented above, so the radius set here is what the next
            // frame draws.
            radio2 = getWidth() * (zeroToWidth ? getInterpolation(frameIndex) : 1 - getInterpolation(frameIndex));
            invalidate();
        }else {
            start = false;
            if (listener != null){
                listener.onAnimationEnd();
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Builds the mask: a transparent bitmap with an opaque black circle of radius radio2 centred
     * in the view. Only its alpha matters for DST_IN.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(onWidth,onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);

        //圆形
        canvas.drawCircle(onWidth/2,onHeight/2,radio2, paint);
        return bitmap;
    }

    /**
     * Returns a copy of the bitmap clipped to a rounded rectangle with 30 px corners. The grey
     * rectangle is painted first, and SRC_IN then keeps the bitmap only where it landed.
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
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


    public void setDrawable(int drawable_id) {
        this.mDrawableId = drawable_id;
    }
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            this.mDrawable = drawable;
        }
    }

    /**
     * A Drawable set directly wins over a resource id, and an id of 0 falls back to the default
     * group photo background. A new Drawable is loaded on every call when no Drawable was set.
     */
    public Drawable getDrawable() {
        if (mDrawable != null) {
            return mDrawable;
        }
        if (mDrawableId != 0) {
            Resources res = context.getResources();
            return ResourcesCompat.getDrawable(res, mDrawableId,null);
        }

        Resources res = context.getResources();
        return ResourcesCompat.getDrawable(res, R.drawable.bg_group3v3_photo_bg,null);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
