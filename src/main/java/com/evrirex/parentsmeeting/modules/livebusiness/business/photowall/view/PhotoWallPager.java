/*
 * Runs a live-class photo-wall screen where the student opens a CameraX preview, takes a picture,
 * reviews or enlarges and rotates it, and submits it. The screen is a state machine held in
 * viewState: setViewState posts each change to mainHandler and switches which panels are visible.
 * Capture results come back through CameraxManager callbacks, which store the image path in
 * photoPath. Submission takes two steps through PhotoPagerListener: onUploadImg gets the file path
 * and an XesUploadListener, whose success stores the returned URL in aliImgUrl and calls
 * onSubmitCallBack. UploadPhotoWallCallBack then handles the server answer, the reward display and
 * the result event. The host can force a submit through checkViewState, marked by compelSubmit,
 * and the lifecycle methods tear down and rebuild the preview view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager.CameraxManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.camera.CameraListener;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.widget.LivePreviewView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :拍照墙
 */

public class PhotoWallPager extends LiveBasePager implements View.OnClickListener, CameraListener, LivePagerBack, CameraxManager.CameraxListener {
    private static final String TAG = "PhotoWallPager";

    /**
     * View references bound in initView from the inflated layout; most of their visibility is
     * driven by the switch in setViewState, so a new panel must be set in every case there.
     */
    LinearLayout ll_submiting_parent;
    TextView tv_cutdown_time;
    FocusView view_focus;
    PreviewView previewView;
    ImageView iv_photo_picture;
    ImageView iv_close_photo;
    private RelativeLayout camera_photo_container;
    RelativeLayout rl_takephoto_parent;
    ImageView iv_rote_photo;
    TextView tv_overturn;
    TextView tv_take_photo;
    TextView tv_start;
    RelativeLayout rl_submit_parent;
    TextView tv_re_photo;
    TextView tv_submit_photo;
    LottieAnimationView lv_submit_loading;

    ImageView iv_little_picture;
    PhotoView pv_photo_pic;
    ConstraintLayout cl_preview_picture;
    ConstraintLayout cl_show_picture_parent;
    ImageView iv_show_picture;
    ImageView iv_show_picture_close;
    View view_click;

    /**
     * Created lazily by showBackDialog and then reused; release drops the reference only when the
     * dialog is showing at that moment.
     */
    ConfirmAlertDialog alertDialog;

    /**
     * Set through setInteractId; passed to every PhotoWallLog call and written with the live id
     * into shared data after a successful submit.
     */
    private String interactId;
    /**
     * Asset folder for the images of the loading animation; jsonPath below names the composition
     * file that showSubmitLoading reads from assets.
     */
    private String resPath = "livebusiness_photowall/submit_loading/images";
    private final String lottiePathSuc = "livebusiness_photowall/submit_loading/";
    private String jsonPath = "livebusiness_photowall/submit_loading/data.json";
    private ViewGroup mRootView;
    /**
     * Current screen step, one of the VIEW_* values; it is assigned only inside the Runnable
     * posted by setViewState, so code that reads it right after calling setViewState still sees
     * the previous step.
     */
    private int viewState = VIEW_START_STATE;
    /**
     * The numeric order is relied on: the close button in onClick treats every value from 1 to 6
     * as part of the capture-and-submit flow through a range test, so a new state must be placed
     * with that test in mind.
     */
    private static final int VIEW_START_STATE = 0;
    private static final int VIEW_INIT_STATE = 1;
    private static final int VIEW_TAKE_PICTURE_STATE = 2;
    private static final int VIEW_RESTART_PREVIEW_STATE = 3;
    private static final int VIEW_SUBMITING_STATE = 4;
    private static final int VIEW_SUBMIT_SUCCESS_STATE = 5;
    private static final int VIEW_SUBMIT_FAIL_STATE = 6;
    private static final int VIEW_AFTER_SUBMIT_STATE = 7;
    private static final int VIEW_SHOW_PICTURE_STATE = 8;
    private static final int VIEW_SHOW_SUBMIT_PICTURE_STATE = 9;

    /**
     * Host callbacks; each call site checks for null, so without a listener the start, upload and
     * submit actions do nothing.
     */
    PhotoPagerListener photoPagerListener;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Integer flags kept in step with currentCameraFacing; rotateBitmap reads cameraFacing to
     * mirror front-camera pictures.
     */
    private static final int CAMERA_FACING_FRONT = 1;
    private static final int CAMERA_FACING_BACK = 0;
    private OrientationEventListener mOrientationListener;
    /**
     * Last snapped device orientation (0, 90, 180 or 270) sent to CameraxManager; reset to 0
     * whenever the camera is released so the next real change is sent again.
     */
    private int mOrientation = 0;
    /**
     * Picture rotation correction derived from the orientation, with 90 and 270 swapped (90 gives
     * 270, 270 gives 90); returned by getRotate and used by rotateBitmap.
     */
    private int rotate = 0;

    private int cameraFacing = CAMERA_FACING_BACK;
    private CameraSelector currentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;

    /**
     * True while previewView belongs to the current camera session; startPreview reuses the
     * existing view when set, and onPause and releaseCamrea clear it together with previewView.
     */
    private boolean cameraInited = false;
    private boolean cameraPre = false;
    /**
     * URL returned by a finished file upload; when non-empty a submit retry skips the upload and
     * goes straight to onSubmitCallBack. Cleared whenever a new picture is taken or retaken.
     */
    private String aliImgUrl = "";
    /**
     * Absolute path of the last captured image; empty means there is no usable picture.
     * deleteImgFile removes the file and empties this field.
     */
    private String photoPath = "";
    private LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Taken from the isPacedTiming constructor argument; after a successful normal submit outside
     * RTC modes it triggers an AuditHelper status change.
     */
    private boolean isYwPlan;

    /**
     * Set by checkViewState when the host forces a submit; failures are then reported through
     * onSubmitResult instead of showing the fail state, and the submitted-picture card is not
     * shown.
     */
    boolean compelSubmit = false;
    /**
     * Becomes true only when the teacher-submit request succeeds; checkViewState then lets the
     * page close at once.
     */
    boolean uploadSuccess = false;

    /**
     * Stamped in startPreview and logged with the upload result; submitPhotoTime is stamped just
     * before onSubmitCallBack and logged with the submit result.
     */
    private long startPhotoTime = 0;
    private long submitPhotoTime = 0;
    AnimatorSet resultGoldAnimSet;

    /**
     * Constructor without live info: liveGetInfo stays null, so the layout tweaks in initData are
     * skipped, isPrimary is false and hasResultViewPlugin is false. initView has to run before
     * initData and initListener because both use the bound views.
     */
    public PhotoWallPager(Context context, ViewGroup rootView) {
        super(context, false);
        this.mRootView = rootView;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Full constructor; the extra arguments must be assigned before initView and initData run,
     * because initData reads liveGetInfo to place the start button.
     */
    public PhotoWallPager(Context context, ViewGroup rootView, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction, boolean isPacedTiming) {
        super(context, false);
        this.mRootView = rootView;
        this.liveGetInfo = liveGetInfo;
        this.liveViewAction = liveViewAction;
        this.isYwPlan = isPacedTiming;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Inflates without attaching to mRootView, so the caller adds mView itself. The camera preview
     * view is not in the layout; startPreview or resumeCamera creates it inside
     * camera_photo_container.
     */
    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.live_business_photo_wall_layout, mRootView, false);
        camera_photo_container = view.findViewById(R.id.camera_photo_container);
        view_focus = view.findViewById(R.id.view_focus);
        iv_photo_picture = view.findViewById(R.id.iv_photo_picture);

        iv_close_photo = view.findViewById(R.id.iv_close_photo);
        tv_cutdown_time = view.findViewById(R.id.tv_cutdown_time);

        rl_takephoto_parent = view.findViewById(R.id.rl_takephoto_parent);
        tv_overturn = view.findViewById(R.id.tv_overturn);
        tv_take_photo = view.findViewById(R.id.tv_take_photo);
        tv_start = view.findViewById(R.id.tv_start);
        iv_rote_photo = view.findViewById(R.id.iv_rote_photo);

        rl_submit_parent = view.findViewById(R.id.rl_submit_parent);
        tv_re_photo = view.findViewById(R.id.tv_re_photo);
        tv_submit_photo = view.findViewById(R.id.tv_submit_photo);
        ll_submiting_parent = view.findViewById(R.id.ll_submiting_parent);
        lv_submit_loading = view.findViewById(R.id.lv_submit_loading);

        iv_little_picture = view.findViewById(R.id.iv_little_picture);
        cl_preview_picture = view.findViewById(R.id.cl_preview_picture);
        pv_photo_pic = view.findViewById(R.id.pv_photo_pic);

        cl_show_picture_parent = view.findViewById(R.id.cl_show_picture_parent);
        iv_show_picture = view.findViewById(R.id.iv_show_picture);
        iv_show_picture_close = view.findViewById(R.id.iv_show_picture_close);
        view_click = view.findViewById(R.id.view_click);
        return view;
    }

    /**
     * Positions the start button, resets upload state, clears pictures left from earlier sessions
     * and sets up the orientation listener.
     */
    @Override
    public void initData() {
        super.initData();

        if (liveGetInfo != null) {
            if (!liveGetInfo.isHalfBodyLive()) {
                // Measured first so getMeasuredWidth is available before layout. The margin
                // centres the button over the span between x2 and x3 of LiveVideoPoint: with x2
                // 100, x3 500, a width of 120 and a left margin of 20 it is 400/2 - 60 + 20 = 160.
                tv_start.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParam.leftMargin = (LiveVideoPoint.getInstance().x3 - LiveVideoPoint.getInstance().x2) / 2 - tv_start.getMeasuredWidth() / 2 + LiveVideoPoint.getInstance().getLeftMargin();
                tv_start.setLayoutParams(layoutParam);
            }
            if (LiveVideoConfig.is1v6(liveGetInfo.getPattern())) {
                // Reads back the params currently on tv_start, so when both branches run the
                // bottom margin is added to the left-aligned params built above; the margin is the
                // business bottom margin minus 25dp.
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) tv_start.getLayoutParams();
                layoutParam.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo) - XesDensityUtils.dp2px(25);
                tv_start.setLayoutParams(layoutParam);
            }

        }
        // Fresh session: no camera view yet, nothing uploaded and no cached URL to reuse.
        cameraInited = false;
        uploadSuccess = false;
        aliImgUrl = "";
        PhotoWallLog.snoTakePhotoState(mContext, liveAndBackDebug, interactId, viewState, VIEW_START_STATE);

        // Removes the files of earlier sessions from the photoWall cache folder; deleteDir removes
        // only files, so the folder structure itself stays.
        File file = new File(PhotoWallPager.getAbleCacheDir(mContext), "photoWall");
        if (file.exists()) {
            deleteDir(file);
        }
        // Snaps the sensor angle to a quarter turn only within 10 degrees of it; an angle such as
        // 45 matches no band, leaves orientation unknown and changes neither mOrientation nor
        // rotate.
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // For example 355 snaps to orientation 0 with rotate 0, and 95 snaps to
                // orientation 90 with rotate 270.
                if (rotation > 350 || rotation < 10) {
                    orientation = 0;
                    rotate = 0;
                } else if (rotation > 80 && rotation < 100) {
                    orientation = 90;
                    rotate = 270;
                } else if (rotation > 170 && rotation < 190) {
                    orientation = 180;
                    rotate = 180;
                } else if (rotation > 260 && rotation < 280) {
                    orientation = 270;
                    rotate = 90;
                }
                // CameraxManager is told only when the snapped value changes, not on every sensor
                // event.
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                        && orientation != PhotoWallPager.this.mOrientation) {
                    PhotoWallPager.this.mOrientation = orientation;
                    CameraxManager.getInstance().changeOrientation(PhotoWallPager.this.mOrientation);
                }
            }
        };
        // onResume enables the listener again with the same capability check; releaseCamrea
        // disables it.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Recursively deletes the regular files under dir; subfolders are walked but not deleted, and
     * dir itself is kept.
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file); //递规的方式删除文件夹
            }
        }
    }

    /**
     * One onClick handles every button by id. view_click gets its own listener that only records
     * the click; having a listener makes it clickable, so while visible (from startPreview until
     * gobackStartView) it takes taps meant for views below it.
     */
    @Override
    public void initListener() {
        super.initListener();
        iv_close_photo.setOnClickListener(this);
        tv_overturn.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_re_photo.setOnClickListener(this);
        tv_submit_photo.setOnClickListener(this);
        iv_little_picture.setOnClickListener(this);
        pv_photo_pic.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        iv_rote_photo.setOnClickListener(this);
        iv_show_picture_close.setOnClickListener(this);
        view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Registered as the back handler by startPreview. On the start screen or the submitted-picture
     * card back asks for confirmation; at any other step it returns to the start screen instead of
     * closing.
     */
    @Override
    public void onBack(LiveBasePager livePager) {
        if (viewState == VIEW_START_STATE || viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            showBackDialog();
        } else {
            gobackStartView();
        }
    }

    /**
     * Releases the camera with false and hides the preview, but keeps the view object and
     * cameraInited, so startPreview can reuse it. Because setViewState applies later, the
     * submitting check below tests the step before this switch, which keeps the file of a
     * submission still in progress.
     */
    private void gobackStartView() {
        if (previewView != null) {
            CameraxManager.getInstance().releaseCamera(false);
            previewView.setVisibility(View.GONE);
        }

        setViewState(VIEW_START_STATE);
        this.setLivePagerBack(null);
        view_click.setVisibility(View.GONE);
        if (viewState != VIEW_SUBMITING_STATE) {
            deleteImgFile();
        }
        if (photoPagerListener != null) {
            photoPagerListener.onGoBackStartView();
        }
    }

    /**
     * Routes clicks by view id; every branch ends by recording the click for tracking.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_photo) {
            // From the enlarged picture the close button goes back to the thumbnail; from steps 1
            // to 6 it goes back to the start screen; on the thumbnail (7) and the
            // submitted-picture card (9) it does nothing.
            if (viewState == VIEW_SHOW_PICTURE_STATE) {
                setViewState(VIEW_AFTER_SUBMIT_STATE);
            } else if (viewState > VIEW_START_STATE && viewState <= VIEW_SUBMIT_FAIL_STATE) {
                gobackStartView();
            }
        } else if (id == R.id.tv_start) {
            if (photoPagerListener != null) {
                photoPagerListener.onStartCamera();
            }
        } else if (id == R.id.iv_rote_photo) {
            rotateImagePic();
        } else if (id == R.id.tv_overturn) {
            if (previewView != null) {
                // Toggles between the default back and front selectors and keeps cameraFacing in
                // step, since rotateBitmap mirrors only front-camera pictures.
                if (currentCameraFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                    currentCameraFacing = CameraSelector.DEFAULT_FRONT_CAMERA;
                    cameraFacing = CAMERA_FACING_FRONT;
                } else {
                    currentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
                    cameraFacing = CAMERA_FACING_BACK;
                }
                CameraxManager.getInstance().turnoverCameraFacing(currentCameraFacing);
            }
        } else if (id == R.id.tv_take_photo) {
            if (previewView != null) {
                // Clears the stored URL so the new picture is uploaded on submit; the result
                // arrives through onImageSaved or one of the onTakePhoto callbacks.
                aliImgUrl = "";
                CameraxManager.getInstance().takePhoto();
            }
        } else if (id == R.id.tv_re_photo) {
            // Retake: stops the loading animation, deletes the previous file and restarts preview
            // on the existing previewView.
            aliImgUrl = "";
            clearSubmitLoading();
            setViewState(VIEW_RESTART_PREVIEW_STATE);
            setIvPhotoPictureNone();
            deleteImgFile();
            if (previewView != null) {
                aliImgUrl = "";
                previewView.setVisibility(View.VISIBLE);
                CameraxManager.getInstance().startPreview(previewView, mContext);
            }
        } else if (id == R.id.tv_submit_photo) {
            // Re-entry is blocked while submitting. With a known upload URL only the teacher
            // submit is repeated; otherwise the file is uploaded first. An empty photoPath shows a
            // toast and moves to the fail state.
            if (viewState != VIEW_SUBMITING_STATE) {
                setViewState(VIEW_SUBMITING_STATE);
                showSubmitLoading();
                if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                    PhotoWallLog.snoRequest_4_2(mContext, liveAndBackDebug, interactId);
                    if (!TextUtils.isEmpty(aliImgUrl)) {
                        uploadImgToTeacher(aliImgUrl);
                    } else {
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }
                } else if (TextUtils.isEmpty(photoPath)) {
                    showToast("请在正常拍照后再提交");
                    setViewState(VIEW_SUBMIT_FAIL_STATE);
                }
            }

        } else if (id == R.id.iv_little_picture) {
            // The thumbnail tap opens the enlarged, rotatable picture.
            setViewState(VIEW_SHOW_PICTURE_STATE);
        } else if (id == R.id.pv_photo_pic) {
        } else if (id == R.id.iv_show_picture_close) {
            // Closing the submitted-picture card asks for confirmation, the same as back on that
            // step.
            showBackDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setInteractId(String interacId) {
        this.interactId = interacId;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * The host drives the countdown text and its colour.
     */
    public void setTime(String time, int color) {
        tv_cutdown_time.setText(time);
        tv_cutdown_time.setTextColor(color);
    }


    /**
     * Kept in fields so the end listener can cancel and clear them; a non-null running set makes
     * rotateImagePic ignore further taps.
     */
    AnimatorSet animatorSet;
    ObjectAnimator rotationAnimator;
    ObjectAnimator scalexObjectAnimator;
    ObjectAnimator scaleyObjectAnimator;

    /**
     * Animates a quarter turn of the enlarged picture over 300 ms, scaling it together with the
     * rotation. On the first call it measures the view and, for a wide view, sets scalex to
     * height/width; for example 1000 x 600 gives 0.6 so the turned picture fits the height.
     */
    public void rotateImagePic() {
        if (pv_photo_pic != null && pv_photo_pic.getVisibility() == View.VISIBLE) {
            if (animatorSet != null && animatorSet.isRunning()){
                return;
            }
            // Measured only once, the first time both sizes are still zero.
            if (picWidth == 0 && picHeight == 0) {
                picWidth = pv_photo_pic.getWidth();
                picHeight = pv_photo_pic.getHeight();
                if (picWidth >= picHeight) {
                    scalex = (float) picHeight / (float) picWidth;
                }
            }

            rotationAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "rotation",
                    picRotate, picRotate + 90f);
            // every other quarter turn shrinks the picture to fit, the next one restores it
            float startScale = 1f;
            float endScale;
            // Trace: at picRotate 0 the target is 90 and 90 % 180 is not 0, so scale goes 1 to
            // scalex; at picRotate 90 the target is 180, so scale goes scalex back to 1.
            if ((picRotate + 90) % 180 == 0) {
                startScale = scalex;
                endScale = 1f;
            } else {
                endScale = scalex;
            }

            scalexObjectAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "scaleX", startScale, endScale);
            scaleyObjectAnimator = ObjectAnimator.ofFloat(pv_photo_pic, "scaleY", startScale, endScale);

            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(scalexObjectAnimator, scaleyObjectAnimator, rotationAnimator);
            animatorSet.start();
            // Attached after start; with a 300 ms duration the end callback still comes on a later
            // frame.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    pv_photo_pic.clearAnimation();
                    rotationAnimator.cancel();
                    scalexObjectAnimator.cancel();
                    scaleyObjectAnimator.cancel();
                    animatorSet.cancel();

                    rotationAnimator = null;
                    scalexObjectAnimator = null;
                    scaleyObjectAnimator = null;
                    animatorSet = null;
                    picRotate = picRotate + 90;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Cached view size, accumulated rotation in degrees and the fit scale used by rotateImagePic.
     */
    int picWidth;
    int picHeight;
    float picRotate = 0;
    float scalex = 0;


    /**
     * Ignored when already in the initial preview step. Takes over back handling, shows the
     * tap-blocking overlay, creates the preview view if needed, then starts preview and registers
     * this pager for camera callbacks.
     */
    public void startPreview() {
        if (viewState == VIEW_INIT_STATE) {
            return;
        }
        this.setLivePagerBack(this);
        view_click.setVisibility(View.VISIBLE);
        setViewState(VIEW_INIT_STATE);
        startPhotoTime = System.currentTimeMillis();
        if (camera_photo_container != null) {
            // Reuses the existing view when the session is still open; otherwise builds a new
            // preview at index 0 so it lies beneath the other children of the container.
            if (cameraInited && previewView != null) {
                previewView.setVisibility(View.VISIBLE);
            } else {
                cameraInited = true;
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                previewView = new LivePreviewView(mContext);
                // COMPATIBLE mode makes CameraX render the preview through a TextureView.
                previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                camera_photo_container.addView(previewView, 0, layoutParams);
            }
            CameraxManager.getInstance().startPreview(previewView, mContext);
            CameraxManager.getInstance().setCameraxListener(this);
        }
    }

    /**
     * CameraX saved the picture to a file. On success the path is kept and the picture is loaded
     * and the preview hidden in a Runnable posted to the image view; on failure the path is
     * emptied, a retry toast is shown and the screen returns to preview.
     */
    @Override
    public void onImageSaved(final File file) {
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            setViewState(VIEW_TAKE_PICTURE_STATE);
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file)
                                .into(iv_photo_picture);
                        if (previewView != null) {
                            previewView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    @Override
    public void onTakePhoto(Bitmap myBmp) {
        File file = compressImgToSave(myBmp, true, false);
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file)
                                .into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    @Override
    public void onTakePhoto(final File file) {
        if (file != null && file.exists()) {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, true);
            photoPath = file.getAbsolutePath();
            setViewState(VIEW_TAKE_PICTURE_STATE);
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file)
                                .into(iv_photo_picture);
                    }
                });
            }
        } else {
            PhotoWallLog.snoTakePhoto(mContext, null, interactId, false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    @Override
    public int getRotate() {
        return rotate;
    }

    @Override
    public void onBrightnessCallback(boolean b) {

    }

    @Override
    public void onPreviewFrameCallback(boolean b) {

    }

    @Override
    public void onResume() {
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        if (viewState == VIEW_START_STATE || viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            return;
        }
        //resume camera preview
        resumeCamera();
    }

    @Override
    public void onPause() {
        if (cameraInited && previewView != null) {
            cameraInited = false;
            mOrientation = 0;
            CameraxManager.getInstance().releaseCamera(false);
            if (camera_photo_container != null) {
                camera_photo_container.removeAllViews();
            }
            previewView = null;
        }
    }

    /**
     * Always builds a new preview view. Preview is restarted only in the two live-preview steps;
     * on the picture-review steps the view is set up but stays idle, so the captured picture
     * remains on screen.
     */
    private void resumeCamera() {
        cameraInited = true;
        camera_photo_container.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        previewView = new LivePreviewView(mContext);
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        camera_photo_container.addView(previewView, 0, layoutParams);
        CameraxManager.getInstance().setCameraxListener(this);
        if (viewState == VIEW_INIT_STATE || viewState == VIEW_RESTART_PREVIEW_STATE) {
            CameraxManager.getInstance().startPreview(previewView, mContext);
        }
    }


    /**
     * Logs the change from the old step to the new one at once, then applies it in a Runnable
     * posted to mainHandler; viewState and the visibilities change only when that Runnable runs.
     */
    private void setViewState(final int state) {
        PhotoWallLog.snoTakePhotoState(mContext, null, interactId, viewState, state);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewState = state;
                switch (viewState) {
                    // Start screen: only the start button and the countdown are shown.
                    case VIEW_START_STATE:
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_start.setVisibility(View.VISIBLE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);
                        tv_take_photo.setVisibility(View.GONE);
                        tv_overturn.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Live preview with capture and flip buttons; RESTART_PREVIEW below sets the
                    // same views, and INIT is the value startPreview tests to ignore repeated
                    // starts.
                    case VIEW_INIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.VISIBLE);

                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);

                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Captured picture over the camera area with submit and retake buttons.
                    case VIEW_TAKE_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);

                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_RESTART_PREVIEW_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.VISIBLE);

                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);

                        rl_submit_parent.setVisibility(View.GONE);
                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // The submit button becomes INVISIBLE rather than GONE, so it keeps its space
                    // while the loading row shows in the same panel.
                    case VIEW_SUBMITING_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.INVISIBLE);
                        ll_submiting_parent.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.GONE);

                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Everything is hidden, including the close button, while the success toast
                    // and camera release run.
                    case VIEW_SUBMIT_SUCCESS_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);

                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Same panels as after capture, so the student can submit again or retake.
                    case VIEW_SUBMIT_FAIL_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);
                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        tv_re_photo.setVisibility(View.VISIBLE);

                        cl_preview_picture.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Small thumbnail of the picture; reached from the enlarged view through the
                    // close button.
                    case VIEW_AFTER_SUBMIT_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);

                        rl_submit_parent.setVisibility(View.GONE);

                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.VISIBLE);
                        pv_photo_pic.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Enlarged picture with its rotate button.
                    case VIEW_SHOW_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);

                        rl_submit_parent.setVisibility(View.GONE);

                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.GONE);
                        pv_photo_pic.setVisibility(View.VISIBLE);
                        iv_rote_photo.setVisibility(View.VISIBLE);
                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    // Submitted-picture card; rl_submit_parent is left as it is here and hidden
                    // three seconds later by updataSubmitSuccessView.
                    case VIEW_SHOW_SUBMIT_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);
                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);
                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);
                        view_focus.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);

                        cl_preview_picture.setVisibility(View.VISIBLE);
                        iv_little_picture.setVisibility(View.GONE);
                        pv_photo_pic.setVisibility(View.GONE);
                        iv_rote_photo.setVisibility(View.GONE);
                        cl_show_picture_parent.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The host asks whether the page may close. It returns true once uploaded, or while no picture
     * can exist yet (start, initial preview, restarted preview). With a picture it forces a submit
     * and returns false, and the outcome reaches the host through onSubmitResult; with no picture
     * path it returns true.
     */
    public boolean checkViewState() {
        if (!uploadSuccess) {
            if (viewState == VIEW_START_STATE || viewState == VIEW_INIT_STATE || viewState == VIEW_RESTART_PREVIEW_STATE) {
                return true;
            } else {
                if (!TextUtils.isEmpty(photoPath) && photoPagerListener != null && !TextUtils.isEmpty(photoPath)
                ) {
                    compelSubmit = true;
                    if (!TextUtils.isEmpty(aliImgUrl)) {
                        uploadImgToTeacher(aliImgUrl);
                    } else {
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * Loads the animation JSON from assets under a fixed cache key, serves its images through a
     * delegate that reads them from resPath, and loops until clearSubmitLoading is called.
     */
    private void showSubmitLoading() {
        if (lv_submit_loading != null) {
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(resPath, jsonPath);
            lv_submit_loading.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "photowall_submit_loading");
            lv_submit_loading.useHardwareAcceleration(true);
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String url = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lv_submit_loading,
                            url, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lv_submit_loading.setImageAssetDelegate(assetDelegate);
            lv_submit_loading.setRepeatMode(LottieDrawable.RESTART);
            lv_submit_loading.setRepeatCount(LottieDrawable.INFINITE);
            lv_submit_loading.playAnimation();
        }
    }

    private void clearSubmitLoading() {
        if (lv_submit_loading != null) {
            lv_submit_loading.clearAnimation();
        }
    }


    /**
     * Reuses one dialog, cancelling it first if it is showing, and sets a title that depends on
     * whether the submitted-picture card is open. Confirm passes this pager to onPagerClose;
     * cancel only dismisses the dialog.
     */
    public void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        if (alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        String title = "确定退出答题吗？";
        if (viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE) {
            title = "确定关闭作品展示？";
        }
        alertDialog.initInfo(title);
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoWallPager.this.onPagerClose != null) {
                    PhotoWallPager.this.onPagerClose.onClose(PhotoWallPager.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.cancelDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * photoPath is emptied whether or not the delete succeeds; nothing happens when it is already
     * empty.
     */
    private void deleteImgFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            File preFile = new File(photoPath);
            if (preFile.exists()) {
                preFile.delete();
            }
            photoPath = "";
        }
    }

    /**
     * Host teardown; deleteImage decides whether the captured file is removed. Ends with a full
     * camera release.
     */
    public void release(boolean deleteImage) {
        aliImgUrl = "";
        compelSubmit = false;
        if (deleteImage) {
            deleteImgFile();
        }

        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
            alertDialog = null;
        }
        clearSubmitLoading();
        releaseCamrea();
    }

    /**
     * Unlike gobackStartView and onPause, releases the camera with true and also stops orientation
     * tracking.
     */
    public void releaseCamrea() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (previewView != null) {
            cameraInited = false;
            mOrientation = 0;
            CameraxManager.getInstance().releaseCamera(true);
            if (camera_photo_container != null) {
                camera_photo_container.removeAllViews();
            }
            previewView = null;
        }
    }

    @Override
    public void onDestroy() {
        this.setLivePagerBack(null);
        super.onDestroy();
        releaseCamrea();
    }


    /**
     * Names the file after the current time in milliseconds with a .png extension inside the
     * photoWall cache folder, creating that one folder level if missing; needCompress only chooses
     * the output format in saveBitmap.
     */
    private File compressImgToSave(Bitmap bitmap, boolean isBack, boolean needCompress) {
        String name = System.currentTimeMillis() + ".png";
        File photoDir = new File(PhotoWallPager.getAbleCacheDir(mContext), "photoWall");
        if (!photoDir.exists()) {
            photoDir.mkdir();
        }
        File file = new File(photoDir, name);
        return saveBitmap(bitmap, file.getAbsolutePath(), needCompress);
    }

    /**
     * Returns the external cache directory when external storage is mounted,
     * otherwise the internal cache directory.
     *
     * @param context {@link Context} to retrieve cache directory.
     */
    public static File getAbleCacheDir(Context context) {
        // Uses the environment helper to check the external storage state, so the choice follows
        // whether the external card is mounted.
        return isExternalStorageWritable() ? context.getExternalCacheDir() : context.getCacheDir();
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }

    /**
     * Rotates the bitmap first, then writes JPEG at quality 80 when needCompress is set, otherwise
     * lossless PNG. The rotated bitmap is recycled after writing. Any exception yields a null
     * return, which callers treat as a failed capture.
     */
    public File saveBitmap(Bitmap bitmap, String file, boolean needCompress) {
        Bitmap nbmp = bitmap;
        nbmp = rotateBitmap(nbmp);
        File fileItem = new File(file);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileItem))) {
            if (needCompress) {
                nbmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            } else {
                nbmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            bos.close();
            if (nbmp != null && !nbmp.isRecycled()) {
                nbmp.recycle();
                nbmp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileItem = null;
        }
        return fileItem;
    }

    /**
     * Maps the correction to a matrix: rotate 0 turns the picture 90 degrees counter-clockwise,
     * 180 turns it 90 degrees clockwise, and 90 or 270 leave it unturned. Front-camera shots are
     * then flipped horizontally, and filtering smooths the result.
     */
    private Bitmap rotateBitmap(Bitmap bmp) {
        Matrix m = new Matrix();
        m.reset();
        if (rotate == 0) {
            m.postRotate(-90f);
        } else if (rotate == 180) {
            m.postRotate(90f);
        }
        if (cameraFacing == CAMERA_FACING_FRONT) {
            m.postScale(-1, 1);
        }
        Bitmap nbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        return nbmp;
    }

    private Bitmap cropperBitmap(Bitmap bmp) {
        return null;
    }

    @Override
    public void showToast(final String toast) {
        if (isPrimary()) {
            BigLiveToast.showToast(toast, isPrimary());
        } else {
            XesToastUtils.showToast(toast);
        }
    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Stamps the submit time and sends the uploaded URL with a fresh result callback; does nothing
     * without a listener.
     */
    private void uploadImgToTeacher(String url) {
        if (photoPagerListener != null) {
            submitPhotoTime = System.currentTimeMillis();
            photoPagerListener.onSubmitCallBack(url, new UploadPhotoWallCallBack());
        }
    }

    /**
     * Receives the server answer to the teacher submit and drives the success or failure flow.
     */
    private class UploadPhotoWallCallBack extends AbstractBusinessDataCallBack {
        @Override
        public void onDataSucess(Object... objData) {
            try {
                // Reads gold from the response JSON, defaulting to 0, and marks the upload done.
                // Gold goes to the achievement bar only when the result-view plugin is absent,
                // because with the plugin the result event carries the gold instead.
                final ResponseEntity responseEntity = (ResponseEntity) objData[0];
                if (responseEntity == null) {
                    PhotoWallPager.this.logger.i("onDataSucess : data == null");
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int gold = 0;
                if (jsonObject != null && jsonObject.has("gold")) {
                    gold = jsonObject.optInt("gold");
                }
                PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, true, "gold:" + gold, submitPhotoTime);
                uploadSuccess = true;
                if (!hasResultViewPlugin()) {
                    setAchievementGold(gold);
                }
                updataSubmitSuccessView(jsonObject);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }

            try {
                // A separate try block, so a failure in the success handling above does not skip
                // writing the submitted live id and interaction id to shared data.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("liveid", liveGetInfo.getId());
                jsonObject.put("interactId", interactId);
                ShareDataManager.getInstance().put("submit_live_photowall", "" + jsonObject, 1);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, false
                    , "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg, submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int code) {
            // Codes 60902 and 60733 are handled like a forced submit and reported to the host with
            // success true; for a normal submit the server message is shown first. Other codes
            // follow the same path as the two-argument failure.
            super.onDataFail(errStatus, failMsg, code);
            PhotoWallLog.snoUploadTeacher(mContext, liveAndBackDebug, interactId, false
                    , "upload-teacher errStatus:" + errStatus + " ,failMsg:" + failMsg + " ,code:" + code, submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit || code == 60902 || code == 60733) {
                if (!compelSubmit) {
                    showToast(failMsg);
                }
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(true, compelSubmit);
                }
            } else {
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }

        }
    }


    /**
     * Listener for the file-upload step; progress events are ignored.
     */
    private class XesUploadListener implements XesStsUploadListener {

        private File finalFile = null;
        private int type = 1;

        public XesUploadListener(int type, File finalFile) {
            this.type = type;
            this.finalFile = finalFile;
        }

        @Override
        public void onProgress(XesCloudResult result, int percent) {
        }

        @Override
        public void onError(XesCloudResult result) {
            PhotoWallLog.snoUploadAliyun(mContext, liveAndBackDebug, interactId, false,
                    "upload-aliyun ErrorCode:" + result.getErrorCode() + " ,ErrorMsg:" + result.getErrorMsg(), startPhotoTime);
            uploadSuccess = false;
            if (compelSubmit) {
                if (photoPagerListener != null) {
                    photoPagerListener.onSubmitResult(false, compelSubmit);
                }
            } else {
                if (viewState == VIEW_START_STATE) {
                    return;
                }
                showToast("提交失败，请重试");
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            PhotoWallLog.snoUploadAliyun(mContext, liveAndBackDebug, interactId, true,
                    result.getHttpPath(), startPhotoTime);
            aliImgUrl = result.getHttpPath();
            uploadImgToTeacher(result.getHttpPath());
        }
    }

    /**
     * The result-view plugin counts as present when live info has a plugin with module id 145.
     */
    private boolean hasResultViewPlugin() {
        if (liveGetInfo == null) {
            return false;
        }
        return liveGetInfo.getLivePluginByModuleId(145) != null;
    }

    /**
     * Posts the success UI: a reward toast when there is no result plugin, the success step, a
     * full camera release and hiding the captured picture. A normal submit then shows the
     * submitted-picture card, posted after the first Runnable on the same handler, and three
     * seconds later hides the submit panel and restores the RTC camera or audit state. A forced
     * submit reports success to the host after three seconds.
     */
    private void updataSubmitSuccessView(final JSONObject wallJson) {
        PhotoWallLog.snoReceive(mContext, liveAndBackDebug, interactId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasResultViewPlugin()) {
                    JSONObject toastJson = wallJson != null ? wallJson : new JSONObject();
                    try {
                        // The toast is built with isRight set to 1 unless the response already
                        // carries that key.
                        if (!toastJson.has("isRight")) {
                            toastJson.put("isRight", 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(mContext, liveViewAction, liveGetInfo, false, 192);
                    goldEnergyToastView.setTitle("提交成功");
                    goldEnergyToastView.setHideGoldEnergyLayout(true);
                    goldEnergyToastView.setShowGoldEnergy(false);
                    goldEnergyToastView.createGoldToastView(toastJson, true, false, false);
                }

                setViewState(VIEW_SUBMIT_SUCCESS_STATE);
                releaseCamrea();
                setIvPhotoPictureNone();
            }
        });

        if (!compelSubmit) {
            if (cl_show_picture_parent != null && iv_show_picture != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewState(VIEW_SHOW_SUBMIT_PICTURE_STATE);
                        // Reads photoPath when the Runnable runs; the file is still on disk, since
                        // the success path does not delete it.
                        File file = new File(photoPath);
                        ImageLoader.with(mContext)
                                .load(file)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner(7)
                                .into(iv_show_picture);
                        setIvPhotoPictureNone();
                    }
                });
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_submit_parent.setVisibility(View.GONE);
                        // RTC modes (3v3 or 1v6) pass a false start flag tagged PhotoWall to
                        // CameraControl; paced-timing classes instead report the rtcready audit
                        // status.
                        if (isRTCBusiness()) {
                            CameraControl.getInstance().setStartCamera("PhotoWall", false);
                        } else if (isYwPlan) {
                            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                        }
                    }
                }, 3000);
            }
        }else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(photoPagerListener != null){
                        photoPagerListener.onSubmitResult(true,compelSubmit);
                    }
                }
            }, 3000);
        }

        if (hasResultViewPlugin()) {
            // With the plugin, the result view gets the raw response through EventBus with gold
            // flying, energy not flying, no delay, plugin id 192 and the force flag.
            ResultDataNotifyEvent dataNotifyEvent = new ResultDataNotifyEvent();
            dataNotifyEvent.setResultData(wallJson);
            dataNotifyEvent.setDelayShowResult(false);
            dataNotifyEvent.setInteractId(interactId);
            dataNotifyEvent.setFlyEnergy(false);
            dataNotifyEvent.setFlyGold(true);
            dataNotifyEvent.setForce(compelSubmit);
            dataNotifyEvent.setPluginId(192);
            EventBus.getDefault().post(dataNotifyEvent);
        }
    }

    /**
     * Posted on the image view itself and changes visibility only when the view is not already
     * gone.
     */
    private void setIvPhotoPictureNone() {
        if (iv_photo_picture != null) {
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    if (iv_photo_picture != null && iv_photo_picture.getVisibility() != View.GONE) {
                        iv_photo_picture.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sends an update of type 2 with the gold amount to the achievement provider if one is
     * registered; the try block covers only posting the Runnable.
     */
    private void setAchievementGold(final int gold) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (action != null) {
                        UpdateRequest request = new UpdateRequest();
                        request.setUpdateType(2);
                        request.setGoldNum(gold);
                        action.update(request);
                    }
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        this.photoPagerListener = photoPagerListener;
    }

    /**
     * True only with live info whose pattern is 3v3 or 1v6.
     */
    private boolean isRTCBusiness() {
        return liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern())
                || LiveVideoConfig.is1v6(liveGetInfo.getPattern()));
    }

    /**
     * Host contract: upload the file, submit the URL, receive the final result with the force
     * flag, start the camera and learn about the return to the start screen.
     */
    public interface PhotoPagerListener {
        void onUploadImg(String path, XesStsUploadListener xesStsUploadListener);

        void onSubmitCallBack(String imgPath, AbstractBusinessDataCallBack upLoadImgCallBack);

        void onSubmitResult(boolean success, boolean force);

        void onStartCamera();

        void onGoBackStartView();

        void onPageClose();
    }
}
