package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

public interface JuniorMainContract {
    interface ViewCallback {
    }

}
