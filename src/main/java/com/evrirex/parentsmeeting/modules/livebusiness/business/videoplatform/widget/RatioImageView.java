/*
 * Measures an image so that its content area, padding excluded, keeps a width-to-height ratio,
 * with an optional cap on the width. The ratio comes from the ratio attribute or from ratio_w
 * divided by ratio_h, or from setRatio. In onMeasure an exact width gives the height, otherwise an
 * exact height gives the width, and a ratio of 0 leaves measuring to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 按宽高比测量的ImageView
 */
public class RatioImageView extends AppCompatImageView {
    private static final String TAG = "RatioImageView";

    private float ratio;

    private int maxWidth;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyleAttr, 0);
        ratio = ta.getFloat(R.styleable.RatioImageView_ratio, 0);
        maxWidth = ta.getDimensionPixelSize(R.styleable.RatioImageView_max_Width, 0);
        // With no ratio attribute the value is ratio_w / ratio_h, where ratio_h defaults to 1, so
        // leaving out all three gives 0 and turns the ratio off.
        if (ratio == 0) {
            ratio = (ta.getFloat(R.styleable.RatioImageView_ratio_w, 0))
                    / (ta.getFloat(R.styleable.RatioImageView_ratio_h, 1));
        }
        ta.recycle();
    }

    /**
     * 宽/高
     *
     * @param ratio
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * @param w 宽
     * @param h 高
     */
    public void setRatio(float w, float h) {
        setRatio(w / h);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSum = getPaddingStart() + getPaddingEnd();
        int vSum = getPaddingTop() + getPaddingBottom();
        // Sizes here are content sizes; padding is subtracted now and added back to any derived
        // spec.
        int width = MeasureSpec.getSize(widthMeasureSpec) - hSum;
        // 未设置最大宽度时不限制
        if (maxWidth > 0 && width > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            width = maxWidth;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec) - vSum;
        if (ratio != 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                // Adding 0.5 rounds to the nearest pixel: content width 300, ratio 1.5, vertical
                // padding 20 gives 200 + 20 = 220 exact.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) width / ratio + 0.5f) + vSum, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) height * ratio + 0.5f) + hSum, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
