package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

public class ChiPreviewEmptyView {
}
