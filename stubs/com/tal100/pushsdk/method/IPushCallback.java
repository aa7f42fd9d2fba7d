// Stand-in for IPushCallback: the maker's push SDK (not served).
package com.tal100.pushsdk.method;

import android.content.Context;

import com.tal100.pushsdk.model.PushMsgEntity;
import com.tal100.pushsdk.model.ResultCode;

/** Push events. */
public interface IPushCallback {
    void onBind(Context context, boolean success, ResultCode resultCode);

    void onUnbind(Context context, boolean success, ResultCode resultCode);

    void onMessage(Context context, PushMsgEntity pushMsgEntity);

    void onCustomMessage(Context context, PushMsgEntity pushMsgEntity);

    void onMessageClicked(Context context, PushMsgEntity pushMsgEntity);

    void onReceiveClientId(Context context, String clientId);
}
