package com.xw.monitor.log;

public class XLogLevel {
}
