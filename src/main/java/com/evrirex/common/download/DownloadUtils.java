package com.evrirex.common.download;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers of the download module: MD5 checks of downloaded files, unpacking of zips and the
 * building of urls on the CDN hosts of a resource.
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    private DownloadUtils() {
    }

    /** Lower-case hex MD5 of a file, null when it cannot be read. */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Log.w(TAG, "fileMd5 " + file, e);
            return null;
        } finally {
            CloseUtils.closeIO(in);
        }
    }

    /** Lower-case hex MD5 of a text (UTF-8). */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(text).hashCode());
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /** Whether a file matches an MD5; an empty MD5 accepts any existing, non-empty file. */
    public static boolean md5Matches(File file, String md5) {
        if (file == null || !file.isFile() || file.length() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        String real = fileMd5(file);
        return real != null && real.equalsIgnoreCase(md5.trim());
    }

    /** Checks the downloaded file of a task against the task's MD5. */
    public static boolean checkMd5(DownloadTask task, String debugId, boolean switchUrl) {
        if (task == null) {
            return false;
        }
        return checkMd5(task.getDownFile(), task.getFileMd5(), task.getFileUrl(), task.getTaskName(), debugId, switchUrl);
    }

    /**
     * Checks a downloaded file against its MD5 and logs a mismatch with the url, the task and
     * whether the downloader had switched to a backup url.
     */
    public static boolean checkMd5(File file, String md5, String url, String taskName, String debugId, boolean switchUrl) {
        boolean ok = md5Matches(file, md5);
        if (!ok) {
            String real = file != null && file.isFile() ? fileMd5(file) : null;
            DownloadLogger.debugDownloads("md5 mismatch task=" + taskName + ",debugId=" + debugId + ",url=" + url
                    + ",file=" + file + ",expect=" + md5 + ",real=" + real + ",switchUrl=" + switchUrl);
        }
        return ok;
    }

    /**
     * Unpacks a zip into a directory.
     *
     * @return null when done, an {@link UnzipException} when the zip is missing or broken (trying
     * again will not help), any other exception for a failure that may pass on a retry (e.g. a
     * write error)
     */
    public static Exception decompressFile(String destDir, String zipFile) {
        if (TextUtils.isEmpty(zipFile) || !new File(zipFile).isFile()) {
            return new UnzipException("zip not found: " + zipFile);
        }
        if (TextUtils.isEmpty(destDir)) {
            return new UnzipException("no target directory for " + zipFile);
        }
        ZipFile zip;
        try {
            zip = new ZipFile(zipFile);
        } catch (Exception e) {
            return new UnzipException("broken zip: " + zipFile, e);
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File dir = new File(destDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[64 * 1024];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File item = new File(dir, entry.getName());
                if (!item.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    item.mkdirs();
                    continue;
                }
                File parent = item.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                in = zip.getInputStream(entry);
                out = new FileOutputStream(item);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                CloseUtils.closeIO(in, out);
                in = null;
                out = null;
            }
            return null;
        } catch (java.util.zip.ZipException e) {
            return new UnzipException("broken zip: " + zipFile, e);
        } catch (Exception e) {
            return e;
        } finally {
            CloseUtils.closeIO(in, out);
            try {
                zip.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The url to try at a given index. An absolute url is tried first as given, then on each CDN
     * host in turn; a path is tried on each CDN host in turn. After the last host the first url
     * comes again, which ends the backup list of {@link DownloadTask#getBackupUrls(String)}.
     */
    public static String cdnUrl(String url, String[] cdns, int index) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        boolean absolute = url.contains("://");
        if (cdns == null || cdns.length == 0) {
            return url;
        }
        String path;
        if (absolute) {
            int cycle = cdns.length + 1;
            int i = index % cycle;
            if (i == 0) {
                return url;
            }
            String rest = url.substring(url.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            path = slash >= 0 ? rest.substring(slash) : "/";
            return joinHost(cdns[i - 1], path);
        }
        path = url.startsWith("/") ? url : "/" + url;
        return joinHost(cdns[index % cdns.length], path);
    }

    private static String joinHost(String host, String path) {
        String h = host == null ? "" : host.trim();
        if (!h.contains("://")) {
            h = "https://" + h;
        }
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return h + path;
    }

    /** A name for the temporary download of a url: its MD5 when known, else a hash of the url. */
    public static String fileKey(String url, String md5) {
        if (!TextUtils.isEmpty(md5)) {
            return md5.trim().toLowerCase(Locale.US);
        }
        return md5(url);
    }

    /** The path of a url without host and query, "" for an empty url. */
    public static String urlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            String rest = path.substring(scheme + 3);
            int slash = rest.indexOf('/');
            path = slash >= 0 ? rest.substring(slash) : "/";
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path;
    }

    /** The last segment of a url's path. */
    public static String fileName(String url) {
        String path = urlPath(url);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? md5(url) : name;
    }
}
