/*
 * Downloads card images through ImageLoader, copies them into a "cards" folder in the app cache,
 * and can clear that folder. On ready, the downloaded file is copied to a name made from the MD5
 * of the url plus a guessed extension. The listener hears success only when the copy is as long as
 * the source. getAbleCacheDir is used for both writing and clearing, so both use the same folder
 * while the storage state stays the same.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 领取金币：卡片工具类
 */

public class PictureDownloadUtil {

    /**
     * Name of the subfolder inside the cache dir where copies are kept.
     */
    private static final String CARD_PATH = "cards";

    /**
     * Receives the absolute path of the cached copy, or a failure with no details.
     */
    public interface DownloadListener {
        void onLoadSuccess(String filePath);

        void onLoadFailed();
    }

    public static void downloadPicture(final Context context, final String url, final DownloadListener listener) {

        // The error fallback is a second load of the same url. Both callbacks return false, so the
        // library's default handling still runs after the listener.
        ImageLoader.with(context).load(url).errorConfig(ImageLoader.with(context).load(url)).downloadOnly(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {

                if (listener != null) {
                    listener.onLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Uses external cache when it is mounted and internal cache otherwise. mkdir makes
                // only the last level, which is enough here because the cache dir itself comes
                // from Context.
                File cacheDir = new File(getAbleCacheDir(context), CARD_PATH);
                if (!cacheDir.exists()) cacheDir.mkdir();
                File file = new File(cacheDir, getFileName(url));
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // copy swallows its errors, so success is judged afterwards by the file length.
                copy(resource, file);

                if (listener != null) {
                    // Equal lengths count as success; a partial or failed copy reports
                    // onLoadFailed.
                    if (file.length() == resource.length()) {
                        listener.onLoadSuccess(file.getAbsolutePath());
                    } else {
                        listener.onLoadFailed();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Copies in 1 KB chunks and overwrites dst. Any exception is printed and not thrown, so
     * callers must check the result themselves.
     */
    public static void copy(File src, File dst) {

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buff = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Streams are closed in the finally block even after a failed copy. If in.close
                // throws, out.close is skipped.
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取有效缓存目录
     *
     * @param context 上下文
     * @return 缓存目录
     */
    private static File getAbleCacheDir(Context context) {

        return isExternalStorageWritable() ? context.getExternalCacheDir() : context.getCacheDir();
    }

    /**
     * 判断外部存储可写
     *
     * @return Boolean
     */
    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }

    /**
     * 返回配置缓存名称
     *
     * @return 配置缓存名称
     */
    private static String getFileName(String url) {

        // The same url always maps to the same name, so a repeat download overwrites the earlier
        // copy. For example, ".../card.jpg" becomes md5(url) + ".jpg".
        return MD5Utils.getMD5(url) + getImageFormat(url);
    }

    private static String getImageFormat(String url) {
        // Any url not containing ".jpg" is named ".png", whatever its real format.
        return url.contains(".jpg") ? ".jpg" : ".png";
    }

    /**
     * 清除卡片缓存
     */
    public static void clearPicture(Context context) {

        final File path = new File(getAbleCacheDir(context), CARD_PATH);
        if (path.exists()) {
            deleteDir(path);
        }
    }

    /**
     * 递归删除
     *
     * @param dir
     */
    public static void deleteDir(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, which ends that
        // branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only files are deleted; the folders, including dir itself, remain but empty.
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file); // 递规的方式删除文件夹
            }
        }
    }
}
