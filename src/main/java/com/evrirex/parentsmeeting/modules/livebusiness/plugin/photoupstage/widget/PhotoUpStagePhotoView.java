/*
 * Shows a photo whose zoom and rotation are set only from code: setRotateAndScale builds a matrix
 * around the view centre and hands it to the PhotoView base, while every touch is swallowed so
 * gestures cannot change that state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.luck.picture.lib.photoview.PhotoView;

public class PhotoUpStagePhotoView extends PhotoView {
    public PhotoUpStagePhotoView(Context context) {
        super(context);
    }

    public PhotoUpStagePhotoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PhotoUpStagePhotoView(Context context, AttributeSet attributeSet, int defaultInt) {
        super(context, attributeSet, defaultInt);
    }
    /**
     * Relies on measured size, so it only gives a useful result after layout; it does nothing
     * while no drawable is set.
     */
    public void setRotateAndScale(float scale, float rotate) {
        if (getDrawable() == null) {
            return;
        }
        // Java's % keeps the sign, so wrap twice. 450 becomes 90 and -90 becomes 270 for the
        // quarter-turn check below.
        rotate = ((rotate % 360) + 360) % 360;
        // Integer division happens before the conversion to float, so a width of 1081 gives a
        // centre of 540.
        float mCenterX = getMeasuredWidth() / 2;
        float mCenterY = getMeasuredHeight() / 2;
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        Matrix matrix = new Matrix();
        // 先缩放
        matrix.setScale(scale, scale, mCenterX, mCenterY);
        // At a quarter turn the picture's long side moves to the other axis, so it is rescaled by
        // the view's aspect ratio; for example, a wide drawable in a view 1000 wide and 500 high
        // gets a factor of 500/1000 = 0.5, and a square drawable gets no correction.
        if (rotate == 90 || rotate == 270) {
            // 宽 > 高,需要矫正下
            if (drawableWidth > drawableHeight) {
                float setWScale = measuredHeight * 1.0f / measuredWidth;
                matrix.postScale(setWScale, setWScale, mCenterX, mCenterY);
            } else if (drawableWidth < drawableHeight) {
                float setHScale = measuredWidth * 1.0f / measuredHeight;
                matrix.postScale(setHScale, setHScale, mCenterX, mCenterY);
            }
        }
        // 旋转参数
        matrix.postRotate(rotate % 360, mCenterX, mCenterY);
        setSuppMatrix(matrix);
    }
    /**
     * Returns true without calling super, so every touch stops here and PhotoView's own drag and
     * pinch handling never receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
