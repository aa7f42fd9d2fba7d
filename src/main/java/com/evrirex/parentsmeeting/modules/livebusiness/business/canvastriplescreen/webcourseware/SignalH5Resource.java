/*
 * Serves courseware web requests from files on the device. init picks three directories (common
 * scripts, courseware and fonts), either from CourseResourceUtil when OfflineLoader reports local
 * mode or from DownloadFiler paths keyed by live id and time. init must run before any lookup,
 * because the lookups read these fields. shouldInterceptRequest maps a request URL to one of those
 * files and returns it with a CORS header, or null so the WebView fetches it normally.
 * onConsoleMessage uses the same lookup to report cached files and deletes non-HTML ones named in
 * error messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class SignalH5Resource {

    /**
     * TAG
     */
    private static final String TAG = "SignalH5Resource";
    private String courseWareDir;
    String commonDir;
    private String fontDir;

    protected HashMap<String,String> header;
    {
        // One shared header map is attached to every intercepted response.
        header = new HashMap<>();
        header.put("Access-Control-Allow-Origin","*");
    }
    private boolean isLocal = false;

    public SignalH5Resource(Context ctx){
        isLocal = OfflineLoader.isLocal(ctx);
    }

    /**
     * In non-local mode liveId must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void init(String liveId,String courseWareId,final long liveTime){
        if(isLocal){
            commonDir = CourseResourceUtil.getSignalCourseWareCommonDir();//业务基础js cdn
            fontDir = CourseResourceUtil.getSignalCourseWareFontDir();//字体文件
            courseWareDir = CourseResourceUtil.getSignalCourseWareResDir(liveId);//课件题目模板   cdn
        }else {
            commonDir = DownloadFiler.getCommonDir();//业务基础js cdn
            fontDir = DownloadFiler.getSignalCourseWareFontDir();//字体文件
            if (liveTime > 0) {
                courseWareDir = DownloadFiler.getCourseDir(liveTime, Integer.parseInt(liveId)) + File.separator + courseWareId;//课件题目模板   cdn
            } else {
                //liveTime<=0 时使用当前时间戳（秒）
                long timeStamp =  new Date().getTime() / 1000;
                String courseDir = DownloadFiler.getCourseDir(timeStamp, Integer.parseInt(liveId));
                courseWareDir = courseDir + File.separator + courseWareId;//课件题目模板   cdn
            }
        }
    }




    /**
     * 网络请求拦截器
     *
     * @param view
     * @param request
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        Uri url = request.getUrl();
        if(url != null){
            String uriString = url.toString();
            XesLog.dt(TAG, "InterceptRequest:" + url.toString());
            File file = getLocalFile(url);
            // Returning null lets the WebView load the request from the network.
            if (file == null || !file.exists()) {
                return null;
            }
            File local;
            local = file;
            // The extension is taken from the lowercased URL, so a request for "a.JS" maps through
            // "js" to its MIME type; an unknown extension gives a null content type.
            String mime = MimeTypeMap.getFileExtensionFromUrl(uriString.toLowerCase());
            String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime);
            WrapInputStream wrapInputStream = null;
            try {
                // If the stream cannot be opened the method falls through and returns null, so the
                // request goes to the network.
                wrapInputStream = new WrapInputStream(view.getContext(), new FileInputStream(local));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wrapInputStream != null) {
                WebResourceResponse resourceResponse = new WebResourceResponse(contentType, "", wrapInputStream);
                resourceResponse.setResponseHeaders(header);
                return resourceResponse;
            }
        }
        return null;

    }



    /**
     * console拦截器
     *
     * @param consoleMessage
     * @return 返回拦截到的的文件
     */
    public File onConsoleMessage(ConsoleMessage consoleMessage) {

        if(consoleMessage == null){
            return null;
        }

        try {
            if (TextUtils.isEmpty(consoleMessage.sourceId())) {
                return null;
            }
            if (!consoleMessage.sourceId().startsWith("http")) {
                return null;
            }
            File file = null;
            // Release builds only look at errors, while other builds resolve the file for any
            // message level.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || !AppConfig.isPulish) {
                Uri uri = Uri.parse(consoleMessage.sourceId());
                file = getLocalFile(uri);
                // A cached non-HTML file named in an error is deleted; the exists check below then
                // fails, so null is returned.
                if (!consoleMessage.sourceId().contains(".html") && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            if(file != null && file.exists()){
                return file;
            }
        }catch (Exception e){
            LiveCrashReport.postCatchedException(TAG,e);
        }
        return null;
    }


    private File getLocalFile(Uri url) {
        File localFile = null;
        try {
            if(url != null){
                localFile = getFileByPath(url.getPath());
                // When the plain path is not found, a query-aware path built by DownloadFiler is
                // tried.
                if (localFile == null && url.getQuery() != null) {
                    String path = DownloadFiler.makePathWithQuery(url);
                    localFile = getFileByPath(path);
                    if (localFile != null && localFile.exists()) {
                        XesLog.dt(TAG, "命中了带query的资源拦截" + localFile.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFile;
    }

    private File getFileByPath(String path) {

        if (path != null) {
            File localFile;
            // Lookup order is common, then courseware, then fonts, so a file in the common
            // directory wins over one with the same path elsewhere.
            localFile = new File(commonDir, path);
            if (localFile.isFile() && localFile.exists() && isInDir(commonDir, localFile)) {
                return localFile;
            } else {
                localFile = new File(courseWareDir, path);
                if (localFile.isFile() && localFile.exists() && isInDir(courseWareDir, localFile)) {
                    return localFile;
                }else {
                    //去掉路径中的反斜杠
                    path = path.replaceAll("\\\\","");
                    // The slice keeps the leading slash, so "/x/a.ttf" gives "/a.ttf" resolved in
                    // fontDir. A path with no slash makes substring throw, and getLocalFile
                    // catches this and returns null.
                    String fontName = path.substring(path.lastIndexOf("/"));//按文件名到字体目录中查找
                    localFile = new File(fontDir, fontName);
                    if (localFile.isFile() && localFile.exists() && isInDir(fontDir, localFile)) {
                        return localFile;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isInDir(String dir, File file) {
        try {
            // Canonical paths resolve ".." and links, so a request that points outside the
            // directory is rejected.
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator makes "/d/common2/f" fail for base "/d/common", which a bare
            // prefix check would accept.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


}
