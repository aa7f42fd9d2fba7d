package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

public class LoadingDialog {
    public static class LiveViewAction {
    }

}
