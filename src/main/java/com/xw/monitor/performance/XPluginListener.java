package com.xw.monitor.performance;

public interface XPluginListener {
}
