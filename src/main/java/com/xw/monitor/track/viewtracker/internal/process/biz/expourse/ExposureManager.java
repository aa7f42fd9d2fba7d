package com.xw.monitor.track.viewtracker.internal.process.biz.expourse;

public class ExposureManager {
}
