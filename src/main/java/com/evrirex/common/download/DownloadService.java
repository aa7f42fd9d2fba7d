/*
 * Runs a bound background service that clients drive through Messenger messages to download
 * resource files and get progress and result replies. BusinessHandler decodes each incoming MSG_*
 * code and reads the reply Messenger, a debug id under "task" and the request data from the
 * Bundle. It then hands off to a method that builds DownloadTask objects, either found by name in
 * the DownloadInit instances created in onCreate or built from TaskEntity lists. The two
 * addTask2Download overloads run on a shared light thread pool: one starts each task on its own,
 * the other submits one group to Downloader and turns its listener callbacks into REP_* messages.
 * Every reply goes through messageToRemote, and speed limits are switched on the DownloadConfig
 * singleton.
 */
package com.evrirex.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Trace;
import android.text.TextUtils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.inits.BusinessInit;
import com.evrirex.common.download.inits.ConfigureInit;
import com.evrirex.common.download.inits.CourseDefInit;
import com.evrirex.common.download.inits.CourseUseInit;
import com.evrirex.common.download.inits.DownloadInit;
import com.evrirex.common.download.inits.ResourcesInit;
import com.evrirex.common.download.task.BusinessTask;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleGroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The init objects are created in onCreate, so any message handling that reads mDownloadInits
 * relies on onCreate having already run.
 */
public class DownloadService extends Service {

    final private static String TAG = DownloadService.class.getSimpleName();
    /**
     * Incoming request for one file, described by four strings in the "data" array: URL, MD5
     * (empty means none), length and target path.
     */
    public static final int MSG_BUSINESS_RES = 103;
    //需要下载的指定模块
    public static final int MSG_NEED_MODULES = 101;
    /**
     * Incoming notice of entering a course; it carries "liveId", "preloadUlr" and "isModeChange",
     * re-initializes the CourseUseInit with them and gets no reply.
     */
    public static final int MSG_COURSE_ENTER = 102;
    //停止下载
    public static final int MSG_STOP_DOWNLOAD = 104;
    /**
     * Incoming TaskEntity list under "businesslist"; a "type" of 0 downloads it as business tasks,
     * and any other value downloads it as course tasks in one group.
     */
    public static final int MSG_OTHER_LOW_RES = 105;
    /**
     * Incoming TaskEntity list under "businesslist", downloaded as separate business tasks with no
     * priority set.
     */
    public static final int MSG_OTHER_BUSINESS = 106;
    //退出教室
    public static final int MSG_EXIT_ROOM = 107;

    /**
     * Incoming speed-limit start; a positive "limitSpeed" sets the maximum speed, and otherwise
     * the limit is started with the fixed value 2048.
     */
    public static final int MSG_LIMIT_STARE = 305;
    /**
     * Incoming speed-limit stop; MSG_EXIT_ROOM also stops the limit.
     */
    public static final int MSG_LIMIT_ENG = 306;

    //回调没有初始化
    public static final int REP_NO_INTIALIZE = 201;
    //回调下载进度
    public static final int REP_NEW_PROGRESS = 202;
    //下载成功
    public static final int REP_TASK_SUCCESS = 203;
    //下载失败
    public static final int REP_TASK_FAILURE = 204;

    /**
     * Initialized in onCreate ahead of the other inits but kept out of mDownloadInits, so
     * downloadSpecifys never searches its tasks.
     */
    private BusinessInit businessInit;
    /**
     * Searched in this order by downloadSpecifys and released in onDestroy; the CourseUseInit
     * entry is also found by type when a course is entered.
     */
    private DownloadInit[] mDownloadInits;
    /**
     * The Handler is built with no Looper argument, so it binds to the looper of the thread that
     * constructs the service and handles incoming messages there one at a time.
     */
    private Messenger server = new Messenger(new BusinessHandler());
    /**
     * Holds the last liveId received with MSG_COURSE_ENTER and is passed on to CourseUseInit.
     */
    private String liveId;
    /**
     * 当前是否正在直播，默认false
     */
    private boolean isLiving = false;
    /**
     * Holds the last isModeChange value received with MSG_COURSE_ENTER and is passed on to
     * CourseUseInit.
     */
    private boolean isModeChange;

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger's binder, and each reply goes to
        // the replyTo of the request message.
        return server.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.beginSection("DS_onCreate");
        DownloadLogger.debugDownloads("DownloadServiceStart");
        XrsCrashReport.d(TAG, "DownloadService onCreate start");
        // Each init gets the service as its context and is initialized in sequence after
        // businessInit; an exception in one leaves the later ones uninitialized.
        mDownloadInits = new DownloadInit[]{new ResourcesInit(this), new ConfigureInit(this),
                new CourseUseInit(this), new CourseDefInit(this)};
        businessInit = new BusinessInit(this);
        businessInit.intialize();
        for (DownloadInit downloadInit : mDownloadInits) {
            downloadInit.intialize();
        }
        XrsCrashReport.d(TAG, "DownloadService onCreate done");
        Trace.endSection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY stops the system from recreating the service for this start request
        // after it is killed; the work arrives through binding instead.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        DownloadLogger.debugDownloads("DownloadServiceClose");
        // Only the four inits in mDownloadInits are released here.
        for (DownloadInit downloadInit : mDownloadInits) {
            downloadInit.onRelease();
        }
        super.onDestroy();
    }

    /**
     * Looks up each requested name among the tasks of every init and, only when every name is
     * found, downloads all of them as one group at priority 1 with known sizes. The break leaves
     * only the current init's list, so a later init holding the same name replaces the earlier
     * match. If a name is missing, for example "b" in ["a","b"], the client gets a single
     * REP_NO_INTIALIZE reply and nothing is downloaded, not even "a".
     */
    private void downloadSpecifys(Messenger msg, String[] specifys, String debugId) {
        DownloadTask[] downloadTasks = new DownloadTask[specifys.length];
        boolean existTask = true;
        for (int i = 0; i < specifys.length; i++) {
            String string = specifys[i];
            DownloadTask task = null;
            for (DownloadInit downloadInit : mDownloadInits) {
                List<DownloadTask> downloads = downloadInit.getDownloads();
                // An init that returns no download list counts as empty.
                int size = downloads != null ? downloads.size() : 0;
                for (int j = 0; j < size; j++) {
                    DownloadTask downloadTask = downloads.get(j);
                    if (downloadTask != null) {
                        if (string.equals(downloadTask.getTaskName())) {
                            task = downloadTask;
                            break;
                        }
                    }
                }
            }
            if (task == null) {
                existTask = false;
                break;
            } else {
                downloadTasks[i] = task;
            }
        }

        // The REP_NO_INTIALIZE reply carries only the debug id under "task".
        if (!existTask) {
            Bundle bundle = new Bundle();
            bundle.putString("task", debugId);
            Message message = Message.obtain();
            message.what = REP_NO_INTIALIZE;
            message.setData(bundle);
            messageToRemote(msg, message, debugId);
        } else {
            addTask2Download(downloadTasks, msg, debugId, 1, false);
        }
    }

    /**
     * 下载文件
     */
    private void addTask2Download(final List<DownloadTask> downloads, final Messenger msg, final String debugId) {
        // Starts each task separately on the light thread pool, with no group listener, so replies
        // come only from what each task does with the Messenger and debug id set on it. A null or
        // empty list returns without any reply to the client.
        if (downloads == null || downloads.size() == 0) {
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < downloads.size(); i++) {
                    DownloadTask task = downloads.get(i);
                    if (task != null) {
                        //已经下载好的文件，直接下载完毕
                        if (task.downloaded()) {
                            // A task already on disk is marked fully received and successful
                            // without a download, and the file returned by getDownFile is removed
                            // first.
                            task.setReceived(task.getFileSize());
                            File file = task.getDownFile();
                            if (file.exists()) {
                                file.delete();
                            }
                            task.setSuccess(true);
                        }
                        //没有下载的文件，则下载
                        else {
                            // The Messenger and debug id are attached before startTask is called
                            // with the task's own type.
                            task.setMessenger(msg);
                            task.setDebugId(debugId);
                            task.startTask(task.getTaskType());
                        }
                    }
                }
            }
        });

    }

    /**
     * 以任务组的方式下载文件
     */
    private void addTask2Download(final DownloadTask[] downloads, final Messenger msg, final String debugId, @TaskPriorityAnn final int taskPriority, final boolean unknownSize) {
        // Builds one GroupTaskRequest per non-null task on the light thread pool, then runs them
        // all as a single Downloader group whose listener reports progress and the outcome to msg.
        // taskPriority and unknownSize apply to every request in the group.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<HttpGroupBuilderTarget.GroupTaskRequest> requests = new ArrayList<>();
                int existsCount = 0;
                for (int i = 0; i < downloads.length; i++) {
                    DownloadTask downloadTask = downloads[i];
                    if (downloadTask != null) {
                        HttpGroupBuilderTarget.GroupTaskRequest request = new HttpGroupBuilderTarget.GroupTaskRequest();
                        request.downUrl = downloadTask.getFileUrl();
                        request.fileMD5 = downloadTask.getFileMd5();
                        request.fileSize = downloadTask.getFileSize();
                        // Backup URLs come from the task for its primary URL, and they also feed
                        // the identifier set below.
                        request.cdns = downloadTask.getBackupUrls(downloadTask.getFileUrl());
                        request.priority = taskPriority;
                        request.unknownSize = unknownSize;
                        request.taskType = downloadTask.getTaskType();
                        File file = downloadTask.getDownFile();
                        File parentFile = file.getParentFile();
                        // The target directory is created before the download so the group can
                        // write to filePath.
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        request.filePath = file.getPath();
                        boolean downloaded = downloadTask.downloaded();
                        request.downloaded = downloaded;
                        // The duplicate check relies on GroupTaskRequest.equals; a repeated
                        // request is skipped before it is counted or added.
                        if (requests.contains(request)) {
                            continue;
                        }
                        if (downloaded) {
                            existsCount++;
                        }
                        requests.add(request);
                        // The identifier is the name CommonUtil derives from this URL and backup
                        // list, and onTaskComplete matches finished tasks back to DownloadTask
                        // objects by comparing it with getTaskName.
                        downloadTask.setIdentifier(CommonUtil.getTaskName(request.downUrl, request.cdns));
                    }
                }
                // When nothing is left to fetch, that counts as success: with 3 requests that are
                // all downloaded, existsCount is 3 and equals the size, so success is sent and no
                // group starts.
                if (requests.size() == 0 || existsCount == requests.size()) {
                    sendDownloadMsg(msg, debugId, true);
                    return;
                }
                // Requests that are already downloaded stay in the list, with their downloaded
                // flag set.
                final HttpGroupBuilderTarget target = Downloader.creator().loadGroup(requests);
                target.setListener(new SimpleGroupTaskListener() {
                    @Override
                    public void onTaskGroupComplete(List tasks) {
                        super.onTaskGroupComplete(tasks);
                        boolean complete = true;
                        for (DownloadTask downloadTask : downloads) {
                            if (downloadTask == null) {
                                continue;
                            }
                            if (!downloadTask.isSuccess()) {
                                complete = false;
                                break;
                            }
                        }
                        sendDownloadMsg(msg, debugId, complete);
                    }

                    @Override
                    public void onTaskFail(AbsTask absTask, int failType, String exception) {
                        super.onTaskFail(absTask, failType, exception);
                        sendDownloadMsg(msg, debugId, false);
                    }

                    @Override
                    public void onTaskGroupRunning(List tasks, AbsTask task, double groupTaskPercent, long groupCurrentProcess, long groupTotalSize) {
                        super.onTaskGroupRunning(tasks, task, groupTaskPercent, groupCurrentProcess, groupTotalSize);
                        long currentSpeed = 0;
                        if (task != null && task.getEntity() != null) {
                            currentSpeed = task.getEntity().getSpeed();
                        }
                        sendMessage("", 0, groupTaskPercent, groupCurrentProcess, groupTotalSize, 0, 0, currentSpeed);
                    }

                    @Override
                    public void onTaskGroupCount(AbsTask task, double groupTaskCountPercent, int groupCurrentCount, int groupTotalCount, double currentPercent, long currentProcess, long currentTotalSize) {
                        super.onTaskGroupCount(task, groupTaskCountPercent, groupCurrentCount, groupTotalCount, currentPercent, currentProcess, currentTotalSize);
                        long currentSpeed = 0;
                        if (task != null && task.getEntity() != null) {
                            currentSpeed = task.getEntity().getSpeed();
                        }
                        sendMessage(task != null ? task.getUrl() : "", groupTaskCountPercent, currentPercent, currentProcess, currentTotalSize, groupCurrentCount, groupTotalCount, currentSpeed);
                    }

                    @Override
                    public void onTaskComplete(AbsTask task) {
                        super.onTaskComplete(task);
                        boolean switchUrl = false;
                        if (task.getEntity() != null) {
                            switchUrl = task.getEntity().isSwitchUrl();
                        }
                        for (DownloadTask downloadTask : downloads) {
                            if (downloadTask == null) {
                                continue;
                            }
                            if (downloadTask.getIdentifier().equals(task.getTaskName())) {
                                boolean check = DownloadUtils.checkMd5(downloadTask, debugId, switchUrl);
                                ResourcesPrinter.print("checkMd5=" + downloadTask.getDownFile() + "," + check);
                                // On a mismatch, the received count is reset, the file is deleted,
                                // the task moves to another URL and a failure is sent at once; the
                                // return skips the rest of the scan.
                                if (!check) {
                                    downloadTask.setReceived(0);
                                    downloadTask.getDownFile().delete();
                                    downloadTask.switchUrl();
                                    sendDownloadMsg(msg, debugId, false);
                                    return;
                                } else {
                                    // A verified file succeeds only if the task's own onComplete
                                    // step returns true, and onTaskGroupComplete reads that flag.
                                    boolean complete = downloadTask.onComplete();
                                    ResourcesPrinter.print("addTask2Download:complete=" + complete);
                                    downloadTask.setSuccess(complete);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onTaskRunning(AbsTask task, String key, long startPosition) {
                        super.onTaskRunning(task, key, startPosition);
                    }

                    // Packs one progress update into a REP_NEW_PROGRESS message; percent holds the
                    // integer part of currentPercent, so 42.7 becomes 42, while doublePercent
                    // keeps 42.7.
                    private void sendMessage(String downloadUrl, double groupTaskCountPercent, double currentPercent, long currentProcess, long currentTotalSize, int groupCurrentCount, int groupTotalCount, long currentSpeed) {
                        Message message = Message.obtain();
                        message.what = REP_NEW_PROGRESS;
                        Bundle bundle = new Bundle();
                        bundle.setClassLoader(Thread.currentThread().getContextClassLoader());
                        bundle.putString("task", debugId);
                        bundle.putString("downloadUrl", downloadUrl);
                        bundle.putInt("downloadCount", groupCurrentCount);
                        bundle.putInt("downloadTotalCount", groupTotalCount);
                        bundle.putDouble("countPercent", groupTaskCountPercent);
                        bundle.putLong("received", currentProcess);
                        bundle.putLong("filesize", currentTotalSize);
                        bundle.putInt("percent", (int) currentPercent);
                        bundle.putDouble("doublePercent", currentPercent);
                        bundle.putLong("currentSpeed", currentSpeed);
                        message.setData(bundle);
                        messageToRemote(msg, message, debugId);
                    }
                });
                // The group is started after setListener, so every callback above is attached when
                // it runs.
                target.start();
            }
        });

    }

    /**
     * 下载其他公共业务
     */
    private void batchDownloadBusinessList(Messenger msg, ArrayList<TaskEntity> arrayList, String debugId) {
        // Turns each TaskEntity into a BusinessTask without checking what is already on disk or
        // setting a priority; the per-task addTask2Download handles downloaded files one by one.
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            BusinessTask task = new BusinessTask(arrayList.get(i).getFileUrl(), arrayList.get(i).getFileMd5(), arrayList.get(i).getFileLen(), arrayList.get(i).getDstPath());
            downloadTasks.add(task);
        }
        addTask2Download(downloadTasks, msg, debugId);
    }

    /**
     * 下载其他公共业务
     */
    private void batchDownloadBusinessNow(Messenger msg, ArrayList<TaskEntity> arrayList, String debugId) {
        // Replies success at once when every task is already downloaded; otherwise all tasks,
        // including downloaded ones, go to the per-task path at priority 23.
        BusinessTask[] downloadTasks = new BusinessTask[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            BusinessTask task = new BusinessTask(arrayList.get(i).getFileUrl(), arrayList.get(i).getFileMd5(), arrayList.get(i).getFileLen(), arrayList.get(i).getDstPath());
            downloadTasks[i] = task;
        }
        if (!existNeedDownTask(downloadTasks)) {
            sendDownloadMsg(msg, debugId, true);
            return;
        }
        List<DownloadTask> downloads = new ArrayList<>();
        //设置优先级别
        final int size = downloadTasks.length;
        for (int i = 0; i < size; i++) {
            if (downloadTasks[i] != null) {
                downloadTasks[i].setPriority(23);
                downloads.add(downloadTasks[i]);
            }
        }
        addTask2Download(downloads, msg, debugId);
    }

    /**
     * 下载课程资源
     */
    private void batchDownloadCourseV2Now(Messenger msg, ArrayList<TaskEntity> arrayList, String debugId) {
        // Builds CourseV2Task objects, copying the compression flag and CDN list from each entity,
        // then downloads them as one group at priority 1 with unknownSize true, where
        // downloadSpecifys passes false.
        CourseV2Task[] downloadTasks = new CourseV2Task[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            CourseV2Task task = new CourseV2Task(arrayList.get(i).getFileUrl(), arrayList.get(i).getFileMd5(), arrayList.get(i).getFileLen(), arrayList.get(i).getDstPath());
            if (arrayList.get(i).isCompress()) {
                task.setCompress(true);
            }
            if (arrayList.get(i).getCdns() != null) {
                task.setCdns(arrayList.get(i).getCdns());
            }
            downloadTasks[i] = task;
        }
        addTask2Download(downloadTasks, msg, debugId, 1, true);

    }

    /**
     * 下载指定业务
     */
    private void downloadBusiness(Messenger msg, String[] specifys, String debugId) {
        // specifys must hold at least four entries in this order; a shorter array throws
        // ArrayIndexOutOfBoundsException, and a non-numeric length makes Long.parseLong throw
        // NumberFormatException, both on the handler's thread.
        String FileUrl = specifys[0];
        // An empty MD5 string becomes null before it reaches the task.
        String FileMd5 = TextUtils.isEmpty(specifys[1]) ? null : specifys[1];
        long FileLen = Long.parseLong(specifys[2]);
        String DstPath = specifys[3];

        BusinessTask[] downloadTasks = new BusinessTask[1];
        BusinessTask task = new BusinessTask(FileUrl, FileMd5, FileLen, DstPath);
        downloadTasks[0] = task;
        // A file that is already downloaded gets a success reply without anything being queued.
        if (!existNeedDownTask(downloadTasks)) {
            sendDownloadMsg(msg, debugId, true);
            return;
        }
        List<DownloadTask> downloads = new ArrayList<>();
        //设置优先级别
        final int size = downloadTasks.length;
        for (int i = 0; i < size; i++) {
            if (downloadTasks[i] != null) {
                // Uses the same priority of 23 as batchDownloadBusinessNow, here for the
                // one-element array.
                downloadTasks[i].setPriority(23);
                downloads.add(downloadTasks[i]);
            }
        }
        addTask2Download(downloads, msg, debugId);
    }


    /**
     * 判断列表中是否存在需要下载的任务
     */
    private boolean existNeedDownTask(DownloadTask[] downloadTasks) {
        // Returns true at the first task not yet downloaded; a null or empty array yields false,
        // and callers then report success.
        boolean existTask = false;
        if (downloadTasks != null && downloadTasks.length != 0) {
            for (int i = 0; i < downloadTasks.length; i++) {
                if (!downloadTasks[i].downloaded()) {
                    return true;
                }
            }
        }
        return existTask;
    }

    /**
     * Result replies carry only the debug id, and the outcome is in what: REP_TASK_SUCCESS or
     * REP_TASK_FAILURE.
     */
    private void sendDownloadMsg(Messenger msg, String debugId, boolean sucess) {
        Bundle bundle = new Bundle();
        bundle.setClassLoader(Thread.currentThread().getContextClassLoader());
        bundle.putString("task", debugId);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = sucess ? REP_TASK_SUCCESS : REP_TASK_FAILURE;
        messageToRemote(msg, message, debugId);
    }

    private void messageToRemote(Messenger messenger, Message message, String debugId) {
        try {
            // A RemoteException, such as when the client process has died, is logged with the
            // debug id and message code instead of being thrown.
            messenger.send(message);
        } catch (RemoteException e) {
            DownloadLogger.appAttach_clientErr(debugId, message.what);
        }
    }

    /**
     * 处理客户端发来的下载消息
     */
    class BusinessHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each download request reads the client's reply Messenger from replyTo and its debug
            // id from "task"; MSG_COURSE_ENTER, MSG_EXIT_ROOM and the limit codes send no reply.
            if (msg.what == MSG_NEED_MODULES) {
                Messenger server = msg.replyTo;
                Bundle data = msg.getData();
                String tag = data.getString("task");
                String[] specifys = data.getStringArray("data");
                downloadSpecifys(server, specifys, tag);
            } else if (msg.what == MSG_BUSINESS_RES) {
                Messenger server = msg.replyTo;
                Bundle data = msg.getData();
                String tag = data.getString("task");
                String[] specifys = data.getStringArray("data");
                downloadBusiness(server, specifys, tag);
            } else if (msg.what == MSG_COURSE_ENTER) {
                Bundle data = msg.getData();
                liveId = data.getString("liveId");
                String preloadUrl = data.getString("preloadUlr");
                isModeChange = data.getBoolean("isModeChange");
                // isLiving becomes true only for a non-empty liveId and is not cleared here, so an
                // empty liveId keeps the earlier value.
                if (!TextUtils.isEmpty(liveId)) {
                    isLiving = true;
                }
                // Only the first CourseUseInit found is updated and re-initialized, and its
                // setters run before intialize so that call sees the new values.
                for (DownloadInit downloadInit : mDownloadInits) {
                    if (downloadInit instanceof CourseUseInit) {
                        CourseUseInit courseUseInit = (CourseUseInit) downloadInit;
                        courseUseInit.setLiveId(liveId);
                        courseUseInit.setPreloadUrl(preloadUrl);
                        courseUseInit.setModeChange(isModeChange);
                        courseUseInit.intialize();
                        break;
                    }
                }
            } else if (msg.what == MSG_STOP_DOWNLOAD) {
            } else if (msg.what == MSG_OTHER_LOW_RES) {
                Messenger server = msg.replyTo;
                Bundle data = msg.getData();
                // The class loader is set before getParcelableArrayList so the TaskEntity objects
                // can be unparcelled.
                data.setClassLoader(Thread.currentThread().getContextClassLoader());
                String tag = data.getString("task");
                int type = data.getInt("type");
                ArrayList<TaskEntity> arrayList = data.getParcelableArrayList("businesslist");
                // A missing list is ignored, with no reply to the client.
                if (arrayList != null) {
                    if (type == 0) {
                        batchDownloadBusinessNow(server, arrayList, tag);
                    } else {
                        batchDownloadCourseV2Now(server, arrayList, tag);
                    }
                }
            } else if (msg.what == MSG_OTHER_BUSINESS) {
                Messenger server = msg.replyTo;
                Bundle data = msg.getData();
                data.setClassLoader(Thread.currentThread().getContextClassLoader());
                String tag = data.getString("task");
                ArrayList<TaskEntity> arrayList = data.getParcelableArrayList("businesslist");
                if (arrayList != null) {
                    batchDownloadBusinessList(server, arrayList, tag);
                }
            } else if (msg.what == MSG_EXIT_ROOM) {
                // Leaving the room clears isLiving and stops any speed limit.
                isLiving = false;
                DownloadConfig.getInstance().stopLimitSpeed();
            } else if (msg.what == MSG_LIMIT_STARE) {
                Bundle data = msg.getData();
                int limitSpeed = data.getInt("limitSpeed");
                // limitSpeed reads as 0 when absent, which takes the startLimitSpeed branch.
                if (limitSpeed > 0) {
                    DownloadConfig.getInstance().setMaxSpeed(limitSpeed);
                } else {
                    DownloadConfig.getInstance().startLimitSpeed(2048);
                }
            } else if (msg.what == MSG_LIMIT_ENG) {
                DownloadConfig.getInstance().stopLimitSpeed();
            }
        }
    }
}
