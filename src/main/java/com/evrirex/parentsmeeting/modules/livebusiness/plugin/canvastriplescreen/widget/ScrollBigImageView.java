/*
 * Shows a tall image scaled to the view width and scrolls it vertically to a normalized position,
 * with pan and zoom gestures switched off. cScrollTo works out the scale and the center point in
 * source pixels. If the image size is not known yet, it stores the target, and onReady applies it
 * later. Otherwise onReady re-centers on the last stored center. The canvas aspect set by
 * resetSizeInternal switches scrolling to a view translationY when the scaled image is shorter
 * than the canvas. Load and tile errors call the overridable onLoadResult(false), and log events
 * go to the logger when one is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LongCourseWareLog;

import java.util.HashMap;

public class ScrollBigImageView extends SubsamplingScaleImageView2 {

    /**
     * Canvas width divided by height, set by resetSizeInternal. While it is 0 the translation path
     * in cScrollTo is never taken.
     */
    private float mAspect = 0;
    private float mCenterX;
    private float mCenterY;
    /**
     * Records a scroll requested before the image size was known, with the target held in
     * mPendingX and mPendingY.
     */
    private boolean mHasPendingScroll;
    private float mPendingX;
    private float mPendingY;

    private ILiveLogger mLogger;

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
                // Applies the stored scroll now that the source size is available, without forcing
                // an invalidate.
                if (mHasPendingScroll) {
                    mHasPendingScroll = false;
                    cScrollTo(mPendingX, mPendingY, false);
                    return;
                }
                int sWidth = getSWidth();
                int measuredWidth = getMeasuredWidth();
                // With no pending scroll, fits the width and restores the last center, which is
                // (0, 0) after resetCenterXAndCenterY.
                setScaleAndCenterNoInvalidate(measuredWidth * 1.0f / sWidth, new PointF(mCenterX, mCenterY));
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                onLoadResult(false);
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
            }

            @Override
            public void onTileLoadError(Exception e) {
                super.onTileLoadError(e);
                onLoadResult(false);
            }

            @Override
            public void log(HashMap<String, Object> infos) {
                super.log(infos);
                if (mLogger != null) {
                    LongCourseWareLog.logRectException(mLogger, infos);
                }
            }
        });
    }

    protected void onLoadResult(boolean succ) {
    }

    public void setImageResource(int imageRes) {
        setImage(ImageSource.resource(imageRes));
    }

    public void setImageFile(String filePath) {
        setImage(ImageSource.uri(filePath));

    }

    public void cScrollTo(float x, float y) {
        cScrollTo(x, y, true);
    }

    private void cScrollTo(float normalized_x, float normalized_y, boolean invalidate) {
        int measuredWidth = getMeasuredWidth();
        float targetScale;
        int measuredHeight = getMeasuredHeight();

        int sWidth = getSWidth();
        int sHeight = getSHeight();
        // A zero source dimension means the image has not been decoded yet, so the target is kept
        // for onReady.
        if (sWidth == 0 || sHeight == 0) {
            mPendingX = normalized_x;
            mPendingY = normalized_y;
            mHasPendingScroll = true;
            return;
        }
        mHasPendingScroll = false;

        // Fits the width. For example, a 1000-pixel-wide view showing a 2000-pixel-wide image
        // gives a scale of 0.5.
        targetScale = 1.0f * measuredWidth / sWidth;

        float translationState = -1;
        // regionHeight is the visible height in source pixels, and transitionY0 is the largest top
        // offset. A 600-pixel-high view at scale 0.5 covers 1200 source pixels, so a 5000-pixel
        // image gives transitionY0 = 3800.
        float regionHeight = measuredHeight / targetScale;
        int transitionY0 = (int) (sHeight - regionHeight);
        //需要平移的计算方式
        if (mAspect != 0 && (int) (measuredWidth / mAspect / targetScale) > sHeight) {
            translationState = needTranslationState(normalized_y, sHeight, targetScale);
        }

        // For a positive shift, centers the image at its bottom edge and moves the whole view up
        // by the shift.
        if (translationState > 0) {
            mCenterX = sWidth / 2f;
            float translationY = translationState;
            mCenterY = transitionY0 + regionHeight / 2;
            setScaleAndCenter(targetScale, new PointF(mCenterX, mCenterY));
            setTranslationY(-translationY);
        } else {
            if (getTranslationY() != 0) {
                setTranslationY(0);
            }
            // The center is transitionY0 * y + regionHeight / 2. Using the numbers above with y =
            // 0.5, this gives 1900 + 600 = 2500. y = 0 shows the top of the image and y = 1 shows
            // the bottom.
            float top = transitionY0 * normalized_y + regionHeight;
            mCenterX = sWidth / 2f;
            mCenterY = top - regionHeight / 2;
            // Redraws only when the image is ready and the caller asked for it.
            if (isReady() && invalidate) {
                setScaleAndCenter(targetScale, new PointF(mCenterX, mCenterY));
            } else {
                setScaleAndCenterNoInvalidate(targetScale, new PointF(mCenterX, mCenterY));
            }
        }
    }


    /**
     * 目标点纵向平移的值
     */
    private float needTranslationState(float normalized_y, int sHeight, float targetScale) {
        // Scales the canvas overflow beyond the view by y, then subtracts how far the scaled image
        // already overflows the view. For example, width 1000 with aspect 0.5 gives 2000, minus a
        // view height of 600 gives 1400, and y = 0.5 gives 700. A scaled image height of 1000
        // overflows by 400, so the result is 300.
        int needHeight = (int) (getMeasuredWidth() / mAspect);
        int tY = needHeight - getMeasuredHeight();
        int transitionY = (int) (tY * normalized_y);
        float regionHeight = sHeight * targetScale;
        float vY = regionHeight - getMeasuredHeight();
        return transitionY - vY;
    }

    public void cScrollToTopInternal() {
        cScrollTo(0, 0, false);
    }

    /**
     * 重置自己的CenterX,CenterY
     */
    protected void resetCenterXAndCenterY() {
        // Also drops any pending scroll, so onReady falls back to fitting around (0, 0).
        mCenterX = mCenterY = 0;
        mHasPendingScroll = false;
    }

    public void resetSizeInternal(int canvasWidth, int canvasHeight) {
        mAspect = canvasWidth * 1.0f / canvasHeight;
    }

    public void setLogger(ILiveLogger logger) {
        mLogger = logger;
    }
}
