/*
 * Drives a blackboard video player on a class-group page. One inflated player view is shown in a
 * small portrait frame and moved into a full-screen container when orientation changes. `init`
 * must run first, since `setBlackVideoData` uses the views it looks up. `setBlackVideoData` sizes
 * the small layout by skin and auto-opens the player the first time a class gets a new video URL,
 * storing that URL in shared preferences keyed by class id. Host lifecycle calls, scroll callbacks
 * and player listeners share the flags `isPause`, `openFailed` and `autoPlay`, and the visibility
 * of `mRlBlackBoardParent`, to decide whether to resume, pause, show the cover or hide the player.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.SimplePlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.video.CRVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 黑板视频模块
 */
public class CRVideoController {
    private static final String TAG = "CRVideoController";
    private View mIvPlay; //播放按钮
    private ImageView mIvOpen; // 展开按钮
    private ImageView mIvCoverBg; //封面
    /**
     * Outer container of the small player; its visibility serves as the "player is shown" flag for
     * onResume, onPause and both scroll methods.
     */
    private RelativeLayout mRlBlackBoardParent;
    private FrameLayout mVideoSmallFrameLayout; // 播放器VideoView 加载到竖屏层
    private FrameLayout mLanContentView; // 播放器VideoView 加载到横屏的布局
    private Activity mActivity;

    private View mInflaterVideoView; // 播放器VideoView Root view
    private View llMobileNetView; // 4G提示暂停播放的view
    private View rlReplayView; // 重新播放的view
    private View mMobilePlayBackView; // 4G播放时，横屏播放页返回按钮

    private View mVideoSmallParentView; // 竖屏小布局

    private CRVideoPlayerView mCRPlayVideoView;

    /**
     * Written only by setIsLandscape, so it reflects where the player view currently sits, not the
     * requested screen orientation.
     */
    private boolean mIsLandscape = false;

    private ClassGroupRoomEntity.BlackboardVideoEntity mVideoEntity;
    /**
     * Set true only on the automatic open in setBlackVideoData; when true, reaching the end hides
     * the whole player instead of showing cover and play button.
     */
    private boolean autoPlay = false;//是否需要自动播放
    /**
     * Kept by the player's start/pause listener, so onResume and orientation changes do not
     * restart a video the user paused.
     */
    private boolean isPause = false;//是否暂停
    /**
     * Set by either failure callback and never reset, so from then on play() always reopens the
     * URL instead of resuming.
     */
    private boolean openFailed = false; //视频打开失败
    /**
     * Compared with the entity's URL in play(), so data carrying a new URL is reopened rather than
     * resumed.
     */
    private String mOpenedUrl; //播放器当前打开的视频地址
    /**
     * Pixel sizes resolved once in the constructor and used as player width and height for the
     * small frame.
     */
    private int xesdp251;
    private int xesdp243;
    private int xesdp157;
    /**
     * Preference key holding a JSON map from class id to the last video URL auto-played for that
     * class.
     */
    private static final String SP_VIDEO_IS_UPDATE = "sp_class_room_video_update_905";
    /**
     * Stored by setBlackVideoData and attached to every event report.
     */
    private String classId;

    public CRVideoController(Context context) {
        // The context is cast to Activity, so any other Context throws here; the activity is
        // needed for resources and orientation requests.
        mActivity = (Activity) context;
        xesdp251 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_250);
        xesdp243 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_240);
        xesdp157 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_157);
    }

    /**
     * 初始化布局
     *
     * @param videoSmallView
     * @param contentView
     */
    public void init(View videoSmallView, FrameLayout contentView) {
        // Both containers are kept for later moves of the player view; the small area and the open
        // button start hidden until data arrives.
        mVideoSmallParentView = videoSmallView;
        mLanContentView = contentView;
        //竖屏小布局
        mRlBlackBoardParent = videoSmallView.findViewById(R.id.rl_black_board_parent);
        mVideoSmallFrameLayout = videoSmallView.findViewById(R.id.fl_blackboard_video);
        mRlBlackBoardParent.setVisibility(View.GONE);
        mIvCoverBg = videoSmallView.findViewById(R.id.iv_black_board_cover);
        mIvPlay = videoSmallView.findViewById(R.id.iv_black_board_video_play);
        mIvOpen = videoSmallView.findViewById(R.id.iv_black_board_video_open);
        mIvOpen.setVisibility(View.GONE);
        // play() does nothing until openVideoView has created the player view, so this button only
        // acts after a first open.
        mIvPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                play();
            }
        });
        mIvOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Opening by hand clears autoPlay, so finishing playback shows cover and play
                // button instead of hiding the player.
                if (mVideoEntity == null) {
                    return;
                }
                autoPlay = false; //用户主动点击打开视频
                openVideoView();
            }
        });
    }

    /**
     * 设置数据
     *
     * @param videoEntity
     */
    public void setBlackVideoData(ClassGroupRoomEntity.BlackboardVideoEntity videoEntity, String classId, ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo) {
        // A null entity leaves all earlier state and any visible video untouched.
        if (videoEntity == null) {
            return;
        }
        this.classId = classId;
        mVideoEntity = videoEntity;
        // The cover is loaded now but kept hidden; it is shown only after completion, a user pause
        // or a data refresh of a stopped player.
        ImageLoader.with(mActivity).load(videoEntity.getCoverUrl()).into(mIvCoverBg);
        mIvPlay.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mIvOpen.setVisibility(View.VISIBLE);
        // Both casts assume the views sit in RelativeLayouts.
        RelativeLayout.LayoutParams openParams = (RelativeLayout.LayoutParams) mIvOpen.getLayoutParams();
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mVideoSmallParentView.getLayoutParams();


        // Three size sets: default skin uses the 258 by 146 resources; space-flight skin a square
        // of the 240 resource; any other skin 258 by 144 with a larger top margin.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) { //普通皮肤

            videoParams.width = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
            videoParams.height = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_146);
            videoParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_95);
            openParams.rightMargin = 0;
            mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open);

        } else {

            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) { //空间飞行皮肤的尺寸
                videoParams.width = xesdp243;
                videoParams.height = xesdp243;
                videoParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_85);
                openParams.rightMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1);
                mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open_space);

            } else {
                videoParams.width = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
                videoParams.height = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_144);
                videoParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_104);
                openParams.rightMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1);
                mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open);
            }
        }
        mVideoSmallParentView.setLayoutParams(videoParams);
        // An empty string or a null map leaves videoUrl null, which counts as "not yet
        // auto-played" for this class.
        String videoIsUpdateJson = ShareDataManager.getInstance().getString(SP_VIDEO_IS_UPDATE, "", 1);
        Map<String, String> videoIsUpdateMap = null;
        String videoUrl = null;
        if (!TextUtils.isEmpty(videoIsUpdateJson)) {
            videoIsUpdateMap = JsonUtil.jsonToMap(videoIsUpdateJson);
            if (videoIsUpdateMap != null) {
                videoUrl = videoIsUpdateMap.get(classId);
            }
        }

        int playBackType;
        // playBackType is 1 when pullStream is 1 or from is 1, else 0; e.g. pullStream 0 and from
        // 1 gives 1, and no info object gives 0.
        if (afterCourseLiveInfo != null) {
            playBackType = afterCourseLiveInfo.getPullStream();
            playBackType = playBackType == 1 ? 1 : afterCourseLiveInfo.getFrom() == 1 ? 1 : 0;
        } else {
            playBackType = 0;
        }

        // Auto-play happens only when the stored URL differs from the entity's URL and
        // playBackType is 0. Example: stored "a", entity "b" opens the player and stores "b"; a
        // second call with "b" takes this branch.
        if ((!TextUtils.isEmpty(videoUrl) && videoUrl.equals(videoEntity.getVideoUrl())) || playBackType != 0) {  //视频已自动播放过或为回放，展示封面
            autoPlay = false;
            // A visible player means this call only refreshes data; cover and play button return
            // only if the video ended or is not playing.
            if (mRlBlackBoardParent.getVisibility() == View.VISIBLE) { // 说明只是更新下url地址
                if (mCRPlayVideoView != null && (mCRPlayVideoView.ismIsEnd() || !mCRPlayVideoView.isPlaying())) {
                    mIvPlay.setVisibility(View.VISIBLE);
                    mIvCoverBg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The URL is recorded right after opening, so it counts as played even when the
            // mobile-data tips hold playback back.
            autoPlay = true;//自动播放
            openVideoView();
            // Entries for other classes are kept; only this class id's URL is replaced before the
            // map is written back as JSON.
            if (videoIsUpdateMap == null) {
                videoIsUpdateMap = new HashMap<>();
            }
            videoIsUpdateMap.put(classId, videoEntity.getVideoUrl());
            ShareDataManager.getInstance().put(SP_VIDEO_IS_UPDATE, JsonUtil.toJson(videoIsUpdateMap), 1);
        }
    }

    /**
     * 打开视频播放器
     */
    private void openVideoView() {
        // The player view is inflated only on the first call; later calls just show the container,
        // rerun the animation and start playback again.
        mIvPlay.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mRlBlackBoardParent.setVisibility(View.VISIBLE);
        boolean mobileNetEnable = false;
        if (mInflaterVideoView == null) {
            createVideoView();
            mVideoSmallFrameLayout.removeAllViews();
            mVideoSmallFrameLayout.addView(mInflaterVideoView);

            // Width is always xesdp251; height is xesdp157 for the default skin and square
            // otherwise. The space-flight skin also clips the frame and cover to circles.
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) { //普通
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp157);
            } else {
                if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) { //空间飞行皮肤
                    mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp251);
                    videoClipViewCircle(mVideoSmallFrameLayout);
                    videoClipViewCircle(mIvCoverBg);
                } else {
                    mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp251);
                }
            }

            // Tapping the player toggles orientation and reports click status "1".
            mInflaterVideoView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    changeOrientation();
                    clickVideoBury("1");
                }
            });
        }

        // fromX 1 to 0 relative to self slides the container in from one full width to its right.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) { //空间飞行皮肤
            TranslateAnimation animation = getVideoAnim(1f, 0f, false);
            mRlBlackBoardParent.startAnimation(animation);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");
        // On mobile data without a prior confirmation, playback waits behind the tips view and
        // status "2" is reported; otherwise play() runs and status "1" is reported.
        mobileNetEnable = CRVideoMobileUtils.getInstance().isShowMobileNet();
        if (NetWorkHelper.isMobileDataEnable(mActivity) && !mobileNetEnable) {
            llMobileNetView.setVisibility(View.VISIBLE);
            map.put("videoplay_status", "2");
        } else {
            play();
            map.put("videoplay_status", "1");
        }
        map.put("class_id", classId);
        XrsBury.showBury4id("show_05_125_026", map);
    }

    public boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(boolean isLandscape) {
        // Before the player exists, the call is ignored and mIsLandscape stays as it was.
        if (mCRPlayVideoView == null) {
            return;
        }
        mIsLandscape = isLandscape;
        //横竖屏切换，需要重新加载一下View
        mLanContentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        if (rlReplayView != null) {
            rlReplayView.setVisibility(View.GONE);
        }
        if (llMobileNetView != null) {
            llMobileNetView.setVisibility(View.GONE);
        }
        // A View can have only one parent, so it is detached from whichever container holds it
        // before being added to the other.
        if (mInflaterVideoView.getParent() != null) {
            ((ViewGroup) mInflaterVideoView.getParent()).removeView(mInflaterVideoView);
        }

        // 切换视频播放样式
        if (mIsLandscape) {
            //横屏播放
            mCRPlayVideoView.setVerticalVideo(false);
            // Landscape stretches the container to screen height and the video to full screen
            // size, and shows the back button used to leave landscape.
            mVideoSmallFrameLayout.removeAllViews();
            //4G横竖屏切换时，加载横屏提示的返回按钮
            mMobilePlayBackView.setVisibility(View.VISIBLE);
            mLanContentView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mLanContentView.getLayoutParams();
            lp.height = XesScreenUtils.getScreenHeight();
            mLanContentView.setLayoutParams(lp);
            mCRPlayVideoView.setVideoViewWH(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
            mLanContentView.addView(mInflaterVideoView);
        } else {
            //竖屏播放
            mLanContentView.setVisibility(View.GONE);
            mLanContentView.removeView(mInflaterVideoView);
            mMobilePlayBackView.setVisibility(View.GONE);
            mVideoSmallFrameLayout.addView(mInflaterVideoView);
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {//普通
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp157);
            } else {
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp251);
            }
        }
        if (mCRPlayVideoView != null) {
            mCRPlayVideoView.setIsLand(mIsLandscape);
            mCRPlayVideoView.setVideoLayout();
            mCRPlayVideoView.attachMediaController();
            // After the move: show the mobile-data tips if still unconfirmed, else show the play
            // button if ended or user-paused, else resume.
            boolean mobileDataEnable = NetWorkHelper.isMobileDataEnable(mActivity);
            if (!CRVideoMobileUtils.getInstance().isShowMobileNet() && mobileDataEnable) {
                llMobileNetView.setVisibility(View.VISIBLE);
            } else if (mCRPlayVideoView.ismIsEnd() || isPause) { //播放完成不继续播放
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mCRPlayVideoView.startPlayer();
                mIvCoverBg.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
            }
        }
    }

    public void onResume() {
        // Resumes only a video that is initialized, not playing, not ended, visible and not paused
        // by the user.
        if (mCRPlayVideoView != null && mCRPlayVideoView.isInitialized() && !mCRPlayVideoView.isPlaying()) {
            if (!mCRPlayVideoView.ismIsEnd() && mRlBlackBoardParent.getVisibility() == View.VISIBLE && !isPause) { // 播放完成不继续播放
                XesLog.dt(TAG, "onResume Video");
                mCRPlayVideoView.startPlayer();
                mIvPlay.setVisibility(View.GONE);
            }
        }
        // The play button and cover are shown for a visible ended video, or for any user pause
        // even while the container is hidden.
        if ((mRlBlackBoardParent.getVisibility() == View.VISIBLE && mCRPlayVideoView != null && mCRPlayVideoView.ismIsEnd())
                || (mCRPlayVideoView != null && isPause)) {
            mIvPlay.setVisibility(View.VISIBLE);
            mIvCoverBg.setVisibility(View.VISIBLE);
        }
    }

    public void onPause() {
        //竖屏小视频 && 不是播放完成
        if (mCRPlayVideoView != null && mCRPlayVideoView.isInitialized() && mCRPlayVideoView.isPlaying() && !mCRPlayVideoView.ismIsEnd()
                && mRlBlackBoardParent.getVisibility() == View.VISIBLE) {
            XesLog.dt(TAG, "onPause Video");
            mCRPlayVideoView.pausePlayer();
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        // Any exception during teardown is swallowed. Afterwards mCRPlayVideoView is null, so the
        // methods that check it do nothing.
        try {
            if (mCRPlayVideoView != null) {
                mCRPlayVideoView.stopPlayer();
                mCRPlayVideoView.release();
                mCRPlayVideoView.onDestroy();
                mCRPlayVideoView = null;
            }
        } catch (Exception e) {

        }
    }

    public void onScrollLeft() {
        // Opening by scroll counts as a user open, so completion shows the cover instead of hiding
        // the player.
        if (mVideoEntity != null && mRlBlackBoardParent.getVisibility() != View.VISIBLE) {
            autoPlay = false;
            openVideoView();
        }
    }

    public void onScrollRight() {
        // Pauses first, then hides. The space-flight skin slides out to the right and becomes GONE
        // only when the animation ends.
        if (mVideoEntity != null && mRlBlackBoardParent.getVisibility() != View.GONE) {
            onPause();
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                TranslateAnimation animation = getVideoAnim(0f, 1f, true);
                mRlBlackBoardParent.startAnimation(animation);
            } else {
                mRlBlackBoardParent.setVisibility(View.GONE);
            }
        }
    }

    private TranslateAnimation getVideoAnim(float from, float to, final boolean isGone) {
        // from and to are X offsets as fractions of the view's own width, with Y fixed at 0;
        // isGone hides the container once the 600 ms run ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRlBlackBoardParent != null && isGone) {
                    mRlBlackBoardParent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private void changeOrientation() {
        if (mActivity != null) {
            //转换横竖屏
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) { // 平板适配，切换全屏
                WindowAdaptionUtil.setFullScreen(mActivity, !mIsLandscape);
                setIsLandscape(!mIsLandscape);
            } else {
                if (mIsLandscape) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    private void play() {
        //获取视频地址
        if (mVideoEntity == null || mCRPlayVideoView == null) return;
        String url = mVideoEntity.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clears the user-pause flag and hides tips, cover and play button before starting.
        isPause = false;
        llMobileNetView.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mCRPlayVideoView.setContentMode();
        // The existing stream resumes only when the player is initialized, no open has failed,
        // playback has not ended and the URL is the one already opened. Otherwise the URL is
        // reopened, so play after completion or failure starts over. openFailed is never cleared
        // here, so after one failure every play reopens.
        if (mCRPlayVideoView.isInitialized() && !openFailed && !mCRPlayVideoView.ismIsEnd() && url.equals(mOpenedUrl)) {
            mCRPlayVideoView.startPlayer();
        } else {
            mOpenedUrl = url;
            mCRPlayVideoView.playNewVideo(Uri.parse(url), " ", new HashMap<String, String>());
        }
        // The toast shows on every play over mobile data, even after the user has confirmed.
        if (NetWorkHelper.isMobileDataEnable(mActivity)) {
            XesToastUtils.showToast("当前使用移动网络,播放消耗流量");
        }
    }

    private void videoClipViewCircle(View imgView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgView.setClipToOutline(true);
            imgView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval spans the view height in both directions from the top-left, so a
                    // square view becomes a circle and a wider view loses its right part; below
                    // API 21 nothing is clipped.
                    outline.setOval(0, 0, view.getHeight(), view.getHeight());
                }
            });
        }
    }

    //createVideoView
    private void createVideoView() {
        //竖屏播放视频的布局
        mInflaterVideoView = LayoutInflater.from(this.mActivity).inflate(R.layout.layout_cr_play_video_view, null);
        // Inflated without a parent; openVideoView adds it to the small frame, and the player,
        // tips, back button and replay overlay are looked up from this root.
        mCRPlayVideoView = mInflaterVideoView.findViewById(R.id.pvv_cr_video_view);
        llMobileNetView = mInflaterVideoView.findViewById(R.id.ll_cr_video_tips);
        // 4G网络弹出框
        View tvContinuePlay = mInflaterVideoView.findViewById(R.id.tv_video_continue);
        // Continue stores the mobile-data confirmation in CRVideoMobileUtils, so later opens and
        // orientation changes skip the tips; it then plays and reports "3".
        tvContinuePlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                llMobileNetView.setVisibility(View.GONE);
                CRVideoMobileUtils.getInstance().setShowMobileNet(true);
                play();
                clickVideoBury("3");
            }
        });
        // Hidden until setIsLandscape shows it in landscape; it toggles orientation to leave full
        // screen.
        mMobilePlayBackView = mInflaterVideoView.findViewById(R.id.iv_cr_video_back);
        mMobilePlayBackView.setVisibility(View.GONE);
        mMobilePlayBackView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                changeOrientation();
            }
        });

        // 重新播放的view
        rlReplayView = mInflaterVideoView.findViewById(R.id.rl_video_cover_view);
        // The replay overlay, shown at completion only in landscape, has its own back button.
        View mIvBack = mInflaterVideoView.findViewById(R.id.iv_cr_cover_video_back);
        mIvBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                changeOrientation();
            }
        });
        View tvReplay = mInflaterVideoView.findViewById(R.id.tv_video_cover_center_replay);
        // After completion play() reopens the URL, so replay starts from the beginning; it reports
        // "4".
        tvReplay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rlReplayView.setVisibility(View.GONE);
                play();
                clickVideoBury("4");
            }
        });

        // Automatic orientation is turned off, so rotation here goes only through
        // changeOrientation; the three listeners are attached right after creation.
        mCRPlayVideoView.onCreate();
        mCRPlayVideoView.setAutoOrientation(false);
        setCRPlayerListener();
        setCRVPlayerListener();
        setStartPauseListener();
    }

    /**
     * Status codes used in this class: "1" tap on player, "2" pause, "3" continue on mobile data,
     * "4" replay.
     */
    private void clickVideoBury(String videock_status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");
        map.put("videock_status", videock_status);
        map.put("class_id", classId);
        XrsBury.clickBury4id("click_05_125_026", map);
    }

    private void setStartPauseListener() {
        // The start and pause callbacks keep isPause current, and each pause also reports status
        // "2".
        mCRPlayVideoView.setStartPauseListener(new StartPauseListener() {
            @Override
            public void start() {
                isPause = false;
                XesLog.d(TAG, "StartPauseListener start");
            }

            @Override
            public void pause() {
                clickVideoBury("2");
                isPause = true;
                XesLog.d(TAG, "StartPauseListener pause");
            }
        });
    }

    //视频播放回调
    private void setCRPlayerListener() {
        // Most callbacks only log; changeLOrP and onUserBackPressed toggle orientation, and
        // resultFailed marks the open as failed.
        mCRPlayVideoView.setPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPlayOpenStart() {
                XesLog.d(TAG, "PlayerListener onPlayOpenStart");
            }

            @Override
            public void onPlayOpenSuccess() {
                XesLog.d(TAG, "PlayerListener onPlayOpenSuccess");
            }

            @Override
            public void removeLoadingView() {
                XesLog.d(TAG, "PlayerListener removeLoadingView");
            }

            @Override
            public void onSeekTo(long position) {
                XesLog.d(TAG, "PlayerListener onSeekTo");
            }

            @Override
            public void onBufferProgress() {
                XesLog.d(TAG, "PlayerListener onBufferProgress");
            }

            @Override
            public void changeLOrP() {
                XesLog.d(TAG, "PlayerListener changeLOrP");
                changeOrientation();
            }

            @Override
            public void onCloseStart() {
                XesLog.d(TAG, "PlayerListener onCloseStart");
            }

            @Override
            public void onShare() {

            }

            @Override
            public void resultFailed(int resultType, int code) {
                XesLog.d(TAG, "PlayerListener resultFailed");
                openFailed = true;
            }

            @Override
            public void onUserBackPressed() {
                XesLog.d(TAG, "PlayerListener onUserBackPressed");
                changeOrientation();
            }
        });
    }

    //视频播放回调
    private void setCRVPlayerListener() {
        // Besides logging, onOpenFailed sets openFailed and onPlaybackComplete updates the UI.
        mCRPlayVideoView.setVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onOpenStart() {
                XesLog.d(TAG, "VPlayerListener onOpenStart");
            }

            @Override
            public void onOpenSuccess() {
                XesLog.d(TAG, "VPlayerListener onOpenSuccess");
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                XesLog.d(TAG, "VPlayerListener onOpenFailed");
                openFailed = true;
            }

            @Override
            public void onBufferStart() {
                XesLog.d(TAG, "VPlayerListener onBufferStart");
            }

            @Override
            public void onBufferComplete() {
                XesLog.d(TAG, "VPlayerListener onBufferComplete");

            }

            @Override
            public void onSeekComplete() {
                XesLog.d(TAG, "VPlayerListener onSeekComplete");

            }

            @Override
            public void onPlaying(long currentPosition, long duration) {

            }

            @Override
            public void onDownloadRateChanged(int kbPerSec) {
                XesLog.d(TAG, "VPlayerListener onDownloadRateChanged");

            }

            @Override
            public void onPlaybackComplete() {
                // The player is paused at the end. Auto-played videos then hide the whole
                // container, while user-opened ones show cover and play button.
                if (mCRPlayVideoView != null) {
                    mCRPlayVideoView.pause();
                }
                XesLog.d(TAG, "VPlayerListener onPlaybackComplete");
                if (autoPlay) { //自动播放的隐藏播放器
                    if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) { //空间飞行皮肤
                        TranslateAnimation animation = getVideoAnim(0f, 1f, true);
                        mRlBlackBoardParent.startAnimation(animation);
                    } else {
                        mRlBlackBoardParent.setVisibility(View.GONE);
                    }
                } else {//展示封面
                    mIvCoverBg.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.VISIBLE);
                }
                if (mIsLandscape) {
                    // In landscape the replay overlay also appears; rlReplayView exists because
                    // the player view was created with it.
                    rlReplayView.setVisibility(View.VISIBLE);
                }
                // Reports a completion show event with URL and class id.
                HashMap<String, String> map = new HashMap<>();
                map.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");
                map.put("class_id", classId);
                XrsBury.showBury4id("show_05_125_034", map);
            }

            @Override
            public void onCloseStart() {
                XesLog.d(TAG, "VPlayerListener onCloseStart");
            }

            @Override
            public void onCloseComplete() {
                XesLog.d(TAG, "VPlayerListener onCloseComplete");
            }

            @Override
            public void onPlayError() {
                XesLog.d(TAG, "VPlayerListener onPlayError");

            }

            @Override
            public void getPSServerList(int cur, int total, boolean modeChange) {
                XesLog.d(TAG, "VPlayerListener getPSServerList");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                XesLog.d(TAG, "VPlayerListener onVideoSizeChanged");
            }

            @Override
            public void onHWRenderFailed() {
                XesLog.d(TAG, "VPlayerListener onHWRenderFailed");
            }
        });
    }
}
