package com.evrirex.parentsmeeting.modules.downLoad.business.local;

public interface SegmentSetAction<T0> {
}
