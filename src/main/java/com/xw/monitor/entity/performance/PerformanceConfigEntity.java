/*
 * Performance monitoring switches, all off by default, plus a target activity name and a list that
 * both start null.
 */
package com.xw.monitor.entity.performance;

import java.util.ArrayList;

/**
 * @desc: 性能监控的配置实体
 */
public class PerformanceConfigEntity {
    public boolean isMatrixEnable = false;
    public boolean isColdStartupEnable = false;
    public boolean isFpsEnable = false;
    public boolean isBlockEnable = false;

    public String targetActivity;
    public ArrayList<String> targetList;
}
