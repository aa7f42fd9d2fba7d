/*
 * Handles a click identified by a string code by checking it against a whitelist and running that
 * code's action, and reports whether the click was handled. Only code "42" is registered. Its data
 * string is parsed with fastjson into a WxFudaoInfo. If that info's type is 1, a WeChat ID is
 * copied to the clipboard and a confirm dialog appears whose button opens WeChat. Any other type
 * only shows the tips text as a toast.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.WxFudaoInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class ClickEventMgr {
    public static final String FUDAO_LAOSHI_WEIXIN_CODE = "42";

    /**
     * Whitelist scanned by mappingCode; a code added here also needs its own branch in
     * displayClickByCode, otherwise that method still returns false for it.
     */
    protected static final String[] CODES = new String[]{
            FUDAO_LAOSHI_WEIXIN_CODE
    };


    /**
     * Returns true only when the code was recognised and acted on; a null or unknown code fails
     * mappingCode, so code is non-null by the equals check below.
     */
    public static boolean displayClickByCode(Activity activity, String code, String dataInfo) {
        if (!mappingCode(code)) {
            return false;
        }
        if (code.equals(FUDAO_LAOSHI_WEIXIN_CODE)) {
            displayClickFudaoLaoshi(activity, JSON.parseObject(dataInfo, WxFudaoInfo.class));
            return true;
        }
        return false;
    }

    private static void displayClickFudaoLaoshi(Activity activity, WxFudaoInfo wxFudaoInfo) {
        // Any type other than 1 stops here with only the tips text shown, so nothing is copied.
        if (wxFudaoInfo.type != 1) {
            Toast.makeText(activity, wxFudaoInfo.tips, Toast.LENGTH_LONG).show();
            return;
        }
        String copyStr = "";
        // weixin_work wins when it is non-empty; a null or empty value falls back to weixin_phone,
        // which is copied as is even if empty.
        if (!TextUtils.isEmpty(wxFudaoInfo.weixin_work)) {
            copyStr = wxFudaoInfo.weixin_work;
        } else {
            copyStr = wxFudaoInfo.weixin_phone;
        }
        // The dialog is shown only after the clipboard write succeeds; a failure gets a toast
        // instead.
        if (copy(activity, copyStr)) {
            showTipsDialog(activity, wxFudaoInfo.tips);
        } else {
            Toast.makeText(activity, "复制微信号失败!!!", Toast.LENGTH_LONG).show();
        }
    }

    private static void showTipsDialog(final Activity activity, String tips) {
        ConfirmAlertDialog tipsDialog = new ConfirmAlertDialog(activity, BaseApplication.getInstance().getApplication(),
                false, 1);
        // A new XesShareBll is built on each button press, and WeChat is opened only when it
        // reports the app as available.
        tipsDialog.initInfo(tips, "").setVerifyShowText("打开微信").setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                if (xesShareBll.isWXAvailable()) {
                    xesShareBll.openWxApp();
                } else {
                    Toast.makeText(activity, "你还未安装微信客户端，无法打开", Toast.LENGTH_LONG).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tipsDialog.showDialog();
    }

    /**
     * Returns false when getting the clipboard service or setting the clip throws; every exception
     * is swallowed, so callers see only the flag.
     */
    private static boolean copy(Context context, String copyStr) {
        boolean copyRes = false;
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Label", copyStr));
            copyRes = true;
        } catch (Exception e) {
            copyRes = false;
        }
        return copyRes;
    }


    /**
     * Linear scan using codex.equals(code), so a null code yields false rather than throwing.
     */
    public static boolean mappingCode(String code) {
        for (String codex :
                CODES) {
            if (codex.equals(code)) {
                return true;
            }
        }
        return false;
    }

}
