/*
 * Runs the photo-wall step of a live lesson as a small state machine: it shows a start button,
 * opens a camera preview through TalRecordingManager, saves the captured frame to a cache folder,
 * and lets the student retake or submit it. Submitting goes in two hops through
 * PhotoPagerListener: the local file is uploaded with onUploadImg, XesUploadListener caches the
 * returned URL in aliImgUrl, and uploadImgToTeacher sends that URL with onSubmitCallBack, whose
 * result lands in UploadPhotoWallCallBack. Every screen change goes through setViewState, which
 * logs the transition and applies the visibility set of the target state on LiveMainHandler.
 * checkViewState lets the host force a pending photo through the same chain with compelSubmit set,
 * and release undoes the callback registration done in initListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class PhotoWallPager extends BaseLivePluginView implements View.OnClickListener,ITakePictureCallback {
    private final String TAG = this.getClass().getSimpleName();
    ILiveRoomProvider mLiveRoomProvider;
    BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Holds the GLSurfaceView created for each camera session; initCameraPreview, resumeCamera and
     * releaseCamrea clear its children before adding or dropping the surface.
     */
    private RelativeLayout camera_photo_container;
    GLSurfaceView textureView;
    ImageView iv_photo_picture;
    ImageView iv_close_photo;
    TextView tv_cutdown_time;
    RelativeLayout rl_takephoto_parent;
    TextView tv_overturn;
    TextView tv_take_photo;
    TextView tv_start;
    ImageView iv_rote_photo;
    RelativeLayout rl_submit_parent;
    TextView tv_re_photo;
    TextView tv_submit_photo;

    LinearLayout ll_submiting_parent;
    LottieAnimationView lv_submit_loading;

    ConstraintLayout cl_show_picture_parent;
    ImageView iv_show_picture;
    ImageView iv_show_picture_close;
    View view_click;

    private int viewHeight;
    private int viewWidth;
    ObjectAnimator rotationAnimator;
    ObjectAnimator scaleyObjectAnimator;
    ObjectAnimator scalexObjectAnimator;
    AnimatorSet animatorSet;

    int picWidth;
    int picHeight;
    private static final int CAMERA_FACING_FRONT = 0;
    private static final int CAMERA_FACING_BACK = 1;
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

    private final String lottiePathSuc = "livebusiness_photowall/submit_loading/";
    private String resPath = "livebusiness_photowall/submit_loading/images";
    private String jsonPath = "livebusiness_photowall/submit_loading/data.json";

    /**
     * One of the VIEW_* constants. It is assigned only inside the runnable that setViewState
     * posts, so a read made right after setViewState returns may still see the previous state.
     */
    private int viewState = VIEW_START_STATE;

    /**
     * Passed to every PhotoWallLog call and written into the share-data record after a successful
     * submit.
     */
    private String interactId;
    private int mOrientation = 0;
    private int rotate = 0;
    /**
     * Tracks which camera the preview uses. The flip button toggles it, new CameraRequests read
     * it, and rotateBitmap mirrors the image when it is CAMERA_FACING_FRONT.
     */
    private int cameraFacing = CAMERA_FACING_BACK;
    /**
     * True while a camera request has been made and not yet closed; initCameraPreview reuses the
     * existing surface only when this is set and textureView is non-null.
     */
    private boolean cameraInited = false;
    private boolean cameraPre = false;
    /**
     * Cloud URL of the last uploaded photo. While it is non-empty, a retry after a failed teacher
     * submit skips the cloud upload; taking or retaking a photo clears it so a new image is
     * uploaded again.
     */
    private String aliImgUrl = "";
    /**
     * Absolute path of the saved photo, or empty when there is none. The submit button and
     * checkViewState both refuse to upload while it is empty.
     */
    private String photoPath = "";
    /**
     * Set by checkViewState when the host forces a submit. The callbacks then report through
     * onSubmitResult instead of toasting or switching to the fail state.
     */
    boolean compelSubmit = false;
    /**
     * Set only by a successful teacher submit and cleared by every failure path; checkViewState
     * returns true without uploading once it is set.
     */
    boolean uploadSuccess = false;

    ConfirmAlertDialog alertDialog;
    /**
     * Host hooks that do the real camera start, navigation, upload and submit work. Each call site
     * checks for null, so with no listener set those actions do nothing.
     */
    public interface PhotoPagerListener{
        void onStartCamera();
        void onGoBackStartView();
        void onPageClose();
        void onUploadImg(String imgPath, XesStsUploadListener listener);
        void onSubmitCallBack(String path,AbstractBusinessDataCallBack callBack);
        void onSubmitResult(boolean success,boolean compelSubmit);
    }

    /**
     * Set through setPhotoPagerListener.
     */
    PhotoPagerListener photoPagerListener;

    boolean isPreviewPic = false;

    /**
     * initParms and initListener dereference view fields that only initViews assigns, so those
     * fields must already be populated when the constructor body runs. The log call records the
     * starting state as a transition from VIEW_START_STATE to itself.
     */
    public PhotoWallPager(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mBaseLivePluginDriver = pluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        initParms();
        initListener();
        PhotoWallLog.snoTakePhotoState(mContext,liveRoomProvider.getDLLogger(),interactId,viewState,VIEW_START_STATE);
    }

    /**
     * Binds every view field used by setViewState and the click handlers; a missing id here would
     * surface later as a null dereference in those methods.
     */
    @Override
    public void initViews() {
        camera_photo_container = (RelativeLayout) findViewById(R.id.camera_photo_container);
        iv_photo_picture = (ImageView) findViewById(R.id.iv_photo_picture);
        iv_close_photo = (ImageView) findViewById(R.id.iv_close_photo);
        tv_cutdown_time = (TextView) findViewById(R.id.tv_cutdown_time);

        rl_takephoto_parent = (RelativeLayout) findViewById(R.id.rl_takephoto_parent);
        tv_overturn = (TextView) findViewById(R.id.tv_overturn);
        tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
        tv_start = (TextView) findViewById(R.id.tv_start);
        iv_rote_photo = (ImageView) findViewById(R.id.iv_rote_photo);

        rl_submit_parent = (RelativeLayout) findViewById(R.id.rl_submit_parent);
        tv_re_photo = (TextView) findViewById(R.id.tv_re_photo);
        tv_submit_photo = (TextView)findViewById(R.id.tv_submit_photo);

        ll_submiting_parent = (LinearLayout)findViewById(R.id.ll_submiting_parent);
        lv_submit_loading = (LottieAnimationView) findViewById(R.id.lv_submit_loading);

        cl_show_picture_parent = (ConstraintLayout) findViewById(R.id.cl_show_picture_parent);
        iv_show_picture = (ImageView) findViewById(R.id.iv_show_picture);
        iv_show_picture_close = (ImageView) findViewById(R.id.iv_show_picture_close);
        view_click = findViewById(R.id.view_click);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_photo_wall_layout_new;
    }

    /**
     * Resets the per-session flags and clears the photoWall cache folder, so photos saved in an
     * earlier session do not pile up.
     */
    @Override
    public void initData() {
        super.initData();
        cameraInited = false;
        uploadSuccess = false;
        aliImgUrl = "";
        File parentFile = new File(getAbleCacheDir(mContext), "photoWall");
        if (parentFile.exists()) {
            deleteDir(parentFile);
        }
    }

    /**
     * 删除指定文件夹下所有文件
     */
    public static void deleteDir(File file) {
        // Recurses into subfolders and deletes only files, so the folder tree itself is kept and
        // compressImgToSave can write into it again.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDir(f);
            }
        }
    }

    /**
     * Places tv_start on the left edge and offsets it so that it sits centred across the width of
     * the "ppt" anchor. It is called again from onResume while the button is visible, because the
     * anchor may have moved.
     */
    private void initParms(){
        tv_start.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Rect rect = this.mLiveRoomProvider.getAnchorPointViewRect("ppt");
        int pptWidth = rect.right - rect.left;
        // Half the anchor width minus half the button width; for example a 1200 px wide anchor and
        // a 200 px button give a left margin of 500 px.
        int pptLeft = pptWidth / 2 - tv_start.getMeasuredWidth() / 2;
        layoutParams.leftMargin = pptLeft;
        layoutParams.bottomMargin = getBottomMargin();
        tv_start.setLayoutParams(layoutParams);
    }

    /**
     * Bottom margin for tv_start; a subclass can override it to lift the button, and this class
     * returns zero.
     */
    protected int getBottomMargin() {
        return 0;
    }

    /**
     * Registers the click handlers and the two back-button hooks on the live room; release removes
     * the same two hooks, so the calls must stay paired.
     */
    public void initListener() {
        iv_close_photo.setOnClickListener(this);
        // Acts only while a preview surface exists. It flips cameraFacing before switching, which
        // keeps the field in step with the active camera for mirroring and for the next
        // CameraRequest.
        tv_overturn.setOnClickListener(new OnUnDoubleClickListener(1200){
            @Override
            public void onUnDoubleClick(View v) {
                if (textureView!=null){
                    if(cameraFacing == CAMERA_FACING_BACK){
                        cameraFacing = CAMERA_FACING_FRONT;
                    }else {
                        cameraFacing = CAMERA_FACING_BACK;
                    }
                    TalRecordingManager.getInstance(mContext).switchCamera();
                }
            }
        });
        tv_take_photo.setOnClickListener(this);
        tv_re_photo.setOnClickListener(this);
        tv_submit_photo.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        iv_rote_photo.setOnClickListener(this);
        iv_show_picture_close.setOnClickListener(this);
        // view_click is made visible while the camera is up and hidden on the way back to start,
        // so taps on it are swallowed instead of reaching views underneath.
        view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只消费点击，不做处理
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both hooks use priority 10 and consume the back action, so while they are registered a
        // back press runs onBack and stops there.
        mLiveRoomProvider.addActivityCallback(liveActivityCallback);
        mLiveRoomProvider.addPluginOnClickListener(pluginClickListener);
    }

    private LiveActivityCallback liveActivityCallback = new LiveActivityCallback() {
        @Override
        public int getPriority() {
            return 10;
        }

        @Override
        public boolean onActivityDispatchKeyEvent(KeyEvent event) {
            // Returning true consumes every back key whatever the state, so leaving is always
            // decided by onBack.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                onBack();
                return true;
            }
            return false;
        }

        @Override
        public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
            return false;
        }
    };

    private PluginClickListener pluginClickListener = new PluginClickListener() {
        @Override
        public int getPriority() {
            return 10;
        }

        @Override
        public boolean onClick(View v) {
            // Handles the on-screen back button of the media controller in the same way as the
            // hardware back key.
            if (v.getId() == R.id.iv_video_mediacontroller_back){
                onBack();
                return true;
            }
            return false;
        }
    };

    /**
     * At the start screen and on the submitted-picture screen, back asks for confirmation to close
     * the pager; from any camera or submit state it only returns to the start screen.
     */
    public void onBack(){
        if (viewState == VIEW_START_STATE||viewState == VIEW_SHOW_SUBMIT_PICTURE_STATE){
            showBackDialog();
        }else {
            gobackStartView();
        }
    }

    /**
     * Shuts the camera and drops the saved photo before telling the host. The check against
     * VIEW_SUBMITING_STATE reads viewState after setViewState has queued VIEW_START_STATE, so it
     * sees whatever value was in place when the check runs.
     */
    private void gobackStartView(){
        setViewState(VIEW_START_STATE);
        view_click.setVisibility(View.GONE);
        // A photo that is still being submitted is kept so the upload chain can still read it.
        if (viewState != VIEW_SUBMITING_STATE){//提交中保留图片
            deleteImgFile();
        }
        if (textureView!=null){
            releaseCamrea();
        }
        if (photoPagerListener!=null){
            photoPagerListener.onGoBackStartView();
        }
    }

    /**
     * Dispatches all buttons that use this listener and then reports the click to
     * SensorsDataAutoTrackHelper, whichever branch ran.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close from the showing-picture state falls back to the after-submit screen. From states
        // 1 to 6 it returns to start. In states 0, 7 and 9 it does nothing.
        if (id==R.id.iv_close_photo){
            if (viewState== VIEW_SHOW_PICTURE_STATE){
                setViewState(VIEW_AFTER_SUBMIT_STATE);
            }else if (viewState>VIEW_START_STATE&&viewState<=VIEW_SUBMIT_FAIL_STATE){
                //返回初始界面。摄像头关闭
                gobackStartView();
            }
        }else if (id==R.id.tv_start){
            if (photoPagerListener!=null){
                photoPagerListener.onStartCamera();
            }
        }else if (id==R.id.iv_rote_photo||id==R.id.tv_overturn){
            //不做处理
        }else if (id==R.id.tv_take_photo){
            // Capture needs a live preview surface. The result comes back through onComplete, and
            // aliImgUrl is cleared so the new photo is uploaded rather than the cached URL being
            // reused.
            if (textureView!=null){
                aliImgUrl = "";
                TalRecordingManager.getInstance(mContext).takePicture(this);
            }
        }else if(id==R.id.tv_re_photo){
            // Retake clears the cached URL, stops the loading animation, shows the live preview
            // again and deletes the old file, so photoPath is empty until the next capture.
            aliImgUrl = "";
            clearSubmitLoading();
            setViewState(VIEW_RESTART_PREVIEW_STATE);
            setIvPhotoPictureNone();
            deleteImgFile();

        }else if(id==R.id.tv_submit_photo){
            // Ignoring taps while already submitting prevents a second upload chain from starting
            // for the same photo.
            if (viewState != VIEW_SUBMITING_STATE){
                setViewState(VIEW_SUBMITING_STATE);
                showSubmitLoading();
                if(photoPagerListener!=null && !TextUtils.isEmpty(photoPath)){
                    PhotoWallLog.snoRequest_4_2(mContext,mLiveRoomProvider.getDLLogger(),interactId);
                    // A URL cached from an earlier cloud upload skips straight to the teacher
                    // submit. Otherwise the file is uploaded first, and XesUploadListener
                    // continues the chain.
                    if (!TextUtils.isEmpty(aliImgUrl)){
                        uploadImgToTeacher(aliImgUrl);
                    }else {
                        photoPagerListener.onUploadImg(photoPath,new XesUploadListener(2,new File(photoPath)));
                    }
                }else {
                    // With no saved photo the student is told to take one first, and the fail
                    // state brings the retake and submit buttons back.
                    if (TextUtils.isEmpty(photoPath)){
                        showToast("请在正常拍照后再提交");
                        setViewState(VIEW_SUBMIT_FAIL_STATE);
                    }
                }
            }

        }else if (id==R.id.iv_show_picture_close){
            showBackDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setInteractId(String interactId){
        this.interactId = interactId;
    }

    /**
     * Shows the countdown text and colour supplied by the caller; setViewState decides whether the
     * label is visible.
     */
    public void setTime(String timeStr,int color){
        tv_cutdown_time.setText(timeStr);
        tv_cutdown_time.setTextColor(color);
    }

    /**
     * Takes the size of the "live_video" anchor when its rect has positive width and height.
     * Otherwise it fits a 16:9 box to the screen: for a 2340x1080 screen the ratio 2.17 is at
     * least 1.78, so the size is 1920x1080, while a 1024x768 screen (ratio 1.33) gives 1024x576.
     */
    private void resetPreViewSize(){
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        if (rect.bottom > rect.top && rect.right > rect.left){
            viewHeight = rect.bottom - rect.top;
            viewWidth = rect.right - rect.left;
        }else {
            int screenWidth = XesScreenUtils.getScreenWidth();
            int screenHeight = XesScreenUtils.getScreenHeight();
            float width = screenWidth;
            float height = screenHeight;
            if (width / height < 1.7777778F){//屏幕长宽比小于16:9
                viewWidth = screenWidth;//预览控件宽
                viewHeight = (int) (width / 16.0F * 9.0F);//预览控件长
            }else {
                viewHeight = screenHeight;
                viewWidth = (int) (height * 16.0F / 9.0F);
            }
        }

    }

    /**
     * 开始预览摄像头
     */
    public void initCameraPreview() {
        // Returns early when the preview state is already set, so a repeated start does not
        // rebuild the surface; the check relies on the posted state having been applied.
        if(viewState == VIEW_INIT_STATE){
            return;
        }
        // releaseCamrea zeroes the size, so every new session measures it again before building
        // the request.
        if (viewWidth == 0||viewHeight ==0){
            resetPreViewSize();
        }
        view_click.setVisibility(View.VISIBLE);
        setViewState(VIEW_INIT_STATE);
        // Start of the photo session; XesUploadListener logs cloud-upload results against this
        // time.
        startPhotoTime = System.currentTimeMillis();

        if (camera_photo_container!=null){
            // An already requested camera with a live surface only needs to be reopened; otherwise
            // a new GLSurfaceView is added as the first child of the container and a fresh request
            // is sent.
            if (cameraInited&&textureView!=null){
                TalRecordingManager.getInstance(mContext).openCamera();
            }else {
                cameraInited = true;
                camera_photo_container.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                textureView = new GLSurfaceView(mContext);
                camera_photo_container.addView(textureView, 0, layoutParams);
                // Puts the preview surface above other media surfaces in the window, so the camera
                // image is not hidden behind them.
                textureView.setZOrderMediaOverlay(true);

                // The request asks for a 16:9 preview at the measured target size with the current
                // facing; requestCamera must come before openCamera.
                CameraRequest cameraRequest = new CameraRequest.Builder()
                        .setSurfaceView(textureView)
                        .setFacing(cameraFacing)
                        .setPreviewRatio(AspectRatio.of(16, 9))
                        .setTargetHeight(viewHeight)
                        .setTargetWidth(viewWidth)
                        .build();

                TalRecordingManager.getInstance(mContext).requestCamera(cameraRequest);
                TalRecordingManager.getInstance(mContext).openCamera();
            }

        }
    }

    /**
     * Capture result from TalRecordingManager. The frame is written as an unrotated PNG; on
     * success the thumbnail is loaded on the view's thread and the submit bar appears, and on
     * failure the path is cleared and the preview returns for another try.
     */
    @Override
    public void onComplete(Bitmap bitmap, int width, int height) {
        // saveBitmap recycles the bitmap after writing it, so the bitmap must not be used after
        // this line.
        File file = compressImgToSave(bitmap, false,false);
        if (file!=null && file.exists()){
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,true);
            photoPath = file.getAbsolutePath();
            if (iv_photo_picture!=null){
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        }else {
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }

    }

    /**
     * Same flow as onComplete, except that the bitmap is rotated by rotateBitmap before it is
     * saved.
     */
    public void onTakePhoto(Bitmap bitmap){
        File file = compressImgToSave(bitmap, true,false);
        if (file!=null && file.exists()){
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,true);
            photoPath = file.getAbsolutePath();
            if (iv_photo_picture!=null){
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                    }
                });
            }
            setViewState(VIEW_TAKE_PICTURE_STATE);
        }else {
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    /**
     * Accepts a photo that is already on disk, so no encoding happens; a null or missing file
     * takes the retry path.
     */
    public void onTakePhoto(final File file){
        if (file!=null && file.exists()){
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,true);
            photoPath = file.getAbsolutePath();
            setViewState(VIEW_TAKE_PICTURE_STATE);
            if (iv_photo_picture!=null){
                iv_photo_picture.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(file).into(iv_photo_picture);
                    }
                });
            }

        }else {
            PhotoWallLog.snoTakePhoto(mContext,null,interactId,false);
            photoPath = "";
            showToast("拍照异常，请重试！");
            setViewState(VIEW_RESTART_PREVIEW_STATE);
        }
    }

    /**
     * tv_start is repositioned because the "ppt" anchor may have moved. The camera is not reopened
     * at start or while the submitted picture is shown.
     */
    public void onResume() {
        if (tv_start!=null&&tv_start.getVisibility() == View.VISIBLE){
            initParms();
        }
        if(viewState != VIEW_SHOW_SUBMIT_PICTURE_STATE && viewState != VIEW_START_STATE){
            resumeCamera();
        }
    }

    /**
     * Frees the camera while the host is paused; onResume rebuilds it unless the pager is at start
     * or showing the submitted picture.
     */
    public void onPause() {
        if(cameraInited&&textureView!=null){
            releaseCamrea();
        }
    }

    /**
     * Always builds a new surface and a new request, because onPause dropped the old ones. It
     * marks the camera as occupied, and releaseCamrea clears that mark again.
     */
    private void resumeCamera(){
        cameraInited = true;
        if (viewWidth ==0||viewHeight ==0){
            resetPreViewSize();
        }
        DeviceOccupyBridge.occupyChange(getClass(),true,false);
        camera_photo_container.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView = new GLSurfaceView(mContext);
        camera_photo_container.addView(textureView,0,layoutParams);

        CameraRequest cameraRequest = new CameraRequest.Builder()
                .setSurfaceView(textureView)
                .setFacing(cameraFacing)
                .setPreviewRatio(AspectRatio.of(16, 9))
                .setTargetHeight(viewHeight)
                .setTargetWidth(viewWidth)
                .build();

        TalRecordingManager.getInstance(mContext).requestCamera(cameraRequest);
        TalRecordingManager.getInstance(mContext).openCamera();
    }

    /**
     * The transition is logged with the old and the new state before the change is queued. Inside
     * the runnable the state is stored first, and then the visibility set for that state is
     * applied.
     */
    private void setViewState(final int state) {
        PhotoWallLog.snoTakePhotoState(mContext,null,interactId,viewState,state);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewState = state;
                // Each case sets visibility only for the views it lists; any other view keeps what
                // an earlier state left, e.g. VIEW_SHOW_SUBMIT_PICTURE_STATE leaves
                // rl_submit_parent alone, and updataSubmitSuccessView hides it separately.
                switch (state){
                    case VIEW_START_STATE:
                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_start.setVisibility(View.VISIBLE);

                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);

                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);

                        tv_take_photo.setVisibility(View.GONE);
                        tv_overturn.setVisibility(View.GONE);

                        rl_submit_parent.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_INIT_STATE:

                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);

                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_TAKE_PICTURE_STATE://拍照后的状态
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);


                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);


                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_RESTART_PREVIEW_STATE://重新拍照状态
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);

                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.VISIBLE);
                        tv_take_photo.setVisibility(View.VISIBLE);
                        tv_overturn.setVisibility(View.VISIBLE);
                        rl_submit_parent.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SUBMITING_STATE:
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);

                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        // INVISIBLE instead of GONE keeps the submit button's space, so the bar
                        // layout stays steady while the loading animation plays beside it.
                        tv_submit_photo.setVisibility(View.INVISIBLE);
                        ll_submiting_parent.setVisibility(View.VISIBLE);
                        tv_re_photo.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SUBMIT_SUCCESS_STATE:

                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);

                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SUBMIT_FAIL_STATE:
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.VISIBLE);

                        camera_photo_container.setVisibility(View.VISIBLE);
                        iv_photo_picture.setVisibility(View.VISIBLE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.VISIBLE);
                        tv_submit_photo.setVisibility(View.VISIBLE);
                        ll_submiting_parent.setVisibility(View.GONE);
                        tv_re_photo.setVisibility(View.VISIBLE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_AFTER_SUBMIT_STATE://只有关闭按钮
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);

                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);

                        iv_rote_photo.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.GONE);
                        break;
                    case VIEW_SHOW_PICTURE_STATE://只有关闭和旋转按钮。
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.VISIBLE);
                        tv_cutdown_time.setVisibility(View.GONE);

                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);
                        rl_submit_parent.setVisibility(View.GONE);

                        iv_rote_photo.setVisibility(View.VISIBLE);

                        cl_show_picture_parent.setVisibility(View.GONE);

                        break;
                    case VIEW_SHOW_SUBMIT_PICTURE_STATE:
                        tv_start.setVisibility(View.GONE);

                        iv_close_photo.setVisibility(View.GONE);
                        tv_cutdown_time.setVisibility(View.GONE);

                        camera_photo_container.setVisibility(View.GONE);
                        iv_photo_picture.setVisibility(View.GONE);

                        rl_takephoto_parent.setVisibility(View.GONE);

                        iv_rote_photo.setVisibility(View.GONE);

                        cl_show_picture_parent.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    float picRotate = 0f;
    float scalex = 0f;

    /**
     * Asks whether the pager may close now. When a photo exists, the teacher submit has not
     * succeeded and the state is past capture, it starts a forced upload and returns false, and
     * the result then arrives through onSubmitResult. In every other case, including a missing
     * listener, it returns true.
     */
    public boolean checkViewState() {
        // The field is read once into a local, so all the comparisons below test the same value
        // even if a posted state change lands meanwhile.
        int viewState = this.viewState;
        if (!uploadSuccess&&viewState != VIEW_START_STATE&&viewState != VIEW_INIT_STATE&&viewState != VIEW_RESTART_PREVIEW_STATE&&!TextUtils.isEmpty(photoPath)){
            if (photoPagerListener!=null&&!TextUtils.isEmpty(photoPath)){
                // From here the upload callbacks report to the host instead of changing the UI.
                compelSubmit = true;
                if (!TextUtils.isEmpty(aliImgUrl)){
                    uploadImgToTeacher(aliImgUrl);
                    return false;
                }else {
                    photoPagerListener.onUploadImg(photoPath,new XesUploadListener(2,new File(photoPath)));
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * The animation JSON is read from jsonPath in assets, and its images are resolved through a
     * delegate that loads them from the same asset set. It repeats until clearSubmitLoading runs
     * or the view changes.
     */
    private void showSubmitLoading(){
        if (lv_submit_loading!=null){
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(resPath,jsonPath);
            lv_submit_loading.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "photowall_submit_loading");
            lv_submit_loading.useHardwareAcceleration(true);
            ImageAssetDelegate delegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String imgName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lv_submit_loading,  imgName, asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
                }
            };
            lv_submit_loading.setImageAssetDelegate(delegate);
            lv_submit_loading.setRepeatMode(ValueAnimator.RESTART);
            lv_submit_loading.setRepeatCount(ValueAnimator.INFINITE);
            lv_submit_loading.playAnimation();
        }
    }

    private void clearSubmitLoading(){
        if (lv_submit_loading!=null){
            lv_submit_loading.clearAnimation();
        }
    }

    /**
     * The dialog is created once and reused; if it is already showing it is dismissed and set up
     * again, so at most one copy is on screen. Confirming hands the pager to pagerViewClose, and
     * cancelling only dismisses the dialog.
     */
    public void showBackDialog() {
        if (alertDialog ==null){
            alertDialog = new ConfirmAlertDialog(mContext, ((Application) mContext.getApplicationContext()),
                    false, 1);
        }
        if( alertDialog != null && alertDialog.isDialogShow()){
            alertDialog.cancelDialog();
        }
        String message;
        // On the submitted-picture screen the question is about closing the work display; in every
        // other state it asks about quitting the answer.
        if (viewState==VIEW_SHOW_SUBMIT_PICTURE_STATE){
            message = "确定关闭作品展示？";
        }else {
            message = "确定退出答题吗？";
        }

        alertDialog.initInfo(message);
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerViewClose!=null){
                    pagerViewClose.onClose(PhotoWallPager.this);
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
     * Removes the saved photo if present and clears photoPath, so submit and checkViewState see
     * that there is no photo left.
     */
    private void deleteImgFile(){
        if (!TextUtils.isEmpty(photoPath)){
            File file = new File(photoPath);
            if (file.exists()){
                file.delete();
            }
            photoPath = "";
        }
    }

    /**
     * Final teardown. It resets the submit flags, optionally deletes the photo, dismisses and
     * drops the dialog, stops the loading animation and closes the camera.
     */
    public void release(boolean deleteImg){
        aliImgUrl = "";
        compelSubmit = false;
        if (deleteImg){
            deleteImgFile();
        }
        if (alertDialog!=null&&alertDialog.isDialogShow()){
            alertDialog.cancelDialog();
            alertDialog = null;
        }
        clearSubmitLoading();
        releaseCamrea();
        // Undoes the registration made in initListener, so back presses stop reaching this pager.
        mLiveRoomProvider.removeActivityCallback(liveActivityCallback);
        mLiveRoomProvider.removePluginOnClickListener(pluginClickListener);
    }

    /**
     * Closing only happens when a surface exists. Zeroing the size makes the next session measure
     * it again, while the device-occupy release at the end runs on every call.
     */
    private void releaseCamrea(){
        if (textureView!=null){
            cameraInited = false;
            mOrientation = 0;
            viewWidth = 0;
            viewHeight = 0;
            TalRecordingManager.getInstance(mContext).closeCamera();
            if (camera_photo_container!=null){
                camera_photo_container.removeAllViews();
            }
            textureView = null;
        }
        DeviceOccupyBridge.occupyChange(getClass(),false,false);
    }

    /**
     * The name is the current time in milliseconds. Null is returned when saveBitmap could not
     * write the file.
     */
    private File compressImgToSave(Bitmap bitmap,boolean screen,boolean compress) {
        // The millisecond timestamp keeps names distinct between captures, and the folder is
        // created on first use.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(getAbleCacheDir(mContext), "photoWall");
        if (!file.exists()) {
            file.mkdir();
        }
        File photoFile = new File(file, fileName);
        return saveBitmap(bitmap, photoFile.getAbsolutePath(), screen,compress);
    }

    /**
     * External cache is used when storage is mounted; otherwise the app's internal cache is used.
     */
    public static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            //外部存储可用
            return context.getExternalCacheDir();
        } else {
            //外部存储不可用
            return context.getCacheDir();
        }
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
     * Rotates first when asked, then writes a lossless PNG, or a quality-80 JPEG when needCompress
     * is set. The bitmap written is recycled, so callers must not touch it afterwards, and any
     * exception returns null.
     */
    public File saveBitmap(Bitmap mBitmap, String bitName, boolean needRote,boolean needCompress){
        if (needRote){
            mBitmap = rotateBitmap(mBitmap);
        }
        //截图文件名称
        File f = new File(bitName);
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(f)))
        {
            if (!needCompress) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            }else {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            // With needRote set, only the rotated copy is recycled here, not the bitmap the caller
            // passed in.
            if (mBitmap != null && !mBitmap.isRecycled()){
                mBitmap.recycle();
            }
            return f;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据摄像头属性及旋转角度将图片翻转
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        // rotate 0 turns the image a quarter turn anticlockwise and 180 a quarter turn clockwise;
        // any other value leaves the angle alone. A 1920x1080 frame rotated by -90 comes out
        // 1080x1920.
        Matrix matrix = new Matrix();
        matrix.reset();
        if (rotate == 0) {
            matrix.postRotate(-90);
        } else if (rotate == 180) {
            matrix.postRotate(90);
        }

        // The mirror is applied after the rotation, so a front-camera photo is flipped left to
        // right in its final orientation.
        if (cameraFacing == CAMERA_FACING_FRONT) {
            // 前置摄像头镜像翻转
            matrix.postScale(-1, 1);
        }
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotateBitmap;
    }

    private Bitmap cropperBitmap(Bitmap bitmap){
        return null;
    }



    public void showToast(String showMsg){
        PhotoWallUtils.showToast(mLiveRoomProvider,showMsg);
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
    }


    /**
     * 上传作品到老师
     */
    private void uploadImgToTeacher(String path){
        // Records the submit time used in the teacher-submit logs and hands the cloud URL to the
        // host with a callback that receives the outcome.
        if (photoPagerListener!=null){
            submitPhotoTime = System.currentTimeMillis();
            photoPagerListener.onSubmitCallBack(path,new UploadPhotoWallCallBack());
        }
    }

    /**
     * Outcome of the teacher submit. Success moves to the result screens, and failure reports
     * either to the host (forced submit) or to the student.
     */
    private class UploadPhotoWallCallBack extends AbstractBusinessDataCallBack {

        @Override
        public void onDataSucess(Object... data) {
            try {
                // A null response returns from the whole method, so neither the success view nor
                // the share-data record below is produced for it.
                ResponseEntity responseEntity = (ResponseEntity) data[0];
                if (responseEntity == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int gold = 0;
                // The gold value defaults to 0 when absent and is used only in the log line here.
                if (jsonObject != null && jsonObject.has("gold")) {
                    gold = jsonObject.optInt("gold");
                }
                PhotoWallLog.snoUploadTeacher(mContext,mLiveRoomProvider.getDLLogger(),interactId,true, "gold:"+gold,submitPhotoTime);
                // Setting this before the UI update means checkViewState stops forcing uploads
                // even if the view update below throws.
                uploadSuccess = true;
                updataSubmitSuccessView(jsonObject);

                MessageActionBridge.questionShow(getClass(), 0);
            }catch (Exception e){
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }

            // A separate try keeps the share-data record, holding the live id and interactId, from
            // being lost when the success block above throws.
            try {
                JSONObject sharedataObject = new JSONObject();
                sharedataObject.put("liveid",mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
                sharedataObject.put("interactId",interactId);
                ShareDataManager.getInstance().put(
                        "submit_live_photowall", "" + sharedataObject, 1);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }

        }

        /**
         * With a forced submit the host is told it failed and the UI is left alone. If the student
         * is back at start nothing is shown. Otherwise a toast appears (the server text in debug
         * builds) and the fail state offers retry.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus,failMsg);
            PhotoWallLog.snoUploadTeacher(mContext,mLiveRoomProvider.getDLLogger(),interactId,false,
                    "upload-teacher errStatus:"+errStatus+" ,failMsg:"+failMsg,submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit){
                if (photoPagerListener!=null){
                    photoPagerListener.onSubmitResult(false,compelSubmit);
                }
                return;
            }else {
                if (viewState == VIEW_START_STATE){
                    return;
                }else {
                    if (!AppConfig.DEBUG) {
                        showToast("提交失败，请重试");
                    } else {
                        showToast(failMsg);
                    }
                }
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }

        }

        /**
         * Codes 60902 and 60733 are handled like a forced submit and reported to the host as
         * success, with the server message toasted only when the submit was not forced. Other
         * codes follow the same path as the two-argument overload.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg, int code) {
            super.onDataFail(errStatus,failMsg,code);
            PhotoWallLog.snoUploadTeacher(mContext,mLiveRoomProvider.getDLLogger(),interactId,false,
                    "upload-teacher errStatus:"+errStatus+" ,failMsg:"+failMsg+" ,code:"+code,submitPhotoTime);
            uploadSuccess = false;
            if (compelSubmit||code==60902||code==60733){
                if (!compelSubmit){
                    showToast(failMsg);
                }
                if (photoPagerListener!=null){
                    photoPagerListener.onSubmitResult(true,compelSubmit);
                }
                return;
            }else {
                if (viewState == VIEW_START_STATE){
                    return;
                }else {
                    if (!AppConfig.DEBUG) {
                        showToast("提交失败，请重试");
                    } else {
                        showToast(failMsg);
                    }
                }
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

    }

    private long startPhotoTime = 0;
    private long submitPhotoTime = 0;

    /**
     * Receives the cloud-upload result for the saved photo and continues to the teacher submit.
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
            PhotoWallLog.snoUploadAliyun(mContext,mLiveRoomProvider.getDLLogger(),interactId,true,result.getHttpPath(),startPhotoTime);
            // Caching the URL lets a retry after a failed teacher submit skip this cloud upload.
            aliImgUrl = result.getHttpPath();
            uploadImgToTeacher(result.getHttpPath());
        }

        /**
         * Mirrors the teacher-submit failure path: report to the host when forced, stay quiet at
         * start, otherwise toast and show the fail state.
         */
        @Override
        public void onError(XesCloudResult result) {
            PhotoWallLog.snoUploadAliyun(mContext,mLiveRoomProvider.getDLLogger(),interactId,false,
                    "upload-aliyun ErrorCode:"+result.getErrorCode()+" ,ErrorMsg:"+result.getErrorMsg(),startPhotoTime);
            uploadSuccess = false;
            if (compelSubmit){
                if (photoPagerListener!=null){
                    photoPagerListener.onSubmitResult(false,compelSubmit);
                }
                return;
            }else {
                if (viewState == VIEW_START_STATE){
                    return;
                }else {
                    showToast("提交失败，请重试");
                }
                setViewState(VIEW_SUBMIT_FAIL_STATE);
            }
        }

        @Override
        public void onProgress(XesCloudResult result, int percent) {

        }
    }

    /**
     * 上传作品到老师后回调通知，并设置弹窗样式
     */
    private void updataSubmitSuccessView(final JSONObject jsonObject){
        // Runs after a successful teacher submit. The camera is closed and the success state set
        // on the main handler; then the student sees the submitted photo with the submit bar
        // hidden 3 s later, or, for a forced submit, the host gets success after 3 s.
        PhotoWallLog.snoReceive(mContext,mLiveRoomProvider.getDLLogger(),interactId);
        // setViewState posts again from inside this runnable, so the success state is only applied
        // once that inner post runs.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setViewState(VIEW_SUBMIT_SUCCESS_STATE);
                releaseCamrea();
                setIvPhotoPictureNone();
            }
        });
        if (!compelSubmit){
            if (cl_show_picture_parent!=null &&iv_show_picture!=null){
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewState(VIEW_SHOW_SUBMIT_PICTURE_STATE);
                        File file = new File(photoPath);
                        // The photo is read from photoPath, which is still set here because
                        // nothing in the submit path deletes it before this point.
                        ImageLoader.with(mContext).load(file).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(7).into(iv_show_picture);
                        setIvPhotoPictureNone();
                    }
                });
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_submit_parent.setVisibility(View.GONE);
                    }
                },3000);
            }
        }else {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoPagerListener!=null){
                        photoPagerListener.onSubmitResult(true,compelSubmit);
                    }
                }
            },3000);
        }
        // Passes the raw response and interactId to the result view; a null jsonObject throws
        // here, and the exception is caught in onDataSucess.
        ResultViewBridge.onResultData(PhotoWallPager.this.getClass(), 192, jsonObject.toString(), false, true, false, interactId,compelSubmit);
    }

    private boolean hasResultViewPlugin() {
        if (mLiveRoomProvider==null){
            return false;
        }
        return mLiveRoomProvider.getModule("145") != null;
    }

    /**
     * Hides the captured thumbnail on the view's own thread, and only when it is not already gone.
     */
    private void setIvPhotoPictureNone(){
        if (iv_photo_picture!=null){
            iv_photo_picture.post(new Runnable() {
                @Override
                public void run() {
                    if (iv_photo_picture!=null&&iv_photo_picture.getVisibility()!=View.GONE){
                        iv_photo_picture.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setAchievementGold(final int gold){
        try {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AchievementEntity achievementEntity = new AchievementEntity();
                    achievementEntity.setGold(gold);
                    AchieveEventBridge.achieveUpdate(PhotoWallPager.this.getClass(), 192, achievementEntity);
                }
            });
        }catch (Exception e){
            LiveCrashReport.postCatchedException(new LiveException(TAG,e));
        }
    }

    /**
     * Must be set before the start, upload or submit buttons do anything, since every listener
     * call is skipped while it is null.
     */
    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        this.photoPagerListener = photoPagerListener;
    }
}
