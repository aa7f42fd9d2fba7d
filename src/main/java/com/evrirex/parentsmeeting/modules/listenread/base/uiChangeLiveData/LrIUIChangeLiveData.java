package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

public interface LrIUIChangeLiveData {
}
