/*
 * Serves a courseware page's files to a web view from one folder per live id under the cache root.
 * The index page is read from disk or else downloaded and stored by load, then returned with the
 * bridge script tag put in; the bridge script is returned from memory. Other requests of listed
 * file types are answered from disk only when a file for their path already exists; otherwise null
 * lets the web view fetch them. Failed downloads are reported to the ExamOnHttpCode callback with
 * the HTTP code, or -1 when the request throws.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Disk cache of one courseware (per live/plan id): files the page requests are served from the
 * cache folder when present, otherwise fetched once and stored. The index page gets the bridge
 * script put in, and the bridge script itself is served from memory.
 */
public class ExamNewCourseCache {

    private static final String TAG = "ExamNewCourseCache";
    /**
     * Lowercase extensions that shouldInterceptRequest serves from disk; other types always go to
     * the web view.
     */
    private static final String[] CACHED_EXT = {"html", "js", "css", "png", "jpg", "jpeg", "gif", "mp3", "json", "svg", "webp"};

    private final File mCacheDir;
    private final OkHttpClient mClient;
    private ExamOnHttpCode onHttpCode;

    public ExamNewCourseCache(Context context, String liveId) {
        File root = ExamUtil.geCacheFile(context, "chinesepreview_courseware");
        // A null liveId shares the "default" folder.
        mCacheDir = new File(root, liveId == null ? "default" : liveId);
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            Log.w(TAG, "can't create " + mCacheDir);
        }
        // Used only for the index page download in load.
        mClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
    }

    public void setOnHttpCode(ExamOnHttpCode onHttpCode) {
        this.onHttpCode = onHttpCode;
    }

    /** The index page with the bridge script tag put before its head closes; null on failure. */
    public WebResourceResponse interceptIndexRequest(WebView webView, String url) {
        byte[] data = load(url);
        if (data == null) {
            return null;
        }
        String html = new String(data, Charset.forName("UTF-8"));
        // Example: "<html><head><title>x</title></head>…" gets the script string just before its
        // first "</head>"; a page without one gets it at the very start.
        int head = html.indexOf("</head>");
        html = head >= 0 ? html.substring(0, head) + ExamWebInstertJs.insertStr() + html.substring(head)
                : ExamWebInstertJs.insertStr() + html;
        return new WebResourceResponse("text/html", "UTF-8",
                new ByteArrayInputStream(html.getBytes(Charset.forName("UTF-8"))));
    }

    /** The bridge script. */
    public WebResourceResponse interceptJsRequest(WebView webView, String url) {
        return new WebResourceResponse("application/javascript", "UTF-8",
                new ByteArrayInputStream(ExamWebInstertJs.jsContent().getBytes(Charset.forName("UTF-8"))));
    }

    /** Any other courseware file of a cached type; null lets the web view load it itself. */
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        String ext = extension(url);
        boolean cached = false;
        for (String e : CACHED_EXT) {
            if (e.equals(ext)) {
                cached = true;
                break;
            }
        }
        // Non-http URLs are left to the web view.
        if (!cached || !url.startsWith("http")) {
            return null;
        }
        File file = fileOf(url);
        // Missing files are not downloaded here, so only files stored by load are served.
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            // The open stream is handed to the web view, which reads the file from it.
            return new WebResourceResponse(mime(ext), "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private byte[] load(String url) {
        File file = fileOf(url);
        // A read error on the cached copy falls back to downloading again.
        if (file.exists()) {
            try {
                return readAll(new FileInputStream(file));
            } catch (IOException e) {
                Log.w(TAG, "read cache " + file, e);
            }
        }
        try {
            Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A failed status writes nothing, so the next request tries the network again.
                if (!response.isSuccessful() || response.body() == null) {
                    if (onHttpCode != null) {
                        onHttpCode.onHttpCode(url, response.code());
                    }
                    return null;
                }
                byte[] data = response.body().bytes();
                // The body overwrites the cached file; an error writing it reaches the catch
                // below, reports -1 and returns null.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                return data;
            } finally {
                // Closing in finally frees the response on every path, including the early return.
                response.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "fetch " + url, e);
            if (onHttpCode != null) {
                onHttpCode.onHttpCode(url, -1);
            }
            return null;
        }
    }

    private File fileOf(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? String.valueOf(url.hashCode()) : path.replace('/', '_');
        return new File(mCacheDir, name);
    }

    private static String extension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Example: "/c/Main.JS" gives "js", while "/v1.2/page" gives "2/page", which matches no
        // listed type.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    private static String mime(String ext) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            // Used when the platform map knows no type for the extension.
            mime = "js".equals(ext) ? "application/javascript" : "text/plain";
        }
        return mime;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
