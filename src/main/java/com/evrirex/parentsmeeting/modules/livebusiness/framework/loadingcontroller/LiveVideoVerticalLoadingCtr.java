/*
 * Drives the loading overlay of a full-screen vertical live video in response to player and
 * live-session callbacks. Each handled callback leads to one of two actions. showLoad makes the
 * overlay and its backgrounds visible and sets the message and retry button for a
 * VerticalLiveLoadType. hideLoadView hides the overlay once playback or the live stream starts.
 * Both post their work to the overlay container, so callers on other threads take effect on the UI
 * thread in the order of their calls. The views come from the content view passed to the
 * constructor, and orientation is read from an AtomicBoolean the caller shares.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveLoadType;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类描述：90度全屏直播旋转加载
 */
public class LiveVideoVerticalLoadingCtr implements LiveVideoStateListener {
    private Activity activity;

    private TextView loadingTV;
    private Button retryBtn;
    private ImageView ivCourseVideoDefaultBg;
    private RelativeLayout loadingViewContainer;
    private RelativeLayout rlCourseVideoFirstBackground;
    private VideoView vvCourseVideoVideo;
    private RelativeLayout mContentView;
    /**
     * Shared with the caller and read on each setFirstParam call, so the orientation at that
     * moment decides whether loading is shown.
     */
    private AtomicBoolean mIsLand;
    protected WeakHandler mHandler = new WeakHandler(null);
    /**
     * Read once from LiveBll2 in the constructor.
     */
    protected int liveType;

    /**
     * mContentView must already contain every view that initView looks up, because initView runs
     * here.
     */
    public LiveVideoVerticalLoadingCtr(Activity activity, LiveBll2
            mLiveBll, RelativeLayout mContentView, AtomicBoolean mIsLand){
        this.activity = activity;
        this.mContentView = mContentView;
        this.mIsLand = mIsLand;
        liveType = mLiveBll.getLiveType();
        initView();
    }

    public void initView() {
        retryBtn = mContentView.findViewById(R.id.bt_live_business_retry);
        loadingTV = mContentView.findViewById(R.id.live_business_tv_play_loading);
        ivCourseVideoDefaultBg = mContentView.findViewById(R.id.iv_course_video_default_bg);
        loadingViewContainer = mContentView.findViewById(R.id.live_business_rl_video_loading_container);
        rlCourseVideoFirstBackground = mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        vvCourseVideoVideo = mContentView.findViewById(R.id.vv_course_video_video);
        // Gives the video view full-size CenterLayout params, so it fills its parent in both
        // directions.
        ViewGroup.LayoutParams topVideoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CenterLayout.LayoutParams params = new CenterLayout.LayoutParams(topVideoParams);
        vvCourseVideoVideo.setLayoutParams(params);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry only switches the overlay back to loading. The click is then reported to
                // the Sensors Data auto-track helper.
                rePlay(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        // Loading is shown only while mIsLand is false. In landscape this call leaves the overlay
        // as it is.
        if (!mIsLand.get()) {
            showLoad(VerticalLiveLoadType.LOADING);
        }
    }

    @Override
    public void onFail(final MediaErrorInfo mediaErrorInfo) {
        // A null error shows ERROR. A non-null error with code 7 shows TEACHER_NOT_PRESENT. Any
        // other non-null error leaves the overlay as it was, since setFirstBackgroundVisible has
        // an empty body here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setFirstBackgroundVisible(View.VISIBLE);
                if (mediaErrorInfo != null) {
                    if (mediaErrorInfo.mErrorCode == 7) {
                        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
                    }
                } else {
                    showLoad(VerticalLiveLoadType.ERROR);
                    ViewUtil.setText(loadingTV, "视频播放失败");
                }
            }
        });
    }

    @Override
    public void onPlayError() {
        // Shows ERROR, which makes the retry button visible.
        showLoad(VerticalLiveLoadType.ERROR);
    }

    @Override
    public void onPlaySuccess() {
        // Both a playback success and onLiveStart hide the overlay through hideLoadView.
        hideLoadView();
    }

    @Deprecated
    @Override
    public void onFail(int agr1, int agr2) {

    }

    @Override
    public void updateLoadingImage() {

    }

    /**
     * 默认的背景是否可见
     */
    @Override
    public void setFirstBackgroundVisible(int visibility) {

    }



    @Override
    public void playComplete() {

    }

    @Override
    public void rePlay(boolean modeChange) {
        // Whatever modeChange is, a replay shows the LOADING state with no retry button.
        showLoad(VerticalLiveLoadType.LOADING);
    }

    @Override
    public void getPSServerList(int cur, int total, boolean modeChange) {

    }

    @Override
    public void onLiveDontAllow(String msg) {
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {

    }

    @Override
    public void onModeChange(String autoStream, boolean speedChange) {

    }

    @Override
    public void onTeacherNotPresent(boolean modeChange) {
        // Teacher absence, a teacher quitting (whatever isQuit is) and a class timeout all show
        // TEACHER_NOT_PRESENT, with no retry button.
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
    }

    @Override
    public void onTeacherQuit(boolean isQuit) {
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
    }

    @Override
    public void onLiveStart(PlayServerEntity server, LiveTopic cacheData, boolean modeChange) {
        hideLoadView();
    }

    @Override
    public void onClassTimoOut() {
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
    }

    /**
     * 获取直播失败
     */
    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        // A failed live-info request shows ERROR with the retry button.
        showLoad(VerticalLiveLoadType.ERROR);
    }


    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
        // Example: errorCode 12 gives the text 网络异常，请重试(12), with the retry button visible.
        showLoad(VerticalLiveLoadType.NETWORK_ERROR, errorCode);
    }
    /***
     * 视频切线流状态
     */
    @Override
    public void setVideoSwitchFlowStatus(int code, int position) {

    }

    public void showLoad(VerticalLiveLoadType loadType) {
        // Passes 0 as errorCode; only NETWORK_ERROR puts the code into its text.
        showLoad(loadType, 0);
    }

    public void showLoad(final VerticalLiveLoadType loadType, final int errorCode) {
        // Posting to loadingViewContainer runs the change on the UI thread, queued behind earlier
        // showLoad and hideLoadView posts. The last call made therefore decides the final state.
        loadingViewContainer.post(new Runnable() {
            @Override
            public void run() {
                // Every state first makes the default background, the first background, the
                // overlay and the text visible. Only the text and the retry button differ by type.
                ivCourseVideoDefaultBg.setVisibility(View.VISIBLE);
                rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
                loadingViewContainer.setVisibility(View.VISIBLE);
                loadingTV.setVisibility(View.VISIBLE);
                String text = "";
                switch (loadType) {
                    case LOADING:
                        retryBtn.setVisibility(View.GONE);
                        text = "加载中...";
                        break;
                    case ERROR:
                        retryBtn.setVisibility(View.VISIBLE);
                        text = "出了点错误，请重试";
                        break;
                    case TEACHER_NOT_PRESENT:
                        retryBtn.setVisibility(View.GONE);
                        text = "老师不在直播间";
                        break;
                    case NETWORK_ERROR:
                        text = "网络异常，请重试(" + errorCode + ")";
                        retryBtn.setVisibility(View.VISIBLE);
                        break;
                    // Any other type shows empty text, and the retry button keeps whatever
                    // visibility an earlier state gave it.
                    default:
                        break;
                }
                loadingTV.setText(text);
            }
        });
    }

    /**
     * Posted to the view like showLoad, so it runs after any showLoad already queued. ivCourseVideoDefaultBg
     * and loadingTV keep their visibility; only showLoad changes them again.
     */
    public void hideLoadView() {
        loadingViewContainer.post(new Runnable() {
            @Override
            public void run() {
                rlCourseVideoFirstBackground.setVisibility(View.GONE);
                loadingViewContainer.setVisibility(View.GONE);
            }
        });

    }

}
