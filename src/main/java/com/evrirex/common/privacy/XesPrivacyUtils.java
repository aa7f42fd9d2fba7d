/*
 * Helpers for showing privacy documents and for deciding whether the privacy-update prompt should
 * appear. A document opens either in-app through PrivacyWebActivity or in an external browser,
 * sometimes after a confirm dialog; NetWorkHelper's state code decides which. The prompt check
 * compares the version the server configures with the app's built-in version and with the version
 * stored in ShareDataManager, and routes to the privacy module when a newer one is pending. Two
 * further checks read consent flags from ShareDataManager.
 */
package com.evrirex.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.widget.CommonConfirmDialog;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import java.util.List;

public class XesPrivacyUtils {


    public static void checkUserPrivacyFile(final String url, final Context activity) {
        // State 0 takes the in-app path; any other value goes to the browser path.
        int netWorkType = NetWorkHelper.getNetWorkState(ContextManager.getContext());
        if (netWorkType == 0) {
            Intent intent = new Intent(activity, PrivacyWebActivity.class);
            // The incoming url is matched against the false variant of the privacy and
            // children-agreement addresses and swapped for their true variant; any other url, null
            // included, loads the true variant of the user agreement.
            if (TextUtils.equals(url, AppBaseInfo.getPrivacyHtml(false))) {
                intent.putExtra("url", AppBaseInfo.getPrivacyHtml(true));
            } else if (TextUtils.equals(url, AppBaseInfo.getChildrenAgreement(false))) {
                intent.putExtra("url", AppBaseInfo.getChildrenAgreement(true));
            } else {
                intent.putExtra("url", AppBaseInfo.getUserAgreement(true));
            }
            activity.startActivity(intent);
        } else {
            // The dialog needs an Activity context, so other callers skip confirmation and go
            // straight to the browser; cancelling the dialog does nothing.
            if (activity instanceof Activity) {
                showConfirmDialogToBrowser(activity, new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        jumpOutside(url);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                jumpOutside(url);
            }
        }
    }

    public static void jumpOutside(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The VIEW intent is launched from the first activity that BaseApplication tracks, so
            // nothing opens when none are tracked. Parse or launch failures, such as no app able
            // to handle the URI, are caught and only printed.
            List<Activity> activities = BaseApplication.getInstance().getListActivity();
            if (activities != null && activities.size() > 0) {
                activities.get(0).startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConfirmDialogToBrowser(Context context, CommonConfirmDialog.OnClickListener onClickListener) {
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(context);
        commonConfirmDialog.setConfirmText("打开").
                setCancelText("取消").
                setTitle("\"" + SDKInfo.appName + "\"" + "想要打开" + "\"浏览器\"").
                setMsgViewGone().
                setClickListener(onClickListener).
                show();
    }


    public static boolean checkPrivacyAlert(ShareDataManager shareDataManage) {
        return checkPrivacyAlert(shareDataManage, true);
    }

    public static boolean checkPrivacyAlert(ShareDataManager shareDataManage, boolean showPrivacyAlert) {
        if (!AppBll.getInstance().isAlreadyLogin()) {//未登录不弹出更新框
            return false;
        }
        String serviceVer = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());//服务端隐私协议版本
        // Example: built-in version 5 and server "6" pass this check; the prompt is then due if
        // the stored version is empty or "5", and not if it is "6". An empty server value means no
        // prompt; a non-numeric server or stored value makes Integer.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(serviceVer) && AppBaseInfo.getPrivacyVer() < Integer.valueOf(serviceVer)) {//存在新版协议且低于服务端版本
            String localVer = shareDataManage.getString(XesPrivacyConfig.XES_PRIVACY_ALERT_FLAG, "", 2);
            if (TextUtils.isEmpty(localVer) || !TextUtils.isEmpty(localVer) && Integer.valueOf(localVer) < Integer.valueOf(serviceVer)) {//本地无记录或本地版本小于服务端版本
                // With showPrivacyAlert false the caller only learns that an update is pending;
                // the route is not opened.
                if (showPrivacyAlert) {
                    EvriRexRouter.startModule("/xescommon/privacy");//打开更新框
                }
                return true;
            }
        }
        return false;
    }


    public static boolean hasConfirmedPrivacy() {
        // A missing entry reads as 0, so only an explicit LOOK_UP_AGREE counts as confirmed.
        int lookUp = ShareDataManager.getInstance().getInt(XesPrivacyConfig.XES_PRIVACY_LOOK_UP, 0, 2);
        return lookUp == XesPrivacyConfig.LOOK_UP_AGREE;
    }

    public static boolean hasClickedPrivacyBtnOk() {
        return ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2) == 2;
    }
}
