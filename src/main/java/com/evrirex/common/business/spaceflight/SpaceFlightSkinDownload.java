/*
 * Fetches the classroom space resource list, then downloads skin, Lottie animation and idol
 * archives into local directories, verifying and unpacking each one. The HTTP callback hands
 * parsing to a light thread pool. For each file, downloadFile either reuses a local copy that
 * passes its MD5 check or starts a Downloader task, whose completion listener checks the MD5 and
 * calls uncompress. uncompress first confirms that every zip entry resolves inside the target
 * directory, then extracts. Results reach the optional OnDownloadSkinCallback only through
 * sendSkinCallback; only skin downloads carry that callback, and it may fire once per skin file.
 */
package com.evrirex.common.business.spaceflight;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.zip.ZipCallBack;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SpaceFlightSkinDownload {

    /**
     * 获取空间飞船自定义资源
     */
    public static void getClassRoomSpaceResource(final String currentArrival) {
        getClassRoomSpaceResource(currentArrival, null);
    }

    /**
     * 获取空间飞船自定义资源
     */
    public static void getClassRoomSpaceResource(final String currentArrival,
                                                 final OnDownloadSkinCallback skinCallback) {
        Context context = ContextManager.getContext();
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Parsing and the file work that follows, including MD5 hashing of existing files,
                // run on the light pool rather than on the HTTP callback's thread.
                ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (responseEntity == null || responseEntity.getJsonObject() == null) {
                                    sendSkinCallback(skinCallback, false);
                                    return;
                                }
                                // The whole response JSON is mapped to SpaceFlightSkinEntity, and
                                // a null result is reported as failure.
                                SpaceFlightSkinEntity flightSkinEntity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(), SpaceFlightSkinEntity.class);
                                if (flightSkinEntity == null) {
                                    sendSkinCallback(skinCallback, false);
                                    return;
                                }
                                List<SpaceFlightSkinEntity.SkinEntity> skinEntityList = flightSkinEntity.getSkin();
                                if (skinEntityList != null && skinEntityList.size() > 0) {
                                    String spaceFlightWare = SpaceFlightWareUtils.getSpaceFlightWare();

                                     // With a skin name given, only the first non-null entry whose
                                     // skinName equals it is downloaded, at priority 1. With an
                                     // empty name, every skin in the list is downloaded at
                                     // priority 23, and the callback can then fire once per file.
                                     if(!TextUtils.isEmpty(currentArrival)) {
                                        SpaceFlightSkinEntity.SkinEntity skinEntity = null;
                                        for (SpaceFlightSkinEntity.SkinEntity item : skinEntityList) {
                                            if (item != null && currentArrival.equals(item.getSkinName())) {
                                                skinEntity = item;
                                                break;
                                            }
                                        }
                                        // A missing match reports failure but does not return, so
                                        // the animation and idol downloads below still run.
                                        if (skinEntity == null) {
                                            sendSkinCallback(skinCallback, false);
                                            //没有对应换肤资源，也要下载动画和爱豆
                                        }else{
                                            List<SpaceFlightSkinEntity.SkinEntity> skinList = new ArrayList<>(1);
                                            skinList.add(skinEntity);
                                            downloadFile(skinList, spaceFlightWare, skinCallback, 1);
                                        }
                                    }else {

                                        downloadFile(skinEntityList, spaceFlightWare, skinCallback, 23);
                                    }
                                } else {
                                    sendSkinCallback(skinCallback, false);
                                }

                                // Animation and idol files are fetched on every successful parse,
                                // whatever the skin outcome, with no callback, so their results
                                // are never reported; a null list makes downloadFile return at
                                // once.
                                downloadFile(flightSkinEntity.getAnimation(), SpaceFlightWareUtils.getSpaceFlightParLottieDir(),
                                        null, 23);
                                downloadFile(flightSkinEntity.getIdol(), SpaceFlightWareUtils.getSpaceFlightParIdolDir(),
                                        null, 23);
                            }
                        });

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                sendSkinCallback(skinCallback, false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                sendSkinCallback(skinCallback, false);
            }
        };
        SpaceFlightBusiness spaceFlightBusiness = new SpaceFlightBusiness(context);
        spaceFlightBusiness.getClassRoomSpaceResource(httpCallBack);
    }

    /**
     * Handles each entry independently: null entries and entries without a URL are skipped with no
     * callback, so a fully skipped list produces no event at all. The file name is the URL's last
     * path segment, e.g. a URL ending in /skins/blue.zip is stored as fileDir + blue.zip.
     */
    private static void downloadFile(final List<SpaceFlightSkinEntity.SkinEntity> downloads, final String fileDir,
                                     final OnDownloadSkinCallback skinCallback,
                                     @TaskPriorityAnn int priority) {
        final Context context = ContextManager.getContext();
        if (downloads == null) {
            return;
        }
        for (final SpaceFlightSkinEntity.SkinEntity downloadFile : downloads) {
            if (downloadFile == null) {
                continue;
            }
            String url = downloadFile.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // fileDir is stored on the entity because the download listener later reads it back
            // through getFileDir to choose where to extract.
            downloadFile.setFileDir(fileDir);

            XesFileUtils.createOrExistsDir(fileDir);
            // setFilePath below joins fileDir and fileName directly, so fileDir must end with a
            // separator, as the SpaceFlightWareUtils getters used here do; the exists check uses
            // the two-argument File constructor and does not depend on this.
            final String fileName = new File(url).getName();
            File fileDirInfo = new File(fileDir, fileName);
            // An existing local file counts as done, with no new download or extraction, when the
            // entity has no MD5 or its MD5 equals the file's hash ignoring case; otherwise the
            // file is downloaded again.
            if (fileDirInfo.exists()) {
                String md5 = downloadFile.getMd5();
                if (TextUtils.isEmpty(md5)) {//不检验了
                    sendSkinCallback(skinCallback, true);
                    continue;
                }
                String fileMd5 = XesFileUtils.getFileMD5ToString(fileDirInfo);
                if (md5.toLowerCase().equals(fileMd5.toLowerCase())) {
                    sendSkinCallback(skinCallback, true);
                    continue;
                }
            }
            Downloader.creator(context).load(url)
                    .setFilePath(fileDir + fileName)
                    .setPriority(priority)
                    .setTaskType("SpaceFlight")
                    .addListener(new SimpleTaskListener() {
                        @Override
                        public void onTaskFail(AbsTask task, String exception) {
                            super.onTaskFail(task, exception);
                            sendSkinCallback(skinCallback, false);
                        }

                        @Override
                        public void onTaskComplete(final AbsTask task) {
                            super.onTaskComplete(task);
                            String md5 = downloadFile.getMd5();
                            // An MD5 shorter than ten characters skips verification and goes
                            // straight to extraction. A longer one must match the downloaded
                            // file's hash, ignoring case, or the file is deleted and failure
                            // reported. With no MD5 at all, the file is extracted unchecked.
                            if (!TextUtils.isEmpty(md5)) {
                                if (md5.length() < 10) {
                                    uncompress(task.getFilePath(), downloadFile.getFileDir(), skinCallback);
                                    return;
                                }
                                String fileMd5 = XesFileUtils.getFileMD5ToString(task.getFilePath());
                                if (TextUtils.isEmpty(fileMd5) || !md5.toLowerCase().equals(fileMd5.toLowerCase())) {
                                    //文件有问题删除文件
                                    XesFileUtils.deleteFile(task.getFilePath());
                                    sendSkinCallback(skinCallback, false);
                                    return;
                                } else {
                                    uncompress(task.getFilePath(), downloadFile.getFileDir(), skinCallback);
                                }

                            } else {
                                uncompress(task.getFilePath(), downloadFile.getFileDir(), skinCallback);
                            }
                        }

                    })
                    .start();
        }
    }

    /**
     * A null callback drops the result; otherwise the outcome is posted through AppMainHandler
     * instead of being invoked directly on the worker or download thread.
     */
    private static void sendSkinCallback(final OnDownloadSkinCallback skinCallback, final boolean sucess) {
        if (skinCallback == null) {
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sucess) {
                    skinCallback.onSuccess();
                } else {
                    skinCallback.onFailed();
                }
            }
        });
    }

    private static void uncompress(final String filePath, String fileDir,
                                   final OnDownloadSkinCallback skinCallback) {
        File file = new File(filePath);
        // Extraction is refused, and failure reported, unless entriesStayInDir confirms that every
        // entry stays inside fileDir.
        if (!entriesStayInDir(file, new File(fileDir))) {
            sendSkinCallback(skinCallback, false);
            return;
        }
        // ZipUtils.zipFile receives the archive and the destination; its success or failure is
        // mapped onto the skin callback, and progress updates are ignored.
        ZipUtils.zipFile(file, new File(fileDir), new ZipCallBack<Integer>() {
            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onDataSucess() {
                sendSkinCallback(skinCallback, true);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                sendSkinCallback(skinCallback, false);
            }
        });
    }

    /**
     * Compares canonical paths: base is the canonical directory plus a separator, and each entry's
     * canonical path plus a separator must start with it. Example: dir /data/skin with entry
     * ../other/a.png resolves to /data/other/a.png/, which does not start with /data/skin/, so the
     * result is false. Appending the separator keeps an entry that resolves to the directory
     * itself while rejecting a sibling such as /data/skin2. Any IOException, including an
     * unreadable archive, returns false.
     */
    private static boolean entriesStayInDir(File zip, File dir) {
        ZipFile zipFile = null;
        try {
            String base = dir.getCanonicalPath() + File.separator;
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Receives per-file outcomes posted by sendSkinCallback; for a multi-file request, each method
     * can be called several times.
     */
    public interface OnDownloadSkinCallback {
        /**
         * 下载失败回调
         */
        void onFailed();

        /**
         * 下载成功回调
         */
        void onSuccess();
    }
}
