/*
 * Serves GET responses from files under the app's cache directory, downloading a missing file on
 * the calling thread before serving it. getResource is the entry point. shouldCache checks the
 * strategy and the address, the file is named by the MD5 of the full address, download fills it
 * through the shared OkHttp client, and mimeType picks the response type from the extension. The
 * strategy belongs to each instance, while one HTTP client is shared by all instances.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils.MD5Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A disk cache of the static files (scripts, styles, images, fonts) of the pages shown in a
 * {@link CacheWebView}. A file is downloaded once and then served from the disk.
 */
public class WebViewCache {
    private static final String TAG = "WebViewCache";
    private static final String DIR = "live_webview_cache";
    /**
     * The extensions that NORMAL accepts, compared with the lower-cased result of extension.
     */
    private static final String[] STATIC_EXT = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg",
            "ttf", "otf", "woff", "woff2", "mp3", "json"};

    /** How the cache is used. */
    public enum CacheStrategy {
        /** static files are cached */
        NORMAL,
        /** every GET request is cached, pages too */
        FORCE,
        /** nothing is cached */
        NO_CACHE
    }

    private static OkHttpClient sClient;
    private final File cacheDir;
    private CacheStrategy strategy = CacheStrategy.NORMAL;

    public WebViewCache(Context context) {
        // Prefers the external cache directory and falls back to the internal one when that is
        // unavailable.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private static synchronized OkHttpClient client() {
        // Built once, on first use; synchronized so that concurrent first calls do not build two
        // clients.
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public void setCacheStrategy(CacheStrategy strategy) {
        // null resets to NORMAL, so strategy is never null.
        this.strategy = strategy == null ? CacheStrategy.NORMAL : strategy;
    }

    public CacheStrategy getCacheStrategy() {
        return strategy;
    }

    private static String extension(String url) {
        String path = url;
        // The query is cut first, and a dot only counts when it comes after the last slash.
        // Example: path /a/App.JS with query v=1.2 gives js, and path /v1.2/page gives an empty
        // extension.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private boolean shouldCache(String url) {
        if (TextUtils.isEmpty(url) || strategy == CacheStrategy.NO_CACHE) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        // FORCE skips the extension check but still needs an http or https address.
        if (strategy == CacheStrategy.FORCE) {
            return true;
        }
        String ext = extension(url);
        for (String e : STATIC_EXT) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String mimeType(String url) {
        String ext = extension(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            if ("js".equals(ext)) {
                mime = "application/javascript";
            } else if ("css".equals(ext)) {
                mime = "text/css";
            } else if ("json".equals(ext)) {
                mime = "application/json";
            } else {
                // Any extension that MimeTypeMap does not know and that is not js, css or json,
                // including no extension at all, is served as text/html.
                mime = "text/html";
            }
        }
        return mime;
    }

    /**
     * The cached answer to a GET of the address, downloading it first when it is missing; null
     * when the address is not cached (the web view then loads it itself).
     */
    public WebResourceResponse getResource(String url) {
        if (!shouldCache(url)) {
            return null;
        }
        // Addresses that differ only in their query produce different file names, so each is
        // cached separately.
        File file = new File(cacheDir, MD5Utils.getMD5(url));
        // A failed download returns null, leaving the request to the web view. An existing file is
        // served without being checked against the server.
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            return new WebResourceResponse(mimeType(url), "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean download(String url, File file) {
        // Writing to a .tmp file and renaming it afterwards means a file only appears under its
        // final name once fully written, so getResource does not serve a partial download.
        File tmp = new File(file.getPath() + ".tmp");
        try (Response response = client().newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download " + url + ": " + e);
            tmp.delete();
            return false;
        }
    }

    /** Deletes every cached file. */
    public void clear() {
        // Deletes only the direct entries of the directory; listFiles gives null if the directory
        // is missing.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
