/*
 * Answers WebView resource requests with files downloaded in advance, and counts how many requests
 * it served. shouldInterceptRequest maps the request URL's path onto the common H5 directory. When
 * that misses and an exam id is set, it tries that exam's directory, and it wraps an existing
 * non-empty file in a WebResourceResponse with a MIME type taken from the extension and a CORS
 * header. Every call ends in showDebugToast, which updates the counters and records whether the
 * first request since loadUrl was served locally. loadUrl should run before each page load to
 * reset that record and set the mode; interception needs setEnablePreload(true) and mode 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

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
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class LCH5CacheManager {
    private final static String TAG = "LCH5CacheManager";
    /** 当前界面地址是否预加载提示一次 */
    private boolean toastOnce = false;
    /**
     * Counts every intercept call, whether or not it was served locally; never reset.
     */
    private int loadTimes;
    /**
     * Counts only the calls answered from a local file.
     */
    private int preloadTimes;
    private boolean isDebug = false;
    /** 通用H5资源目录 */
    private File mCacheFileDir;
    /**
     * Attached to every local response so pages on other origins may use it.
     */
    private HashMap header;
    private Context context;
    private boolean isPreload = false;
    /** 是否开启预加载通用目录功能 */
    private boolean enablePreload = false;
    /** 当前加载模式 */
    private int currentMode = 1;
    /** 如果是试卷的预加载目录 */
    private File examQuestionCacheDir;
    /** 试卷ID */
    private String examId;

    private Logger logger = LoggerFactory.getLogger(TAG);

    public LCH5CacheManager(Context context) {
        this.context = context;
        isDebug = AppConfig.DEBUG;
        header = new HashMap();
        // Wildcard allow-origin, sent with each locally served file.
        header.put("Access-Control-Allow-Origin", "*");

        mCacheFileDir = new File(DownloadFiler.getCommonDir());//通用h5目录
        examQuestionCacheDir = new File(DownloadFiler.getExamInfoDir());//试卷目录
        logger.d(mCacheFileDir.getAbsolutePath());
    }

    public void loadUrl() {
        loadUrl(1);
    }

    // 清除标记
    public void loadUrl(int type) {
        isPreload = false;
        toastOnce = false;
        currentMode = type;
    }

    /**
     * True when the first request since the last loadUrl was served from disk.
     */
    public boolean isPreload() {
        return isPreload;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public int getPreloadTimes() {
        return preloadTimes;
    }

    public void setEnablePreload(boolean enablePreload) {
        this.enablePreload = enablePreload;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * 根据加载地址读取本地预加载资源，找不到时返回null
     *
     * @param view
     * @param url
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resourceResponse = null;
        boolean commonResource = false;//是否是通用的
        File targetFile = null;
        try {
            // Returning null lets the WebView fetch the resource itself.
            if (!enablePreload || currentMode != 1) {
                showDebugToast(resourceResponse);
                return resourceResponse;
            }
            if (mCacheFileDir == null || !mCacheFileDir.exists() || TextUtils.isEmpty(url)) {//如果缓存未建立或本地为了空
                showDebugToast(resourceResponse);
                return resourceResponse;
            }

            if (!TextUtils.isEmpty(url)) {
                // Only the path is used, so host and query are ignored: ".../h5/app.js?v=3" maps
                // to "/h5/app.js". A malformed URL makes URI.create throw, and the catch returns
                // null.
                String filePath = URI.create(url).getPath();
                if (filePath == null) {
                    showDebugToast(resourceResponse);
                    return resourceResponse;
                }

                targetFile = new File(mCacheFileDir, filePath);
                // A path that resolves outside the common directory is discarded, which leaves
                // room for the exam fallback.
                if (!isInsideDir(mCacheFileDir, targetFile)) {
                    targetFile = null;
                }
                // The exam directory is tried only when an exam id is set and the common lookup
                // missed. commonResource only chooses the debug toast text.
                if (!TextUtils.isEmpty(examId) && (targetFile == null || !targetFile.exists())) {
                    targetFile = new File(DownloadFiler.getExamInfoDir(examId), filePath);//如果通用目录没有
                    if (!isInsideDir(new File(DownloadFiler.getExamInfoDir(examId), "."), targetFile)) {
                        targetFile = null;
                    }
                    commonResource = false;
                } else {
                    commonResource = true;
                }
            }

            // 线上缓存
            if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
                FileInputStream stream = new FileInputStream(targetFile);
                // The extension is taken from the URL, not from the file, after lowercasing;
                // getExtension is the fallback.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                // 扩展名空判断补全作为备用判断
                if (TextUtils.isEmpty(extension)) {
                    extension = getExtension(url);
                }
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // Android自带MimeTypeMap中未添加js扩展名的映射时作为备用补充
                if (TextUtils.isEmpty(mimeType) && "js".equals(extension)) {
                    mimeType = "application/javascript";
                }
                logger.i("url=" + url + ", extension=" + extension + ", mimeType=" + mimeType);
                // With no known MIME type the stream is closed and null is returned.
                if (mimeType != null) {
                    // 解决跨域问题
                    resourceResponse = new WebResourceResponse(mimeType, "", stream);
                    resourceResponse.setResponseHeaders(header);
                    logger.i("找到本地资源,资源路径" + targetFile.getPath());
                    if (AppConfig.DEBUG) {
                        if (commonResource) {
                            XesToastUtils.showToast("通用H5页面走本地预加载");
                        } else {
                            XesToastUtils.showToast("走试题预加载");
                        }
                    }
                } else {
                    stream.close();
                }
            } else {
                if (targetFile != null) {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + targetFile.getPath());
                } else {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        showDebugToast(resourceResponse);
        return resourceResponse;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Takes everything after the last dot anywhere in the URL, so "a/b.min.js" gives "js". A URL
     * with no dot, or one ending in a dot, gives "".
     */
    private String getExtension(String url) {
        String extension = "";
        if (!url.endsWith(".")) {
            if (url.contains(".")) {
                int index = url.lastIndexOf('.');
                if (index >= 0) {
                    extension = url.substring(index + 1);
                }
            }
        }
        return extension;
    }

    /** 统计加载次数，并记录当前页面是否属于预加载 */
    private void showDebugToast(WebResourceResponse resourceResponse) {
        loadTimes++;
        if (resourceResponse != null) {
            preloadTimes++;
        }
        if (!toastOnce) {
            if (resourceResponse != null) {
                isPreload = true;
            } else {
                isPreload = false;
            }
            toastOnce = true;
        }
    }

}
