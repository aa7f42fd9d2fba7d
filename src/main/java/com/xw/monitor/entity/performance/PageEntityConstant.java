package com.xw.monitor.entity.performance;

public class PageEntityConstant {
}
