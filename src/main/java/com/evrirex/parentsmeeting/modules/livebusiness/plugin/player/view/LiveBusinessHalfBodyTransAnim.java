/*
 * Plays a full-screen Lottie transition over the activity's decor view when the half-body
 * classroom changes mode, then removes it. onModeChange hops to the UI thread, skips playback if
 * displayMembers is true for the current plan id, and otherwise adds a fresh overlay and starts
 * it. isAnimStart blocks a second start until closeAnim runs from the animation end or from
 * release. The live-room provider is optional; without it the displayMembers check is skipped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

/**
 * 半身教室切横屏，切竖屏动画
 */

public class LiveBusinessHalfBodyTransAnim {

    private LottieAnimationView animationView;
    private ViewGroup decorView;
    /**
     * Set only inside the UI-thread runnable and cleared by closeAnim or the catch below.
     */
    private boolean isAnimStart;
    private final Activity mContext;
    /**
     * The animation JSON is read from this assets folder as
     * "livebusiness_halfbody_translate/data.json".
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";
    ILiveRoomProvider mLiveRoomProvider;

    public LiveBusinessHalfBodyTransAnim(Activity mContext) {
        this.mContext = mContext;
    }

    public void setLiveRoomProvider(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
    }

    public void onModeChange() {
        showAnim();
    }

    private void showAnim() {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no provider the check is skipped and the animation always plays.
                        if(mLiveRoomProvider != null && BusinessLiveUtil.displayMembers(mLiveRoomProvider.getDataStorage().getPlanInfo().getId())){
                            return;
                        }

                        // A mode change that arrives while an overlay is running is ignored, not
                        // queued.
                        if (!isAnimStart) {
                            isAnimStart = true;
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            // The overlay is added to the decor view with MATCH_PARENT, so it
                            // covers the whole window content.
                            decorView.addView(animationView, params);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only errors thrown while posting to the UI thread reach this handler; the Runnable
            // body runs later, outside this try.
            isAnimStart = false;
        }

    }


    private void startAnim() {
        if (animationView != null) {
            LottieEffectInfo effectInfo = new LottieEffectInfo("", LOTTIE_RES_ASSETS_ROOTDIR + "/data.json");
            animationView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
            animationView.playAnimation();
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeAnim();
                }
            });
        }

    }

    private void closeAnim() {
        // The flag is cleared at once while removal is posted, so a new showAnim can add a second
        // overlay before the old one leaves the decor view.
        isAnimStart = false;
        try {
            if (decorView != null && animationView != null) {
                // Removal is posted instead of being done inside the animator callback. The
                // re-check keeps a later overlay's fields untouched, and a second posted removal
                // (animation end plus release) removes nothing further.
                final ViewGroup parent = decorView;
                final LottieAnimationView view = animationView;
                parent.post(new Runnable() {
                    @Override
                    public void run() {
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

    public void release(){
        // Safe to call with no overlay present: closeAnim then only clears the flag.
        closeAnim();
    }
}
