package com.xw.monitor.entity.log;

public class LogEntity {
}
