/*
 * Carries messages both ways between a courseware page in a WebView and native code. Page messages
 * reach postMessage through the StaticWeb created in the constructor. They are dispatched by their
 * "type" field and handed, on the WebView's thread, either to SnoLog for capped log reporting or
 * to the Receiver set with setReceiver. Native commands go out through the Sender from getSender,
 * which wraps command strings in JSON envelopes and passes them to the page's transmitToCourseware
 * function through a javascript: URL. logIndex is the only state shared across page messages, and
 * a page change result resets it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;

import java.util.List;

import org.json.JSONObject;

public class SignalH5JSBridge implements StaticWeb.OnMessage {
    private static final String TAG = "SignalH5JSBridge";
    private DLLogger mLogger;

    private final WebView mWebView;
    private final StaticWeb mStaticWeb;

    private Logger logger = LoggerFactory.getLogger("SignalH5JSBridge");

    /**
     * Envelope for play and reset commands. data is inserted unquoted, so it must already be a
     * JSON array, and time and the three flags go in as bare numbers: cmds {"k":1} with time 5
     * give {"type":"playCmd","data":[{"k":1}],"time":5,"isTotal":0,"isSlice":0,"sliceEnd":0}.
     */
    private static final String cmdTemplate = "{\"type\":\"%s\",\"data\":%s,\"time\":%s,\"isTotal\":%s,\"isSlice\":%s,\"sliceEnd\":%s}";
    private static final String tplJsonTemplate = "{\"type\":\"tplJson\",\"data\":%s}";
    /**
     * The float scale is formatted with %s, so 1.5f gives
     * {"type":"setScrollH","data":{"scale":1.5}}.
     */
    private static final String scrollTemplate = "{\"type\":\"setScrollH\",\"data\":{\"scale\":%s}}";

    public SignalH5JSBridge(DLLogger logger, WebView webView) {
        mWebView = webView;
        mLogger = logger;
        // Registers this bridge as the OnMessage listener, which is how messages received by
        // StaticWeb arrive in postMessage.
        mStaticWeb = new StaticWeb(logger, webView, "", System.currentTimeMillis(), this);
    }

    /**
     * Returns the StaticWeb built in the constructor, the object that feeds postMessage.
     */
    public Object getJSInterface(){
        return mStaticWeb;
    }

    /**
     * Index of the next sendH5Log report. It starts at 1 and the check below allows indices 1 to
     * 20, so at most 20 reports go out between page change results.
     */
    private int logIndex = 1;

    @Override
    public void postMessage(String from, String to, JSONObject message, String domain) {
        if (message != null) {
            Log.d(TAG,"postMessage: "+message.toString());
            String type = message.optString("type");
            if (TextUtils.isEmpty(type)){
                return;
            }
            switch (type){
                case "sendH5Log" :
                    if (logIndex < 21){
                        // The current value is copied because the runnable runs later, after
                        // logIndex has already been incremented.
                        final int index = logIndex;
                        if (mWebView != null){
                            // Runs on the WebView's thread, so the URL is read there at send time
                            // rather than when the message arrived.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url;
                                    if (mWebView == null){
                                        url = "";
                                    }else {
                                        url = mWebView.getUrl();
                                    }
                                    String data = message.optString("data");
                                    SnoLog.snoCourseWareLog(mLogger, data, index, url);
                                    XesLog.dt("signalCourseWareSnoLog",index + ":" + data);
                                }
                            });
                        }

                        // The counter advances even when there is no WebView to post to, so such
                        // messages still count against the cap.
                        logIndex ++;
                    }else {
                        XesLog.dt("signalCourseWareSnoLog","log超出20条限制，不上报");
                    }
                    break;
                case "changePageComplete":
                    if (mReceiver != null && mWebView != null){
                        // Receiver callbacks are posted instead of called directly, so they run on
                        // the WebView's thread rather than the calling thread.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onPageChanged(true, message);
                            }
                        });
                    }
                    // A finished page change, successful or not, starts a fresh budget of 20 log
                    // reports.
                    logIndex = 1;
                    break;
                case "changePageFail":
                    if (mReceiver != null && mWebView != null){
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onPageChanged(false, message);
                            }
                        });
                    }
                    logIndex = 1;
                    break;
                case "loadComplete":
                    if (mReceiver != null && mWebView != null){
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onLoadComplete(message);
                            }
                        });
                    }
                    break;
                case "tplLoadComplete":
                    if (mReceiver != null && mWebView != null){
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onTplLoadComplete(message);
                            }
                        });
                    }
                    break;
            }
        }
    }

    public void testCourseWare(){
        if (mStaticWeb != null){
            mStaticWeb.testCourseware();
        }
    }

    public interface Protocol {

        interface Receiver {
            void onLoadComplete(Object data);

            void onPageChanged(boolean success, Object data);

            void onTplLoadComplete(Object data);
        }

        interface Sender {
            void playCmd(List<String> cmds, long startTime);

            void resetCmd(List<String> cmds, boolean isTotal, long startTime);

            void sendSimpleJson(String jsonStr);

            void scrollTo(float width, float scale);
        }
    }

    /**
     * Outgoing side of the bridge. Each method ends in sendSimpleJson, and nothing is sent when
     * the WebView is null.
     */
    private final Protocol.Sender mSender = new Protocol.Sender() {

        @Override
        public void playCmd(List<String> cmds, long startTime) {
            // An empty command list sends nothing, so onPlayCmd never builds an empty array.
            if (XesEmptyUtils.isEmpty(cmds)){
                return;
            }

            onPlayCmd(cmds, startTime);
        }

        @Override
        public void resetCmd(List<String> cmds, boolean isTotal,final long startTime) {
            if (XesEmptyUtils.isEmpty(cmds)){
                return;
            }
            // 按每片1000条分片发送
            final int totalSize = cmds.size();
            // Splits into chunks of at most 1000. With 2500 commands the loop sends [0,1000) and
            // [1000,2000) with sliceEnd 0, then [2000,2500) with sliceEnd 1. After that start
            // reaches 3000, which is not below 2500, and the loop ends. Exactly 1000 commands go
            // in one call with isSlice 0 and sliceEnd 1.
            final int ceil = 1000;
            int start = 0;
            int end = Math.min(totalSize,ceil);
            // Decided once for the whole batch, so every chunk of a split batch is flagged isSlice
            // 1.
            final boolean isSlice = totalSize > ceil;
            boolean sliceEnd;
            do {
                sliceEnd = end >= totalSize;
                // subList gives a view over cmds, not a copy. Each view is serialized right away
                // inside onResetCmd.
                final List<String> list = cmds.subList(start, sliceEnd ?  totalSize : end);
                onResetCmd(list, isSlice, sliceEnd, isTotal, startTime);
                start += ceil;
                end += ceil;
            }while (start < end && start < totalSize);
        }

        @Override
        public void sendSimpleJson(String message) {
            if (mWebView == null){
                return;
            }
            // The message is pasted in as a JavaScript expression without quoting, so it must be a
            // valid object literal such as the template output above.
            mWebView.loadUrl("javascript:transmitToCourseware(" + message + ")");
        }

        @Override
        public void scrollTo(float width, float scale) {
            String format = String.format(scrollTemplate, scale);
            sendSimpleJson(format);
        }
    };

    public Protocol.Sender getSender(){
        return mSender;
    }

    private Protocol.Receiver mReceiver;

    public void setReceiver(Protocol.Receiver r){
        this.mReceiver = r;
    }



    /**
     * Joins the already serialized command strings into a JSON array, with commas between items
     * only, and sends it as playCmd with all three flags set to 0.
     */
    private void onPlayCmd(List<String> cmds, long time){
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int index = 0; index < cmds.size(); index++){
                sb.append(cmds.get(index));
                if (index < cmds.size() - 1){
                    sb.append(",");
                }
            }
            String sendJson = String.format(cmdTemplate,"playCmd",  sb.append("]").toString(), time + "", "0", "0" ,"0" );
            mSender.sendSimpleJson(sendJson);
            logger.d("信令透传：" + sendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onResetCmd(List<String> cmds, boolean isSlice, boolean sliceEnd,boolean total,long time){
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int index = 0; index < cmds.size(); index++){
                sb.append(cmds.get(index));
                if (index < cmds.size() - 1){
                    sb.append(",");
                }
            }
            // The char flags '1' and '0' are printed by %s as 1 and 0, so for example the last
            // chunk of a split total reset carries isTotal 1, isSlice 1, sliceEnd 1.
            String sendJson = String.format(cmdTemplate,"resetCmd",  sb.append("]").toString(), time + "", total ? '1' : '0', isSlice ? '1' : '0' , sliceEnd ? '1' : '0');
            mSender.sendSimpleJson(sendJson);
            logger.d("信令透传：" + sendJson);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
