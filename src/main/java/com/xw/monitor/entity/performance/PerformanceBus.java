/*
 * Holds the single BaseDataEntity payload that PerformanceEntity nests under its bus field.
 */
package com.xw.monitor.entity.performance;

public class PerformanceBus {
    private BaseDataEntity data;

    public BaseDataEntity getData() {
        return data;
    }

    public void setData(BaseDataEntity data) {
        this.data = data;
    }
}
