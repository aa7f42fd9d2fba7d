/*
 * Base view for one student's tile in a live class. It inflates a subclass layout, works out a
 * video state from the student's RTC status, and passes audio and video state to abstract hooks
 * that subclasses draw. invalidate() is the main refresh path: it recomputes the state from the
 * stored userStatus, then calls the mic hooks and onVideoState before the normal invalidation. The
 * RTC render view is attached with setVideoView into the container the subclass returns, and
 * removed with removeVideoView. Subclass hooks such as getLayoutResId and initViews run from the
 * constructor, before subclass field initialisers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/**
 * 直接展示的学生View
 */
public abstract class AbsStudentView<T extends UserRTCStatus> extends FrameLayout  {

    private static final String TAG = "AbsStudentView";
    protected Context mContext;
    protected View rootView;
    /**
     * This is the state that invalidateVideoUI draws. It is set by updateRTCVideoState or directly
     * by changeVideoState.
     */
    protected RTCVideoState videoStatus = RTCVideoState.NO_STUDENT;
    private LogToFile mLogtf;
    /**
     * Copied from videoStatus at the start of each updateRTCVideoState call, so it holds the state
     * from before the latest recompute.
     */
    protected RTCVideoState lastState = RTCVideoState.NO_STUDENT; //历史状态信息
    /**
     * The render view currently bound. It is null until setVideoView succeeds, and again after
     * removeVideoView removes this same view.
     */
    private View mVideoView;
    protected UserRTCStatus userStatus;
    /**
     *  是否判定卡顿
     */
    protected boolean isFluent = false;
    /**
     * When true, invalidateAudioUI follows the user's audio state code. When false, it follows
     * isEnableAudio directly.
     */
    protected boolean recoveryLasState = true;
    private boolean isChoose = false;

    public AbsStudentView(Context context) {
        this(context,null);
    }

    public AbsStudentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AbsStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * All shorter constructors chain here, so init runs once per instance.
     */
    public AbsStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        mLogtf = new LogToFile(context,TAG);

        // The layout is inflated with a null parent, so the root's XML layout attributes are
        // dropped and addView gives it this FrameLayout's default params. getLayoutResId and
        // initViews run inside the constructor, so subclass fields still hold their default values
        // here.
        rootView = LayoutInflater.from(mContext).inflate(getLayoutResId(),null);
        initViews(rootView);
        addView(rootView);
    }

    public boolean isFluent(){
        return isFluent;
    }

    public boolean isRecoveryLasState() {
        return recoveryLasState;
    }

    /**
     *
     * @param recoveryLasState 保存状态
     */
    public void setRecoveryLasState(boolean recoveryLasState) {
        this.recoveryLasState = recoveryLasState;
    }

    public void setUserStatus(UserRTCStatus userStatus) {
        this.userStatus = userStatus;
    }

    public UserRTCStatus getUserRTCStatus(){
        return this. userStatus;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        // onChoose is called on every set, even when the value did not change.
        isChoose = choose;
        onChoose(isChoose);
    }



    protected abstract void initViews( View rootView);

    protected abstract ViewGroup getSurfaceContainer();

    protected abstract void onVideoState(RTCVideoState videoState);

    protected abstract void onChoose(boolean isChoose);

    /**
     * 语音状态设置麦克风
     *
     * @param enable
     */
    protected abstract void onMicEnable(boolean enable);

    protected abstract void onMicError();

    /**
     * 视频组件布局id
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 有时需要暂时隐藏视频
     * @param visibility
     */
    public void setVideoViewVisibility(boolean visibility){
        if(null != mVideoView){
            mVideoView.setVisibility(visibility?VISIBLE:GONE);
        }
    }

    /**
     * 刷新视频画面音频画面
     */
    @Override
    public void invalidate() {
        // The log falls back to an empty string when no status is set. The steps that follow
        // recompute videoStatus from the stored status before drawing, which is the step that
        // invalidateWithoutStatusChange skips.
        mLogtf.d("[invalidate] userStatus: "+((null != userStatus) ? userStatus.toString() : ""));
        updateRTCVideoState(userStatus);
        invalidateAudioUI();
        invalidateVideoUI();
        super.invalidate();
    }

    /**
     * 单纯刷新音频视频画面，不用检测状态
     */
    public void invalidateWithoutStatusChange(){
        invalidateAudioUI();
        invalidateVideoUI();
    }

    /**
     * 更新视频状态
     * @param userRTCStatus
     * @return
     */
    public RTCVideoState updateRTCVideoState(UserRTCStatus userRTCStatus) {
        // lastState is saved first. The checks then run in this order: a missing status or student
        // info gives NO_STUDENT; a robot or stuId 0 gives AI; not joined gives OFFLINE; isFluent
        // gives FLUENT; no camera gives CAMERA_ERROR; video disabled gives NO_VIDEO; video enabled
        // gives CONNECTED if prepared, else CONNECTING. Example: a joined human student with a
        // camera and video enabled but not prepared, with isFluent false, ends as CONNECTING. The
        // argument is not stored in userStatus.
        lastState = videoStatus;
        if (null == userRTCStatus || null == userRTCStatus.getStudentInfo()) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            if (userRTCStatus.isRobot() || userRTCStatus.getStudentInfo().getStuId() == 0) {
                videoStatus = RTCVideoState.AI;
            } else {
                if (!userRTCStatus.isJoined()) {
                    videoStatus = RTCVideoState.OFFLINE;
                } else {
                    if (isFluent) {
                        videoStatus = RTCVideoState.FLUENT;
                    } else if (!userRTCStatus.hasCamera()){
                        videoStatus = RTCVideoState.CAMERA_ERROR;
                    } else {
                        videoStatus = RTCVideoState.CONNECTING;
                        if (userRTCStatus.isEnableVideo()) {
                            if (userRTCStatus.isVideoPrepared()) {
                                videoStatus = RTCVideoState.CONNECTED;
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    }
                }
            }
        }
        return videoStatus;
    }

    /**
     * 绑定视频View，返回是否重新绑定
     * @param videoView
     * @return
     */
    public boolean setVideoView(View videoView){
        // Null, or the view already bound, returns false with no changes, so repeated calls with
        // the same view do not re-add it.
        if(null == videoView){
            return false;
        }
        if(videoView.equals(mVideoView)){
            return false;
        }
        mVideoView = videoView;
        ViewGroup surfaceContainer = getSurfaceContainer();
        // A previously bound view sits at index 0 because binding always adds there. It is removed
        // only if it is a SurfaceView, and all other children stay.
        if (surfaceContainer.getChildCount() > 0) {
            View childAt = surfaceContainer.getChildAt(0);
            if (childAt instanceof SurfaceView) {
                surfaceContainer.removeView(childAt);
            }
        }
        // A View can have only one parent, so it is detached from any other container first;
        // otherwise addView would throw IllegalStateException. The instanceof test alone already
        // excludes null.
        if (null != videoView.getParent() && videoView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            parent.removeView(videoView);
        }
        surfaceContainer.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVideoViewVisibility(true);
        return true;
    }

    /**
     * 移除视频View
     */
    public void removeVideoView(View videoView){
        // The given view is removed from the container even if it is not the bound one, but
        // mVideoView is cleared only when it matches. videoView must not be null, since equals is
        // called on it.
        ViewGroup surfaceContainer = getSurfaceContainer();
        surfaceContainer.removeView(videoView);
        if(videoView.equals(mVideoView)){
            mVideoView = null;
        }
    }

    public void invalidateAudioUI() {

        // Without a status no mic hook is called, so the mic UI keeps its last look.
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            // With restoring on, the audio state code decides; the live flag is used only when the
            // code is neither 0 nor 1. For example, a code of 2 with isEnableAudio true gives
            // onMicEnable(true). A missing mic always gives onMicError instead.
            if (recoveryLasState) {
                // 按用户音频状态恢复麦克风：0 关，1 开，其余取实际状态
                if (userStatus.getUserAudioState() == 0) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    onMicEnable(true);
                } else {
                    onMicEnable(userStatus.isEnableAudio());
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            onMicError();
        }
    }

    public void invalidateVideoUI() {
        onVideoState(videoStatus);
    }

    /**
     * 用于修改RTC内部rtc状态
     * @param newStatus
     */
    public void changeVideoState(RTCVideoState newStatus){
        // lastState is not touched here. The next invalidate() recomputes and overwrites this
        // value, so use invalidateWithoutStatusChange to draw it.
        this.videoStatus = newStatus;
    }

    /**
     * 声音音量指示
     * @param volume
     */
    protected abstract void reportAudioVolumeOfSpeaker(int volume);

    public View getSurfaceView(){
        return mVideoView;
    }
}
