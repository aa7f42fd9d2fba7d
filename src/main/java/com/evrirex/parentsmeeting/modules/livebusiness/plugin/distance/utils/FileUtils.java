package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.driver.AiPraiseDriver;

import java.util.List;

/**
 * Files of a directory.
 */
public class FileUtils {

    /** The paths of the regular files directly in the directory; empty when it is missing. */
    public static List<String> getFiles(String path) {
        return AiPraiseDriver.getFiles(path);
    }
}
