package com.xw.monitor.entity.performance;

public class BaseDataEntity {
}
