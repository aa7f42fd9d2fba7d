/*
 * Serves WebView requests from files under the common download directory while mode 1 is active,
 * so a preloaded ranking page can load locally. loadUrl resets per-page flags and sets the mode
 * before each page load. shouldInterceptRequest maps each URL path onto the cache directory and,
 * when a nonempty file with a known MIME type exists, returns it with an open CORS header.
 * Otherwise it returns null so the WebView fetches the resource normally. The first request after
 * each loadUrl records in isPreload whether it was served locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

/**
 * WebView 资源拦截
 *
 */

public class RankingListCacheManager {

    private static final String TAG = "RankingListCacheManager";
    private Logger logger=LoggerFactory.getLogger(TAG);

    private File mCacheFileDir;

    /**
     * Reflects only the first intercepted request after the latest loadUrl, not the page as a
     * whole.
     */
    private boolean isPreload = false;

    private boolean toastOnce = false;


    private boolean isDebug = false;

    private Context context;

    /**
     * A raw map holding a single Access-Control-Allow-Origin "*" entry; the same map is attached
     * to every local response.
     */
    private HashMap header;

    /**
     * Only 1 enables interception; any other value makes every request return null and go to the
     * network.
     */
    private int currentMode = 1;


    public RankingListCacheManager(Context context) {
        this.context = context;
        isDebug = AppConfig.DEBUG;
        header = new HashMap();
        header.put("Access-Control-Allow-Origin", "*");
        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        logger.d(mCacheFileDir.getAbsolutePath());
    }

    public void loadUrl() {
        // The default mode is 1, which enables local serving.
        loadUrl(1);
    }

    public void loadUrl(int loadCacheModule) {
        // Call before each page load so that the first-request check in showDebugToast runs again.
        isPreload = false;
        toastOnce = false;
        this.currentMode = loadCacheModule;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        try {
            if (currentMode == 1 && null != mCacheFileDir && mCacheFileDir.exists() && !TextUtils.isEmpty(url)) {
                File cacheFile = null;
                if (!TextUtils.isEmpty(url)) {
                    URI uri = URI.create(url);
                    String filePath = uri.getPath();
                    if (filePath == null) {
                        return null;
                    }
                    cacheFile = new File(mCacheFileDir, filePath);
                    // Canonical paths rule out "../" segments that would resolve outside the cache
                    // directory; such requests fall through to the not-found log.
                    if (!isInsideDir(mCacheFileDir, cacheFile)) {
                        cacheFile = null;
                    }
                }
                // A zero-length file counts as missing, so a partly written file does not produce
                // an empty response.
                if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                    try {
                        FileInputStream inputStream = new FileInputStream(cacheFile);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        if (TextUtils.isEmpty(extension)) {
                            // Fallback for URLs whose extension MimeTypeMap cannot extract.
                            extension = getExtension(url);
                        }
                        String mim = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // Covers platforms whose MIME table has no entry for "js".
                        if (TextUtils.isEmpty(mim) && "js".equals(extension)) {
                            mim = "application/javascript";
                        }
                        // Without a MIME type, no local response is built; the stream is closed
                        // and the request goes to the network.
                        if (mim != null) {
                            response = new WebResourceResponse(mim,
                                    "", inputStream);
                            response.setResponseHeaders(header);
                        } else {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (cacheFile != null) {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + cacheFile.getPath());
                    } else {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, including one in the canonical path check, leaves the response null so
            // the WebView loads the resource online.
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        showDebugToast(response);
        return response;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops false prefix matches, for example "/data/cache2/x" passing
        // the check for base "/data/cache".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String getExtension(String pUrl) {
        String ext = "";
        // Takes everything after the last dot of the whole URL, query included. For example,
        // "a/b.min.js" gives "js" and "x.js?v=2" gives "js?v=2"; a URL with no dot, or one ending
        // in a dot, gives "".
        if (!pUrl.endsWith(".") && pUrl.contains(".")) {
            final int lastPeriodIndex = pUrl.lastIndexOf('.');
            if (lastPeriodIndex >= 0) {
                ext = pUrl.substring(lastPeriodIndex + 1);
            }
        }
        return ext;
    }

    /**
     * 每一次页面加载只提示一次
     * @param webResourceResponse
     */
    private void showDebugToast(WebResourceResponse webResourceResponse){
        // Only the first response after loadUrl decides isPreload; the toast appears only when
        // AppConfig.DEBUG was set at construction.
        if (!toastOnce) {
            if (webResourceResponse != null) {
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
        }
    }
}
