/*
 * Media controller for vertical-screen live playback, built on LivebackMediaCtr. In landscape it
 * adds a thin progress bar at the bottom, which is shown while the controller is hidden and hidden
 * while it is shown. The brightness and volume overlays are created lazily inside the operation
 * container, and that container is moved into the content view. While the controller is hidden,
 * horizontal seek gestures slide a cached list of panels sideways instead of seeking. When the
 * gesture ends, the panels either animate out or reset to x 0, depending on a threshold. The drag
 * direction is locked by mFirstDirection, the latest percent is kept in mLeftToRightPercent, and
 * the panel list is cached in views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoLightLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoVoiceLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewTranslationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 竖屏直播回放的MediaController
 */
public class VerticalLiveBackMediaCtr extends LivebackMediaCtr{

    /**
     * Full animation length passed to startAnimX; the reset animation uses a share of it that
     * grows with the distance still to travel.
     */
    private final long DURATION = 400;
    /**
     * Drag thresholds are fractions of the screen width: 0.3 in portrait and 0.07 in landscape.
     */
    private static final float THRESHOLD_VERTICAL = 0.3f;
    private static final float THRESHOLD_HORIZONTAL = 0.07f;

    /**
     * These values lock the first direction of a drag, so that a drag which crosses back over zero
     * does not move the panels the other way.
     */
    private static final byte FIRST_DIRECTION_DEFAULT = 0 ;
    private static final byte FIRST_DIRECTION_LEFT = 1 ;
    private static final byte FIRST_DIRECTION_RIGHT = 2 ;

    /**
     * Cache of the panels that slide together; null means getViews rebuilds it on the next call.
     */
    List<View> views;

    private RelativeLayout mContentView;
    private View miniProgressBarContainer;
    private AppCompatSeekBar miniProgressBar;
    private VideoLightLayout videoLightLayout;
    private VideoVoiceLayout videoVoiceLayout;

    private byte mFirstDirection = FIRST_DIRECTION_DEFAULT;





    /**
     * The mini progress bar is added only if the controller is created in landscape; contentView
     * later receives the brightness and volume container.
     */
    public VerticalLiveBackMediaCtr(Context context, BackMediaPlayerControl player, boolean isLand, MediaControllerEntity mediaControllerEntity, RelativeLayout contentView) {
        super( context,player, isLand,mediaControllerEntity);
        this.mContentView = contentView;
        if (isLand){
            addMiniProgressbar();
        }
    }



    private void addMiniProgressbar(){
        // The layout is inflated against this view to get layout params but is not attached; it is
        // added below with bottom gravity.
        miniProgressBarContainer = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_vertical_live_mini_progress_bar,this,false);
        miniProgressBar = miniProgressBarContainer.findViewById(R.id.livebusiness_vertical_live_mimi_progress_bar);
        // The maximum of 100 matches the percentage that onPlayProgressChanged computes.
        miniProgressBar.setMax(100);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(miniProgressBarContainer,layoutParams);
        // Clearing the cache makes the next getViews call include the new mini bar.
        views = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (miniProgressBarContainer==null||miniProgressBarContainer.getParent()==null){
                addMiniProgressbar();
            }
        }else {
            if (miniProgressBarContainer!=null&&miniProgressBarContainer.getParent()!=null){
                removeView(miniProgressBarContainer);
            }
        }
    }


    @Override
    protected void setBrightnessScale(float v) {
        if (videoLightLayout == null) {
            videoLightLayout = new VideoLightLayout(getContext());
            addView2RootView(videoLightLayout);
        }
        setViewVisible(videoLightLayout,true);
        setViewVisible(videoVoiceLayout,false);
        setViewVisible(mOperationVolLum,true);
        videoLightLayout.setProgress(v);
    }

    /**
     * 子类可花式定制
     */
    @Override
    protected void findViewItems() {
        super.findViewItems();
        // The operation container is looked up after super so that this id is the one used.
        mOperationVolLum  = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
    }


    /** 播放器播放进度监听*/
    public void onPlayProgressChanged(long position, long duration) {
        // For example, position 30000 and duration 120000 give 25. With a duration of 0, float
        // division gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (position * 100f /duration);
        if (miniProgressBar!=null){
            miniProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void setVolumeScale(float v) {
        if (videoVoiceLayout == null) {
            videoVoiceLayout = new VideoVoiceLayout(getContext());
            addView2RootView(videoVoiceLayout);
        }
        setViewVisible(videoLightLayout,false);
        setViewVisible(videoVoiceLayout,true);
        setViewVisible(mOperationVolLum,true);
        videoVoiceLayout.setProgress(v);
    }


    @Override
    public boolean isShow() {
        View viewById = getRootView().findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);
        return super.isShow()&&(viewById!=null&& viewById.getX()==0);
    }

    private void setViewVisible(View view,boolean flag){
        if (view!=null){
            view.setVisibility(flag?VISIBLE:GONE);
        }
    }

    /**
     * The overlay is added inside mOperationVolLum. Then mOperationVolLum is detached from its
     * current parent and added to mContentView with a 45dp top margin, so it must already have a
     * parent. The same LayoutParams object is used for both addView calls.
     */
    private void addView2RootView(View view){
        if (mOperationVolLum!=null && view !=null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mOperationVolLum).addView(view,layoutParams);

            ((ViewGroup) mOperationVolLum.getParent()).removeView(mOperationVolLum);
            layoutParams.topMargin = XesDensityUtils.dp2px(45);
            mContentView.addView(mOperationVolLum,layoutParams);
        }
    }


    private void removeViewForRootView(View view){
        if (mOperationVolLum!=null && view !=null){
            ((ViewGroup) mOperationVolLum).removeView(view);
        }
    }



    @Override
    public void hide() {

        super.hide();
        changeOtherViewState(true);
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation==Configuration.ORIENTATION_LANDSCAPE){
            changeViewState(miniProgressBarContainer,true);
        }else {
            changeViewState(miniProgressBarContainer,false);
        }
    }

    @Override
    public void show() {
        super.show();
        changeOtherViewState(false);
        changeViewState(R.id.live_business_rl_playback_bottom_toolbar_container,true);
        changeViewState(miniProgressBarContainer,false);
    }

    private void changeOtherViewState(boolean flag){
        changeViewState(R.id.rl_course_video_question_bottom,flag);
        changeViewState(R.id.rl_course_video_live_question_content,flag);
        changeViewState(R.id.rl_vertical_video_content,flag);
    }

    @Override
    public void showSystemUi(boolean isRequestFocus) {
        super.showSystemUi(isRequestFocus);
    }

    /**
     * The running animation is cleared first so that it cannot override the new state. INVISIBLE
     * keeps the view's layout space.
     */
    public void changeViewState(int viewId , boolean show){
        View viewById = getRootView().findViewById(viewId);
        if (viewById!=null){
            viewById.clearAnimation();
            viewById.setVisibility(show?VISIBLE:INVISIBLE);
        }
    }
    /**
     * Latest drag percent, which is negative for a leftward drag; onRealSeekControlEnd reads it to
     * choose between slide-out and reset.
     */
    float mLeftToRightPercent;

    /**
     * The list is cached and rebuilt after the mini bar is added. Index 0 and 1 act as reference
     * panels, and entries may be null. The mini bar is included when it exists.
     */
    private List<View> getViews(){
        if (views==null){
            views = new ArrayList<>();
            View view1 = getRootView().findViewById(R.id.rl_course_video_question_bottom);
            View view2 = getRootView().findViewById(R.id.rl_course_video_live_question_content);
            View view3 = getRootView().findViewById(R.id.rl_vertical_video_content);
            //获取底部View
            View view4 = getRootView().findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);


            // This order is fixed because callers use index 0 and index 1 directly; index 1, the
            // live question content, is the reference for position checks.
            views.add(view1);views.add(view2);views.add(view3);
            views.add(view4);
            if (miniProgressBarContainer!=null){
            views.add(miniProgressBarContainer);}
        }
        return views;
    }

    public void changeViewState(View view , boolean show){
        if (view!=null){
            view.clearAnimation();
            view.setVisibility(show?VISIBLE:INVISIBLE);
        }
    }



    /**
     * 滑动事件回调
     * 1. 确定滑动方向
     * 2. 根据滑动方向， 对页面的View进行动画操作。
     * @param percent
     */
    @Override
    public void onRealSeekControl(float percent) {
        logger.d("onRealSeekControl : "+percent);
        if (isShow()){
            super.onRealSeekControl(percent);
            return;
        }

        byte direction = FIRST_DIRECTION_DEFAULT;
        if (percent == 0){
            direction = FIRST_DIRECTION_DEFAULT;
        }else if (percent < 0){//left
            direction = FIRST_DIRECTION_LEFT;
        }else {
            direction = FIRST_DIRECTION_RIGHT;
        }
        // A percent of 0 leaves the direction lock open, so the first nonzero move sets it.
        if (mFirstDirection == FIRST_DIRECTION_DEFAULT){
            mFirstDirection = direction;
        }

        // Moves in the other direction are ignored until the gesture ends and the lock is reset.
        if (direction != mFirstDirection){
            return;
        }

        if (getViews().get(1)==null){
            return;
        }
        mLeftToRightPercent = percent;
        if (percent<0){
            // A leftward drag pulls the panels in from the right, and only when the reference
            // panel sits between 0 and the screen width. For example, width 1080 and percent -0.25
            // give x = 1080 - 270 = 810.
            if (getViews().get(1).getX()<=0||getViews().get(1).getX()> XesScreenUtils.getScreenWidth()){
                return;
            }
            for (int i = 0; i < getViews().size(); i++) {
                    if (getViews().get(i)==null){
                        continue;
                    }
                    getViews().get(i).clearAnimation();
                     getViews().get(i).setX(XesScreenUtils.getScreenWidth()+XesScreenUtils.getScreenWidth()*percent);
            }
        }else{
            // A rightward drag pushes the panels right, but not when the reference panel is
            // already at or past the screen width. For example, percent 0.25 on width 1080 gives x
            // 270.
            if (getViews().get(1).getX()!=0&&getViews().get(1).getX()>=XesScreenUtils.getScreenWidth()){
                return;
            }
            for (int i = 0; i < getViews().size(); i++) {
                if (getViews().get(i)==null){
                    continue;
                }
                getViews().get(i).clearAnimation();
                getViews().get(i).setX(XesScreenUtils.getScreenWidth()*percent);
            }
        }
    }

    @Override
    public void onRealSeekControlEnd() {
        super.onRealSeekControlEnd();
        float threshold = THRESHOLD_VERTICAL;
        if (mIsLand){
            threshold = THRESHOLD_HORIZONTAL;
        }

        // Without the first two panels nothing is animated, but the direction lock is still reset.
        if (getViews().get(0)==null||getViews().get(1)==null){
            mFirstDirection = FIRST_DIRECTION_DEFAULT;
            return;
        }
        /**
         * 从右往左。   showANim。
         *              及时   percent>threshold        这时需要在滑动到在一定范围内时，作一个展开动画。
         *              及时   percent<threshold       这时需要在滑动到在一定范围内时，作一个收缩动画。
         *
         */
        if (mLeftToRightPercent>=threshold||(mLeftToRightPercent<0&&mLeftToRightPercent>-threshold)){

            if (getViews().get(1).getX()>=XesScreenUtils.getScreenWidth()*threshold){//展开动画。
                mLeftToRightPercent = 0;
                for (int i = 0; i < getViews().size(); i++) {
                    if (getViews().get(i)==null){
                        continue;
                    }
                    getViews().get(i).clearAnimation();
                    ViewTranslationUtil.startAnimX(getViews().get(i),0,XesScreenUtils.getScreenWidth(),DURATION);
                }
            }

        }else if (mLeftToRightPercent<=-threshold||(mLeftToRightPercent>0&&mLeftToRightPercent<threshold)){
            if (getViews().get(1).getX()<=XesScreenUtils.getScreenWidth()*(1-threshold)){
                mLeftToRightPercent = 0;
                //MediaCTR 复位动画。
                for (int i = 0; i < getViews().size(); i++) {
                    if (getViews().get(i)==null){
                        continue;
                    }
                    getViews().get(i).clearAnimation();
                    // The duration is proportional to the distance still to travel, so a panel at
                    // x 540 on width 1080 animates for 200.
                    long duration =(long) (getViews().get(i).getX()/ XesScreenUtils.getScreenWidth() * DURATION);
                    ViewTranslationUtil.startAnimX(getViews().get(i),getViews().get(i).getX(),0,duration);
                    // x is set to 0 right away, so the final position does not depend on the
                    // animation finishing.
                    getViews().get(i).setX(0);
                }
            }
        }

        // Resetting the lock lets the next gesture choose its direction again.
        mFirstDirection = FIRST_DIRECTION_DEFAULT;
    }
}
