package com.evrirex.parentsmeeting.modules.studycenter.common;

public interface ImagePreviewAndSaveListener {
}
