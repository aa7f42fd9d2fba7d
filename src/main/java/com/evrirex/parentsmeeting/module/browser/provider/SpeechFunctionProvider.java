/*
 * Connects a web page's JavaScript to native audio playback and speech evaluation. The page calls
 * the @JavascriptInterface methods to play, pause or stop a recording and to start or stop an
 * evaluation. Native player and evaluator callbacks are sent back to the page by posting
 * "javascript:" URLs that call functions on the jsNormalPrefix object. saveVideoFile is shared
 * state: translateVoice points it at the new recording, and playVoice overwrites it for "xes:"
 * paths. onDestroy releases the player and evaluator, unhooks the speech log and empties the
 * external speechFunction directory.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.provider.speech.H5SpeechInterface;
import com.evrirex.parentsmeeting.module.browser.provider.speech.SpeechAiUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 与h5 的JS交互
 *
 * @see H5SpeechInterface
 */
public class SpeechFunctionProvider extends WebFunctionProvider implements H5SpeechInterface {

    /**
     * Log tag for most messages here; onResult logs under the separate tag "h5speech".
     */
    String TAG = "speech_provider";

    /**
     * Every *Js notifier calls a function on this page-side object, e.g.
     * xesAppSpeechAssessmentJs.onPlayJs().
     */
    private static final String jsNormalPrefix = "xesAppSpeechAssessmentJs";
    /**
     * Starts as the app-specific external directory; translateVoice replaces it with the directory
     * from XesFileUtils before building each recording path.
     */
    private File dir = ContextManager.getContext().getExternalFilesDir("parentsmeeting/speechFunction/");
    /**
     * Holds the last file handled: the recording that translateVoice creates, or the local file
     * checked by playVoice.
     */
    private File saveVideoFile;

    public SpeechFunctionProvider(WebView webView) {
        super(webView);
    }

    @JavascriptInterface
    @Override
    public void playVoice(String path) {
        Loger.d(mActivity, TAG, "playVoice:" + path, true);
        if (TextUtils.isEmpty(path)) {
            XesToastUtils.showToast(mActivity, "文件不存在或已删除");
            Loger.d(mActivity, TAG, "playVoice:file not existence 1", true);
            return;
        }
        // A "xes:" path names a local file, e.g. "xes:/sdcard/a.mp3" becomes "/sdcard/a.mp3", and
        // that file must exist. Any other non-empty path goes to the player unchanged.
        if (path.startsWith("xes:")) {
            path = path.replace("xes:", "");
            saveVideoFile = new File(path);
            if (!saveVideoFile.exists()) {
                Loger.d(mActivity, TAG, "playVoice:file not existence 2", true);
                XesToastUtils.showToast(mActivity, "文件损坏或已删除");
                return;
            }
        }
        // Play start is relayed as onPlayJs, and both completion and stop are relayed as
        // onPlayStopJs. An error only shows a toast, so the page receives no stop event after a
        // failed playback.
        AudioPlayerManager.get(ContextManager.getApplication()).start(path, new PlayerCallback() {
            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager player) {
                onPlayStopJs();
            }

            @Override
            public void onPlaying(Object dataSource, AudioPlayerManager player) {
                super.onPlaying(dataSource, player);
                onPlayJs();
            }

            @Override
            public void onStop(Object dataSource, AudioPlayerManager player) {
                super.onStop(dataSource, player);
                onPlayStopJs();
            }

            @Override
            public void onError(String error, Object dataSource, AudioPlayerManager player) {
                super.onError(error, dataSource, player);
                XesToastUtils.showToast("语音播放失败,请再读一遍吧");
            }
        });
    }

    @JavascriptInterface
    @Override
    public void pauseVoice(String voiceUrl) {
        // 4：播放中
        if (AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4) {
            // JavaScript interface calls arrive off the UI thread, so the pause is posted to the
            // WebView's thread. In any other player state the call does nothing.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    AudioPlayerManager.get(ContextManager.getApplication()).pause();
                }
            });
        }
    }

    @JavascriptInterface
    @Override
    public void stopVoice(String voiceUrl) {
        // Releases the player rather than pausing it; the voiceUrl argument is not used.
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }

    /**
     * 语音评测H5端接入
     *
     * @return 音频保存地址
     */
    @JavascriptInterface
    @Override
    public String translateVoice(String leenText, int end, boolean ifEnglish, String voiceId, int isNotInfiniteTime) {
        // Drops isNotInfiniteTime and delegates to the four-argument overload.
        return translateVoice(leenText, end, ifEnglish, voiceId);
    }

    @JavascriptInterface
    @Override
    public String translateVoice(final String leenText, final int end, final boolean ifEnglish, final String voiceId) {
        // The network check runs before the permission check. Each failure reports a code through
        // onResultJs and returns "" instead of a path. The message carries escaped quotes because
        // onResultJs pastes it directly into the JS call, so it must already be a string literal.
        if (!NetWorkHelper.isNetworkAvailable(mActivity)) {
            Loger.d(mActivity, TAG, "translateVoice1132", true);
            onResultJs(1132, "\"网络连接失败\"");
            return "";
        }
        if (!checkPermission()) {
            Loger.d(mActivity, TAG, "translateVoice1102", true);
            onResultJs(1102, "\"没有存储或麦克风权限\"");
            return "";
        }

        dir = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting/speechFunction/");
        String videoVoiceId = "";
        // With no voiceId, the current time in milliseconds names the file, e.g. 1234567.mp3. A
        // supplied id is used as given.
        if (TextUtils.isEmpty(voiceId)) {
            videoVoiceId = "" + System.currentTimeMillis();
        } else {
            videoVoiceId = voiceId;
        }
        File voiceFile = new File(dir, videoVoiceId + ".mp3");
        // Rejects ids that resolve outside dir, e.g. "../x" giving dir/../x.mp3. In that case the
        // page receives no onResultJs call, only the empty return value.
        if (!isInsideDir(dir, voiceFile)) {
            Loger.d(mActivity, TAG, "translateVoice:invalid voiceId", true);
            return "";
        }
        saveVideoFile = voiceFile;
        // Sends the speech library's info logs to logger and discards its debug and error logs.
        // onDestroy sets this hook back to null.
        SpeechLog.outLog = new SpeechLog.OutLog() {
            @Override
            public void i(String tag, String msg) {
                logger.i(msg);
            }

            @Override
            public void d(String tag, String msg) {

            }

            @Override
            public void e(String tag, String msg, Exception e) {

            }
        };
        // The evaluator's isEnglish flag comes from end == 1. The listener forwards speech start,
        // results and volume to the page.
        SpeechAiUtils.startEnglishEvaluator(mActivity, leenText, end == 1, saveVideoFile.getAbsolutePath(), new EvaluatorDelegateListener() {

            @Override
            public void onBeginOfSpeech() {
                Loger.d(mActivity, TAG, "onBeginOfSpeech", true);
                onBeginOfSpeechJs();
            }

            @Override
            public void onResult(String result) {
                // If the parsed result has no curString, the raw result string is re-encoded with
                // JsonUtil.toJson and sent instead. This still gives onResultJs a usable JS
                // argument.
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                String curString = resultEntity.getCurString();
                if (TextUtils.isEmpty(curString)) {
                    curString = JsonUtil.toJson(result);
                }
                onResultJs(resultEntity.getStatus(), curString);
                Loger.d(mActivity, "h5speech", "onresult:", false);
                Loger.d(mActivity, "h5speech", "onresult:" + JSON.toJSONString(result), false);
            }


            @Override
            public void onVolumeUpdate(int volume) {
                onVolumeUpdateJs(volume);
            }
        });
        // The path is returned at once while recording continues asynchronously; progress reaches
        // the page only through the callbacks above.
        return saveVideoFile.getAbsolutePath();
    }

    /**
     * 用户主动停止语音评测
     */
    @JavascriptInterface
    @Override
    public void stopTranslateVoice() {
        // Stops the current evaluation through the shared manager; before any start this does
        // nothing.
        SpeechAiUtils.stop();
        Loger.d(mActivity, TAG, "stopTranslateVoice", true);
    }

    /**
     * 重新提交语音评测
     */
    @JavascriptInterface
    @Override
    public void reTranslateVoice() {
        SpeechAiUtils.reSubmit();
        Loger.d(mActivity, TAG, "reTranslateVoice", true);
    }

    /**
     * 获取App版本号
     */
    @JavascriptInterface
    public String getAppVersionJs() {
        // The numeric version code is returned to JavaScript as a string.
        return "" + AppUtils.getAppVersionCode(ContextManager.getContext());
    }

    private void recordError(int errorCode) {
        XesToastUtils.showToast(mActivity, "" + errorCode);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test. A separator is
     * appended to the base so that a sibling such as ".../speechFunctionX/a.mp3" does not match
     * ".../speechFunction". A null base falls back to the current directory, and an IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 语音播放
     */
    @Override
    public void onPlayJs() {
        // Every *Js notifier posts to the WebView's thread before calling loadUrl. When mWebView
        // is null, the event is dropped.
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onPlayJs()");
                }
            });
        }
    }

    /**
     * 语音识别开始转换
     */
    @Override
    public void onBeginOfSpeechJs() {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onBeginOfSpeechJs()");
                }
            });
        }
    }


    /**
     * 语音识别转换结果
     */
    @Override
    public void onResultJs(final int status, final String curString) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // status and curString are concatenated without quoting, so curString must
                    // already be a JS expression such as a quoted string or a JSON object.
                    mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onResultJs(" + status + "," + curString + ")");
                }
            });
        }
    }

    @Override
    public void onVolumeUpdateJs(final int volume) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onVolumeUpdateJs(" + volume + ")");
                }
            });
        }
    }

    @Override
    public void onPlayStopJs() {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onPlayStopJs()");
                }
            });
        }
    }

    private boolean checkPermission() {
        // 存储和麦克风权限
        List<PermissionItem> permissionItemList = XesPermission.checkPermissionNoAlertUnPerList(mActivity, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
            }

            @Override
            public void onFinish() {
            }
        }, 202, 205);
        // Returns true only when the returned list is null or empty.
        return permissionItemList == null || permissionItemList.size() <= 0;
    }

    /**
     * 销毁 JS 交互
     */
    @Override
    public void onDestroy() {
        // Releases playback first, then cancels and releases the evaluator, unhooks the log and
        // deletes the files.
        AudioPlayerManager.get(ContextManager.getApplication()).release();
        SpeechAiUtils.onDestory();
        SpeechLog.outLog = null;
        clearFiles();
    }

    /**
     * 清理录音文件
     */
    public void clearFiles() {
        try {
            // Any failure is caught and printed, including a null result from getExternalFilesDir,
            // so destruction continues.
            XesFileUtils.deleteFilesInDir(ContextManager.getContext()
                    .getExternalFilesDir("/parentsmeeting/speechFunction/")
                    .getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
