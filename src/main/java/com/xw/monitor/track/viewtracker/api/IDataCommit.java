package com.xw.monitor.track.viewtracker.api;

public interface IDataCommit {
}
