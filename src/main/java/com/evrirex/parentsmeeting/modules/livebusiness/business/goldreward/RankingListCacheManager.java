/*
 * Answers a WebView's resource requests from files in a local download directory, and returns null
 * so the WebView falls back to the network when no usable file exists. The caller calls loadUrl
 * before each page load to reset the per-load flags and choose the mode. The WebView client then
 * forwards each request to shouldInterceptRequest. That method maps the URL path to a file under
 * the cache directory, makes sure the file stays inside that directory, picks a MIME type, and
 * wraps the file in a response that carries a permissive cross-origin header. showDebugToast then
 * updates the counters and the preload flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

/**
 * 排行榜离线预加载文件管理
 */

public class RankingListCacheManager {
    /**
     * TAG is a compile-time constant, so it is already set when this instance field is
     * initialised, even though it is declared below.
     */
    private Logger logger = LoggerFactory.getLogger(TAG);
    private static final String TAG = "RankingListCacheManager";

    /**
     * Attached to every local response, so pages loaded from the cache can still be read
     * cross-origin.
     */
    private HashMap header;
    private File mCacheFileDir;//离线资源文件所在目录
    private Context context;
    private int loadTimes;//走到shouldInterceptRequest函数的次数
    private int preloadTimes;//走到离线资源预加载的次数
    private boolean isPreload = false; //本次加载是否走了本地离线资源
    private boolean toastOnce = false;  //本次加载是否已提示过
    private boolean isDebug = false;  //环境 true 为测试  false为线上
    //mode为1时才拦截请求并读取本地离线资源
    private int currentMode = 1;

    /**
     * The cache directory is fixed here. Interception only works if that directory exists when a
     * request arrives.
     */
    public RankingListCacheManager(Context context) {
        this.context = context;

        isDebug = AppConfig.DEBUG;

        header = new HashMap<String, String>();
        // 允许跨域访问
        header.put("Access-Control-Allow-Origin", "*");

        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        logger.d(mCacheFileDir.getAbsolutePath());

    }

    public void loadUrl() {
        loadUrl(1);
    }

    /**
     * Only isPreload and toastOnce are reset; loadTimes and preloadTimes keep counting for the
     * whole life of this instance. Any mode other than 1 turns interception off, so every request
     * goes to the network.
     */
    public void loadUrl(int mode) {
        isPreload = false;
        toastOnce = false;
        this.currentMode = mode;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public int getPreloadTimes() {
        return preloadTimes;
    }

    /**
     * Notify the host application that a request for a resource is about to be sent.
     * @param webView  The WebView that is requesting the resource.
     *@param url The url of the resource the application has requested.
     **/
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse webResResp = null;
        try {
            // URI.create throws on a malformed URL, and isInsideCacheDir can throw IOException.
            // Both are caught by the outer catch, so the method then returns null.
            if (currentMode == 1 && mCacheFileDir != null && mCacheFileDir.exists() && !TextUtils.isEmpty(url)) {
                File file = null;
                if (!TextUtils.isEmpty(url)) {
                    String fileName = URI.create(url).getPath();  //去除参数  防止举个例子"http://127.0.0.1/4/nnn.html?nn=4" 文件是写成nnn.html 取不到
                    // Returning here skips showDebugToast, so a URL with no path is not counted in
                    // loadTimes.
                    if (fileName == null) {
                        return null;
                    }
                    file = new File(mCacheFileDir, fileName);
                    if (!isInsideCacheDir(file)) {
                        file = null;
                    }
                }
                // An empty file is treated as absent, so the request goes to the network instead.
                if (file != null && file.exists() && file.length() > 0) {
                    FileInputStream fileInputStream;//转流然后网页加载
                    try {
                        fileInputStream = new FileInputStream(file);
                        String mimeType;
                        // The library extension lookup is tried first. getExtension is only a
                        // fallback for URLs where that lookup returns an empty string.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        if (TextUtils.isEmpty(extension)) {
                            extension = getExtension(url);
                        }
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // A MIME type for "js" is filled in by hand when the platform map has
                        // none, so scripts are still served locally.
                        if (TextUtils.isEmpty(mimeType) && "js".equals(extension)) {
                            mimeType = "application/javascript";
                        }

                        // Without a MIME type the opened stream is closed and null is returned, so
                        // the WebView loads the resource from the network.
                        if (mimeType != null) {
                            webResResp = new WebResourceResponse(mimeType, "", fileInputStream);
                            webResResp.setResponseHeaders(header);
                        } else {
                            try {
                                fileInputStream.close();
                                webResResp = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (file != null) {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + file.getPath());
                    } else {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        // Runs for every request that reaches here, hit or miss, including requests that failed
        // with an exception.
        showDebugToast(webResResp);
        return webResResp;
    }

    /**
     * A separator is appended before the prefix test so that sibling directories do not match. For
     * example, with base "/data/cache/", "/data/cache2/a.js" fails the test while
     * "/data/cache/a.js" passes. Canonical paths also resolve ".." segments before the comparison.
     */
    private boolean isInsideCacheDir(File file) throws IOException {
        String base = mCacheFileDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String getExtension(String url) {
        String suffix = "";
        if (!url.endsWith(".")) {
            if (url.contains(".")) {
                int index = url.lastIndexOf('.');
                if (index >= 0) {
                    suffix = url.substring(index + 1);
                }
            } else {
                suffix = "";
            }
        }
        return suffix;
    }

    /**
     * Every call adds to loadTimes, and each non-null response adds to preloadTimes. Only the
     * first call after loadUrl sets isPreload and shows the debug toast, so isPreload reflects
     * that first request alone. For example, three requests where only the first is served locally
     * give loadTimes 3, preloadTimes 1 and isPreload true.
     */
    private void showDebugToast(WebResourceResponse webResResp) {
        loadTimes++;
        if (webResResp != null) {
            preloadTimes++;
        }
        if (!toastOnce) {
            if (webResResp != null) {
                if (isDebug) {
                    XesToastUtils.showToast("排行榜走本地预加载");
                }
                isPreload = true;
            } else {
                if (isDebug) {
                    XesToastUtils.showToast("排行榜走线上");
                }
                isPreload = false;
            }
            toastOnce = true;
            LCH5Log.log("isPreload = " + isPreload);
        }
    }

}
