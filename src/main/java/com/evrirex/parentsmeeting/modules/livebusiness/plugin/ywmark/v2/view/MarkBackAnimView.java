/*
 * Shows an image file centred in a container and plays a fade, flatten and slide-to-corner
 * animation on it after a successful mark, then notifies a CallBack. showMarkSuccessAnim lazily
 * adds a fixed-size ImageView to the container found in initViews and loads the file into it. Only
 * once the image is ready does it post startAnim. startAnim builds one AnimationSet on its first
 * run and reuses it, attaching a fresh end listener each time that posts onAnimEnd. onDestroy
 * cancels a running set and clears the view's animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.io.File;
import java.util.List;

/**
 * 标记成功的动画
 */
public class MarkBackAnimView extends BaseLivePluginView {

    /**
     * These dp sizes set the ImageView's layout, and startAnim uses them again to work out the
     * slide distance, so both stay in step.
     */
    private static final int IMAGE_WIDTH_DP = 100;
    private static final int IMAGE_HEIGHT_DP = 75;

    private FrameLayout flContainer;
    private ImageView imageView;
    /**
     * Built once by startAnim and reused for every later run.
     */
    private AnimationSet animationSet;

    private CallBack mCallBack;

    public MarkBackAnimView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_mark_back_anim;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = (FrameLayout) findViewById(R.id.fl_live_business_ywmark_anim_container);
    }

    /**
     * 标记成功动画
     * @param file
     * @param url
     * @param offset
     */
    public void showMarkSuccessAnim(File file, final String url, final long offset, final List<MarkItemEntityV2> markItemEntityList) {
        // The ImageView is created and added to flContainer only on the first call, so initViews
        // must have run before; later calls reuse the same view.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int sw = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int sh = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    sw, sh);
            lp.gravity = Gravity.CENTER;
            flContainer.addView(imageView, lp);
        }
        if (null != imageView) {
            // Hidden until the load succeeds, so stale or empty content is not shown before the
            // animation starts.
            imageView.setVisibility(View.GONE);
            // file must be non-null because its absolute path is read directly.
            ImageLoader.with(imageView.getContext())
                    .load(file.getAbsolutePath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the view stays GONE, and neither the animation nor the
                            // callback runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            // Under Glide's RequestListener contract, returning false lets the
                            // loader set the drawable on the view after this method returns.
                            // Posting startAnim therefore starts the animation once the image is
                            // in place.
                            MarkBackAnimView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim(url, offset, markItemEntityList);
                                }
                            });
                            return false;
                        }
                    }).into(imageView);
        }
    }

    private void startAnim(final String url, final long offset, final List<MarkItemEntityV2> markItemEntityList) {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            // All three parts run for 800 ms, and the true argument makes them share one
            // interpolator.
            animationSet.setDuration(800);
            //透明
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            animationSet.addAnimation(alphaAnimation);
            //压扁
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1f, 1.0f, 0f);
            // Only the height scales, from 1 to 0, about the default pivot at the view's top-left.
            animationSet.addAnimation(scaleAnimation);
            //移动
            int sw = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int sh = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            // Moves the centred image to the container's top-right corner. With a 1080x600 px view
            // and a 300x225 px image, dx is (1080-300)/2 = 390 and dy is -(600-225)/2 = -187 after
            // integer division. Because the set is cached, the view size is read only on the first
            // run.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (getWidth() - sw) / 2, 0, -(getHeight() - sh) / 2);
            animationSet.addAnimation(translateAnimation);
        }
        // The listener is replaced on every run, so only the latest run's end leads to onAnimEnd.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimEnd is posted, so it runs after the animation callback returns rather than
                // inside it.
                post(() -> {
                    if (null != mCallBack) {
                        mCallBack.onAnimEnd();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animationSet);
    }

    public void setCallback(CallBack callback) {
        mCallBack = callback;
    }

    public void onDestroy() {
        // Cancels only while a run is still in progress; clearAnimation then detaches the
        // animation from the view.
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    public interface CallBack {
        void onAnimEnd();
    }
}
