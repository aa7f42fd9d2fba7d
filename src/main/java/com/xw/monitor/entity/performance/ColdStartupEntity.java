/*
 * Carries one cold-start measurement, a timestamp and three durations, with type and sub_type
 * preset to performance and launch by the constructor so the payload is labelled without the
 * caller doing it.
 */
package com.xw.monitor.entity.performance;

/**
 * @desc: 冷启动的详细内容
 */
public class ColdStartupEntity extends BaseDataEntity {
    private long timestamp;
    // 用户触发应用图标启动，到MainActivity onCreate，进入到业务侧或闪屏侧的应用时机，单位ms
    private int app_entered_duration;
    // MainActivity onCreate 经过onResume到ViewRootImpl::performTraversals的时间，-1代表没有计算
    private int first_frame_rendered;
    // ViewRootImpl::performTraversals开始到最后一个setContentView
    private int content_rendered;


    /**
     * type and sub_type are inherited from BaseDataEntity.
     */
    public ColdStartupEntity() {
        this.sub_type = "launch";
        this.type = "performance";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getApp_entered_duration() {
        return app_entered_duration;
    }

    public void setApp_entered_duration(int app_entered_duration) {
        this.app_entered_duration = app_entered_duration;
    }

    public int getFirst_frame_rendered() {
        return first_frame_rendered;
    }

    public void setFirst_frame_rendered(int first_frame_rendered) {
        this.first_frame_rendered = first_frame_rendered;
    }

    public int getContent_rendered() {
        return content_rendered;
    }

    public void setContent_rendered(int content_rendered) {
        this.content_rendered = content_rendered;
    }

    @Override
    public String toString() {
        super.toString();
        // Only the three durations are printed, not the timestamp; with 120, -1 and 30 the result
        // is app_enter_duration: 120; first_frame_rendered: -1; content_rendered:30, whose first
        // key differs from the field name.
        return "app_enter_duration: " + app_entered_duration + "; " +
                "first_frame_rendered: " + first_frame_rendered + "; " +
                "content_rendered:" + content_rendered;
    }
}
