/*
 * Plays the class praise Lottie animation together with a caption TextView that fades in as the
 * animation starts. Each show reloads the animation JSON from assets and wires an image delegate
 * that defers to ClassPraiseLottieEffectInfo, which draws the class name, before playing. detach
 * only stops playback, while destroy also drops the listeners, the context and the Lottie view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ClassPraisePager extends BaseLivePluginView {

    private Context mContext;
    private LottieAnimationView mLottieView;
    private TextView mTextView;

    /**
     * Asset folder that holds the images directory and data.json for the animation.
     */
    private static final String lottiePath = "classpraise/";

    private ClassPraiseLottieEffectInfo classPraiseLottieEffectInfo;
    public ClassPraisePager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_class_praise_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The child views and the effect info are only set when the layout inflated, and show
        // relies on all three.
        if (getInflateView() != null) {
            mLottieView = getInflateView().findViewById(R.id.lv_live_busi_class_praise);
            mTextView = getInflateView().findViewById(R.id.tv_live_busi_class_praise);
            classPraiseLottieEffectInfo =new ClassPraiseLottieEffectInfo(lottiePath + "images", lottiePath + "data.json");
        }
    }

    /**
     * Assumes initViews found both views and destroy has not run, since mLottieView and the effect
     * info are used without null checks.
     */
    public void show(final String content, final String className) {
        if (mLottieView.isAnimating()) {
            mLottieView.cancelAnimation();
        }
        // Clearing listeners drops the start listener from a previous show, so an earlier caption
        // cannot overwrite this one.
        mLottieView.removeAllAnimatorListeners();
        // Set before loading so the delegate draws the new class name when Lottie fetches
        // img_0.png.
        classPraiseLottieEffectInfo.setClassName(className);
        mLottieView.setAnimationFromJson(classPraiseLottieEffectInfo.getJsonStrFromAssets(mContext),null);
        mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return classPraiseLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(),asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        // The caption starts hidden and is only set and faded to full opacity once playback
        // begins.
        mTextView.setAlpha(0f);
        mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mTextView != null) {
                    mTextView.setText(content);
                    mTextView.animate().alpha(1f).start();
                }
            }
        });
        mLottieView.playAnimation();
    }



    public void detach() {
        if (mLottieView != null) {
            mLottieView.cancelAnimation();
        }
    }


    /**
     * After this call mLottieView is null, so show must not be called again on this instance.
     */
    public void destroy() {
        detach();
        this.mContext = null;
        if (mLottieView != null) {
            mLottieView.removeAllAnimatorListeners();
        }
        this.mLottieView = null;
    }
}
