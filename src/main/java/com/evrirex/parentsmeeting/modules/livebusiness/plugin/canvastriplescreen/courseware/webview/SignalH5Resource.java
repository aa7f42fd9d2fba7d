/*
 * Maps courseware page requests and console error sources to files on local storage, and serves
 * those files in place of network loads. The constructor decides between offline package
 * directories and download directories. init must run before any lookup so that the common, font
 * and courseware directories are set. A lookup tries the common directory, then the courseware
 * directory, then the font directory by bare file name. It accepts a file only if the file's
 * canonical path stays inside that directory.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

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
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class SignalH5Resource{
    private static final String TAG = "SignalH5Resource";
    String commonDir;
    private String fontDir;
    private String courseWareDir;
    /**
     * Sent with every served response. Only the wildcard Access-Control-Allow-Origin entry is
     * added.
     */
    protected HashMap<String,String> header;

    private boolean isLocal = false;

    public SignalH5Resource(Context context){
        header = new HashMap<>();
        header.put("Access-Control-Allow-Origin", "*");

        isLocal = OfflineLoader.isLocal(context);
    }

    //在init中初始化变量
    public void init(String liveId, String id, long liveTime){

        if (isLocal){
            commonDir = CourseResourceUtil.getSignalCourseWareCommonDir();
            fontDir = CourseResourceUtil.getSignalCourseWareFontDir();
            courseWareDir = CourseResourceUtil.getSignalCourseWareResDir(liveId);
        }else {
            commonDir = DownloadFiler.getCommonDir();
            fontDir = DownloadFiler.getSignalCourseWareFontDir();
            if (liveTime > 0){
                // In download mode liveId must parse as an int, or parseInt throws. The courseware
                // directory is the course directory plus a subfolder named by id.
                courseWareDir = DownloadFiler.getCourseDir(liveTime, Integer.parseInt(liveId)) + File.separator + id;
            }else {
                Date date = new Date();
                // With no live time, the current time is divided by 1000 to give seconds and used
                // in its place.
                courseWareDir = DownloadFiler.getCourseDir(date.getTime()/1000, Integer.parseInt(liveId)) + File.separator + id;
            }
        }
    }



    /**
     * A null return lets the WebView load the request normally. A response is returned only when a
     * local file is found and its stream opens.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri != null) {
            String path = uri.toString();
            XesLog.dt(TAG, "InterceptRequest:" + uri.toString());

            File file = getLocalFile(uri);
            if (file != null && file.exists()) {
                // The type is taken from the lowercased URL's extension. An unknown extension
                // leaves mimeType null.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path.toLowerCase());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                WrapInputStream wrapInputStream = null;
                try {
                    wrapInputStream = new WrapInputStream(view.getContext(), new FileInputStream(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wrapInputStream != null) {
                    // The encoding is passed as an empty string.
                    WebResourceResponse rsp = new WebResourceResponse(mimeType, "", wrapInputStream);
                    rsp.setResponseHeaders(header);
                    return rsp;
                }
            }
        }
        return null;
    }


    /**
     * Handles only console messages whose source is an http(s) URL. The matching local file is
     * looked up for error messages, and for any message in non-published builds. On an error from
     * a non-.html source that file is deleted. The exists check below then fails, so null is
     * returned, and a file comes back only when it was not deleted. Any exception also yields
     * null.
     */
    public File onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null){
            return null;
        }
        try {
            if (TextUtils.isEmpty(consoleMessage.sourceId())){
                return null;
            }
            if (!consoleMessage.sourceId().startsWith("http")){
                return null;
            }
            File file = null;
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || !AppConfig.isPulish){
                Uri uri = Uri.parse(consoleMessage.sourceId());
                file = getLocalFile(uri);

                if (!consoleMessage.sourceId().contains(".html")) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }
            if (file != null && file.exists()){
                return file;
            }
        } catch (Exception e) {

        }
        return null;
    }

    private File getLocalFile(Uri uri){
        if (uri == null){
            return null;
        }
        try {
            File file = getFileByPath(uri.getPath());
            // Fallback for URLs with a query string: DownloadFiler.makePathWithQuery builds an
            // alternate path, which is looked up the same way. getFileByPath returns only existing
            // files, so a non-null result is already a hit.
            if (file == null && uri.getQuery() != null) {
                file = getFileByPath(DownloadFiler.makePathWithQuery(uri));
                if (file != null && file.exists()){
                    XesLog.dt(TAG, "命中了带query的资源拦截" + file.getPath());
                }
            }
            return file;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从本地获取资源文件
     *
     * @param path 请求的路径
     * @return 本地文件的文件对象
     */
    private File getFileByPath(String path) {
        if (path != null) {
            File file = new File(commonDir, path);
            // isFile and isInsideDir must both pass, so a path that climbs out through ".." or a
            // link is rejected here.
            if (file.isFile() && file.exists() && isInsideDir(commonDir, file)){
                return file;
            }
            file = new File(courseWareDir, path);
            if (file.isFile() && file.exists() && isInsideDir(courseWareDir, file)){
                return file;
            }

            other:{
                //去掉路径中的反斜杠
                path = path.replaceAll("\\\\","");
                //只保留最后一个"/"及之后的文件名部分，到字体目录中查找
                path = path.substring(path.lastIndexOf("/"));
                // For example "/res/fonts/a.ttf" becomes "/a.ttf", which is looked up as
                // fontDir/a.ttf.
                file = new File(fontDir, path);
                if (file.isFile() && file.exists() && isInsideDir(fontDir, file)){
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A trailing separator is
     * added to the base so that "/data/common2/x" does not pass as inside "/data/common". A null
     * base is treated as the current directory. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
