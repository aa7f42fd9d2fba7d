package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

public class LrPageLoadingDialog {
}
