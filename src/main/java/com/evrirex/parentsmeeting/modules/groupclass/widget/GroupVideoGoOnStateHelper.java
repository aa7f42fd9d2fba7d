/*
 * Drives the left and right show animations of a group video view through state inherited from
 * IGroupVideoUp. showGoOnStateAnim records the category and starts each side that showLeft or
 * showRight allows for it, so positions and listeners should be set first through setLeftPoint and
 * setRightPoint. cancenAnim stops everything, removes pending handler callbacks and listeners, and
 * resets category to 0; showGoDownAnim simply delegates to it.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.Animator;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public class GroupVideoGoOnStateHelper extends IGroupVideoUp {
    public GroupVideoGoOnStateHelper(Context mContext) {
        super(mContext);
        // 0 is the value cancenAnim restores, so a new helper starts in the same state as a
        // cancelled one.
        category = 0;
    }

    @Override
    public void showGoOnStateAnim(int category) {
        this.category = category;

        logger.i("GroupVideoGoOnStateHelper category:" + category);
        if (showLeft(category)) {
            leftShowAnimStart();
        }

        if (showRight(category)) {
            rightShowAnimStart();
        }
    }

    //左边上麦动画位置
    @Override
    public void setLeftPoint(Point point, Animator.AnimatorListener listener) {
        // A null point leaves both the position and the listener unchanged.
        if (null != point) {
            setLeftLottiePos(point.x, point.y);
            setLeftAnimatorListener(listener);
        }
    }

    //右边上麦动画位置
    @Override
    public void setRightPoint(Point point, Animator.AnimatorListener listener) {
        if (null != point) {
            setRightLottiePos(point.x, point.y);
            setRightAnimatorListener(listener);
        }
    }

    @Override
    public void showGoDownAnim() {
        cancenAnim();
    }

    @Override
    public void cancenAnim() {
        cancenAllAnim();

        // Either runnable may still be null if no animation was started, hence the checks before
        // removeCallbacks.
        if (null != goOnEndRun) {
            handler.removeCallbacks(goOnEndRun);
        }
        if (null != startOnRun) {
            handler.removeCallbacks(startOnRun);
        }
        cancelListener();

        category = 0;
    }

}
