package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

public interface ChipvDownloadListener {
}
