/*
 * Shows a tall picture scaled to the view's width, with touch panning, zooming and quick scale
 * turned off, so it moves only through cScrollTo. cScrollTo turns a vertical fraction into a
 * source-space center point. When an aspect ratio from resetSizeInternal implies content taller
 * than the scaled image, it shifts the whole view by translation instead. Centers and a pending
 * fraction are kept so onReady can apply them once the source size is known. Load and tile errors
 * go to the onLoadResult hook for subclasses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.ImageSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.SubsamplingScaleImageView2;

public class ScrollBigImageView extends SubsamplingScaleImageView2 {

    /**
     * Width/height ratio from resetSizeInternal; 0 means unset and disables the translation path.
     */
    private float mAspect = 0;
    private float mCenterX;
    private float mCenterY;
    /**
     * Set when cScrollTo runs before the source width is known (sWidth 0); onReady then repeats
     * the scroll with the stored fraction.
     */
    private boolean mPendingScroll;
    private float mPendingPercentV;

    public ScrollBigImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ScrollBigImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setMinimumScaleType(3);
        setPanEnabled(false);
        setZoomEnabled(false);
        setQuickScaleEnabled(false);
        setOnImageEventListener(new DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                super.onReady();
                int sWidth = getSWidth();
                int width = getMeasuredWidth();
                // Scale = view width / source width, e.g. 1080 / 2160 = 0.5. The image is centered
                // on the last stored center, or on a scroll requested before the source size was known.
                if (mPendingScroll) {
                    cScrollTo(0, mPendingPercentV, false);
                } else {
                    setScaleAndCenterNoInvalidate(1.0f * width / sWidth, new PointF(mCenterX, mCenterY));
                }
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                onLoadResult(false);
            }

            @Override
            public void onTileLoadError(Exception e) {
                super.onTileLoadError(e);
                onLoadResult(false);
            }

        });

    }

    public void setImageResource(int resId) {
        setImage(ImageSource.resource(resId));
    }

    public void setImageFile(String filePath) {
        setImage(ImageSource.uri(filePath));
    }

    public void cScrollTo(float percentH, float percentV) {
        cScrollTo(percentH, percentV, true);
    }

    private void cScrollTo(float percentH, float percentV, boolean invalidateFlag) {
        int width = getMeasuredWidth();
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        int height = getMeasuredHeight();
        // With sWidth 0 the scale computed below is float infinity rather than an exception, and
        // onReady recomputes it.
        mPendingScroll = sWidth == 0;
        mPendingPercentV = percentV;
        float dScale = 1.0f * width / sWidth;
        float dHeight = height / dScale;//屏幕上高度对应的原始图比例
        int translationRange = (int) (sHeight - dHeight);//上下可以移动的范围
        
        // image shorter than the aspect-based content height: move the view itself instead of panning
        float translation = -1;
        if (mAspect != 0) {
            if ((int) (width / mAspect / dScale) > sHeight) {
                translation = (int) (percentV * ((int) (width / mAspect) - height)) - (sHeight * dScale - height);
            }
        }
        // Example: view 1080x1920, source 2160x8000, mAspect 1080/6000, percentV 1: dScale 0.5,
        // and 6000/0.5 = 12000 > 8000. translation is 4080 - 2080 = 2000, so the image is pinned
        // at its bottom (centerY 6080) and the view is moved up 2000px.
        if (translation > 0) {
            mCenterX = sWidth / 2.0f;
            mCenterY = translationRange + dHeight / 2;
            setScaleAndCenter(dScale, new PointF(mCenterX, mCenterY));
            setTranslationY(-translation);
        } else {
            // Clears the shift from an earlier translated scroll so the pan is not offset by it.
            if (getTranslationY() != 0) {
                setTranslationY(0);
            }
            // Example with the same view and source at percentV 0.5: range 4160, dHeight 3840, so
            // centerY = 2080 + 3840 - 1920 = 4000.
            mCenterY = translationRange * percentV + dHeight;
            mCenterX = sWidth / 2.0f;
            mCenterY -= dHeight / 2;
            // Animated or invalidating placement only when the image is ready and the caller asked
            // for it; otherwise the values are just stored.
            if (isReady() && invalidateFlag) {
                setScaleAndCenter(dScale, new PointF(mCenterX, mCenterY));
            } else {
                setScaleAndCenterNoInvalidate(dScale, new PointF(mCenterX, mCenterY));
            }
        }
        
    }

    void cScrollToTopInternal() {
        cScrollTo(0, 0, false);
    }

    protected void resetCenterXAndCenterY() {
        mPendingScroll = false;
        mCenterY = 0;
        mCenterX = 0;
    }

    void resetSizeInternal(int width, int height) {
        // Only stored; it takes effect on the next cScrollTo.
        mAspect = 1.0f * width / height;
    }

    /**
     * No-op hook; LongCourseWareView overrides it to report the result against its current bean.
     */
    protected void onLoadResult(boolean result) {

    }
}
