/*
 * Lottie animation view that scales itself on creation by a factor read from the lottie_scale XML
 * attribute, with a built-in default when the attribute is absent. Both setScale forms run a
 * scaleX/scaleY animation from 1.0 to the target, so the factor is applied relative to normal size
 * rather than to the current scale.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AdaptationLottieAnimView extends EnhanceLottieAnimView {

    /**
     * Default factor, kept when the attribute is missing or reading it throws.
     */
    private float scale = 1.0416666f;

    public AdaptationLottieAnimView(Context context) {
        this(context, null);
    }

    public AdaptationLottieAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AdaptationLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A failure while reading attributes is printed and the default is kept, so construction
        // still completes.
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptationLottieAnimView);
            if(null != ta){
                scale = ta.getFloat(R.styleable.AdaptationLottieAnimView_lottie_scale, scale);
                ta.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setScale(scale);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setScale(float scale) {
        // The 1 ms duration makes this effectively immediate; each call restarts from scale 1.0,
        // for example 1.0 to 1.2, not from the current value.
        scaleAnimator(this, 1.0f, scale, 1);
    }


    /**
     * Same animation with time as its duration in milliseconds.
     */
    public void setScale(float scale, int time){
        scaleAnimator(this, 1.0f, scale, time);
    }

    /**
     * 属性动画 缩放
     * @param view 要显示缩放的view
     * @param startSize 开始缩放大小
     * @param endSize   结束缩放大小
     * @param seconds   缩放时长（毫秒）
     */
    private void scaleAnimator(View view, float startSize, float endSize, long seconds) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", startSize, endSize);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", startSize, endSize);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(seconds);
        animatorSet.start();
    }

}
