package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 课件页的 WebChromeClient：把网页控制台输出写到日志。
 * 页面类里继承来的同名内部类优先于本类；本类供不在页面类继承链里的代码使用。
 */
public class MyWebChromeClient extends WebChromeClient {
    private static final String TAG = "GroupClassWebChrome";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Log.d(TAG, "console:" + consoleMessage.message() + " @" + consoleMessage.sourceId()
                    + ":" + consoleMessage.lineNumber());
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
