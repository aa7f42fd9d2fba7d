/*
 * Serves web view resource requests from downloaded courseware files so they need not be fetched
 * over the network. shouldInterceptRequest turns the URL path into a relative path under the
 * DownloadFiler total-course directory. When a non-empty file exists there, it returns a response
 * that streams the file, with a MIME type derived from the URL's extension. Otherwise it returns
 * null. Every response carries the same CORS header map. interceptIndexRequest and
 * interceptJsRequest build responses from WebInstertJs streams instead of local files.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NbCacheManager {

    private Logger logger = LoggerFactory.getLogger(NbCacheManager.class.getSimpleName());

    /** 课件资源id */
    private String mStrResId = null;

    /**
     * Attached to every response built here. The wildcard Access-Control-Allow-Origin header lets
     * a page from any origin read the locally served content.
     */
    private HashMap header = new HashMap<>();

    private NbExperimentEntity nbCourseWareEntity;

    private File mNbCacheFileDir;

    private File totalCoursewareFile = new File(DownloadFiler.getTotalCourse());

    private WebInstertJs webInstertJs;

    public NbCacheManager(Context context, NbExperimentEntity nbCourseWareEntity) {
        this.nbCourseWareEntity = nbCourseWareEntity;
        mStrResId = nbCourseWareEntity.getResourceId();
        // Without a resource id, no course directory is built and mNbCacheFileDir stays null.
        if (!TextUtils.isEmpty(mStrResId)) {
            mNbCacheFileDir = new File(DownloadFiler.getCourseDir(nbCourseWareEntity.getPlanSTime(),
                    Integer.valueOf(nbCourseWareEntity.getLiveId())), mStrResId);
        }
        header.put("Access-Control-Allow-Origin", "*");
        webInstertJs = new WebInstertJs(context, "99999");
    }


    /**
     * 当前不使用单独的课件文件，始终返回null
     */
    private File getCourseWareFile(String url) {
        return null;
    }

    /**
     * 将url变换为在courseware下的路径，并返回对应的文件。
     */
    private File getTotalCoursewareFile(String url) {
        String urlMD5String = getUrlMD5String(url);
        // An empty relative path yields null, which shouldInterceptRequest treats as having no
        // local file.
        if (!TextUtils.isEmpty(urlMD5String)) {
            File courseware = new File(totalCoursewareFile, urlMD5String);
            return courseware;
        }
        return null;
    }

    /** 取url路径中最长的一段，返回从这一段开始的路径 */
    private String getUrlMD5String(String url) {
        // Example: the path /a/bcdef/g.js splits into "", "a", "bcdef" and "g.js". The longest
        // segment is "bcdef", found at index 3, so the result is "bcdef/g.js". An empty path gives
        // an empty result.
        URI uri = URI.create(url);
        String path = uri.getPath();
        String[] split = path.split("/");
        String maxstring = "";
        for (String s : split) {
            int length = s.length();
            // The comparison is strict, so when segments tie on length the first of them wins.
            if (length > maxstring.length()) {
                maxstring = s;
            }
        }
        int index = path.indexOf(maxstring);
        String substring = path.substring(index);
        return substring;
    }


    /**
     * 查找本地资源
     */
    public WebResourceResponse shouldInterceptRequest(WebView webView, String loadUrl) {
        WebResourceResponse response = null;
        try {
            File courseWareFile = getTotalCoursewareFile(loadUrl);
            // Empty files are treated as missing so the request goes to the network instead.
            if (courseWareFile != null && courseWareFile.exists() && courseWareFile.length() > 0) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(courseWareFile);
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(loadUrl.toLowerCase());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
                    if (TextUtils.isEmpty(mimeType)) {
                        // Unknown types fall back by extension: one ending in js, such as app.js,
                        // gets the JavaScript type, and anything else is served as raw bytes.
                        if (fileExtensionFromUrl.endsWith("js")){
                            mimeType = "application/x-javascript";
                        } else {
                            mimeType = "application/octet-stream";
                        }
                    }
                    response = new WebResourceResponse(mimeType, "", fileInputStream);
                    response.setResponseHeaders(header);
                    logger.i("需要加载的url:" + loadUrl + " 找到本地资源,资源路径" + courseWareFile.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (courseWareFile != null) {
                    logger.i("需要加载的url:" + loadUrl + " 寻找的本地文件不存在，路径:" + courseWareFile.getPath());
                } else {
                    logger.i("需要加载的url:" + loadUrl + " 寻找的本地文件不存在，路径为null:");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        return response;
    }

    /**
     * 是默认html页面情况
     */
    public WebResourceResponse interceptIndexRequest(WebView webView, String loadUrl) {
        WebResourceResponse response = null;
        // getCourseWareFile returns null, so the readFile branch is skipped and the content comes
        // from webInstertJs.httpRequest.
        File indexFile = getCourseWareFile(loadUrl);
        InputStream stringis = null;
        if (indexFile != null) {
            stringis = webInstertJs.readFile(loadUrl, indexFile);
        }
        AtomicBoolean ab = new AtomicBoolean();
        if (stringis == null) {
            stringis = webInstertJs.httpRequest(loadUrl, ab);
        }
        if (stringis != null) {
            String fileExtensionFromUrl = android.webkit.MimeTypeMap.getFileExtensionFromUrl(loadUrl.toLowerCase());
            String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
            // The MIME type comes from android.webkit here and may be null for an unknown
            // extension. The stream is wrapped in WrapInputStream with the web view's context.
            response = new WebResourceResponse(mimeType, "", new WrapInputStream(webView.getContext(), stringis));
            response.setResponseHeaders(header);
        }
        return response;
    }

    /**
     * 判断是否存在js文件
     */
    public WebResourceResponse interceptJsRequest(WebView webView, String loadUrl) {
        WebResourceResponse response;
        String fileExtensionFromUrl = android.webkit.MimeTypeMap.getFileExtensionFromUrl(loadUrl.toLowerCase());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        // The response type is taken from the requested URL, but the body is the WebInstertJs
        // index stream. A null stream makes the method return null.
        InputStream inputStream = webInstertJs.indexStream();
        if (inputStream != null) {
            response = new WebResourceResponse(mimeType, "", inputStream);
            response.setResponseHeaders(header);
            return response;
        }
        return null;
    }
}
