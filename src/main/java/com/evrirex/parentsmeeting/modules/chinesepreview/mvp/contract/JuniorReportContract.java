package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

public interface JuniorReportContract {
    interface ViewCallback {
    }

}
