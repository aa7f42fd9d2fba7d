package com.evrirex.lib.share.listener;

import android.app.Activity;

/**
 * The code value identifies the request. The outcome is reported through resultlistener.
 */
public interface XesPermissionListener {
    /***
     *
     * @param activity 上下文
     * @param code 回调唯一值
     * @param permission 需要检测权限信息
     * @param resultlistener 结果监听
     */
    public void permissionSafeDo(Activity activity, int code, String permission, XesResultListener resultlistener);
}
