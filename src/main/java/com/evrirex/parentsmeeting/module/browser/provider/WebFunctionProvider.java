/*
 * Connects a web page and the native host in both directions. Calls from the page arrive on a web
 * view thread; most of them hop to the main thread through runOnMain and then go to either the
 * OnMessage listener or the XesProviderListener. Those listeners are checked again when the
 * runnable runs, because onDestroy can clear them in between. Calls toward the page build a
 * javascript: URL or evaluate a script, and accept only function names that match a dotted
 * identifier pattern.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.browser.Utils.CommentProviderListener;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncListener;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The "xesApp" bridge of the browser: methods the page calls (all @JavascriptInterface, run on a
 * web view thread and passed to the main thread where they touch views) and {@link #jsCallBack}
 * to call the page back. Page messages go to {@link OnMessage}; title and comment calls go to the
 * host set with {@link #setXesProviderListener}.
 */
public class WebFunctionProvider {
    private static final String TAG = "WebFunctionProvider";
    /**
     * Accepts identifiers joined by dots, such as "app.onResult" or "$cb_1", and rejects
     * parentheses, spaces, quotes or a leading digit as in "1cb", so only a plain or dotted name
     * is spliced into the scripts built below.
     */
    private static final Pattern FUNC_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /** Receives the messages the page posts. */
    public interface OnMessage {
        /**
         * @param method where the message came from ("where" of the page message)
         * @param msg    the message; "type" says what it is and "data" carries its values
         * @param origin the page origin that sent it
         */
        void postMessage(String method, JSONObject msg, String origin);
    }

    /** Answer of {@link #isJsFuncExist}, delivered on the main thread. */
    public interface JsExistListener {
        void jsFuncExist(boolean exist);
    }

    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected WebView mWebView;
    protected Activity mActivity;
    protected OnMessage mOnMessage;
    protected XesProviderListener mXesProviderListener;
    /**
     * Main-looper handler used by every runOnMain post; onDestroy clears its queue.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Network type last reported by the app (see NetWorkChangeEvent). */
    protected int mNetStatus = -1;
    /**
     * URL stored by onResume; it is used as the origin source only when there is no web view.
     */
    protected String mCurrentUrl;

    public WebFunctionProvider(WebView webView) {
        this.mWebView = webView;
        // The activity is looked up once, at construction, by unwrapping the web view's context;
        // it stays null when no activity is in the chain, and calls that need it then do nothing
        // or answer "2".
        this.mActivity = findActivity(webView == null ? null : webView.getContext());
    }

    public WebFunctionProvider(WebView webView, OnMessage onMessage) {
        this(webView);
        this.mOnMessage = onMessage;
    }

    private static String originOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }

    private static Activity findActivity(Context context) {
        // Walks down through getBaseContext until an Activity appears; a context that is not a
        // wrapper, or null, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnMessage(OnMessage onMessage) {
        this.mOnMessage = onMessage;
    }

    /**
     * Replacing the listener also affects runnables already queued, since they read the field when
     * they run.
     */
    public void setXesProviderListener(XesProviderListener listener) {
        this.mXesProviderListener = listener;
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before the caller returns; from any other
        // thread it is queued behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    // ------------------------------------------------------------------ page -> native

    /**
     * A message from the page: {"where":..., "origin":..., "message":{"type":..., "data":...}}. A
     * message without the "message" wrapper is passed on as it is.
     */
    @JavascriptInterface
    public void postMessage(String data) {
        // Without a listener the JSON is not even parsed.
        if (mOnMessage == null || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject inner = obj.optJSONObject("message");
            // A message without a "message" object is forwarded whole, so the listener also finds
            // where and origin inside msg.
            final JSONObject msg = inner != null ? inner : obj;
            // Missing where or origin become "" through optString; the origin here is what the
            // page itself sent, whereas the two-argument form derives it from the URL.
            final String where = obj.optString("where");
            final String origin = obj.optString("origin");
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since onDestroy may have cleared the
                    // listener after the post.
                    if (mOnMessage != null) {
                        mOnMessage.postMessage(where, msg, origin);
                    }
                }
            });
        } catch (JSONException e) {
            XesLog.e(TAG, "postMessage: bad json " + e.getMessage());
        }
    }

    /** A message from courseware: where and the message JSON. */
    @JavascriptInterface
    public void postMessage(final String where, String data) {
        if (mOnMessage == null || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            final JSONObject msg = new JSONObject(data);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mOnMessage != null) {
                        // getUrl is read on the main thread when the message is delivered; the URL
                        // from onResume is used only when there is no web view.
                        String origin = originOf(mWebView != null ? mWebView.getUrl() : mCurrentUrl);
                        mOnMessage.postMessage(where, msg, origin);
                    }
                }
            });
        } catch (JSONException e) {
            XesLog.e(TAG, "postMessage: bad json " + e.getMessage());
        }
    }

    /** Closes the page unless the host closes it itself. */
    @JavascriptInterface
    public void close() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The host can take over the close by returning true; otherwise the activity
                // finishes unless it is already finishing.
                if (mXesProviderListener != null && mXesProviderListener.close()) {
                    return;
                }
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Asks for a permission (XesPermission type) and answers callMethod with "1" when granted and
     * "2" when denied.
     */
    @JavascriptInterface
    public void applyPermission(final int permissionType, final String callMethod) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // With no activity the page gets "2" (denied) without any prompt.
                if (mActivity == null) {
                    jsCallBack(callMethod, "2");
                    return;
                }
                // A permission already granted answers "1" at once, with no prompt.
                if (XesPermission.checkPermissionHave(mActivity, permissionType)) {
                    jsCallBack(callMethod, "1");
                    return;
                }
                // onFinish sends nothing; the page hears back only through onDeny or onGuarantee.
                XesPermission.checkPermission(mActivity, new PermissionCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        jsCallBack(callMethod, "2");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        jsCallBack(callMethod, "1");
                    }
                }, new int[]{permissionType});
            }
        });
    }

    /** Answers callMethod with "1" when the permission is granted, "2" otherwise, without asking. */
    @JavascriptInterface
    public void checkPermission(final int permissionType, final String callMethod) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the same "1"/"2" codes as applyPermission, with a missing activity counted
                // as not granted.
                boolean have = mActivity != null && XesPermission.checkPermissionHave(mActivity, permissionType);
                jsCallBack(callMethod, have ? "1" : "2");
            }
        });
    }

    /** The network type the app last reported: -1 unknown, 0 none, others by the app's NetWorkHelper. */
    @JavascriptInterface
    public int getNetStatus() {
        // Read directly on the calling web view thread; it returns what setNetStatus stored last,
        // or -1 before the first report.
        return mNetStatus;
    }

    @JavascriptInterface
    public void setJsFunc(final String jsFuncName, final String jsFuncValue) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Forwarded only when the host also implements JsFuncListener; otherwise the call
                // is dropped.
                if (mXesProviderListener instanceof JsFuncListener) {
                    ((JsFuncListener) mXesProviderListener).setJsFunc(jsFuncName, jsFuncValue);
                }
            }
        });
    }

    @JavascriptInterface
    public void webAudioStatus(final int status) {
        // Like the forwards below, the listener is read on the main thread when the runnable runs,
        // so a listener cleared by onDestroy in the meantime is skipped.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.webAudioStatus(status);
                }
            }
        });
    }

    @JavascriptInterface
    public void webSize(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.webSize(json);
                }
            }
        });
    }

    @JavascriptInterface
    public void xesLoginReload(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.xesLoginReload(json);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleColor(final String color) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.setTitleColor(color);
                }
            }
        });
    }

    @JavascriptInterface
    public void startModule(final String name, final String param, final String callback, final int requestCode,
                            final int startCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.startModule(name, param, callback, requestCode, startCode);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleName(final String name) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.setTitleName(name);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleMenu(final int menuType) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.setTitleMenu(menuType);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleVisible(final int visible) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.setTitleVisible(visible);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleBar(final String titleText, final String rightIcon1, final String rightIcon2,
                            final String rightCallback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.setTitleBar(titleText, rightIcon1, rightIcon2, rightCallback);
                }
            }
        });
    }

    @JavascriptInterface
    public void getTitleBarInfo(final String jsName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.getTitleBarInfo(jsName);
                }
            }
        });
    }

    @JavascriptInterface
    public void screenShot(final String jsName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.onScreenShot(jsName);
                }
            }
        });
    }

    @JavascriptInterface
    public void showImages(final String data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.showImages(data);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideScrollBar(final boolean hide) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener != null) {
                    mXesProviderListener.hideScrollBar(hide);
                }
            }
        });
    }

    @JavascriptInterface
    public void initApp(final String json) {
        // Unlike the other forwards, initApp and keyboard call the listener directly on the web
        // view thread, without runOnMain.
        if (mXesProviderListener instanceof CommentProviderListener) {
            ((CommentProviderListener) mXesProviderListener).initApp(json);
        }
    }

    @JavascriptInterface
    public void keyboard(final String json) {
        if (mXesProviderListener instanceof CommentProviderListener) {
            ((CommentProviderListener) mXesProviderListener).keyboard(json);
        }
    }

    @JavascriptInterface
    public void notice(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // notice and jump do go through the main thread, and reach the host only when it
                // implements CommentProviderListener.
                if (mXesProviderListener instanceof CommentProviderListener) {
                    ((CommentProviderListener) mXesProviderListener).notice(message);
                }
            }
        });
    }

    @JavascriptInterface
    public void jump(final String data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mXesProviderListener instanceof CommentProviderListener) {
                    ((CommentProviderListener) mXesProviderListener).jump(data);
                }
            }
        });
    }

    // ------------------------------------------------------------------ native -> page

    /**
     * Calls the page function method with data as its argument text (callers quote strings
     * themselves). Ignored when method is not a plain function name.
     */
    public void jsCallBack(final String method, final String data) {
        // Names that fail FUNC_NAME are dropped without any log.
        if (mWebView == null || TextUtils.isEmpty(method) || !FUNC_NAME.matcher(method).matches()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // data is spliced in as it stands: jsCallBack("cb", "1") runs cb(1), a string
                    // argument must arrive already quoted as "\"ok\"", and null data calls cb().
                    mWebView.loadUrl("javascript:" + method + "(" + (data == null ? "" : data) + ")");
                }
            }
        });
    }

    /** Sends a message to courseware in the page: transmitToCourseware(type, "data"). */
    public void transmitToCourseware(final JSONObject type, final String data) {
        if (mWebView == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // type is written as its JSON text and data is JSON-quoted, so data a"b
                    // becomes the literal "a\"b"; a null type prints null, and null data becomes
                    // the string "null".
                    mWebView.loadUrl("javascript:transmitToCourseware(" + type + ","
                            + JSONObject.quote(String.valueOf(data)) + ")");
                }
            }
        });
    }

    /** Tells listener whether the page defines a function named funcName. */
    public void isJsFuncExist(String funcName, final JsExistListener listener) {
        if (listener == null) {
            return;
        }
        // An invalid name answers false at once on the calling thread, without touching the page.
        if (mWebView == null || TextUtils.isEmpty(funcName) || !FUNC_NAME.matcher(funcName).matches()) {
            listener.jsFuncExist(false);
            return;
        }
        // The try/catch makes a dotted name with a missing part, such as a.b where a is undefined,
        // answer false instead of throwing.
        String script = "(function(){try{return typeof " + funcName + "==='function';}catch(e){return false;}})()";
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript reports the result as JSON text, so true arrives as the
                // string "true"; any other value, null included, counts as absent.
                listener.jsFuncExist("true".equals(value));
            }
        });
    }

    /** Passes a network change to the page (onNetStatusChange(type)) when it listens for it. */
    public void setNetStatus(int netStatus) {
        // Stored first, so getNetStatus answers with the new value even when the page defines no
        // onNetStatusChange.
        this.mNetStatus = netStatus;
        final String data = String.valueOf(netStatus);
        isJsFuncExist("onNetStatusChange", new JsExistListener() {
            @Override
            public void jsFuncExist(boolean exist) {
                if (exist) {
                    // The type goes out as a bare number, as in onNetStatusChange(1).
                    jsCallBack("onNetStatusChange", data);
                }
            }
        });
    }

    // ------------------------------------------------------------------ host lifecycle

    public void onResume(String url) {
        // Only the URL is kept; it serves as the origin fallback in the two-argument postMessage.
        mCurrentUrl = url;
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        // Drops queued bridge runnables, so forwards posted before destroy never reach the host;
        // the web view and activity references stay set.
        mMainHandler.removeCallbacksAndMessages(null);
        mOnMessage = null;
        mXesProviderListener = null;
    }
}
