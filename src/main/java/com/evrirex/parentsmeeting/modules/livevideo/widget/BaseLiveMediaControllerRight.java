/*
 * A right-side panel for the live video controller that fades in when shown and fades out, then
 * collapses to GONE, when hidden. The constructor stores the context, creates a log helper, then
 * runs the inflateLayout and findViewItems hooks. All setters and hooks here are empty for
 * subclasses to fill in. The last fade-out animator is kept in a shared field so that onShow can
 * cancel it before the panel becomes visible again.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerRightInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class BaseLiveMediaControllerRight extends FrameLayout implements
        ControllerRightInter {
    private final static String TAG = "BaseLiveMediaControllerRight";
    /**
     * 动画执行时间
     */
    private final long duration = 300;
    /**
     * Holds the latest fade-out so onShow can stop it; otherwise its end listener could hide the
     * panel after it was shown again.
     */
    private ObjectAnimator mExitAnimator;
    /**
     * 界面上下文引用
     */
    protected Context mContext;
    protected LogToFile mLogtf;

    public BaseLiveMediaControllerRight(Context context) {
        super(context);
        mContext = context;
        mLogtf = new LogToFile(mContext, TAG);
        // These overridable hooks run inside this constructor, before any subclass field
        // initializers, so overrides must not rely on subclass fields being set.
        initResources();
    }

    private void initResources() {
        inflateLayout();
        findViewItems();
    }

    public void setController(LiveMediaController controller) {
    }

    @Override
    public void onShow() {
        if (mExitAnimator != null) {
            // On Android, cancelling an animator also fires onAnimationEnd, which sets GONE; that
            // is why visibility is set to VISIBLE only after this.
            mExitAnimator.cancel();
        }
        setVisibility(View.VISIBLE);
        inAnim();
    }

    @Override
    public void onHide() {
        outAnim();
    }

    public void setPlayService(PlayerService playService) {

    }

    public void setGetInfo(LiveGetInfo getInfo) {

    }

    public void setClassReady(boolean ready) {

    }

    public void setPlayerStatus(int playStatus) {
    }

    public void setMarkUnknowVisible(final int visible) {

    }

    /**
     * 淡入显示
     */
    private void inAnim() {
        // Alpha always restarts at 0, so a half-faded panel first jumps to transparent. This
        // animator is not stored, so onHide does not cancel it.
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(this,
                "alpha", 0, 1);
        enterAnimator.setDuration(duration);
        enterAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        enterAnimator.start();
    }

    /**
     * 淡出后隐藏
     */
    private void outAnim() {
        ObjectAnimator exitArimator = ObjectAnimator.ofFloat(this,
                "alpha", 1, 0);
        exitArimator.setDuration(duration);
        exitArimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits until the fade ends so the panel stays drawn while fading; GONE
                // also frees its layout space.
                setVisibility(View.GONE);
            }
        });
        mExitAnimator = exitArimator;
        exitArimator.start();
    }

    protected void inflateLayout() {

    }

    protected void findViewItems() {

    }

    public void onDestroy() {

    }
}
