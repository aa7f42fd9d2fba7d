/*
 * Abstract base for one file download. Subclasses supply the URL, target file, MD5, size, an
 * up-to-date check and post-processing, while this class starts the transfer and reacts to its
 * end. startTask reads getFileUrl, then getBackupUrls advances urlIndex to gather alternates, and
 * both go to the Downloader builder together with a fresh TalDownloadListener. When the transfer
 * finishes, the listener checks the MD5, calls onComplete, records success and, if a Messenger is
 * set, sends progress and result messages. Shared helpers unpack zips, delete and rename files,
 * write and check a JSON file list, and read and write a version tag; debugId picks which logger
 * variant each one reports to.
 */
package com.evrirex.common.download.task;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.json.JSONArray;

/**
 * 下载任务描述
 *
 */
public abstract class DownloadTask {
    /**
     * Phase values returned by getTaskOrder, to which subclasses add offsets; e.g. ConfigureTask
     * returns 10 + 5.
     */
    public static final int ORDER_ATTACH_START = 10;
    public static final int ORDER_COURSE_ENTER = 100;
    public static final int ORDER_COURSE_START = 200;
    private long received = 0;
    /**
     * Counts switchUrl calls and only ever grows; subclasses may read it in getFileUrl to rotate
     * between mirrors.
     */
    private int urlIndex = 0;
    private boolean success = false;
    private boolean preload = true;
    /**
     * Passed unchanged to the Downloader builder in startTask unless setPriority changes it first.
     */
    private int priority = 99;
    /**
     * Overwritten in startTask with a name derived from the primary and backup URLs.
     */
    private String identifier;

    public void switchUrl() {
        urlIndex++;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public long getReceived() {
        return received;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPreload() {
        return preload;
    }

    public String getIdentifier() {
        // Never returns null: a null or empty identifier is replaced by "" and kept.
        if (TextUtils.isEmpty(identifier)) {
            identifier = "";
        }
        return identifier;
    }

    /**
     * 设置任务标示名称
     *
     * @param identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 任务ID
     *
     * @return
     */
    public abstract String getTaskName();

    /**
     * 任务类型
     *
     * @return
     */
    public String getTaskType() {
        return null;
    }

    /**
     * 下载任务地址
     *
     * @return
     */
    public abstract String getFileUrl();

    /**
     * 任务所属的阶段
     *
     * @return
     */
    public abstract int getTaskOrder();

    /**
     * 下载文件的MD5
     *
     * @return
     */
    public abstract String getFileMd5();

    /**
     * 下载文件保存位置
     *
     * @return
     */
    public abstract File getDownFile();

    public abstract long getFileSize();

    /**
     * 确定下载文件是否有效，指验证下载文件的真实性，而非服务器下发的标示
     *
     * @return
     */
    public abstract boolean downloaded();

    /**
     * 处理已下载文件，比如解压，比如对文件进行加密处理，后续材料都从这里取
     * 此时应该返回文件可用的标志
     *
     * @return
     */
    public abstract boolean onComplete();

    /**
     * 是否校验MD5
     *
     * @return
     */
    public boolean verifyMD5() {
        return true;
    }

    /**
     * 解压下载文件
     *
     * @param targetDir
     * @return
     */
    public boolean uncompress(File targetDir) {
        // Unpacks whatever file getDownFile points at.
        return uncompress(getDownFile(), targetDir);
    }

    /**
     * 解压文件到特定目录
     *
     * @param downFile  解压文件
     * @param targetDir 目标目录
     * @return
     */
    public boolean uncompress(File downFile, File targetDir) {
        // A plain file sitting at the target path is removed so the directory can be created
        // there.
        if (targetDir.exists() && !targetDir.isDirectory()) {
            targetDir.delete();
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        Exception error = null;
        ZipFile zipFile = null;
        try {
            // Entry names inside the archive are decoded as GBK.
            zipFile = new ZipFile(downFile, "GBK");
            // The trailing separator makes the prefix check below match only paths inside the
            // directory, so "/out2/a" does not pass for target "/out".
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            Enumeration<?> entryEnum = zipFile.getEntries();
            ZipEntry zipEntry;
            byte[] libBuffer = new byte[1024 * 100];
            int readLen;
            while (entryEnum.hasMoreElements()) {
                zipEntry = (ZipEntry) entryEnum.nextElement();
                // Directories come into being from file parents, and zero-size entries are
                // skipped, so empty files are never written.
                if (zipEntry.isDirectory() || zipEntry.getSize() == 0) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                File zipFileItem = new File(targetDir, zipEntryName);
                // An entry whose resolved path leaves the target directory, such as "../x", is
                // skipped rather than written.
                if (!zipFileItem.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (zipFileItem.exists()) {
                    zipFileItem.delete();
                }
                File parentDir = zipFileItem.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                fos = new FileOutputStream(zipFileItem);
                is = zipFile.getInputStream(zipEntry);
                // Copies in 100 KB chunks.
                while ((readLen = is.read(libBuffer)) != -1) {
                    fos.write(libBuffer, 0, readLen);
                }
                fos.flush();
                CloseUtils.closeIO(is);
                CloseUtils.closeIO(fos);
            }
            // Reaching this point means every entry was handled; any exception skips the return
            // and falls through to the logging and cleanup below.
            zipFile.close();
            return true;
        } catch (Exception e) {
            error = e;
        }
        if (debugId != null) {
            DownloadLogger.appAttach_uncompress(debugId, getTaskName(), getFileUrl(), downFile, targetDir, error);
        } else {
            DownloadLogger.appDebug_uncompress(getTaskName(), getFileUrl(), downFile, targetDir, error);
        }
        // Closes whichever entry streams were open when the exception hit.
        CloseUtils.closeIO(is, fos);
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file 需要删除的文件
     * @return
     */
    public boolean deleteFile(File file) {
        // A file that doesn't exist counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // Children are removed depth-first so the directory is empty when its own delete runs.
        // Their results are ignored, so a child that stays behind shows up only as a false from
        // the final delete.
        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            int length = subs == null ? 0 : subs.length;
            for (int i = 0; i < length; i++) {
                File subFile = subs[i];
                if (subFile.isDirectory()) {
                    deleteFile(subFile);
                } else {
                    subFile.delete();
                }
            }
        }
        boolean delete = false;
        try {
            delete = file.delete();
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_deleteFile(debugId, file, e);
            } else {
                DownloadLogger.appDebug_deleteFile(file, e);
            }
        }
        return delete;
    }

    /**
     * 重命名文件
     *
     * @param srcFile 原始文件
     * @param dstFile 目标文件
     * @return
     */
    public boolean renameFile(File srcFile, File dstFile) {
        boolean renamed = false;
        // The missing-source case is logged with the same call as a failed rename, then returns
        // false.
        if (!srcFile.exists()) {
            if (debugId != null) {
                DownloadLogger.appAttach_renameFile(debugId, srcFile, dstFile);
            } else {
                DownloadLogger.appDebug_renameFile(srcFile, dstFile);
            }
            return false;
        }
        // An existing target, whether a file or a directory tree, is removed and the destination
        // parent is created, so renameTo only has to move the file.
        if (dstFile.exists()) {
            deleteFile(dstFile);
        }
        File dstDir = dstFile.getParentFile();
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        renamed = srcFile.renameTo(dstFile);
        if (!renamed) {
            if (debugId != null) {
                DownloadLogger.appAttach_renameFile(debugId, srcFile, dstFile);
            } else {
                DownloadLogger.appDebug_renameFile(srcFile, dstFile);
            }
        }
        return renamed;
    }

    /**
     * 返回配置文件名称
     *
     * @return
     */
    public String getListName() {
        // Same file name as ConfigureTask.LIST_NAME, but ConfigureTask reads objects with "f" and
        // "m" keys, while buildConfig and fileHasLost use plain path strings.
        return "filelist.config";
    }

    /**
     * 针对下载文件，构建配置文件
     *
     * @param configDir
     * @return
     */
    public boolean buildConfig(File configDir) {
        // Writes a JSON array of every regular file under configDir, each as a path relative to it
        // with forward slashes and a leading slash. For example, configDir /a/b and file
        // /a/b/x/y.png give "/x/y.png". The array goes into the file named by getListName.
        if (!configDir.exists() || !configDir.isDirectory()) {
            return false;
        }
        List<File> subFiles = new ArrayList<>();
        // Listing happens before the list file is written, so a list file left from an earlier run
        // is included in the array.
        listFiles(configDir, subFiles);
        String parenPath = configDir.getAbsolutePath().replace("\\", "/");
        JSONArray jselements = new JSONArray();
        for (File file : subFiles) {
            String subPath = file.getAbsolutePath().replace("\\", "/").replace(parenPath, "");
            jselements.put(subPath);
        }

        FileOutputStream fos = null;
        boolean flag = false;
        try {
            String listName = getListName();
            File listFile = new File(configDir, listName);
            fos = new FileOutputStream(listFile);
            fos.write(jselements.toString().getBytes());
            fos.flush();
            flag = true;
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_buildConfig(debugId, getTaskName(), configDir, e);
            } else {
                DownloadLogger.appDebug_buildConfig(getTaskName(), configDir, e);
            }
        }
        CloseUtils.closeIO(fos);
        return flag;
    }

    /**
     * 检查文件是否被完整下载
     *
     * @param configDir
     * @return 是否有文件缺失
     */
    public boolean fileHasLost(File configDir) {
        // Returns true when the directory is missing, when the list is missing or unparsable, or
        // when any listed file is absent. A path that exists but is not a directory returns false.
        if (!configDir.exists()) {
            return true;
        }
        if (!configDir.isDirectory()) {
            return false;
        }
        String listName = getListName();
        File listFile = new File(configDir, listName);
        try {
            String fileConfig = getFileString(listFile);
            JSONArray jsFiles = new JSONArray(fileConfig);
            for (int i = 0, size = jsFiles.length(); i < size; i++) {
                String sub = jsFiles.getString(i);
                // File(parent, child) joins the leading-slash entries from buildConfig under
                // configDir instead of treating them as absolute paths.
                File subFile = new File(configDir, sub);
                if (!subFile.exists()) {
                    if (debugId != null) {
                        DownloadLogger.appAttach_fileHasLost(debugId, getTaskName(), subFile.getAbsolutePath());
                    } else {
                        DownloadLogger.appDebug_fileHasLost(getTaskName(), subFile.getAbsolutePath());
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_fileHasLost(debugId, getTaskName(), e);
            } else {
                DownloadLogger.appDebug_fileHasLost(getTaskName(), e);
            }
        }
        return true;
    }

    /**
     * 获取解压后的文件版本
     *
     * @param configDir
     * @return
     */
    public String getVersion(File configDir) {
        File versionFile = getVersionFile(configDir);
        String versionStr = getFileString(versionFile);
        // "NULL" marks a missing or unreadable tag, the same marker ConfigureTask stores while
        // extracting.
        if (versionStr == null) {
            return "NULL";
        }
        return versionStr;
    }

    /**
     * 设置解压后的文件版本
     *
     * @param configDir
     * @param version
     */
    public void setVersion(File configDir, String version) {
        FileOutputStream fos = null;
        File versionFile = getVersionFile(configDir);
        try {
            // Overwrites any earlier tag. Errors are only printed, so callers can't tell whether
            // the write took.
            fos = new FileOutputStream(versionFile);
            fos.write(version.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloseUtils.closeIO(fos);
    }

    /**
     * 版本文件名称
     *
     * @param configDir
     * @return
     */
    public File getVersionFile(File configDir) {
        return new File(configDir, "version.tag");
    }


    /**
     * read to String
     *
     * @param file
     * @return
     */
    private String getFileString(File file) {
        // Lines are concatenated without separators, so "a\nb" reads as "ab"; returns null on any
        // open or read failure.
        String string = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            string = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bufferedReader);
        }
        return string;
    }

    /**
     * 文件列表，递归操作
     *
     * @param file 指定文件，如果是目录，则挨个添加下面文件
     * @param list 结果列表
     */
    private void listFiles(File file, List<File> list) {
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            // A null from listFiles, e.g. for an unreadable directory, is treated as empty.
            for (File subFile : subFiles == null ? new File[0] : subFiles) {
                if (subFile.isDirectory()) {
                    listFiles(subFile, list);
                } else {
                    list.add(subFile);
                }
            }
        } else {
            list.add(file);
        }
    }


    // --------------------- 以下为download模块内部逻辑

    /**
     * 下载日志标示
     */
    protected String debugId;
    /**
     * 下载任务监听器
     */
    protected TalDownloadListener taskListener;
    /**
     * When null, the progress and result messages below are skipped.
     */
    private Messenger messenger;

    public void setDebugId(String debugId) {
        this.debugId = debugId;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * 设置下载优先级
     *
     * @param priority
     */
    public void setPriority(@TaskPriorityAnn int priority) {
        this.priority = priority;
    }

    /**
     * 获取下载任务监听器
     *
     * @return
     */
    public TalDownloadListener createListener() {
        // Called once per startTask, so each download gets its own listener bound to this task.
        return new TalDownloadListener();
    }

    /**
     * 启动下载任务
     */
    public void startTask() {
        startTask(false, null);
    }

    /**
     * 启动下载任务
     */
    public void startTask(String taskType) {
        startTask(false, taskType);
    }

    /**
     * 启动下载任务
     */
    public void startTask(boolean isWifiDownload, String taskType) {
        File downFile = getDownFile();
        File parentFile = downFile.getParentFile();
        // The parent directory is created up front so the downloader can write the target file.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String fileUrl = getFileUrl();
        // getFileUrl is read before getBackupUrls because the latter advances urlIndex. After this
        // line, any later getFileUrl call, such as the one in the completion listener, sees the
        // advanced index.
        String[] backupUrls = getBackupUrls(fileUrl);

        identifier = CommonUtil.getTaskName(fileUrl, backupUrls);

        Downloader.creator().load(fileUrl).setFilePath(downFile.getPath()).
                addListener(createListener()).setPriority(priority).setTaskType(taskType).setFileMd5(getFileMd5()).
                setBackupsUrl(backupUrls).setWifiDownload(isWifiDownload).start();
    }

    /**
     * Starts from urlIndex + 1 and keeps taking getFileUrl until there are 20 alternates, or the
     * URL is empty, contains "ts=", or equals the primary; the primary is appended last. With
     * ConfigureTask starting at index 0 and an unchanged hour stamp: primary ossUrl, index 1 gives
     * xesUrl (kept), index 2 gives ossUrl again (stop), so the result is [xesUrl, ossUrl].
     */
    public String[] getBackupUrls(String url) {
        List<String> strings = new ArrayList<>();
        switchUrl();//从第一个备用域名开始；
        String backupUrl = getFileUrl();
        while (strings.size() < 20 && !TextUtils.isEmpty(backupUrl) && !backupUrl.contains("ts=") && !backupUrl.equals(url)) {
            strings.add(backupUrl);
            switchUrl();
            backupUrl = getFileUrl();
        }
        strings.add(url);//将原地址一块add进去首次尝试下载的链接；
        if (strings.size() > 0) {
            return strings.toArray(new String[0]);
        }
        return null;
    }

    /**
     * 下载进度
     *
     * @param task
     */
    public void onTaskProgress(TalDownloadTask task) {
        if (messenger != null && task != null) {
            long current = task.getCurrentProgress();
            long length = task.getFileSize();
            Message message = Message.obtain();
            // Message codes are 202 for progress, 203 for success and 204 for failure; each
            // carries the URL under "key" and debugId under "task".
            message.what = 202;
            Bundle data = new Bundle();
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            data.putString("key", task.getUrl());
            data.putString("task", debugId);
            // For example, 512 of 2048 bytes gives 25. A zero length makes the double NaN or
            // infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
            data.putInt("percent", (int) (((double) current / (double) length) * 100));
            data.putLong("received", current);
            data.putLong("filesize", length);
            message.setData(data);
            messageToRemote(messenger, message, debugId);
        }
    }

    /**
     * 任务下载状态
     *
     * @param success
     */
    private void sendDownloadMsg(boolean success, TalDownloadTask task) {
        if (messenger != null && task != null) {
            Bundle data = new Bundle();
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            data.putString("task", debugId);
            data.putString("key", task.getUrl());
            Message msg = Message.obtain();
            msg.setData(data);
            msg.what = success ? 203 : 204;
            messageToRemote(messenger, msg, debugId);
        }
    }

    /**
     * A RemoteException is logged with the message code; any other exception is dropped.
     */
    private void messageToRemote(Messenger messenger, Message message, String debugId) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            DownloadLogger.appAttach_clientErr(debugId, message.what);
        } catch (Exception e) {
        }
    }

    /**
     * Bridges downloader callbacks to this task: failures are only logged, progress is forwarded,
     * and completion runs the checksum and onComplete.
     */
    class TalDownloadListener extends SimpleTaskListener<TalDownloadTask> {

        @Override
        public void onTaskFail(TalDownloadTask talDownloadTask, String reason) {
            // No message reaches the messenger on failure.
            DownloadLogger.appAttach_taldownload(talDownloadTask.getUrl(), reason);//下载失败上报
        }
        /**
         * 下载完毕
         *
         * @param task
         */
        @Override
        public void onTaskComplete(TalDownloadTask task) {
            boolean switchUrl = false;
            DownloadEntity entity = task.getEntity();
            if (entity != null) {
                // Whether the downloader moved to another URL is passed to checkMd5 together with
                // the current getFileUrl result.
                switchUrl = entity.isSwitchUrl();
            }
            // 检测并解压文件
            boolean flag = DownloadUtils.checkMd5(getDownFile(), getFileMd5(), getFileUrl(), getTaskName(), debugId, switchUrl);
            if (flag) {
                flag = onComplete();
                // Success reflects onComplete's result; it is left unchanged when the checksum
                // fails.
                setSuccess(flag);
                if (flag) {
                    // A final progress message goes out before the success message.
                    onTaskProgress(task);
                    sendDownloadMsg(true, task);
                } else {
                    sendDownloadMsg(false, task);
                }
            } else {
                // A file that fails the checksum is deleted so the next attempt starts fresh; no
                // result message is sent in this case.
                File downFile = getDownFile();
                if (downFile != null && downFile.exists()) {
                    downFile.delete();
                }
            }
        }

        /**
         * 下载中，通告进度
         *
         * @param task
         * @param key
         * @param progress
         */
        @Override
        public void onTaskRunning(TalDownloadTask task, String key, long progress) {
            onTaskProgress(task);
        }
    }

}
