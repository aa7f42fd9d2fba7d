/*
 * Serves an NB experiment's pre-downloaded files to the smtt WebView from the nbCourseCache2
 * directory. Each intercept method passes the URL to fromCache with either a fixed MIME type or
 * none, in which case the type is guessed. fromCache takes the last path segment as the file name,
 * and findFile searches the cache directory and its subdirectories for that name. A hit becomes a
 * UTF-8 WebResourceResponse over the file's stream. A miss or an open error returns null, so the
 * WebView loads the resource from the network.
 */
package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.web.NbCourseCache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livepublic.entity.NbCourseWareEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * NB 实验课件的本地缓存：预下载的资源放在缓存目录 nbCourseCache2 下，按地址路径的最后一段查找；
 * 找到时以本地文件应答 WebView 的请求，找不到时返回 null 交给网络。
 */
public class NbCourseCache {
    private final Logger logger = LoggerFactory.getLogger("NbCourseCache");
    private final File cacheDir;
    private final NbCourseWareEntity courseWareEntity;

    public NbCourseCache(Context context, NbCourseWareEntity courseWareEntity) {
        this.courseWareEntity = courseWareEntity;
        // If this is null or the directory does not exist, fromCache returns null for every
        // request.
        this.cacheDir = LiveCacheFile.geCacheFile(context, "nbCourseCache2");
    }

    /** 实验首页 */
    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        return fromCache(url, "text/html");
    }

    /** 注入脚本 */
    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        return fromCache(url, "application/javascript");
    }

    /** 其余资源 */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return fromCache(url, null);
    }

    private WebResourceResponse fromCache(String url, String mimeType) {
        if (TextUtils.isEmpty(url) || cacheDir == null || !cacheDir.exists()) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = findFile(cacheDir, name, 0);
        if (file == null) {
            return null;
        }
        // The type is set already for index and JS requests. Other requests guess it from the
        // extension, so style.css gives text/css; a name with no known type falls back to
        // application/octet-stream.
        if (mimeType == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            mimeType = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        try {
            // The stream goes to the response and is not closed here. If opening it fails, the
            // error is logged and null is returned.
            InputStream inputStream = new FileInputStream(file);
            logger.d("fromCache:url=" + url + ",file=" + file + ",test=" + (courseWareEntity == null ? "" : courseWareEntity.getExperimentId()));
            return new WebResourceResponse(mimeType, "UTF-8", inputStream);
        } catch (IOException e) {
            logger.e("fromCache", e);
            return null;
        }
    }

    private File findFile(File dir, String name, int depth) {
        // A matching file directly in dir is returned before any subdirectory is searched.
        File direct = new File(dir, name);
        if (direct.isFile()) {
            return direct;
        }
        // Direct children are checked at every level, but subdirectories are only entered while
        // depth is 3 or less. Files in directories nested up to four levels below the cache root
        // are therefore found.
        if (depth > 3) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        // Children come in listFiles order, which has no fixed order. When two files share a name,
        // whichever is reached first is returned.
        for (File child : children) {
            if (child.isDirectory()) {
                File found = findFile(child, name, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
