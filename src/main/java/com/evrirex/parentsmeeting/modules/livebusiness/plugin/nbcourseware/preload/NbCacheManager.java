/*
 * Serves WebView resource requests for one courseware resource from a directory on disk, and
 * builds responses for the index page and an injected script through a WebInstertJs helper. The
 * constructor fixes the cache directory from the entity's resource id, plan start time and live
 * id. shouldInterceptRequest maps a URL onto a file in that directory, while the other two
 * intercept methods return streams from the helper. Every response built here carries one shared
 * header map that allows any origin, and each method returns null when it has nothing to serve.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WrapInputStream;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NbCacheManager {

    /**
     * Root of the cached files for this resource; stays null when the resource id is empty, which
     * makes shouldInterceptRequest return null for every URL.
     */
    private File mNbCacheFileDir;
    private Logger logger = LoggerFactory.getLogger(NbCacheManager.class.getSimpleName());
    private NbExperimentEntity nbCourseWareEntity;
    private String mStrResId = null;
    private HashMap header = new HashMap();
    private WebInstertJs webInstertJs;
    private DLLoggerToDebug dlLoggerToDebug;

    public NbCacheManager(Context context, NbExperimentEntity entity, DLLogger dlLogger) {
        nbCourseWareEntity = entity;
        mStrResId = entity.getResourceId();
        if (!TextUtils.isEmpty(mStrResId)) {
            // The live id must parse as an integer, otherwise Integer.valueOf throws
            // NumberFormatException and construction fails.
            mNbCacheFileDir = new File(DownloadFiler.getCourseDir(entity.getPlanSTime(), Integer.valueOf(entity.getLiveId())), mStrResId);
        }
        header.put("Access-Control-Allow-Origin", "*");
        webInstertJs = new WebInstertJs(context, dlLogger,"99999");
        this.dlLoggerToDebug=new DLLoggerToDebug(dlLogger,getClass());
    }


    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        try {
            File file = null;
            // Without a directory on disk, a URL or a resource id there is nothing to map, so the
            // request is not intercepted.
            if (mNbCacheFileDir == null || !mNbCacheFileDir.exists() || TextUtils.isEmpty(url) || TextUtils.isEmpty(mStrResId)) {
                return response;
            }
            int index = url.indexOf(mStrResId);
            if (index != -1) {
                // path relative to the resource directory, without query string
                String path = url.substring(index + mStrResId.length());
                index = path.indexOf("?");
                String tempUrl = path;
                if (index != -1) {
                    tempUrl = path.substring(0, index);
                }
                file = new File(mNbCacheFileDir, tempUrl);
                // Canonical paths are compared so that segments such as /../ cannot reach a file
                // outside the cache directory; such requests get no response.
                if (!isInsideDir(mNbCacheFileDir, file)) {
                    return response;
                }
            }
            if (file != null && file.exists()) {
                long length = file.length();
                // Empty files are treated like absent ones and fall through to the not-found log.
                if (length > 0) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // The extension is taken from the full lower-cased URL; when the map knows
                        // no type, names ending in js are served as JavaScript and everything else
                        // as binary.
                        String fileSuffix = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
                        if (TextUtils.isEmpty(mimeType)) {
                            if (fileSuffix.endsWith("js")) {
                                mimeType = "application/x-javascript";
                            } else {
                                mimeType = "application/octet-stream";
                            }
                        }
                        response = new WebResourceResponse(mimeType, "", fileInputStream);
                        response.setResponseHeaders(header);
                        logger.i("需要加载的url:" + url + " 找到本地资源,资源路径" + file.getPath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return response;
                }
            }
            if (file != null) {
                logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + file.getPath());
            } else {
                logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
            }

        } catch (Exception e) {
            // Any failure, including an IOException from the canonical path check, is logged and
            // yields null.
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        return response;
    }

    /**
     * Uses a local courseware file read by the helper when getCourseWareFile returns one,
     * otherwise the helper's HTTP request for the same URL, and wraps the stream in
     * WrapInputStream with the debug logger.
     */
    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        File file = getCourseWareFile(url);
        InputStream stream = null;
        if (file != null) {
            stream = webInstertJs.readFile(url, file);
        }
        WebResourceResponse webResourceResponse = null;
        AtomicBoolean isSuccess = new AtomicBoolean();
        if (stream == null) {
            stream = webInstertJs.httpRequest(url, isSuccess);
        }
        if (stream != null) {
            String fileSuffix = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
            webResourceResponse = new WebResourceResponse(mimeType, "", new WrapInputStream(dlLoggerToDebug,stream));
            webResourceResponse.setResponseHeaders(header);
        }
        return webResourceResponse;
    }

    private File getCourseWareFile(String url) {
        return null;
    }

    /**
     * True when file is dir itself or lies beneath it; the separator is appended before the prefix
     * test so that a sibling such as /cache/abc2 is not taken as inside /cache/abc.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    /**
     * Serves the helper's indexStream under a MIME type guessed from the URL's extension.
     */
    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        String fileSuffix = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
        InputStream stream = webInstertJs.indexStream();
        if (stream != null) {
            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "", stream);
            webResourceResponse.setResponseHeaders(header);
            return webResourceResponse;
        }
        return null;
    }

}
