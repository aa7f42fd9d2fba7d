/*
 * Holds one log record's platform, module, class, method and message fields, and toString renders
 * them as JSON through Gson.
 */
package com.xw.monitor.track.entity;

import com.google.gson.Gson;

public class LogEntity {

    public String platform;
    public String moduleName;
    public String className;
    public String methodName;
    public String msg;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
