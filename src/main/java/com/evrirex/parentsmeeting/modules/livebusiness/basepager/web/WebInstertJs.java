/*
 * Supplies the bridge script, and courseware index pages with that script added. A page is read
 * from a local file or fetched by a GET over one shared OkHttp client. It is read whole into a
 * string, changed by inject and returned as an in-memory stream. On any failure the method returns
 * null, logs to Logcat, and also writes to the live log when a logger is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app's bridge script into the index page of a courseware: the page (read from the
 * local courseware or downloaded) gets a script tag that loads {@link #indexStr()}, which the
 * web view client answers with {@link #indexStream()}. The script passes the page's messages
 * to the "xesApp" JavaScript interface.
 */
public class WebInstertJs {
    private static final String TAG = "WebInstertJs";
    /**
     * The same name is used for the src of the injected tag and for the asset file. The page
     * therefore requests a relative file, which the web view client answers.
     */
    private static final String JS_NAME = "xes_courseware_bridge.js";
    private static final String ASSET_JS = "live_business/" + JS_NAME;
    /** Used when the assets hold no bridge script. */
    private static final String DEFAULT_JS = "(function(){"
            + "if(window.__xesBridge){return;}window.__xesBridge=true;"
            + "function toApp(data,origin){try{if(window.xesApp&&window.xesApp.postMessage){"
            + "window.xesApp.postMessage(typeof data==='string'?data:JSON.stringify(data),origin||'*');}}catch(e){}}"
            + "var parentPost=window.parent&&window.parent!==window?null:null;"
            + "window.sendToApp=toApp;"
            + "if(window.parent===window){window.parent={postMessage:function(d,o){toApp(d,o);}};}"
            + "})();";
    /**
     * One client is shared by all instances and built on first use by client().
     */
    private static OkHttpClient sClient;

    private final Context context;
    private final DLLogger logger;
    private final String interactId;

    public WebInstertJs(Context context, DLLogger logger, String interactId) {
        this.context = context;
        this.logger = logger;
        this.interactId = interactId;
    }

    /** The name of the bridge script that the index pages load. */
    public static String indexStr() {
        return JS_NAME;
    }

    /**
     * Synchronized so that threads asking at the same time still share one client. Connects time
     * out after 10 s and reads after 15 s.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build();
        }
        return sClient;
    }

    /** The bridge script. */
    public InputStream indexStream() {
        try {
            // Opens a new stream on each call, so every response gets its own stream to read.
            return context.getAssets().open(ASSET_JS);
        } catch (IOException e) {
            // Fallback when the asset is missing. It runs once per page, guarded by
            // window.__xesBridge. It defines window.sendToApp, which passes data (as JSON text
            // unless already a string) and origin ('*' if none) to xesApp.postMessage. In a top
            // window it also replaces window.parent, so that parent.postMessage calls reach the
            // app.
            return new ByteArrayInputStream(DEFAULT_JS.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The local index page with the script added, or null when it cannot be read. */
    public InputStream readFile(String url, File file) {
        // A missing file gives null, and the caller then tries the network.
        if (file == null || !file.exists()) {
            return null;
        }
        // The file is read whole and closed here; the returned stream holds the changed page in
        // memory.
        try (InputStream in = new FileInputStream(file)) {
            return inject(readAll(in));
        } catch (IOException e) {
            log("readFile", url, e.toString());
            return null;
        }
    }

    /** The index page downloaded with the script added; isSuccess tells whether it came. */
    public InputStream httpRequest(String url, AtomicBoolean isSuccess) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Runs synchronously on the calling thread. The response is closed when the block ends,
        // after body().string() has read it in full.
        try (Response response = client().newCall(new Request.Builder().url(url).get().build()).execute()) {
            // A non-2xx status or a missing body counts as failure: isSuccess becomes false and
            // null is returned.
            if (!response.isSuccessful() || response.body() == null) {
                if (isSuccess != null) {
                    isSuccess.set(false);
                }
                log("httpRequest", url, "code " + response.code());
                return null;
            }
            if (isSuccess != null) {
                isSuccess.set(true);
            }
            return inject(response.body().string());
        } catch (IOException | IllegalArgumentException e) {
            if (isSuccess != null) {
                isSuccess.set(false);
            }
            log("httpRequest", url, e.toString());
            return null;
        }
    }

    /**
     * Inserts the tag before the first "</head>", else before the first "<body", else at the
     * start. Example: "<head><title>a</title></head>" becomes "<head><title>a</title><script
     * ...></script></head>". The search is case-sensitive.
     */
    private InputStream inject(String html) {
        String tag = "<script type=\"text/javascript\" src=\"" + JS_NAME + "\"></script>";
        String out;
        int head = html.indexOf("</head>");
        if (head >= 0) {
            out = html.substring(0, head) + tag + html.substring(head);
        } else {
            int body = html.indexOf("<body");
            out = body >= 0 ? html.substring(0, body) + tag + html.substring(body) : tag + html;
        }
        return new ByteArrayInputStream(out.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The page is decoded as UTF-8, and inject writes it back as UTF-8.
        return out.toString("UTF-8");
    }

    /**
     * The step name, address and message go to Logcat as a warning and, when a logger is set, to
     * the live log under the interaction id.
     */
    private void log(String step, String url, String msg) {
        Log.w(TAG, step + " " + url + ": " + msg);
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap(step);
            map.addInteractionId(interactId);
            map.put("url", url);
            map.put("msg", msg);
            logger.log2SnoSys("live_courseware_inject", map.getData());
        }
    }
}
