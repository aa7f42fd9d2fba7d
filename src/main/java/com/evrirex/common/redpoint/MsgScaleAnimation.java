package com.evrirex.common.redpoint;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

/**
 * Swaps a default icon and a message bubble with a scale animation: on the way in the bubble grows
 * from its centre while the icon shrinks, on the way out the reverse.
 */
public class MsgScaleAnimation {

    /** Duration of one swap in milliseconds. */
    public static final long DURATION = 500;

    private final Context mContext;

    public MsgScaleAnimation(Context context) {
        mContext = context;
    }

    /**
     * @param isIn        true to show the bubble, false to hide it again
     * @param defaultView the icon shown when there is no bubble
     * @param shapeView   the bubble
     * @param interpolator interpolator of the bubble's animation
     * @param listener    told about the bubble's animation
     */
    public void interMsgAnim(boolean isIn, View defaultView, View shapeView, Interpolator interpolator,
                             Animation.AnimationListener listener) {
        float from = isIn ? 0f : 1f;
        float to = isIn ? 1f : 0f;
        if (shapeView != null) {
            ScaleAnimation shapeAnim = new ScaleAnimation(from, to, from, to,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shapeAnim.setDuration(DURATION);
            shapeAnim.setFillAfter(true);
            if (interpolator != null) {
                shapeAnim.setInterpolator(interpolator);
            }
            shapeAnim.setAnimationListener(listener);
            shapeView.setVisibility(View.VISIBLE);
            shapeView.startAnimation(shapeAnim);
        }
        if (defaultView != null) {
            ScaleAnimation defaultAnim = new ScaleAnimation(to, from, to, from,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            defaultAnim.setDuration(DURATION);
            defaultAnim.setFillAfter(true);
            defaultView.setVisibility(View.VISIBLE);
            defaultView.startAnimation(defaultAnim);
        }
    }
}
