package com.xw.monitor.track.expose;

public interface IDataCommitInterceptor {
}
