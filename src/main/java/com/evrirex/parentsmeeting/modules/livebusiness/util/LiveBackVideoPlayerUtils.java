package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

public class LiveBackVideoPlayerUtils {

    public static String handleBackVideoPath(String playPath) {
        // Any path containing "http" goes through the PS handler, which also covers https. Other
        // paths are returned unchanged. A null path throws.
        if (playPath.contains("http") || playPath.contains("https")) {
            String psVideoPath = DoPSVideoHandle.getPSVideoPath(playPath);
            return psVideoPath;
        } else {
            return playPath;
        }
    }
}
