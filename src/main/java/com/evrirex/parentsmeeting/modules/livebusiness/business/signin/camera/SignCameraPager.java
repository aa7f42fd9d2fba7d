/*
 * Runs the selfie sign-in panel of a live class. The panel can take a front-camera photo through
 * the shared CameraxManager and submit it, or sign in with the profile picture instead. The
 * constructor inflates the layout, shows the panel with its entry animations, and schedules a
 * looping guide animation that a permission check can cancel. Each submit goes through
 * PhotoPagerListener.onSubmitCallBack, and signSuccess reads the server reply. It then plays
 * either a title animation or a toast, and a dismiss animation ends by calling onPageClose.
 * photoPath links the capture, retake and submit steps; rotate links the orientation listener to
 * getRotate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.AbstractHttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager.CameraxManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.camera.CameraListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述： 拍照签到
 *
 */
class SignCameraPager extends LiveBasePager implements View.OnClickListener, CameraListener, CameraxManager.CameraxListener {

    private LiveGetInfo liveGetInfo;

    private LottieAnimationView lottie_sign_in;
    private LottieAnimationView lottie_sign_box;
    private TextView tv_take_photo;
    private TextView tv_sign;
    private TextView tv_start;
    private TextView tv_sign_retry;
    private TextView sign_default;
    ImageView iv_photo_picture;
    private RelativeLayout camera_photo_container;
    private RelativeLayout camera_photo_contain_default;
    private RelativeLayout camera_photo_contain;
    private TextView class_sign_in_success;
    private boolean isSupportClassPk;
    private ViewGroup mRootView;
    private Context mContext;
    PhotoPagerListener photoPagerListener;

    /**
     * Reset to false in initData. startPreview reuses the existing preview view only when this is
     * true and previewView is non-null.
     */
    private boolean cameraInited = false;
    /**
     * Absolute path of the last saved photo. An empty string means no usable photo, so tv_sign
     * refuses to submit. onImageSaved sets it, and deleteImgFile clears it after a retake.
     */
    private String photoPath = "";

    /**
     * Rotation handed out through getRotate. It is the clockwise complement of the detected device
     * orientation: 90 maps to 270, 180 to 180, 270 to 90, and 0 to 0.
     */
    private int rotate = 0;
    /**
     * Last orientation bucket sent to CameraxManager.changeOrientation. It is used to skip
     * repeated calls while the device stays in the same bucket.
     */
    private int mOrientation = 0;

    private LiveAndBackDebug liveAndBackDebug;

    private ConstraintLayout consLayout;
    private LiveViewAction liveViewAction;
    PreviewView previewView;
    private ConstraintLayout consLayout_parent;
    private OrientationEventListener mOrientationListener;
    /**
     * Shows the guide animation. It is posted once from the full constructor with a 10 second
     * delay.
     */
    private Runnable guideRunnable;
    /**
     * Runs at 9 seconds, one second before the guide. If the permission check for code 201 already
     * passes, it cancels the pending guide so the guide never appears.
     */
    private Runnable checkRunnable;

    /**
     * Name drawn into the title animation. It is filled from the sign-in reply and may be replaced
     * and truncated by getStuName.
     */
    private String stuName;
    private String signMessage;
    private String interactionId;

    /**
     * initView must run before initData and initListener, because both of those read the view
     * fields it assigns.
     */
    public SignCameraPager(Context context, ViewGroup mRootView, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        super(context, false);
        this.mContext = context;
        this.mRootView = mRootView;
        this.liveGetInfo = liveGetInfo;
        this.liveViewAction = liveViewAction;
        mView = initView();
        initData();
        initListener();
        guideRunnable = new Runnable() {
            @Override
            public void run() {
                showGuideLottieView();
            }
        };
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                boolean permissionHave = XesPermission.checkPermissionHave(mContext, 201);
                if (permissionHave) {
                    mainHandler.removeCallbacks(guideRunnable);
                }
            }
        };
        mainHandler.postDelayed(guideRunnable, 10 * 1000);
        mainHandler.postDelayed(checkRunnable, 9 * 1000);
        // Applies the 170 by 170 resolution to the CameraxManager singleton. That state is shared,
        // so any other user of the manager sees it too.
        CameraxManager.getInstance().setResolution(170, 170);
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Lighter constructor. It leaves liveGetInfo and liveViewAction null, schedules no guide or
     * check runnable, and does not touch the camera resolution.
     */
    public SignCameraPager(Context context, ViewGroup mRootView) {
        super(context, false);
        this.mContext = context;
        this.mRootView = mRootView;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated with attachToRoot false, so mRootView only supplies layout parameters and the
        // view is not added to it here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_camera_sign_layout, mRootView, false);
        consLayout = view.findViewById(R.id.consLayout);
        consLayout_parent = view.findViewById(R.id.consLayout_parent);
        tv_start = view.findViewById(R.id.tv_start);
        camera_photo_container = view.findViewById(R.id.camera_photo_container);
        camera_photo_contain = view.findViewById(R.id.camera_photo_contain);
        camera_photo_contain_default = view.findViewById(R.id.camera_photo_contain_default);
        tv_take_photo = view.findViewById(R.id.tv_take_photo);
        tv_sign = view.findViewById(R.id.tv_sign);
        tv_sign_retry = view.findViewById(R.id.tv_sign_retry);
        iv_photo_picture = view.findViewById(R.id.iv_photo_picture);
        sign_default = view.findViewById(R.id.sign_default);
        lottie_sign_in = view.findViewById(R.id.lottie_sign_in);
        lottie_sign_box = view.findViewById(R.id.lottie_sign_box);
        class_sign_in_success = view.findViewById(R.id.class_sign_success);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        cameraInited = false;
        // Clears the files under the photoWall folder of the chosen cache dir before a new
        // session. deleteDir removes files but leaves folders in place.
        File file = new File(getAbleCacheDir(mContext), "photoWall");
        if (file.exists()) {
            deleteDir(file);
        }
        showIvHead();

        // Plays the pop-in animation on the panel and a fade-in on the profile-picture button,
        // both with no delay.
        showViewWithShowEffect(consLayout, 0, View.VISIBLE);
        showViewWithFadeInEffect(sign_default, 0, View.VISIBLE);
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation-sensor readings run from 0 to 359 degrees. Readings within 10
                // degrees of 0, that is 350 to 359 and 0 to 9, count as portrait 0.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int newOrientation;
                // Only readings within 10 degrees of a right angle pick a bucket. For example, 95
                // gives newOrientation 90 and rotate 270, while 45 falls in a gap and gives -1.
                if (orientation <= 350 && orientation >= 10) {
                    if (orientation > 80 && orientation < 100) {
                        newOrientation = 90;
                        rotate = 270;
                    } else if (orientation > 170 && orientation < 190) {
                        newOrientation = 180;
                        rotate = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        newOrientation = 270;
                        rotate = 90;
                    } else {
                        newOrientation = -1;
                    }
                } else {
                    newOrientation = 0;
                    rotate = 0;
                }
                // A reading in a gap keeps both the previous orientation and the previous rotate
                // value, which avoids flicker near the diagonal angles.
                if (newOrientation == -1) {
                    return;
                }
                // rotate has already been updated at this point, but the CameraxManager call is
                // skipped unless the bucket actually changed.
                if (newOrientation == mOrientation) {
                    return;
                }
                mOrientation = newOrientation;
                CameraxManager.getInstance().changeOrientation(mOrientation);
            }
        };
        // On devices with no orientation sensor the listener stays disabled, and rotate stays 0.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_take_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        sign_default.setOnClickListener(this);
        tv_sign_retry.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    private void showIvHead() {
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        if (entityClassAction != null) {
            entityClassAction.showCameraHead();
        }
    }

    @Override
    public void onResume() {
        // Turns orientation tracking back on when the page resumes and asks the entity-class
        // action, if one is registered, to show its camera head again.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        showIvHead();
    }

    @Override
    public int getRotate() {
        return rotate;
    }

    @Override
    public void onImageSaved(final File file) {
        if (file == null || !file.exists()) {
            photoPath = "";
            showToast("拍照异常，请重试！");
            return;
        }
        photoPath = file.getAbsolutePath();
        // Switches the buttons to the review state: the photo, a retake button and a submit button
        // are shown, and the capture button is hidden.
        iv_photo_picture.setVisibility(View.VISIBLE);
        tv_take_photo.setVisibility(View.GONE);
        tv_sign_retry.setVisibility(View.VISIBLE);
        tv_sign.setVisibility(View.VISIBLE);
        if (iv_photo_picture != null) {
            // Posted to the image view's queue. Glide then shows the saved photo from that queue,
            // and the live preview is hidden only after the load has been requested.
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mContext)
                            .load(file)
                            .into(iv_photo_picture);
                    if (previewView != null) {
                        previewView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_start) {
            liveLogShow("199", "1", "selfie_checkin_click", "Y");

            // The permission result is only logged. The start-camera request goes to the listener
            // whether or not permission is granted.
            boolean permissionHave = XesPermission.checkPermissionHave(mContext, 201);
            if (!permissionHave) {
                liveLogShow("199", "1", "video_permission_request", "N");
            }
            if (photoPagerListener != null) {
                photoPagerListener.onStartCamera();
            }
        } else if (id == R.id.tv_take_photo) {
            liveLogShow("199", "1", "take_selfie", "Y");
            // Does nothing until startPreview has created previewView.
            if (previewView != null) {
                CameraxManager.getInstance().takePhoto();
            }
        } else if (id == R.id.tv_sign_retry) {
            liveLogShow("199", "1", "retake_selfie", "Y");

            // A retake hides the captured image, deletes its file and empties photoPath, then
            // restarts the preview and restores the capture button.
            setIvPhotoPictureNone();
            deleteImgFile();
            if (previewView != null) {
                previewView.setVisibility(View.VISIBLE);
                CameraxManager.getInstance().startPreview(previewView, mContext);
            }
            tv_sign_retry.setVisibility(View.GONE);
            tv_sign.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_sign) {
            liveLogShow("199", "1", "checkin_with_selfie", "Y");
            // The photo upload is started only inside the success callback, after the server has
            // accepted the sign-in, and signSuccess runs before the upload begins. The type value
            // 2 is stored in the upload listener.
            if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                photoPagerListener.onSubmitCallBack(liveGetInfo.getId(), new AbstractHttpCallBack() {
                    @Override
                    public void onDataSuccess(ResponseEntity responseEntity) {
                        signSuccess(responseEntity);
                        photoPagerListener.onUploadImg(photoPath,
                                new XesUploadListener(2, new File(photoPath)));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        super.onDataFail(errStatus, failMsg, code);
                    }
                });
            } else if (TextUtils.isEmpty(photoPath)) {
                showToast("请在正常拍照后再提交");
            }
        } else if (id == R.id.sign_default) {
            liveLogShow("199", "1", "profile_pic_checkin", "Y");
            // Signing in with the profile picture needs no photo. It submits the live id and runs
            // signSuccess on success, with no upload.
            photoPagerListener.onSubmitCallBack(liveGetInfo.getId(), new AbstractHttpCallBack() {
                @Override
                public void onDataSuccess(ResponseEntity responseEntity) {
                    signSuccess(responseEntity);
                }
            });
        }
        // Reports every click to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void signSuccess(ResponseEntity responseEntity) {
        // Only status 1 counts as success. Any other status leaves the panel unchanged and the
        // timers still pending.
        if (responseEntity.getmStatus() == 1) {
            // Cancels both pending runnables, so the guide cannot start after the student has
            // signed in.
            if (mainHandler != null && guideRunnable != null) {
                mainHandler.removeCallbacks(guideRunnable);
            }
            if (mainHandler != null && checkRunnable != null) {
                mainHandler.removeCallbacks(checkRunnable);
            }
            JSONObject obj = (JSONObject) responseEntity.getJsonObject();
            isSupportClassPk = obj.optBoolean("isSupportClassPk");
            int titleAcquireStatus = obj.optInt("titleAcquireStatus");
            stuName = obj.optString("name");
            signMessage = obj.optString("signMessage");
            JSONArray jsonArray = obj.optJSONArray("title");
            // Stays 0 when the title array is missing or empty. In that case the title animation
            // cannot be chosen, and the toast-and-dismiss path runs.
            int type = 0;
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject itemObj = jsonArray.optJSONObject(0);
                type = itemObj.optInt("type");
            }
            EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
            boolean entityState = entityClassAction != null && entityClassAction.getEntityState();
            // The title animation plays only when class PK is supported, titleAcquireStatus is 2,
            // the first title has type 1 and the entity-class state is false. Every other case
            // toasts and dismisses right away.
            if (isSupportClassPk && titleAcquireStatus == 2 && type == 1 && !entityState) {
                showTitleLottieView();
            } else {
                showToast("签到成功");
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        }
    }

    /**
     * Prefers the name returned by the server. optString gives an empty string rather than null
     * for a missing key, so the fallback to LiveGetInfo runs when stuName is null or empty.
     */
    private String getStuName() {
        if (TextUtils.isEmpty(this.stuName)) {
            if (!XesStringUtils.isEmpty(liveGetInfo.getStuName())) {
                this.stuName = liveGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(liveGetInfo.getNickname())) {
                this.stuName = liveGetInfo.getNickname();
            }
        }
        // Names longer than four characters are cut to four plus an ellipsis, and the result is
        // stored back into stuName. For example, "Alexander" becomes "Alex...".
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return this.stuName;
    }

    /**
     * Shows the success label and replaces its text with the server signMessage only when class PK
     * is supported, the entity state is false and the message is non-empty. Otherwise the layout
     * text stays.
     */
    private void closeSignView() {
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        boolean entityState = entityClassAction != null && entityClassAction.getEntityState();
        class_sign_in_success.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !entityState && !TextUtils.isEmpty(signMessage)) {
            class_sign_in_success.setText(signMessage);
        }
    }

    /**
     * 展示获取称号动画
     */
    private void showTitleLottieView() {
        // The success label is shown and every other control hidden before the title animation
        // starts, so only the label and the animation remain visible.
        closeSignView();
        hideOtherView();
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(
                "livebusiness_sign/signtitle/images",
                "livebusiness_sign/signtitle/data.json");
        lottie_sign_box.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        // Loads each animation image from assets. The image named img_15.png is redrawn with the
        // student name followed by the entry text.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_box,
                        fileName,
                        asset.getId(),
                        asset.getWidth(),
                        asset.getHeight(),
                        mContext);
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        lottie_sign_box.setImageAssetDelegate(imageAssetDelegate);
        lottie_sign_box.setVisibility(View.VISIBLE);
        lottie_sign_box.useHardwareAcceleration(true);
        lottie_sign_box.playAnimation();
        // When the title animation ends, the panel is dismissed. The dismiss animation calls
        // onPageClose when it ends.
        lottie_sign_box.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        });
    }

    private void hideOtherView() {
        tv_start.setVisibility(View.GONE);
        camera_photo_container.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.GONE);
        camera_photo_contain_default.setVisibility(View.GONE);
        tv_take_photo.setVisibility(View.GONE);
        tv_sign.setVisibility(View.GONE);
        tv_sign_retry.setVisibility(View.GONE);
        iv_photo_picture.setVisibility(View.GONE);
        sign_default.setVisibility(View.GONE);
        lottie_sign_in.setVisibility(View.GONE);
    }

    /**
     * 展示 动画引导界面
     */
    private void showGuideLottieView() {
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(
                "livebusiness_sign/signcamera/images",
                "livebusiness_sign/signcamera/data.json");
        lottie_sign_in.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(lottie_sign_in,
                        fileName,
                        asset.getId(),
                        asset.getWidth(),
                        asset.getHeight(),
                        mContext);
            }
        };
        lottie_sign_in.setImageAssetDelegate(imageAssetDelegate);
        lottie_sign_in.setVisibility(View.VISIBLE);
        lottie_sign_in.useHardwareAcceleration(true);
        lottie_sign_in.playAnimation();
        lottie_sign_in.setRepeatMode(ValueAnimator.RESTART);
        lottie_sign_in.setRepeatCount(ValueAnimator.INFINITE);
        lottie_sign_in.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void removeGuideLottie() {
    }

    /**
     * The hide is posted so that it runs after any pending Glide load that was posted the same way
     * in onImageSaved.
     */
    private void setIvPhotoPictureNone() {
        if (iv_photo_picture != null) {
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    if (iv_photo_picture != null
                            && iv_photo_picture.getVisibility() != View.GONE) {
                        iv_photo_picture.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Switches the panel from the start button to the camera area and the capture button.
     */
    public void startPreview() {
        tv_take_photo.setVisibility(View.VISIBLE);
        tv_start.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.VISIBLE);
        camera_photo_contain_default.setVisibility(View.GONE);
        if (camera_photo_container != null) {
            // The existing preview view is reused only when cameraInited is true. Otherwise the
            // container is emptied and a new LivePreviewView is added at index 0 to fill it.
            if(cameraInited && previewView != null) {
                previewView.setVisibility(View.VISIBLE);
            }else {
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                previewView = new LivePreviewView(mContext);
                // COMPATIBLE mode makes CameraX render the preview into a TextureView.
                previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                camera_photo_container.addView(previewView, 0, flp);
            }
            // Starts the preview, selects the front camera and registers this pager for callbacks,
            // all on the shared CameraxManager singleton.
            CameraxManager.getInstance().startPreview(previewView, mContext);
            CameraxManager.getInstance().turnoverCameraFacing(CameraSelector.DEFAULT_FRONT_CAMERA);
            CameraxManager.getInstance().setCameraxListener(this);
        }
    }

    @Override
    public void onBrightnessCallback(boolean brightness) {

    }

    @Override
    public void onPreviewFrameCallback(boolean previewFrame) {
    }

    @Override
    public void onTakePhoto(File file) {

    }

    @Override
    public void onTakePhoto(final Bitmap bitmap) {

    }

    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        this.photoPagerListener = photoPagerListener;
    }

    /**
     * Callbacks supplied by the owner of this pager. onSubmitCallBack performs the sign-in
     * request, onUploadImg uploads the photo, and onSubmitResult receives the upload result.
     */
    public interface PhotoPagerListener {
        void onSubmitResult(XesCloudResult xesCloudResult);

        void onSubmitCallBack(String id, AbstractHttpCallBack httpCallBack);

        void onStartCamera();

        void onPageClose();

        void onUploadImg(String imgFile, XesStsUploadListener stsUploadListener);
    }

    /**
     * Passes a successful upload result to onSubmitResult. Upload errors and progress are not
     * acted on.
     */
    private class XesUploadListener implements XesStsUploadListener {
        private int type;
        private File finalFile;

        public XesUploadListener(int type, File finalFile) {
            this.type = type;
            this.finalFile = finalFile;
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            photoPagerListener.onSubmitResult(result);
        }

        @Override
        public void onError(XesCloudResult result) {
        }

        @Override
        public void onProgress(XesCloudResult result, int i) {
        }
    }

    public void hideSignInView() {
        consLayout.setVisibility(View.GONE);
    }

    /**
     * Stops orientation updates, removes both pending runnables so the guide cannot appear after
     * destroy, and releases the camera only if a preview was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (guideRunnable != null) {
            mainHandler.removeCallbacks(guideRunnable);
        }
        if (checkRunnable != null) {
            mainHandler.removeCallbacks(checkRunnable);
        }
        if(previewView != null) {
            CameraxManager.getInstance().releaseCamera(true);
        }
        lottie_sign_in = null;
    }

    /**
     * 指定文件绝对路径目录
     */
    public static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Walks the folder tree depth first and deletes every plain file it finds. Folders, including
     * dir itself, are kept.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        //递归删除目录中的子目录下
        for (int i = 0; i < children.length; i++) {
            if (children[i].isFile()) {
                children[i].delete();
            } else if (children[i].isDirectory()) {
                deleteDir(children[i]);
            }
        }
    }

    private void deleteImgFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
            photoPath = "";
        }
    }

    /**
     * 延时出现动画
     */
    protected void showViewWithShowEffect(final View targetView, long duration, final int visibility) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.INVISIBLE);
        camera_photo_contain.setVisibility(View.INVISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet showAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_livebusiness_sign_dialog_show);
                showAnimation.setInterpolator(new PathInterpolator(.3f, 1.3f, 0.3f, 1f));
                showAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(visibility);
                        camera_photo_contain.setVisibility(View.VISIBLE);
                    }
                });
                targetView.startAnimation(showAnimation);
            }
        }, duration);
    }

    /**
     * Makes the target visible first so the fade-in can be seen, then applies the requested
     * visibility when the fade ends.
     */
    protected void showViewWithFadeInEffect(final View targetView, long duratrion,
                                            final int visibility) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_livebusiness_sign_fade_in);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(visibility);
                    }
                });
                targetView.startAnimation(alphaAnimation);
            }

        }, duratrion);
    }

    /**
     * The target is forced visible so the fade-out is seen. After it ends, the given visibility is
     * applied, which is GONE at both call sites.
     */
    protected void showViewWithFadeOutEffect(final View targetView, long duratrion,
                                             final int visibility) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_livebusiness_sign_fade_out);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(visibility);
                    }
                });
                targetView.startAnimation(alphaAnimation);
            }
        }, duratrion);
    }

    /**
     * Plays the dismiss animation, then applies the visibility and calls onPageClose. Both dismiss
     * paths run this on consLayout, so the page is closed once per dismissal.
     */
    protected void showViewWithFadeMissEffect(final View targetView, long duratrion,
                                              final int visibility) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet dismissAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_livebusiness_sign_dialog_miss);
                dismissAnimation.setInterpolator(new PathInterpolator(.25f, .1f, .25f, 1));
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(visibility);
                        photoPagerListener.onPageClose();
                    }
                });
                targetView.startAnimation(dismissAnimation);
            }

        }, duratrion);
    }

    /**
     * Copies the image into a new bitmap of the same size and draws the text over it in bold, at
     * size 35, in a fixed orange colour.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap target) {
        Bitmap largeBitmap = Bitmap.createBitmap(
                target.getWidth(), target.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(largeBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(35.0f);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawBitmap(target, 0, 0, paint);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int bitmapWidth = target.getWidth();
        int bitmapHeight = target.getHeight();
        // x adds a 45 pixel right shift to the centred start. y sets the text baseline a little
        // above the true centre. For example, a 400 by 100 image with text 200 wide and 30 high
        // gives x = 45 + 100 = 145 and y = 65 - 5 = 60.
        int x = 45 + ((bitmapWidth - bounds.width()) / 2);
        int y = (bitmapHeight + bounds.height()) / 2 - 5;
        XesLog.e("起始的位置" + x);
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return largeBitmap;
    }

    /**
     * Logs one sign-in event with the interaction id. Nothing happens when no LiveAndBackDebug has
     * been set.
     */
    private void liveLogShow(String sno, String stable, String action, String ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(action);
            logHashMap.addSno(sno).addStable(stable);
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
        }
    }
}
