package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * The switch between the full-screen teacher video and the normal layout of the room (1v6,
 * 3v3). Registered in ProxUtil by the room; views that must follow the scale animation register
 * a {@link LiveVideoScaleCall}.
 */
public interface LiveVideoScale {

    /** Goes to (true) or leaves (false) the full video. */
    void callFull(boolean full);

    boolean isFull();

    /** Whether the user may switch. */
    void setEnable(boolean enable);

    /** Shows or hides the switch button. */
    void setVisibility(int visibility);

    void regLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall);

    void unregLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall);

    /**
     * Follows the scale animation. The room calls the Animator variants; by default they pass on
     * to the simple ones (full, progress 0..1), which views override.
     */
    interface LiveVideoScaleCall {
        default void onVideoScaleStart(boolean full, Animator animation) {
            onVideoScaleStart(full);
        }

        default void onVideoScaleUpdate(boolean full, ValueAnimator animation) {
            onVideoScaleUpdate(full, animation == null ? 1f : animation.getAnimatedFraction());
        }

        default void onVideoScaleEnd(boolean full, Animator animation) {
            onVideoScaleEnd(full);
        }

        default void onVideoScaleStart(boolean full) {
        }

        default void onVideoScaleUpdate(boolean full, float progress) {
        }

        default void onVideoScaleEnd(boolean full) {
        }
    }
}
