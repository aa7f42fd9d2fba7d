/*
 * Public entry points for sharing: openXesShare chooses how to show the panel from the caller's
 * activity type, isWXAvailable asks the WeChat SDK whether its app is installed, and
 * openWXLaunchMiniProgram delegates to a short-lived XesShareBll built for that one call.
 */
package com.evrirex.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Entry points of the share module.
 */
public class XesShare {

    /**
     * Opens the share panel: as a {@link ShareFragment} over a FragmentActivity, otherwise in
     * {@link XesShareActivity}.
     */
    public static void openXesShare(Activity activity, ShareEntity shareEntity, String wxAppId, String qqAppId,
                                    XesShareListener listener) {
        if (activity == null || shareEntity == null) return;
        // A FragmentActivity hosts the fragment itself, while any other activity starts
        // XesShareActivity as the host; the fragment returned is not passed back to the caller.
        if (activity instanceof FragmentActivity) {
            ShareFragment.openXesShare((FragmentActivity) activity, shareEntity, wxAppId, qqAppId, listener);
        } else {
            XesShareActivity.start(activity, shareEntity, wxAppId, qqAppId, listener);
        }
    }

    public static boolean isWXAvailable(Context context, String wxAppId) {
        if (context == null) return false;
        // Built from the application context, so the check holds no reference to the caller's
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, false);
        return api.isWXAppInstalled();
    }

    /** Opens the WeChat mini program described by the share entity. */
    public static void openWXLaunchMiniProgram(Activity activity, ShareEntity shareEntity, String wxAppId, String qqAppId) {
        if (activity == null || shareEntity == null) return;
        new XesShareBll(activity, wxAppId, qqAppId).openWXLaunchMiniProgram(shareEntity);
    }
}
