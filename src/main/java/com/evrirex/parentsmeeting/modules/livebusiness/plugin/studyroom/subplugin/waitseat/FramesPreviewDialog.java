/*
 * Shows the user's own video preview before joining, or a no-permission prompt when permission
 * code 201 or 202 is missing. The constructor registers a permission-state listener with
 * LiveStateManager and immediately asks for both permissions. Each permission change runs
 * changeStyle, which relabels the view and, once both permissions are held, moves the local user's
 * shared surface view into the preview area. The right button reports agreement and opens video if
 * both permissions are held, and otherwise asks for them again. The left button reports refusal
 * and closes video. cancelDialog unregisters the listener, so the dialog should be closed through
 * it to stop receiving state changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 自定义视频窗预览Dialog
 */
public class FramesPreviewDialog extends BaseAlertDialog implements View.OnClickListener {
    private Button btnRefuse, btnAgree;
    private OnClickButtonListener buttonListener;
    private RelativeLayout rlNoPermissionLayout, rlSurfaceViewVideo;
    private TextView tvCenterWaningText;

    /**
     * Field initializers run after super() returns, so liveStateChangeListener is already assigned
     * when it is registered here.
     */
    public FramesPreviewDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
        LiveStateManager.get().registerLiveStateListener(liveStateChangeListener);
        checkPermissionUnPerList();
    }

    /**
     * The callback's arguments are ignored and both permissions are queried again, so the view
     * follows the combined result of codes 201 and 202.
     */
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {
        @Override
        public void permissionStateChange(boolean hasCameraPermission, boolean hasMicPermission) {
            changeStyle(hasPermission());
        }
    };

    /**
     * Caches every view that changeStyle touches before calling it, because changeStyle
     * dereferences them without null checks. The preview container gets 8 dp rounded corners.
     */
    @Override
    protected View initDialogLayout(int DialogStyle) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_frames_preview, null);
        rlSurfaceViewVideo = view.findViewById(R.id.rl_surface_view_video);
        rlNoPermissionLayout = view.findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = view.findViewById(R.id.tv_center_waning_text);
        btnRefuse = view.findViewById(R.id.btn_refuse);
        btnAgree = view.findViewById(R.id.btn_agree);
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_preview_container);
        ViewCornerUtil.clipViewCornerByDp(relativeLayout, 8);
        changeStyle(hasPermission());
        return view;
    }

    /**
     * With permission the video area is VISIBLE and the prompt is GONE. Without it the video area
     * is only INVISIBLE, so it keeps its layout space, and the agree button becomes a settings
     * prompt. The surface view is attached only in the granted case.
     */
    private void changeStyle(boolean hasPermission) {
        rlSurfaceViewVideo.setVisibility(hasPermission ? View.VISIBLE : View.INVISIBLE);
        rlNoPermissionLayout.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
        btnAgree.setText(hasPermission ? R.string.video_study_room_btn_on : R.string.video_many_people_request_permission_setting);
        btnRefuse.setText(hasPermission ? R.string.video_study_room_btn_off : R.string.video_study_room_btn_off_permission);
        tvCenterWaningText.setText(hasPermission ? R.string.video_study_room_preview_tips : R.string.video_study_room_preview_permission_tips);
        if (hasPermission) {
            showMySurfaceView();
        }
    }

    /**
     * An Android view can have only one parent, so the shared surface is detached first, even from
     * this container. Otherwise addView throws IllegalStateException, and repeated calls would
     * fail instead of reattaching.
     */
    private void showMySurfaceView() {
        View view = LiveStateManager.get().obtainSurfaceView(Util.getMyUidLong());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        rlSurfaceViewVideo.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refuse) {
            // The left callback receives whether both permissions are held at click time.
            // setOnClickButtonListener must be called before the dialog is shown, because both
            // buttons use the listener without a null check.
            boolean systemCamera = hasPermission();
            buttonListener.onClickLeft(systemCamera);
            StudyRoomBridge.openControllerVideo(getClass(), false);
            cancelDialog();
        } else if (v.getId() == R.id.btn_agree) {
            requestPermissionOrOpenCamera();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With both permissions the dialog reports true, opens video and closes. Without them it only
     * asks for permissions again and stays open, waiting for a later permission-state change.
     */
    private void requestPermissionOrOpenCamera() {
        if (hasPermission()) {
            buttonListener.onClickRight(true);
            StudyRoomBridge.openControllerVideo(getClass(), true);
            cancelDialog();
        } else {
            checkPermissionUnPerList();
        }
    }

    /**
     * All three callback bodies are empty, so the request itself never changes the dialog. Only
     * changeStyle, run from the state listener or during layout, updates it.
     */
    private void checkPermissionUnPerList() {
        XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {

            }
        }, 201, 202);
    }

    /**
     * Returns true only when both codes are held. Holding just one counts as no permission.
     */
    private boolean hasPermission() {
        boolean recordPermission = XesPermission.checkPermissionHave(mContext, 202);
        boolean cameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        return (cameraPermission && recordPermission);
    }

    /**
     * Closes first, then stops listening, then tells the bridge that the user is not online and
     * sends the payStudyRoom state 1.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        StudyRoomBridge.startUserOnline(getClass(), false, false);
        StudyRoomBridge.payStudyRoom(getClass(), 1, true, null);
    }

    public void setOnClickButtonListener(OnClickButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Left maps to the refuse button and right to the agree button. onClickRight is only ever
     * called with true.
     */
    public interface OnClickButtonListener {
        void onClickLeft(boolean isOpenCamera);

        void onClickRight(boolean isOpenCamera);
    }
}
