/*
 * Groups one log record with snapshots of device, system, app and context data so the whole
 * payload can be serialized at once; XLogUpload fills all five fields and turns the object into
 * JSON with Gson.
 */
package com.xw.monitor.entity.log;

import com.xw.common.entity.AppEntity;
import com.xw.common.entity.ContextEntity;
import com.xw.common.entity.DeviceIdentifier;
import com.xw.common.entity.SystemEntity;

/**
 * @desc: 日志上传的详细内容
 */
public class RealTimeLogEntity {
    /**
     * Stored as device even though the setter calls it deviceIdentifier, so default Gson naming
     * emits the key device.
     */
    private DeviceIdentifier device;
    private SystemEntity system;
    private AppEntity app;
    private ContextEntity context;
    private LogEntity logEntity;

    public DeviceIdentifier getDevice() {
        return device;
    }

    public void setDevice(DeviceIdentifier deviceIdentifier) {
        this.device = deviceIdentifier;
    }

    public SystemEntity getSystem() {
        return system;
    }

    public void setSystem(SystemEntity system) {
        this.system = system;
    }

    public AppEntity getApp() {
        return app;
    }

    public void setApp(AppEntity app) {
        this.app = app;
    }

    public ContextEntity getContext() {
        return context;
    }

    public void setContext(ContextEntity context) {
        this.context = context;
    }

    public LogEntity getLogEntity() {
        return logEntity;
    }

    public void setLogEntity(LogEntity logEntity) {
        this.logEntity = logEntity;
    }
}
