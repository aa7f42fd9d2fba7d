/*
 * Verifies an unpacked module. Each listed relative path must exist under the module's resource
 * directory and, when it has a non-empty MD5, must match it. The first missing or mismatched file
 * stops the check and is logged: under the debug id if setDebugId was called before checkFiles,
 * otherwise as a plain debug log.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * Checks the unpacked files of a module against the MD5s of its file list.
 */
public class ModuleChecker {
    private final String module;
    /**
     * This array runs parallel to md5Array; index i of both describes the same file.
     */
    private final String[] subfiles;
    private final String[] md5Array;
    private String debugId;

    public ModuleChecker(String module, String[] subfiles, String[] md5Array) {
        this.module = module;
        this.subfiles = subfiles;
        this.md5Array = md5Array;
    }

    public void setDebugId(String debugId) {
        this.debugId = debugId;
    }

    /** True when every listed file exists and matches its MD5 (an empty MD5 is not checked). */
    public boolean checkFiles() {
        // Null arrays or arrays of different lengths fail at once, so a list that does not pair up
        // never passes.
        if (subfiles == null || md5Array == null || subfiles.length != md5Array.length) {
            return false;
        }
        String resourceDir = DownloadFiler.getResourceDir(module);
        for (int i = 0; i < subfiles.length; i++) {
            // For example, subfile "img/a.png" in module dir D is looked up at D/img/a.png.
            File file = new File(resourceDir + File.separator + subfiles[i]);
            if (!file.exists()) {
                lost(file.getAbsolutePath());
                return false;
            }
            // With a null or empty MD5, existence alone is enough for that entry.
            if (md5Array[i] != null && md5Array[i].length() > 0 && !DownloadUtils.md5Matches(file, md5Array[i])) {
                lost(file.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    private void lost(String path) {
        // A debug id routes the loss to the attach log for that id.
        if (debugId != null) {
            DownloadLogger.appAttach_fileHasLost(debugId, module, path);
        } else {
            DownloadLogger.appDebug_fileHasLost(module, path);
        }
    }
}
