package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.tencent.smtt.sdk.WebView;
import org.json.JSONObject;

public interface DataTransfer {
    void bind(LiveHttpAction liveHttpAction, WebView webView);

    void onReceiveData(JSONObject data, String requestId, String errMsg, int errCode);

    void release();

    void sendData(JSONObject jsonObject);
}
