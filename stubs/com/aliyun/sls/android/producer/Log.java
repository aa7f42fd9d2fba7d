// Stand-in for Log: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/** One log record: key/value contents and a time. */
public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }

    public void putContents(Map<String, String> contents) {
        if (contents != null) {
            for (Map.Entry<String, String> e : contents.entrySet()) {
                putContent(e.getKey(), e.getValue());
            }
        }
    }

    public Map<String, String> getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    @Override
    public String toString() {
        return "Log{time=" + logTime + ", content=" + content + '}';
    }
}
