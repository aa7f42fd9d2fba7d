/*
 * Builds one SLS log producer client from a MonitorConfig. Connection values and the topic come
 * from the config, then fixed batching, buffering, timeout and disk-persistence settings are
 * applied. Persisted logs go to a file in the app's files directory, named after the topic and the
 * current process. The client's send callback does nothing.
 */
package com.xw.common.sls;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.io.File;

public class SlsLogProducerClient {

    /**
     * Declared to throw LogProducerException, which SlsClientInstanceHolder catches along with any
     * other exception.
     */
    public static LogProducerClient getSlsClient(MonitorConfig trackConfig) throws LogProducerException {
        String endPoint = trackConfig.getEndPoint();
        String project = trackConfig.getLogProject();
        String logstore = trackConfig.getLogStore();
        String accessKeyId = trackConfig.getAccessKeyId();
        String accessKeySecret = trackConfig.getAccessKeySecret();
        String sts_token = trackConfig.getAccessKeyToken();
        String topic  = trackConfig.getTopic();
        Context context = trackConfig.getApplication();


        LogProducerConfig config =
                new LogProducerConfig(context, endPoint, project, logstore, accessKeyId, accessKeySecret, sts_token);

        config.setTopic(topic);
        // Packets are capped at 1 MiB or 1024 logs, and buffered data at 64 MiB (64 * 1024 * 1024
        // bytes).
        config.setPacketLogBytes(1024 * 1024);
        config.setPacketLogCount(1024);
        // 每个缓存包的最长时间，单位毫秒
        config.setPacketTimeout(3000);
        config.setMaxBufferLimit(64 * 1024 * 1024);
        config.setSendThreadCount(1);
        config.setConnectTimeoutSec(10);
        config.setSendTimeoutSec(10);
        // producer销毁时等待flusher线程的时间，单位是秒
        config.setDestroyFlusherWaitSec(2);
        // producer销毁时等待发送线程的时间，单位是秒
        config.setDestroySenderWaitSec(2);
        /**
         * 压缩类型
         */
        config.setCompressType(1);

        config.setNtpTimeOffset(3);
        // 单位秒，设置日志最大滞留时间
        config.setMaxLogDelayTime(604800);

        config.setDropDelayLog(0);
        config.setDropUnauthorizedLog(0);

        config.setPersistent(1);

        String processStr = "";
        // The process name keeps processes of one app apart on disk. With topic "t", process
        // "com.app:push" becomes "com_app__push" and the file "/log_data_t_com_app__push.dat".
        String processName = ToolsUtil.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            processStr = processName.replace(".", "_").replace(":", "__");
        }
        String fileName = String.format("%slog_data_" + topic + "_" + processStr + ".dat", File.separator);
        config.setPersistentFilePath(
                context.getFilesDir()
                        + fileName);

        config.setPersistentForceFlush(0);
        // The disk cache holds at most 10 files of 1 MiB each and 65536 logs.
        config.setPersistentMaxFileCount(10);
        config.setPersistentMaxFileSize(1024 * 1024);
        // 本地持久化文件最多缓存日志条数
        config.setPersistentMaxLogCount(1024 * 64);

        LogProducerCallback callback = new LogProducerCallback() {
            @Override
            public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
            }
        };
        LogProducerClient client = new LogProducerClient(config, callback);
        return client;
    }
}
