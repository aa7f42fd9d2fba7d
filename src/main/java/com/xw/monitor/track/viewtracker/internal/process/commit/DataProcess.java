package com.xw.monitor.track.viewtracker.internal.process.commit;

public class DataProcess {
}
