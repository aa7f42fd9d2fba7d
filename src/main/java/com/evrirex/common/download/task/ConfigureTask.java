/*
 * Downloads and unpacks one module's resource archive, rotating between two mirror URLs. The
 * module counts as present when its resource directory exists, its recorded version equals the
 * archive MD5, and every file named in its filelist.config exists. Otherwise onComplete unpacks
 * the archive, reloads the list and passes the names and hashes to ModuleChecker, whose checkFiles
 * result decides success. The recorded version is "NULL" while extraction runs and becomes the
 * archive MD5 only after every step passes, so a half-finished extraction never reads as done.
 * initSubFiles must run before ModuleChecker is built, since it fills subfiles and md5Array.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigureTask extends DownloadTask {

    final String xesUrl;
    final String ossUrl;
    final String module;
    final String fileMd5;
    final long filelen;
    static final String LIST_NAME = "filelist.config";
    /**
     * Relative file names and their hashes from the module's list file. The two arrays are
     * parallel and indexed alike, and both are null after a failed read.
     */
    private String[] subfiles;
    private String[] md5Array;
    /**
     * The stamp has hour resolution (ten digits: year, month, day, hour), so the cache-busting
     * query changes at most once an hour.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());

    public ConfigureTask(String module, String ossUrl, String xesUrl, String fileMd5, long filelen) {
        this.module = module;
        this.ossUrl = ossUrl;
        this.xesUrl = xesUrl;
        this.fileMd5 = fileMd5;
        this.filelen = filelen;
    }

    @Override
    public String getTaskName() {
        return module;
    }

    @Override
    public String getTaskType() {
        return "Configure";
    }

    @Override
    public int getTaskOrder() {
        // Runs in the attach phase, five slots after its start: 10 + 5 = 15.
        return ORDER_ATTACH_START + 5;
    }

    @Override
    public String getFileUrl() {
        Date date = new Date(System.currentTimeMillis());
        // Even URL indexes use ossUrl and odd ones use xesUrl. Index 0 gives ossUrl; after one
        // switchUrl, index 1 gives xesUrl; the base class's getBackupUrls walks this rotation to
        // list the other mirror.
        return (getUrlIndex() % 2 == 0 ? ossUrl : xesUrl) + "?t=" + simpleDateFormat.format(date);
    }

    @Override
    public String getFileMd5() {
        return fileMd5;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.downloadPath(fileMd5));
    }

    @Override
    public boolean downloaded() {
        String resourceDir = DownloadFiler.getResourceDir(module);
        if (!new File(resourceDir).exists()) {
            return false;
        }
        // Any other recorded version means the contents are stale or incomplete, including the
        // "NULL" written during extraction.
        if (!DownloadFiler.getVersionText(module).equals(fileMd5)) {
            return false;
        }
        if (!initSubFiles()) {
            return false;
        }
        // Only existence is checked here; the per-file hashes are handed to ModuleChecker in
        // onComplete.
        for (String subfile : subfiles) {
            File file = new File(resourceDir + File.separator + subfile);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public long getFileSize() {
        return filelen;
    }

    @Override
    public boolean onComplete() {
        if (downloaded()) {
            return true;
        }
        // Writing "NULL" first keeps downloaded() false if the process stops partway through the
        // unpack.
        DownloadFiler.setVersionText(module, "NULL");
        String resourceDir = DownloadFiler.getResourceDir(getTaskName());
        // Archive paths are resolved from the parent of the resource directory, and the list file
        // is then read from the freshly extracted contents.
        boolean success = uncompress(new File(resourceDir).getParentFile()) && initSubFiles();
        if (success) {
            ModuleChecker moduleChecker = new ModuleChecker(module, subfiles, md5Array);
            moduleChecker.setDebugId(debugId);
            success = moduleChecker.checkFiles();
        }
        if (success) {
            DownloadFiler.setVersionText(module, fileMd5);
        }
        return success;
    }

    /**
     * Parses filelist.config as a JSON array of objects, where "f" holds a relative file name and
     * "m" its hash, e.g. [{"f":"a.png","m":"..."}]. A missing file or malformed JSON ends in the
     * catch and returns false.
     */
    private boolean initSubFiles() {
        String lastConfig = getFileString(DownloadFiler.getResourceDir(module) + File.separator + LIST_NAME);
        boolean initSub = false;
        // Built in a local and assigned to the field only at the end, so the field never holds a
        // half-filled array; md5Array, by contrast, is written directly.
        String[] subfiles = null;
        try {
            JSONArray jsfiles = new JSONArray(lastConfig);
            subfiles = new String[jsfiles.length()];
            md5Array = new String[jsfiles.length()];
            for (int i = 0; i < subfiles.length; i++) {
                JSONObject jsub = jsfiles.getJSONObject(i);
                subfiles[i] = jsub.getString("f");
                md5Array[i] = jsub.getString("m");
            }
            initSub = true;
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_initSubFile(debugId, getTaskName(), e);
            } else {
                DownloadLogger.appDebug_initSubFile(getTaskName(), e);
            }
            subfiles = null;
            md5Array = null;
        }
        this.subfiles = subfiles;
        return initSub;
    }

    /**
     * Joins lines with no separator between them, and returns null if the file can't be opened or
     * read.
     */
    private String getFileString(String file) {
        String string = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            string = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bufferedReader);
        }
        return string;
    }
}
