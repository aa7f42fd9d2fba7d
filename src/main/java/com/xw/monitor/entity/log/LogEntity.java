package com.xw.monitor.entity.log;

/**
 * One real-time log line: the module and tag that wrote it, the message and when.
 */
public class LogEntity {
    private String module;
    private String tag;
    private String msg;
    private long timestamp;

    public LogEntity(String module, String tag, String msg) {
        this.module = module;
        this.tag = tag;
        this.msg = msg;
        this.timestamp = System.currentTimeMillis();
    }

    public String getModule() {
        return module;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
