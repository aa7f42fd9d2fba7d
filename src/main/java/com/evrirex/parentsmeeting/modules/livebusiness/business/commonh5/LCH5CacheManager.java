/*
 * Serves H5 resource requests from files already on disk instead of the network, but only when
 * preloading is enabled and the page is in mode 1. A caller marks each page load with loadUrl,
 * which resets the per-load hit flag and sets the mode. shouldInterceptRequest then maps the
 * request URL's path onto the common cache directory, falls back to the directory for the current
 * examId, and wraps a found non-empty file in a WebResourceResponse. Every intercepted request
 * passes through showDebugToast, which counts requests and hits and sets isPreload from the first
 * request of the load. Paths that resolve outside the cache directory are answered with null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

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
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

/**
 * 前端缓存
 * h5页面请求的资源如果在本地缓存目录中存在，直接用本地文件返回，提升用户打开h5页面的速度
 */
public class LCH5CacheManager {
    private Logger logger = LoggerFactory.getLogger("LCH5CacheManager");
    private static final String TAG = "LCH5CacheManager";
    /**
     * Headers attached to every local response; only the allow-all CORS origin is put in, so pages
     * on any origin can read the cached files.
     */
    private HashMap header;
    private Context context;
    // 这个是本地缓存通用页面的文件夹
    private File mCacheFileDir;
    // 这个是本地缓存直播试题h5页面的文件夹
    private File examQuestionCacheDir;
    // 这个是预缓存课件的examId
    private String examId;
    // 本次加载是否命中了本地文件
    private boolean isPreload;
    // 预加载次数和加载的次数
    private int loadTimes, preloadTimes;
    /**
     * 是否开启预加载,false为开关关
     */
    private boolean enablePreload = false;

    //本次加载只记录一次是否命中
    private boolean toastOnce = false;

    /**
     * 当前的模式， 1是通用的H5页面加载模式，只有这个模式走预加载
     */
    private int currentMode = 1;

    private boolean isDebug = false;

    /**
     * Directory paths are resolved once here, so a later change to the common directory is not
     * seen by this instance.
     */
    public LCH5CacheManager(Context context) {
        this.context = context;
        this.isDebug = AppConfig.DEBUG;
        header = new HashMap();
        header.put("Access-Control-Allow-Origin", "*");
        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        examQuestionCacheDir = new File(DownloadFiler.getExamInfoDir());
        logger.d(mCacheFileDir.getAbsolutePath());
    }

    /**
     * 表示请求网页加载了, 默认是1模式
     */
    public void loadUrl() {
        // Shorthand for the common H5 mode, the only mode in which shouldInterceptRequest serves
        // local files.
        this.loadUrl(1);
    }

    /**
     * 表示请求网页加载了
     * 设置标识,表示这一次的网页请求, 原状态为:
     * isPreload = false;
     * toastOnce = false;
     *
     * @param mode 1表示通用的H5页面加载
     */
    public void loadUrl(int mode) {
        // Call this before each page load: clearing toastOnce lets the next intercepted request
        // decide isPreload again for this load.
        this.isPreload = false;
        this.toastOnce = false;
        this.currentMode = mode;
    }

    /**
     * True when the first request intercepted since the last loadUrl was served locally; later
     * hits or misses in the same load don't change it.
     */
    public boolean isPreload() {
        return isPreload;
    }

    /**
     * Counts every intercepted request across all loads, hits and misses alike, and is never reset
     * by loadUrl.
     */
    public int getLoadTimes() {
        return loadTimes;
    }

    public int getPreloadTimes() {
        return preloadTimes;
    }

    /**
     * 开关预加载的开关
     *
     * @param enablePreload
     */
    public void setEnablePreload(boolean enablePreload) {
        this.enablePreload = enablePreload;
    }

    /**
     * 设置预加载的examId
     *
     * @param examId
     */
    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * 调用 前提需要校验当前的状态
     * 对于通用H5页面, Preload缓存地址为: getCommonDir()+path
     * 对于试题不应该预加载
     *
     * @param webView
     * @param url     需要加载的页面路径
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Returning null lets the web view fetch the resource itself; every return path goes
        // through showDebugToast exactly once, so the counters stay in step.
        File file = null;
        WebResourceResponse wrResponse = null;
        try {
            if (!enablePreload) {
                // 没有开启此开关
                showDebugToast(wrResponse);
                return wrResponse;
            }
            // 1表示通用的H5页面加载, 试题不走预加载
            if (currentMode != 1) {
                showDebugToast(wrResponse);
                return wrResponse;
            }

            if (mCacheFileDir == null || !mCacheFileDir.exists() || TextUtils.isEmpty(url)) {
                showDebugToast(wrResponse);
                return wrResponse;
            }
            boolean commonMode = false;
            if (!TextUtils.isEmpty(url)) {
                String path = URI.create(url).getPath();
                if (path == null) {
                    showDebugToast(wrResponse);
                    return wrResponse;
                }
                file = new File(mCacheFileDir, path);
                // Rejects paths that climb out of the cache; for example, a path of /../x resolves
                // to the cache's parent, so the request gets null.
                if (!isInsideDir(mCacheFileDir, file)) {
                    showDebugToast(wrResponse);
                    return wrResponse;
                }
                // 通用目录中没有时, 到试题的缓存目录中查找
                if (!TextUtils.isEmpty(examId) && !file.exists()) {
                    file = new File(DownloadFiler.getExamInfoDir(examId), path);
                    File examDir = new File(DownloadFiler.getExamInfoDir(examId), "");
                    if (!isInsideDir(examDir, file)) {
                        showDebugToast(wrResponse);
                        return wrResponse;
                    }
                } else {
                    commonMode = true;
                }
            }
            // 本地文件存在时用本地文件响应h5的请求
            if (file != null && file.exists() && file.length() > 0) {
                FileInputStream fileInputStream = new FileInputStream(file);
                // The extension is taken from the whole lowercased URL; when the platform helper
                // gives nothing, getExtension takes the text after the last dot.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                if (TextUtils.isEmpty(extension)) {
                    extension = getExtension(url);
                }
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (TextUtils.isEmpty(mimetype) && "js".equals(extension)) {
                    mimetype = "application/javascript"; // .js 后缀解析不了
                }
                logger.i("url=" + url + ", extension=" + extension + ", mimeType=" + mimetype);
                // Without a MIME type the file is not served and its stream is closed here; on a
                // hit the stream is handed to the response.
                if (mimetype != null) {
                    wrResponse = new WebResourceResponse(mimetype, "", fileInputStream);
                    wrResponse.setResponseHeaders(header);
                    logger.i("找到本地资源"
                            + ",资源路径" + file.getPath());
                    if (AppConfig.DEBUG) {
                        if (commonMode) {
                            XesToastUtils.showToast("通用H5页面走本地预加载");
                        } else {
                            XesToastUtils.showToast("走试题预加载");
                        }
                    }
                } else {
                    fileInputStream.close();
                }
            } else {
                if (file != null) {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + file.getPath());
                } else {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                }
            }
        } catch (FileNotFoundException e) {
            // Reached when the file cannot be opened after the exists check; it is treated as a
            // miss and no crash report is sent.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        showDebugToast(wrResponse);
        return wrResponse;
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first. The
     * separator-suffixed prefix stops a sibling such as /cache2 from passing as inside /cache. An
     * IOException from canonicalization propagates to the caller's catch.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * For example, 'a/b.min.js' gives 'js', while a URL ending in '.' or without any dot gives an
     * empty string; the query is not stripped, so '.js?v=1' yields 'js?v=1'.
     */
    private String getExtension(String url) {
        String extension = "";
        if (!url.endsWith(".") && url.contains(".")) {
            final int dotIndex = url.lastIndexOf('.');
            if (dotIndex >= 0) {
                extension = url.substring(dotIndex + 1);
            }
        }
        return extension;
    }

    /**
     * Shows no toast: it adds to loadTimes for each request and to preloadTimes for each hit, and
     * sets isPreload from the first request after loadUrl, logging it once per load.
     */
    private void showDebugToast(WebResourceResponse wrResponse) {
        this.loadTimes++;
        if (wrResponse != null) {
            this.preloadTimes++;
        }

        if (!toastOnce) {
            if (wrResponse != null) {
                this.isPreload = true;
            } else {
                isPreload = false;
            }
            toastOnce = true;
            // 打印出本地有没有加载上
            LCH5Log.log("isPreload = " + isPreload);
        }
    }
}
