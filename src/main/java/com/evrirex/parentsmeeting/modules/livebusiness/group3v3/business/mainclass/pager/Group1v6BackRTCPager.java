/*
 * Plays back a live group class's camera behaviour for the local student only. It shows the
 * student's own tile, and a front-camera preview through CameraX, with no remote video. Callers
 * drive it with on(category) and off(); setMetaDataTime and onPositionChanged turn the session off
 * when playback leaves the stored window. The shared field mCategory decides where video goes: the
 * own tile, or a roll-speech pager that exists only in the 131 branch. When the permission with
 * code 201 is missing, a popup anchored above the active view lets the student grant it, and video
 * is re-applied once that permission state changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * description：一对六回放rtc模拟直播rtc行为
 */
public class Group1v6BackRTCPager extends LiveBasePager {

    /**
     * Null until the asynchronous provider future completes; openVideo and closeVideo skip camera
     * binding while it is null.
     */
    private ProcessCameraProvider processCameraProvider;
    private PreviewView mPreviewView;
    /**
     * Set in bindPreview to the front lens and used by every bindToLifecycle call.
     */
    private CameraSelector cameraSelector;
    private Student3v3ThreeView myStudentView;
    /**
     * Exists only between the end of the roll animation in the 131 branch and hideRollSpeechPager,
     * which nulls it.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Per-user action popup; a new one replaces the old on each tile click.
     */
    private RtcItemPopupWindow popupWindow;
    private LiveGetInfo getInfo;
    /**
     * Created lazily by checkPermissionTips and reused afterwards.
     */
    private PermissionPopupWindow permissionPopupWindow;

    /**
     * 标记时间不监测
     */
    private long currentBeginTime = -1;
    /**
     * Together with currentBeginTime, -1 turns off the window check in onPositionChanged.
     */
    private long currentEndTime = -1;
    /**
     * -1 means no session; on() sets it and off() resets it, and most methods return early or
     * route video by it.
     */
    private int mCategory = -1;
    private boolean reported;
    private LiveViewAction liveViewAction;
    private boolean isCourseware;
    private Activity activity;

    /**
     * openVideo casts activity to LifecycleOwner and the popups cast mContext to Activity, so both
     * must be of those types.
     */
    public Group1v6BackRTCPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isCourseware, Activity activity) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        this.isCourseware = isCourseware;
        this.activity = activity;
    }

    /**
     * Leaves liveViewAction, getInfo and activity unset, unlike the other constructor.
     */
    public Group1v6BackRTCPager(Context context, Object o, boolean isPrimary) {
        super(context, o, isPrimary);
    }

    @Override
    public View initView() {
        View rootView;
        if (LiveVideoPoint.getInstance().isPad()) {
            rootView = View.inflate(mContext, R.layout.page_group3v3_three_class_pad, null);
        } else {
            rootView = View.inflate(mContext, R.layout.page_group3v3_three_class, null);
        }
        myStudentView = rootView.findViewById(R.id.ll_group3v3_student_me);
        initCameraView();
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        myStudentView.setPlayBack(true);
        myStudentView.setGetInfo(getInfo);
        UserRTCStatus userRTCStatus = getMyDefaultRtcStatus();
        myStudentView.setUserStatus(userRTCStatus);
        myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
        myStudentView.invalidateWithoutStatusChange();
        myStudentView.setOnUserClickListener(onUserClickListener);
        // The key holds the student id and the stored value is the last class id shown. If "A" is
        // stored and the class id is "B", the toast appears and "B" is stored, so re-entering
        // class "B" stays silent.
        String stringData = mShareDataManager.getString("first_1v6_playback" + getInfo.getStuId(), "", 1);
        if (!getInfo.getId().equals(stringData)) {
            XesToastUtils.showToastLong("直播时才有队友哦");
            mShareDataManager.put("first_1v6_playback" + getInfo.getStuId(), getInfo.getId(), 1);
        }
    }

    private void initCameraView() {
        // The listener runs on the main thread, and the future is already complete when get() is
        // called, so it does not block.
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = (ProcessCameraProvider) cameraProviderProvider.get();
                    // Only picks the lens and attaches the preview view; the camera is bound later
                    // in openVideo.
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    void bindPreview() {
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        myStudentView.setVideoView(mPreviewView);
    }

    public void on(int category) {
        // Stored before branching because setVideoStatus, openVideo and closeVideo route by
        // mCategory.
        mCategory = category;
        UserRTCStatus userRTCStatus = myStudentView.getUserRTCStatus();
        // The 129 branch drops any roll-speech pager, clears speak, and applies video on the own
        // tile right away.
        if (category == 129) {
            hideRollSpeechPager();
            userRTCStatus.setSpeak(false);
            BigLiveToast.showToast("老师开启同时发言");
            setVideoStatus(userRTCStatus);
        } else if (category == 131) {
            BigLiveToast.showToast("老师开启点名发言");
            userRTCStatus.setSpeak(true);
            myStudentView.invalidate();
            closePermissionPopupWindow();
            showRollSpeechPager(userRTCStatus);
        }
    }

    /**
     * checkPermission returns true only if the permission is already held. State 0 means video
     * off, and any other value opens it. Without the permission, the request callbacks open video
     * later.
     */
    private void setVideoStatus(UserRTCStatus userRTCStatus) {
        if (checkPermission()) {
            userRTCStatus.setHasCamera(true);
            if (userRTCStatus.getUserVideoState() != 0) {
                openVideo(userRTCStatus);
            } else {
                closeVideo(userRTCStatus);
            }
        } else {
            userRTCStatus.setHasCamera(false);
            userRTCStatus.setEnableVideo(false);
            if (mCategory == 131) {
                // With 131, this method is reached only from the pager's animation callback, after
                // the pager is assigned.
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            } else {
                myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                myStudentView.invalidateVideoUI();
            }
        }
    }

    /**
     * Undoes whichever branch on() entered.
     */
    public void off() {
        if (mCategory == 129) {
            BigLiveToast.showToast("老师关闭同时发言");
            release();
        } else if (mCategory == 131) {
            BigLiveToast.showToast("老师关闭点名发言");
            hideRollSpeechPager();
            myStudentView.getUserRTCStatus().setSpeak(false);
            myStudentView.invalidate();
        }
        // Reset only after release and hideRollSpeechPager, since closeVideo reads mCategory to
        // pick the tile or the pager.
        mCategory = -1;
        // Clearing the window stops onPositionChanged from calling off again.
        currentBeginTime = -1;
        currentEndTime = -1;
    }

    /**
     * enableDismiss(true) comes before dismiss, because checkPermissionTips may have disabled
     * dismissing.
     */
    private void release() {
        closeVideo(myStudentView.getUserRTCStatus());
        myStudentView.invalidateVideoUI();
        if (permissionPopupWindow != null) {
            permissionPopupWindow.enableDismiss(true);
            permissionPopupWindow.dismiss();
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 移除
     */
    public void remove() {
        // Removes the view that add() placed.
        liveViewAction.removeView(getRootView());
    }

    /**
     * 添加
     */
    public void add() {
        // Adds the root view at video level 1.
        liveViewAction.addView(new LiveVideoLevel(1), getRootView());
    }

    /**
     * The bounds are inclusive. With begin 1000 and end 5000, position 5000 keeps the session, and
     * position 6000 calls off(). Afterwards both bounds are -1, so later positions return at the
     * first check.
     */
    public void onPositionChanged(long position) {
        if (currentBeginTime < 0 || currentEndTime < 0) {
            return;
        }

        if (position < currentBeginTime || position > currentEndTime) {
            off();
        }
    }

    /**
     * 检测摄像头权限
     */
    private boolean checkPermission() {
        // Returns whether permission 201 is already held. onFinish shows the tips popup with delay
        // 0, so it stays up. onGuarantee opens video on the own tile's status.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                checkPermissionTips(0);
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                UserRTCStatus userRTCStatus = myStudentView.getUserRTCStatus();
                userRTCStatus.setHasCamera(true);
                openVideo(userRTCStatus);
            }

        }, new int[]{201});
    }

    /**
     * 开启视频
     */
    private void openVideo(UserRTCStatus userRTCStatus) {
        // In the 131 branch the pager shows the preview; otherwise the own tile is switched to
        // CONNECTED and the camera is bound.
        userRTCStatus.setEnableVideo(true);
        if (mCategory == 131) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.startPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.CONNECTED);
            mPreviewView.setVisibility(View.VISIBLE);
            // closeVideo removes the preview view from the tile, so it is re-attached here.
            if (mPreviewView.getParent() == null) {
                myStudentView.setVideoView(mPreviewView);
            }
            if (processCameraProvider != null) {
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
                // Unbinding first leaves one preview use case bound at a time.
                processCameraProvider.unbindAll();
                try {
                    processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
                } catch (IllegalArgumentException e) {
                    // A failed bind is only logged; the tile keeps the CONNECTED state set above.
                    mLogtf.d("cameraX " + e.getMessage());
                    e.printStackTrace();
                }
            }
            myStudentView.invalidateVideoUI();
        }
    }

    /**
     * 关闭视频
     */
    private void closeVideo(UserRTCStatus userRTCStatus) {
        // Accepts a null status and still updates the views.
        if (userRTCStatus != null) {
            userRTCStatus.setEnableVideo(false);
        }
        if (mCategory == 131) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.GONE);
                myStudentView.removeVideoView(mPreviewView);
            }
            if (processCameraProvider != null) {
                // Releases the camera so the preview stops while video is off.
                processCameraProvider.unbindAll();
            }
            myStudentView.invalidateVideoUI();
        }
    }

    /**
     * Given -1 for either value, onPositionChanged does nothing.
     */
    public void setMetaDataTime(long beginTime, long endTime) {
        this.currentBeginTime = beginTime;
        this.currentEndTime = endTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on return from the background, for example after the student granted the
        // permission in system settings.
        onCheckPermission();
    }

    @Override
    public void onDestroy() {
        // Closes video and popups first, then the pager, then the shared RTCControler instance.
        super.onDestroy();
        release();
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        RTCControler.getInstance(mContext).destroy();
    }

    /**
     * 默认更新到rtc控制器数据
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        // Returns null without info or when the student id is not a number; "12345" parses to
        // 12345.
        if (getInfo == null) {
            return null;
        }
        long myUid = 0L;
        try {
            myUid = Long.parseLong(getInfo.getStuId());
        } catch (Exception e) {
            return null;
        }

        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myUid);
        userRTCStatus.setJoined(true);//刚进入房间
        userRTCStatus.setEnableVideo(false);//默认不开启
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        // The (int) cast keeps only the low 32 bits of ids beyond int range.
        groupHonorStudent.setStuId((int) myUid);
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(getInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(getInfo));
        groupHonorStudent.setIconUrl(getInfo.getHeadImgPath());
        //默认是自己
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    /**
     * 检测权限
     */
    public void onCheckPermission() {
        // Like setVideoStatus, but it only reads the permission and never requests it.
        if (mCategory == -1) {
            return;
        }
        boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus userRTCStatus = myStudentView.getUserRTCStatus();
        userRTCStatus.hasCamera();
        userRTCStatus.setHasCamera(hasCameraBefore);
        if (hasCameraBefore) {
            //有权限
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                permissionPopupWindow.enableDismiss(true);
                permissionPopupWindow.dismiss();
            }
            // Same rule as setVideoStatus: state 0 closes video, any other value opens it.
            if (userRTCStatus.getUserVideoState() != 0) {
                openVideo(userRTCStatus);
            } else {
                closeVideo(userRTCStatus);
            }
        } else {
            userRTCStatus.setEnableVideo(false);
            if (mCategory == 131) {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            } else {
                myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                myStudentView.invalidateVideoUI();
            }
        }
    }


    /**
     * With the permission already held, it just closes the popup. In the 131 branch the anchor is
     * the pager's root, otherwise the own tile.
     */
    public void checkPermissionTips(long dismissDelay) {
        if (mCategory == -1) {
            return;
        }
        if (XesPermission.checkPermissionHave(mContext, 201)) {
            closePermissionPopupWindow();
            return;
        }

        if (permissionPopupWindow == null) {
            permissionPopupWindow = new PermissionPopupWindow(mContext);
        }
        View rootView;
        if (mCategory == 131) {
            rootView = mGroup1v6RollSpeechPager.getRootView();
        } else {
            rootView = myStudentView;
        }
        View finalView = rootView;

        // Posted so the anchor has been laid out before its position and width are read.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int[] locationBroadcastNow = new int[2];
                finalView.getLocationInWindow(locationBroadcastNow);
                permissionPopupWindow.initData("摄像头");
                // Centres the popup over the anchor: anchor x 100, width 200, popup width 300
                // gives 100 - (150 - 100) = 50. That spans 50 to 350, whose centre is 200. y
                // places the popup's bottom at the anchor's top.
                int x = (locationBroadcastNow[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2));
                int y = locationBroadcastNow[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        // Cancels an earlier delayed hide, so it cannot close this popup early.
        mainHandler.removeCallbacks(hidePermissionDelay);
        if (dismissDelay > 0) {
            mainHandler.postDelayed(hidePermissionDelay, dismissDelay);
        } else {
            // With no delay the popup is made non-dismissable; the code closes it only through
            // enableDismiss(true) then dismiss, or through forceDismiss.
            permissionPopupWindow.enableDismiss(false);
        }
    }

    /**
     * 隐藏权限申请框
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            closePermissionPopupWindow();
        }
    };

    /**
     * 权限检查
     */
    private void permissionCheck() {
        // Records the state before the request flow, then re-applies video only if the flow
        // changed it. A granted permission also closes the popup.
        if (mContext == null) {
            return;
        }

        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean finish) {
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                if (hasCameraAfter) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.enableDismiss(true);
                        permissionPopupWindow.dismiss();
                    }
                }
                if (hasCameraBefore != hasCameraAfter) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * 展示点名发言
     */
    public void showRollSpeechPager(UserRTCStatus userRTCStatus) {
        //在当前小组中旋转点名发言动画
        myStudentView.playRollSpeechSelectAnimation(new Student3v3ThreeView.AnimationEndListener() {
            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                // Re-checks the category, because off() or on(129) may run during the animation.
                // The null check makes a second 131 call reuse the existing pager.
                if (mCategory == 131 && mGroup1v6RollSpeechPager == null) {
                    mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, getInfo,
                            userRTCStatus, mLogtf, liveViewAction, 0, activity, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_BACK, null);
                    mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
                    mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (mCategory == 131) {
                                // The 131 check skips video if the session changed during the
                                // translation animation.
                                setVideoStatus(userRTCStatus);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the per-user popup only during a session and while no permission popup is showing.
     */
    private OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(final UserRTCStatus userRTCStatus, AbsStudentView view) {
            if (mCategory != -1) {
                if (permissionPopupWindow == null || !permissionPopupWindow.isShowing()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getInfo, userRTCStatus);
                    int[] locationBroadcastNow = new int[2];
                    View rootView;
                    // Anchored to the pager when it exists, otherwise to the own tile.
                    if (mGroup1v6RollSpeechPager != null) {
                        rootView = mGroup1v6RollSpeechPager.getRootView();
                    } else {
                        rootView = myStudentView;
                    }
                    rootView.getLocationInWindow(locationBroadcastNow);
                    int x;
                    int y;
                    // Only on a pad, and outside the "rollspeech" action type, is the popup placed
                    // below the anchor with the upward background; otherwise it goes above,
                    // centred the same way.
                    if (LiveVideoPoint.getInstance().isPad() && !RTCControler.getActionType().equals("rollspeech")) {
                        popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        x = (locationBroadcastNow[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rootView.getWidth() / 2));
                        y = locationBroadcastNow[1] + rootView.getHeight();
                    } else {
                        x = (locationBroadcastNow[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rootView.getWidth() / 2));
                        y = locationBroadcastNow[1] - popupWindow.getContentView().getMeasuredHeight();
                    }
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                    popupWindow.setUserVideoActionListener(new UserVideoActionListener() {

                        @Override
                        public void onMuteVideo(UserRTCStatus user, boolean mute) {
                            popupWindow.dismiss();
                            // The video state set here is the one setVideoStatus and
                            // onCheckPermission read later, so the choice survives permission
                            // re-checks.
                            if (mute) {
                                userRTCStatus.setUserVideoState(0);
                                closeVideo(userRTCStatus);
                            } else {
                                userRTCStatus.setUserVideoState(1);
                                openVideo(userRTCStatus);
                            }
                        }

                        @Override
                        public void onMuteAudio(UserRTCStatus user, boolean mute) {

                        }
                    });
                }
            }

        }
    };

    /**
     * 隐藏点名发言
     */
    public void hideRollSpeechPager() {
        // Nulling the pager makes the next 131 call build a fresh one, and sends later video calls
        // to the own tile.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            closePermissionPopupWindow();
            mGroup1v6RollSpeechPager = null;
        }
    }

    private void closePermissionPopupWindow() {
        if (permissionPopupWindow != null) {
            // Used instead of dismiss so the popup closes even when checkPermissionTips made it
            // non-dismissable.
            permissionPopupWindow.forceDismiss();
        }
    }
}
