/*
 * Owns the class praise overlay, a root view inflated through a LiveViewAction that holds a Lottie
 * animation and a text label. initView must run before show. show attaches the root full-screen if
 * it has no parent, restarts the animation with fresh listeners and an image delegate, and fades
 * the label in when the animation starts. detach cancels the animation and removes the root from
 * its parent so that show can reattach it later. destroy also drops the view and context
 * references, after which show returns at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class ClassPraisePager {
    private static final String lottiePath = "classpraise/";

    private View mRootView;
    private TextView mTextView;
    private LottieAnimationView mLottieView;
    private Context mContext;
    private ClassPraiseLottieEffectInfo classPraiseLottieEffectInfo;

    public ClassPraisePager(Context context) {
        this.mContext = context;
    }

    /**
     * If liveViewAction is null or inflation returns null, the fields stay null and show later
     * returns without doing anything.
     */
    public void initView(LiveViewAction liveViewAction) {
        if (liveViewAction != null) {
            mRootView = liveViewAction.inflateView(R.layout.live_business_class_praise_layout);
            if (mRootView != null) {
                mLottieView = (LottieAnimationView) mRootView.findViewById(R.id.lv_live_busi_class_praise);
                mTextView = (TextView) mRootView.findViewById(R.id.tv_live_busi_class_praise);
                classPraiseLottieEffectInfo = new ClassPraiseLottieEffectInfo(lottiePath + "images", lottiePath + "data.json");
            }
        }
    }

    public void show(LiveViewAction liveViewAction, final String content, String className) {
        if (mRootView == null || liveViewAction == null) {
            return;
        }
        // This reattaches the view after detach and avoids adding the same view twice while it is
        // still shown.
        if (mRootView.getParent() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(mRootView, params);
        }
        if (mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }
        // Cancelling and clearing listeners first stops a repeated show from also firing the
        // previous call's fade-in with its old content.
        if (mLottieView.isAnimating()) {
            mLottieView.cancelAnimation();
        }
        mLottieView.removeAllAnimatorListeners();
        // The class name must be set before the JSON loads and plays, because the image delegate
        // reads it when Lottie requests img_0.png.
        classPraiseLottieEffectInfo.setClassName(className);
        mLottieView.setAnimationFromJson(classPraiseLottieEffectInfo.getJsonStrFromAssets(mContext), null);
        mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return classPraiseLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        // The label starts transparent, and its text is set only when the new animation starts,
        // then faded in.
        mTextView.setAlpha(0);
        mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mTextView != null) {
                    mTextView.setText(content);
                    mTextView.animate().alpha(1).start();
                }
            }
        });
        mLottieView.playAnimation();
    }


    public void detach() {
        if (null != mRootView) {
            if (mLottieView != null)
                mLottieView.cancelAnimation();
            // Only a ViewGroup parent can remove the view; a root that was never attached has no
            // parent and is left alone.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
    }

    public void destroy() {
        detach();
        if (mLottieView != null)
            mLottieView.removeAllAnimatorListeners();
        mContext = null;
        mLottieView = null;
        mRootView = null;
    }
}
