package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

/**
 * 一条直播日志：级别、网络类型、用户 psId 与私有数据，序列化为 JSON 上报。
 */
public class LiveLogEntity {
    /** 日志级别 */
    public int pri;
    /** 网络类型 */
    public int net;
    public String psId;
    public PriData pridata;
}
