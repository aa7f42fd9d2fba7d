package com.xw.monitor.track.viewtracker.internal.util;

public class TrackerLog {
}
