/*
 * Collects view animations into a queue and plays them together as one AnimatorSet. alphaView and
 * translateView each append animators and return this so calls can be chained; they skip views
 * that are null or already at the target. executeNow starts the queued group and cancels the set
 * it started before. cancleHistory cancels the running set and empties the queue.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TranslateControler {
    /**
     * 动画执行队列
     */
    private List<Animator> playlist;
    /**
     * 上下文
     */
    private Context context;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * 给一个context
     */
    public TranslateControler(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    /**
     * Default duration in milliseconds, used by the overloads that take no duration.
     */
    static final int DURATION = 100;

    /**
     * 取消之前的动画队列
     */
    public TranslateControler cancleHistory() {
        if (current != null) {
            current.cancel();
            current = null;
        }
        if (playlist != null) {
            playlist.clear();
        }
        return this;
    }

    /**
     * 透明度动画
     */
    public TranslateControler alphaView(View target, float endAlpha) {
        return alphaView(target, endAlpha, DURATION);
    }

    /**
     * 透明度动画
     */
    public TranslateControler alphaView(View target, float endAlpha, int duration) {
        if (target == null) {
            return this;
        }
        float startAlpha = target.getAlpha();
        // The check is exact float equality, so a view at 0.99 still gets an animator toward 1.0.
        if (startAlpha == endAlpha) {
            return this;
        }
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(target, "Alpha", startAlpha, endAlpha).setDuration(duration);
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(transAnimator);
        return this;
    }

    /**
     * 移动动画
     */
    public TranslateControler translateView(View target, int endX, int endY) {
        return translateView(target, endX, endY, DURATION);
    }

    /**
     * 移动动画
     */
    public TranslateControler translateView(View target, int endX, int endY, int duration) {
        if (target == null) {
            return this;
        }
        float startY = target.getTranslationY();
        float startX = target.getTranslationX();
        // finalY holds the pixel X target, taken from endX, and finalX holds the pixel Y target,
        // taken from endY. With density 2, endX 10 gives a TranslationX target of 20.
        float finalY = XesDensityUtils.dp2px(endX);//endX是dp
        float finalX = XesDensityUtils.dp2px(endY);//endY是dp
        // Skips only when both axes are already at their targets; if just one axis matches, both
        // axes are still animated.
        if (startX == finalY && startY == finalX) {
            // 如果恰好就是，就不需要再移动了
            return this;
        }
        logger.i("startY=" + startY + " finalY=" + finalX + " startX=" + startX + " finalX=" + finalY);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(target, "TranslationX",
                startX, finalY).setDuration(duration);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(target, "TranslationY",
                startY, finalX).setDuration(duration);
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(xAnimator);
        playlist.add(yAnimator);
        return this;
    }

    private AnimatorSet current;

    /**
     * 立刻开始这组动画
     */
    public TranslateControler executeNow() {
        if (playlist == null) {
            return this;
        }
        // The set this controller started before is cancelled before the new one replaces it, so
        // the earlier group stops first.
        if (current != null) {
            current.cancel();
        }
        current = new AnimatorSet();
        // The queue is not cleared after starting. Without cancleHistory, the next executeNow
        // plays these animators again along with any added later.
        current.playTogether(playlist);
        current.start();
        return this;
    }
}
