/*
 * Spins the image from 0 to 360 degrees once a second, linearly and without end, while it is both
 * visible and attached. updateAnimation runs from setVisibility and onAttachedToWindow and starts
 * or cancels the spin; detaching cancels it. The animator is created once and reused.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** A loading image that turns while it is shown. */
public class VideoLoadingImgView extends AppCompatImageView {
    private ObjectAnimator rotation;

    public VideoLoadingImgView(Context context) {
        super(context);
    }

    public VideoLoadingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLoadingImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateAnimation() {
        // Both conditions are needed: a visible view that is not in a window, or an attached view
        // that is hidden, does not spin.
        boolean shown = getVisibility() == View.VISIBLE && isAttachedToWindow();
        if (shown) {
            if (rotation == null) {
                rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
                rotation.setDuration(1000);
                rotation.setRepeatCount(ValueAnimator.INFINITE);
                rotation.setInterpolator(new LinearInterpolator());
            }
            // The isStarted check stops repeated setVisibility(VISIBLE) calls from restarting the
            // spin at 0, which would make the angle jump.
            if (!rotation.isStarted()) {
                rotation.start();
            }
        } else if (rotation != null) {
            // Cancel leaves the rotation at the angle it had reached; the next start begins again
            // from 0.
            rotation.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reattaching restarts the spin through onAttachedToWindow if the view is still visible.
        if (rotation != null) {
            rotation.cancel();
        }
    }
}
