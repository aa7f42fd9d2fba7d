/*
 * Draws itself entirely in onDraw without calling ImageView's own drawing. The current drawable,
 * turned into a bitmap if needed, is scaled to cover a circle and painted through a shader. When
 * there is no drawable but text is set, a disc in the text background colour is drawn with the
 * text centred on it. Text and image exclude each other: setting text clears the drawable, and
 * setting a non-null drawable or any resource clears the text. An optional white disc goes
 * underneath, and an optional border rings the whole.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round avatar. It draws its image cropped to a circle; with no image it draws a coloured disc
 * with a short text (such as the first character of a name). An optional border rings it.
 */
public class AvatarImageView extends AppCompatImageView {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private String mText;
    private int mTextBgColor = Color.LTGRAY;
    /**
     * Text size as a fraction of the width. A 100 px wide view gets 40 px text.
     */
    private float mTextSizeRatio = 0.4f;
    private boolean mShowBorder;
    private int mBorderWidth;
    private boolean mShowViewBg;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
    }

    /**
     * Shows text on a disc of the given colour instead of the image.
     *
     * @param text    the text, usually one or two characters
     * @param bgColor colour value of the disc
     */
    public void setTextAndColor(String text, int bgColor) {
        mText = text;
        mTextBgColor = bgColor;
        // Clearing the image makes onDraw take the text branch. The null drawable does not clear
        // mText; see setImageDrawable.
        setImageDrawable(null);
        invalidate();
    }

    /** Text size as a fraction of the view's width. */
    public void setTextSizeRatio(float ratio) {
        mTextSizeRatio = ratio;
        invalidate();
    }

    public void setBoarderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /** @param width border width in px */
    public void setBoarderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setShowBoarder(boolean show) {
        mShowBorder = show;
        invalidate();
    }

    /** Whether a white disc is drawn under the image (for transparent avatars). */
    public void setShowViewBg(boolean show) {
        mShowViewBg = show;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a non-null drawable clears the text, so the null passed by setTextAndColor keeps
        // it.
        if (drawable != null) {
            mText = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        mText = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before the view has been laid out.
        if (w == 0 || h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float border = mShowBorder ? mBorderWidth : 0;
        // The circle shrinks by the border width so the border fits inside the view. Example: a
        // 100x80 view with a 4 px border gives radius 36.
        float radius = Math.min(w, h) / 2f - border;
        if (mShowViewBg) {
            mBgPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, mBgPaint);
        }
        // A drawable that is not a BitmapDrawable is rendered into a new bitmap on each draw.
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Using the larger scale makes the bitmap cover the whole circle, cropping the longer
            // side. Example: radius 36 (diameter 72) and a 144x96 bitmap give scales 0.5 and 0.75.
            // The bitmap is drawn at 0.75, 108x72, shifted so its centre lies on the view's
            // centre.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        } else if (!TextUtils.isEmpty(mText)) {
            mBgPaint.setColor(mTextBgColor);
            canvas.drawCircle(cx, cy, radius, mBgPaint);
            mTextPaint.setTextSize(w * mTextSizeRatio);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Offsetting the baseline by -(ascent+descent)/2 puts the middle of the glyphs on cy
            // rather than their baseline.
            canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
        if (mShowBorder && mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centred half a width outside the circle, so the border fills the band
            // from radius to radius plus width. On the shorter side that band reaches the view's
            // edge.
            canvas.drawCircle(cx, cy, radius + mBorderWidth / 2f, mBorderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            // Drawables with no intrinsic size, such as a plain colour, get a 2x2 bitmap. Scaled
            // up, it still fills the circle with that colour.
            dw = dh = 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(c);
        return bitmap;
    }
}
