/*
 * Envelope for one performance report: a bus carrying the payload, a shared Sys block, app_id
 * defaulting to "1", and user, client and time identifiers. getData and setData reach through bus
 * so callers can swap the payload while keeping the rest. BaseEntityHolder keeps one instance and
 * fills its sys and client_id.
 */
package com.xw.monitor.entity.performance;

import com.xw.monitor.entity.TrackCheckEntity;

public class PerformanceEntity {
    //core实体
    private PerformanceBus bus = new PerformanceBus();

    //系统实体
    private TrackCheckEntity.Sys sys;

    //应用 id 默认为 Android 1
    private String app_id = "1";

    //用户 user_id
    private String user_id;

    //客户端传入的用户唯一标识
    private String client_id;

    //客户端时间
    private String client_time;

    public PerformanceBus getBus() {
        return bus;
    }

    public void setBus(PerformanceBus bus) {
        this.bus = bus;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClient_time() {
        return client_time;
    }

    public void setClient_time(String client_time) {
        this.client_time = client_time;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public TrackCheckEntity.Sys getSys() {
        return sys;
    }

    public void setSys(TrackCheckEntity.Sys sys) {
        this.sys = sys;
    }

    /**
     * Has no null guard, so after setBus(null) it throws NullPointerException until setData
     * rebuilds the bus.
     */
    public BaseDataEntity getData() {
        return bus.getData();
    }

    public void setData(BaseDataEntity data) {
        // Recreates the bus lazily so setData works even after setBus(null).
        if (this.bus == null) {
            this.bus = new PerformanceBus();
        }
        this.bus.setData(data);
    }
}
