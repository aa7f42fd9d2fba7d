package com.evrirex.parentsmeeting.modules.livevideo.util;

public interface MediaListerner {
}
