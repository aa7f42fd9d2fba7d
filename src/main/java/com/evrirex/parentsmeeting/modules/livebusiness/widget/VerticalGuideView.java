/*
 * A guide page with an animated hand image that closes when the user lifts a finger at or to the
 * right of where the touch began. startAnim moves the hand 100 dp sideways while fading it to half
 * opacity, repeating. The touch listener cancels that animation and calls the registered
 * OnCloseListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalGuideView extends BasePager {
    private ImageView ivHand;
    private AnimationSet animationSet;
    private OnCloseListener mListener;


    /**
     * initListener reads mView, so it depends on the view already having been inflated when this
     * constructor calls it.
     */
    public VerticalGuideView(Context context) {
        super(context);
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_vertical_guide, null);
        ivHand = (ImageView) mView.findViewById(R.id.iv_live_business_vertical_guide_hand);
        return mView;
    }

    @Override
    public void initListener() {
        super.initListener();

        // The start x is kept in the listener between the down and up events of one gesture.
        mView.setOnTouchListener(new View.OnTouchListener() {
            float startx;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    startx = event.getX();
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Closes on a rightward swipe or a tap with no leftward movement, since only
                    // an up event at or right of the start counts.
                    if (event.getX() >= startx) {
                        if (animationSet != null) {
                            animationSet.cancel();
                        }
                        // setOnCloseListener must have been called before the user touches the
                        // page, because the listener is not null-checked.
                        mListener.onClose();
                    }
                }
                // Returning false leaves the event to the view's own touch handling instead of
                // consuming it.
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Can be called again; each call builds a new set that replaces the hand's previous animation.
     */
    public void startAnim(){

        //平移的动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, XesDensityUtils.dp2px(100), 0, 0
        );
        //插值器
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);

        //渐渐变淡动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.5f);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        //组动画
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set's 1200 ms duration is pushed down to both child animations, so the slide and the
        // fade finish together.
        animationSet.setDuration(1200);
        ivHand.setAnimation(animationSet);
        animationSet.start();
    }

    public void setOnCloseListener(OnCloseListener listener){
        this.mListener = listener;
    }

    public interface OnCloseListener{
        public void onClose();
    }
}
