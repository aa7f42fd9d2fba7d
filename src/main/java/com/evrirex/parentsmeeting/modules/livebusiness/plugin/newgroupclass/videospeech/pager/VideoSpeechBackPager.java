/*
 * Shows the current user's own tile during playback of a group class and, while a speech
 * interaction is active, drives that user's camera. Interactions start through on and end through
 * off. off posts its work to the main thread. onPositionChanged also calls off once playback
 * leaves the window set by setMetaDataTime. mCategory is shared by every handler and decides where
 * video goes. Category 129 uses a local CameraX front-camera preview inside the tile, reached
 * through openVideo, initCameraView, bindPreview and startPreview. Categories 131 and 176 hand
 * preview control to a roll-speech pager built after a selection animation. Camera permission
 * results feed back through checkPermission, onCheckPermission and a popup prompt.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager;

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
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class VideoSpeechBackPager extends BaseLivePluginView {

    private static final String TAG = "Group1v6BackRTCPager";
    private BaseLivePluginDriver pluginDriver;
    private final DataStorage dataStorage;
    /**
     * Playback window of the current interaction, set by setMetaDataTime and reset to -1 by off.
     * While either bound is negative, onPositionChanged ignores positions.
     */
    private long currentBeginTime = -1;
    private long currentEndTime = -1;
    /**
     * Active interaction: 129 is simultaneous speech, 131 roll-call speech and 176 sequential
     * speech, as the toasts in on and off show. -1 means none is running, and most handlers return
     * early on -1. With 131 or 176, video calls go to the roll-speech pager instead of the local
     * preview.
     */
    private int mCategory = -1;
    private Student1v6View myStudentView;
    private boolean reported;
    private DLLoggerToDebug mLogtf;
    private ILiveRoomProvider iLiveRoomProvider;
    private PermissionPopupWindow permissionPopupWindow;
    private String rtcTag;
    /**
     * Set only after the CameraX provider future resolves while a local preview is still wanted.
     * While it is null, openVideo goes through initCameraView instead of startPreview.
     */
    private ProcessCameraProvider processCameraProvider;
    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    /**
     * Kept so onDestroy can cancel the delayed first-playback hint.
     */
    private Runnable noticeRunnable;
    /**
     * Used by both the own tile and the roll-speech pager. It opens a popup over the clicked view
     * whose only handled action toggles the user's own camera.
     */
    private OnUserClickListener onUserClickListener = new OnUserClickListener() {

        @Override
        public void onUserClick(final UserRTCStatus userRTCStatus, AbsStudentView v) {
            // No popup is shown when no interaction is running.
            if (mCategory == -1) {
                return;
            }
            // A visible permission prompt wins, and clicks are ignored until it closes.
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                return;
            }
            // Only one item popup exists at a time, so the old one is dismissed before the field
            // is replaced.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    dataStorage, userRTCStatus, false, true);
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // Centres the popup on the clicked view and puts its bottom at the view's top. For
            // example, a view at x=300 with width 100 and a popup of width 200 gives xOff = 300 -
            // (100 - 50) = 250, so the popup spans 250..450 around the view centre 350.
            int xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - v.getWidth() / 2);
            int yOff = location[1] - popupWindow.getContentView().getMeasuredHeight();
            //如果是pad来上课，需要调整位置
            if (isPad() && (mCategory != 131) && (mCategory != 176)) {
                // On a pad in simultaneous mode the popup flips below the view with an upward
                // background. The horizontal centring stays the same.
                popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                yOff = location[1] + v.getHeight();
                xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - v.getWidth() / 2);
            }
            popupWindow.showAtLocation(((Activity) (mContext)).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {


                @Override
                public void onMuteVideo(UserRTCStatus user, boolean isMute) {
                    popupWindow.dismiss();
                    // The video state is stored on the status (0 closed, 1 open) before acting, so
                    // later permission re-checks in setVideoStatus and onCheckPermission reopen or
                    // keep the camera closed to match.
                    if (isMute) {
                        /**
                         * 将目前的摄像头状态关闭
                         */
                        userRTCStatus.setUserVideoState(0);
                        closeVideo(userRTCStatus);
                    } else {
                        /**
                         * 将目前的摄像头状态打开
                         */
                        userRTCStatus.setUserVideoState(1);
                        openVideo(userRTCStatus);
                    }
                }

                @Override
                public void onMuteAudio(UserRTCStatus user, boolean isMute) {

                }
            });
        }
    };
    private RtcItemPopupWindow popupWindow;
    /**
     * checkPermissionTips posts this after a positive delay so the prompt hides itself. It is
     * removed before each new prompt.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            closePermissionPopupWindow();
        }
    };
    /**
     * Created lazily after the selection animation in roll-call or sequential mode and nulled by
     * hideRollSpeechPager, which is why every use checks for null.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Passed unchanged to the own tile and to the roll-speech pager.
     */
    private String mInitModuleJsonStr;

    public Student1v6View getMyStudentView() {
        return myStudentView;
    }

    /**
     * @param iLiveRoomProvider 直播间数据提供者
     */
    public VideoSpeechBackPager(Context context, ILiveRoomProvider iLiveRoomProvider,BaseLivePluginDriver pluginDriver,String initModuleJsonStr) {
        // The layout is chosen from the room's pad mode before any field is assigned. initView and
        // initVideoData must come last because they read the inflated tile and dataStorage.
        super(context, iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group3v3_three_class_pad_new : R.layout.page_group3v3_three_class_new);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        mLogtf = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);
        this.pluginDriver = pluginDriver;
        this.dataStorage = iLiveRoomProvider.getDataStorage();
        initView();
        initVideoData();
    }

    public void initView() {
        myStudentView = findViewById(R.id.ll_group3v3_student_me);
    }
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 初始化视频的数据
     */
    public void initVideoData() {
        // Starts the tile in playback mode with no video, using a status built locally for the
        // current user.
        myStudentView.setPlayBack(true);
        myStudentView.setDataStorage(dataStorage, mInitModuleJsonStr);
        GroupClassUserRtcStatus userRTCStatus = getMyDefaultRtcStatus();

        myStudentView.setUserStatus(userRTCStatus);
        myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
        myStudentView.invalidateWithoutStatusChange();
        //这里只有自己能点击，所以点击事件都是转给自己
        myStudentView.setOnUserClickListener(onUserClickListener);
        final ShareDataManager instance = ShareDataManager.getInstance();
        final UserInfoProxy userInfo = dataStorage.getUserInfo();
        final PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        // The key is per user and holds the last plan id for which the hint ran, so the toast
        // shows once per user per plan. If the stored value already equals this plan's id, nothing
        // is posted.
        final String notice = instance.getString("first_1v6_playback" + userInfo.getId(), "", 1);
        if (!planInfo.getId().equals(notice)) {
            noticeRunnable = () -> {
                XesToastUtils.showToastLong("直播时才有队友哦");
                instance.put("first_1v6_playback" + userInfo.getId(), planInfo.getId(), 1);
            };
            // Delayed 2.5 s. The plan id is saved only when the runnable runs, so if onDestroy
            // cancels it first, the hint is still due next time.
            LiveMainHandler.postDelayed(noticeRunnable, 2500);
        }
    }

    /**
     * Creates a fresh preview view and asks CameraX for the process provider asynchronously. The
     * listener runs on the main executor, so it may touch views.
     */
    private void initCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider provider = (ProcessCameraProvider) cameraProviderProvider.get();
                    // The category or video state may change while the future resolves. The
                    // preview starts only if simultaneous mode is still active and the user's
                    // video state is not 0. Otherwise processCameraProvider stays null and the
                    // next openVideo tries again.
                    if (mCategory == -1 || mCategory == 131 || mCategory == 176
                            || myStudentView.getUserRTCStatus().getUserVideoState() == 0) {
                        return;
                    }
                    processCameraProvider = provider;
                    bindPreview();
                    startPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);

    }

    /**
     * Picks the front lens and attaches the preview view to the tile only if it has no parent yet,
     * which avoids adding it twice.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();

        if (mPreviewView != null) {
            if (mPreviewView.getParent() == null) {
                myStudentView.setVideoView(mPreviewView);
            }
        }
    }

    /**
     * Stores the category first because every helper called below branches on mCategory. Any other
     * category only stores the value.
     */
    public void on(int category, String interactId) {
        mCategory = category;
        GroupClassUserRtcStatus userRTCStatus = myStudentView.getUserRTCStatus();
        // Simultaneous speech clears the speaking flag, then the permission check either opens or
        // closes the camera per the stored video state, or shows the no-permission state.
        if (category == 129) {
            //同时发言开始
            hideRollSpeechPager();
            hideOrderSpeechPager();
            userRTCStatus.setSpeak(false);
            BigLiveToast.showToast("老师开启同时发言");
            //先检查权限
            setVideoStatus(userRTCStatus);

        } else if (category == 131) {
            // Roll-call and sequential speech take the same path: mark the user as speaking, drop
            // any prompt, and play the selection animation that later builds the roll-speech
            // pager.
            BigLiveToast.showToast("老师开启点名发言");
            //点名开始
            hideRollSpeechPager();
            hideOrderSpeechPager();
            userRTCStatus.setSpeak(true);
            myStudentView.invalidate();
            closePermissionPopupWindow();
            showRollSpeechPager(userRTCStatus);
        } else if (category == 176) {
            BigLiveToast.showToast("老师开启顺次发言");
            //顺次开始
            hideRollSpeechPager();
            hideOrderSpeechPager();
            userRTCStatus.setSpeak(true);
            myStudentView.invalidate();
            closePermissionPopupWindow();
            showRollSpeechPager(userRTCStatus);
        }
    }

    /**
     * 先检查权限， 有权限了就直接开摄像头
     */
    private void setVideoStatus(UserRTCStatus userRTCStatus) {
        // When checkPermission reports the permission as held, the stored state is applied here. A
        // grant that arrives later opens the video from its own onGuarantee callback.
        if (checkPermission()) {
            /**UserVideoState
             * 0 关闭摄像头
             * 1 打开摄像头
             */
            userRTCStatus.setHasCamera(true);
            // Video state 0 means the user closed the camera; any other value opens it.
            if (userRTCStatus.getUserVideoState() != 0) {
                /**
                 * 摄像头状态，关闭还是打开
                 */
                openVideo(userRTCStatus);
            } else {
                closeVideo(userRTCStatus);
            }
        } else {
            //明确没有权限
            userRTCStatus.setHasCamera(false);
            // Without permission, simultaneous mode shows a camera error on the tile, while
            // roll-call and sequential modes stop the pager's preview.
            if (mCategory != 131 && mCategory != 176) {
                //视频切换到没有权限
                if (myStudentView != null) {
                    myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                    myStudentView.invalidateVideoUI();
                }
            } else {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            }
        }
    }

    /**
     * The body runs later on the main thread, so it acts on mCategory as it is then, not as it was
     * when off was called. Each branch undoes its own mode. The category and window are then
     * reset, which quiets onPositionChanged and the permission handlers.
     */
    public void off() {
        /**
         * 确保回调在主线程执行
         */
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCategory == 129) {
                    BigLiveToast.showToast("老师关闭同时发言");
                    // Simultaneous mode owns the local camera, so release closes it and dismisses
                    // both popups.
                    release();

                } else if (mCategory == 131) {
                    BigLiveToast.showToast("老师关闭点名发言");
                    //点名结束
                    hideRollSpeechPager();
                    GroupClassUserRtcStatus userRTCStatus = myStudentView.getUserRTCStatus();
                    userRTCStatus.setSpeak(false);
                    myStudentView.invalidate();
                } else if (mCategory == 176) {
                    XesToastUtils.showToast("老师关闭顺次发言");
                    //顺次结束
                    hideOrderSpeechPager();
                    hideRollSpeechPager();
                    GroupClassUserRtcStatus userRTCStatus = myStudentView.getUserRTCStatus();
                    userRTCStatus.setSpeak(false);
                    myStudentView.invalidate();
                }
                // Runs for every category, including -1, so a repeated off only resets state.
                mCategory = -1;
                currentBeginTime = -1;
                currentEndTime = -1;

            }
        });

    }

    /**
     * Which preview is stopped depends on mCategory at call time: -1 or 129 unbinds local CameraX,
     * while 131 or 176 stops the pager's preview. Dismissal is enabled before dismiss because
     * checkPermissionTips may have disabled it.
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
     * Ends the interaction when the position leaves [begin, end). With begin 1000 and end 5000,
     * positions 999 and 5000 call off but 4999 does not. Positions arriving before the posted off
     * runs post it again, and those later runs find mCategory -1 and only reset.
     */
    public void onPositionChanged(long position) {
        long beginTime = currentBeginTime;
        long endTime = currentEndTime;
        if (beginTime < 0 || endTime < 0) {
            return;
        }
        if (position < beginTime || position >= endTime) {
            off();
        }
    }

    /**
     * Delegates to XesPermission with code 201, the same code whose result sets hasCamera
     * elsewhere. When the flow finishes, checkPermissionTips(0) shows a persistent prompt if
     * permission is still missing, and a grant opens the video directly.
     */
    private boolean checkPermission() {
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
                /**
                 * 有摄像头权限，打开摄像头
                 */
                UserRTCStatus userRTCStatus = myStudentView.getUserRTCStatus();
                userRTCStatus.setHasCamera(true);
                openVideo(userRTCStatus);
            }
        },new int[]{201});
    }

    /**
     * True only in pad mode with room mode "in-class". The constructor's layout choice uses pad
     * mode alone.
     */
    protected boolean isPad() {
        return iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * With category 129 or -1, marks the tile connected and starts the local preview, creating the
     * CameraX provider on first use. With 131 or 176, the roll-speech pager owns the preview.
     */
    private void openVideo(UserRTCStatus userRTCStatus) {
        myStudentView.setOpenVideo(true);
        if (mCategory != 131 && mCategory != 176) {
            myStudentView.changeVideoState(RTCVideoState.CONNECTED);
            if (processCameraProvider == null) {
                initCameraView();
            } else {
                startPreview();
            }
        } else {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.startPlayBackPreview();
            }
        }
    }

    /**
     * Needs processCameraProvider and cameraSelector, which initCameraView sets through
     * bindPreview before the first call. A new Preview use case is built each time, and unbindAll
     * runs first so only one binding exists. bindToLifecycle casts the context to LifecycleOwner.
     */
    private void startPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.VISIBLE);
            if (mPreviewView.getParent() == null) {
                myStudentView.setVideoView(mPreviewView);
            }
        }
        Preview preview = new Preview.Builder()
                .build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        processCameraProvider.unbindAll();
        try {
            processCameraProvider.bindToLifecycle(((LifecycleOwner)mContext) , cameraSelector, preview);
        } catch (IllegalArgumentException e) {
            mLogtf.d("cameraX " + e.getMessage());
            e.printStackTrace();
        }
        myStudentView.invalidateVideoUI();
    }

    /**
     * Mirrors openVideo by detaching and hiding the preview and unbinding CameraX. The provider is
     * kept, so the next openVideo goes straight to startPreview.
     */
    private void closeVideo(UserRTCStatus userRTCStatus) {
        myStudentView.setOpenVideo(false);
        if (mCategory != 131 && mCategory != 176) {
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.GONE);
                myStudentView.removeVideoView(mPreviewView);
            }
            if (processCameraProvider != null) {
                processCameraProvider.unbindAll();
            }
            myStudentView.invalidateVideoUI();
        } else {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            }
        }
    }

    /**
     * 设置当前互动的起止时间
     */
    public void setMetaDataTime(long beginTime, long endTime) {
        this.currentBeginTime = beginTime;
        this.currentEndTime = endTime;
    }

    /**
     * Re-syncs camera state with the live permission each time the page resumes, and does nothing
     * while no interaction is active.
     */
    public void onResume() {
        onCheckPermission();
    }

    /**
     * off is only posted, so release runs first while the category is still set and picks the
     * matching preview to stop. mCategory is cleared afterwards, so the posted off finds -1 and
     * only resets the time window.
     */
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(noticeRunnable);
        off();
        release();
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        mCategory = -1;
    }

    /**
     * 获取我自己的默认流数据
     */
    private GroupClassUserRtcStatus getMyDefaultRtcStatus() {
        // The id string is parsed as a long, falling back to 0 on failure, then cast to int, which
        // keeps only the low 32 bits. The status starts as joined, and the student is flagged as
        // me, not a teacher, with zero energy and gold.
        long myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0L);
        GroupClassUserRtcStatus userRTCStatus = new GroupClassUserRtcStatus();
        userRTCStatus.setJoined(true);
        userRTCStatus.setStuId((int) myStuId);
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId((int) myStuId);
        student.setStuName(GroupUtils.getNameForChineseClass(iLiveRoomProvider));
        student.setEnName(GroupUtils.getNameForEnglishClass(iLiveRoomProvider));
        student.setIconUrl(dataStorage.getUserInfo().getAvatar());
        student.setMe(true);
        student.setTeacher(false);
        student.setEnergy(0);
        student.setGold(0);
        userRTCStatus.setGroupHonorStudent(student);
        return userRTCStatus;
    }

    /**
     * Sets hasCamera from the live permission check. With permission, it closes any showing prompt
     * and opens or closes per the stored video state; without it, it uses the same per-category
     * no-permission branch as setVideoStatus.
     */
    public void onCheckPermission() {
        if (mCategory == -1) {
            return;
        }
        boolean checkPermissionHave = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus status = myStudentView.getUserRTCStatus();
        status.hasCamera();
        status.setHasCamera(checkPermissionHave);
        if (checkPermissionHave) {
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                permissionPopupWindow.enableDismiss(true);
                permissionPopupWindow.dismiss();
            }
            if (status.getUserVideoState() != 0) {
                /**
                 * 摄像头状态，关闭还是打开
                 */
                openVideo(status);
            } else {
                closeVideo(status);
            }
        } else {
            //明确没有权限
            if (mCategory != 131 && mCategory != 176) {
                //视频切换到没有权限
                if (myStudentView != null) {
                    myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                    myStudentView.invalidateVideoUI();
                }
            } else {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            }
        }
    }

    /**
     * Closes any prompt and returns when permission is already held. Otherwise it anchors the
     * prompt above the own tile in simultaneous mode, or above the pager's root in roll-call and
     * sequential modes.
     */
    public void checkPermissionTips(long delay) {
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
        // The anchor follows the category at call time.
        View finalView = (mCategory != 131 && mCategory != 176) ? myStudentView :
                mGroup1v6RollSpeechPager.getRootView();
        // Positioning is posted to the anchor so its location and size are read after layout. It
        // uses the same centring arithmetic as the item popup.
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalView.getLocationInWindow(location);
                permissionPopupWindow.initData("摄像头");
                int xOff = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                int yOff = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                permissionPopupWindow.showAtLocation(((Activity) (mContext)).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the prompt runs the permission request flow.
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        // Any earlier auto-hide is cancelled first so an old timer cannot close this prompt. A
        // positive delay hides it after that many milliseconds. Zero or less makes it
        // non-dismissable until enableDismiss(true) or forceDismiss.
        LiveMainHandler.removeCallbacks(hidePermissionDelay);
        if (delay > 0) {
            LiveMainHandler.postDelayed(hidePermissionDelay, delay);
        } else {
            permissionPopupWindow.enableDismiss(false);
        }

    }

    /**
     * 检查权限，如果发生权限变化，则触发相应的view刷新
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        // Records whether permission was held before the request. onCheckPermission runs only if
        // the result changed, so an unchanged answer does not re-apply camera state.
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                if (hasCamera) {
                    /* 权限回调检测处理 */
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.enableDismiss(true);
                        permissionPopupWindow.dismiss();
                    }
                }
                if (hasCameraBefore != hasCamera) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * Plays the tile's selection animation first. When it ends and the category is still roll-call
     * or sequential, the pager is created once with the shared click listener. After the pager's
     * own translation animation, the camera state is applied. The expand label is set on every
     * call, even when the pager already exists.
     */
    public void showRollSpeechPager(final GroupClassUserRtcStatus userRTCStatus) {
        myStudentView.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
            @Override
            public void animationStart() {


            }

            @Override
            public void animationEnd() {
                if (mCategory != 131 && mCategory != 176) {
                    return;
                }

                if (mGroup1v6RollSpeechPager == null) {
                    mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(iLiveRoomProvider, userRTCStatus, mLogtf,
                            0, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_BACK, null, pluginDriver,mInitModuleJsonStr);
                    mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
                    mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            // Checked again because an off may have arrived during the animation.
                            if (mCategory == 131 || mCategory == 176) {
                                setVideoStatus(userRTCStatus);
                            }
                        }
                    });
                }

                if (mCategory == 176) {
                    mGroup1v6RollSpeechPager.setExpandViewName("顺次发言");
                } else {
                    mGroup1v6RollSpeechPager.setExpandViewName("点名发言");
                }
            }
        });
    }

    public void hideOrderSpeechPager() {
    }

    /**
     * Also closes the prompt, which may be anchored to the pager, and drops the reference so the
     * next roll-call or sequential start builds a new pager.
     */
    public void hideRollSpeechPager() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            closePermissionPopupWindow();
            mGroup1v6RollSpeechPager = null;
        }
    }

    /**
     * forceDismiss is used so a prompt made non-dismissable by checkPermissionTips still closes.
     */
    private void closePermissionPopupWindow() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
    }
}
