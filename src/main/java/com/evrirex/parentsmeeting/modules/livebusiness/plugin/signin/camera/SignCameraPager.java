/*
 * Runs a live-class sign-in pager where the student either signs in directly, without a photo, or
 * opens the front camera, takes a square selfie and submits it. The constructor builds the view,
 * wires the buttons and schedules a guide animation. Click handlers then move the screen between
 * its start, preview, captured and result states by switching button visibility, and onComplete
 * saves each shot into a photoWall cache folder and keeps its path in photoPath. Requests go out
 * through PhotoPagerListener; a successful response leads either to a Lottie title animation
 * stamped with the student's name or to a toast, and both routes end in a fade-out whose end calls
 * onPageClose.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class SignCameraPager implements View.OnClickListener, ITakePictureCallback {
    /**
     * Facing value passed to the camera request and checked by rotateBitmap to decide on
     * horizontal mirroring.
     */
    private static final int CAMERA_FACING_FRONT = 0;   //前置
    private View mView;
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;

    //布局ID
    private TextView class_sign_in_success;
    private RelativeLayout camera_photo_container;
    private ConstraintLayout consLayout, consLayout_parent;
    private TextView tv_start;
    private RelativeLayout camera_photo_contain;
    private RelativeLayout camera_photo_contain_default;
    private TextView tv_take_photo, tv_sign, tv_sign_retry;
    private TextView sign_default;
    ImageView iv_photo_picture;
    private LottieAnimationView lottie_sign_in;
    private LottieAnimationView lottie_sign_box;

    private boolean cameraInited = false;
    /**
     * Every delayed runnable in this class goes through this handler, so onDestroy and signSuccess
     * can cancel them by removing callbacks from it.
     */
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Stays at the front value in the shown code, so the preview opens the front camera and
     * rotateBitmap always mirrors.
     */
    private int cameraFacing = CAMERA_FACING_FRONT;
    GLSurfaceView textureView;
    /**
     * Absolute path of the last saved photo, or empty when none is held; tv_sign refuses to submit
     * while it is empty, and deleteImgFile and a failed capture reset it to empty.
     */
    private String photoPath = "";

    /**
     * Degrees read by rotateBitmap; only 0 and 180 change the matrix, and any other value leaves
     * the picture unrotated.
     */
    private int rotate = 0;
    private OrientationEventListener mOrientationListener;
    /**
     * 相机的方向
     */
    private int mOrientation = 0;

    private EntityClassAction entityClassAction;
    /**
     * Shows the looping camera guide animation once it fires.
     */
    private Runnable guideRunnable;
    /**
     * Fires one second before guideRunnable and cancels it when permission code 201 is already
     * held, so the guide appears only if that permission is still missing at the 9 second mark.
     */
    private Runnable checkRunnable;
    /**
     * Set from the sign-in response; together with the entity state it decides between the title
     * animation and a plain toast, and whether signMessage replaces the success text.
     */
    private boolean isSupportClassPk;   //是否支持战队
    private String stuName;    //学生名字
    private String signMessage;    //签到消息

    /**
     * The listener is stored before initView and initData run because initData calls showIvHead on
     * it at once; assigning it later would leave a null there. The two delayed posts are timed so
     * checkRunnable runs at 9 s and guideRunnable at 10 s, letting the check cancel the guide
     * first.
     */
    public SignCameraPager(Context mContext, ILiveRoomProvider mLiveRoomProvider, EntityClassAction entityClassAction, PhotoPagerListener listener) {
        this.mContext = mContext;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.entityClassAction = entityClassAction;
        this.photoPagerListener = listener;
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
                if (XesPermission.checkPermissionHave(SignCameraPager.this.mContext, 201)) {
                    mainHandler.removeCallbacks(guideRunnable);
                }
            }
        };
        mainHandler.postDelayed(guideRunnable, 1000 * 10);
        mainHandler.postDelayed(checkRunnable, 1000 * 9);
    }

    public View getView() {
        return mView;
    }

    /**
     * Added to every log record by liveLogShow; stays null until setInteractionId is called.
     */
    private String interactionId;

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Inflates the sign-in layout without a parent and caches each child view in a field; the
     * caller adds getView() to its own container.
     */
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_camera_sign_layout, null, false);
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

    /**
     * Empties the photoWall cache folder so files from earlier use of this folder do not pile up,
     * then plays the pop-in animation on the main card and fades in the direct sign-in button.
     */
    public void initData() {
        cameraInited = false;
        File cacheDir = getAbleCacheDir(mContext);
        File dir = new File(cacheDir, "photoWall");
        if (dir.exists()) {
            deleteDir(dir);
        }
        PhotoPagerListener listener = photoPagerListener;
        listener.showIvHead();
        showViewWithShowEffect(consLayout, 0, View.VISIBLE);
        showViewWithFadeInEffect(sign_default, 0, View.VISIBLE);
    }

    /**
     * All five buttons share this class as listener; onClick tells them apart by view id.
     */
    public void initListener() {
        tv_take_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        sign_default.setOnClickListener(this);
        tv_sign_retry.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    /**
     * Asks the host to show the head image again each time the page resumes.
     */
    public void onResume() {
        PhotoPagerListener photoPagerListener = this.photoPagerListener;
        photoPagerListener.showIvHead();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs an event first, so a click is recorded even when the action that
        // follows does nothing.
        int i = v.getId();
        if (i == R.id.tv_start) {
            liveLogShow("199", "1", "selfie_checkin_click", "Y");
            // Only logs the missing permission; the host still receives onStartCamera and is left
            // to request the permission and call startPreview.
            boolean statusCamera = XesPermission.checkPermissionHave(mContext, 201);
            if (!statusCamera) {
                //相机权限无
                liveLogShow("199", "1", "video_permission_request", "N");
            }

            if (photoPagerListener != null) {
                PhotoPagerListener listener = this.photoPagerListener;
                listener.onStartCamera();
            }
        } else if (i == R.id.tv_take_photo) {
            liveLogShow("199", "1", "take_selfie", "Y");
            // The picture arrives later through onComplete, which is where the buttons switch to
            // the retry and submit state.
            TalRecordingManager.getInstance(mContext.getApplicationContext()).takePicture(this);
        } else if (i == R.id.tv_sign_retry) {
            liveLogShow("199", "1", "retake_selfie", "Y");
            // Drops the shown shot and its file, clears photoPath, and brings back the take-photo
            // button so the live preview can be used again.
            setIvPhotoPictureNone();
            deleteImgFile();
            tv_sign_retry.setVisibility(View.GONE);
            tv_sign.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.VISIBLE);
        } else if (i == R.id.tv_sign) {
            liveLogShow("199", "1", "checkin_with_selfie", "Y");
            // Submitting needs a saved photo; with photoPath empty only the toast runs, and with a
            // null listener nothing is sent.
            if (photoPagerListener != null && !TextUtils.isEmpty(photoPath)) {
                PhotoPagerListener listener = this.photoPagerListener;
                listener.onSubmitCallBack(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new AbstractHttpCallBack() {
                    @Override
                    public void onDataSuccess(ResponseEntity responseEntity) {
                        signSuccess(responseEntity); //签到成功
                        // The upload starts on every data-success callback, after signSuccess has
                        // run, whatever status signSuccess found in the response.
                        photoPagerListener.onUploadImg(photoPath, new XesUploadListener(2, new File(photoPath)));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        // Failures fall back to the base callback's handling; the pager state and
                        // the saved photo stay as they were, so the student can submit again.
                        super.onDataFail(errStatus, failMsg, code);
                    }
                });
            } else if (TextUtils.isEmpty(photoPath)) {
                BigLiveToast.showToast("请在正常拍照后再提交");
            }
        } else if (i == R.id.sign_default) {
            liveLogShow("199", "1", "profile_pic_checkin", "Y");
            PhotoPagerListener listener = this.photoPagerListener;
            // Signs in with only the plan id and no photo, so no upload follows on success.
            listener.onSubmitCallBack(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new AbstractHttpCallBack() {
                @Override
                public void onDataSuccess(ResponseEntity responseEntity) {
                    signSuccess(responseEntity); //签到成功
                }
            });
        }
        // Reports the click to the analytics auto-tracker after whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //签到成功
    private void signSuccess(ResponseEntity responseEntity) {
        // Any status other than 1 leaves the page unchanged. On success both pending runnables are
        // cancelled so the guide animation cannot start over the result.
        if (responseEntity.getmStatus() == 1) {   //签到成功
            if (mainHandler != null && guideRunnable != null) {
                mainHandler.removeCallbacks(guideRunnable);
            }
            if (mainHandler != null && checkRunnable != null) {
                mainHandler.removeCallbacks(checkRunnable);
            }
            // The response body is read as a JSONObject; optBoolean, optInt and optString give
            // false, 0 and an empty string for missing keys, so an absent field never throws here.
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            isSupportClassPk = object.optBoolean("isSupportClassPk");
            int titleAcquireStatus = object.optInt("titleAcquireStatus");
            stuName = object.optString("name");
            signMessage = object.optString("signMessage");
            int type = 0;
            // Only the first element of the title array is read; an empty or missing array keeps
            // type at 0, which rules out the title animation.
            JSONArray jsonArray = object.optJSONArray("title");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject titleObj = jsonArray.optJSONObject(0);
                type = titleObj.optInt("type");
            }
            boolean entityState = false;
            if (entityClassAction != null) {
                entityState = entityClassAction.getEntityState();
            }
            // All four conditions must hold for the title animation. For example class PK
            // supported, titleAcquireStatus 2, first title type 1 and entity state false plays it;
            // the same response with titleAcquireStatus 1 falls to the toast and fade-out instead.
            if (isSupportClassPk && titleAcquireStatus == 2 && type == 1 && !entityState) {
                showTitleLottieView();
            } else {
                BigLiveToast.showToast("签到成功");
                // The fade-miss animation on the card ends by calling onPageClose, which closes
                // the page after the toast.
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        }
    }

    private String getStuName() {
        // The room's show name, then nick name, are used while stuName is null or empty, as a
        // response without a name leaves an empty string.
        if (TextUtils.isEmpty(stuName)) {
            if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getShowName())) {
                stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getNickName())) {
                stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
            }
        }
        // Names longer than four characters are cut to four plus an ellipsis, and the field keeps
        // the cut value. A repeat call is stable: "ABCDEFG" becomes "ABCD...", and cutting
        // "ABCD..." again gives "ABCD..." once more.
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        // May still be empty or null when the response and both user-info names are empty.
        return stuName;
    }

    //显示签到关闭弹窗文本
    private void closeSignView() {
        // The success text view is always made visible; its text is replaced by signMessage only
        // when class PK is supported, the entity state is false and the message is non-empty,
        // otherwise the layout's own text stays.
        boolean entityState = false;
        if (entityClassAction != null) {
            entityState = entityClassAction.getEntityState();
        }
        class_sign_in_success.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !entityState && !TextUtils.isEmpty(signMessage)) {
            class_sign_in_success.setText(signMessage);
        }
    }

    //显示签到称号动画
    private void showTitleLottieView() {
        // The success text is shown and every other control hidden before the animation starts, so
        // only the text and the title animation remain on the card.
        closeSignView();
        hideOtherView();
        // The animation JSON and its images are read from app assets under the signtitle folder.
        final LottieEffectInfo effectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        lottie_sign_box.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String imgName = lottieImageAsset.getFileName();
                Bitmap bitmap = effectInfo.fetchBitmapFromAssets(lottie_sign_box, imgName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                // Only the asset named img_15.png is changed: the student's name plus the
                // live-room phrase is drawn onto a copy of that frame image before Lottie uses it.
                if (imgName.equals("img_15.png")) {
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        lottie_sign_box.setImageAssetDelegate(assetDelegate);
        // The listener is added after playAnimation, which still works because onAnimationEnd only
        // fires when the single run finishes.
        lottie_sign_box.setVisibility(View.VISIBLE);
        lottie_sign_box.useHardwareAcceleration(true);
        lottie_sign_box.playAnimation();
        lottie_sign_box.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // showViewWithFadeMissEffect calls onPageClose when its own animation ends.
                showViewWithFadeMissEffect(consLayout, 0, View.GONE);
                showViewWithFadeOutEffect(sign_default, 0, View.GONE);
            }
        });
    }

    //隐藏其他父布局中的View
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
     * 展示拍照Lottie
     */
    private void showGuideLottieView() {
        // Builds the guide from assets under the signcamera folder and loops it without end; it
        // stays until the view goes away, since nothing shown stops it.
        final LottieEffectInfo effectInfo = new LottieEffectInfo("livebusiness_sign/signcamera/images", "livebusiness_sign/signcamera/data.json");
        lottie_sign_in.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));//设置动画源
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String imgName = lottieImageAsset.getFileName();
                return effectInfo.fetchBitmapFromAssets(lottie_sign_in, imgName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lottie_sign_in.setImageAssetDelegate(assetDelegate);
        lottie_sign_in.setVisibility(View.VISIBLE);
        lottie_sign_in.useHardwareAcceleration(true);
        lottie_sign_in.playAnimation();
        lottie_sign_in.setRepeatMode(LottieDrawable.RESTART);
        lottie_sign_in.setRepeatCount(LottieDrawable.INFINITE);
        lottie_sign_in.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Host callbacks: showIvHead on creation and resume, onStartCamera from the start button,
     * onSubmitCallBack to send the sign-in for a plan id, onUploadImg to upload the saved photo,
     * onPageClose at the end of the closing animation, and onSubmitResult with the finished
     * upload.
     */
    public interface PhotoPagerListener {
        void showIvHead();

        void onStartCamera();

        void onSubmitCallBack(String planId, AbstractHttpCallBack callBack);

        void onUploadImg(String imgPath, XesStsUploadListener stsUploadListener);

        void onPageClose();

        void onSubmitResult(XesCloudResult result);
    }

    /**
     * Set by the constructor and replaceable through setPhotoPagerListener; several callers use it
     * without a null check, so it must be non-null before the constructor runs initData.
     */
    private PhotoPagerListener photoPagerListener;

    public void removeGuideLottie() {
    }

    private void setIvPhotoPictureNone() {
        if (iv_photo_picture != null) {
            // The hide is posted through the view so it runs on the UI thread queue after the
            // current work, and the inner check skips it once the view is already gone.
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
     * Called by the host once the camera may be opened; it switches to the preview state and
     * builds a fresh camera surface each time.
     */
    public void startPreview() {
        tv_take_photo.setVisibility(View.VISIBLE);
        tv_start.setVisibility(View.GONE);
        camera_photo_contain.setVisibility(View.VISIBLE);
        camera_photo_contain_default.setVisibility(View.GONE);
        if (camera_photo_container != null) {
            // Clearing the container first keeps a repeat call from stacking a second GL surface
            // on the first.
            camera_photo_container.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textureView = new GLSurfaceView(mContext);
            camera_photo_container.addView(textureView, 0, params);
            // The target size comes from the container's bounds as laid out when this runs, and
            // the preview ratio is fixed at 1:1.
            Rect rect = new Rect();
            camera_photo_container.getHitRect(rect);
            CameraRequest cameraRequest = new CameraRequest.Builder()
                    .setSurfaceView(textureView)
                    .setFacing(cameraFacing)
                    .setPreviewRatio(AspectRatio.of(1, 1))
                    .setTargetHeight(rect.height())
                    .setTargetWidth(rect.width())
                    .build();
            // The request must be registered before openCamera so the manager knows which surface
            // and facing to use.
            TalRecordingManager.getInstance(mContext)
                    .requestCamera(cameraRequest);
            TalRecordingManager.getInstance(mContext).openCamera();
        }
    }

    public void setPhotoPagerListener(PhotoPagerListener listener) {
        this.photoPagerListener = listener;
    }

    public void hideSignInView() {
        consLayout.setVisibility(View.GONE);
    }

    /**
     * Names the file by the current time in milliseconds, so two shots in the same millisecond
     * would share a name. mkdir creates only the last folder level, which works because the cache
     * folder above it comes from the context.
     */
    private File compressImgToSave(Bitmap bitmap, boolean isScale, boolean isNeedCompress) {
        String imgName = System.currentTimeMillis() + ".png";
        File cacheDir = getAbleCacheDir(mContext);
        File dir = new File(cacheDir, "photoWall");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File imgFile = new File(dir, imgName);
        saveBitmap(bitmap, imgFile.getAbsolutePath(), isScale, isNeedCompress);
        return imgFile;
    }


    /**
     * Writes JPEG at quality 80 when isNeedCompress is set, otherwise lossless PNG. After a
     * successful write the bitmap that was written is recycled, which is the caller's own bitmap
     * when isScale is false, so the caller must not draw it afterwards. Returns null if anything
     * throws, after closing the stream.
     */
    public File saveBitmap(Bitmap mBitmap, String minatureThumbFilePath, boolean isScale, boolean isNeedCompress) {
        // 需要时先旋转
        if (isScale) {
            mBitmap = rotateBitmap(mBitmap);
        }
        File compressFile = new File(minatureThumbFilePath);
        BufferedOutputStream portraitStream = null;
        try {
            portraitStream = new BufferedOutputStream(
                    new FileOutputStream(compressFile));
            if (isNeedCompress) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, portraitStream);
            } else {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        portraitStream);
            }
            portraitStream.flush();
            portraitStream.close();
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            return compressFile;
        } catch (Exception e) {
            e.printStackTrace();
            CloseUtils.closeIO(portraitStream);
        }
        return null;
    }

    /**
     * 按方向旋转bitmap，前置摄像头时水平镜像
     *
     * @param bitmap
     * @return 旋转后的bitmap
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.reset();
        // A rotate of 0 turns the image 90 degrees counter-clockwise and 180 turns it 90 degrees
        // clockwise; the mirror is applied after the rotation because postScale follows
        // postRotate.
        if (rotate == 0) {
            matrix.postRotate(-90);
        } else if (rotate == 180) {
            matrix.postRotate(90);
        }
        if (cameraFacing == CAMERA_FACING_FRONT) {
            matrix.postScale(-1f, 1f);
        }
        // createBitmap with filtering returns a new bitmap and leaves the input untouched.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    @Override
    public void onComplete(Bitmap bm, int width, int height) {
        // Saves without rotation or JPEG compression, so the photo is stored as PNG exactly as the
        // camera delivered it.
        File file = compressImgToSave(bm, false, false);
        if (file != null && file.exists()) {
            photoPath = file.getAbsolutePath();
            photoPath = file.getAbsolutePath();
            iv_photo_picture.setVisibility(View.VISIBLE);
            tv_take_photo.setVisibility(View.GONE);
            tv_sign_retry.setVisibility(View.VISIBLE);
            tv_sign.setVisibility(View.VISIBLE);
            // Glide loading is posted through the image view so it runs on the UI thread queue,
            // whatever thread delivered the picture.
            if (iv_photo_picture != null) {
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(file)
                                .into(iv_photo_picture);
                    }
                });
            }
        } else {
            // A failed save clears photoPath, so tv_sign keeps refusing to submit until a shot
            // succeeds.
            photoPath = "";
            BigLiveToast.showToast("拍照异常，请重试！");
        }
    }

    /**
     * Cancels both delayed runnables so neither fires after the page is gone, then closes the
     * camera opened by startPreview.
     */
    public void onDestroy() {
        if (guideRunnable != null) {
            mainHandler.removeCallbacks(guideRunnable);
        }
        if (checkRunnable != null) {
            mainHandler.removeCallbacks(checkRunnable);
        }
        TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
        lottie_sign_in = null;
    }

    /**
     * 文件缓存目录
     *
     * @param context
     * @return
     */
    public static File getAbleCacheDir(Context context) {
        File cacheDir;
        if (isExternalStorageWritable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }


    /**
     * 删除dir目录下所有内容
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();// 删除所有文件
            } else if (file.isDirectory()) {
                deleteDir(file);// 递归的方式删除文件夹
            }
        }
    }

    /**
     * 清理图片
     */
    private void deleteImgFile() {
        // Also resets photoPath to empty, which blocks submission until a new photo is saved.
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
            photoPath = "";
        }
    }

    /**
     * view显示进入效果（弹出动画）
     *
     * @param targetView
     * @param duration
     */
    protected void showViewWithShowEffect(final View targetView, long duration, final int viewState) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.INVISIBLE);
        camera_photo_contain.setVisibility(View.INVISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_sign_dialog_show);
                final PathInterpolator pathInterpolator = new PathInterpolator(0.3f, 1.3f, 0.3f, 1f);//path的两组坐标位置
                animation.setInterpolator(pathInterpolator);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(viewState);
                        camera_photo_contain.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetView.startAnimation(animation);
            }
        }, duration);
    }

    /**
     * view显示进入效果(淡入动画)
     *
     * @param targetView
     * @param duratrion
     */
    protected void showViewWithFadeInEffect(final View targetView, long duratrion, final int viewState) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_sign_fade_in);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(viewState);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetView.startAnimation(animation);
            }
        }, duratrion);
    }

    /**
     * view淡出效果(淡出动画)
     *
     * @param targetView
     * @param duratrion
     */
    protected void showViewWithFadeOutEffect(final View targetView, long duratrion, final int viewState) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_sign_fade_out);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(viewState);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetView.startAnimation(animation);
            }
        }, duratrion);
    }

    /**
     * view消失效果(消失动画)，结束后关闭页面
     *
     * @param targetView
     * @param duratrion
     */
    protected void showViewWithFadeMissEffect(final View targetView, long duratrion, final int viewState) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_sign_dialog_miss);
                final PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);//path的两组坐标位置
                animation.setInterpolator(pathInterpolator);//设置动画的插值器
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetView.setVisibility(viewState);
                        photoPagerListener.onPageClose();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetView.startAnimation(animation);
            }
        }, duratrion);
    }

    /**
     * Copies the target onto a new bitmap of the same size and draws the text there in bold, 35
     * px. The text is centred and then moved 45 px right, and its baseline sits 5 px above
     * vertical centre. For a 400 x 100 image and text 200 px wide and 30 px tall, x = (400 - 200)
     * / 2 + 45 = 145 and y = (100 + 30) / 2 - 5 = 60.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap target) {
        int marginLeft = 45;
        int textSize = 35;
        Bitmap bm = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawBitmap(target, 0, 0, paint);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        //计算宽度
        int x = (target.getWidth() - bounds.width()) / 2 + marginLeft;//获取中心点对齐的起始坐标

        int y = (target.getHeight() + bounds.height()) / 2 - 5;//获取中心点对齐的起始坐标
        XesLog.e("起始的位置" + x);
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return bm;
    }

    /**
     * 上传结果
     */
    private class XesUploadListener implements XesStsUploadListener {
        private int type;
        private File finalFile;

        public XesUploadListener(int type, File finalFile) {
            this.type = type;
            this.finalFile = finalFile;
        }

        @Override
        public void onProgress(XesCloudResult result, int percent) {
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            PhotoPagerListener listener = photoPagerListener;
            listener.onSubmitResult(result);
        }

        @Override
        public void onError(XesCloudResult result) {
        }
    }

    /**
     * Builds one log record from the event id, sno, stable flag, interaction id and extra value,
     * and sends it under the sign-in business key through the room's logger.
     */
    private void liveLogShow(String sno, String stable, String eventId, String ex) {
        StableLogHashMap logHashMap = new StableLogHashMap(eventId);
        logHashMap.addSno(sno).addStable(stable);
        logHashMap.addInteractionId(interactionId);
        logHashMap.addEx(ex);
        mLiveRoomProvider.getDLLogger().log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
    }
}
