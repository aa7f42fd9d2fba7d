package com.evrirex.common.download.task;

import android.text.TextUtils;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A file downloaded to a temporary place and then moved to where it is used: either renamed to a
 * target file, or, when compressed, unpacked into a target directory that gets a file list and a
 * version tag (the MD5, or the url when there is none) so a later check finds lost files.
 */
public abstract class ResourceFileTask extends DownloadTask {
    protected final String url;
    protected final String md5;
    protected String[] cdns;
    protected long fileLen;
    protected boolean compress;

    protected ResourceFileTask(String url, String md5, String[] cdns, boolean isPreload) {
        this.url = url;
        this.md5 = TextUtils.isEmpty(md5) ? null : md5.trim();
        this.cdns = cdns;
        setPreload(isPreload);
    }

    /** The file (or, when compressed, the directory) the resource ends up in. */
    public abstract File getTargetFile();

    public void setCdns(String[] cdns) {
        this.cdns = cdns;
    }

    public String[] getCdns() {
        return cdns;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isCompress() {
        return compress;
    }

    @Override
    public String getTaskName() {
        return url;
    }

    @Override
    public String getFileUrl() {
        return DownloadUtils.cdnUrl(url, cdns, getUrlIndex());
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.downloadPath(DownloadUtils.fileKey(url, md5)));
    }

    @Override
    public long getFileSize() {
        return fileLen;
    }

    private String versionKey() {
        return md5 != null ? md5 : String.valueOf(url);
    }

    @Override
    public boolean downloaded() {
        File target = getTargetFile();
        if (target == null) {
            return false;
        }
        if (compress) {
            return target.isDirectory() && versionKey().equals(getVersion(target)) && !fileHasLost(target);
        }
        return DownloadUtils.md5Matches(target, md5);
    }

    @Override
    public boolean onComplete() {
        File downFile = getDownFile();
        File target = getTargetFile();
        if (target == null || !downFile.exists()) {
            return downloaded();
        }
        boolean done;
        if (compress) {
            done = uncompress(downFile, target) && buildConfig(target);
            if (done) {
                setVersion(target, versionKey());
                deleteFile(downFile);
            }
        } else {
            done = renameFile(downFile, target);
        }
        return done;
    }
}
