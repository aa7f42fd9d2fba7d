package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the files of a courseware page from the courseware downloaded before the lesson: the
 * index page (with the bridge script), the bridge script and every other file found in the
 * lesson's courseware folder. Files not found there load from the network.
 */
public class NewCourseCache {
    private static final String TAG = "NewCourseCache";
    /** loadCourseWareUrl: the page is in the local courseware. */
    public static final int TYPE_LOCAL = 1;
    /** loadCourseWareUrl: the page loads from the network. */
    public static final int TYPE_NETWORK = 2;
    private static final Pattern URL_IN_MESSAGE = Pattern.compile("https?://[^\\s'\"]+");

    private final ILiveRoomProvider liveRoomProvider;
    private final String interactId;
    private final WebInstertJs webInstertJs;
    private final Map<String, String> header = new HashMap<>();
    private File courseDir;
    private OnHttpCode onHttpCode;
    private long loadStartTime;

    public NewCourseCache(Context context, ILiveRoomProvider liveRoomProvider, String planId, String interactId,
                          long startStampTime) {
        this.liveRoomProvider = liveRoomProvider;
        this.interactId = interactId;
        this.webInstertJs = new WebInstertJs(context, liveRoomProvider == null ? null : liveRoomProvider.getDLLogger(), interactId);
        header.put("Access-Control-Allow-Origin", "*");
        try {
            courseDir = new File(DownloadFiler.getCourseDir(startStampTime, Integer.parseInt(planId)));
        } catch (Exception e) {
            courseDir = null;
        }
    }

    public void setOnHttpCode(OnHttpCode onHttpCode) {
        this.onHttpCode = onHttpCode;
    }

    /** The local file of a courseware address, or null. */
    private File localFile(String url) {
        if (courseDir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] segments = path.split("/");
        // try the path from the longest to the shortest tail
        for (int start = 0; start < segments.length; start++) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < segments.length; i++) {
                if (segments[i].isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segments[i]);
            }
            if (sb.length() == 0) {
                continue;
            }
            File file = new File(courseDir, sb.toString());
            try {
                if (file.isFile() && file.getCanonicalPath().startsWith(courseDir.getCanonicalPath())) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static String mimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase(Locale.ROOT));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "js".equals(ext) ? "application/javascript" : "text/html";
        }
        return mime;
    }

    private WebResourceResponse response(String url, InputStream stream) {
        WebResourceResponse response = new WebResourceResponse(mimeType(url), "", stream);
        response.setResponseHeaders(header);
        return response;
    }

    /**
     * Starts loading a courseware page: {@link #TYPE_LOCAL} when its index page is in the local
     * courseware, {@link #TYPE_NETWORK} when not, 0 when there is no local courseware.
     */
    public int loadCourseWareUrl(String url) {
        loadStartTime = System.currentTimeMillis();
        int type = courseDir == null || !courseDir.exists() ? 0 : localFile(url) != null ? TYPE_LOCAL : TYPE_NETWORK;
        log("loadCourseWare", url, String.valueOf(type));
        return type;
    }

    /** The index page with the bridge script, local or downloaded; null when neither comes. */
    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        InputStream stream = webInstertJs.readFile(url, localFile(url));
        if (stream == null) {
            AtomicBoolean success = new AtomicBoolean();
            stream = webInstertJs.httpRequest(url, success);
            if (onHttpCode != null) {
                onHttpCode.onHttpCode(url, success.get() ? 200 : 0);
            }
        }
        return stream == null ? null : response(url, stream);
    }

    /** The bridge script. */
    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        InputStream stream = webInstertJs.indexStream();
        return stream == null ? null : new WebResourceResponse("application/javascript", "UTF-8", stream);
    }

    /** Any other file, from the local courseware; null to load it from the network. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        File file = localFile(url);
        if (file == null) {
            return null;
        }
        try {
            return response(url, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** The local file of the address named in a console error, if the courseware has it. */
    public File onConsoleMessage(WebView view, ConsoleMessage consoleMessage) {
        if (consoleMessage == null || consoleMessage.message() == null) {
            return null;
        }
        Matcher matcher = URL_IN_MESSAGE.matcher(consoleMessage.message());
        if (matcher.find()) {
            return localFile(matcher.group());
        }
        return null;
    }

    public void onProgressChanged(int newProgress) {
        if (newProgress >= 100 && loadStartTime > 0) {
            log("loadFinish", "", String.valueOf(System.currentTimeMillis() - loadStartTime));
            loadStartTime = 0;
        }
    }

    private void log(String type, String url, String value) {
        Log.d(TAG, type + " " + url + " " + value);
        if (liveRoomProvider != null && liveRoomProvider.getDLLogger() != null) {
            StableLogHashMap map = new StableLogHashMap(type);
            map.addInteractionId(interactId);
            map.put("url", url);
            map.put("value", value);
            liveRoomProvider.getDLLogger().log2SnoSys("live_courseware_cache", map.getData());
        }
    }
}
