/*
 * Runs an eye-distance check during a live class. An ai_protect_eye message switches it on or off.
 * The check asks for camera permission and opens a hidden camera scan, and ML Kit face boxes are
 * then turned into a distance estimate. The path is onMessage, then checkPermissions,
 * startDetection and startCameraDetection; face lists then arrive at onScanResultCallback, which
 * reports the first pass once and toggles warning tips through FaceLandMarkBll. An off message
 * runs stopDetection, which reports failure if needed, plays feedback, removes the camera view and
 * calls destroyDetection to reset the shared session flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.cyranor.uitls.utils.StringUtils;
import com.google.mlkit.vision.face.Face;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.bll.FaceLandMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan.CameraScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.view.CameraScanView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scan callback itself, so the driver can be handed to CameraScanView as the
 * receiver of face lists.
 */
public class FaceLandMarkDriver extends BaseLivePluginDriver implements CameraScan.OnScanResultCallback<List<Face>> {

    public static final String TAG = "FaceLandMarkDriver";
    /**
     * Set once the distance check passes in the current session; stopDetection uses it to choose
     * between a failure report and encouragement, or praise and no report. Cleared in
     * destroyDetection.
     */
    private boolean isSuccess = false;
    /**
     * Only assigned by test(); the distance readout in onScanResultCallback is skipped while it is
     * null.
     */
    Button button;
    private Context mContext;
    private DataStorage mDataStorage;
    private EmptyRelePlugView cameraRelePlugView;
    private CameraScanView cameraView;
    private EmptyRelePlugView tripsPermissonPlugView;
    private View permissionTrips;
    private FaceLandMarkBll faceLandMarkBll;
    /**
     * True while the too-close warning is shown, so showWarnTrips and showInteracting fire once
     * per crossing of the threshold rather than on every frame.
     */
    private boolean isShowTrips = false;
    /**
     * Limits success reports to one per session; reset when the report request fails so a later
     * far frame retries.
     */
    private boolean isReportSuccess = false;
    private FaceLandMarkHttpManager mFaceLandMarkManager;

    protected DLLogger dlLogger;
    private DLLoggerToDebug mLogtf;
    private boolean hasCameraPermission = false;
    private String interactId;
    private Long timeStampOn;
    /**
     * Config values are kept as strings and parsed where used: the CPU ceiling in percent, the
     * minimum estimated distances for phones and pads, and the detection window and shortest
     * remaining window in milliseconds. The defaults hold when the module JSON is empty.
     */
    private String androidCpuMax = "85";
    private String distanceMin = "30";
    private String distancePadMin = "40";
    private String detectionTime = "5000";
    private String minDetectionTime = "2000";
    /**
     * Report URL from config; when null or empty, reportData substitutes a built-in address.
     */
    private String submitResult;
    /**
     * True from the on message until the session ends; the permission callback only starts the
     * camera while it is still set.
     */
    private boolean isStartDetection = false;
    /**
     * Guards startDetection so a repeated start does not add a second camera view; cleared only in
     * destroyDetection.
     */
    private boolean isOpenCamera = false;
    /**
     * Largest distance estimate seen this session, sent as length in the report; -1 means no face
     * was measured.
     */
    private int detectionLength = -1;

    /**
     * Raised at the start of stopDetection so frames arriving during teardown are dropped; cleared
     * by the next startDetection.
     */
    private boolean isStopDetection = false;

    private Logger logger = LoggerFactory.getLogger("VideoCall");


    /**
     * mContext is read once from the provider's weak reference and reused by every later
     * permission and layout call.
     */
    public FaceLandMarkDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        dlLogger = provider.getDLLogger();
        mLogtf = new DLLoggerToDebug(dlLogger, TAG);
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        mDataStorage = mLiveRoomProvider.getDataStorage();
        mFaceLandMarkManager = new FaceLandMarkHttpManager(provider.getHttpManager(), provider);
        faceLandMarkBll = new FaceLandMarkBll(provider, this);
        parseConfigJson();
    }

    /**
     * Each getString throws when its key is absent, so values are applied in order up to the first
     * missing key, and that key and all later ones keep their defaults. For example, JSON without
     * detectionTime updates the CPU ceiling and both distances but leaves detectionTime,
     * minDetectionTime and submitResult unchanged.
     */
    private void parseConfigJson() {
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                androidCpuMax = jsonObject.getString("androidCpuMax");
                distanceMin = jsonObject.getString("distanceMin");
                distancePadMin = jsonObject.getString("distancePadMin");
                detectionTime = jsonObject.getString("detectionTime");
                minDetectionTime = jsonObject.getString("minDetectionTime");
                submitResult = jsonObject.getString("submitResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a start button and an end button over the ppt region. The start button runs
     * checkPermissions and then sets isStartDetection, and the end button calls stopDetection.
     * Assigning button also enables the distance readout in onScanResultCallback.
     */
    private void test() {
        button = new Button(mContext);
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        EmptyRelePlugView facePlugView = new EmptyRelePlugView(mContext);
        facePlugView.addView(button, params);
        mLiveRoomProvider.addView(this, facePlugView, "wrong_view_test", new LiveViewRegion("ppt"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
                isStartDetection = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_one = new Button(mContext);
        button_one.setText("结束");
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params1.gravity = Gravity.RIGHT;
        params1.rightMargin = 50;
        params1.topMargin = 50;
        EmptyRelePlugView facePlugView1 = new EmptyRelePlugView(mContext);
        facePlugView1.addView(button_one, params1);
        mLiveRoomProvider.addView(this, facePlugView1, "wrong_view_test_one", new LiveViewRegion("ppt"));
        button_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopDetection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    @Override
    public void onMessage(String type, String message) {
        if (type.equals("ai_protect_eye")) {
            try {
                JSONObject json = new JSONObject(message);
                // optJSONObject gives null when the key is absent; the exception that follows is
                // caught below, so such a message does nothing.
                JSONObject jsonObject = json.optJSONObject(type);
                boolean state = jsonObject.optBoolean("state");
                interactId = jsonObject.optString("interactId");
                timeStampOn = jsonObject.optLong("timeStampOn");
                // Ignores on messages that leave too little detection time. With detectionTime 5000
                // and a message sent 3500 ms ago, 1500 remains, which is below 2000, so it is
                // ignored. A missing timeStampOn becomes 0, which makes the remaining time
                // negative.
                if (state && (Long.parseLong(detectionTime) - (System.currentTimeMillis() - timeStampOn)) < Long.parseLong(minDetectionTime)) {
                    return;
                }
                // In training mode both on and off messages are ignored, so nothing is logged,
                // started or stopped.
                if (isInTraningMode()) {
                    return;
                }

                // Logged for every message that passes the two early returns, before its state is
                // examined.
                FaceLandMarkSnoLog.snoReceivedInteractive(dlLogger, interactId, String.valueOf(getCpuRatio()));
                if (state) {
                    int androidCpuMaxInt = Integer.parseInt(androidCpuMax);
                    int cpuRatio = getCpuRatio();
                    mLogtf.d("onMessage: cpuRatio=" + cpuRatio + ",cpuMax=" + androidCpuMaxInt);
                    // Starts only when the ceiling is positive and app CPU is at or below it. With
                    // the default 85, a reading of 42 starts the check and 90 does not; a ceiling
                    // of 0 disables the feature.
                    if (androidCpuMaxInt > 0 && cpuRatio <= androidCpuMaxInt) {
                        // Set before checkPermissions because the asynchronous permission callback
                        // reads it to decide whether to start.
                        isStartDetection = true;
                        checkPermissions();
                    } else {
                        mLogtf.d("onMessage: cpuRatio=" + cpuRatio + ",cpuMax=" + androidCpuMaxInt + "CPU过高没有开启互动");
                    }
                } else {
                    // An off message with no running session is ignored, so no failure report is
                    // sent.
                    if (isStartDetection) {
                        isStartDetection = false;
                        stopDetection();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals("mode")) {
            // Stops the camera, resets state and hides tips; no result report is sent on a mode change.
            if (isStartDetection) {
                if (cameraView != null) {
                    cameraView.stopCamera();
                }
                removeCameraView();
                destroyDetection();
            }
        }
    }

    /**
     * Scales appCpuRatio by 100 and truncates, so a ratio of 0.427 yields 42.
     */
    private static int getCpuRatio() {
        return (int) (CpuUsage.getCpuInfo().appCpuRatio * 100.0);
    }

    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Re-queries permission code 201 on each call instead of using the cached hasCameraPermission
     * field; stopDetection calls it several times.
     */
    public boolean isHasCameraPermission() {
        return XesPermission.checkPermissionHave(mContext, 201);
    }

    /**
     * Starts at once when permission is already held; otherwise requests it and decides in
     * onFinish. A refusal leaves the permission tip overlay on screen, and its button calls back
     * here.
     */
    private void checkPermissions() {
        hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        mLogtf.d("checkPermissionHave,hasCameraPermission=" + hasCameraPermission);
        if (hasCameraPermission) {
            startDetection();
        } else {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
                    if (hasCameraPermission) {
                        // The session may have ended while the system dialog was open, so start
                        // only if it is still active.
                        if (isStartDetection) {
                            startDetection();
                        }
                        hidePermissionTrips();
                    } else {
                        showPermissionTips();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.d("onDeny: permission=" + permission + ", position=" + position);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // Marks the camera as granted as soon as it is reported, before onFinish
                    // re-checks the real state.
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        hasCameraPermission = true;
                    }
                }
            }, 201);
        }
    }

    /**
     * Clears isStopDetection even when the camera is already open, so a repeated start resumes
     * frame handling.
     */
    public void startDetection() {
        isStopDetection = false;
        if (isOpenCamera) {
            return;
        }
        isOpenCamera = true;
        faceLandMarkBll.showRemindTips();
        // Pairs with the serviceAutoDisableLiveMessage(false) call in stopDetection.
        faceLandMarkBll.serviceAutoDisableLiveMessage(true);
        mLogtf.d("startDetection 开启护眼检测");
        startCameraDetection();
    }


    /**
     * Creates fresh views on every call and overwrites the previous cameraView and
     * cameraRelePlugView references; removeCameraView only detaches the old ones.
     */
    private void startCameraDetection() {
        cameraView = new CameraScanView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this, this);
        cameraRelePlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        cameraRelePlugView.addView(cameraView.getView(), params);
        // The preview is added at full size but hidden, so the camera runs without a visible
        // image.
        cameraView.getView().setVisibility(View.INVISIBLE);
        mLiveRoomProvider.addView(this, cameraRelePlugView, "eye_view", new LiveViewRegion("ppt"));
        // The camera starts only after its container is attached under the eye_view key.
        cameraView.startCamera();
    }

    private void showPermissionTips() {
        // Builds the overlay only when none exists or the previous one was detached, so repeated
        // refusals do not stack overlays.
        if (permissionTrips == null || permissionTrips.getParent() == null) {
            permissionTrips = LayoutInflater.from(mContext)
                    .inflate(R.layout.livebusiness_protect_eye_permission, null);
            TextView keepTextView = permissionTrips.findViewById(R.id.tv_eye_proctect_open);
            keepTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip's button logs the click and re-runs the permission flow, which hides
                    // the overlay once permission is granted.
                    FaceLandMarkSnoLog.snoProtectEyeClick(dlLogger, interactId);
                    checkPermissions();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tripsPermissonPlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            tripsPermissonPlugView.addView(permissionTrips, params);
            mLiveRoomProvider.addView(this, tripsPermissonPlugView, "face_permisson_trips", new LiveViewRegion("ppt"));
        }
    }

    private void hidePermissionTrips() {
        // Detaches the overlay but keeps the references; the next showPermissionTips sees a null
        // parent and rebuilds it.
        if (tripsPermissonPlugView != null && permissionTrips != null) {
            tripsPermissonPlugView.removeView(permissionTrips);
            mLiveRoomProvider.removeView(tripsPermissonPlugView);
        }
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<List<Face>> result) {
        if (isStopDetection) {
            return;
        }

        // Normalizes face size to an 864-pixel-wide frame; a 1728-wide frame gives a scale of 2,
        // which halves the face size before the fit.
        float scale = result.getFrameMetadata().getWidth() / (float) 864;
        for (Face face : result.getResult()) {
            int faceWidth = face.getBoundingBox().right - face.getBoundingBox().left;
            int faceHeight = face.getBoundingBox().bottom - face.getBoundingBox().top;
            // Side of a square with the box's area, so width and height count equally; a 100 by
            // 100 box in an 864-wide frame gives boxS 100.
            int boxS = (int) Math.sqrt(faceWidth * faceHeight);
            boxS = (int) (boxS / scale);
            // Empirical fit from normalized face size to viewing distance
            float len = (float) (-0.0000008033 * Math.pow(boxS, 3) + 0.001175 * Math.pow(boxS, 2) - 0.6377 * boxS + 145.2);
            // Debug readout, present only when test() created the button.
            if (button != null) {
                button.setText(String.format("faceW[%s],faceH[%s],S[%s],dis[%s]", faceWidth, faceHeight, boxS, len));
                button.setText(String.format("S[%s],dis[%s]", boxS, len));
            }
            // Keeps the farthest estimate of the session; truncation stores 92.4 as 92.
            if (detectionLength < (int) len) {
                detectionLength = (int) len;
            }
            int realDistance;
            // boxS 100 gives about 92.4 and boxS 300 about 38.0, so larger faces mean smaller
            // estimates. An estimate of 38 passes the phone minimum of 30 but fails the pad
            // minimum of 40.
            if (DeviceUtils.isPad(mContext.getApplicationContext())) {
                realDistance = Integer.parseInt(distancePadMin);
            } else {
                realDistance = Integer.parseInt(distanceMin);
            }
            // Reported the first time any face is beyond the minimum; continue then skips the tip
            // logic for that face.
            if (len > realDistance && !isReportSuccess) {
                isReportSuccess = true;
                isSuccess = true;
                reportData(true);
                FaceLandMarkSnoLog.snoProtectEyeSuccess(dlLogger, interactId, String.valueOf(getCpuRatio()));
                continue;
            }

            // An estimate exactly equal to the minimum changes neither tip.
            if (len < realDistance && !isShowTrips) {
                isShowTrips = true;
                faceLandMarkBll.showWarnTrips();
            } else if (len > realDistance && isShowTrips) {
                isShowTrips = false;
                faceLandMarkBll.showInteracting();
            }
        }
    }

    /**
     * Type is 2 for success and 1 for failure, and length is the farthest estimate or -1. planId
     * and stuId fall back to -1 when their ids are not integers. When mDataStorage is null, only
     * sourceId is sent.
     */
    private void reportData(boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            if (mDataStorage != null) {
                jsonObject.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), -1));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("stuId", XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), -1));
                if (isSuccess) {
                    jsonObject.put("type", 2);
                } else {
                    jsonObject.put("type", 1);
                }
                jsonObject.put("length", detectionLength);
                jsonObject.put("interactionId", interactId);
            }
            // A missing or empty configured URL is replaced by a built-in one, and the replacement
            // is stored for later reports.
            if (StringUtils.isEmpty(submitResult)) {
                submitResult = "https://studentlive.example/v1/student/puzzle/stuProtectionEye";
            }
            // On success the callback only logs. Failure and error both clear isReportSuccess so
            // the next far frame reports again. isSuccess stays true, so stopDetection sends no
            // failure report.
            mFaceLandMarkManager.reportProjectEye(submitResult, jsonObject, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    mLogtf.d("reportData:onPmSuccess: " + responseEntity.getJsonObject().toString());
                }

                @Override
                public void onFailure(String tag, Exception error, String msg) {
                    super.onFailure(tag, error, msg);
                    isReportSuccess = false;
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    isReportSuccess = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides tips and the permission overlay now and the result panel after 2000 ms. It then resets
     * every session flag except isStopDetection, so the next on message starts from scratch.
     */
    private void destroyDetection() {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceLandMarkBll.hideResult();
            }
        }, 2000);
        faceLandMarkBll.hideTrips();
        hidePermissionTrips();
        {
            isSuccess = false;
            isShowTrips = false;
            isReportSuccess = false;
            isStartDetection = false;
            isOpenCamera = false;
            detectionLength = -1;
        }
    }

    /**
     * isStopDetection is raised first so frames arriving during teardown are ignored. The result
     * is then reported and shown, the camera view removed and the session state cleared last.
     */
    private void stopDetection() {
        isStopDetection = true;
        // A failure report requires camera permission, so a student who refused it gets none.
        if ((!isSuccess) && isHasCameraPermission()) {
            mLogtf.d("stopDetection 没有检测成功上报数据");
            reportData(false);
            FaceLandMarkSnoLog.snoProtectEyeFail(dlLogger, interactId, String.valueOf(getCpuRatio()));
        }
        // With no permission and no measured face, a no-actor log is written instead.
        if (!isHasCameraPermission() && detectionLength <= 0) {
            FaceLandMarkSnoLog.snoProtectEyeNoActor(dlLogger, interactId, String.valueOf(getCpuRatio()));
        }
        if (cameraView != null) {
            cameraView.stopCamera();
        }
        // Feedback audio and the result panel appear only when camera permission is held.
        if (isHasCameraPermission()) {
            if (isSuccess) {
                faceLandMarkBll.playPraiseAudio();
            } else {
                faceLandMarkBll.playEncourageAudio();
            }
            faceLandMarkBll.showResult(isSuccess);
        }
        removeCameraView();
        // Reverses the serviceAutoDisableLiveMessage(true) call made in startDetection.
        faceLandMarkBll.serviceAutoDisableLiveMessage(false);
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceLandMarkBll.hideResult();
            }
        }, 2000);
        destroyDetection();
    }

    private void removeCameraView() {
        // Detaches the preview and its container but keeps both references; startCameraDetection
        // replaces them next time.
        if (cameraRelePlugView != null && cameraView != null) {
            cameraRelePlugView.removeView(cameraView.getView());
            mLiveRoomProvider.removeView(cameraRelePlugView);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the camera on destruction; views and session flags are left as they are.
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    @Override
    public void onScanResultFailure() {
        // Falls back to the interface's default failure handling.
        CameraScan.OnScanResultCallback.super.onScanResultFailure();
    }

    /**
     * Returns false here; FaceLandMark3V3Driver overrides it to return true.
     */
    public boolean is3V3Mode() {
        return false;
    }
}
