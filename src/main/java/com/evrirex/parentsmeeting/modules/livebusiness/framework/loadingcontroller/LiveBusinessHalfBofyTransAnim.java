/*
 * Plays a full-window Lottie transition over the activity's decor view each time onModeChange is
 * called. showAnim builds and attaches the view on the UI thread only while no animation is
 * running. startAnim loads the JSON from assets and plays it, and its end listener calls
 * closeAnim, which detaches the view on a posted runnable. release calls the same removal. The
 * steps share isAnimStart, animationView and decorView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

/**
 * 半身直播过渡动画
 */
public class LiveBusinessHalfBofyTransAnim {
    /**
     * Assets folder holding the animation's data.json.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";

    private final Activity mContext;

    private final LiveGetInfo mGetInfo;


    public LiveBusinessHalfBofyTransAnim(Activity activity, LiveGetInfo getInfo) {
        mContext = activity;
        mGetInfo = getInfo;
    }

    public void onModeChange(String mode, boolean isPresent) {
        showAnim();
    }

    private void showAnim() {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked and set on the UI thread, so repeated mode changes
                        // during playback add no second overlay.
                        if (!isAnimStart) {
                            isAnimStart = true;
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams
                                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            decorView.addView(animationView, layoutParams);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAnimStart = false;
        }
    }

    private boolean isAnimStart;
    private LottieAnimationView animationView;
    private ViewGroup decorView;

    private void startAnim() {
        if (animationView != null) {
            LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("", LOTTIE_RES_ASSETS_ROOTDIR + "/data.json");
            animationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            animationView.playAnimation();
            // The listener is attached after playback starts; when the animation ends it removes
            // the overlay.
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeAnim();
                }
            });
        }
    }

    private void closeAnim() {
        // Cleared at once, before the posted removal runs, so a new mode change can build a fresh
        // overlay while the old one is still being detached.
        isAnimStart = false;
        try {
            if (decorView != null && animationView != null) {
                final ViewGroup parent = decorView;
                final LottieAnimationView view = animationView;
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are nulled after removal unless a newer overlay has replaced
                        // them, so release after the animation has ended does nothing.
                        parent.removeView(view);
                        if (animationView == view) {
                            decorView = null;
                            animationView = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same removal as an animation end. When no overlay exists, only the flag is cleared.
     */
    public void release() {
        this.closeAnim();
    }
}
