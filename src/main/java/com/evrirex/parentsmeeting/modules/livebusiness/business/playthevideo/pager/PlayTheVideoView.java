/*
 * Inflates and animates a like icon that sits inside a translucent container next to a tip view.
 * initView must run first: it inflates the layout and looks up the three views that every other
 * method uses. A tap on the icon goes to IPlayTheVideoListener.clickLike. The other public methods
 * let the owner resize for larger screens, play one of two click animations, show or hide the tip,
 * switch to the red icon and get the root view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;

/**
 * 看视频点赞弹幕：界面相关
 */
public class PlayTheVideoView {

    private View mRootView;
    private Context mContext;
    IPlayTheVideoListener playTheVideoListener;
    LinearLayout linearLayout;
    RelativeLayout tip;
    private ImageView ivShow;

    public PlayTheVideoView(Context context, IPlayTheVideoListener playTheVideoListener) {
        mContext = context;
        this.playTheVideoListener = playTheVideoListener;
    }

    public void initView() {
        mRootView = View.inflate(mContext, R.layout.live_business_play_the_video_like_show, null);
        ivShow = mRootView.findViewById(R.id.iv_live_business_play_the_video_show_icon);
        linearLayout = mRootView.findViewById(R.id.live_business_play_the_video_container);
        tip = mRootView.findViewById(R.id.live_business_play_the_video_tip);
        // mutate gives this view its own copy of the background drawable, so the alpha change does
        // not spread to other users of that drawable; 33 of 255 is about 13% opacity.
        linearLayout.getBackground().mutate().setAlpha(33);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTheVideoListener.clickLike();
                // The analytics auto-track helper is told about the click after the listener has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPadSize(){
        ViewGroup.LayoutParams layoutParams = ivShow.getLayoutParams();
        layoutParams.height = XesDensityUtils.dp2px(40f);
        layoutParams.width = XesDensityUtils.dp2px(40f);
        ivShow.setLayoutParams(layoutParams);
        // This cast needs the container's parent in the inflated layout to be a LinearLayout;
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams1.height = XesDensityUtils.dp2px(52f);
        layoutParams1.width = XesDensityUtils.dp2px(52f);
        linearLayout.setLayoutParams(layoutParams1);
    }

    public void showTip(){
        tip.setVisibility(View.VISIBLE);
    }

    public void hideTip(){
        tip.setVisibility(View.GONE);
    }

    public void setIcon(){
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 第一次点赞时的动画
     */
    public void clickAnimationFirst() {
        // The pivot comes from the icon's current size, so the icon must already be laid out; at
        // width and height 0 the scale pivots on its top-left corner.
        ScaleAnimation zoomOut = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, ivShow.getWidth() / 2F,
                ivShow.getHeight() / 2F);
        zoomOut.setDuration(200);
        zoomOut.setFillAfter(true);
        ScaleAnimation zoomIn1 = new ScaleAnimation(1F, 1.4F, 1F, 1.4F, ivShow.getWidth() / 2F,
                ivShow.getHeight() / 2F);
        zoomIn1.setDuration(300);
        zoomIn1.setStartOffset(200);
        zoomIn1.setFillAfter(true);
        ScaleAnimation zoomOut1 = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, ivShow.getWidth() / 2F,
                ivShow.getHeight() / 2F);
        zoomOut1.setDuration(200);
        zoomOut1.setStartOffset(200 + 300);
        zoomOut1.setFillAfter(true);
        // Child scales compose: 0.8 over 0–200 ms, then ×1.4 to 1.12 by 500 ms, then ×0.8 to about
        // 0.9 by 700 ms. Passing true makes all three share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(zoomOut);
        animationSet.addAnimation(zoomIn1);
        animationSet.addAnimation(zoomOut1);
        ivShow.startAnimation(animationSet);
        // The icon switches to the red drawable at once, while the animation is still running; it
        // is the same image that setIcon sets without animation.
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }

    /**
     * 第二次之后的点赞动画
     */
    public void clickAnimation() {
        // false lets each child keep its own interpolator; the scales compose to 1.2 at 200 ms and
        // 1.2 × 0.8 = 0.96 at 400 ms. The image itself is left unchanged.
        AnimationSet zoomAnimationSet = new AnimationSet(false);
        ScaleAnimation zoomIn = new ScaleAnimation(1F, 1.2F, 1F, 1.2F, ivShow.getWidth() / 2F,
                ivShow.getHeight() / 2F);
        zoomIn.setDuration(200);
        zoomIn.setFillAfter(true);
        ScaleAnimation zoomOut = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, ivShow.getWidth() / 2F,
                ivShow.getHeight() / 2F);
        zoomOut.setStartOffset(200);
        zoomOut.setDuration(200);
        zoomOut.setFillAfter(true);

        zoomAnimationSet.addAnimation(zoomIn);
        zoomAnimationSet.addAnimation(zoomOut);
        ivShow.startAnimation(zoomAnimationSet);
    }


}
