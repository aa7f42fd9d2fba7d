package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

public class SingleLiveEvent<T0> {
}
