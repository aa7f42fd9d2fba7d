/*
 * Drives one student's tile in a 3v3 group video view. It binds the name, gold and energy counts
 * from a UserRTCStatus, puts the remote SurfaceView at index 0 of the video container with rounded
 * clipping, and swaps titles by sliding two stacked ImageViews. initViews must run before
 * updateViews, updateData, setData, choose or doRenderRemoteUi, because those use the looked-up
 * views unguarded. mCoinNum and mEnergyNum hold the totals behind the displayed text, so
 * increments apply to a known value. A speech-tip popup is shown beside the tile and closed after
 * eight seconds through the main-thread handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.VoiceImageView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class BaseGroup3v3PeopleItem extends BaseGroup3v3Item {
    /**
     * Set to 4dp in pixels by the constructor and used as the outline radius when clipping the
     * video surface.
     */
    protected int headCornerSize;//视频圆角大小
    protected View root;
    protected RelativeLayout rl_livevideo_primary_team_tip;
    protected RelativeLayout rlCourseItemVideo;
    protected ImageView iv_livevideo_primary_team_voice_open;
    protected View rl_livevideo_course_item_video_ufo;
    protected TextView tv_livevideo_primary_team_people_name;
    protected SmoothAddView tv_livevideo_primary_team_gold;
    protected SmoothAddView tv_livevideo_primary_team_energy;
    protected View iv_video_item_choosed;//选择当前学生发言标签
    protected UserVideoActionListener userVideoActionListener;
    protected VoiceImageView voiceImageView;
    private PopupWindow tipsWindow;
    private TextView tvcontent;
    /**
     * Kept as one final instance so showSpeechTip can remove a pending close before posting a new
     * one.
     */
    private final Runnable closeSpeechTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };
    protected Handler handler = LiveMainHandler.getMainHandler();
    private boolean isEnglish = false;

    /**
     * Running totals: updateViews and setData replace them, and updateData adds deltas to them.
     */
    protected int mCoinNum = 0;
    protected int mEnergyNum = 0;

    private Drawable nameSelector;
    protected OnNameClick onNameClick;
    private ImageView ivTitle;
    private ImageView ivTitleBelow;
    /**
     * True from the start of titleAnimation until its onAnimationEnd runs.
     */
    protected boolean isTitleAnimationRunning = false;

    public BaseGroup3v3PeopleItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid);
        this.isEnglish = isEnglish;
        headCornerSize = XesDensityUtils.dp2px(4);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        rlCourseItemVideo = (RelativeLayout) root
                .findViewById(R.id.rl_livevideo_course_item_video);
        tv_livevideo_primary_team_people_name = (TextView) root
                .findViewById(R.id.tv_livevideo_primary_team_people_name);
        iv_livevideo_primary_team_voice_open = (ImageView) root
                .findViewById(R.id.iv_livevideo_primary_team_voice_open);
        rl_livevideo_primary_team_tip = (RelativeLayout) root
                .findViewById(R.id.rl_livevideo_primary_team_tip);
        voiceImageView = (VoiceImageView) root
                .findViewById(R.id.iv_livevideo_primary_team_voice_voice);
        rl_livevideo_course_item_video_ufo = root.
                findViewById(R.id.rl_livevideo_course_item_video_ufo);
        tv_livevideo_primary_team_gold = root.
                findViewById(R.id.tv_livevideo_primary_team_gold);
        tv_livevideo_primary_team_energy = root.
                findViewById(R.id.tv_livevideo_primary_team_energy);
        iv_video_item_choosed = root.
                findViewById(R.id.iv_video_item_choosed);
        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        // The voice view is optional in the layout, so it is only given the uid when present.
        if (voiceImageView != null) {
            voiceImageView.setUid(uid);
        }
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {
        // A null or empty name falls back to the default name.
        String nameStr = entity.getStuName();
        if (TextUtils.isEmpty(nameStr)) {
            nameStr = "网校学员";
        }
        tv_livevideo_primary_team_people_name.setText(nameStr);
        // Totals are stored before display so later updateData deltas start from the entity's
        // values.
        mCoinNum = entity.getGold();
        mEnergyNum = entity.getEnergy();

        tv_livevideo_primary_team_energy.setText("" + entity.getEnergy());
        tv_livevideo_primary_team_gold.setText("" + entity.getGold());
    }

    /**
     * 获取RTC工作线程
     */
    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * 获取RTC对象
     */
    public RTCEngine getRTCEngine() {
        // Null when the shared RTC worker pool does not exist yet, so callers must check the
        // result.
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }


    /**
     * Enabling adds a selector drawable to the right of the name and wires click and touch
     * handling; disabling clears all three. Does nothing until the name view and resources are
     * available.
     */
    public void enableNameClickable(boolean enable) {
        if (tv_livevideo_primary_team_people_name == null || mContext == null || mContext.getResources() == null) {
            return;
        }

        // Loaded once and cached; setBounds is required because setCompoundDrawables draws with
        // the drawable's own bounds, unlike the intrinsic-bounds variant.
        if (nameSelector == null) {
            nameSelector = mContext.getResources().getDrawable(R.drawable.selector_group3v3_item_video_name);
            nameSelector.setBounds(0, 0, nameSelector.getIntrinsicWidth(), nameSelector.getIntrinsicHeight());
        }
        if (enable) {
            tv_livevideo_primary_team_people_name.setCompoundDrawables(null, null, nameSelector, null);
            tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);
            tv_livevideo_primary_team_people_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Clears the selected state on every touch event and returns false, so the
                    // normal click still fires.
                    tv_livevideo_primary_team_people_name.setSelected(false);
                    return false;
                }
            });
        } else {
            tv_livevideo_primary_team_people_name.setCompoundDrawables(null, null, null, null);
            tv_livevideo_primary_team_people_name.setOnClickListener(null);
            tv_livevideo_primary_team_people_name.setOnTouchListener(null);
        }
    }

    /**
     * Passes the current entity and name view to onNameClick when one is set, then reports the
     * click to the analytics helper.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (onNameClick != null) {
                onNameClick.onNameClick(entity, tv_livevideo_primary_team_people_name);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Prefers the inner image of the SmoothAddView and otherwise falls back to the view itself,
     * which is null before initViews.
     */
    public View getGoldView() {
        if (tv_livevideo_primary_team_gold != null) {
            if (tv_livevideo_primary_team_gold.getImageView() != null) {
                return tv_livevideo_primary_team_gold.getImageView();
            }
        }
        return tv_livevideo_primary_team_gold;
    }

    public View getEnergyView() {
        if (tv_livevideo_primary_team_energy != null) {
            if (tv_livevideo_primary_team_energy.getImageView() != null) {
                return tv_livevideo_primary_team_energy.getImageView();
            }
        }
        return tv_livevideo_primary_team_energy;
    }


    public long getGold() {
        return mCoinNum;
    }

    public long getEnergy() {
        return mEnergyNum;
    }


    /**
     * Shows the marker for the student chosen to speak, or removes it from layout with GONE.
     */
    public void choose(boolean chooseStu) {
        iv_video_item_choosed.setVisibility(chooseStu ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds both deltas to the totals. A positive delta animates the counter up by that amount.
     * Zero or negative cancels any running count animation and writes the exact total. Example:
     * gold 20, coinAdd 5 gives mCoinNum 25 and smoothAddNum(5). Energy 10 with ownEnergyAdd -3
     * gives 7, written directly.
     */
    public void updateData(int ownEnergyAdd, int coinAdd) {
        // Logs the displayed text before the change, for comparison with the new totals.
        mLogtf.d("BaseGroup3v3PeopleItem updateui before enery=" + tv_livevideo_primary_team_energy.getText() + ",gold=" + tv_livevideo_primary_team_gold.getText());
        mEnergyNum += ownEnergyAdd;
        mCoinNum += coinAdd;

        if (ownEnergyAdd > 0) {
            tv_livevideo_primary_team_energy.smoothAddNum(ownEnergyAdd);
        } else {
            if (tv_livevideo_primary_team_energy.isAnimRunning()) {
                tv_livevideo_primary_team_energy.cancelAnim();
            }
            tv_livevideo_primary_team_energy.setText("" + mEnergyNum);
        }

        if (coinAdd > 0) {
            tv_livevideo_primary_team_gold.smoothAddNum(coinAdd);
        } else {
            if (tv_livevideo_primary_team_gold.isAnimRunning()) {
                tv_livevideo_primary_team_gold.cancelAnim();
            }
            tv_livevideo_primary_team_gold.setText("" + mCoinNum);
        }
    }

    public void updateTitle(final String title) {
        //不处理无效的数据
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The tag records the current title; a null tag means nothing is shown yet, so the first
        // title appears without animation.
        if (ivTitle != null && ivTitle.getTag() == null) {
            //直接显示，不使用动画
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
            ivTitle.setTag(title);
        } else {
            // Later titles slide up 10dp over 500 ms. A negative offset moves the views upward.
            titleAnimation(XesDensityUtils.dp2px(-10), 500, title);
        }

    }

    /**
     * 标题切换动画，动画结束后显示新标题
     */
    public void titleAnimation(int dpTo, int animationTime, final String title) {
        if (ivTitle == null) {
            return;
        }
        // The tag is set at the start, so a repeat of the same title during or after an animation
        // is ignored. It is non-null here because updateTitle only comes this way once a title is
        // tagged.
        if (ivTitle.getTag().equals(title)) {
            return;
        }
        ivTitle.setTag(title);
        isTitleAnimationRunning = true;
        // The new title goes into the lower image first, and both images slide by the same offset.
        // Without fillAfter both snap back when the animation ends, and the top image then shows
        // the new title in place.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, dpTo);
        TranslateAnimation translateAnimationBelow = new TranslateAnimation(0, 0, 0, dpTo);
        translateAnimation.setDuration(animationTime);
        translateAnimationBelow.setDuration(animationTime);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation plus startNow starts both slides at once, in step.
        ivTitle.setAnimation(translateAnimation);
        ivTitleBelow.setAnimation(translateAnimationBelow);
        translateAnimation.startNow();
        translateAnimationBelow.startNow();
    }

    /**
     * Replaces the totals, but writes text only for positive values, so zero leaves the shown text
     * as it was. Example: setData(0, 30) sets mEnergyNum to 0 and leaves the energy text
     * unchanged, while gold shows "30".
     */
    public void setData(int totalEnegy, int totalGold) {
        mEnergyNum = totalEnegy;
        mCoinNum = totalGold;
        if (totalEnegy > 0) {
            tv_livevideo_primary_team_energy.setText("" + mEnergyNum);
        }
        if (totalGold > 0) {
            tv_livevideo_primary_team_gold.setText("" + mCoinNum);
        }
    }

    /**
     * 切换显示
     */
    protected void setSurfaceViewVisibility(boolean isVisiable) {
        if (isVisiable) {
            if (rlCourseItemVideo.getChildAt(0) != mSurfaceV) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (mSurfaceV != null) {
                    // A view can have only one parent; addView would throw if the surface were
                    // still attached elsewhere.
                    if (mSurfaceV.getParent() != null && mSurfaceV.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mSurfaceV.getParent()).removeView(mSurfaceV);
                    }
                    rlCourseItemVideo.addView(mSurfaceV, 0, params);
                    // View outline clipping exists only from API 21, so older devices show square
                    // corners.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSurfaceV.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
                        mSurfaceV.setClipToOutline(true);
                    }
                }
            }
        } else {
            View remoteTV = rlCourseItemVideo.getChildAt(0);
            if (remoteTV == mSurfaceV) {
                rlCourseItemVideo.removeView(mSurfaceV);
            }
            if (mSurfaceV != null) {
                if (mSurfaceV.getParent() != null && mSurfaceV.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mSurfaceV.getParent()).removeView(mSurfaceV);
                }
            }
        }
    }

    /**
     * Passes the speaker volume to the voice indicator when the layout has one.
     */
    public void reportAudioVolumeOfSpeaker(int totalVolume) {
        if (voiceImageView != null) {
            voiceImageView.setVoice(totalVolume);
        }
    }
    /**
     * Most recent surface passed to doRenderRemoteUi, or null before the first render.
     */
    private SurfaceView mSurfaceV;
    public SurfaceView getmSurfaceV(){
        return this.mSurfaceV;
    }
    /**
     * Records the new surface, removes any SurfaceView left at index 0 by a previous stream, logs
     * whether one was removed, then inserts the new one.
     */
    public void doRenderRemoteUi(SurfaceView remote_surfaceV) {
        //记录显示的视频视图
        mSurfaceV = remote_surfaceV;
        //先清掉之前的视频视图
        int childCount = rlCourseItemVideo.getChildCount();
        boolean remove = false;
        if (childCount > 0) {
            View remoteTV = rlCourseItemVideo.getChildAt(0);
            if (remoteTV instanceof SurfaceView) {
                rlCourseItemVideo.removeView(remoteTV);
                remove = true;
            }
        }
        mLogtf.d("doRenderRemoteUi:uid=" + uid + ",remove=" + remove);
        setSurfaceViewVisibility(true);
    }


    /**
     * Updates the joined flag on the shared entity; when the user leaves, the audio and video
     * prepared flags are cleared as well. The uid parameter shadows the field and is not read.
     */
    public void didOfflineOfUid(String uid, final boolean joined) {
        logger.d("didOfflineOfUid:join=" + joined + ",thread=" + Thread.currentThread());
        //用户是否加入
        entity.setJoined(joined);
        if (!joined) {
            //未加入，音视频准备状态置空
            entity.setVideoPrepared(false);
            entity.setAudioPrepared(false);
        }


    }

    /**
     * cmd 1 sets the video flag and cmd 2 sets the audio flag, both from enableVideo; any other
     * cmd changes nothing.
     */
    public void onOtherDis(int cmd, boolean enableVideo, int uid) {
        if (cmd == 1) {//视频
            entity.setEnableVideo(enableVideo);
        } else if (cmd == 2) {//音频
            entity.setEnableAudio(enableVideo);
        }
    }

    /**
     * Replaces any open tip with a new 243x49dp popup that takes no focus and ignores outside
     * touches. The text is set only when speech is allowed; otherwise the layout's text stays.
     */
    public void showSpeechTip(boolean studentAllowSpeech, boolean studentInMyClass) {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        View myPopupWindowView = View.inflate(mContext, R.layout.pop_group3v3_layout_speach_tips, null);
        tvcontent = myPopupWindowView.findViewById(R.id.group3v3_speech_toggle_tips);
        if (studentAllowSpeech) {
            tvcontent.setText("你被老师选中发言啦");
        }
        tipsWindow = new PopupWindow(myPopupWindowView, XesDensityUtils.dp2px(243), XesDensityUtils.dp2px(49), false);
        // 点击外面区域不关闭popwindow
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setFocusable(false);
        tipsWindow.setContentView(myPopupWindowView);
        int[] location = new int[2];
        root.getLocationInWindow(location);
        // Centres the popup vertically on the tile: top 100, tile height 300, popup height 49
        // gives 100 + 150 - 24 = 226 with integer division.
        int locationY = location[1] + root.getHeight() / 2 - tipsWindow.getHeight() / 2;
        // For the student's own class the popup sits left of the tile, at tileLeft - width, with
        // right padding; otherwise it sits right of the tile, with a left-pointing background and
        // left padding.
        if (studentInMyClass) {
            tipsWindow.showAtLocation(root, Gravity.NO_GRAVITY, location[0] - tipsWindow.getWidth(),
                    locationY);
            tvcontent.setPadding(0, 0, XesDensityUtils.dp2px(33), 0);
        } else {
            tvcontent.setBackground(mContext.getDrawable(R.drawable.bg_speech_left_tips));
            tvcontent.setPadding(XesDensityUtils.dp2px(33), 0, 0, 0);
            tipsWindow.showAtLocation(root, Gravity.NO_GRAVITY, location[0] + root.getWidth(),
                    locationY);
        }
        // Removing first means a repeated show restarts the 8000 ms countdown instead of keeping
        // the older one.
        LiveMainHandler.getMainHandler().removeCallbacks(closeSpeechTipRunnable);
        LiveMainHandler.getMainHandler().postDelayed(closeSpeechTipRunnable, 8000);
    }

    public void closeSpeechTip() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
            // Nulled so the next showSpeechTip does not dismiss an already closed window.
            tipsWindow = null;
        }
    }


    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void addUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    public void setOnNameClick(OnNameClick onNameClick) {
        this.onNameClick = onNameClick;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    public void updateStatus() {

    }

    @Override
    public void bindListener() {
        super.bindListener();
    }


    /**
     * Receives the tile's entity and its name view when an enabled name is clicked.
     */
    public interface OnNameClick {
        void onNameClick(UserRTCStatus user, TextView tv_livevideo_primary_team_people_name);
    }

}
