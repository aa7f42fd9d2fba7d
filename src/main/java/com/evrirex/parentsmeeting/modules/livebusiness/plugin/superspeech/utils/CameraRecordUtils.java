/*
 * Drives the shared recording manager to request, open, close and switch a camera, and records
 * through one recorder that each instance creates lazily and keeps. Static helpers size a preview
 * view to the screen and copy a finished video into the public album. The save path depends on the
 * API level. Below Q, bytes are copied into public DCIM and scanned. From Q on, a MediaStore row
 * is inserted, filled and published.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.audio.XesAudioRecorderConfig;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.video.SharedVideoRecorder;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

public class CameraRecordUtils {

    private Context mContext;
    private int mCameraWidth;
    private int mCameraHeight;
    /**
     * Last state asked of openOrCloseCamera. It starts false, so a close before any open does
     * nothing.
     */
    private boolean mCameraOpened;
    /**
     * Made by the first startRecord and reused by every later call.
     */
    private SharedVideoRecorder mVideoRecorder;

    public CameraRecordUtils(Context context) {
        mContext = context;
    }

    /**
     * Builds a 16:9 preview request bound to the GL view, using facing 1 for back and 0 for front,
     * and returns whether the manager accepted it.
     */
    public boolean initCamera(boolean isFacingBack, int cameraWidth, int cameraHeight, GLSurfaceView glSurfaceView) {
        mCameraWidth = cameraWidth;
        mCameraHeight = cameraHeight;
        CameraRequest cameraRequest = new CameraRequest.Builder()
                .setSurfaceView(glSurfaceView)
                .setFacing(isFacingBack ? 1 : 0)
                .setPreviewRatio(AspectRatio.of(16, 9))
                .setTargetHeight(cameraHeight)
                .setTargetWidth(cameraWidth)
                .build();
        return TalRecordingManager.getInstance(mContext).requestCamera(cameraRequest);
    }

    public void openOrCloseCamera(boolean open){
        // A call that repeats the current state returns early, so the manager hears only about
        // changes.
        if(open==this.mCameraOpened){
            return;
        }
        mCameraOpened = open;
        if (open) {
            TalRecordingManager.getInstance(mContext.getApplicationContext()).openCamera();
        } else {
            TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
        }
    }

    public void startRecord(SharedVideoRecorder.IOnVideoRecorderCompleteListener listener, String savePath) {
        // The listener counts only when the recorder is first made. Later calls keep that first
        // listener and just start recording to savePath.
        if (mVideoRecorder == null) {
            mVideoRecorder = TalRecordingManager.getInstance(mContext.getApplicationContext()).createSharedVideoRecorder(listener);
        }
        mVideoRecorder.startRecorder(new XesAudioRecorderConfig(), savePath);
    }

    public void stopRecordVideo() {
        if (mVideoRecorder == null) {
            return;
        }
        mVideoRecorder.stopRecorder();
    }

    /**
     * Scales the camera frame to fit on screen with its aspect kept, treating both as landscape.
     * It writes the size into the view's params and returns them. It returns null for a null view,
     * non-positive sizes, missing params or any failure, such as a context that is not an
     * Activity.
     */
    public static ViewGroup.LayoutParams handleSize(Context mContext, int cameraWidth, int cameraHeight, View view) {
        if (view == null) {
            return null;
        }
        if (cameraWidth <= 0 || cameraHeight <= 0) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point p = new Point();
            (display).getSize(p);
            int screenWidth = p.y;
            int screenHeight = p.x;
            if (screenWidth < screenHeight) {
                int tmp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp;
            }
            // After both swaps, screenWidth and cameraHeight are the longer sides, so the ratios
            // compare short with short and long with long.
            if (cameraHeight <= cameraWidth) {
                int tmp = cameraHeight;
                cameraHeight = cameraWidth;
                cameraWidth = tmp;
            }
            double widthRatio = 1.0 * screenHeight / cameraWidth;
            double heightRatio = 1.0 * screenWidth / cameraHeight;
            // The smaller ratio keeps both sides on screen. Example: screen 2340x1080, camera
            // 1280x720 gives 1080/720=1.5 and 2340/1280≈1.83, so scale 1.5 yields 1920x1080.
            double scaleRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
            layoutParams.width = (int) (cameraHeight * scaleRatio);
            layoutParams.height = (int) (cameraWidth * scaleRatio);
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return layoutParams;
    }

    public void switchCamera() {
        TalRecordingManager.getInstance(mContext.getApplicationContext()).switchCamera();
    }

    /**
     * 把视频保存到相册中去，适配AndroidQ（适配分区存储）
     */
    public static boolean saveVideoToAlbum(Context context, String videoFile) {
        XesLog.i("saveVideoToAlbum() videoFile = [" + videoFile + "]");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //Android Q以下将文件拷贝到外部DCIM目录，以实现保存到相册目的
            return copySandFileToExternalUri(context, videoFile);
        } else {
            return saveVideoToAlbumAfterQ(context, videoFile);
        }
    }

    /**
     * Latest scheduled timer. A task clears this only if no newer timer has replaced it.
     */
    private static Timer timer;

    /**
     * Returns at once if the file is missing. Otherwise the save runs on the timer's thread 2000
     * ms later, and its result is dropped.
     */
    public static void sendVideoAlbum(Context mContext, String videoUrl) {
        File file = new File(videoUrl);
        if (!file.exists()) {
            return;
        }
        final Timer localTimer = new Timer();
        timer = localTimer;
        localTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveVideoToAlbum(mContext, videoUrl);
                // Cancelling ends this one-shot timer's thread after its single task.
                localTimer.cancel();
                if (timer == localTimer) {
                    timer = null;
                }
            }
        }, 2000);

    }

    /**
     * File.delete removes only a file or an empty directory, and its result is ignored here.
     */
    public static void deleteOldDir() {
        File file = new File(StorageUtils.getVideoPath());
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Android Q以上拷贝视频
     */
    private static boolean saveVideoToAlbumAfterQ(Context context, String videoFile) {
        try {
            ContentResolver localContentResolver = context.getContentResolver();
            File tempFile = new File(videoFile);
            ContentValues localContentValues = getVideoContentValues(context, tempFile
                    , System.currentTimeMillis());
            // The new row points under DCIM/<package name>, and its Uri is the copy target.
            Uri localUri =
                    localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
            copyFileAfterQ(context, localContentResolver, tempFile, localUri);
            // Clearing the values makes the update change only IS_PENDING. Setting it to 0
            // publishes the entry to other apps.
            localContentValues.clear();
            localContentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(localUri, localContentValues, null, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFileAfterQ(Context context, ContentResolver localContentResolver, File tempFile, Uri localUri) throws IOException {
        // Writes only when both the device and the app's target SDK are Q or later. Otherwise it
        // returns without copying, and the caller still publishes the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try (OutputStream localOutputStream = localContentResolver.openOutputStream(localUri)) {
                Files.copy(tempFile.toPath(), localOutputStream);
            }
        }
    }

    /**
     * RELATIVE_PATH exists only from Q on. One timestamp fills all three date columns, and SIZE is
     * the file's current length.
     */
    public static ContentValues getVideoContentValues(Context context, File paramFile, long timestamp) {
        ContentValues localContentValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localContentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM +
                    File.separator + context.getPackageName());
        }
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp);
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, timestamp);
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * 拷贝视频文件到公共DCIM目录
     */
    public static boolean copySandFileToExternalUri(Context context, String filePath) {
        File ext = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(filePath);
        // The target keeps the source's file name, placed directly in public DCIM.
        File aF = new File(ext + File.separator + file.getName());
        // 可以根据路径构造Uri
        Uri outputUri = Uri.fromFile(aF);
        ContentResolver resolver = context.getContentResolver();
        OutputStream os = null;
        InputStream is = null;
        try {
            // The target is opened before the source is checked, so a missing source still returns
            // true.
            os = resolver.openOutputStream(outputUri);
            File sF = new File(filePath);
            // 源文件不存在时跳过拷贝，仍然通知扫描
            if (sF.exists()) {
                is = new FileInputStream(sF);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    os.flush();
                }
            }
            // The scan adds the file to the media store so galleries list it. The callback only
            // logs.
            MediaScannerConnection.scanFile(context, new String[]{aF.getAbsolutePath()}, new String[]{"video/*"},
                    (path, uri) -> XesLog.i("saveVideoToAlbum: " + path + " " + uri));
            return true;
        } catch (Exception e) {
            XesLog.i("copy SandFile To ExternalUri. e = " + e.toString());
        } finally {
            // Runs on success and on failure. A close error is only logged and does not change the
            // result.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                XesLog.i(" input stream and output stream close successful.");
            } catch (Exception e) {
                e.printStackTrace();
                XesLog.i(" input stream and output stream close fail. e = " + e.toString());
            }
        }
        return false;
    }

}
