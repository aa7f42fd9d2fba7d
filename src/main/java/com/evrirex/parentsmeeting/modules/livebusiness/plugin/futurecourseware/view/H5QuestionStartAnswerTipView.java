/*
 * Plugin view that plays a one-shot Lottie animation cueing that answering starts on an H5
 * courseware page. The constructor looks up the container and animation view and creates a layout
 * region tagged "live_video" for the host to place the view. startDoLottie may be called
 * repeatedly, and each run ends by hiding the container again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

/**
 * 描述：H5课件开始答题的提示
 */
public class H5QuestionStartAnswerTipView extends BaseLivePluginView {
    /**
     * Animation view found inside the inflated layout; startDoLottie replays it on every call.
     */
    private LottieAnimationView lavStartDo;

    private LiveViewRegion liveViewRegion;
    /**
     * Container for the animation: shown when playback starts and set to GONE when it ends.
     */
    private RelativeLayout rlStartLottie;

    public H5QuestionStartAnswerTipView(Context context) {
        super(context);
        // Runs after super(context) so the inflated layout is available to the lookups.
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_answer_tip;
    }

    private void initView() {
        rlStartLottie = getInflateView().findViewById(R.id.rl_start_lottie);
        lavStartDo = findViewById(R.id.lav_start_do);
        // Placement region handed to the host through getLiveViewRegion.
        liveViewRegion = new LiveViewRegion("live_video");
    }

    /**
     * Shows the container, loads the animation JSON from assets and starts playback. Every call
     * replaces the end listener, which hides the container.
     */
    public void startDoLottie() {
        rlStartLottie.setVisibility(View.VISIBLE);
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images", "live_business_courseware_start_do/data.json");
        // The JSON is read from assets on every call; "courseware_start" is the cache key passed
        // to Lottie.
        lavStartDo.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        // Image layers are resolved lazily: each asset's file name, id and size are used to load
        // its bitmap from the images folder in assets.
        ImageAssetDelegate imageDelegate = asset -> {
            String name = asset.getFileName();
            return lottieEffectInfo.fetchBitmapFromAssets(lavStartDo, name, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
        };
        lavStartDo.setImageAssetDelegate(imageDelegate);
        // Clearing listeners first keeps one end listener per view, so repeated calls don't stack
        // duplicate hide callbacks.
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }
}
