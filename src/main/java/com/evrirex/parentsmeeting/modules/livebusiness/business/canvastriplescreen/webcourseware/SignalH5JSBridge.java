/*
 * Bridges a courseware page in the WebView with native code in both directions. Page messages
 * reach postMessage because this object is the OnMessage listener of its StaticWeb. postMessage
 * dispatches on the message's "type" and posts each callback to the WebView's queue before calling
 * the Receiver. Outgoing calls go through the Sender from getSender, which builds JSON from string
 * templates and runs transmitToCourseware via a javascript: URL. setReceiver must be called before
 * load or page messages arrive, or they are dropped; logIndex is shared state that limits H5 log
 * uploads per page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述:信令课件的JSBridge
 */

public class SignalH5JSBridge implements StaticWeb.OnMessage {

    /**
     * TAG
     */
    private static final String TAG = "SignalH5JSBridge";

    /**
     * 数据传输
     */
    private static final String cmdTemplate = "{\"type\":\"%s\",\"data\":%s,\"time\":%s,\"isTotal\":%s,\"isSlice\":%s,\"sliceEnd\":%s}";
    /**
     * Only the scale slot is filled; scrollTo passes its progress argument here and does not use
     * v.
     */
    private static final String scrollTemplate = "{\"type\":\"setScrollH\",\"data\":{\"scale\":%s}}";
    private static final String tplJsonTemplate = "{\"type\":\"tplJson\",\"data\":%s}";
    private final WebView mWebView;
    private final StaticWeb mStaticWeb;

    private Logger logger = LoggerFactory.getLogger(TAG);
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * 1-based number of the next H5 log; sendH5Log uploads indices 1 to 20, and page change
     * results reset it to 1.
     */
    private int logIndex=1;//日志打印顺序

    public SignalH5JSBridge(Context context, WebView webView) {
        this.mWebView = webView;
        // Passing this as the listener is what routes page messages into postMessage.
        mStaticWeb = new StaticWeb(context, webView, "", System.currentTimeMillis(), this);
    }

    /**
     * The returned StaticWeb is the same object that reports page messages back to postMessage.
     */
    public Object getJSInterface() {
        return mStaticWeb;
    }

    /**
     * Looked up lazily from the WebView's context; while the lookup yields null it is retried on
     * every call, and callers must accept a null result.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        if (liveAndBackDebug == null) {
            if (mWebView != null) {
                if (mWebView.getContext() != null) {
                    liveAndBackDebug = ProxUtil.getProxUtil().get(mWebView.getContext(), LiveAndBackDebug.class);
                }
            }
        }
        return liveAndBackDebug;
    }



    /***
     * 收到课件的消息。
     *
     * 消息是json对象格式：
     * {
     *     type: 'loadComplete', //消息类型
     *     data: {} // 任意对象。
     * }
     * type:
     * changePageComplete// 大课件的接口翻页是异步，翻到对应的页面会在这个消息中回传。
     * loadComplete  //课件里的网页资源加载完成后会调用这个消息
     *
     */
    @Override
    public void postMessage(String where, String coursewareToNative, final JSONObject message, String origin) {
        // A null message is ignored.
        if(message != null) {
            Log.d(TAG, "postMessage: " + message.toString());
            String type = message.optString("type");
            // A missing or empty type is ignored, and types not listed below fall through the
            // switch with no effect.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "loadComplete":
                    if (mReceiver != null) {
                        if (this.mWebView != null) {
                            // The Receiver is called later on the WebView's queue, not on the
                            // calling thread; with no Receiver or no WebView the message is
                            // dropped.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mReceiver.onLoadComplete(message);
                                }
                            });
                        }
                    }
                    break;
                case "tplLoadComplete":
                    if (mReceiver != null) {
                        if (this.mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mReceiver.onTplLoadComplete(message);
                                }
                            });
                        }
                    }
                    break;
                case "changePageComplete":
                    if (mReceiver != null) {
                        if (this.mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mReceiver.onPageChanged(true, message);
                                }
                            });
                        }
                    }
                    // Each page change, whether it succeeds or fails, gives the next page a fresh
                    // budget of 20 logs.
                    logIndex = 1;
                    break;
                case "changePageFail":
                    if (mReceiver != null) {
                        if (this.mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mReceiver.onPageChanged(false, message);
                                }
                            });
                        }
                    }
                    logIndex = 1;
                    break;
                case "sendH5Log":
                    // With logIndex starting at 1, messages 1 to 20 are uploaded, and the 21st and
                    // later are only logged locally until the next page change.
                    if (logIndex < 21) {
                        if (this.mWebView != null) {
                            // 记下当前序号，避免异步执行时读到已递增的值
                            final int index = logIndex;
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "";
                                    if (mWebView != null) {
                                        // The URL is read when the runnable runs, so it reflects
                                        // the page loaded at that moment.
                                        url = mWebView.getUrl();
                                    }
                                    String data = message.optString("data");
                                    SnoLog.snoCourseWareLog(getLiveAndBackDebug(),data,index,url);

                                    XesLog.dt("signalCourseWareSnoLog", index+":"+data);
                                }
                            });
                        }
                        // The counter advances on the calling thread as soon as the message is
                        // accepted.
                        ++logIndex;
                    } else {
                        XesLog.dt("signalCourseWareSnoLog", "log超出20条限制，不上报");
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing if StaticWeb is null; otherwise the work is left to StaticWeb.
     */
    public void testCourseWare(){
        if(mStaticWeb != null){
            mStaticWeb.testCourseware();
        }
    }

    /**
     * 主动调用JS的接口
     */
    public interface Protocol {

        interface Sender{
            /**
             * 发送协议对象。
             *
             * @param json 发送的json对象。
             */
            void sendSimpleJson(String json);

            /**
             * 设置滚动百分比
             * @param v
             * @param progress
             */
            void scrollTo(float v,float progress);

            void playCmd(List<String> cmds, long curTimestamp);

            void resetCmd(List<String> cmds, boolean b, long curTimestamp);
        }

        interface Receiver{
            void onPageChanged(boolean success, Object data);
            void onLoadComplete(Object data);
            void onTplLoadComplete(Object data);
        }
    }

    /**
     * Every outgoing path ends in sendSimpleJson, so all sends need a non-null WebView and are
     * otherwise silently dropped.
     */
    private final Protocol.Sender mSender = new Protocol.Sender() {
        @Override
        public void sendSimpleJson(String json) {
            if (mWebView != null) {
                // The text is spliced in raw as a JavaScript argument, so it must already be a
                // valid JS object or literal.
                mWebView.loadUrl("javascript:transmitToCourseware(" + json + ")");
            }
        }

        @Override
        public void scrollTo(float v, float progress) {
            sendSimpleJson(String.format(scrollTemplate,progress));
        }

        @Override
        public void playCmd(List<String> cmds, long curTimestamp) {
            // Null or empty command lists send nothing.
            if (XesEmptyUtils.isEmpty(cmds)) {
                return;
            }
            onPlayCmd(cmds, curTimestamp);
        }

        @Override
        public void resetCmd(List<String> cmds, boolean isTotal, long curTimestamp) {
            if (XesEmptyUtils.isEmpty(cmds)) {
                return;
            }
            // Sends at most 1000 commands per call. For 2500 commands: [0,1000), [1000,2000), then
            // [2000,2500), all with isSlice true and only the last with sliceEnd true. For 800
            // commands there is one call, with isSlice false and sliceEnd true.
            int limit = 1000;
            int size = cmds.size();
            int end = Math.min(size,limit);
            int start = 0;

            boolean isSlice = size > limit;
            boolean sliceEnd = false;
            do {
                sliceEnd = end >= size;
                // The end index is clamped to the size on the last slice; subList gives a view of
                // cmds, so cmds must not change while the slices are sent.
                List<String> subList = cmds.subList(start,sliceEnd ? size : end);
                onResetCmd(subList,isSlice,sliceEnd,isTotal,curTimestamp);
                start += limit;
                end += limit;
            } while (start < end && start < size);
        }
    };

    public Protocol.Sender getSender() {
        return mSender;
    }

    /**
     * Null until setReceiver is called, and while it is null incoming page events are ignored.
     */
    private Protocol.Receiver mReceiver;

    public void setReceiver(Protocol.Receiver receiver) {
        this.mReceiver = receiver;
    }

    /**
     * 课件加播
     */
    private void onPlayCmd(List<String> cmd,long curTimestamp) {
        try {
            // Commands are joined unquoted, so each entry must already be JSON text for the array
            // to parse.
            StringBuilder ss = new StringBuilder();
            ss.append("[");
            for(int i=0;i<cmd.size();i++){
                ss.append(cmd.get(i));
                if (i < cmd.size() - 1) {
                    ss.append(",");
                }
            }
            ss.append("]");

            // Live playback commands always send isTotal, isSlice and sliceEnd as "0".
            String content = String.format(cmdTemplate,"playCmd",ss.toString(),curTimestamp + "","0","0","0");

            mSender.sendSimpleJson(content);

            logger.d("信令透传："+content);

        }catch (Exception e){
            // A formatting or send failure is printed and the batch is lost, not rethrown.
            e.printStackTrace();
        }
    }

    private void onResetCmd(List<String> subList, boolean isSlice, boolean sliceEnd, boolean isTotal, long curTimestamp) {
        try{
            StringBuilder ss = new StringBuilder();
            ss.append("[");
            for(int i=0;i<subList.size();i++){
                ss.append(subList.get(i));
                if (i < subList.size() - 1) {
                    ss.append(",");
                }
            }
            ss.append("]");

            // Each boolean flag goes into the template as "1" or "0".
            String content = String.format(cmdTemplate,"resetCmd",
                    ss.toString(),
                    curTimestamp + "",
                    isTotal ? "1" : "0",
                    isSlice ? "1" : "0",
                    sliceEnd ? "1" : "0");

            mSender.sendSimpleJson(content);

            logger.d("信令透传："+content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
