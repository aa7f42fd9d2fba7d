package com.evrirex.parentsmeeting.modules.studycenter.common;

public class ImagePreviewAndSaveAdapter {
}
