package com.evrirex.parentsmeeting.modules.livevideo.util;

/** The result of a screen capture (onGetBitmap or onFail). */
public interface MediaListerner extends com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner {
}
