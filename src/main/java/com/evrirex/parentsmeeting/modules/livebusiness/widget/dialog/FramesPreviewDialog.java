/*
 * Shows a preview of the local camera in a rounded frame, or a permission prompt when camera
 * permission is missing, and records whether the user turns the camera on or off. bindData reads
 * the permission state and changeStyle switches texts and visibility; with permission, the
 * SurfaceView cached for the user's uid is bound to the local camera and moved into the preview
 * container. EventBus registration starts in the constructor, and permission and camera-UI events
 * call bindData again; cancelDialog unregisters. showDialog and cancelDialog toggle the state
 * controller's first-enter flag, and cancelDialog opens or closes the camera from the state the
 * buttons recorded, then posts follow-up events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.BaseAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FramesPreviewDialog extends BaseAlertDialog implements View.OnClickListener {
    private RelativeLayout rlSurfaceViewVideo;
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private Button btnRefuse;
    private Button btnAgree;
    private VideoManyPeopleStateController stateController;
    /**
     * Refreshed by each bindData; decides the layout, what the agree button does and what
     * buttonListener receives.
     */
    private boolean hasCameraPermission;

    /**
     * Unregistration happens only in cancelDialog, which is the matching end of this registration.
     */
    public FramesPreviewDialog(Context context, Application application, boolean isHorizontal) {
        super(context, application, isHorizontal);
        EventBus.getDefault().register(this);
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);

    }

    @Override
    protected View initDialogLayout(int type) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_frames_preview, null);
        rlSurfaceViewVideo = inflate.findViewById(R.id.rl_surface_view_video);
        rlNoPermissionLayout = inflate.findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = inflate.findViewById(R.id.tv_center_waning_text);
        btnRefuse = inflate.findViewById(R.id.btn_refuse);
        btnAgree = inflate.findViewById(R.id.btn_agree);
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        // Binds once at inflation; later events call bindData again to reflect permission changes.
        bindData();
        return inflate;
    }

    private void bindData() {
        hasCameraPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext);
        changeStyle(hasCameraPermission);
    }

    /**
     * Without permission the video container becomes INVISIBLE and keeps its space while the
     * permission prompt shows, and the buttons and tip switch to permission wording; only with
     * permission is the preview attached.
     */
    private void changeStyle(boolean hasCameraPermission) {
        rlSurfaceViewVideo.setVisibility(hasCameraPermission ? View.VISIBLE : View.INVISIBLE);
        rlNoPermissionLayout.setVisibility(hasCameraPermission ? View.GONE : View.VISIBLE);
        btnAgree.setText(hasCameraPermission ? R.string.video_study_room_btn_on : R.string.video_many_people_request_permission_setting);
        btnRefuse.setText(hasCameraPermission ? R.string.video_study_room_btn_off : R.string.video_study_room_btn_off_permission);
        tvCenterWaningText.setText(hasCameraPermission ? R.string.video_study_room_preview_tips : R.string.video_study_room_preview_permission_tips);
        if (hasCameraPermission) {
            showMySurfaceView();
        }
    }

    private void showMySurfaceView() {
        RTCEngine engine = getRtcEngine(mContext);
        if (engine != null) {
            engine.setVideoEncoderConfiguration(320, 240,
                    12, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            SurfaceView surfaceView = getOrCreateSurfaceView();
            if (surfaceView == null) {
                return;
            }
            // A view can have only one parent, so where it currently sits decides whether it must
            // be detached.
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            //切换窗口相同
            if (parent == rlSurfaceViewVideo) {
                return;
            }
            // Detached from its current container before being added here; both branches then
            // round its corners.
            if (parent != null) {
                parent.removeView(surfaceView);
                rlSurfaceViewVideo.addView(surfaceView);
                setSurfaceViewCorner(surfaceView, true);
            } else {
                rlSurfaceViewVideo.addView(surfaceView);
                setSurfaceViewCorner(surfaceView, true);
            }
        }
    }

    /**
     * SurfaceViews are cached per uid in the state controller, so the preview reuses the view
     * stored for this user and only creates and stores one when none exists.
     */
    private SurfaceView getOrCreateSurfaceView() {
        VideoManyPeopleStateController stateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        RTCEngine engine = getRtcEngine(mContext);
        if (engine != null) {
            long uid = Util.getMyUidLong();
            SurfaceView surfaceView = stateController.getSurfaceView(uid);
            if (surfaceView == null) {
                surfaceView = engine.createRendererView();
                stateController.putSurfaceView(uid, surfaceView);
            }
            //预览用本地camera画面
            engine.setupLocalVideo(surfaceView);
            return surfaceView;
        }
        return null;
    }

    /**
     * Returns null when no RtcPlayer is provided for this context, which turns the preview steps
     * into no-ops.
     */
    private RTCEngine getRtcEngine(Context context) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    /**
     * Clips to an outline with 8dp rounded corners only when isCourseWareMode is true; both
     * callers here pass true.
     */
    public void setSurfaceViewCorner(SurfaceView surfaceV, boolean isCourseWareMode) {
        if (surfaceV != null) {
            if (isCourseWareMode) {
                surfaceV.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
                surfaceV.setClipToOutline(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Refuse reports the current permission, records the camera as off and dismisses;
        // cancelDialog then applies that off state.
        if (v.getId() == R.id.btn_refuse) {
            buttonListener.onClickLeft(hasCameraPermission);
            setCameraState(false);
            cancelDialog();
        } else if (v.getId() == R.id.btn_agree) {
            requestPermissionOrOpenCamera();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With permission, agree records the camera as on and dismisses, and cancelDialog then opens
     * it; without permission the dialog stays open and requests permissions, relying on the
     * permission event to call bindData again.
     */
    private void requestPermissionOrOpenCamera() {
        if (hasCameraPermission) {
            buttonListener.onClickRight(hasCameraPermission);
            setCameraState(true);
            cancelDialog();
        } else {
            VideoManyPeopleManger.getInstance().checkPermissions(mContext, true, true, true);
        }
    }

    private void setCameraState(boolean open) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        // The click event is posted only when a state controller exists.
        if (stateController != null) {
            stateController.setMyCameraState(open);
            /*
             * 点击摄像头事件
             */
            EventBus.getDefault().post(new UserClickEvent(2, open));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent event) {
        // Only first-time permission results rebind the layout; other permission events are
        // ignored.
        if (event.isFirst()) {
            bindData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(UpdateVideoManyPeopleMyVideoCameraUIEvent event) {
        //延时处理更新ui
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EventBus.getDefault().isRegistered(FramesPreviewDialog.this)) {
                    bindData();
                }
            }
        }, 500);
    }


    public interface OnClickButtonListener {
        void onClickLeft(boolean hasCameraPermission);

        void onClickRight(boolean hasCameraPermission);
    }

    private OnClickButtonListener buttonListener;

    public void setOnClickButtonListener(OnClickButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }


    @Override
    public void showDialog() {
        super.showDialog();
        if (stateController != null) {
            stateController.setFirstEnter(true);
        }
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (stateController != null) {
                    stateController.setFirstEnter(false);
                }
            }
        });
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (stateController != null) {
            stateController.setFirstEnter(false);
        }
        EventBus.getDefault().post(new StartUserOnlineEvent(false, false).setUpdateMediaControllerBottom(true));
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean open = stateController != null && stateController.getMyCameraState();
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, open);
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(1));
        EventBus.getDefault().unregister(this);
    }


}
