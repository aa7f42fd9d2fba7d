package com.xw.monitor.entity.performance;

/**
 * Base of the performance data uploaded under PerformanceEntity: every kind names its type (such
 * as "performance") and sub type (such as "launch", "fps").
 */
public class BaseDataEntity {
    protected String type;
    protected String sub_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }
}
