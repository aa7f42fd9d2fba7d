/*
 * Plays a one-shot, full-screen Lottie animation over the activity's decor view when the mode
 * changes. showAnim hops to the UI thread, where isAnimStart stops a second play from overlapping
 * a running one. It then adds a match-parent view and starts the animation, loaded as JSON from
 * assets. When the animation ends, or release is called, closeAnim clears the flag and removes the
 * view in a posted runnable.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class AuditClassTransAnim {


    private final LiveGetInfo mGetInfo;
    private final Activity mContext;

    private LottieAnimationView animationView;
    private ViewGroup decorView;
    private boolean isAnimStart;

    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";

    public AuditClassTransAnim(Activity context, LiveGetInfo getInfo){
        mContext = context;
        mGetInfo = getInfo;
    }

    /**
     * mode and isPresent are not read, so every call tries to show the animation.
     */
    public  void onModeChange(String mode,boolean isPresent) {
        showAnim();
    }

    private void showAnim() {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked and set on the UI thread, so a call that arrives
                        // while an animation is showing does nothing.
                        if (!isAnimStart) {
                            isAnimStart = true;
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams layoutParams =
                                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            decorView.addView(animationView, layoutParams);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This resets the flag only when scheduling on the UI thread throws. Errors inside the
            // runnable are not caught here.
            e.printStackTrace();
            isAnimStart = false;
        }

    }

    private void startAnim() {
        if (animationView != null) {
            // The JSON is read from data.json under the LOTTIE_RES_ASSETS_ROOTDIR assets folder
            // and handed to the view as a string.
            LottieEffectInfo info = new LottieEffectInfo("", "livebusiness_halfbody_translate/data.json");
            String jsonStrFromAssets = info.getJsonStrFromAssets(mContext);
            animationView.setAnimationFromJson(jsonStrFromAssets, null);
            animationView.playAnimation();

            // The end listener is what triggers cleanup, so the view stays on screen until
            // playback finishes.
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeAnim();
                }
            });
        }
    }

    private void closeAnim() {
        isAnimStart = false;
        try {
            if (decorView != null && animationView != null) {
                // The current pair is captured in finals, so the posted removal targets this exact
                // view even if the fields change before it runs.
                final ViewGroup parent = decorView;
                final LottieAnimationView view = animationView;
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                        // The fields are cleared only if no newer view has replaced this one in
                        // the meantime.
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
     * Removes a showing animation view, and clears the flag even when nothing is showing.
     */
    public void release() {
        closeAnim();
    }
}
