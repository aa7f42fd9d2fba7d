/*
 * Base FrameLayout for one student's video tile in an RTC class. It inflates a subclass layout,
 * holds the student's UserRTCStatus, and turns that status into an RTCVideoState that subclasses
 * render. invalidate recomputes the state from the status and then redraws mic and video through
 * the abstract hooks. invalidateWithoutStatusChange only redraws, so a state set by
 * changeVideoState survives. The engine's render view is attached into the subclass's surface
 * container by setVideoView and tracked in one field until removed, and every refresh stops once
 * the hosting Activity is finishing.
 */
package com.evrirex.base.live.rtc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

public abstract class AbsStudentView<T extends UserRTCStatus>  extends FrameLayout {

    private static final String TAG = "AbsStudentView" ;

    protected T userStatus;

    private View mVideoView;

    public static final String NO_AVAILABLE_NAME = "网校学员";

    protected Context mContext;

    /**
     * 是否是网络卡顿陪伴态，设置此标志，以便本地设置恢复的时候不会影响到卡顿的放大的处理
     */
    protected boolean isFluent = false;

    protected boolean recoveryLasState = true;

    public boolean isFluent() {
        return isFluent;
    }

    public boolean isRecoveryLasState() {
        return recoveryLasState;
    }

    public void setRecoveryLasState(boolean recoveryLasState) {
        this.recoveryLasState = recoveryLasState;
    }

    public AbsStudentView(Context context) {
        this(context, null);
    }
    public AbsStudentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AbsStudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }
    /**
     * All shorter constructors chain here. init runs from this constructor, so the subclass's
     * getLayoutResId and initViews are called before the subclass's own field initializers have
     * run.
     */
    public AbsStudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        lastState = RTCVideoState.NO_STUDENT;
    }

    protected View rootView;


    private void init(Context context) {
        mContext = context;
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // addView then gives it the frame's default params.
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        initViews(rootView);
        addView(rootView);
    }


    /**
     * Only stores the status; call updateRTCVideoState or invalidate afterwards for the tile to
     * reflect it.
     */
    public void setUserStatus(T userStatus) {
        this.userStatus = userStatus;
    }


    public T getUserRTCStatus() {
        return this.userStatus;
    }


    /**
     * 当前控件是作为主屏还是子屏的标记
     */
    private boolean isChoose = false;


    public boolean isChoose() {
        return isChoose;
    }

    /**
     * 设置控件为主屏还是子屏
     * @param choose
     */
    public void setChoose(boolean choose) {
        // The flag is set before onChoose so the hook can already read the new value through
        // isChoose().
        this.isChoose = choose;
        onChoose(choose);
    }

    protected abstract void onChoose(boolean choose);

    protected abstract ViewGroup getSurfaceContainer();


    /**
     * INVISIBLE rather than GONE keeps the view's layout space; this does nothing before a video
     * view is set.
     */
    public void setVideoViewVisibility(boolean visible) {
        if (this.mVideoView != null)
            this.mVideoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void invalidate() {

        // Order matters: the state is recomputed first so that invalidateVideoUI renders the fresh
        // videoStatus.
        updateRTCVideoState(this.userStatus);
        invalidateAudioUI();
        invalidateVideoUI();
        super.invalidate();

    }

    public void invalidateWithoutStatusChange() {

        invalidateAudioUI();
        invalidateVideoUI();
    }

    //刷新麦克风的状态
    public void invalidateAudioUI() {

        if(isFinished()) {
            return;
        }

        if (userStatus == null) {
            return;
        }

        // With a mic, recoveryLasState true shows the mic as on whenever the user audio state is
        // nonzero, while false forces it off regardless of that state; with no mic, onMicError is
        // called instead.
        if (userStatus.hasMic()) {
            //如果需要顺着上一次麦克风的状态走，则走这个逻辑
            if (recoveryLasState) {
                onMicEnable(userStatus.getUserAudioState() != 0);
                //这个逻辑意义是显示和不显示麦克风
            } else {
                //如果fluent状态不需要
                onMicEnable(false);
            }
        } else {
            onMicError();
        }
    }

    protected abstract void onMicError();

    protected abstract void onMicEnable(boolean enable);
    
    /**
     * 刷新视图的信息
     */
    public void invalidateVideoUI() {

        if(isFinished()) {
            return;
        }
        // Renders videoStatus as it stands without recomputing it, so a value set by
        // changeVideoState is shown as is.
        onVideoState(videoStatus);
    }

    protected boolean isFinished() {
        // Only an Activity context can report finishing; any other context type counts as live.
        if(this.getContext() instanceof Activity) {
            return ((Activity)this.getContext()).isFinishing();
        } else {
            return false;
        }
    }
    /**
     * 刷新视图布局
     *
     * @param state
     */
    protected abstract void onVideoState(RTCVideoState state);

    /**
     * 手动切换状态
     * @param state
     */
    public void changeVideoState(RTCVideoState state) {
        // Holds only until the next updateRTCVideoState or invalidate call overwrites it.
        this.videoStatus = state;
    }

    /**
     * RTC上层显示状态
     */
    protected RTCVideoState videoStatus = RTCVideoState.NO_STUDENT;

    /**
     * 更新RTC视图状态,放在setUserStatus接口调用之后调用
     * @param userStatus
     * @return
     */
    public RTCVideoState updateRTCVideoState(T userStatus) {
        // Once the Activity is finishing, returns null and leaves both videoStatus and lastState
        // untouched.
        if(this.isFinished()) {
            return null;
        }
        // The previous state is saved before any branch below overwrites videoStatus.
        lastState = videoStatus;
        // Decision order: no status or id -1 gives NO_STUDENT; robot or id 0 gives AI; not joined
        // gives OFFLINE; isFluent gives FLUENT whatever the camera; no camera gives CAMERA_ERROR;
        // camera but video not prepared gives CONNECTING; prepared gives CONNECTED when the user
        // video state is nonzero, else NO_VIDEO.
        if (userStatus == null || userStatus.getStuId() == -1) {
            return videoStatus = RTCVideoState.NO_STUDENT;
        }
        //机器人或学员ID为0
        if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            return videoStatus = RTCVideoState.AI;
        } else {

            //上课中
            if (userStatus.isJoined()) {
                //卡顿
                if(isFluent) {
                    videoStatus = RTCVideoState.FLUENT;
                } else {
                    //转换上层的状态
                    if (userStatus.hasCamera()) {
                        videoStatus = RTCVideoState.CONNECTING;
                        if (userStatus.isVideoPrepared()) {//摄像头正常打开
                            videoStatus = (userStatus.getUserVideoState() != 0) ? RTCVideoState.CONNECTED : RTCVideoState.NO_VIDEO;
                        }
                    } else {
                        videoStatus = RTCVideoState.CAMERA_ERROR;
                    }
                }
            } else {
                videoStatus = RTCVideoState.OFFLINE;
            }
            return videoStatus;
        }
    }

    /**
     * 上一个状态控制，用于对当前状态的控制
     */
    protected RTCVideoState lastState;

    /**
     * Empty default; subclasses that show gold override it.
     */
    public void displayGold(int goldNum) {
    }

    public void displayGold(int pluginId, int goldNum) {
    }
    /**
     * 设置视频图像
     * @param view
     * @return
     */
    public boolean setVideoView(View view) {
        // Returns false and changes nothing for null or for the view already held; otherwise the
        // view becomes the tracked one, is placed in the container and made visible.
        if(view == null) {
            return false;
        }
        if(view.equals(mVideoView)) {
            return false;
        }
        mVideoView = view;
        //渲染的部分
        ViewGroup parent = getSurfaceContainer();
        if(view.getParent() != null) {
            // A view already in the container stays where it is; one held by another parent is
            // detached first, since a view may have only one parent. Index 0 draws it beneath the
            // container's other children.
            if(view.getParent().equals(parent)) {
                //view已经添加

            } else {
                ((ViewGroup)view.getParent()).removeView(view);
                parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVideoViewVisibility(true);


        return true;
    }

    public View getVideoView() {
        return mVideoView;
    }


    public View getSurfaceView() {
        return mVideoView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View rootView);

    protected abstract void reportAudioVolumeOfSpeaker(int totalVolume);

    protected boolean isOpenVideo=false;

    protected boolean isOpenAudio=false;

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public void removeVideoView(View view){

        // The view is removed from the container whether or not it is the tracked one; the field
        // is cleared only on a match, so removing some other view keeps mVideoView.
        getSurfaceContainer().removeView(view);

        if (view.equals(this.mVideoView)){

            this.mVideoView = null;
        }
    }

    public void updateGold(int pluginId, int goldNum){

    }
}
