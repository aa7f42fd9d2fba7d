package com.xw.monitor.track;

public class BizTrackPlugin {
}
