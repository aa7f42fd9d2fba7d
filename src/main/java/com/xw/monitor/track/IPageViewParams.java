package com.xw.monitor.track;

public interface IPageViewParams {
}
