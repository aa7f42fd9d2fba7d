package com.evrirex.parentsmeeting.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens to hand the app its answer to a request (the WeChat SDK's
 * "&lt;package&gt;.wxapi.WXEntryActivity"). The answer goes to the share that waits for it
 * ({@link XesShareBll#BROADCAST_WX_BACK}, xesCode 1 success, 2 cancel, 3 fail); the screen shows
 * nothing and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppSDkInfo.getWxAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int xesCode = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 3;
        sendBroadcast(new Intent(XesShareBll.BROADCAST_WX_BACK).putExtra("xesCode", xesCode).setPackage(getPackageName()));
    }
}
