/*
 * Base fragment for a portrait-first playback screen with a full-screen video view and a
 * loading/error overlay. The parent inflates the content, then initView looks up the close, retry
 * and loading views and starts PageManager with a LiveViewActionIml wrapped around that content.
 * The orientation comes from the "isLand" argument in onVideoCreate and from configuration
 * changes, and is kept in mIsLand. It drives the close-icon margins, whether the video view fills
 * its parent or keeps the video's aspect, and whether the video view is moved into
 * cl_course_video_root. showLoad posts the overlay state onto the loading container, and
 * loadPulgin keeps only the plugins listed for the vertical business.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;

/**
 * 直播回放baseFragment
 */
public abstract class VerticalLiveBackBaseFragment extends LiveBusinessBackFragment {
    /**
     * Background shown behind loading; when present, showLoad shows it instead of the loading
     * container, and setTopComponentLocation substitutes its layout params.
     */
    public RelativeLayout rlCourseVideoFirstBackground;
    /**
     * Built in initView over mContentView and handed to PageManager.intialize, so it exists only
     * after initView has run.
     */
    public LiveViewAction liveViewAction;
    private ImageView ivCourseVideoDefaultBg;
    private TextView loadingTV;
    private Button retryBtn;
    public RelativeLayout loadingViewContainer;
    public ImageView ivCloseLive;
    private ImageView ivCloselive2;

    /**
     * Picks the layouts the parent uses for the content and the refresh view; loadView assigns the
     * refresh layout again before inflating it.
     */
    public VerticalLiveBackBaseFragment() {
        mLayoutVideo = R.layout.live_business_vertical_live_back_root_layout;
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads mContentView, so the parent's inflation has to finish first.
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mContentView;
    }

    @Override
    protected void loadLandOrPortView() {
        // Portrait video height is the full screen height, not a 16:9 strip; the play fragment
        // then lays out according to the current mIsLand.
        mPortVideoHeight = XesScreenUtils.getScreenHeight();
        liveBackPlayVideoFragment.loadLandOrPortView(mIsLand.get());
    }


    /**
     * Overridable so subclasses can look up more views after calling super. Every view is looked
     * up before hideOldView and the click listeners use it. PageManager is initialised with the
     * action before get().dispatchCreate().
     */
    protected void initView() {
        rlCourseVideoFirstBackground = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        loadingViewContainer = (RelativeLayout) mContentView.findViewById(R.id.live_business_rl_video_loading_container);
        ivCloseLive = (ImageView) mContentView.findViewById(R.id.iv_vertical_live_close);
        retryBtn = mContentView.findViewById(R.id.bt_live_business_retry);
        ivCourseVideoDefaultBg = mContentView.findViewById(R.id.iv_course_video_default_bg);
        loadingTV = mContentView.findViewById(R.id.tv_course_video_loading_content);
        ivCloselive2 = mContentView.findViewById(R.id.iv_vertical_live_loading_close);
        // Hides views from the shared playback layout that this vertical screen does not show.
        hideOldView();
        setOnClickListener();
        liveViewAction = new LiveViewActionIml(activity, mContentView, null);
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
    }

    /**
     * Both close icons finish the host activity. Retry only switches the overlay back to the
     * LOADING text through showLoad; nothing else happens here.
     */
    public void setOnClickListener() {
        ivCloseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivCloselive2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoad(VerticalLiveLoadType.LOADING);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void loadView(int id) {
        super.loadView(id);
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
        videoBackgroundRefresh = LayoutInflater.from(activity).inflate(mLayoutBackgroundRefresh, rlContent, false);
        loadFailResultRootLayout = (RelativeLayout) mContentView.findViewById(R.id.live_business_playback_loadresult_container);
        loadFailResultRootLayout.removeView(videoBackgroundRefresh);
        loadFailResultRootLayout.addView(videoBackgroundRefresh);
        btnVideoRefresh = (Button) videoBackgroundRefresh.findViewById(R.id.btn_layout_video_resfresh);
        btnVideoRefresh.setOnClickListener(btnRefreshListener);
        videoBackgroundRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Each lookup is null-checked because the layout may lack these ids; videoBackgroundRefresh
     * can still be null when initView runs.
     */
    private void hideOldView() {
        ImageView ivCourseVideoBack = (ImageView) mContentView.findViewById(R.id.iv_course_video_back);
        if (ivCourseVideoBack != null) {
            ivCourseVideoBack.setVisibility(View.GONE);
        }

        ImageView ivCourseVideoLoadingBg = (ImageView) mContentView.findViewById(R.id.iv_course_video_loading_bg);
        if (ivCourseVideoLoadingBg != null) {
            ivCourseVideoLoadingBg.setVisibility(View.GONE);
        }

        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.getBoolean("isLand")) {
            onChangeToLandscape();
            mIsLand.set(true);
        } else {
            onChangeToPortrait();
            mIsLand.set(false);
        }

        super.onVideoCreate(savedInstanceState);
        // Once the parent has created the player, the video view gets full-screen layout values
        // and the size and position callbacks are installed.
        setVideoLayoutFParams(videoView);
        setVideoSizeLayout();

        // Player size changes resize the video view through updateVideoViewSize. Without
        // liveBackVideoBll no listener is attached and a caught exception is reported instead.
        if (liveBackVideoBll != null) {
            liveBackVideoBll.addVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    super.onVideoSizeChanged(width, height);
                    updateVideoViewSize(width, height);
                }
            });
        } else {
            XrsCrashReport.postCatchedException(new LiveException("onVideoCreate"));
        }
    }

    @Override
    protected void addOnGlobalLayoutListener() {
        if (!mIsLand.get()) {
            super.addOnGlobalLayoutListener();
        }
    }

    /**
     * Sets the video height to the full screen height first, then installs the top-component and
     * video-area callbacks.
     */
    public void setVideoSizeLayout() {
        videoView.mVideoHeight = XesScreenUtils.getScreenHeight();

        setTopComponentLocation();
        //设置视频view的layout 参数
        setLiveVideoViewSize();

    }

    /**
     * Applies only in portrait and only if the layout contains cl_course_video_root. The callback
     * sets content mode 2 on the player. If the video view sits under any other parent, it is
     * moved into that area with MATCH_PARENT CenterLayout params. When the view is already there
     * nothing moves, and the callback always returns true.
     */
    public void setLiveVideoViewSize() {
        final ViewGroup videoArea = rlContent.findViewById(R.id.cl_course_video_root);
        if (videoArea != null) {
            if (!mIsLand.get()) {
                final LiveVideoView liveVideoView = videoView;
                liveVideoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {

                    @Override
                    public boolean setVideoLayout(int layout, float aFloat, int width, int height, float ratio) {
                        vPlayer.setContentMode(2);

                        ViewParent parent = liveVideoView.getParent();
                        if (parent != null && parent != videoArea) {
                            setVideoLayoutFParams(liveVideoView);
                            ((ViewGroup) parent).removeView(liveVideoView);
                            ViewGroup.LayoutParams layoutParamsLive = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            liveVideoView.setLayoutParams(new CenterLayout.LayoutParams(layoutParamsLive));
                            videoArea.addView(liveVideoView);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Width is the screen width; height is the real display height minus the status bar. Example:
     * 1080 wide, 2400 tall, 80 status bar gives a height of 2320, and 1080/2320 ≈ 0.466 is passed
     * with layout value 4 and ratio 9/16.
     */
    private void setVideoLayoutFParams(LiveVideoView liveVideoView) {
        int videoWidthF = XesScreenUtils.getScreenWidth();

        int videoHeightF = getScreenHeight() - XesBarUtils.getStatusBarHeight(ContextManager.getContext());
        liveVideoView.mVideoHeight = videoHeightF;
        liveVideoView.setVideoLayoutF(4, videoWidthF / (videoHeightF * 1.0f), videoWidthF, videoHeightF, 9f / 16f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        // Returns -1 when no window manager is available. On API 17 and later, getRealSize gives
        // the full physical display including system bars; older versions fall back to getSize.
        int height = -1;
        WindowManager wm = (WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return height;
        }
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            wm.getDefaultDisplay().getSize(size);
        }
        height = size.y;
        return height;

    }

    /**
     * 获取App屏幕高度
     */
    public static int getAppScreenHeight() {
        // Always uses getSize, the area available to the app, so on devices with a navigation bar
        // it can be smaller than getScreenHeight.
        int height = -1;
        WindowManager wm = (WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return height;
        }
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        height = size.y;
        return height;
    }

    /**
     * 顶部组件location
     */
    public void setTopComponentLocation() {

        // Registers a callback on the LiveVideoPoint singleton. In portrait, with the background
        // view present, the background's own layout params end up at the full screen width and
        // height and are passed on in place of lp. In every other case lp is passed through
        // unchanged.
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {

            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams lp) {
                ViewGroup.LayoutParams targetLayoutParams = lp;
                if (rlCourseVideoFirstBackground != null) {
                    if (!mIsLand.get()) {
                        ViewGroup contentView = activity.findViewById(android.R.id.content);
                        View rootView = (View) contentView.getParent();

                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        int screenWidth = XesScreenUtils.getScreenWidth();
                        int screenHeight = XesScreenUtils.getScreenHeight();

                        ViewGroup.LayoutParams lp1 = rlCourseVideoFirstBackground.getLayoutParams();
                        if (1.0f * screenWidth / screenHeight < 16f / 9f) {
                            lp1.width = screenWidth;
                            lp1.height = (int) (screenWidth / (16f / 9f));
                        } else {
                            lp1.height = screenHeight;
                            lp1.width = (int) (screenHeight * (16f / 9f));
                        }
                        lp1.width = screenWidth;
                        lp1.height = screenHeight;
                        targetLayoutParams = lp1;
                    }
                }

                return LiveVideoPoint.initLiveVideoPointF(activity, liveVideoPoint, targetLayoutParams);
            }
        });

    }



    /**
     * Uses code 0, which only appears in the NETWORK_ERROR message.
     */
    public void showLoad(final VerticalLiveLoadType loadType) {
        showLoad(loadType, 0);
    }

    /**
     * Does nothing if the loading container was not found. Otherwise the update is posted to that
     * view's queue, so it runs on the UI thread and can be called from player callbacks.
     */
    public void showLoad(final VerticalLiveLoadType loadType, final int code) {
        if (loadingViewContainer != null) {
            loadingViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (rlCourseVideoFirstBackground != null) {
                        View view = findViewById(R.id.ll_vertical_live_default_loading_back_container);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        loadingViewContainer.setVisibility(View.GONE);

                        rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
                    }
                    ivCourseVideoDefaultBg.setVisibility(View.VISIBLE);
                    // With the background present, the loading container ends GONE and the default
                    // loading back container is shown; without it, the loading container is
                    // VISIBLE.
                    loadingViewContainer.setVisibility(rlCourseVideoFirstBackground != null ? View.GONE : View.VISIBLE);
                    loadingTV.setVisibility(View.VISIBLE);

                    String message = "";
                    // ERROR and NETWORK_ERROR show retry, and LOADING hides it. Any other type
                    // sets empty text and leaves retry as it was. Example: NETWORK_ERROR with code
                    // 404 shows "网络异常，请重试(404)".
                    switch (loadType) {
                        case ERROR:
                            message = "出了点错误，请重试";
                            retryBtn.setVisibility(View.VISIBLE);
                            break;
                        case LOADING:
                            message = "加载中...";
                            retryBtn.setVisibility(View.GONE);
                            break;
                        case NETWORK_ERROR:
                            message = "网络异常，请重试(" + code + ")";
                            retryBtn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    loadingTV.setText(message);
                }
            });
        }
    }

    /**
     * Hides only the container; the background, text and retry button keep their current state.
     */
    public void hideLoadView() {
        loadingViewContainer.setVisibility(View.GONE);
    }

    public void changeViewState(int viewId, boolean isShow) {
        // Ids not found in mContentView are ignored.
        View view = mContentView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void changeViewState(View view, boolean isShow) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadPulgin(BllConfigEntity bllConfigEntity) {
        // A plugin reaches the parent only if its pluginId matches an entry from
        // BusinessBackConfig.getVerticalBusiness(); any other plugin is dropped without notice.
        ArrayList<BllConfigEntity> bllConfigEntities = BusinessBackConfig.getVerticalBusiness();
        for (int i = 0; i < bllConfigEntities.size(); i++) {
            if (bllConfigEntity.pluginId == bllConfigEntities.get(i).pluginId) {
                super.loadPulgin(bllConfigEntity);
                return;
            }
        }
    }

    @Override
    public void scanQuestion(long questionId) {
        // Forwarded only while a player exists and is playing; a paused or missing player drops
        // the request.
        if (vPlayer != null && vPlayer.isPlaying()) {
            liveBackBll.scanQuestion(questionId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait trigger a relayout; any other orientation value leaves the
        // layout untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onChangeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onChangeToPortrait();
        }
    }

    /**
     * Close icons get a 26dp top and 12dp right margin. The params are changed in place and then
     * reapplied through LayoutParamsUtil. The video view is reset to MATCH_PARENT in both
     * directions.
     */
    protected void onChangeToPortrait() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        params.topMargin = XesDensityUtils.dp2px(26);
        params.rightMargin = XesDensityUtils.dp2px(12);
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) ivCloselive2.getLayoutParams();
        params2.topMargin = XesDensityUtils.dp2px(26);
        params2.rightMargin = XesDensityUtils.dp2px(12);
        updateVideoViewSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, params);
        LayoutParamsUtil.setViewLayoutParams(ivCloselive2, params2);
    }

    /**
     * Close icons move to a 12dp top margin. The video view is sized from the player's video
     * dimensions only when a player exists.
     */
    private void onChangeToLandscape() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        params.topMargin = XesDensityUtils.dp2px(12);
        params.rightMargin = XesDensityUtils.dp2px(12);
        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) ivCloselive2.getLayoutParams();
        params3.topMargin = XesDensityUtils.dp2px(12);
        params3.rightMargin = XesDensityUtils.dp2px(12);
        if (vPlayer != null) {
            updateVideoViewSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
        }
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, params);
        LayoutParamsUtil.setViewLayoutParams(ivCloselive2, params3);
    }

    /**
     * In portrait the view always gets MATCH_PARENT, whatever the arguments. In landscape the
     * height is the screen height and the width is height divided by (videoHeight/videoWidth); a
     * zero dimension falls back to 9/16. Example: a 1280x720 video on a 1080-high screen gives a
     * ratio of 0.5625 and a width of 1920.
     */
    private void updateVideoViewSize(int videoWidth, int videoHeight) {
        if (videoView == null) {
            return;
        }
        ViewGroup.LayoutParams p = videoView.getLayoutParams();

        int dy = ViewGroup.LayoutParams.MATCH_PARENT;
        int dx = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mIsLand.get()) {
            float ratio = 9f / 16f;
            if (videoHeight != 0 && videoWidth != 0) {
                ratio = videoHeight * 1.0f / videoWidth;
            }
            dy = XesScreenUtils.getScreenHeight();
            dx = (int) (dy * 1.0f / ratio);
        }
        // Layout params are reapplied only when the size actually changes, avoiding needless
        // relayout requests.
        if (p.width != dx || p.height != dy) {
            p.width = dx;
            p.height = dy;
            videoView.setLayoutParams(p);
        }
    }
}
