package com.evrirex.parentsmeeting.modules.chinesepreview.utils;

public class ChiPreviewUtil {
}
