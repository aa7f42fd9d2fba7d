package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

public interface JuniorPaperContract {
    interface ViewCallback {
    }

}
