/*
 * Builds one Log Service producer client from the host's track config and publishes it through
 * SlsClientHolder, so other code can write logs with it. The plugin is a lazily created singleton.
 * initPlugin passes straight into initAliSLS, which reads endpoint, project, store and credentials
 * from the config. It then sets batching, timeout and on-disk persistence options and constructs
 * the client. Persistence rolls over up to 10 files of at most 1,048,576 bytes each. If
 * construction throws, the error is printed and both the field and the holder keep their previous
 * value.
 */
package com.xw.monitor.track;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.xw.monitor.track.entity.SlsClientHolder;

import java.io.File;

/**
 * 日志上报初始化
 */
class AliSlsInit implements BizTrackPlugin {

    /**
     * Keeps the last created client alive for the life of the process. Each successful initPlugin
     * call replaces it, and the holder's copy, with a new client.
     */
    private LogProducerClient client;

    private AliSlsInit() {
    }

    public static AliSlsInit getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final AliSlsInit INSTANCE = new AliSlsInit();
    }

    @Override
    public void initPlugin(XwxBizTrackConfig config) {
        initAliSLS(config);
    }

    /**
     * sdk初始化
     */
    private void initAliSLS(XwxBizTrackConfig bizTrackConfig) {
        try {
            String endpoint = bizTrackConfig.getEndPoint();
            String project = bizTrackConfig.getLogProject();
            String logstore = bizTrackConfig.getLogStore();
            String accessKeyId = bizTrackConfig.getAccessKeyId();
            String accessKeySecret = bizTrackConfig.getAccessKeySecret();
            String stsToken = bizTrackConfig.getAccessKeyToken();
            // The application context is also used below to place the persistence file in its
            // files directory, as <filesDir>/log_data.dat.
            Context context = bizTrackConfig.getApplication(); //提供应用程序context
            //构建config
            LogProducerConfig config = new LogProducerConfig(context, endpoint, project, logstore, accessKeyId, accessKeySecret, stsToken);
            config.setTopic("biz_track"); //设置topic值
            // Batch limits per packet: 1024 * 1024 = 1,048,576 bytes or 1024 entries.
            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            // 64 * 1024 * 1024 = 67,108,864 bytes of memory for logs not yet sent.
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);

            // 限制上传最大延迟：7天
            config.setMaxLogDelayTime(7 * 24 * 60 * 60);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);

            //开启持久化
            config.setPersistent(1);
            //持久化文件存放路径
            config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            //不强制每次写入磁盘
            config.setPersistentForceFlush(0);
            //持久化文件滚动个数
            config.setPersistentMaxFileCount(10);
            //每个持久化文件存放的最大日志条数
            config.setPersistentMaxLogCount(65536);
            //每一个日志持久化文件的最大字节数
            config.setPersistentMaxFileSize(1024 * 1024);

            LogProducerCallback callback = new LogProducerCallback() {
                @Override
                public void onCall(int code, String error, String requestID, int rawSize, int compressedSize) {
                }
            };
            // 创建 client 实例。常驻内存，用于写日志时使用
            client = new LogProducerClient(config, callback);
            //持有日志上报器
            SlsClientHolder.getInstance().setClient(client);

        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

}
