/*
 * Maps a url to a file named after its md5 and returns that path once a non-empty file exists.
 * Otherwise it starts a background download and returns "". The DOWNLOADING set keeps one download
 * per url running at a time. Each download writes a ".tmp" file and renames it, so the final path
 * never holds a partly written video.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Local copies of the growth guide videos. A video is played from the device only: the first
 * ask for one starts its download, and later asks find it.
 */
public class GrowthGuideUtils {
    static final String DIR_NAME = "growthguide";
    /**
     * Synchronized because the lookup thread adds to it and worker threads remove from it; add
     * returns false while the url is already downloading.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());
    private static OkHttpClient sClient;

    private GrowthGuideUtils() {
    }

    static File videoFile(String url) {
        File dir = new File(DownloadFiler.getRootDir(), DIR_NAME);
        // The md5 of the url keeps different urls with the same file name apart. The extension of
        // the url's file name is kept: for "intro.mp4" dot is 5, giving md5 + ".mp4". Without a
        // dot, the name is the md5 alone.
        String name = DownloadUtils.md5(url);
        String fileName = DownloadUtils.fileName(url);
        int dot = fileName.lastIndexOf('.');
        return new File(dir, dot >= 0 ? name + fileName.substring(dot) : name);
    }

    /**
     * The local path of the video of a url; "" when it is not on the device yet, in which case
     * its download is started.
     */
    public static String getGrowthGuideVideoPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = videoFile(url);
        // An empty file, as left by a failed write, does not count as present.
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        download(url, file);
        return "";
    }

    private static void download(final String url, final File file) {
        // A second ask during a download returns "" without starting another.
        if (!DOWNLOADING.add(url)) {
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(file.getPath() + ".tmp");
                InputStream in = null;
                FileOutputStream out = null;
                Response response = null;
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    response = client().newCall(new Request.Builder().url(url).build()).execute();
                    // A failed response writes nothing, so the next ask tries again.
                    if (response.isSuccessful() && response.body() != null) {
                        in = response.body().byteStream();
                        out = new FileOutputStream(tmp);
                        byte[] buffer = new byte[32 * 1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        // The stream is closed before the rename so every byte is on disk, and it
                        // is set to null so finally does not close it twice.
                        CloseUtils.closeIO(out);
                        out = null;
                        // If the rename fails, the temp file is removed and the next ask downloads
                        // again.
                        if (!tmp.renameTo(file)) {
                            tmp.delete();
                        }
                    }
                } catch (Exception e) {
                    tmp.delete();
                } finally {
                    CloseUtils.closeIO(in, out);
                    if (response != null) {
                        response.close();
                    }
                    // Removed in finally, on success or failure, so a later ask can retry.
                    DOWNLOADING.remove(url);
                }
            }
        });
    }

    /**
     * One client is shared by all downloads, built on first use with a 15 s connect and 60 s read
     * timeout.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
        }
        return sClient;
    }
}
