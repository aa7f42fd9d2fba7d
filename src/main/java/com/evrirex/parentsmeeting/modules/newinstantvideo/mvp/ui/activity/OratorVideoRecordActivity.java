/*
 * Records a speech video, or takes one from the gallery, and hands it to the preview screen.
 * initView checks the device, reads the JSON record parameters from the intent and sets up the
 * record view. The record view then calls back through onPreview, onGallery and onBack. A picked
 * video is checked for length and size, copied into an app folder on a pool thread, and opened in
 * preview under request 1003. That result either returns to recording or closes this screen.
 * Lifecycle hooks pause and release the record view, and onDestroy clears the keep-screen-on flag
 * set in initView.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorVideoRecordPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorImageEngine;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.prop.PropView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2.RecordVideoView;
import com.evrirex.ui.dataload.DataLoadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OratorVideoRecordActivity extends OratorActivity<OratorVideoRecordContract.View,
        OratorVideoRecordPresenter> implements OratorVideoRecordContract.View, PropView.LoadDataCallback,
        RecordVideoView.ActionCallback {

    /**
     * Size limit in MB when the scene is not active. checkVideo compares it with a whole-MB size
     * made by integer division, so a 150.9 MB file counts as 150 and passes.
     */
    private final double MAX_SIZE_OF_VIDEO = 150;
    //激活场景下的视频大小限制(MB)
    private final double MAX_SIZE_OF_VIDEO_ACTIVE = 300;

    private DataLoadView mDataLoadView;
    private ViewStub mViewStub;

    private RecordVideoView recordView;

    /**
     * Parsed from the ORATOR_JSON_ARGS_KEY extra in initView. If it is null, initView returns
     * before bindView, so recordView also stays null and every later use is guarded by null
     * checks.
     */
    private RecordParams recordParams;

    /**
     * Copied from recordParams in initRecordView. It is treated as seconds: checkVideo divides it
     * by 60 for minutes and multiplies it by 1000 to compare with a millisecond duration.
     */
    private int recordDuration;
    private int recordShowTime;
    /**
     * Chooses which size limit checkVideo applies: 300 MB when true, 150 MB otherwise.
     */
    private boolean isActive;

    /**
     * Built lazily on the first back press after something was recorded, then reused for later
     * presses.
     */
    private OratorTipAlertDialog backAlertDialog;

    /**
     * Created once in bindView with only an "OK" button. checkVideo sets a new title each time
     * before showing it.
     */
    private OratorTipAlertDialog tipAlertDialog;

    /**
     * Launches only when the permission codes 205, 201 and 202 already pass without a prompt;
     * otherwise it shows a toast asking for camera and audio access. The JSON string goes under
     * the same key that initView parses.
     */
    public static void startActivity(Context context, OratorParams params, String recordParams) {
        if (XesPermission.checkPermissionNoAlert(context, new int[]{205, 201, 202})) {
            Intent intent = new Intent(context, OratorVideoRecordActivity.class);
            intent.putExtra("ORATOR_COMMON_ARGS_KEY", params);
            intent.putExtra("ORATOR_JSON_ARGS_KEY", recordParams);
            context.startActivity(intent);
        }else {
            XesToastUtils.showToast("请开启相机及录音权限");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!OratorVersionUtils.afterAndroidN()) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Below Android N the record view is always paused with true and released. From N on, it
        // is paused and released only when something has been recorded, and any open redo dialog
        // is dismissed.
        if (!OratorVersionUtils.afterAndroidN()) {
            if (recordView != null) {
                recordView.pauseRecord(true);
                recordView.release(false);
            }
        } else {
            if (recordView != null && recordView.getRecordDuration() != 0) {
                recordView.pauseRecord(false);
                recordView.release(false);
            }
            if (recordView != null) {
                recordView.cancelRedoDialog();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (recordView != null) {
            // Guarded because recordView is never found when initView returned early on an old
            // device or missing parameters.
            recordView.release(true);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_video_record;
    }

    @Override
    public OratorVideoRecordPresenter createPresenter() {
        return new OratorVideoRecordPresenter();
    }

    @Override
    protected void initView() {
        // Keeps the screen awake while recording; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        XesBarUtils.setTranslucent(this, 0);
        // On a device that fails the check, a dialog that finishes the activity is already
        // showing, so nothing else is set up.
        if (!checkDevice()) {
            return;
        }
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        // Asks again for the same permission codes that startActivity checked, because the screen
        // can be reached while they are off.
        XesPermission.checkPermission(this, new int[]{205, 201, 202});
        recordParams = JsonUtil.jsonToObject(getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY"), RecordParams.class);
        if (recordParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
            return;
        }
        // The order matters: bindView inflates the stub that holds recordView, and initRecordView
        // then configures that view. EventBus registration happens only when every earlier step
        // succeeded.
        bindView();
        bindListener();
        initRecordView();
        //注册订阅
        EventBus.getDefault().register(this);
    }

    private boolean checkDevice() {

        // Devices below API 18 are refused. The dialog's only button closes the dialog and
        // finishes the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final OratorTipAlertDialog dialog = new OratorTipAlertDialog(this, getApplication());
            dialog.setTitle("你的设备性能无法满足演说家功能要求，请更换设备").setPositive("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancelDialog();
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.showDialog();
            return false;
        }

        return true;
    }

    private void initRecordView() {
        if (recordParams == null) {
            return;
        }
        recordDuration = recordParams.getRecordDuration();
        recordShowTime = recordParams.getRecordShowTime();
        isActive = recordParams.isActive();
        // Passes the maximum duration before init, then sets this activity as the action callback
        // and supplies both parameter objects.
        recordView.setRecordMaxDuration(recordDuration);
        recordView.init(this);
        recordView.setActionCallback(this);
        recordView.setRecordParams(oratorParams, recordParams);

        try {
            // getExternalFilesDir can return null. The NullPointerException that would follow is
            // caught and logged, which leaves setParam uncalled.
            String outputDirPath = getExternalFilesDir("orator").getPath();
            XesFileUtils.createOrExistsDir(outputDirPath);
            recordView.setParam(outputDirPath, oratorParams.getCourseId(), oratorParams.getClassId(), recordParams.getPlanId());
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(this, "orator-to-preview-cache-file-exception", "" + e.getMessage());
        }
        recordView.setEnabled(false);
    }

    private void showErrorAlert() {
        XesToastUtils.showToast("资源加载异常，请退出演说家功能重新加载资源");
        XesFileUtils.deleteDir(OratorFileUtils.getOratorSoPath());
        finish();
    }

    private void back() {
        // A non-zero recorded duration means there is unsaved footage, so the user must confirm
        // before leaving. With nothing recorded, the screen finishes at once.
        if (recordView != null && recordView.getRecordDuration() != 0) {
            if (backAlertDialog == null) {
                backAlertDialog = new OratorTipAlertDialog(this, getApplication());
                backAlertDialog.setTitle("确定要退出吗？").setSubtitle("已录制的内容将无法保存").setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backAlertDialog.cancelDialog();
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backAlertDialog.cancelDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            backAlertDialog.showDialog();
        } else {
            finish();
        }
    }

    private void bindListener() {
    }

    private void bindView() {
        mDataLoadView = findViewById(com.evrirex.parentsmeeting.base.R.id.dlv_subject_home);
        mDataLoadView.setShowLoadingBackground(false);
        mViewStub = findViewById(R.id.view_stub);
        // The layout must be set before the stub is made visible, since visibility triggers
        // inflation. The findViewById call for recordView below only succeeds after that
        // inflation.
        mViewStub.setLayoutResource(R.layout.layout_orator_activity_video_record2);
        mViewStub.setVisibility(View.VISIBLE);
        recordView = findViewById(R.id.orator_activity_record_recordview);
        tipAlertDialog = new OratorTipAlertDialog(this, getApplication());
        tipAlertDialog.setPositive("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish is skipped and back() can ask for
        // confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGetPropSuccess(OrationProps orationProps) {
    }

    @Override
    public void onGetPropFailure(String msg) {
    }

    @Override
    public void load() {
        // Requests props with the course, student-course and student ids, and the maximum plan
        // count turned into a string.
        mPresenter.getProps(oratorParams.getCourseId(), oratorParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), oratorParams.getMaxPlanNum()+"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is the gallery pick started by openGallery. Only the first selected item is
        // used.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // The served picture selector has no getUri: its path is the content Uri from API 29
                // on (the file path before), and the file path is its real path.
                String path = selectList.get(0).getPath();
                videoUri = PictureMimeType.isContent(path) ? path : Uri.fromFile(new File(path)).toString();
                // videoName keeps the slash taken by lastIndexOf. For example,
                // "/sdcard/DCIM/talk.mp4" gives "/talk.mp4". Any other real path gets a timestamp
                // name ending in .mp4.
                videoDCIMPath = selectList.get(0).getRealPath();
                videoDuring = selectList.get(0).getDuration();
                if (!TextUtils.isEmpty(videoDCIMPath) && videoDCIMPath.endsWith(".mp4")) {
                    videoName = videoDCIMPath.substring(videoDCIMPath.lastIndexOf("/"));
                } else {
                    videoName = System.currentTimeMillis() + ".mp4";
                }
            }

            // When the selection list is empty, the fields keep their earlier values, which start
            // as "". An empty path fails checkVideo and shows the empty-video dialog.
            if (!checkVideo(videoDCIMPath, videoDuring)) {
                return;
            }
            mDataLoadView.showLoadingView();
            ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //copy时先删除文件夹，再创建文件夹
                        boolean isDeleteSuccess = XesFileUtils.deleteDir(new File(SUPER_SPEAKER_VIDEO_PATH));
                        boolean isCreateSuccess = XesFileUtils.createOrExistsDir(new File(SUPER_SPEAKER_VIDEO_PATH));
                        Map<String, String> param = new HashMap<>();
                        param.put("message", "文件夹是否删除成功:" + isDeleteSuccess + "-文件夹是否创建成功:" + isCreateSuccess);
                        UmsAgentManager.umsAgentDebug(mContext, "copy_video", param);

                        long copyStartTime = System.currentTimeMillis();
                        // The copy runs on the pool thread so large videos do not block the UI.
                        // The result is only handled back on the UI thread through runOnUiThread.
                        final String path = copyFile(Uri.parse(videoUri), videoName);
                        long copyEndTime = System.currentTimeMillis();
                        Map<String, String> param1 = new HashMap<>();
                        param1.put("message", "视频拷贝时间:" + (copyEndTime - copyStartTime));
                        UmsAgentManager.umsAgentDebug(mContext, "copy_video", param1);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The copied file is checked for existence before preview, so a
                                // copy that produced no file ends with a retry toast instead of
                                // opening preview.
                                boolean isExist = fileIsExists(path);
                                if (isExist) {
                                    mDataLoadView.hideLoadingView();
                                    toPreview(true, path);
                                } else {
                                    mDataLoadView.hideLoadingView();
                                    XesToastUtils.showToast("选择失败,请重试");
                                    Map<String, String> param = new HashMap<>();
                                    param.put("message", "拷贝失败,请重试");
                                    param.put("error", "文件不存在");
                                    UmsAgentManager.umsAgentDebug(mContext, "copy_video", param);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, String> param = new HashMap<>();
                        param.put("message", "拷贝失败,请重试");
                        param.put("error", e.getMessage());
                        UmsAgentManager.umsAgentDebug(mContext, "copy_video", param);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XesToastUtils.showToast("选择失败,请重试");
                                mDataLoadView.hideLoadingView();
                            }
                        });
                    }
                }
            });
        }
        // The preview returned normally, so recording resumes: preview mode is switched off and
        // the controller is shown again. Without a record view there is nothing to return to, so
        // the screen finishes.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            if (recordView != null) {
                recordView.setIsPreviewVideo(false);
                ControllerView controlView = recordView.getControllerView();
                if (controlView != null) {
                    controlView.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
        }
        // RESULT_FIRST_USER: the preview handed the video to the upload; the plan page shows it.
        if (resultCode == RESULT_FIRST_USER && requestCode == 1003) {
            finish();
        }
    }

    /**
     * Accepts only paths ending in ".mp4" whose duration is between 14500 ms and the limit plus
     * 999 ms. For example, recordDuration 90 gives 90/60 = 1 and 90%60 = 30. That picks the
     * minutes-and-seconds message and accepts 14500 to 90999 ms. The file size is then checked
     * against the limit for the active or normal scene.
     */
    private boolean checkVideo(String videoPath, long videoDuring) {
        if (!TextUtils.isEmpty(videoPath) && videoPath.endsWith(".mp4")) {
            String resultStr = getResources().getString(R.string.orator_over_video_time, recordDuration / 60);
            try {
                int second = recordDuration % 60;
                if (second > 0) {
                    resultStr = getResources().getString(R.string.orator_over_video_time_with_seconds, recordDuration / 60, second);
                }
                if (videoDuring < 14500 || videoDuring > (recordDuration * 1000 + 999)) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle(resultStr);
                        tipAlertDialog.showDialog();
                    }
                    return false;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                if (tipAlertDialog != null) {
                    tipAlertDialog.setTitle(resultStr);
                    tipAlertDialog.showDialog();
                }
                return false;
            }
            Log.e("Video", "checkVideo duration: " + videoDuring);
            // The file length is divided by 1024*1024 with integer division, so the size is
            // rounded down to whole MB.
            long videoSize = (XesFileUtils.getFileLength(videoPath) / (1024 * 1024));
            //激活场景 视频大小判断
            if (isActive) {
                if (videoSize > MAX_SIZE_OF_VIDEO_ACTIVE) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle("请选择文件小于300MB的视频");
                        tipAlertDialog.showDialog();
                        return false;
                    }
                }
            } else {
                if (videoSize > MAX_SIZE_OF_VIDEO) {
                    if (tipAlertDialog != null) {
                        tipAlertDialog.setTitle("请选择文件小于150MB的视频");
                        tipAlertDialog.showDialog();
                        return false;
                    }
                }
            }
            Log.e("Video", "checkVideo size: " + videoSize);
            return true;
        } else {
            if (tipAlertDialog != null) {
                tipAlertDialog.setTitle(getResources().getString(R.string.orator_video_empty));
                tipAlertDialog.showDialog();
            }
            return false;
        }
    }

    /**
     * Page-view tracking fields. Each one falls back to "" when its parameter object is null.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> pvParams = new HashMap<>();
        pvParams.put("plan_id", oratorParams != null ? oratorParams.getPlanId() : "");
        pvParams.put("subject_id", oratorParams != null ? oratorParams.getSubjectId() : "");
        pvParams.put("course_id", oratorParams != null ? oratorParams.getCourseId() : "");
        pvParams.put("sceneId", recordParams != null ? recordParams.getSceneId() : "");
        return pvParams;
    }


    /**
     * A recorded video goes to preview with isLocalVideoUpload false, which marks it as type
     * RECORD.
     */
    @Override
    public void onPreview(String video) {
        toPreview(false, video);
    }

    /**
     * The record view's gallery button opens the picker, whose result arrives under request 1002.
     */
    @Override
    public void onGallery() {
        openGallery();
    }

    /**
     * The record view's own back action takes the same confirmation path as the hardware back key.
     */
    @Override
    public void onBack() {
        back();
    }

    /**
     * Only shows a hint when the device turns to landscape; the layout is not rebuilt or changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
    }

    /**
     * Copies ids and names from both parameter objects, marks the source as GALLERY or RECORD, and
     * starts preview for request 1003. Without either parameter object it only logs and stays on
     * this screen.
     */
    private void toPreview(boolean isLocalVideoUpload, String video) {
        if (oratorParams == null || recordParams == null) {
            UmsAgentManager.umsAgentDebug(this, "orator-to-preview", "oratorParams is null");
            return;
        }
        PreviewParams previewParams = new PreviewParams();
        previewParams.setStuCourseId(oratorParams.getStuCouId());
        previewParams.setCourseId(oratorParams.getCourseId());
        previewParams.setClassId(oratorParams.getClassId());
        previewParams.setPlanId(recordParams.getPlanId());
        previewParams.setPlanSortId(recordParams.getPlanSortId());
        previewParams.setPlanName(recordParams.getPlanName());
        previewParams.setActivityId(recordParams.getActivityId());
        previewParams.setActivityName(recordParams.getActivityName());
        previewParams.setTaskId(recordParams.getTaskId());
        previewParams.setVideoUrl(video);
        previewParams.setLocalVideoUpload(isLocalVideoUpload);
        previewParams.setSceneId(recordParams.getSceneId());
        previewParams.setActive(recordParams.isActive());
        if (isLocalVideoUpload) {
            previewParams.setVideoType("GALLERY");
        } else {
            previewParams.setVideoType("RECORD");
        }
        // The size in whole MB is only used in the debug log; it does not block the preview.
        long videoSize = (XesFileUtils.getFileLength(video) / (1024 * 1024));
        UmsAgentManager.umsAgentDebug(this, "orator-to-preview", "FileLength = " + XesFileUtils.getFileLength(video) + ";" +
                previewParams.toString() + "videoSize = " + videoSize + ";" + previewParams.toString());
        previewParams.setScreenOrientation("0");
        OratorVideoPreviewActivity.startActivityForResult(this, oratorParams, 1003, JsonUtil.toJson(previewParams));
    }

    private void openGallery() {
        // Stops when permissions are missing. The checkPermission call is assumed to start its own
        // request flow.
        if (!XesPermission.checkPermission(this, new int[]{205, 201, 202})) {
            return;
        }
        // Opens a video-only gallery without the camera entry, using selection mode 1. The result
        // comes back to onActivityResult under request 1002.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(OratorImageEngine.getInstance())
                .isCamera(false)
                .selectionMode(1)
                .forResult(1002);
    }

    /**
     * The folder path ends with a separator, so copyFile joins it directly with a file name.
     */
    private String SUPER_SPEAKER_VIDEO_PATH = ContextManager.getContext().getExternalFilesDir("/parentsmeeting/photoAlbumCopyVideo/").getAbsolutePath() + File.separator;
    private String videoName = "";
    private String videoUri = "";
    private String videoDCIMPath = "";
    /**
     * Duration of the picked video in milliseconds, as reported by the picker; checkVideo compares
     * it with ms bounds.
     */
    private long videoDuring = 0;

    /**
     * Copies the Uri's content, whether file or content scheme, through the content resolver into
     * the copy folder using a 1 KB buffer. The loop stops once read returns zero or -1. On any
     * failure both streams are closed and the error is rethrown to the caller's catch, which logs
     * it and shows a retry toast.
     */
    private String copyFile(Uri inputUri, String videoName) throws NullPointerException, IOException {
        String outputPath = "";
        if (!TextUtils.isEmpty(videoName)) {
            outputPath = SUPER_SPEAKER_VIDEO_PATH + videoName;
        } else {
            outputPath = SUPER_SPEAKER_VIDEO_PATH + System.currentTimeMillis() + ".mp4";
        }
        if (TextUtils.isEmpty(outputPath)) {
            throw new NullPointerException("Output Uri is null - cannot copy image");
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(inputUri);
            outputStream = new FileOutputStream(new File(outputPath));
            if (inputStream == null) {
                throw new NullPointerException("InputStream for given input Uri is null");
            }

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Throwable e) {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            throw e;
        }
        outputStream.close();
        inputStream.close();
        return outputPath;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Any exception while checking, such as a null path, is logged under "copy_video" and
        // treated as "missing".
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            Map<String, String> param = new HashMap<>();
            param.put("message", "判断文件是否存在");
            param.put("error", e.getMessage());
            UmsAgentManager.umsAgentDebug(mContext, "copy_video", param);
            return false;
        }
        return true;
    }

}
