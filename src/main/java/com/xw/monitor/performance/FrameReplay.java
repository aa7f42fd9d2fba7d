package com.xw.monitor.performance;

public class FrameReplay {
}
