/*
 * A plugin view for the like button shown during video play. It picks one of three layouts from
 * the pad and half-screen flags and sends the icon's clicks to IPlayTheVideoListener.clickLike. It
 * also offers a tip to show or hide, a swap to the red icon, and two scale animations that the
 * caller starts. initView must run first, because it inflates the layout and sets ivShow,
 * linearLayout and tip; the other methods use those fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.pager;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;

public class PlayTheVideoView extends BaseLivePluginView {
    private Context mContext;
    private boolean isHalf;
    private boolean isPad;
    protected ImageView ivShow;//点赞图标
    protected View mRootView;
    protected LinearLayout linearLayout;
    protected RelativeLayout tip;
    IPlayTheVideoListener playTheVideoListener;

    public PlayTheVideoView(Context context,IPlayTheVideoListener playTheVideoListener, boolean isHalf, boolean isPad) {
        super(context);
        this.mContext = context;
        this.playTheVideoListener = playTheVideoListener;
        this.isHalf = isHalf;
        this.isPad = isPad;
    }

    /**
     * isPad wins over isHalf. A pad always gets the pad layout; otherwise isHalf chooses between
     * the half layout and the full layout.
     */
    @Override
    public int getLayoutId() {
        if (isPad) {
            return R.layout.live_business_play_the_video_like_show_pad_new;
        } else {
            if (isHalf) {
                return R.layout.live_business_play_the_video_like_show_half_new;
            } else {
                return R.layout.live_business_play_the_video_like_show_new;
            }
        }
    }

    public void initView() {
        // The layout the base constructor inflated was chosen before isPad and isHalf were set,
        // so it is replaced here; this view, the one added to the room, is the root.
        removeAllViews();
        mRootView = inflate(mContext,getLayoutId(),this);
        ivShow = (ImageView) findViewById(R.id.iv_live_business_play_the_video_show_icon);
        linearLayout = (LinearLayout) findViewById(R.id.live_business_play_the_video_container);
        tip = (RelativeLayout) findViewById(R.id.live_business_play_the_video_tip);
        // mutate() gives this background its own drawable state, so the alpha of 33 out of 255
        // does not also fade other views that share the same drawable resource.
        linearLayout.getBackground().mutate().setAlpha(33);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playTheVideoListener.clickLike();
                // The click is reported to SensorsData after the listener has handled it.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 显示提示消息
     */
    public void showTip(){
        tip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示消息
     */
    public void hideTip(){
        tip.setVisibility(View.GONE);
    }

    /**
     * Shows the same red drawable that clickAnimationFirst sets, but with no animation.
     */
    public void setIcon(){
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }

    /**
     * Overrides View.getRootView to return the view set in initView rather than the top of the
     * window hierarchy; it is null until initView has run.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * AnimationSet(false) lets each scale keep its own interpolator, and the two scales are
     * combined. The icon grows to 1.2 by 200 ms, then the second scale runs from 200 to 400 ms and
     * brings it to 1.2 × 0.8 = 0.96. The pivot is the icon's centre, read from its size at call
     * time; before layout the size is 0, so the pivot is the top-left corner.
     */
    public void clickAnimation(){
        AnimationSet clickSet = new AnimationSet(false);
        ScaleAnimation clickScale1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f , ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        //持续时间
        clickScale1.setDuration(200);
        clickScale1.setFillAfter(true); //停止在这个状态
        ScaleAnimation clickScale2 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f , ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        clickScale2.setStartOffset(200);
        clickScale2.setDuration(200);
        clickScale2.setFillAfter(true);
        clickSet.addAnimation(clickScale1);
        clickSet.addAnimation(clickScale2);
        ivShow.startAnimation(clickSet);
    }

    /**
     * Three combined scales under the set's shared interpolator: 0.8 at 200 ms, then ×1.4 gives
     * 1.12 at 500 ms, then ×0.8 gives 0.896 at 700 ms.
     */
    public void clickAnimationFirst(){
        ScaleAnimation clickScale1 = new ScaleAnimation(1.0f,0.8f,1.0f,0.8f,ivShow.getWidth() / 2f,ivShow.getHeight() / 2f);
        clickScale1.setDuration(200);
        clickScale1.setFillAfter(true);
        ScaleAnimation clickScale2 = new ScaleAnimation
                (1.0f,1.4f,1.0f,1.4f,ivShow.getWidth() / 2f,ivShow.getHeight() / 2f);
        clickScale2.setDuration(300);
        clickScale2.setStartOffset(200);
        clickScale2.setFillAfter(true);
        ScaleAnimation clickScale3 = new ScaleAnimation(1.0f,0.8f,1.0f,0.8f,ivShow.getWidth() / 2f,ivShow.getHeight() / 2f);
        clickScale3.setDuration(200);
        clickScale3.setStartOffset(500);
        clickScale3.setFillAfter(true);
        AnimationSet clickSet = new AnimationSet(true);
        clickSet.addAnimation(clickScale1);
        clickSet.addAnimation(clickScale2);
        clickSet.addAnimation(clickScale3);
        ivShow.startAnimation(clickSet);
        // The icon turns red as soon as the animation starts, not when it ends.
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }
}
