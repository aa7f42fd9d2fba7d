/*
 * Hosts a live video room in a full-height layout and sizes its video view either from the
 * player's reported dimensions or from a default that depends on orientation. onVideoCreate reads
 * the "isLand" argument into mIsLand and applies the matching close-button margins. It then sizes
 * the video and registers a listener that repeats the sizing whenever the video size changes;
 * onConfigurationChanged repeats the orientation step later. initData loads the room info and
 * builds LiveBll2, which addBaseBusiness then fills with the configured business modules. mIsLand
 * is shared state that every layout path reads to choose between its portrait and landscape
 * branches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VerticalGuideUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VerticalLiveBaseFragment extends LiveBusinessFragment {
    /**
     * Filled in initView; when it is null, or in landscape, setTopComponentLocation falls back to
     * the default video point calculation.
     */
    public RelativeLayout rlCourseVideoFirstBackground;

    public ImageView ivCloseLive;

    /**
     * Stores the vertical root layout id in the inherited mLayoutVideo field.
     */
    public VerticalLiveBaseFragment() {
        super();
        mLayoutVideo = R.layout.live_business_vertical_live_root_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rlContent and mContentView are read right after this call, so it has to run first.
        super.onCreateView(inflater, container, savedInstanceState);
        //设置高度为全屏
        ViewGroup.LayoutParams lp = rlContent.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlContent.setLayoutParams(lp);

        VerticalGuideUtils.addGuide(mContentView);

        return mContentView;
    }

    @Override
    protected void initView() {
        rlCourseVideoFirstBackground = (RelativeLayout) (mContentView.findViewById(R.id.rl_course_video_first_backgroud));
        ivCloseLive = (ImageView) mContentView.findViewById(R.id.iv_vertical_live_close);
        // PageManager is built with liveViewAction before dispatchCreate runs; a subclass must
        // assign liveViewAction before calling this method.
        QuestionCacheConfig.debugView(activity, liveViewAction);
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
        setOnClickListener();
    }

    public void setOnClickListener() {
        ivCloseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first, and the click is tracked afterwards.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        boolean code = super.onVideoCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or a missing "isLand" key both give portrait; in the landscape branch
        // mIsLand is set first, so the resize that onChangeToLandscape triggers takes the
        // landscape path.
        if(bundle!=null&&bundle.getBoolean("isLand")){
            mIsLand.set(true);
            onChangeToLandscape();
        }else {
            onChangeToPortrait();
            mIsLand.set(false);
        }
        // Sizes the view before the player reports any size, so the orientation default is used
        // when the player is absent or reports a zero dimension.
        setVideoLayoutFParams(videoView);
        setVideoSizeLayout();
        mMediaController.setCanSeekTo(true);
        mMediaController.setContentView(bottomContent);
        // Without mLiveVideoBll the method returns false, whatever the base class returned.
        if (mLiveVideoBll != null) {
            mLiveVideoBll.addVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    super.onVideoSizeChanged(width, height);
                    // The reported width and height are ignored; updateVideoViewSize reads the
                    // size again from vPlayer.
                    updateVideoViewSize(width, height);
                }
            });
        }else {
            code = false;
        }
        return code;
    }

    /**
     * 设置直播大小
     */
    public void setVideoSizeLayout() {
        // A null video view is reported as a caught exception and does not throw, and the two
        // positioning steps below still run.
        if (videoView != null) {
            videoView.mVideoHeight = XesScreenUtils.getScreenHeight();
        } else {
            XrsCrashReport.postCatchedException(new LiveException("setVideoSizeLayout"));
        }
        setTopComponentLocation();
        setLiveVideoViewSize();
    }

    @Override
    protected void addOnGlobalLayoutListener() {
        // In landscape no global layout listener is added.
        if (!mIsLand.get()) {
            super.addOnGlobalLayoutListener();
        }
    }

    public void setLiveVideoViewSize() {
        final ViewGroup videoArea = (ViewGroup) rlContent.findViewById(R.id.cl_course_video_root);
        // Applies only in portrait and only when the layout has a cl_course_video_root area.
        if (videoArea != null && !mIsLand.get()) {
            final LiveVideoView liveVideoView = videoView;
            if (liveVideoView == null) {
                XrsCrashReport.postCatchedException(new LiveException("setLiveVideoViewSize"));
                return;
            }
            liveVideoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
                @Override
                public boolean setVideoLayout(int type, float percent, int videoWidth, int videoHeight, float scale) {
                    // The content mode is set again on every layout callback: 1 when the room info
                    // asks for mode 1, otherwise 2.
                    if(mGetInfo!=null&&mGetInfo.getVideoContentMode()==1){
                        vPlayer.setContentMode(1);
                    }else{
                        vPlayer.setContentMode(2);
                    }
                    ViewParent layout = liveVideoView.getParent();
                    // The view moves only when it has a parent other than videoArea; a view with
                    // no parent is not added here.
                    if (layout != null && layout != videoArea) {//防止重复add
                        setVideoLayoutFParams(liveVideoView);
                        ((ViewGroup) layout).removeView(liveVideoView);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        liveVideoView.setLayoutParams(new CenterLayout.LayoutParams(params));
                        videoArea.addView(liveVideoView);
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Example in portrait on a 1080x2340 real display with an 80px status bar: screenHeight is
     * 2260. If the player reports 0, the width is 1080, the height is 1080/(9/16)=1920 and the
     * scale is 0.5625. In landscape with a real height of 1080, the width is 1920, the height is
     * 1080 and the scale is about 1.778. A reported 1280x720 gives a scale of 1280/720≈1.778. The
     * scale is passed as both the percent and the scale argument.
     */
    private void setVideoLayoutFParams(LiveVideoView liveVideoView) {
        if(liveVideoView==null){
            return;
        }
        int screenWidth =XesScreenUtils.getScreenWidth();
        // In portrait the status bar height is subtracted from the real display height; landscape
        // uses the full height.
        int screenHeight = getScreenHeight();
        if(!mIsLand.get()){
            screenHeight = getScreenHeight()-XesBarUtils.getStatusBarHeight(getContext());
        }
        float defaultScale = 16/ 9f;
        float portraitScale = 9 / 16f;
        int videoWidth, videoHeight;
        float scale;
        if(vPlayer!=null){
            videoHeight = vPlayer.getVideoHeight();
            videoWidth = vPlayer.getVideoWidth();
            if(videoWidth == 0 || videoHeight ==0){
                if(mIsLand.get()){
                    videoWidth= (int)(screenHeight*defaultScale);
                    videoHeight = screenHeight;
                    scale = defaultScale;
                }else {
                    videoWidth = screenWidth;
                    videoHeight = (int) (videoWidth / portraitScale);
                    scale = portraitScale;
                }
            }else {
                scale = videoWidth * 1.0f / videoHeight;
            }
        }else {
            if(mIsLand.get()){
                videoWidth= (int)(screenHeight*defaultScale);
                videoHeight = screenHeight;
                scale = defaultScale;
            }else {
                videoWidth = screenWidth;
                videoHeight = (int) (videoWidth / portraitScale);
                scale = portraitScale;
            }
        }
        liveVideoView.mVideoHeight = screenHeight;
        liveVideoView.setVideoLayoutF(4,scale,videoWidth,videoHeight,scale);
    }

    /**
     * From API 17 on, this uses getRealSize, which includes the system bars. It returns -1 when no
     * WindowManager is available.
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager)ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }

            return point.y;
        }
    }

    /**
     * Uses getSize, which can be smaller than the real size because system decorations are left
     * out. It returns -1 when no WindowManager is available.
     */
    public static int getAppScreenHeight() {
        WindowManager windowManager = (WindowManager)ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            return point.y;
        }
    }

    public void setTopComponentLocation() {
        // The callback is installed on the shared LiveVideoPoint instance, so it replaces any
        // callback set earlier.
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livevideoPoint, ViewGroup.LayoutParams lp) {
                if (rlCourseVideoFirstBackground == null || mIsLand.get()) {
                    return LiveVideoPoint.initLiveVideoPointF(activity, livevideoPoint, lp);
                }
                final View activityRoot = (View) activity.findViewById(android.R.id.content).getParent();
                Rect rect = new Rect();
                activityRoot.getWindowVisibleDisplayFrame(rect);

                //determine layout of rlCourseVideoFirstBackground
                int parentWidth = XesScreenUtils.getScreenWidth();
                int parentHeight = XesScreenUtils.getScreenHeight();

                // firstLp is the background view's own layout params object, so the assignments
                // below change that view directly.
                ViewGroup.LayoutParams firstLp = rlCourseVideoFirstBackground.getLayoutParams();
                if (parentWidth * 1.0f / parentHeight < 16 / 9f) {
                    firstLp.width = parentWidth;
                    firstLp.height = (int) (parentWidth / (16 / 9f));
                } else {
                    firstLp.height = parentHeight;
                    firstLp.width = (int) (parentHeight * (16 / 9f));
                }
                // The background ends up at the full screen size, and these params are what
                // initLiveVideoPointF receives in place of the passed lp.
                firstLp.width = parentWidth;
                firstLp.height = parentHeight;
                lp = firstLp;
                return LiveVideoPoint.initLiveVideoPointF(activity, livevideoPoint, lp);

            }
        });
    }

    @Override
    public boolean initData() {
        Intent intent = activity.getIntent();
        mVideoType = "video_live";
        // "from" defaults to 0 when the intent lacks it, and the value is reported through
        // XesMobAgent.
        mVSectionID = intent.getStringExtra("vSectionID");
        intent.getStringExtra("vStuCourseID");
        intent.getStringExtra("courseId");
        from = intent.getIntExtra("from", 0);
        XesMobAgent.enterLiveRoomFrom(from);
        String stuid= LiveAppUserInfo.getInstance().getStuId();
        // The room info is looked up by live type, student id and section id. When it is missing,
        // a toast is shown, a log line is written and false is returned before LiveBll2 is
        // created.
        mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuid, mVSectionID);
        if (mGetInfo == null) {
            XesToast.makeText(activity, " 逻辑异常", Toast.LENGTH_SHORT).show();
            XrsCrashReport.d("VerticalLiveBaseFragment", "mGetInfo=null");
            return false;
        }
        LivePublicBuryLog.getDefault(activity).setLiveroomType("3");
        LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        mLiveBll = new LiveBll2(activity, mVSectionID, liveType, from, mGetInfo);
        mLiveBll.setGrayCtrolListener(grayControl);
        return true;
    }

    /**
     * getInfo must not be null, because mode is read from it after it is forwarded to
     * liveVideoAction.
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if(liveVideoAction!=null){
            liveVideoAction.onLiveInit(getInfo);
        }
        mode = mGetInfo.getMode();
    }

    /**
     * These overrides are left empty, so the vertical room builds none of these media controller
     * parts here.
     */
    @Override
    public void setMediaControllerBottomParam() {
    }

    @Override
    protected void createMediaControlerTop() {
    }

    @Override
    protected void createMediaControllerBottom() {
    }

    @Override
    protected void initMediaCtr() {
    }

    /**
     * 创建并初始化基础业务bll
     * @param activity
     */
    @Override
    protected void addBaseBusiness(Activity activity) {
        // Registers this fragment as the LivePlayAction for this activity.
        ProxUtil.getProxUtil().put(activity, LivePlayAction.class, this);
        ArrayList<BllConfigEntity> bussinessCfgArr = new ArrayList<>();
        ArrayList<BllConfigEntity> businessBllCfgs = BusinessConfig.getBaseBusinessCfg();
        ArrayList<BllConfigEntity> businessBllCfgsForVerticalLive = BusinessConfig.getBaseBusinessCfgForVerticalLive();
        // The shared base configs come first and the vertical-only configs follow, and modules are
        // created in that order.
        if (businessBllCfgs != null && businessBllCfgs.size() > 0) {
            bussinessCfgArr.addAll(businessBllCfgs) ;
        }
        if (businessBllCfgsForVerticalLive != null && businessBllCfgsForVerticalLive.size() > 0) {
            bussinessCfgArr.addAll(businessBllCfgsForVerticalLive);
        }
        // Time is measured from the last successful creation, so the time of a module that returns
        // null or throws counts toward the next module. Only modules over 10 ms are recorded; for
        // example, a module taking 15 ms is added to businessTimes.
        long currentTime = System.currentTimeMillis();
        ArrayList<LiveBllLog.BusinessTime> businessTimes = new ArrayList<>();
        for (int i = 0; i < bussinessCfgArr.size(); i++) {
            LiveBaseBll vBase = null;
            try {
                vBase = creatBll(bussinessCfgArr.get(i));
                if (vBase != null) {
                    vBase.setSourceId(xesSourceId);
                    mLiveBll.addBusinessBllCreate(vBase);
                    Log.e("VerticaliveTrace","====>LiveBusinessFragment addBaseBusiness:initViewF");
                    vBase.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                    long time = System.currentTimeMillis() - currentTime;
                    if (time > 10) {
                        LiveBllLog.BusinessTime businessTime = new LiveBllLog.BusinessTime(vBase.getClass().getSimpleName(), time);
                        businessTimes.add(businessTime);
                    }
                    currentTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LiveBllLog.onGetInfoEnd(mGetInfo, businessTimes);
    }

    /**
     * Hidden views use GONE, so they give up their layout space; an id that is not found is
     * ignored.
     */
    public void changeViewState(int id, boolean show) {
        View view = mContentView.findViewById(id);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void changeViewState(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadPulgin(ArrayList<BllConfigEntity> bussinessCfgArr, int i, BllConfigEntity businessBllCfg) {
        // Loads a plugin only when its pluginId appears in the vertical config list. That list is
        // iterated directly, so it must not be null.
        ArrayList<BllConfigEntity> verticalBusinessCfgList = BusinessConfig.getVerticalBusinessCfg();
        for (int j = 0; j < verticalBusinessCfgList.size(); j++) {
            if (businessBllCfg.pluginId == verticalBusinessCfgList.get(j).pluginId) {
                super.loadPulgin(bussinessCfgArr, i, businessBllCfg);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public void onEvent(AppEvent e) {
        // The exact class check lets AppEvent subclasses through without action. A netWorkType of
        // 0 forwards a play error to liveVideoAction, which must already exist. With POSTING the
        // handler runs on the poster's thread.
        if (e.getClass() == AppEvent.class) {
            if (e.netWorkType == 0) {
                liveVideoAction.onPlayError();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onChangeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onChangeToPortrait();
        }
    }

    protected void onChangeToPortrait() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        // Portrait uses a 26dp top margin and landscape uses 12dp; the right margin is 12dp in
        // both.
        params.topMargin = XesDensityUtils.dp2px(26f);
        params.rightMargin = XesDensityUtils.dp2px(12f);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, params);
        // The -1 values are ignored; the size is recomputed from vPlayer and mIsLand.
        updateVideoViewSize(-1, -1);
    }

    private void onChangeToLandscape() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        params.topMargin = XesDensityUtils.dp2px(12f);
        params.rightMargin = XesDensityUtils.dp2px(12f);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, params);
        // Without a player the landscape resize is skipped.
        if (vPlayer != null) {
            updateVideoViewSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
        }
    }

    private void updateVideoViewSize(int videoWidth, int videoHeight) {
        if(videoView != null){
            setVideoLayoutFParams(videoView);
        }
    }
}
