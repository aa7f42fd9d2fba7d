/*
 * Acts as the single client of the bound DownloadService, talking to it through Messenger
 * messages. Each public request records its payload (module keys, a direct-file params array or a
 * parcelable batch list) together with a fresh clientId and an observer. If the service Messenger
 * is connected, the request is sent at once; otherwise the class binds, and DownConnection replays
 * whatever is still recorded when the connection arrives. Replies come to MessageHandler on the
 * main looper, and only those whose "task" equals the current clientId are used: 201 means waiting
 * (resend every 500 ms for up to 15 s), 202 progress, 203 success, 204 failure. The same
 * connection also carries room enter and exit (102/107), stop (104) and speed limits (305/306).
 */
package com.evrirex.common.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

public class DownloadHelper {

    public static final int DANMU_TYPE = 0;
    public static final int COURSE_TYPE = 1;

    /**
     * Stored by downloadBatchNow and sent only in code 105 messages under the key "type".
     */
    private int type;
    /***
     * 单例对象
     */
    private static DownloadHelper instance;
    /***
     * 上下文
     */
    private Context context = null;
    /***
     * 标记是否正在绑定服务
     */
    private boolean binding = false;
    /***
     * 服务端的Messenger
     */
    private Messenger server = null;
    /***
     * 客户端的Messenger
     */
    private Messenger client = null;
    /***
     * 下载状态的观察者
     */
    private Observer observer = null;
    /***
     * 要下载的模块
     */
    private String[] modules = null;

    /**
     * Direct-file request as {url, md5, size, targetDir}; it is used only when modules is null,
     * and then the code becomes 103.
     */
    private String[] params = null;
    /***
     * 要下载的模块的请求ID
     */
    private String clientId = null;
    /***
     * 当前下载的模块的ID
     */
    private String currentClientId = "";
    /***
     * 下载的开始时间
     */
    private long startTime = 0L;
    /***
     * 进入直播间所需要下载的文件的房间ID
     */
    private String mLiveId = null;
    /***
     * 课件下载
     */
    private String mPreloadUrl;
    /**
     * 标记进入直播间, 供绑定使用
     */
    private boolean isLiving = false;

    private boolean isModeChange = false;
    /**批量下载数据类型*/
    private ArrayList<? extends Parcelable> list = null;
    /**解耦的批量下载*/
    private boolean batchNow =  true;
    /** 当前的服务连接 */
    private ServiceConnection connection = null;
    /***
     * 等待服务响应的轮询
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (modules != null && clientId != null) {
                sendDownloads();
            }
        }
    };
    /***
     * 主线程的handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * ObserverV2 and ObserverV3 receive this base onPercent first, then their richer overload.
     */
    public interface Observer {
        void onSuccess();

        void onFailure();

        void onPercent(int percent, long received, long filesize);
    }

    public interface ObserverV2 extends Observer {
        void onPercent(String url, double percent, long received, long filesize, int downloadCount, int total);
    }

    public interface ObserverV3 extends Observer {
        void onPercent(double percent, long received, long filesize, long currentSpeed, String formatSpeed);
    }

    /**
     * 获取单例
     */
    public static DownloadHelper getInstance(Context context) {
        // An Activity is swapped for the application context so the singleton keeps no Activity;
        // other contexts are stored as given. Only the context passed to the first call is ever
        // kept.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        if (DownloadHelper.instance == null) {
            synchronized (DownloadHelper.class) {
                if (DownloadHelper.instance == null) {
                    DownloadHelper.instance = new DownloadHelper(context);
                }
            }
        }
        return DownloadHelper.instance;
    }

    private DownloadHelper(Context context) {
        this.context = context;
        // Serves as replyTo on every outgoing message; its handler receives the service's replies.
        client = new Messenger(new MessageHandler());
    }

    /**
     * 启动绑定服务, 异步体的逻辑
     */
    private void startBindService() {
        // While a bind is pending, later calls return here, and their requests wait in the fields
        // for onServiceConnected; connect, disconnect and death all reset the flag.
        if (binding) {
            return;
        }
        ResourcesPrinter.print("startBindService");
        binding = true;
        Intent intent = new Intent(context, DownloadService.class);
        // The previous connection is unbound before the new one is bound, so at most one
        // connection is held.
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = new DownConnection();
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private class DownConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ResourcesPrinter.print("onServiceConnected");
            binding = false;
            server = new Messenger(service);
            // Replays a single-file or module request that was recorded while unbound.
            if (DownloadHelper.this.clientId != null && (modules != null || params != null)) {
                sendDownloads();
            }
            // sendEnterLive nulls mLiveId, so a reconnect while isLiving is true sends nothing
            // here; when not in a room, every connect sends 102 with a null liveId.
            if (mLiveId == null && !isLiving) {
                sendEnterLive();
            }
            if (mLiveId != null) {
                sendEnterLive();
            }
           // batchNow picks code 105, which carries type, or code 106, which does not; list is
           // cleared by a new single request, otherwise every reconnect resends it.
           if(list != null && batchNow) {
               sendBusinessDownloads();
           }
           if(list != null && !batchNow){
               sendDelayBusinessDownloads();
           }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Logs with whichever request array is set, clears server so the next request rebinds,
            // and reports failure to the current observer.
            if (DownloadHelper.this.clientId != null) {
                String[] ss = modules != null ? modules : params;
                DownloadLogger.appAttach_seriveDie(clientId, ss);
            }
            binding = false;
            server = null;
            handleFailure();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            if (DownloadHelper.this.clientId != null) {
                String[] ss = modules != null ? modules : params;
                DownloadLogger.appAttach_seriveDie(clientId, ss);
            }
            binding = false;
            server = null;
            handleFailure();
        }
    }

    /**
     * 服务和客户端交互的handler
     */
    private class MessageHandler extends Handler {

        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // The class loader is needed so Parcelable values in the reply Bundle can be
            // unmarshalled.
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            String task = "";
            if (data != null && data.containsKey("task")) {
                task = data.getString("task");
            }

            // Replies for an earlier, replaced or stopped request carry another clientId (or none)
            // and are dropped.
            if (task != null && task.equals(DownloadHelper.this.clientId)) {
                if (msg.what == 201) {
                    handleWaiting();
                } else if (msg.what == 202) {
                    if (data != null) {
                        String downloadUrl = data.getString("downloadUrl");
                        int percent = data.getInt("percent");
                        // The int percent feeds the base Observer; the double goes to the V2 and
                        // V3 overloads.
                        double doublePercent = data.getDouble("doublePercent");
                        long received = data.getLong("received");
                        long filesize = data.getLong("filesize");
                        int downloadCount = data.getInt("downloadCount");
                        int downloadTotalCount = data.getInt("downloadTotalCount");
                        long currentSpeed = data.getLong("currentSpeed");
                        handlePercent(downloadUrl, percent, doublePercent, received, filesize, downloadCount,
                                downloadTotalCount, currentSpeed);
                    }
                } else if (msg.what == 203) {
                    Messenger replyTo = msg.replyTo;
                    Bundle bundle = msg.getData();
                    bundle.setClassLoader(Thread.currentThread().getContextClassLoader());
                    bundle.getString("task");

                    handleSuccess();
                } else if (msg.what == 204) {
                    handleFailure();
                }
            }
        }
    }

    /**
     * 等待服务响应的处理
     * 超过15秒还没有获取到响应, 返回下载失败
     */
    private void handleWaiting() {
        // Example: startTime is 0 and a 201 reply comes at 14.8 s, so a resend is scheduled in 500
        // ms; a 201 reply at 15.3 s reports failure. startTime is set only by
        // downloadNow(String[]), so other requests are measured from the last module request.
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (now - startTime >= 15 * 1000) {
            DownloadLogger.appAttach_noconfig(clientId, modules);
            handleFailure();
        } else {
            // Each 201 reply schedules one resend, so the loop continues only while the service
            // keeps answering with 201.
            handler.postDelayed(retryRunnable, 500);
        }
    }

    /**
     * 服务端下载文件返回进度的处理
     */
    private void handlePercent(String url, int percent, double doublePercent, long received, long filesize,
            int downloadCount, int total, long currentSpeed) {
        if (observer != null) {
            observer.onPercent(percent, received, filesize);
            // ObserverV2 is tested first, so an observer implementing both interfaces gets only
            // the V2 overload.
            if (observer instanceof ObserverV2) {
                ((ObserverV2) observer).onPercent(url, doublePercent, received, filesize, downloadCount, total);
            } else if (observer instanceof ObserverV3) {
                ((ObserverV3) observer).onPercent(doublePercent, received, filesize, currentSpeed,
                        CommonUtil.formatFileSize(currentSpeed));
            }
        }
    }

    /**
     * 下载失败的处理
     */
    private void handleFailure() {
        // Removes a pending resend so a failure is not followed by another send of the same
        // request.
        handler.removeCallbacks(retryRunnable);
        if (observer != null) {
            observer.onFailure();
        }
    }

    /**
     * 下载成功的处理
     */
    private void handleSuccess() {
        if (observer != null) {
            observer.onSuccess();
        }
    }

    /**
     * 发送下载任务
     */
    private void sendDownloads() {
        // 101 sends module keys and 103 sends the params array, both under "data" with the
        // clientId as "task".
        int code = 101;
        String[] modules = null;
        if (this.modules != null) {
            modules = this.modules;
        } else {
            modules = this.params;
            code = 103;
        }
        try {
            Message message = Message.obtain();
            message.what = code;
            Bundle data = new Bundle();
            data.putString("task", clientId);
            data.putStringArray("data", modules);
            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print("sendDownloads right");
        } catch (RemoteException e) {
            DownloadLogger.appAttach_clientErr(clientId, modules);
            this.handleFailure();
        }
    }
    /**
     * 批量发送请求
     */
    private void sendBusinessDownloads() {
        try {
            Message message = Message.obtain();
            message.what = 105;
            Bundle data = new Bundle();
            data.putString("task", clientId);
            data.putInt("type",type);
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            // The list goes under "businesslist"; type 105 also carries the batch type.
            data.putParcelableArrayList("businesslist",list);
            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print("sendDownloads right");
        } catch (RemoteException e) {
            this.handleFailure();
        }


    }

    /***
     * 解耦发送批量data请求
     */
    private void sendDelayBusinessDownloads() {
        try {
            Message message = Message.obtain();
            // Same as 105 but without "type".
            message.what = 106;
            Bundle data = new Bundle();
            data.putString("task", clientId);
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            data.putParcelableArrayList("businesslist",list);
            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print("sendDownloads right");
        } catch (RemoteException e) {
            this.handleFailure();
        }

    }



    /**
     * 发送进入直播间的任务
     */
    private void sendEnterLive() {
        try {
            Message message = Message.obtain();
            message.what = 102;
            Bundle data = new Bundle();
            data.putString("liveId", mLiveId);
            data.putString("preloadUlr", mPreloadUrl);
            data.putBoolean("isModeChange", isModeChange);
            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print("sendEnterLive right");
        } catch (RemoteException e) {
            ResourcesPrinter.print("sendEnterLive fatal");
            e.printStackTrace();
        }
        // mLiveId is cleared after every attempt, even a failed one, so a reconnect does not
        // resend the room; mPreloadUrl and isModeChange are kept for later sends.
        this.mLiveId = null;
    }

    /**
     * 取消之前已触发的下载请求的观察者、ID、路径
     */
    private void cancleHistory() {
        // Clears the retry and the current request, so late replies to the old id are dropped;
        // currentClientId is kept.
        handler.removeCallbacks(retryRunnable);
        this.list = null;
        this.modules = null;
        this.params = null;
        this.clientId = null;
        this.observer = null;
    }

    /**
     * 下载单文件
     *
     * @param module    模块的唯一标识，读取配置文件的key值
     * @param _observer 观察者，返回下载成功，失败和进度
     * @return 请求ID
     */
    public String downloadNow(String module, @Nullable Observer _observer) {
        if (module == null) {
            return null;
        }
        return downloadNow(new String[]{module}, _observer);
    }

    /**
     * 下载多个单模块
     *
     * @param modules   模块的唯一标识，读取配置文件的key值
     * @param _observer 观察者，返回下载成功，失败和进度
     * @return 请求ID
     */
    public String downloadNow(String[] modules, @Nullable Observer _observer) {
        if (modules == null || modules.length <= 0) {
            return null;
        }
        cancleHistory();
        this.modules = modules;
        this.observer = _observer;
        // The UUID's five hex groups are joined with '*' instead of '-'.
        this.clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = this.clientId;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();

        // When unbound, the request stays in the fields and onServiceConnected sends it.
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        return this.clientId;
    }

    /**
     * 批量下载模块一次性启动
     * */
    /**
     * Like {@link #downloadBatchNow(int, ArrayList, Observer)} for any list of tasks.
     */
    public String downloadBatchNow(int type, java.util.List<? extends Parcelable> list, Observer _observer) {
        // Copied into an ArrayList because Bundle.putParcelableArrayList accepts only ArrayList.
        return downloadBatchNow(type, new ArrayList<>(list), _observer);
    }

    public String downloadBatchNow(int type,ArrayList<? extends Parcelable> list,  Observer _observer){
        // Like the single-file requests, the previous request is cleared first.
        cancleHistory();
        this.list = list;
        batchNow = true;
        this.type = type;
        XesLog.e("helper当前进程process" + android.os.Process.myPid());
        this.clientId = UUID.randomUUID().toString().replace("-", "*");
        this.observer = _observer;
        currentClientId = this.clientId;
        if (server != null) {
            sendBusinessDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    /**
     * 批量下载模块, 解耦发送
     * */
    /**
     * Like {@link #downloadBatchDelay(ArrayList, Observer)} for any list of tasks.
     */
    public String downloadBatchDelay(java.util.List<? extends Parcelable> list, Observer _observer) {
        return downloadBatchDelay(new ArrayList<>(list), _observer);
    }

    public String downloadBatchDelay(ArrayList<? extends Parcelable> list, Observer _observer){
        // Unlike the other request methods, this does not call cancleHistory, so modules, params
        // and a pending resend stay set; on a later connect they are sent again under this new
        // clientId.
        this.list = list;
        batchNow = false;
        this.clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = this.clientId;
        this.observer = _observer;
        if (server != null) {
            sendDelayBusinessDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    public String downloadSingleNow(String url, String fileMd5, long size, String targetDir, Observer _observer) {
        // Builds the same params as downloadNow(url, ...); for example, size 2048 is sent as the
        // string "2048".
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetDir)) {
            return null;
        }
        cancleHistory();
        this.params = new String[]{url, fileMd5, String.valueOf(size), targetDir};
        this.clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = this.clientId;
        this.observer = _observer;
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    /**
     * 单文件下载
     *
     * @param url       文件的下载路径
     * @param fileMd5   文件的md5
     * @param fileLen   文件的大小
     * @param targetDir 文件保存到本地的目录
     * @return 请求ID
     */
    public String downloadNow(String url, String fileMd5, long fileLen, String targetDir, Observer _observer) {
        // Only url and targetDir are required; the md5 may be null or empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetDir)) {
            return null;
        }
        cancleHistory();
        this.params = new String[]{url, fileMd5, String.valueOf(fileLen), targetDir};
        this.clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = this.clientId;
        this.observer = _observer;
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    /**
     * 停止下载
     */
    public void stopDownload(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // Only the current request can be stopped; a stale id, or no bound service, returns
        // without telling the service.
        if (!clientId.equals(this.clientId)) {
            return;
        }
        if (server == null) {
            return;
        }
        try {
            Message message = Message.obtain();
            message.what = 104;
            Bundle data = new Bundle();
            data.putString("task", clientId);
            message.setData(data);
            message.replyTo = client;
            server.send(message);

            // Clearing the id makes later replies for this request drop in MessageHandler; list is
            // left set.
            if (this.clientId.equals(currentClientId)) {
                modules = null;
                params = null;
                this.clientId = null;
                observer = null;
            }
        } catch (RemoteException e) {
            DownloadLogger.appAttach_clientErr(clientId, 104);
        }
    }

    /**
     * 课件下载
     *
     * @param liveId
     */
    public void getCourseWare(int liveId) {
        // The room id is sent now or replayed on connect; isLiving stays true until sendExitRoom.
        this.mLiveId = String.valueOf(liveId);
        isLiving = true;

        if (server != null) {
            sendEnterLive();
        } else {
            startBindService();
        }
    }

    /**
     * @param preloadUrl app进入房间预加载
     * @param liveId
     * @param isModeChange
     */
    public void getCourseWare(String preloadUrl, int liveId, boolean isModeChange) {
        this.mPreloadUrl = preloadUrl;
        this.mLiveId = String.valueOf(liveId);
        isLiving = true;
        this.isModeChange = isModeChange;

        if (server != null) {
            sendEnterLive();
        } else {
            startBindService();
        }
    }

    public void sendExitRoom() {
        // Clearing room state keeps a reconnect from re-entering the old room. When unbound this
        // only binds, and onServiceConnected then sends 102 with a null liveId rather than 107.
        isLiving = false;
        mLiveId = null;
        if (server != null) {
            sendExitLive();
        } else {
            startBindService();
        }
    }

    /**
     * 发送离开直播间请求
     */
    private void sendExitLive() {
        try {
            Message message = Message.obtain();
            message.what = 107;
            Bundle data = new Bundle();
            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print("sendExitLive right");
        } catch (RemoteException e) {
            ResourcesPrinter.print("sendExitLive fatal");
            e.printStackTrace();
        }
    }

    /***
     * 开始限速
     */
    public void startLimitSpeed() {
        if (server != null) {
            // A speed of 0 is sent when none is given. When unbound, this call and the two below
            // only start binding; the speed request is not recorded and is not sent after the
            // connection arrives.
            limitSpeed(305, 0);
        } else {
            startBindService();
        }
    }

    /***
     * 开始限速
     */
    public void startLimitSpeed(int needSpeed) {
        if (server != null) {
            limitSpeed(305, needSpeed);
        } else {
            startBindService();
        }
    }

    /***
     * 结束限速
     */
    public void endLimitSpeed() {
        if (server != null) {
            limitSpeed(306, 0);
        } else {
            startBindService();
        }
    }

    /***
     * 通知服务,开始或者结束限速
     */
    private void limitSpeed(int code, int needSpeed) {
        try {
            Message message = Message.obtain();
            message.what = code;
            Bundle data = new Bundle();
            data.putInt("limitSpeed", needSpeed);

            message.setData(data);
            message.replyTo = client;
            server.send(message);
            ResourcesPrinter.print(code == 305 ? "开始限速" : "结束限速");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
