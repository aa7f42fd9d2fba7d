package com.evrirex.parentsmeeting.modules.listenread.ui.view;

public class ListenreadLoadingFooter {
}
