package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.EnterXeslideProxy;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;

/**
 * desc: 直播间数据提供接口,减少直播间依赖
 */
public interface IDataProvider {

    /**
     * log打印，合并到文件里
     *
     * @param msg
     */
    void logToFile(String msg);

    /**
     * This is the tagged form of logToFile. CoursePreDownloadUtils passes its TAG here.
     */
    void logToFile(String tag, String msg);

    /**
     * 学生 ID
     *
     * @return
     */
    String getStuId();

    LiveHttpManager getHttpManager();

    /**
     * 存储器 Provider
     *
     * @return
     */
    DataStorage getDataStorage();

    /**
     * 获取模式
     *
     * @return
     */
    String getMode();

    int getLiveType();

    /**
     * 获取学生上课的 planId
     *
     * @return
     */
    String getPlanId();

    /**
     * 获取 plugin 的配置
     *
     * @param key
     * @return
     */
    String getCurPluginProperties(String key);

    /**
     * 获取初始化模块的配置
     *
     * @param key
     * @return
     */
    String getInitModuleProperties(String id, String key);

    long getSysTimeOffset();

    /**
     * 获取服务器当前时间戳
     *
     * @return
     */
    long getServerNowTime();

    void post(Runnable runnable);

    /**
     * 延时发送消息
     *
     * @param runnable
     * @param delayMillis
     */
    void postDelayed(Runnable runnable, long delayMillis);

    /**
     * This cancels a Runnable queued through post or postDelayed.
     */
    void removeCallbacks(Runnable runnable);

    /**
     * 日志
     *
     * @return
     */
    DLLogger getDLLogger();

    /**
     * EnterXeslideProxy
     *
     * @return
     */
    EnterXeslideProxy getXeslide();
}
