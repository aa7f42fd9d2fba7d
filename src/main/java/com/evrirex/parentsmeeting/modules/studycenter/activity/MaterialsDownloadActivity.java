/*
 * Downloads one course material over HTTP, shows progress in a layout built in code, and then
 * hands the finished file on. onCreate reads the material from its JSON extra and starts the
 * download at once. startDownload first checks whether a complete copy is already on disk;
 * otherwise it streams the response on OkHttp's worker thread into a temporary file next to the
 * target. Every screen update is posted back to the main thread through one handler, which
 * onDestroy clears while cancelling the call. onDone returns the entity, now carrying its local
 * path, as the activity result, then opens a viewer chosen by the material's type and finishes.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one material into {@link MaterialsFileUtil#getSaveFolder()} with a progress bar. When
 * the file is complete the result is {@link Activity#RESULT_OK} and the file opens as the material
 * list would open it (a picture in the preview that saves it).
 */
public class MaterialsDownloadActivity extends XesActivity {

    private static final String TAG = "MaterialsDownload";
    public static final String EXTRA_JSON_PARAM = "jsonParam";
    public static final String EXTRA_FILE = "fileEntity";

    /**
     * One client is shared by all instances, so its connection pool and threads are reused across
     * downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MaterialsFileEntity mFileEntity;
    private String mJsonParam;
    private ProgressBar mProgressBar;
    private TextView mTvState;
    private TextView mTvAction;
    /**
     * The running request, kept so onDestroy can cancel it; each retry replaces it with a new
     * call.
     */
    private Call mCall;

    /** Opens the download page for a material (JSON of a {@link MaterialsFileEntity}). */
    public static void start4Result(Activity activity, int requestCode, String jsonParam, String fileJson) {
        Intent intent = new Intent(activity, MaterialsDownloadActivity.class);
        intent.putExtra(EXTRA_JSON_PARAM, jsonParam);
        intent.putExtra(EXTRA_FILE, fileJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJsonParam = getIntent().getStringExtra(EXTRA_JSON_PARAM);
        // A missing or unparseable extra leaves the entity null. The screen still appears, and
        // startDownload then reports an invalid address.
        mFileEntity = JsonUtil.jsonToObject(getIntent().getStringExtra(EXTRA_FILE), MaterialsFileEntity.class);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView tvName = new TextView(this);
        tvName.setGravity(Gravity.CENTER);
        tvName.setText(mFileEntity == null ? "" : mFileEntity.getName());
        root.addView(tvName);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvState = new TextView(this);
        mTvState.setGravity(Gravity.CENTER);
        root.addView(mTvState);
        mTvAction = new TextView(this);
        mTvAction.setGravity(Gravity.CENTER);
        mTvAction.setPadding(pad, pad / 2, pad, pad / 2);
        // The action text works as a retry button: it is hidden while a download runs and shown
        // again after a failure.
        mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        root.addView(mTvAction);
        setContentView(root);
        startDownload();
    }

    private File targetFile() {
        // The path is the save folder plus the name MaterialsFileUtil derives from the entity;
        // both the already-downloaded check and the final rename use it.
        return new File(MaterialsFileUtil.getSaveFolder(), MaterialsFileUtil.getSaveName(mFileEntity));
    }

    private void startDownload() {
        if (mFileEntity == null || TextUtils.isEmpty(mFileEntity.getUrl())) {
            showState("资料地址无效", false);
            return;
        }
        final File target = targetFile();
        // A file already at the target that passes MaterialsFileUtil's check against the expected
        // size is reused without any network request.
        if (MaterialsFileUtil.checkFileDownloaded(target.getParent(), target.getName(), mFileEntity.getFileSize())) {
            onDone(target);
            return;
        }
        mTvAction.setVisibility(View.GONE);
        showState("下载中 0%", true);
        mCall = CLIENT.newCall(new Request.Builder().url(mFileEntity.getUrl()).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed", e);
                // A failure caused by cancelling, as in onDestroy, is only logged, so a screen
                // that is going away shows no error.
                if (!call.isCanceled()) {
                    postFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Data is written first to a sibling file ending in .part, so the target name only
                // appears after the body has been read to its end.
                File part = new File(target.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        postFailure();
                        return;
                    }
                    // contentLength is -1 when the server sends no length. Total is then not
                    // positive, and the bar stays at 0 while the download still completes.
                    long total = body.contentLength();
                    long read = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        int n;
                        int lastPercent = -1;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            if (total > 0) {
                                // Percent uses long arithmetic, so large files don't overflow; for
                                // example, 3,000,000 of 12,000,000 bytes gives 25. Posting only
                                // when the value changes limits progress updates to about 101 per
                                // download, however many buffers are read.
                                final int percent = (int) (read * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressBar.setProgress(percent);
                                            mTvState.setText("下载中 " + percent + "%");
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Any older file at the target is deleted before the finished part file is
                    // renamed onto it. If the rename fails, the download counts as failed.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        postFailure();
                        return;
                    }
                    // onDone touches views and starts activities, so it is posted to the main
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDone(target);
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "download failed", e);
                    // A read or write error removes the partial file, so the next attempt starts
                    // from an empty file.
                    part.delete();
                    if (!call.isCanceled()) {
                        postFailure();
                    }
                }
            }
        });
    }

    private void postFailure() {
        // Can be called from the worker thread, because the state text, the retry label and the
        // button are all changed on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showState("下载失败", false);
                mTvAction.setText("重新下载");
                mTvAction.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showState(String text, boolean running) {
        mTvState.setText(text);
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not jump between
        // states.
        mProgressBar.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
    }

    /** The file is complete: report it to the list and open it. */
    private void onDone(File file) {
        // Once the activity is finishing, no result is set and no viewer is opened.
        if (isFinishing()) {
            return;
        }
        mProgressBar.setProgress(100);
        showState("下载完成", false);
        mFileEntity.setLocalPath(file.getAbsolutePath());
        Intent data = new Intent();
        data.putExtra(EXTRA_FILE, JsonUtil.toJson(mFileEntity));
        // The result is set before the viewer opens and this screen finishes, so the caller
        // receives the entity with its local path as RESULT_OK data.
        setResult(RESULT_OK, data);
        // Type "8" goes to MaterialsVideoActivity. Types "4" and "5" go to the picture preview,
        // and every other type opens in MaterialsExploreActivity with the same JSON parameters.
        if ("8".equals(mFileEntity.getType())) {
            MaterialsVideoActivity.start(this, mFileEntity);
        } else if ("4".equals(mFileEntity.getType()) || "5".equals(mFileEntity.getType())) {
            // A picture opens in the preview, which can save it.
            ArrayList<String> pictures = new ArrayList<>(Collections.singletonList(mFileEntity.getLocalPath()));
            ImageGalleryEntity gallery = new ImageGalleryEntity();
            gallery.setNormalImgUrls(pictures);
            gallery.setOriginalImgUrls(pictures);
            gallery.setType(ImageGalleryEntity.TYPE_IMAGE);
            gallery.setTitleName(mFileEntity.getName());
            gallery.setLocalPath(mFileEntity.getLocalPath());
            gallery.setShareUrl(mFileEntity.getShareUrl());
            // The course id is read back from this screen's JSON parameters; if they can't be
            // parsed, the save entity gets an empty id.
            JsonParamAction action = JsonUtil.jsonToObject(mJsonParam, JsonParamAction.class);
            ImageGallerySaveEntity saveEntity = new ImageGallerySaveEntity();
            saveEntity.setCourseId(action == null ? "" : action.getCourseId());
            ImagePreviewAndSaveActivity.startImagePreviewActivity(this, gallery, saveEntity, false, true);
        } else {
            MaterialsExploreActivity.start(this, mJsonParam, JsonUtil.toJson(mFileEntity));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the OkHttp callbacks see a cancelled call, so they skip the failure
        // message. Clearing the handler drops queued progress and completion posts.
        if (mCall != null) {
            mCall.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
