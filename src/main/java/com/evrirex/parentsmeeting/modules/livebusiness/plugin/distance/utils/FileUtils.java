package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

/**
 * FileUtils
 */
public class FileUtils {

    public static java.util.List<java.lang.String> getFiles(java.lang.String arg0) {
        return null;
    }
}
